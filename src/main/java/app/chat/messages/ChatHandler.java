package app.chat.messages;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.Toast;
import java.lang.ref.WeakReference;
import app.telvivex.db.MessageSender;
import client.app.core.ui.chat.share.ShareItem;
import core.base.app.ui.chat.message.ChatMessageHelper;
import ws.cysano.cmn.R;
import ws.cysano.im.model.messages.ChatGroupMessage;
import ws.cysano.im.ui.chat.nativechat.ChatListViewActivity;

/** The conversation screen's handler: the what codes its parts, its callbacks and its listeners post. */
public class ChatHandler extends Handler {
    public final WeakReference<ChatListViewActivity> ref;

    public ChatHandler(ChatListViewActivity activity) {
        super(Looper.getMainLooper());
        ref = new WeakReference<ChatListViewActivity>(activity);
    }

    @Override
    public void handleMessage(Message msg) {
        ChatListViewActivity activity = ref.get();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        switch (msg.what) {
            case 1: // edit mode: the edit bars replace the title bar and the input bar
                showEditBars(activity, true);
                countSelected(activity);
                break;
            case 2: // edit mode left
                showEditBars(activity, false);
                break;
            case 8: // the selection was emptied
            case 9: // the selection changed
                countSelected(activity);
                break;
            case 10: // a message of the conversation is still being sent
                Toast.makeText(activity, R.string.chat_message_sending, Toast.LENGTH_SHORT).show();
                break;
            case 11: // the stored messages changed: reload them
                activity.loadMessages(activity.unreadCount, false);
                if (activity.chatListener != null) {
                    activity.chatListener.onListChanged(activity.messageList);
                }
                break;
            case 12: // a message of this conversation arrived: it shows and is read
                ChatGroupMessage message = (ChatGroupMessage) msg.obj;
                if (message != null) {
                    ChatListViewActivity.callAppendMessage(activity, message);
                    activity.markMessageRead(message.id);
                }
                break;
            case 15: // the pull on the list: one more page of older messages
                activity.unreadCount += activity.pageSize;
                activity.loadMessages(activity.unreadCount, false);
                activity.stopXListLoading();
                break;
            case 17: // the typing notice may go again
                ChatListViewActivity.setAutoScroll(activity, true);
                break;
            case 23: // to the last message
                activity.scheduleScrollToEnd();
                break;
            case 25: // a burn-after-reading message was seen
                ChatListViewActivity.callHandleUiMessage(activity, msg, true);
                break;
            case 27: // the waiting dialog is closed
            case 42: // the peer's state changed
                if (activity.dialog != null && activity.dialog.isShowing()) {
                    activity.dialog.dismiss();
                }
                activity.refreshSubtitle();
                break;
            case 28:
                Toast.makeText(activity, R.string.chat_send_fail, Toast.LENGTH_SHORT).show();
                break;
            case 35: // a shared file is ready to go
                activity.sendPendingMessage((ShareItem) msg.obj);
                break;
            case 36: // the server's answer to a message sent
                Bundle data = msg.getData();
                MessageSender.updateSendState(activity, data.getLong("jucoreMsgId"), data.getByte("result") == 0 ? 0 : 11);
                activity.loadMessages(activity.unreadCount, false);
                break;
            case 39:
                ChatListViewActivity.callUpdateToolbar(activity, msg.arg1);
                break;
            case 40: // a panel of the input bar opens (1 attach, 2 faces, 3 walkie-talkie)
                ChatListViewActivity.callUpdateInputMode(activity, msg.arg1);
                break;
            case 46: // the input was emptied: typing has stopped
                ChatMessageHelper.clearPending(activity.targetId);
                break;
            default:
                break;
        }
    }

    private static void showEditBars(ChatListViewActivity activity, boolean edit) {
        activity.bottomLayout.setVisibility(edit ? View.GONE : View.VISIBLE);
        activity.bottomView.setVisibility(edit ? View.VISIBLE : View.GONE);
        activity.inputBarLayout.setVisibility(edit ? View.GONE : View.VISIBLE);
        activity.bottomLayout4.setVisibility(edit ? View.VISIBLE : View.GONE);
    }

    /** The delete and forward buttons count the selected messages. */
    private static void countSelected(ChatListViewActivity activity) {
        int selected = activity.chatAdapter == null ? 0 : activity.chatAdapter.getSelectedMap().size();
        activity.timeView.setText(String.valueOf(selected));
        activity.hintText.setText(String.valueOf(selected));
        activity.updateSelectionState(selected, selected);
        if (activity.chatAdapter != null) {
            activity.chatAdapter.notifyDataSetChanged();
        }
    }
}
