package ws.cysano.im.ui.notification_set;

import android.os.Bundle;
import android.view.Window;
import android.widget.CompoundButton;

import app.main.core.model.settings.NotifySettingsStore;
import ws.cysano.cmn.R;
import ws.cysano.im.ui.view.BaseActivity;

/**
 * The notification settings: each switch turns one kind of push notification on or off for every
 * sender (NotifySettingsStore's row of id ""), as PushNotifier reads them.
 */
public class NotificationsActivity extends BaseActivity {
    /** Each switch and the category it sets: messages, group messages, calls, missed calls, friend and circle events. */
    static final int[][] SWITCHES = {{R.id.notifications_messages_switch, 2}, {R.id.notifications_groups_switch, 4},
            {R.id.notifications_calls_switch, 3}, {R.id.notifications_missed_calls_switch, 5},
            {R.id.notifications_friends_switch, 6}};

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        show(this, R.layout.notifications, "", SWITCHES);
    }

    /** Shows the layout's switches: each turns the sender's (id "": every sender's) notifications of its category on or off. */
    static void show(BaseActivity activity, int layout, String id, int[][] switches) {
        activity.requestWindowFeature(Window.FEATURE_NO_TITLE);
        activity.setContentView(layout);
        activity.setTitleText(activity.getString(R.string.settings_notifications));
        NotifySettingsStore store = new NotifySettingsStore();
        for (int[] row : switches) {
            CompoundButton button = activity.findViewById(row[0]);
            button.setChecked(store.isEnabled(id, row[1]));
            button.setOnCheckedChangeListener((view, on) -> store.setEnabled(id, row[1], on));
        }
    }
}
