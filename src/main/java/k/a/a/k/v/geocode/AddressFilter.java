package k.a.a.k.v.geocode;

import android.location.Address;
import android.widget.Filter;

import java.util.ArrayList;

public class AddressFilter extends Filter {

    public final AddressAdapter adapter;

    public AddressFilter(AddressAdapter adapter) {
        super();
        this.adapter = adapter;
    }

    @Override
    public FilterResults performFiltering(CharSequence constraint) {
        FilterResults result = new FilterResults();
        if (constraint != null) {
            // Runs on the filter's worker thread; the adapter's list is replaced in
            // publishResults. A null constraint keeps the old list and reports zero results.
            ArrayList<Address> addresses = adapter.searcher.searchAddresses(adapter.context, constraint.toString());
            result.values = addresses;
            result.count = addresses.size();
        }
        return result;
    }

    @Override
    public void publishResults(CharSequence constraint, FilterResults results) {
        if (results != null && results.values != null) {
            adapter.addresses = (ArrayList<Address>) results.values;
        }
        // Zero or missing results invalidate the list view.
        if (results != null && results.count > 0) {
            adapter.notifyDataSetChanged();
        } else {
            adapter.notifyDataSetInvalidated();
        }
    }
}
