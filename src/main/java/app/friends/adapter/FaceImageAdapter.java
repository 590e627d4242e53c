/*
 * Backs one page of an emoji picker grid. The constructor inflates a cell for every face code up
 * front, picks each cell's image from FaceManager's image tables by page and slot, and attaches a
 * FaceKeyListener to every non-empty cell. getView then hands those prebuilt cells to the grid.
 * replaceFaceCodes turns six-character codes in text into image spans. The static getEditor and
 * formatFaces give FaceKeyListener access to the input field and to that conversion.
 */
package app.friends.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import app.client.base.ui.chat.emoji.FaceConfig;
import app.client.base.ui.chat.face.FaceManager;

import ws.cysano.cmn.R;

public class FaceImageAdapter extends BaseAdapter {
    /**
     * Width of one face code in characters; FaceKeyListener also uses it to delete a whole code
     * and to move the cursor past an inserted one.
     */
    static final int FACE_CODE_LENGTH = 6;
    public Context context;
    public RelativeLayout[] itemLayouts;
    public ImageView[] itemImages;
    public EditText inputEdit;
    public String[] faceCodes;
    public FaceManager faceManager;
    public View[] itemViews;
    public int screenWidth, screenHeight;
    public float itemScale;
    public int pageIndex;

    /**
     * Static accessors through which FaceKeyListener reaches the input field and the span
     * conversion.
     */
    public static EditText getEditor(FaceImageAdapter faceImageAdapter) {
        return faceImageAdapter.inputEdit;
    }

    public static SpannableString formatFaces(FaceImageAdapter faceImageAdapter, String text) {
        return faceImageAdapter.replaceFaceCodes(text);
    }

    public FaceImageAdapter(Context context, EditText editText, String[] faceCodes, int msW, int msH, int pageIndex) { // 表情适配器
        this.context = context;
        this.inputEdit = editText;
        this.faceCodes = faceCodes;
        FaceManager.init(context);
        faceManager = FaceManager.getInstance();
        screenWidth = msW;
        screenHeight = msH;

        // from height calculate size
        itemScale = 55 - (int) Math.round((screenHeight - 800) / 100.0f);

        this.pageIndex = pageIndex;

        // All three arrays are indexed like faceCodes, with one cell per code.
        itemViews = new View[this.faceCodes.length];
        itemLayouts = new RelativeLayout[faceCodes.length];
        itemImages = new ImageView[this.faceCodes.length];

        // Divides the width into 6.5 cells less 2 px: 720 px gives (int) 110.7 - 2 = 108.
        int relativeWidth = (int) (screenWidth / 6.5) - 2;
        // itemScale drops by one for each 100 px of height above 800: for 1280 px, (1280 - 800) /
        // 100 = 4.8 rounds to 5, so itemScale is 50 and relativeHeight is 50 / 800 * 1280 = 80;
        // both sizes are only written to the log here.
        int relativeHeight = (int) ((itemScale / 800) * screenHeight);
        Log.i("ImageFaceAdapter", "relativeWidth = " + relativeWidth + " relativeHeight = " + relativeHeight + " sHeight = " + screenHeight);
        int rc = 0;
        int faceType = faceCodes.length;
        for (String faceCode : this.faceCodes) {
            itemViews[rc] = LayoutInflater.from(this.context).inflate(
                    R.layout.chat_face_image, null);
            itemLayouts[rc] = itemViews[rc]
                    .findViewById(R.id.face_relativelayout);
            itemImages[rc] = itemViews[rc]
                    .findViewById(R.id.face_imageview);
            // An empty code leaves a blank cell with no image and no click listener.
            if ("".equals(faceCode)) {
            } else {
                // When this page holds exactly FaceConfig.type codes, the primary table is used
                // and the page's images start at type * pageIndex; otherwise the fallback table is
                // indexed the same way with fallbackType. For example, page 2 with a type of 20
                // starts at slot 40, and rc is the slot within the page.
                if (FaceConfig.type == faceType) {
                    itemImages[rc].setImageResource(FaceManager.images[FaceConfig.type * pageIndex + rc]);
                } else {
                    itemImages[rc].setImageResource(FaceManager.fallbackImages[FaceConfig.fallbackType * pageIndex + rc]);
                }
                // The listener keeps the code, so a click either inserts it or, for a delete code,
                // removes text.
                itemLayouts[rc].setOnClickListener(new FaceKeyListener(this,faceCode));
            }
            rc++;
        }
    }

    @Override
    public int getCount() {
        return faceCodes.length;
    }

    @Override
    public Object getItem(int pos) {
        return faceCodes[pos];
    }

    @Override
    public long getItemId(int pos) {
        return pos;
    }

    @Override
    public View getView(int position, View v, ViewGroup parent) {
        if (v == null) {
            v = itemViews[position];
        }
        return v;
    }

    /**
     * Scans left to right for the three characters backslash, u, e and treats the six characters
     * starting there as one code. Codes found in FaceManager.faceValues get an ImageSpan with the
     * mapped drawable over that range, and unknown ones stay as text. For "ab" followed by a code,
     * the span covers 2 to 8 and the search resumes at 8.
     */
    public final SpannableString replaceFaceCodes(String content) {

        SpannableString ss = new SpannableString(content);

        int startIndex = 0;
        while (startIndex < content.length()) {
            int begin = content.indexOf("\\ue", startIndex);
            int end = begin + FACE_CODE_LENGTH;
            if (begin == -1 || end == -1) {
                break;
            } else {
                try {
                    String faceCode = content.substring(begin, end);// get emoji code
                    String value = null;
                    if (faceCode != null) {
                        if (FaceManager.faceValues.containsKey(faceCode)) {
                            // The map value is turned into a string and then parsed back into an
                            // int resource id.
                            value = FaceManager.faceValues.get(faceCode) + "";// get res id
                            int buquId = Integer.parseInt(value);
                            ss.setSpan(new ImageSpan(context, buquId,
                                    ImageSpan.ALIGN_BOTTOM), begin, end,
                                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                        }
                    }
                } catch (Exception e) {
                    // A match too close to the end makes substring throw, and so does a mapped
                    // value that is not an integer; either case stops the scan and returns the
                    // spans set so far.
                    break;
                }
                // Resuming at end skips the whole code, whether it matched or not, so codes never
                // overlap.
                startIndex = end;
            }
        }
        return ss;
    }

}
