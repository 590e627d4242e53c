package app.chat.messages;

import ws.cysano.im.ui.chat.nativechat.ChatListViewActivity;
import android.content.Intent;
import android.view.View;
import ws.cysano.im.ui.others.advancedversion.AdvancedVerSetActivity;

/** Opens the premium version screen from the upgrade dialog. */
public class PremiumUpgradeListener implements View.OnClickListener {
    public final ChatListViewActivity activity;

    public PremiumUpgradeListener(ChatListViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.startActivity(new Intent(activity, AdvancedVerSetActivity.class));
    }
}
