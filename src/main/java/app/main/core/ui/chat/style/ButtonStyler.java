package app.main.core.ui.chat.style;

import android.content.Context;
import android.widget.Button;
import android.widget.EditText;
import ws.cysano.cmn.R;
import ws.cysano.im.ui.chat.nativechat.ChatListViewActivity;

/** The look and tags of the conversation's input bar buttons; the screen's onClick reads the tags. */
public class ButtonStyler {
    /** The send button: Send with text typed, else the walkie-talkie for the chats that have one. */
    public static void apply(Button button, boolean enabled, EditText input, int chatType, Context context) {
        boolean hasText = input != null && input.getText().length() > 0;
        if (hasText || 9 == chatType || 10 == chatType) {
            button.setTag(ChatListViewActivity.TAG_SEND);
            button.setText(R.string.chat_send_btn);
        } else {
            button.setTag(ChatListViewActivity.TAG_DEFAULT);
            button.setText(R.string.chat_talk_btn);
        }
        button.setEnabled(enabled);
    }

    /** The send button once the input is empty. */
    public static void apply(Button button, int chatType, Context context) {
        apply(button, true, null, chatType, context);
    }

    public static void applyStyleWithInput(Button button, boolean enabled, EditText input, int chatType, Context context) {
        apply(button, enabled, input, chatType, context);
    }

    /** While the walkie-talkie panel shows, the send button brings the keyboard back. */
    public static void updateInputState(Button button, boolean textMode, EditText input, int chatType, Context context) {
        if (textMode) {
            apply(button, true, input, chatType, context);
        } else {
            button.setTag(ChatListViewActivity.TAG_KEYBOARD);
            button.setText(R.string.chat_keyboard_btn);
        }
    }

    /** The attach button: closed (tag TAG_DEFAULT) or its panel open (TAG_KEYBOARD). */
    public static void setClipButtonState(Button button, boolean closed, Context context) {
        button.setTag(closed ? ChatListViewActivity.TAG_DEFAULT : ChatListViewActivity.TAG_KEYBOARD);
        button.setSelected(!closed);
    }

    public static void setFaceButtonState(Button button, boolean closed, Context context) {
        setClipButtonState(button, closed, context);
    }

    public static void applyStyle(Button button, boolean closed, Context context) {
        setClipButtonState(button, closed, context);
    }

    public static void applyBorder(Button button, boolean closed, Context context) {
        setClipButtonState(button, closed, context);
    }

    /** The attach panel opens: the face button closes and the send button follows the input. */
    public static void openClipPanel(Button faceButton, Button sendButton, EditText input, int chatType, Context context) {
        setClipButtonState(faceButton, true, context);
        apply(sendButton, true, input, chatType, context);
    }

    public static void openFacePanel(Button clipButton, Button sendButton, EditText input, int chatType, Context context) {
        setClipButtonState(clipButton, true, context);
        apply(sendButton, true, input, chatType, context);
    }

    /** Both panel buttons back to closed. */
    public static void switchButtons(Button faceButton, Button clipButton, Context context) {
        setClipButtonState(faceButton, true, context);
        setClipButtonState(clipButton, true, context);
    }
}
