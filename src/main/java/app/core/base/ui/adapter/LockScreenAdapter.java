package app.core.base.ui.adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

/**
 * The lock screen's pictures, full screen: built-in drawables (type 1) or picture files.
 */
public class LockScreenAdapter extends BaseAdapter {
    public final int[] drawableIds;
    public final String[] paths;
    public final Context context;
    public final int type;
    public final int width;
    public final int height;

    public LockScreenAdapter(int[] drawableIds, String[] paths, Context context, int type, int width, int height) {
        this.drawableIds = drawableIds;
        this.paths = paths;
        this.context = context;
        this.type = type;
        this.width = width;
        this.height = height;
    }

    @Override
    public int getCount() {
        if (type == 1) {
            return drawableIds == null ? 0 : drawableIds.length;
        }
        return paths == null ? 0 : paths.length;
    }

    @Override
    public Object getItem(int position) {
        return type == 1 ? drawableIds[position] : paths[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView view = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(context);
        view.setScaleType(ImageView.ScaleType.CENTER_CROP);
        view.setLayoutParams(new Gallery.LayoutParams(width, height));
        if (type == 1) {
            view.setImageResource(drawableIds[position]);
        } else if (paths[position] != null) {
            view.setImageBitmap(BitmapFactory.decodeFile(paths[position]));
        }
        return view;
    }
}
