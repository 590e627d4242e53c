/*
 * Shows the user's friend list, with pending invites above it and a header row linking to the
 * private number, add-friend and invite-friend screens. On activity creation it wires the shared
 * session, the core client and its callback, and the list views. The first onResume loads and
 * sorts both lists from the session, builds the adapter and registers one receiver for several
 * in-app broadcasts. Accepting or refusing an invite moves the user between session lists and
 * sends a reply message through the core message instance. It also pushes pending profile edits
 * when online, starts calls and runs pending auto-add requests kept in static session fields,
 * while package helpers reach its state through static accessors.
 */
package app.friends.child;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import app.analytics.EventTracker;
import app.broadcast.BroadcastActions;
import app.telvivex.db.CallLogHelper;
import app.telvivex.db.FriendStore;
import app.model.AppSession;
import app.main.core.model.autoadd.AutoAddExecutor;
import app.client.base.model.device.DeviceIdProvider;
import app.main.core.model.friend.AutoAddParams;
import app.model.friends.AutoInviteSender;
import app.model.friends.FriendList;
import app.model.friend.InviteFriendList;
import app.main.core.model.message.MessageMetaBuilder;
import app.main.core.model.privatenumber.PrivateNumberState;
import app.main.core.model.user.UserInfo;
import app.push.notification.PushNotifier;
import app.friends.adapter.FriendListAdapter;
import app.ui.handlers.AppFlags;
import app.im.core.ui.dialog.AlertDialogBuilder;
import app.main.core.ui.update.AppUpdateTask;
import app.util.AppUtil;
import app.util.CallLauncher;
import app.im.core.util.ClickGuard;
import app.im.core.util.LoadingDialog;
import app.util.Logger;
import app.main.core.util.StoreLinkBuilder;
import app.util.StringUtils;
import kexin.app.core.model.KexinData;

import ws.cysano.cmn.R;
import ws.cysano.im.JucoreAdp.CbImplement.MyClientInstCallback;
import ws.cysano.im.JucoreAdp.ClientInst.IClientInstance;
import ws.cysano.im.JucoreAdp.Jucore;
import ws.cysano.im.JucoreAdp.ResponseTimeout.CmdCookieAndTag;
import ws.cysano.im.JucoreAdp.Types.DataStructs.DtMessage;
import ws.cysano.im.JucoreAdp.Types.DataStructs.UserItem;
import ws.cysano.im.JucoreAdp.Types.DataStructs.UserProfileInfo;
import ws.cysano.im.model.friends.Friend;
import ws.cysano.im.ui.KexinApp;
import ws.cysano.im.ui.friends.AutoAddFriendActivity;
import ws.cysano.im.ui.friends.FriendDetailsActivity;
import ws.cysano.im.ui.friends.SearchFriendActivity;
import ws.cysano.im.ui.friends.SearchResultActivity;
import ws.cysano.im.ui.my_account.SetSuperPasswordAlertActivity;
import ws.cysano.im.ui.view.StretchListView;
import ws.cysano.im.ui.privatenumber.PrivatePhoneNumberManagerActivity;

public class FriendChildFragment extends Fragment implements View.OnClickListener, AdapterView.OnItemClickListener {
    /**
     * Tag that refreshFriendList passes to Logger.
     */
    public final String logTag = "FriendChildFriendFragment";
    public StretchListView friendListView;
    public IClientInstance clientInstance;
    public Jucore jucore;
    public AppSession appSession;
    public FriendListAdapter adapter;
    public UserInfo profile;

    public FriendList friendList;
    public InviteFriendList inviteList;
    /**
     * Created in the constructor, before any lifecycle callback, because initClients and bindViews
     * both register it; onPause and onDestroy drop its queued messages of one what-code.
     */
    public Handler handler;

    public Intent detailsIntent;

    /**
     * errorCodeOffline holds -4, the code showNetworkError handles as its offline case and the one
     * callFriend passes.
     */
    public final int errorCodeGeneral = -10;
    public final int errorCodeNetwork = -11;
    public final int errorCodeOffline = -4;

    public LoadingDialog progressDialog;
    public RelativeLayout myPhoneNumberLayout;
    public RelativeLayout addFriendLayout;
    public RelativeLayout inviteFriendLayout;
    public View headerView = null;
    public MyClientInstCallback clientCallback;

