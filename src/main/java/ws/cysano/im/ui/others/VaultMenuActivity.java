package ws.cysano.im.ui.others;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.HashMap;

import app.im.core.ui.dialog.AlertDialogBuilder;
import app.model.AppSession;
import app.telvivex.db.MessageSender;
import app.ui.handlers.VaultClearClickListener;
import app.ui.handlers.VaultMenuClickListener;
import app.ui.handlers.VaultTimeoutHandler;
import core.base.app.ui.chat.message.ChatMessageHelper;
import ws.cysano.cmn.R;
import ws.cysano.im.model.messages.ChatGroup;
import ws.cysano.im.model.messages.ChatGroupMessage;
import ws.cysano.im.ui.view.BaseActivity;

/**
 * The vault edition's menu: clearing the vault (its conversations, hidden photos and videos, and
 * the private-number history), once confirmed.
 */
public class VaultMenuActivity extends BaseActivity {
    public final VaultTimeoutHandler handler = new VaultTimeoutHandler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.vault_menu);
        setTitleText(getString(R.string.vault_menu_title));
        findViewById(R.id.vault_menu_clear).setOnClickListener(new VaultMenuClickListener(this));
    }

    public static AppSession getSession(VaultMenuActivity activity) {
        return AppSession.getInstance();
    }

    /** Asks whether the vault is to be cleared; the confirmation clears it. */
    public static void handleMenuClick(VaultMenuActivity activity) {
        AlertDialogBuilder builder = new AlertDialogBuilder(activity);
        builder.setTitle(R.string.vault_menu_clear);
        builder.setMessage(R.string.vault_clear_message);
        builder.setPositiveButton(R.string.vault_clear, new VaultClearClickListener(activity));
        builder.setNegativeButton(R.string.cancel, null);
        builder.show();
    }

    /**
     * The conversation's messages go at the peers too, before the local ones are deleted: the
     * user's own as deleted, the received ones as no longer awaited. SMS conversations (types 9
     * and 10) are only local.
     */
    public static void clearChatGroup(VaultMenuActivity activity, ChatGroup chatGroup) {
        if (chatGroup.groupType == 9 || chatGroup.groupType == 10) {
            return;
        }
        ArrayList<Long> sent = new ArrayList<>();
        HashMap<String, ArrayList<Long>> received = new HashMap<>();
        for (ChatGroupMessage message : MessageSender.getMessages(activity, chatGroup.id)) {
            (message.isSelf == 1 ? sent : received.computeIfAbsent(message.kexinId, k -> new ArrayList<>()))
                    .add(message.jucoreMsgId);
        }
        ChatMessageHelper.deleteReceivedFromServer(received);
        ChatMessageHelper.deleteSentFromServer(Long.parseLong(chatGroup.groupId), sent, chatGroup.groupType);
    }
}
