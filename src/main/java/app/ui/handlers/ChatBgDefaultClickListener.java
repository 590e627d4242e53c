/*
 * Restores the default chat background on click. The preview shows the bundled drawable with the
 * check mark hidden. The choice is then either returned to the caller as an activity result or
 * written straight to storage.
 */
package app.ui.handlers;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import app.db.ChatBackgroundDao;
import app.model.AppSession;
import ws.cysano.cmn.R;
import ws.cysano.im.ui.others.ChatBgSetActivity;

public class ChatBgDefaultClickListener implements View.OnClickListener {
    private final ChatBgSetActivity activity;

    public ChatBgDefaultClickListener(ChatBgSetActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The image drawable is cleared first because it would be drawn over the background
        // resource and hide it.
        ChatBgSetActivity.getBackgroundView(this.activity).setImageDrawable(null);
        ChatBgSetActivity.getBackgroundView(this.activity).setBackgroundResource(R.drawable.chat_background_01);
        ChatBgSetActivity.getCheckView(this.activity).setVisibility(View.GONE);
        // With a non-null bgPath, the default travels back as the literal text
        // "R.drawable.chat_background_01" in the "bgPath" extra with RESULT_OK. With null, the DAO
        // resets the stored background for the current authority id instead.
        if(ChatBgSetActivity.getBgPath(this.activity) != null) {
            ChatBgSetActivity.setBgPath(this.activity, "R.drawable.chat_background_01");
            Intent intent = new Intent();
            intent.putExtra("bgPath", ChatBgSetActivity.getBgPath(this.activity));
            this.activity.setResult(Activity.RESULT_OK, intent);
        } else {
            ChatBackgroundDao.resetDefault(this.activity, AppSession.getInstance().getAuthorityId());
        }
    }
}