    /**
     * Set to false after the first onResume loads the lists, so later resumes reuse the adapter
     * and do not register the receivers again.
     */
    public boolean firstResume = true;
    /**
     * Set by inviteFriend right after the invite thread starts; helper classes read and reset it
     * through isInviting and setInviting.
     */
    public boolean inviting = false;
    public Friend selectedFriend;

    public FriendChildFragment() {
        handler = new AutoAddFriendHandler(this);
    }

    public static Fragment newInstance() {
        return new FriendChildFragment();
    }

    /**
     * Static accessors let the package's listener, receiver, handler and thread helpers, which
     * each hold this fragment, read its fields and trigger its actions.
     */
    public static UserInfo getProfile(FriendChildFragment fragment) { return fragment.profile; }
    public static AppSession getAppSession(FriendChildFragment fragment) { return fragment.appSession; }
    public static IClientInstance getClientInstance(FriendChildFragment fragment) { return fragment.clientInstance; }
    public static FriendListAdapter getAdapter(FriendChildFragment fragment) { return fragment.adapter; }
    public static LoadingDialog getDialogHelper(FriendChildFragment fragment) { return fragment.progressDialog; }
    public static FriendList getFriendList(FriendChildFragment fragment) { return fragment.friendList; }
    public static InviteFriendList getInviteList(FriendChildFragment fragment) { return fragment.inviteList; }
    public static void setInviteList(FriendChildFragment fragment, InviteFriendList list) { fragment.inviteList = list; }
    public static Friend getSelectedFriend(FriendChildFragment fragment) { return fragment.selectedFriend; }
    public static void setSelectedFriend(FriendChildFragment fragment, Friend friend) { fragment.selectedFriend = friend; }
    public static boolean isInviting(FriendChildFragment fragment) { return fragment.inviting; }
    public static void setInviting(FriendChildFragment fragment, boolean inviting) { fragment.inviting = inviting; }
    public static void onFirstNotify(FriendChildFragment fragment) { fragment.showUpgradeWarning(); }
    public static void onSecondNotify(FriendChildFragment fragment) { fragment.showVersionTooLowDialog(); }
    public static void autoAddFriendsOf(FriendChildFragment fragment) { fragment.autoAddFriends(); }
    public static void refreshFriendListOf(FriendChildFragment fragment) { fragment.refreshFriendList(); }
    public static void loadFriendListsOf(FriendChildFragment fragment) { fragment.loadFriendLists(); }
    public static void callFriendOf(FriendChildFragment fragment, Friend friend) { fragment.callFriend(friend); }
    public static void showNameEditDialogOf(FriendChildFragment fragment) { fragment.showNameEditDialog(); }
    public static void acceptInviteFriendOf(FriendChildFragment fragment, long kID) { fragment.acceptInviteFriend(kID); }
    public static void deleteInviteFriendOf(FriendChildFragment fragment, long kID) { fragment.deleteInviteFriend(kID); }
    public static void openGooglePlayOf(FriendChildFragment fragment) { fragment.openGooglePlay(); }

    /**
     * Order matters: the loading dialog must exist before any invite starts, and initClients sets
     * up the session, client and callback references before binding views, which needs getView()
     * from onCreateView; the lists themselves load later in onResume.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        createLoadingDialog();
        initClients();
        onViewsReady();
    }

    @Override
    public void onClick(View v) {
        // Taps that ClickGuard reports as too fast are ignored before any activity starts, so one
        // burst of taps cannot open a screen twice.
        if (ClickGuard.isFastClick()) {
            return;
        }
        int id = v.getId();
        if (id == R.id.invite_friend_relativelayout) {
            inviteFriend();
        } else if (id == R.id.add_friend_relativelayout) {
            Intent intent1 = new Intent(getActivity(), SearchFriendActivity.class);
            startActivity(intent1);
        } else if (id == R.id.my_phone_number_relativelayout) {
            Intent intent2 = new Intent(getActivity(), PrivatePhoneNumberManagerActivity.class);
            startActivity(intent2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.new_friends_friends_part, container,
                false);
    }

    /**
     * Removes queued handler messages before teardown so none reach a destroyed fragment.
     */
    @Override
    public void onDestroy() {
        handler.removeMessages(555819301);
        super.onDestroy();
        if (adapter != null) {
            adapter.releaseLoaders();
        }
        // unregisterReceiver throws IllegalArgumentException when the receiver was never
        // registered, as happens if loadFriendLists never ran; a single call removes every filter
        // added in registerReceivers.
        try {
            getActivity().unregisterReceiver(friendReceiver);
        } catch (IllegalArgumentException e) {
            // needed to catch here, sometimes an error occurs.
            // there is no handling here
        }

        // Clears the flag that loadFriendLists sets while the list is on screen.
        AppSession.friendListShowing = false;

        if (adapter != null) {
            adapter.onEmptyUpdate();
        }
    }

