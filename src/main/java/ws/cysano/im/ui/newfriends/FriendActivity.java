package ws.cysano.im.ui.newfriends;

import java.util.ArrayList;
import java.util.List;

import app.friends.adapter.FriendListAdapter;
import app.friends.child.FriendActivityHandler;
import app.im.core.util.LoadingDialog;
import app.main.core.model.user.UserInfo;
import app.model.AppSession;
import ws.cysano.im.JucoreAdp.ClientInst.IClientInstance;
import ws.cysano.im.JucoreAdp.Jucore;
import ws.cysano.im.telvivex.bean.PhoneBean;
import ws.cysano.im.ui.friends.AutoAddFriendActivity;
import ws.cysano.im.ui.view.BaseActivity;

/**
 * The members its handler and listeners use of the former friends page, whose place the friends
 * tab took; no screen opens it.
 */
public class FriendActivity extends BaseActivity {
    public final FriendActivityHandler handler = new FriendActivityHandler(this);
    public LoadingDialog progressDialog;
    public FriendListAdapter adapter;
    public PhoneBean localProfile;
    public final List<Object> friendItems = new ArrayList<>();
    public final List<Object> groupItems = new ArrayList<>();

    public static void closePage(FriendActivity activity) { activity.finish(); }
    public static AppSession getAppData(FriendActivity activity) { return AppSession.getInstance(); }
    public static UserInfo getProfile(FriendActivity activity) { return AppSession.getInstance().getMyProfile(); }
    public static LoadingDialog getProgressDialog(FriendActivity activity) { return activity.progressDialog; }
    public static FriendListAdapter getAdapter(FriendActivity activity) { return activity.adapter; }
    public static List<Object> getFriendItems(FriendActivity activity) { return activity.friendItems; }
    public static List<Object> getGroupItems(FriendActivity activity) { return activity.groupItems; }
    public static IClientInstance getJucore(FriendActivity activity) { return Jucore.getInstance().getClientInstance(); }
    public static void setLocalProfile(FriendActivity activity, PhoneBean profile) { activity.localProfile = profile; }
    public static void startAutoAddFriend(FriendActivity activity) { AutoAddFriendActivity.autoAddFriends(activity); }

    public static void finishRequest(FriendActivity activity) { activity.reloadFriends(); }
    public static void onRequestFailed(FriendActivity activity) { activity.updateStatusView(1, null); }
    public static void refreshData(FriendActivity activity) { activity.reloadFriends(); }
    public static void onPrimaryResult(FriendActivity activity) { activity.reloadFriends(); }
    public static void onSecondaryResult(FriendActivity activity) { activity.reloadFriends(); }

    public void reloadFriends() {
        friendItems.clear();
        friendItems.addAll(AppSession.getInstance().getFriendList());
        updateListView();
    }

    public void updateListView() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    public void updateStatusView(int status, android.os.Bundle data) {
    }
}
