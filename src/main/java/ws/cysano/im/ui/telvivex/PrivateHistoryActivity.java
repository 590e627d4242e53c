package ws.cysano.im.ui.telvivex;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import java.util.List;

import app.client.base.model.contact.FriendContact;
import app.model.AppSession;
import app.telvivex.db.TelviVexTable;
import app.telvivex.handlers.HistoryCallClickListener;
import app.telvivex.handlers.HistoryDeleteClickListener;
import app.telvivex.handlers.HistoryItemCallback;
import app.telvivex.handlers.HistoryMessageClickListener;
import app.util.AppUtil;
import ws.cysano.cmn.R;
import ws.cysano.im.telvivex.bean.HistoryBean;
import ws.cysano.im.telvivex.bean.PhoneBean;

/**
 * A call of the private numbers' history ("history"): the other party, named as in the contacts
 * once they may be read, to call back or text from one of the user's numbers, or to delete from
 * the history.
 */
public class PrivateHistoryActivity extends BasePrivateActivity {
    public HistoryBean history;
    public Intent launchIntent;

    public static boolean hasNoNetwork(PrivateHistoryActivity activity) {
        return !AppUtil.isNetworkGood(activity);
    }

    public static void setLaunchIntent(PrivateHistoryActivity activity, Intent intent) {
        activity.launchIntent = intent;
    }

    public static Intent getLaunchIntent(PrivateHistoryActivity activity) {
        return activity.launchIntent;
    }

    public static HistoryBean getHistory(PrivateHistoryActivity activity) {
        return activity.history;
    }

    public static void deleteHistory(PrivateHistoryActivity activity) {
        TelviVexTable.deleteHistory(activity.history.phoneNumber);
        activity.finish();
    }

    /** The contacts may be read: the party is shown under its contact name. */
    public static void handleHistoryResult(PrivateHistoryActivity activity, String phoneNumber, HistoryBean history) {
        FriendContact contact = AppSession.getInstance().getContacts().findByPhoneNumber(phoneNumber);
        if (contact != null) {
            history.displayName = contact.name;
        }
        ((TextView) activity.findViewById(R.id.history_name_tv)).setText(history.displayName);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_private_history);
        history = (HistoryBean) getIntent().getSerializableExtra("history");
        setTitleText(history.phoneNumber);
        ((TextView) findViewById(R.id.history_name_tv)).setText(history.displayName);
        List<PhoneBean> phones = TelviVexTable.listActivePhoneBeans(String.valueOf(AppSession.getInstance().getUserId()));
        findViewById(R.id.history_call_btn).setOnClickListener(new HistoryCallClickListener(this, phones));
        findViewById(R.id.history_text_btn).setOnClickListener(new HistoryMessageClickListener(this, phones));
        findViewById(R.id.history_delete_btn).setOnClickListener(new HistoryDeleteClickListener(this));
        HistoryItemCallback contactsRead = new HistoryItemCallback(this, history.phoneNumber, history);
        if (checkPermissions("PrivateHistory", "contacts", false, new String[]{Manifest.permission.READ_CONTACTS}, contactsRead)) {
            handleHistoryResult(this, history.phoneNumber, history);
        }
    }
}