    /**
     * Position 0 is the header added in bindViews, positions 1..n are the n invite rows, and the
     * next friendList.size() positions are friends. Example with 2 invites and 3 friends: position
     * 2 opens an invite, position 3 gives realPosition 3-1-2 = 0 (the first friend), and position
     * 5 gives 2 (the last).
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        int viewId = parent.getId();

        if (viewId == R.id.friends_listView) {
            detailsIntent = new Intent(getActivity(), FriendDetailsActivity.class);

            if (position < 1) {
                return;
            }
            // Invite rows are resolved by the user id in the row's view-holder tag rather than by
            // index; if that invite is no longer in the list, nothing opens.
            if (position <= inviteList.size()) {
                long kID = ((FriendListAdapter.FriendListAdapterViewHolder) view.getTag()).userId;
                Friend friend = inviteList.findFriend(kID);
                if (friend != null) {
                    Intent intentInvitor = new Intent();
                    intentInvitor.putExtra("kID", friend.kID);
                    intentInvitor.putExtra("userID", friend.userId);
                    intentInvitor.putExtra("name", friend.nickName);
                    intentInvitor.putExtra("from", "inviteFriend");
                    intentInvitor.setClass(getActivity(), SearchResultActivity.class);
                    startActivity(intentInvitor);
                }
            } else if (position > inviteList.size() && position <= (friendList.size() + inviteList.size())) {
                int realPosition = position - 1 - inviteList.size();
                Friend friend = friendList.get(realPosition);
                showFriendDetails(friend);
                EventTracker.trackEvent(getActivity(), "Friends", "点击好友详情行事件", null, 0L);
            }
        }
    }

    /**
     * The core callback is unregistered on every pause, but queued handler messages are dropped
     * only when AppFlags reports the app in the background.
     */
    @Override
    public void onPause() {
        super.onPause();
        jucore.unRegistInstCallback();
        if (AppFlags.isInBackground()) {
            handler.removeMessages(555819301);
        }

        if (adapter != null) {
            adapter.pauseLoaders();
        }
    }

