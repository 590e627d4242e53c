package ws.cysano.im.ui.newfriends;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import app.client.base.model.contact.FriendContact;
import app.client.base.model.friend.FriendItem;
import app.friends.adapter.FriendListAdapter;
import app.friends.child.ContactActionCallback;
import app.friends.child.FriendClickListener;
import app.friends.child.PhoneCallClickListener;
import app.friends.child.PhoneNumberSelectClickListener;
import app.friends.child.TelviVexManagerListener;
import app.friends.child.TelviVexManagerOpenListener;
import app.model.AppSession;
import app.model.contact.ContactPhone;
import app.telvivex.db.TelviVexTable;
import ws.cysano.cmn.R;
import ws.cysano.im.JucoreAdp.ClientInst.IClientInstance;
import ws.cysano.im.JucoreAdp.Jucore;
import ws.cysano.im.JucoreAdp.Types.DataStructs.PingRespond;
import ws.cysano.im.model.friends.Friend;
import ws.cysano.im.telvivex.bean.HistoryBean;
import ws.cysano.im.telvivex.bean.PhoneBean;
import ws.cysano.im.ui.contacts.PrivateContactDetailActivity;
import ws.cysano.im.ui.friends.FriendDetailsActivity;
import ws.cysano.im.ui.view.BaseActivity;

/**
 * Searches the friends, the contacts and the call history. Above the results: the user's
 * profile, the dial pad and the connection. A number in the call history gets call and text
 * buttons through the user's private numbers, or opens the number manager when none serves.
 */
public class SearchContactFriendActivity extends BaseActivity {
    public Intent pendingIntent;
    public FriendItem selectedItem;
    public TextView connectStatusView;
    public EditText searchInput;
    public FriendListAdapter adapter;
    public View callButton;
    public View textButton;

    public static void setPendingIntent(SearchContactFriendActivity activity, Intent intent) { activity.pendingIntent = intent; }
    public static Intent getPendingIntent(SearchContactFriendActivity activity) { return activity.pendingIntent; }
    public static FriendItem getSelectedItem(SearchContactFriendActivity activity) { return activity.selectedItem; }
    public static AppSession getConnectionInfo(SearchContactFriendActivity activity) { return AppSession.getInstance(); }
    public static TextView getConnectStatusView(SearchContactFriendActivity activity) { return activity.connectStatusView; }

    /** The contacts may be read: they are read again and searched. */
    public static void handleContactResult(SearchContactFriendActivity activity, String multipleUserId, boolean newUser) {
        AppSession.getInstance().updateContacts(AppSession.getInstance().getContacts());
        activity.search(activity.searchInput.getText().toString());
    }

    /** Connects to the servers again. */
    public static void reconnect(SearchContactFriendActivity activity) {
        IClientInstance client = Jucore.getInstance().getClientInstance();
        PingRespond ping = client.Ping(10000);
        if (ping.errorCode == 0) {
            client.Connect(ping.bestServerPing, ping.nPort);
            AppSession.getInstance().connectState = 1;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search_contact_friend);
        FriendClickListener rowListener = new FriendClickListener(this);
        for (int id : new int[] {R.id.friends_child_relative, R.id.friends_dial_child_relative,
                R.id.myfriend_disconnect_btn_relative}) {
            findViewById(id).setOnClickListener(rowListener);
        }
        connectStatusView = findViewById(R.id.myfriend_connect_status_tv);
        callButton = findViewById(R.id.search_contact_call_btn);
        textButton = findViewById(R.id.search_contact_text_btn);
        adapter = new FriendListAdapter(this, new ArrayList<Friend>(), null, null);
        ListView list = findViewById(R.id.search_contact_listView);
        list.setAdapter(adapter);
        list.setOnItemClickListener((parent, view, position, id) -> open((FriendItem) adapter.getItem(position)));
        searchInput = findViewById(R.id.contacts_search_edittext);
        searchInput.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
                search(s.toString());
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });
        if (checkPermissions("SearchContactFriendActivity", "contact", false,
                new String[] {Manifest.permission.READ_CONTACTS}, new ContactActionCallback(this, "", false))) {
            search("");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        AppSession session = AppSession.getInstance();
        ((TextView) findViewById(R.id.friends_child_name_tv)).setText((CharSequence) session.getMyProfile().nickName);
        connectStatusView.setText(session.isOnline() ? R.string.friends_connected : R.string.friends_disconnected);
    }

    public void search(String keyword) {
        AppSession session = AppSession.getInstance();
        String key = keyword.trim().toLowerCase(Locale.ROOT);
        List<Friend> friends = new ArrayList<>();
        for (Friend friend : session.getFriendList()) {
            if (String.valueOf(friend.getName()).toLowerCase(Locale.ROOT).contains(key)) {
                friends.add(friend);
            }
        }
        List<FriendContact> contacts = new ArrayList<>();
        for (FriendContact contact : session.getContacts()) {
            StringBuilder text = new StringBuilder(String.valueOf(contact.name));
            for (ContactPhone phone : contact.phoneNumbers) {
                text.append(' ').append(phone.number);
            }
            if (text.toString().toLowerCase(Locale.ROOT).contains(key)) {
                contacts.add(contact);
            }
        }
        adapter.keyword = key;
        adapter.updateFriends(friends, null, !key.isEmpty());
        adapter.updateRooms(!key.isEmpty(), contacts);
        adapter.notifyDataSetChanged();
        selectCall(key);
    }

    /** The latest call with a number holding the keyword gets the call and text buttons. */
    public void selectCall(String key) {
        String userId = String.valueOf(AppSession.getInstance().getUserId());
        selectedItem = null;
        for (HistoryBean call : key.isEmpty() ? new ArrayList<HistoryBean>() : TelviVexTable.queryCallHistory(userId)) {
            if (call.phoneNumber != null && call.phoneNumber.contains(key)) {
                selectedItem = new FriendItem();
                selectedItem.type = 7;
                selectedItem.historyBean = call;
                break;
            }
        }
        int shown = selectedItem == null ? View.GONE : View.VISIBLE;
        callButton.setVisibility(shown);
        textButton.setVisibility(shown);
        ArrayList<PhoneBean> callers = TelviVexTable.queryPhoneNumbers(userId, "query_min");
        ArrayList<PhoneBean> texters = TelviVexTable.queryPhoneNumbers(userId, "query_text");
        callButton.setOnClickListener(callers.isEmpty() ? new TelviVexManagerListener(this) : new PhoneCallClickListener(this, callers));
        textButton.setOnClickListener(texters.isEmpty() ? new TelviVexManagerOpenListener(this)
                : new PhoneNumberSelectClickListener(this, texters));
    }

    public void open(FriendItem item) {
        if (item.data instanceof Friend) {
            startActivity(new Intent(this, FriendDetailsActivity.class).putExtra("friendUserId", ((Friend) item.data).userId));
        } else if (item.data instanceof FriendContact) {
            startActivity(new Intent(this, PrivateContactDetailActivity.class).putExtra("contacts_id", ((FriendContact) item.data).roomId));
        }
    }
}
