/*
 * Checkbox listener for the synchronized-delete setting. Checking applies lock level 1 and
 * unchecking applies level 0, each with an analytics event. The current level is then saved and
 * logged against the lock target.
 */
package app.chat.messages;

import ws.cysano.cmn.R;
import ws.cysano.im.ui.chat.nativechat.ChatChooseLockActivity;
import ws.cysano.im.ui.view.CMCheckBox;
import app.analytics.Analytics;
import app.telvivex.db.ChatDao;

public class LockDeleteCheckListener implements CMCheckBox.OnCheckedChangeListener {
	public final ChatChooseLockActivity activity;

	public LockDeleteCheckListener(ChatChooseLockActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCheckedChanged(CMCheckBox checkBox, boolean isChecked) {
		// Checkboxes with any other id are ignored.
		if (checkBox.getId() == R.id.message_setting_sycdelete_checkbox) {
			if (isChecked) {
				ChatChooseLockActivity.applyLockLevel(activity, 1);
				Analytics.logEvent("message", "chat_local_deleted_msg_guide_on");
			} else {
				ChatChooseLockActivity.applyLockLevel(activity, 0);
				Analytics.logEvent("message", "chat_local_deleted_msg_guide_off");
			}
			// Saves the level read back from the activity, which is the value just applied; the
			// level is logged as a string.
			ChatChooseLockActivity.saveLockLevel(activity, ChatChooseLockActivity.getLockLevel(activity));
			ChatDao.logGroupAction(activity, ChatChooseLockActivity.getLockTarget(activity),
					ChatChooseLockActivity.getLockLevel(activity) + "", "synchronizedDelete");
		}
	}
}
