package app.im.core.listener;

import ws.cysano.im.model.messages.ChatGroup;
import ws.cysano.im.model.messages.ChatGroupMessage;
import ws.cysano.im.ui.chat.nativechat.DownloadAdapter;

/** What a conversation screen is told about its conversation. */
public interface ChatListListener {
    /** A message of a conversation arrived; true when it is this screen's conversation. */
    boolean onGroupMessage(ChatGroup group, ChatGroupMessage message);

    void onVirtualNumberUpdate(int eventId, ChatGroup group);

    void onDownloadProgress(String savePath, String thumbPath, long jucoreMsgId, int result, int authorityId,
            DownloadAdapter downloadAdapter, ChatGroupMessage message);

    /** The server answered a message sent: result 0 when it took it. */
    void onSendResult(byte result, long jucoreMsgId);

    void onDismissDialog();

    void onStatusChanged();
}
