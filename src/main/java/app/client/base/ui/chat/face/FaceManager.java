package app.client.base.ui.chat.face;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

import app.client.base.ui.chat.emoji.FaceConfig;
import ws.cysano.cmn.R;

/**
 * The faces that can be put in a message: each has a six-character code ("\ue001" written out)
 * and an image; one page of them, shown with a placeholder image until the face art is had.
 */
public class FaceManager {
    private static FaceManager instance;
    public static String[] deleteCodes = new String[FaceConfig.type];
    public static int[] images = new int[FaceConfig.type];
    public static int[] fallbackImages = images;
    public static final Map<String, Integer> faceValues = new HashMap<>();

    public static synchronized void init(Context context) {
        if (instance == null) {
            instance = new FaceManager();
            for (int i = 0; i < FaceConfig.type; i++) {
                deleteCodes[i] = String.format("\\ue%03d", i + 1);
                images[i] = R.drawable.face_default;
                faceValues.put(deleteCodes[i], images[i]);
            }
        }
    }

    public static FaceManager getInstance() {
        return instance;
    }
}
