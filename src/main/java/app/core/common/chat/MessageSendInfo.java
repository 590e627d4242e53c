package app.core.common.chat;

/** The state of the sending of photos and videos. */
public class MessageSendInfo {
    /** Whether the sending dialog may show; off while the camera is open. */
    public static boolean isNeedShowDialog = true;
}
