package app.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * A list adapter whose rows share one layout; each row view keeps a Holder that binds it.
 */
public abstract class BaseListAdapter extends BaseAdapter {
    private final LayoutInflater inflater;
    private final int layoutId;

    public BaseListAdapter(Context context, int layoutId) {
        this.inflater = LayoutInflater.from(context);
        this.layoutId = layoutId;
    }

    /** The views of one row. */
    public abstract static class Holder {
        public final View view;

        public Holder(View view) {
            this.view = view;
        }

        public abstract void bind(int position, View convertView, ViewGroup parent);
    }

    public abstract Holder createHolder(View view);

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(layoutId, parent, false);
            convertView.setTag(createHolder(convertView));
        }
        ((Holder) convertView.getTag()).bind(position, convertView, parent);
        return convertView;
    }
}
