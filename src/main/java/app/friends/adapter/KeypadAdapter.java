/*
 * Feeds a dial-pad grid with twelve keys. getView inflates a fresh cell per position, sets the key
 * image as its background and tags it with the key's value. Click and long-click listeners go on
 * every key, or, in the (Context, int) form, only on the delete key at position 11. The
 * position-to-value map exists only when built by the listener constructor, which the count
 * constructor chains to, so the (Context) form leaves cells untagged and Key values null.
 */
package app.friends.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.HashMap;
import java.util.Map;

import ws.cysano.cmn.R;

public class KeypadAdapter extends BaseAdapter {

    public Context context;
    //key images
    public int[] keyImages = {
            R.drawable.number_1,
            R.drawable.number_2, R.drawable.number_3, R.drawable.number_4, R.drawable.number_5,
            R.drawable.number_6, R.drawable.number_7, R.drawable.number_8, R.drawable.number_9,
            R.drawable.switch_keyboard, R.drawable.number_0, R.drawable.number_well
    };

    public View.OnClickListener clickListener = null;
    public View.OnLongClickListener longClickListener = null;
    /**
     * Maps each position to its key value; null when only a Context was given.
     */
    public Map<Integer, String> keyValues = null;
    /** Keys shown. */
    public int count = keyImages.length;
    /**
     * Set by the (Context, int) dial pad: its grid takes the key clicks, and only the delete key
     * (position 11, R.id.tv_delete) gets the listeners.
     */
    public boolean gridClicks = false;

    /** One key: its image and the tag it stands for. */
    public static class Key {
        public final int image;
        public final String value;

        public Key(int image, String value) {
            this.image = image;
            this.value = value;
        }
    }

    public KeypadAdapter(Context context) {
        this.context = context;
    }

    public KeypadAdapter(Context context, View.OnClickListener clickListener, View.OnLongClickListener longClickListener) {
        this.context = context;
        this.clickListener = clickListener;
        this.longClickListener = longClickListener;
        keyValues = buildKeyMap();
    }

    /**
     * Chains to the listener constructor with no listeners, so keyValues is built; count must stay
     * at or below the 12 images, since positions index keyImages.
     */
    public KeypadAdapter(Context context, int count) {
        this(context, null, null);
        this.count = count;
        gridClicks = true;
    }

    public void setOnClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void setOnLongClickListener(View.OnLongClickListener longClickListener) {
        this.longClickListener = longClickListener;
    }

    /**
     * Positions follow the image order: 0 to 8 are the digits 1 to 9, 9 is "down", 10 is "0" and
     * 11 is "delete".
     */
    public final Map<Integer, String> buildKeyMap() {
        Map<Integer, String> map = new HashMap<>();
        map.put(0, "1");
        map.put(1, "2");
        map.put(2, "3");
        map.put(3, "4");
        map.put(4, "5");
        map.put(5, "6");
        map.put(6, "7");
        map.put(7, "8");
        map.put(8, "9");
        map.put(9, "down");
        map.put(10, "0");
        map.put(11, "delete");
        return map;
    }

    @Override
    public int getCount() {
        return count;
    }

    @Override
    public Key getItem(int pos) {
        // Builds a new Key on each call; its value is null when there is no key map.
        return new Key(keyImages[pos], keyValues == null ? null : keyValues.get(pos));
    }

    @Override
    public long getItemId(int pos) {
        return pos;
    }

    @Override
    public View getView(int position, View v, ViewGroup parent) {
        // Ignores the recycled view and inflates a new cell on every call.
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View rowView = inflater.inflate(R.layout.grid_item, null);
        ImageView imageView = (ImageView) rowView.findViewById(R.id.imageView_show);
        // In grid-click mode, the delete key's image takes R.id.tv_delete as its id, and it is the
        // only cell given an id here.
        if (gridClicks && position == 11) {
            imageView.setId(R.id.tv_delete);
        }
        // Listeners go on every key normally, but only on position 11 in grid-click mode.
        if (clickListener != null && (!gridClicks || position == 11)) {
            imageView.setOnClickListener(clickListener);
        }
        if (longClickListener != null && (!gridClicks || position == 11)) {
            imageView.setOnLongClickListener(longClickListener);
        }
        if (keyValues != null) {
            // The tag is the key's string value; for example, "5" at position 4.
            imageView.setTag(keyValues.get(position));
        }
        imageView.setBackgroundResource(keyImages[position]);
        return rowView;
    }

}
