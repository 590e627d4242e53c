package app.client.core.ui.privatenumber.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import ws.cysano.cmn.R;
import ws.cysano.im.telvivex.bean.CodeBean;

/**
 * A list of numbers, each with its city. The US number screen shows them selectable (the value of
 * each entry is whether it is selected); a list that is not selectable holds area codes to search.
 */
public class PhoneNumberAdapter extends BaseAdapter {
    private final Context context;
    private final List<CodeBean> items = new ArrayList<>();
    private final Map<CodeBean, Boolean> selected = new LinkedHashMap<>();
    private boolean selectable;

    public PhoneNumberAdapter(Context context) {
        this.context = context;
    }

    /** Shows the numbers, selectable, none selected. */
    public void setData(LinkedHashMap<CodeBean, Boolean> numbers) {
        items.clear();
        items.addAll(numbers.keySet());
        selected.clear();
        selected.putAll(numbers);
        selectable = true;
        notifyDataSetChanged();
    }

    /** Shows the numbers offered, none selected. */
    public void setCodes(List<CodeBean> codes) {
        items.clear();
        items.addAll(codes);
        selected.clear();
        notifyDataSetChanged();
    }

    public void setSelectable(boolean selectable) {
        this.selectable = selectable;
    }

    public boolean isSelectionMode() {
        return selectable;
    }

    public void selectPosition(int position) {
        for (CodeBean bean : items) {
            selected.put(bean, false);
        }
        selected.put(items.get(position), true);
        notifyDataSetChanged();
    }

    public CodeBean getSelectedBean() {
        for (CodeBean bean : items) {
            if (Boolean.TRUE.equals(selected.get(bean))) {
                return bean;
            }
        }
        return null;
    }

    public void clearItems() {
        items.clear();
        selected.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public CodeBean getItem(int position) {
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
        CodeBean code = getItem(position);
        ((TextView) view.findViewById(R.id.number_tv)).setText(code.getFormattedNumber());
        ((TextView) view.findViewById(R.id.city_tv)).setText(code.cityName);
        view.setSelected(Boolean.TRUE.equals(selected.get(code)));
        return view;
    }
}
