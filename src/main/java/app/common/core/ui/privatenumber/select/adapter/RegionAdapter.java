package app.common.core.ui.privatenumber.select.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import ws.cysano.cmn.R;
import ws.cysano.im.telvivex.bean.CodeBean;

/**
 * The region screen's list: "any area" and the regions (the default list), the regions a typed
 * text matches, or, once filtered, the numbers a search found. The tip view shows while the list
 * is empty.
 */
public class RegionAdapter extends BaseAdapter {

    /** A row: "any area", a region (info holds its area code) or a number (info holds it). */
    public static class RegionItem {
        public static final int TYPE_ANY = 0;
        public static final int TYPE_REGION = 1;
        public static final int TYPE_NUMBER = 2;
        public int type = TYPE_NUMBER;
        public CodeBean info;
    }

    private final Context context;
    private List<RegionItem> items = new ArrayList<>();
    private TextView tipView;
    private boolean filtered;
    private boolean defaultList;

    public RegionAdapter(Context context) {
        this.context = context;
    }

    public void setTipView(TextView tipView) {
        this.tipView = tipView;
    }

    /** The default list; the counts are those of the primary and secondary regions. */
    public void setData(ArrayList<RegionItem> regions, int primaryCount, int secondaryCount) {
        show(regions, false);
        defaultList = true;
    }

    /** Regions matching a text, or (filtered) the numbers a search found. */
    public void setItems(List items, boolean filtered) {
        show(items, filtered);
    }

    private void show(List<RegionItem> list, boolean filtered) {
        items = new ArrayList<>(list);
        this.filtered = filtered;
        defaultList = false;
        if (tipView != null && !items.isEmpty()) {
            tipView.setVisibility(View.GONE);
        }
        notifyDataSetChanged();
    }

    public void reset() {
        show(new ArrayList<RegionItem>(), filtered);
    }

    public boolean isFiltered() {
        return filtered;
    }

    public boolean isDefaultList() {
        return defaultList;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public RegionItem getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        if (view == null) {
            view = View.inflate(context, R.layout.view_private_number_item, null);
        }
        RegionItem item = getItem(position);
        TextView numberView = view.findViewById(R.id.number_tv);
        TextView cityView = view.findViewById(R.id.city_tv);
        if (item.type == RegionItem.TYPE_ANY) {
            numberView.setText(R.string.phone_any_area);
            cityView.setText("");
        } else if (item.type == RegionItem.TYPE_REGION) {
            numberView.setText("(" + item.info.areaCode + ")");
            cityView.setText(item.info.cityName);
        } else {
            numberView.setText(item.info.getFormattedNumber());
            cityView.setText(item.info.cityName);
        }
        return view;
    }
}
