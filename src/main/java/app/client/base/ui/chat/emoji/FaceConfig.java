package app.client.base.ui.chat.emoji;

/** How many faces a page of the face panel holds, of the faces and of the fallback set. */
public class FaceConfig {
    public static int type = 20;
    public static int fallbackType = 20;
}
