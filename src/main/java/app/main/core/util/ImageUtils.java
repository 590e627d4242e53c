package app.main.core.util;

import android.graphics.Bitmap;

public class ImageUtils {

    /** The image scaled down, if need be, so that its longer side has at most maxSide pixels. */
    public static Bitmap resize(Bitmap bitmap, int maxSide) {
        int longer = Math.max(bitmap.getWidth(), bitmap.getHeight());
        if (longer <= maxSide) {
            return bitmap;
        }
        return Bitmap.createScaledBitmap(bitmap, bitmap.getWidth() * maxSide / longer,
                bitmap.getHeight() * maxSide / longer, true);
    }
}
