/*
 * Autocomplete adapter that shows geocoded addresses as their feature names. Each filter request
 * builds a new filter, which runs the searcher and replaces the address list. The count and items
 * are then read from that list.
 */
package k.a.a.k.v.geocode;

import android.content.Context;
import android.location.Address;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;

import java.util.ArrayList;

public class AddressAdapter extends ArrayAdapter<String> implements Filterable {

    public Context context;
    public int layoutResId;
    public AddressSearcher searcher = null;
    public ArrayList<Address> addresses;

    public AddressAdapter(Context context, int viewResourceId) {
        super(context, viewResourceId);
        this.context = context;
        this.layoutResId = viewResourceId;
        this.searcher = new AddressSearcher();
    }

    public ArrayList<Address> getAddresses() {
        return addresses;
    }

    @Override
    public int getCount() {
        // Zero until the first search publishes, since the list starts out null.
        return addresses == null ? 0 : addresses.size();
    }

    @Override
    public Filter getFilter() {
        return new AddressFilter(this);
    }

    @Override
    public String getItem(int index) {
        return addresses.get(index).getFeatureName();
    }
}
