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
 * A list of numbers offered for ordering, each with its city.
 */
public class NumberAdapter extends BaseAdapter {
    private final Context context;
    private List<CodeBean> codes = new ArrayList<>();

    public NumberAdapter(Context context) {
        this.context = context;
    }

    public void setCodes(List<CodeBean> codes) {
        this.codes = new ArrayList<>(codes);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return codes.size();
    }

    @Override
    public CodeBean getItem(int position) {
        return codes.get(position);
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
        return view;
    }
}