    /**
     * Counterpart of onPause: re-attaches the handler and registers the callback with the core
     * each time the fragment resumes.
     */
    @Override
    public void onResume() {
        super.onResume();

        clientCallback.registHandler(handler);
        jucore.registInstCallback(clientCallback);
        // Lists and receivers are set up once; friendListView must already be bound by
        // onActivityCreated.
        if (firstResume) {
            loadFriendLists();
            firstResume = false;
        }
        // Runs on every resume, so a profile edit that could not be sent while offline is retried
        // on a later resume.
        submitProfileUpdate();
        if (adapter != null) {
            adapter.resumeLoaders();
        }

        // Opens the super-password prompt, with its close button enabled, on any resume where
        // PrivateNumberState asks for it.
        if (PrivateNumberState.shouldShowSuperPasswordAlert(getActivity())) {
            Intent intent = new Intent(getActivity(), SetSuperPasswordAlertActivity.class);
            intent.putExtra("showCloseBtn", true);
            startActivity(intent);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }

    public final void onViewsReady() {

    }

    /**
     * Sends the edited profile only when it is flagged as changed and getAddFriendState returns 1
     * (account ready and online); otherwise the flag stays set for a later try.
     */
    public final void submitProfileUpdate() {

        int addFriendState = getAddFriendState();
        if (profile.profileChanged && addFriendState == 1) {
            //update user profile
            long newCookie = CmdCookieAndTag.getIncCmdCookie();
            int newTag = CmdCookieAndTag.getIncCmdTag();
            Map<Long, Integer> cookieAndTag = appSession.getCookieTagMap();// 存放newCookie和newTag
            // The new cookie and tag pair is stored in the session's map before the update request
            // goes out with the same pair.
            cookieAndTag.put(newCookie, newTag);
            appSession.setCookieTagMap(cookieAndTag);
            UserProfileInfo info = profile.toUserProfileInfo();
            clientInstance.UpdateMyProfile(newCookie, newTag, info);

            // Also requests head-image removal with zero cookie and tag, then clears the flag so
            // the same edit is sent only once.
            clientInstance.DeleteMyHeadImg(0, 0);
            profile.profileChanged = false;
        }
    }

    /**
     * @return 1 can add friend
     * 2 can't add friend,because no network
     * 3 can't add friend
     */
    public final int getAddFriendState() {
        int state = 3;
        if (appSession.accountReady) {
            if (appSession.isOnline()) {
                state = 1; // can add friend
            } else if (!appSession.isOnline()) {
                // While offline, networkState values 1, 2 and 3 give state 2, and any other value
                // such as 0 keeps the default 3; an account that is not ready gives 3 whatever the
                // network.
                int currentSIMState = appSession.networkState;
                if (currentSIMState == 1 || currentSIMState == 3) {
                    state = 2; // no net work,fail to add friend
                } else if (currentSIMState == 2) {
                    state = 2;
                }
            }
        }
        return state;
    }

    /**
     * Caches the session, core and client singletons, creates the client callback for the current
     * activity and attaches the handler, then binds views; onResume later registers this callback
     * with the core.
     */
    public final void initClients() {
        appSession = AppSession.getInstance();
        jucore = Jucore.getInstance();
        clientInstance = jucore.getClientInstance();
        clientCallback = new MyClientInstCallback(getActivity());
        clientCallback.registHandler(handler);
        profile = appSession.getMyProfile();

        initViews();
    }

    /**
     * Takes both lists from the session and sorts each in place by its natural order before
     * building the adapter; a null list skips sorting and reaches the adapter as null.
     */
    public final void loadFriendLists() {
        //load friend list
        friendList = appSession.getFriendList();
        //load inviteFriend list
        this.inviteList = appSession.getInviteFriendList();
        if (friendList != null) {
            Collections.sort(friendList);
        }
        if (inviteList != null) {
            Collections.sort(inviteList);
        }
        adapter = new FriendListAdapter(getActivity(), friendList, inviteList, adapterClickListener);
        friendListView.setAdapter(adapter);

        // Receivers are registered once the adapter is in place; then the list is marked as
        // showing and PushNotifier.cancelAll clears pushed notifications.
        registerReceivers();
        AppSession.friendListShowing = true;
        PushNotifier.cancelAll(getActivity());
    }

    /**
     * Finds the list view, hands it the handler and adds the inflated header as the list's first
     * row; this header is why onItemClick skips position 0 and shifts friend rows by one.
     */
    public final void bindViews() {
        friendListView = getView().findViewById(R.id.friends_listView);

        friendListView.setContactHandler(handler);
        friendListView.setSelected(true);
        friendListView.setOnItemClickListener(this);

        headerView = getActivity().getLayoutInflater().inflate(R.layout.friend_fragment_headview_layout, null);
        friendListView.addHeaderView(headerView);

        myPhoneNumberLayout = headerView.findViewById(R.id.my_phone_number_relativelayout);
        myPhoneNumberLayout.setOnClickListener(this);

        addFriendLayout = headerView.findViewById(R.id.add_friend_relativelayout);
        addFriendLayout.setOnClickListener(this);

        inviteFriendLayout = headerView.findViewById(R.id.invite_friend_relativelayout);
        inviteFriendLayout.setOnClickListener(this);
    }

    public final void createLoadingDialog() {
        progressDialog = new LoadingDialog(getActivity());
    }

    /**
     * Shows the progress dialog only when it exists, is not already up and the activity is not
     * finishing, then runs inviteRunnable on a new thread and marks an invite as in progress.
     */
    public final void inviteFriend() {
        if (progressDialog != null && !progressDialog.isShowing() && !getActivity().isFinishing()) {
            progressDialog.show();
        }
        Thread thread = new Thread(inviteRunnable);
        thread.start();
        inviting = true;
    }

    /**
     * On the "GooglePlay" channel it opens the link from StoreLinkBuilder in a VIEW intent, doing
     * nothing if the link is empty; any other channel starts an AppUpdateTask bound to the
     * application context, which outlives this activity.
     */
    public final void openGooglePlay() {
        if ("GooglePlay".equals(AppUtil.getChannel(getActivity()))) {
            Intent intent = new Intent();
            intent.setAction("android.intent.action.VIEW");
            Uri uri;
            String url = new StoreLinkBuilder().buildUrl(getActivity(), AppUtil.getChannel(getActivity()));
            if (!StringUtils.isEmpty(url)) {
                uri = Uri.parse(url);
                intent.setData(uri);
                startActivity(intent);
            }
        } else {
            AppUpdateTask task = new AppUpdateTask(getActivity().getApplicationContext());
            task.start();
        }
    }

    /**
     * The single friendReceiver is registered under seven actions, each with its own filter, all
     * as not exported so broadcasts from other apps are not delivered; onDestroy undoes them with
     * one unregister call.
     */
    public final void registerReceivers() {
        IntentFilter friendFilter = new IntentFilter(BroadcastActions.ACTION_FRIEND_LIST_CHANGED);
        IntentFilter unreadMessageFilter = new IntentFilter(BroadcastActions.ACTION_UNREAD_MESSAGE);
        IntentFilter burnedMessageFilter = new IntentFilter(BroadcastActions.ACTION_BURNED_MESSAGE);
        IntentFilter unreadCallCountFilter = new IntentFilter(BroadcastActions.ACTION_UNREAD_CALL_COUNT);
        IntentFilter addInviteFriendCountFilter = new IntentFilter(BroadcastActions.ACTION_INVITE_FRIEND_COUNT);

        ContextCompat.registerReceiver(getActivity(), friendReceiver, addInviteFriendCountFilter, ContextCompat.RECEIVER_NOT_EXPORTED);
        ContextCompat.registerReceiver(getActivity(), friendReceiver, unreadCallCountFilter, ContextCompat.RECEIVER_NOT_EXPORTED);
        ContextCompat.registerReceiver(getActivity(), friendReceiver, unreadMessageFilter, ContextCompat.RECEIVER_NOT_EXPORTED);
        ContextCompat.registerReceiver(getActivity(), friendReceiver, burnedMessageFilter, ContextCompat.RECEIVER_NOT_EXPORTED);
        ContextCompat.registerReceiver(getActivity(), friendReceiver, friendFilter, ContextCompat.RECEIVER_NOT_EXPORTED);

        IntentFilter guideFilter = new IntentFilter("action_guide_page_friend_view_change");
        ContextCompat.registerReceiver(getActivity(), friendReceiver, guideFilter, ContextCompat.RECEIVER_NOT_EXPORTED);
        IntentFilter inviteFilter = new IntentFilter("action_get_invite_deviceid_result");
        ContextCompat.registerReceiver(getActivity(), friendReceiver, inviteFilter, ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    /**
     * Builds a name-input dialog: InputTextWatcher gets the field and the builder to react to
     * typing, UpdateProfileClickListener gets the field for the continue button, and auto-dismiss
     * is turned off on the builder.
     */
    public final void showNameEditDialog() {
        AlertDialogBuilder builder = new AlertDialogBuilder(getActivity());
        EditText editView = builder.getInputView();
        InputTextWatcher inputTextWatcher = new InputTextWatcher(this, editView, builder);
        editView.addTextChangedListener(inputTextWatcher);
        editView.requestFocus();

        builder.setAutoDismiss(false);
        builder.setTitle(R.string.friends_your_name_title);
        builder.setInputTitle(R.string.friends_your_name_title);
        builder.setMessage(R.string.friends_input_your_name);
        builder.setPositiveButton(R.string.activation_continue, new UpdateProfileClickListener(this, editView));
        builder.setNegativeButton(R.string.cancel, null);
        builder.showInput();
        builder.show();
    }

    /**
     * Sets the global KexinApp.debugFlag before showing the low-version warning; OK goes to
     * FragmentActionClickListener and cancel has no listener. Reached through onFirstNotify.
     */
    public final void showUpgradeWarning() {
        KexinApp.debugFlag = true;
        AlertDialogBuilder builder = new AlertDialogBuilder(getActivity());
        builder.setTitle(R.string.warning);
        builder.setMessage(R.string.appversion_toolow);
        builder.setPositiveButton(R.string.ok, new FragmentActionClickListener(this));
        builder.setNegativeButton(R.string.cancel, null);
        builder.show();
    }

    public final void initViews() {
        bindViews();
    }

    /**
     * Same message as showUpgradeWarning but without touching the debug flag; OK goes to
     * FragmentRetryClickListener and cancel to NoOpClickListener. Reached through onSecondNotify.
     */
    public final void showVersionTooLowDialog() {
        AlertDialogBuilder builder = new AlertDialogBuilder(getActivity());
        builder.setTitle(R.string.warning);
        builder.setMessage(R.string.appversion_toolow);
        builder.setPositiveButton(R.string.ok, new FragmentRetryClickListener(this));
        builder.setNegativeButton(R.string.cancel, new NoOpClickListener(this));
        builder.show();
    }

    /**
     * Re-reads only the friend list from the session; the invite list keeps whatever the field
     * holds, from loadFriendLists or setInviteList, and is re-sorted before both go into the
     * existing adapter with false as the third argument.
     */
    public final void refreshFriendList() {
        //update friend list
        friendList = appSession.getFriendList();
        if (friendList != null) {
            Collections.sort(friendList);
        }
        if (inviteList != null) {
            Collections.sort(inviteList);
        }
        Logger.info(logTag, "Friend num:" + friendList.size() + " inviteFriend num:" + inviteList.size());
        adapter.updateFriends(friendList, inviteList, false);
        adapter.notifyDataSetChanged();
    }


    /**
     * Turns the invite for kID into a friend: removes it from the session invite list, adds it to
     * the session friend list, passes it to the client's AddToFriendList, sends an acceptance
     * message to the inviter and drops the user from the hidden-friend store. An unknown kID
     * returns at once with nothing changed.
     */
    public final void acceptInviteFriend(long kID) {
        InviteFriendList inviteFriendList = AppSession.getInstance().getInviteFriendList();
        Friend inviteFriend = inviteFriendList.findByKid(kID);
        if (inviteFriend == null) {
            return;
        }
        inviteFriendList.removeFriend(inviteFriend, getActivity());

        UserInfo profile = AppSession.getInstance().getMyProfile();

        // The invite flag is cleared before the friend-list update and add, so the entry is stored
        // as a regular friend.
        inviteFriend.isInviteFriend = false;
        AppSession.getInstance().getFriendList().update(inviteFriend);
        AppSession.getInstance().getFriendList().addFriend(inviteFriend, getActivity());

        UserItem u = new UserItem();
        u.displayName = inviteFriend.getName();
        u.userId = inviteFriend.userId;
        u.publicUserID = inviteFriend.kID;
        Vector<UserItem> vecUserItem = new Vector<>();
        vecUserItem.add(u);
        Jucore.getInstance().getClientInstance().AddToFriendList(0, 0, vecUserItem);

        String pub_userid = String.valueOf(profile.publicId);
        String name = profile.displayName;
        String logicUser = String.valueOf(profile.userId);
        String nickName = profile.nickName;
        String devId = profile.deviceId;
        MessageMetaBuilder meta = new MessageMetaBuilder();
        meta.setAccepted(true);

        meta.setPublicUserId(pub_userid);
        meta.setDeviceId(devId);
        meta.setName(name);
        meta.setLogicUserId(logicUser);
        meta.setName(nickName);
        meta.setListType("1_3_1");
        meta.setChatType("1_4_1");
        meta.setActionType("1_5_1");
        meta.setStatus(0);

        DtMessage msg = new DtMessage();
        msg.enumMsgType = AutoInviteSender.MSG_TYPE;
        msg.msgSubType = AutoInviteSender.SUBTYPE_ACCEPTED;  // 好友邀请回复
        msg.msgContentLen = 0;
        msg.pUTF8_Content = null;
        // The meta text gets a trailing NUL before encoding, and msgMetaLen counts that byte; the
        // message carries no content, hence the zero length and null content.
        msg.pUTF8_Meta = (meta.build() + "\0").getBytes();
        msg.msgMetaLen = msg.pUTF8_Meta.length;
        msg.msgId = Jucore.getInstance().getMessageInstance().AllocMessageID();
        Jucore.getInstance().getMessageInstance().SendMsgToUser(inviteFriend.userId, msg, 768, true);

        // Hidden-friend entries are looked up for the current user, and the accepted user is
        // removed only when found among them.
        List<Friend> friends = FriendStore.queryHiddenFriends(AppSession.getInstance().getUserId(), this.getActivity());
        Friend hiddenFriend = Friend.getMatchedFriendByUserId(friends, inviteFriend.userId);
        if (hiddenFriend != null) {
            FriendStore.removeHiddenFriend(inviteFriend.userId, this.getActivity());
        }
    }

    /**
     * Refuses the invite for kID: removes it locally and sends the inviter a refusal built from
     * the same profile fields as acceptInviteFriend, but with this device's id from
     * DeviceIdProvider and a different action type. An unknown kID returns with no change.
     */
    public final void deleteInviteFriend(long kID) {
        InviteFriendList inviteFriendList = AppSession.getInstance().getInviteFriendList();
        Friend inviteFriend = inviteFriendList.findByKid(kID);
        if (inviteFriend == null) {
            return;
        }
        inviteFriendList.removeFriend(inviteFriend, getActivity());
        UserInfo profile = AppSession.getInstance().getMyProfile();

        DeviceIdProvider provider = new DeviceIdProvider();
        String deviceID = provider.getDeviceId();

        String userID = String.valueOf(profile.publicId);
        MessageMetaBuilder metaInfo = new MessageMetaBuilder();
        metaInfo.setPublicUserId(userID);
        metaInfo.setName(profile.displayName);
        metaInfo.setLogicUserId(String.valueOf(profile.userId));
        metaInfo.setName(profile.nickName);
        metaInfo.setLocalDeviceId(deviceID);
        metaInfo.setListType("1_3_1");
        metaInfo.setChatType("1_4_1");
        metaInfo.setActionType("1_5_2");
        metaInfo.setStatus(0);
        DtMessage inviteFriendMsg = new DtMessage();
        inviteFriendMsg.enumMsgType = AutoInviteSender.MSG_TYPE;
        inviteFriendMsg.msgSubType = AutoInviteSender.SUBTYPE_REFUSED;
        inviteFriendMsg.pUTF8_Meta = (metaInfo.build() + "\0").getBytes();
        inviteFriendMsg.msgMetaLen = inviteFriendMsg.pUTF8_Meta.length;
        inviteFriendMsg.msgId = Jucore.getInstance().getMessageInstance().AllocMessageID();

        // This is the action FriendActionReceiver answers with a red-dot refresh; it is broadcast
        // before the refusal message is sent.
        BroadcastActions.send(BroadcastActions.ACTION_UNREAD_CALL_COUNT, getActivity());
        Jucore.getInstance().getMessageInstance().SendMsgToUser(inviteFriend.userId, inviteFriendMsg, 768);
    }

    /**
     * Shows a dialog for codes 0, 1, 2 and -4, where code 2 adds a report button with no listener;
     * any other code shows nothing.
     */
    public void showNetworkError(int code, Bundle bundle) {
        AlertDialogBuilder builder = null;
        switch (code) {
            case 0:
                builder = new AlertDialogBuilder(getActivity());
                builder.setTitle(R.string.net_error_title);
                builder.setMessage(R.string.net_error);
                builder.setSingleButton(R.string.ok, null);
                builder.show();

                break;
            case 1:
                builder = new AlertDialogBuilder(getActivity());
                builder.setTitle(R.string.net_error_title2);
                builder.setMessage(R.string.net_error2);
                builder.setSingleButton(R.string.ok, null);
                builder.show();

                break;
            case 2:
                builder = new AlertDialogBuilder(getActivity());
                builder.setTitle(R.string.net_error_title2);
                builder.setMessage(R.string.net_error3);
                builder.setNegativeButton(R.string.ok, null);
                builder.setPositiveButton(R.string.report, null);
                builder.show();

                break;
            case -4:
                builder = new AlertDialogBuilder(getActivity());
                builder.setTitle(R.string.net_error_title);
                builder.setMessage(R.string.net_error2);
                builder.setSingleButton(R.string.ok, null);
                builder.show();

                break;
            default:
                break;
        }
    }

    /**
     * Offline calls stop at the -4 dialog. Otherwise it marks the shared call state as in a call,
     * logs the event, clears the friend's new mark in the stored call log and in memory,
     * broadcasts the unread-count change and starts the call with the friend's display name.
     */
    public final void callFriend(Friend friend) {
        if (!appSession.isOnline()) {
            showNetworkError(-4, null);
            return;
        }
        KexinData.getInstance().getCallState().inCall = true;

        if (appSession.isOnline()) {
            // GA 统计事件
            EventTracker.sendEvent(getActivity(), "phone_ga", "Friends", "make_call", null);
            if (friend.isNew == 1) {
                CallLogHelper.clearNewFlag(friend.kID, getActivity());
                friend.isNew = 0;
                BroadcastActions.send(BroadcastActions.ACTION_UNREAD_CALL_COUNT, getActivity());
            }
            CallLauncher.startCall(getActivity(), friend, friend.getName());

        } else {
            AlertDialogBuilder builder = new AlertDialogBuilder(getActivity());
            builder.setTitle(R.string.net_error_title);
            builder.setMessage(R.string.net_error2);
            builder.setSingleButton(R.string.ok, null);
            builder.show();
        }
    }


    /**
     * Clears the new mark the same way callFriend does, then opens FriendDetailsActivity with only
     * the friend's user id; a null friend opens nothing.
     */
    public final void showFriendDetails(Friend friend) {
        Intent intent = new Intent(getActivity(), FriendDetailsActivity.class);
        if (friend != null) {
            if (friend.isNew == 1) {
                CallLogHelper.clearNewFlag(friend.kID, getActivity());
                friend.isNew = 0;
                BroadcastActions.send(BroadcastActions.ACTION_UNREAD_CALL_COUNT, getActivity());
            }
            intent.putExtra("friendUserId", friend.userId);
            startActivity(intent);
        }
    }

    /**
     * Handles pending auto-add work kept in static AppSession fields. A bulk request
     * (autoAddPending) comes first: its flag is cleared before the thread starts, so a repeat call
     * does not start a second thread. Otherwise a single pending key is processed once and then
     * cleared.
     */
    public final void autoAddFriends() {
        Logger.debug("AutoAddFriend", "autoAddFriends()");

        if (true == AppSession.autoAddPending) {
            AppSession.autoAddPending = false;
            Thread thread = new AutoAddThread(this);
            thread.start();
            Logger.debug("AutoAddFriend", "auto add friends");
        } else {
            if (AppSession.pendingAddKey != null) {
                // add friend
                String mutualKey = AppSession.pendingMutualKey;

                // An empty or "0" mutual key means a plain user search with the pending key and
                // search type 3; otherwise the stored auto-add parameters are used.
                if (StringUtils.isEmpty(mutualKey)
                        || mutualKey.equals("0")) {
                    jucore.getClientInstance().SearchUser(CmdCookieAndTag.getIncCmdCookie(), CmdCookieAndTag.getIncCmdTag(),
                            3, AppSession.pendingAddKey);
                } else {
                    AutoAddParams params = new AutoAddParams();
                    HashMap<String, String> map = AppSession.getInstance().getAutoAddParams();
                    String pUserID = map.get("userID");
                    String pKexinID = map.get("kexinID");
                    String pInviteID = map.get("inviteID");
                    String pCircleID = map.get("circleID");
                    String pRelationPwID = map.get("pwID");
                    // Missing map entries become 0, and a missing pwID becomes -1; a present but
                    // non-numeric value throws NumberFormatException, leaving pendingAddKey set.
                    // Example: a map holding only userID "42" gives userId 42, kId 0, inviteId 0,
                    // circleId 0 and pwId -1.
                    params.userId = (pUserID != null) ? Long.parseLong(pUserID) : 0;
                    params.kId = pKexinID != null ? Long.parseLong(pKexinID) : 0;
                    params.inviteId = pInviteID != null ? Long.parseLong(pInviteID) : 0;
                    params.circleId = pCircleID != null ? Long.parseLong(pCircleID) : 0;
                    params.pwId = pRelationPwID != null ? Integer.parseInt(pRelationPwID) : -1;

                    // Only a user not yet in the call-log store gets a placeholder Friend with an
                    // empty nickname, an auto-add and an auto invite; AutoAddExecutor runs in both
                    // cases.
                    boolean existed = CallLogHelper.queryFriend(params.userId, getActivity()) != null;
                    if (!existed) {
                        Friend friend = new Friend();
                        friend.nickName = "";
                        friend.userId = params.userId;
                        friend.kID = params.kId;
                        AutoAddFriendActivity.autoAddFriend(friend, getActivity());
                        Logger.debug("AutoAddFriend", "nickName is null------szp");

                        AutoInviteSender.send(params.userId, params.inviteId, getActivity());
                    }
                    AutoAddExecutor.execute(params, getActivity());
                }
                // Cleared after either branch, so the same key is not processed again on the next
                // call.
                AppSession.pendingAddKey = null;
                Logger.debug("AutoAddFriend", "auto add a friend");
            }
        }
    }

    public final void g() {}

    /**
     * These initializers run before the constructor body and capture this fragment; the click
     * listener goes to each adapter built in loadFriendLists, the receiver is registered in
     * registerReceivers, and inviteFriend runs the runnable.
     */
    public View.OnClickListener adapterClickListener = new FriendListClickListener(this);
    public BroadcastReceiver friendReceiver = new FriendBroadcastReceiver(this);
    public Runnable inviteRunnable = new SmsInviteRunnable(this);
}
