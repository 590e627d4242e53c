/*
 * Shows the signed-in user's chat conversations on the main screen and sends taps, long presses
 * and menu rows to the screens for chatting, composing, photos, search and calls. On each resume
 * it loads conversations from MessageSender, inserts a notification placeholder entry when
 * NotificationStore has one, and hands the list, unread counts and a message cache to ChatAdapter.
 * A Handler that holds the fragment softly carries later work: message 1 reloads the list, the
 * connection messages redraw the connecting banner, and message 6 lets openCamera work again after
 * a chat view returns. onActivityCreated must bind views and the Jucore client before onResume
 * uses them, and onStart/onStop pair the core service bind and unbind.
 */
package app.chat.messages;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import java.io.Serializable;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import app.analytics.Analytics;
import app.analytics.EventTracker;
import app.chat.adapter.ChatAdapter;
import client.app.core.ui.chat.share.ShareItem;
import app.chat.group.GroupRemover;
import app.model.privatemsg.PrivateMsgUtil;
import app.chat.placeholder.PlaceholderBuilder;
import app.chat.placeholder.PlaceholderInfo;
import app.chat.preload.ChatPreloader;
import core.base.app.ui.chat.message.ChatMessageHelper;
import app.chat.util.PhotoSelector;
import app.chat.util.TimeFormatter;
import app.im.core.ui.dialog.AlertDialogBuilder;
import app.main.core.ui.common.BaseFragment;
import app.main.core.model.AccountManager;
import app.model.AppSession;
import app.main.core.data.chat.ChatListItem;
import app.core.chat.ChatMessageList;
import ws.cysano.im.model.friends.Friend;
import app.main.core.model.guide.PrivateNumberGuide;
import app.main.core.model.privatenumber.ActionNames;
import app.main.core.model.privatenumber.PrivateNumberState;
import app.model.phone.country.CountryCodeChecker;
import app.main.core.model.user.UserInfo;
import core.app.lib.model.account.MessageManager;
import app.telvivex.db.AlbumDao;
import app.telvivex.db.ChatDao;
import app.telvivex.db.MessageSender;
import app.telvivex.db.NotificationStore;
import app.telvivex.db.PreferenceHelper;
import app.guide.GuideController;
import app.broadcast.BroadcastActions;
import app.runtime.LockoutState;
import app.util.AppUtil;
import app.util.Logger;
import ws.cysano.cmn.R;
import ws.cysano.im.JucoreAdp.CbImplement.MyClientInstCallback;
import ws.cysano.im.JucoreAdp.ClientInst.IClientInstance;
import ws.cysano.im.JucoreAdp.Jucore;
import ws.cysano.im.model.albums.AlbumData;
import ws.cysano.im.model.messages.ChatGroup;
import ws.cysano.im.model.messages.ChatGroupMessage;
import ws.cysano.im.telvivex.bean.PhoneBean;
import ws.cysano.im.service.CMCoreService;
import ws.cysano.im.ui.MainActivity;
import ws.cysano.im.ui.albums.ReceivedActivity;
import ws.cysano.im.ui.chat.nativechat.ChatActivitySearchActivity;
import ws.cysano.im.ui.chat.nativechat.ChatListViewActivity;
import ws.cysano.im.ui.chat.secretary.SecretaryListViewActivity;
import ws.cysano.im.ui.friends.SearchFriendActivity;
import ws.cysano.im.ui.friends.MsgChooseFriendActivity;
import ws.cysano.im.ui.guide_page.GuidePageFriendRequestActivity;
import ws.cysano.im.ui.guide_page_new.GuidePageChooseContactsActivity;
import ws.cysano.im.ui.login_registe.SetupActivity;
import ws.cysano.im.ui.my_account.SetSuperPasswordAlertActivity;
import ws.cysano.im.ui.telvivex.PrivateCallActivity;
import ws.cysano.im.ui.view.StretchListView;

/**
 * Serves as the click listener for its own buttons and for every row of the menu popup, so onClick
 * tells them apart by view id.
 */
public class ChatFragment extends BaseFragment implements View.OnClickListener {
   /**
    * Created with the fragment so the list view, adapter and client callback all post to one
    * queue; it drops messages once the fragment is being removed or has no activity.
    */
   public Handler handler = new SoftFragmentHandler(this);
   public BroadcastReceiver receiver;
   public AppSession accountManager;
   public MainActivity activity;
   public RelativeLayout contentLayout, outerLayout, emptyContentLayout;
   public TextView timeText, countText, messageText;
   public LinearLayout writeButtonLayout;
   public RelativeLayout itemLayout, guideLayout, emptyLayout;
   public RelativeLayout chatButtonLayout;
   public StretchListView listView;
   public PopupWindow menuPopup;
   public GuideController guideController;
   public ViewStub guideStub, emptyStub;
   public Button firstInfoButton;

   public List<ChatListItem> conversations;
   public ChatAdapter adapter;
   /**
    * Filled by handler message 3 with the adapter's current selection; it stays null until the
    * first selection change arrives.
    */
   public ConcurrentHashMap<Integer, ChatListItem> pendingUnread = null;
   public IClientInstance clientInstance;
   public Jucore jucore;
   /**
    * Photo handed out by PhotoSelector.takePhoto; its path survives recreation through
    * onSaveInstanceState and onCreate, and onActivityResult sends it only when it is not null.
    */
   public ShareItem pendingPhoto = null;
   /**
    * Created in bindViews; after sendPhotoToFriends it holds just the captured photo, which goes
    * to the friend chooser and later to the chat view opened for request 9.
    */
   public ArrayList<AlbumData> selectedAlbums;

   /**
    * Unread count per group id from MessageSender; key -1 holds the notification placeholder's
    * count, written by updateUnreadBadge and read by showFirstMessage.
    */
   public HashMap<Long, Integer> unreadCounts;
   public View gridView;
   public UserInfo contactSettings;
   /**
    * Display sides in pixels, set in bindViews and on every configuration change;
    * sendPhotoToFriends passes them to PhotoSelector.savePhoto.
    */
   public int shortSide = 0;
   public int longSide = 0;
   public RelativeLayout connectingLayout;
   public ProgressBar connectingBar;
   public TextView connectingTitle;
   public AlertDialogBuilder netErrorDialog;
   public boolean synced;
   public int userId = 0;

   public MyClientInstCallback clientCallback;
   public Intent serviceIntent;
   public ServiceConnection serviceConnection;
   public CMCoreService.LocalBinder serviceBinder;

   public long lastMessageId;

   public AlertDialog longClickDialog;

   /**
    * When set, handler message 1 rebuilds the list from MessageSender.searchConversations with
    * searchKeyword instead of the full and recent conversation lists.
    */
   public boolean loading = false;
   /**
    * Gates openCamera: cleared when a chat view returns RESULT_OK and set again by handler message
    * 6 posted 2000 ms later, so no photo can be started in that window.
    */
   public boolean allowSync = true;
   /**
    * Read by handler message 1, where true also clears the selection and sends the unread and
    * badge broadcasts, and by refreshLayoutState for the grid view; several paths reset it to
    * false.
    */
   public boolean needsRefresh = false;
   /**
    * True until refreshLayoutState first sees at least one conversation, which then stores
    * CHAT_GUIDE_SHOWN so switchContentView stops offering the guide.
    */
   public boolean firstSync = true;
   public String searchKeyword;

   /**
    * Message manager of the signed-in account, fetched on each resume; its id keys the message
    * cache and session state. Null makes refreshOnResume close the activity and makes message 1
    * skip the full reload.
    */
   public MessageManager currentSession;
   public RelativeLayout noFriendLayout;
   public RelativeLayout firstInfoLayout;

   /**
    * The argument bundle stays empty; the fragment reads its data from AppSession and the database
    * during the lifecycle instead.
    */
   public static ChatFragment newInstance() {
      Bundle args = new Bundle();
      ChatFragment fragment = new ChatFragment();
      fragment.setArguments(args);
      return fragment;
   }

   /**
    * The receiver is built here, before any view exists, so registerReceivers can register it in
    * onActivityCreated and onDestroy can unregister the same object.
    */
   public ChatFragment() {
      receiver = new ChatFragmentReceiver(this);
      synced = false;
   }

   public final void registerReceivers() {
      IntentFilter filter = new IntentFilter();
      // One filter carries every action, so the single ChatFragmentReceiver has to tell the
      // broadcasts apart by their action string.
      for (String action : new String[] {BroadcastActions.UPDATE_SECRETARY, "action_update_secretary",
            BroadcastActions.UPDATE_FRIENDS_DATA, BroadcastActions.ACTION_DEACTIVATED, BroadcastActions.CIRCLE_UPDATE,
            BroadcastActions.GROUP_DELETED, BroadcastActions.GUIDE_MODE, "action_guide_page_chat_view_change",
            ActionNames.COMPOSE_MESSAGE}) {
         filter.addAction(action);
      }
      // Registered as not exported, so only broadcasts from this app reach it; onDestroy
      // unregisters it from the activity.
      ContextCompat.registerReceiver(getActivity(), receiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
   }

   public final void initService() {
      serviceIntent = new Intent(getActivity(), CMCoreService.class);
      String classname = "MessagesActivityClass";
      // The data Uri and action make this intent differ, under Intent.filterEquals, from other
      // binding intents for CMCoreService, so the service treats it as a separate binding.
      Uri data = Uri.parse(classname);
      serviceIntent.setData(data);
      serviceIntent.setAction("ws.cysano.im.JUCORESERVICE");
      // Built on every onStart together with the intent, so bindCoreService pairs them and
      // unbindCoreService in onStop releases this same connection.
      serviceConnection = new ChatFragmentServiceConnection(this);
   }

   public final void sendPhotoToFriends() {
      // Saves the captured photo scaled against the screen sides; the returned flag is only logged
      // and the steps below run for either result.
      boolean isPhotoValid = PhotoSelector.savePhoto(getActivity(), longSide, shortSide,
            userId, pendingPhoto, false);
      Logger.info("ChatFragment", "Taking photo,"
            + "then save photo isValid = " + isPhotoValid);
      AlbumData data = new AlbumData();
      data.filePath = pendingPhoto.photoPath;
      data.category = 0;
      data.mediaType = 0;
      data.status = 0;
      data.ownerId = userId;
      // Cleared first so the list sent to the chooser, and after result 9 to the chat view, holds
      // only this photo.
      selectedAlbums.clear();
      selectedAlbums.add(data);

      // Reuses the id of the user's existing album row, when there is one, before the record is
      // saved.
      fillAlbumData(data);
      // With no friends there is nobody to pick, so a warning dialog takes the place of the
      // chooser.
      if (AppSession.getInstance().getFriendList().size() > 0) {
         Intent intent = new Intent(getActivity(),
               MsgChooseFriendActivity.class);
         intent.putExtra("from", "ChatActivity");
         intent.putParcelableArrayListExtra("datas", selectedAlbums);
         // Request code 9 brings the chosen friend back to onActivityResult, which then opens the
         // chat view with the photo.
         startActivityForResult(intent, 9);
      } else {
         AlertDialogBuilder dialog = new AlertDialogBuilder(getActivity());
         dialog.setTitle(R.string.warning);
         dialog.setMessage(R.string.any_cysano_friends_photos);
         dialog.setSingleButton(R.string.ok,
               new NoFriendsOkListener(this));
         dialog.show();
      }
   }

   /**
    * Only builds the dialog; showDisconnectedDialog shows it, dismissDialog hides it, and the
    * instance is reused after the first build.
    */
   public final void showNetworkErrorDialog() {
      netErrorDialog = new AlertDialogBuilder(getActivity());
      netErrorDialog.setTitle(R.string.net_error_title);
      netErrorDialog.setMessage(R.string.friends_disconnected);
      netErrorDialog.setSingleButton(R.string.ok, null);
   }

   /**
    * Chooses what the list area shows from the conversation count. Exactly one conversation gives
    * the content view with the top row filled when its last message has type 50, otherwise the
    * non-first layout; zero gives the empty view; two or more, or a null list, give the non-first
    * layout.
    */
   public final void refreshLayoutState() {

      if (conversations != null && conversations.size() == 1) {
         switchContentView(false);

         contentLayout.setVisibility(View.VISIBLE);
         emptyContentLayout.setVisibility(View.GONE);
         needsRefresh = false;

         int type = conversations.get(0).lastMessage.messageType;
         if (50 == type) {
            showFirstMessage();
         } else {
            contentLayout.setVisibility(View.GONE);
            emptyContentLayout.setVisibility(View.VISIBLE);
         }

      } else if (conversations != null && conversations.size() == 0) {
         needsRefresh = false;
         showEmptyView();
      } else {
         switchContentView(false);
         contentLayout.setVisibility(View.GONE);
         emptyContentLayout.setVisibility(View.VISIBLE);
      }

      // needsRefresh was set false in the one and zero branches but kept its value in the last
      // one, so with two or more conversations the grid view shows only when no refresh is
      // pending.
      if (!needsRefresh) {
         gridView.setVisibility(View.VISIBLE);
      }

      // Once any conversation exists the guide preference is stored; firstSync limits the write to
      // once per fragment instance.
      if (null != conversations && conversations.size() >= 1) {
         if (firstSync) {
            String setting = ActionNames.CHAT_GUIDE_SHOWN;
            PreferenceHelper.putBoolean(setting, true, getActivity());
            firstSync = false;
         }
      }

   }

   /**
    * Calls hasTelviVex only when there is no active number; its return value is not used here.
    */
   public final void ensureTelviVex() {
      if (!PrivateNumberState.hasActiveNumber()) {
         PrivateNumberState.hasTelviVex();
      }
   }

   /**
    * Caches the user id and user info before loading, since sendPhotoToFriends and refreshOnResume
    * read them; the item listeners are set again on every resume.
    */
   public final void setupListView() {
      userId = (int) accountManager.getUserId();
      contactSettings = accountManager.getUserInfo();

      loadConversationList();

      listView.setOnItemClickListener(new ChatItemClickHandler(this));
      listView.setOnItemLongClickListener(new ChatItemLongClickListener(this));
   }

   public final void showEmptyView() {
      switchContentView(true);
   }

   /**
    * Must run before registerInstCallback, which uses jucore and clientCallback; onActivityCreated
    * calls it before the first onResume.
    */
   public final void initJucore() {
      jucore = Jucore.getInstance();
      clientInstance = jucore.getClientInstance();
      clientCallback = new MyClientInstCallback(getActivity());
   }

   /**
    * A ViewStub can inflate only once, so the inflated layout is kept and later calls only make it
    * visible again.
    */
   public final void showEmptyPlaceholder() {
      if (emptyLayout == null) {
         emptyStub = (ViewStub) getView().findViewById(
               R.id.message_empty_stub);
         emptyLayout = (RelativeLayout) emptyStub.inflate();
      } else {

         if (emptyLayout.getVisibility() != View.VISIBLE) {
            emptyLayout.setVisibility(View.VISIBLE);
         }

      }
   }

   /**
    * Binds the top row used for a single conversation; clicks on the row and on the info button
    * both reach onClick.
    */
   public final void bindFirstInfoViews() {

      View rootView = getView();

      timeText = (TextView) rootView
            .findViewById(R.id.messages_item_time_textView);
      countText = (TextView) rootView
            .findViewById(R.id.messages_item_count_textView);
      messageText = (TextView) rootView
            .findViewById(R.id.messages_item_message_textView);
      itemLayout = (RelativeLayout) rootView
            .findViewById(R.id.message_item_layout);
      itemLayout.setOnClickListener(this);

      firstInfoButton = (Button) rootView
            .findViewById(R.id.msg_first_info_4_button);
      firstInfoButton.setOnClickListener(this);
   }

   /**
    * Needs the root view from onCreateView and must finish before any resume, because
    * refreshLayoutState, registerInstCallback and onClick use these fields.
    */
   public void bindViews() {
      View rootView = getView();

      chatButtonLayout = (RelativeLayout) rootView
            .findViewById(R.id.chat_list_entry_chat_btn);
      chatButtonLayout.setOnClickListener(this);
      writeButtonLayout = (LinearLayout) rootView
            .findViewById(R.id.messages_write_btn_linearlayout);
      writeButtonLayout.setOnClickListener(this);
      contentLayout = (RelativeLayout) rootView
            .findViewById(R.id.messages_first_relativelayout);
      emptyContentLayout = (RelativeLayout) rootView
            .findViewById(R.id.messages_nofirst_relativelayout);
      listView = (StretchListView) rootView
            .findViewById(R.id.messages_listview);
      listView.setContactHandler(this.handler);

      // The grid view comes from AppSession rather than this layout; refreshLayoutState decides
      // when it is shown.
      gridView = accountManager.getGridView();

      bindFirstInfoViews();

      updateScreenSize();

      selectedAlbums = new ArrayList<>();
      connectingLayout = (RelativeLayout) rootView
            .findViewById(R.id.top_layout_connecting);
      connectingTitle = (TextView) rootView
            .findViewById(R.id.connectting_title_tv);
      connectingBar = (ProgressBar) rootView.findViewById(R.id.connecting_bar);

      firstInfoLayout = (RelativeLayout) rootView
            .findViewById(R.id.msg_first_info_relativelayout);
      outerLayout = (RelativeLayout) rootView
            .findViewById(R.id.messages_outter_layout);

      // Kept uninflated until switchContentView first shows the guide.
      guideStub = (ViewStub) rootView.findViewById(R.id.messages_guide_stub);
   }

   /**
    * Builds the list in order: conversations, then recent conversations appended, then the
    * placeholder inserted and the list sorted. The first call creates the adapter; later calls
    * keep it and swap its data, reattaching it if the list view has none. Handler message 1
    * repeats these loading steps.
    */
   public final void loadConversationList() {
      conversations = MessageSender
            .getConversations(getActivity().getApplicationContext());

      List<ChatListItem> recentList =
            MessageSender.getRecentConversations(getActivity().getApplicationContext());
      conversations.addAll(recentList);

      // Loaded before addPlaceholderConversation, because updateUnreadBadge writes the -1 entry
      // into this map only when it is not null.
      unreadCounts = MessageSender.getUnreadCounts(getActivity());

      addPlaceholderConversation();

      ChatMessageList cache = new ChatMessageList();
      // Relies on currentSession, which refreshOnResume sets before calling setupListView.
      cache.load(getActivity(), currentSession.id);
      if (adapter == null) {
         adapter = new ChatAdapter(getActivity(), unreadCounts, cache,
               currentSession.id, handler, this.conversations);
         listView.setAdapter(adapter);
         listView.setDivider(null);
      } else {
         if (listView.getAdapter() == null) {
            listView.setAdapter(adapter);
         }
         adapter.setData(unreadCounts, cache, conversations);
         adapter.notifyDataSetChanged();
      }
   }

   /**
    * Runs the resume steps in order: fetch the session, hook the client callback, reload the list,
    * set the session state, then lay out. Layout must follow the reload because refreshLayoutState
    * reads conversations.
    */
   public final void refreshOnResume() {
      currentSession = accountManager.getMessageManager();

      if (null == currentSession) {
         // Without a message manager there is no account to show, so the host activity is closed
         // and nothing else runs.
         getActivity().finish();
         return;
      }

      registerInstCallback();
      this.setupListView();
      ensureTelviVex();
      this.setConnectionState(MessageSender.getSessionState(
            currentSession.id, getActivity()));
      refreshLayoutState();
      // Restricted users get a write button that ignores clicks, so the menu popup can't be
      // opened.
      if (contactSettings.isRestricted(getActivity())) {
         disableWriteButton();
      }

      if (null != adapter) {
         adapter.resume();
      }

      // noFriendLayout is only ever hidden here, and only when it exists and PrivateNumberState
      // says it should not show.
      if (!PrivateNumberState.shouldShowNoFriendLayout(getActivity())) {
         if (null != noFriendLayout) {
            noFriendLayout.setVisibility(View.GONE);
         }
      }

   }

   /**
    * Looks up the owner's album rows and, when one exists, copies the first column of the first
    * row into data.id before AlbumDao.save stores the record.
    */
   public final void fillAlbumData(AlbumData data) {
      Cursor cursor = AlbumDao.query("1", String.valueOf(data.ownerId),
            getActivity());
      if (cursor != null) {
         if (cursor.moveToFirst()) {
            int id = cursor.getInt(0);
            data.id = id;
         }
         cursor.close();
      }
      AlbumDao.save(data, getActivity());
   }

   /**
    * Starts a new plain thread per call so the read work in MessageReadRunnable stays off the UI
    * thread; nothing waits for it.
    */
   public final void saveMessagesAsync(List<ChatGroupMessage> messages) {
      Thread task = new Thread(new MessageReadRunnable(this, messages));
      task.start();
   }

   /**
    * Packs the group fields the chat view reads into a bundle; request code 1 lets
    * onActivityResult hold off the camera briefly when the chat returns RESULT_OK.
    */
   public final void openChatView(ChatGroup chatGroup, boolean reset, long messageId) {
      Intent intent = new Intent(getActivity(), ChatListViewActivity.class);
      Bundle bundle = new Bundle();
      bundle.putInt("chatGroupId", chatGroup.id);
      bundle.putString("groupId", chatGroup.groupId);
      bundle.putBoolean("from", true);
      bundle.putString("groupName", chatGroup.groupName);
      bundle.putInt("groupType", chatGroup.groupType);
      // A groupOwnerId that is not a number ends the method after logging, so no chat view opens
      // for that group.
      try {
         long owerId = Long.parseLong(chatGroup.groupOwnerId);
         bundle.putLong("groupOwnerId", owerId);
      } catch (NumberFormatException e) {
         Logger.info(ChatFragment.class.getSimpleName(),
               "NumberFormatException groupOwnerId = "
                     + chatGroup.groupOwnerId);
         return;
      }

      bundle.putInt("lastLockLevel", chatGroup.lastLockLevel);
      bundle.putInt("lastLockTime", chatGroup.lastLockTime);
      // Search context goes along only when reset is requested and the keyword is non-empty, with
      // messageId passed as searchCgmId.
      if (reset && null != searchKeyword && !"".equals(searchKeyword)) {
         bundle.putString("searchContent", searchKeyword);
         bundle.putLong("searchCgmId", messageId);
      }
      // Type 10 groups send the owner id as the user's own number and the adapter's contact name;
      // this second parse can't fail, since the same string parsed above.
      if (10 == chatGroup.groupType) {
         bundle.putLong("myVirtualNumber", Long.parseLong(chatGroup.groupOwnerId));

         bundle.putString("contactVirtualNumberName", adapter.getContactName(chatGroup.groupId));
         Analytics.track("message", "msg_click_phone_chat");
      } else {
         Analytics.track("message", "msg_click_friend_chat");
      }

      intent.putExtras(bundle);
      startActivityForResult(intent, 1);
   }

   public void onSyncStart() {
   }

   public void onSyncComplete() {
   }

   /**
    * A rotation swaps width and height, so the sides are recomputed for the next photo save.
    */
   public void onConfigurationChanged(Configuration newConfig) {
      super.onConfigurationChanged(newConfig);

      updateScreenSize();
   }

   @Override
   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      // Restores the photo that was pending when the fragment was recreated; origin and photo path
      // both point at the saved file.
      if (savedInstanceState != null && savedInstanceState.getString("photoPath") != null) {
         pendingPhoto = new ShareItem();
         pendingPhoto.originPath = pendingPhoto.photoPath = savedInstanceState.getString("photoPath");
      }
   }

   /** The photo the camera is taking is kept when the screen is made anew while the camera is in front. */
   @Override
   public void onSaveInstanceState(Bundle outState) {
      super.onSaveInstanceState(outState);
      if (pendingPhoto != null) {
         outState.putString("photoPath", pendingPhoto.photoPath);
      }
   }

   public View onCreateView(LayoutInflater inflater, ViewGroup container,
         Bundle savedInstanceState) {
      return inflater.inflate(R.layout.main_messages, container, false);
   }

   /**
    * Order matters: the session must exist before bindViews reads its grid view, and views and the
    * Jucore client must exist before onResume runs.
    */
   public void onActivityCreated(Bundle savedInstanceState) {
      super.onActivityCreated(savedInstanceState);
      accountManager = AppSession.getInstance(getActivity());
      bindViews();
      initJucore();
      registerReceivers();
      ChatPreloader.preload();
   }

   /**
    * Unregistering throws IllegalArgumentException when the receiver is not registered; that case
    * is ignored and receiver keeps its value. The adapter is released afterwards either way.
    */
   public void onDestroy() {
      super.onDestroy();
      if (receiver != null) {
         try {
            getActivity().unregisterReceiver(receiver);
            receiver = null;
         } catch (IllegalArgumentException e) {

         }

      }
      if (adapter != null) {
         adapter.release();
      }
   }

   @Override
   public void onPause() {
      super.onPause();
      if (null != adapter) {
         adapter.pause();
      }
   }

   @Override
   public void onResume() {
      super.onResume();

      refreshOnResume();
   }

   /**
    * Menu rows share cases with the matching standalone buttons, and each of those cases dismisses
    * the popup before acting.
    */
   public void onClick(View view) {
      switch (view.getId()) {
      case R.id.messages_write_btn_linearlayout:
         showMenuPopup();
         break;
      case R.id.messages_write_btn:
         // enter to ChooseFriendsActivity
         Intent intent = new Intent(getActivity(),
               MsgChooseFriendActivity.class);
         intent.putExtra("needMixGroupEntry", true);
         startActivity(intent);
         needsRefresh = false;

         Analytics.track("message", "msg_compose_btn");
         break;
      case R.id.message_item_layout:
         startActivity(new Intent(getActivity(), SecretaryListViewActivity.class));

         Analytics.track(
               "message", "msg_click_secretary_chat");
         break;
      case R.id.chat_btn_delete:
         deleteSelected();
         break;
      case R.id.friends_deactivated_activation_button:
         startActivation();
         break;
      case R.id.no_friend_add_btn:
         Intent intentAddFriend = new Intent(getActivity(),
               SearchFriendActivity.class);
         startActivity(intentAddFriend);

         break;
      case R.id.menu_line_1:
      case R.id.msg_first_info_4_button:
      case R.id.chat_list_entry_chat_btn:
         dismissMenuPopup();

         // Users with friends or the private-number feature go to the friend chooser when they
         // have an active or pending number, otherwise get a prompt to get one; other users go to
         // pending friend requests if any exist, else to contact choosing.
         if (PrivateNumberState.hasFriends()
               || PrivateNumberState.hasTelviVex()) {

            if (PrivateNumberState.hasActiveNumber()
                  || PrivateNumberState.hasPendingNumber()) {
               Intent intentSChooseFriends = new Intent(getActivity(),
                     MsgChooseFriendActivity.class);
               intentSChooseFriends.putExtra("needMixGroupEntry", true);
               startActivity(intentSChooseFriends);
            } else {
               AlertDialogBuilder dialog = new AlertDialogBuilder(
                     getActivity());
               dialog.setTitle(R.string.info);
               dialog.setMessage(R.string.key_get_new_number_tip);
               dialog.setRightButton(R.string.Key_6331_get_now,
                     new GetNewNumberListener(this));
               dialog.setLeftButton(R.string.cancel, null);
               dialog.show();
            }

         } else {
            ArrayList<Friend> requestList = PrivateNumberState
                  .getFriendRequests();

            if (requestList != null && requestList.size() > 0) {
               Intent i = new Intent(getActivity(),
                     GuidePageFriendRequestActivity.class);
               i.putExtra("showBackBtn", true);
               startActivity(i);
            } else {
               startActivity(new Intent(getActivity(), GuidePageChooseContactsActivity.class));
            }
         }
         needsRefresh = false;
         Analytics.track("message", "msg_compose_btn");
         break;
      case R.id.chat_activity_my_received_btn:
      case R.id.menu_line_3:
         dismissMenuPopup();
         // checkStorage guards both album entries; both open ReceivedActivity, with entry 1 for
         // the received buttons and entry 2 for the sent buttons.
         if (AppUtil.checkStorage(getActivity(), true)) {
            Intent received = new Intent();
            received.putExtra("entry", 1);
            received.setClass(getActivity(), ReceivedActivity.class);
            startActivity(received);
            Analytics.track("message", "msg_click_receive_photo");
         }
         break;
      case R.id.chat_activity_my_sent_btn:
      case R.id.menu_line_4:
         dismissMenuPopup();
         if (AppUtil.checkStorage(getActivity(), true)) {
            Intent sent = new Intent();
            sent.putExtra("entry", 2);
            sent.setClass(getActivity(), ReceivedActivity.class);
            startActivity(sent);
            Analytics.track("message", "msg_click_send_photo");
         }
         break;
      case R.id.menu_line_5:
      case R.id.messages_camera_btn:
         dismissMenuPopup();
         openCamera();
         Analytics.track("message", "msg_camera_btn");
         break;
      case R.id.menu_line_2:
      case R.id.messages_search_relativelayout:
         dismissMenuPopup();
         Intent search = new Intent(getActivity(),
               ChatActivitySearchActivity.class);
         startActivity(search);
         break;

      case R.id.menu_pop_rl:
         dismissMenuPopup();
         break;

      case R.id.set_master_password_relative:
         Intent intent1 = new Intent(getActivity(),
               SetSuperPasswordAlertActivity.class);
         intent1.putExtra("showCloseBtn", true);
         startActivity(intent1);
         EventTracker.trackEvent(getActivity(), "master password", "click red text guide from chatactivity", null, 0L);
         break;
      default:
         break;
      }
   }

   /**
    * Returns early unless camera and both storage permissions are granted; ChatFragmentCallback is
    * handed to checkPermissions for that case.
    */
   public final void openCamera() {
      boolean isGranted = super.checkPermissions("ChatFragmentClickCamera",
            "camera", true,
            new String[] {
                  Manifest.permission.CAMERA,
                  Manifest.permission.READ_EXTERNAL_STORAGE,
                  Manifest.permission.WRITE_EXTERNAL_STORAGE },
            new ChatFragmentCallback(
                  this));

      if (!isGranted) {
         return;
      }

      // The screen lock is turned off while the camera is in front and turned back on in
      // onActivityResult for request 65280, whatever the result code.
      if (allowSync) {
         LockoutState.lockEnabled = false;
         pendingPhoto = PhotoSelector.takePhoto(getActivity(), 65280);
      }
   }

   /**
    * Makes a fresh intent and connection, then binds, so each start pairs with the unbind in
    * onStop.
    */
   public void onStart() {
      super.onStart();
      Analytics.track("message", "message_show_view");
      initService();
      bindCoreService();
   }

   @Override
   public void onStop() {
      super.onStop();
      // Clears the binder's callback before unbinding so the service no longer calls into a
      // stopped fragment.
      if (null != this.serviceBinder) {
         this.serviceBinder.setCallback(null);
      }
      unbindCoreService();
      needsRefresh = false;
   }

   public final void setConnectionState(int state) {
   }

   /**
    * Fills the top row from the first conversation. The -1 unread count shows only when non-zero,
    * so 3 shows "3" and 0 hides the badge; with no -1 key the badge keeps its previous state.
    */
   public final void showFirstMessage() {
      ChatListItem before = conversations.get(0);
      if (before != null) {
         itemLayout.setVisibility(View.VISIBLE);
         timeText.setText(TimeFormatter.format(
               before.lastMessage.time, getActivity()));
         messageText.setText(before.lastMessage.message);
         if (null != unreadCounts && unreadCounts.containsKey(-1L)) {
            int cntUnread = unreadCounts.get(-1L);
            if (0 != cntUnread) {
               countText.setVisibility(View.VISIBLE);
               countText.setText("" + cntUnread);
            } else {
               countText.setVisibility(View.GONE);
            }
         }
      }
   }

   /**
    * Shows the content layout but hides the single-conversation row.
    */
   public final void showFirstInfo() {
      switchContentView(false);
      contentLayout.setVisibility(View.VISIBLE);
      emptyContentLayout.setVisibility(View.GONE);
      needsRefresh = false;

      itemLayout.setVisibility(View.GONE);
   }

   /**
    * Binds through the application context and skips binding when initService has not run.
    */
   public final void bindCoreService() {
      if (serviceIntent != null && serviceConnection != null) {
         // flag 1: create the service if it is not running yet
         getActivity().getApplicationContext().bindService(serviceIntent,
               serviceConnection, 1);
      }
   }

   public final void unbindCoreService() {
      if (serviceConnection != null) {
         getActivity().getApplicationContext().unbindService(
               serviceConnection);
      }
   }

   /**
    * Stores the notification store's unread count under -1, the same key the placeholder entry
    * uses in deleteSelected and showFirstMessage.
    */
   public final void updateUnreadBadge() {
      int badge = NotificationStore.getUnreadCount(getActivity());
      if (null != unreadCounts) {
         unreadCounts.put(-1L, badge);
      }
   }

   /**
    * Orders the two display sides so shortSide is never larger than longSide: a 1080 by 2340
    * portrait display and its 2340 by 1080 landscape form both give 1080 and 2340.
    */
   public final void updateScreenSize() {
      Display display = getActivity().getWindowManager().getDefaultDisplay();
      int width = display.getWidth();
      int height = display.getHeight();
      if (height < width) {
         shortSide = height;
         longSide = width;
      } else {
         shortSide = width;
         longSide = height;
      }
   }

   public final void disableWriteButton() {
      writeButtonLayout.setClickable(false);
   }

   /**
    * Hooks the fragment handler into the client callback and hides the connecting banner, then
    * posts message 555819300 after 5000 ms, which the handler turns into updateConnectionStatus
    * with computeGuideMode.
    */
   public final void registerInstCallback() {
      clientCallback.registHandler(handler);
      jucore.registInstCallback(clientCallback);
      connectingLayout.setVisibility(View.GONE);
      handler.sendEmptyMessageDelayed(
            555819300, 5000L);

   }

   public final void dismissDialog() {
      if ((netErrorDialog != null) && netErrorDialog.isShowing()
            && !getActivity().isFinishing()) {
         netErrorDialog.dismiss();
      }
   }

   /**
    * Deletes every group selected in the adapter: remote removal, read receipts, then local group
    * and message rows. Key -1 stands for the notification placeholder and clears the notification
    * store instead.
    */
   public final void deleteSelected() {
      GroupRemover remover = new GroupRemover();
      ConcurrentHashMap<Integer, ChatListItem> activeGroups =
            adapter.getSelectedItems();
      Set<Integer> keySet = activeGroups.keySet();
      for (Integer groupId : keySet) {
         // -1 marks the notification placeholder entry
         if (-1 == groupId) {
            NotificationStore.clear(getActivity());
            continue;
         }
         ChatListItem todelete = activeGroups.get(groupId);
         // A non-numeric group or owner id skips only the remote removal; the read marking and
         // local deletes below still run for that group.
         try {
            remover.remove(getActivity(),
                  todelete.group.groupType,
                  Long.parseLong(todelete.group.groupId),
                  Long.parseLong(todelete.group.groupOwnerId));
         } catch (NumberFormatException e) {
            Logger.info(ChatFragment.class.getSimpleName(),
                  "number format exception groupId = "
                        + todelete.group.groupId + " groupOwnerId = "
                        + todelete.group.groupOwnerId + " type = "
                        + todelete.group.groupType);
         }
         markGroupRead(groupId);
         ChatDao
               .deleteGroup(groupId, getActivity());
         MessageSender.deleteGroupMessages(groupId, getActivity());
      }

      // The selection is reset to empty and message 1 reloads the list.
      adapter.setSelectedItems(new ConcurrentHashMap<Integer, ChatListItem>());
      sendRefreshMessage();
   }

   /**
    * With no stored placeholder, or one whose time is 0, an entry stamped now is added only if the
    * store holds messages; otherwise the stored placeholder is added. The list is then sorted by
    * ChatListItem's natural order, so inserting at 0 does not fix its position, and the -1 badge
    * is refreshed.
    */
   public final void addPlaceholderConversation() {
      PlaceholderInfo placeholder = NotificationStore
            .getPlaceholderInfo(getActivity());
      if (placeholder == null
            || 0 == placeholder.time) {
         if (NotificationStore
               .getMessageCount(getActivity()) > 0) {
            PlaceholderBuilder builder = new PlaceholderBuilder();
            ChatListItem unread = new ChatListItem();
            builder.fill(unread,
                  new PlaceholderInfo(TimeFormatter.now(),
                        ""));
            conversations.add(0, unread);

            Collections.sort(conversations);

            this.updateUnreadBadge();
         }
      } else {
         PlaceholderBuilder builder = new PlaceholderBuilder();
         ChatListItem alert = new ChatListItem();
         builder.fill(alert, placeholder);
         conversations.add(0, alert);
         Collections.sort(conversations);
         this.updateUnreadBadge();
      }
   }

   /**
    * Returns at once when the session is already marked disconnected; updateConnectionStatus sets
    * that flag right after calling this, so repeated event 3 shows the dialog only once until
    * event 1 clears it.
    */
   public final void showDisconnectedDialog() {
      if (accountManager.disconnected) {
         return;
      }
      if (netErrorDialog == null) {
         showNetworkErrorDialog();
      }
      if (!netErrorDialog.isShowing() && !getActivity().isFinishing()) {
         netErrorDialog.show();
      }
   }

   /**
    * The handler ignores arg1; unlike requestRefresh this posts even when a reload is already
    * queued.
    */
   public final void sendRefreshMessage() {
      Message message = new Message();
      message.what = 1;
      message.arg1 = 0;
      handler.sendMessage(message);
   }

   /**
    * Marks the group read locally, then for group types other than 9 and 10 sends receipts: own
    * message ids go into one group receipt, others' ids are grouped by kexinId. Own ids 11 and 12
    * and two messages from sender A with ids 21 and 22 give msgIds [11, 12] and {A: [21, 22]}.
    */
   public final void markGroupRead(int groupId) {
      ChatGroup group = ChatDao.getChatGroup(
            getActivity(), groupId);

      MessageSender.markRead(groupId, getActivity());
      if (null != group
            && 9 != group.groupType
            && 10 != group.groupType) {
         List<ChatGroupMessage> messages = MessageSender.getGroupMessages(
               getActivity(), groupId);
         List<Long> msgIds = new ArrayList<>();
         HashMap<String, ArrayList<Long>> kexinIds = new HashMap<>();
         for (ChatGroupMessage msg : messages) {
            if (1 == msg.isSelf) {
               msgIds.add(msg.jucoreMsgId);
               continue;
            }

            if (kexinIds.containsKey(msg.kexinId)) {
               kexinIds.get(msg.kexinId).add(msg.jucoreMsgId);
            } else {
               ArrayList<Long> ids = new ArrayList<>();
               ids.add(msg.jucoreMsgId);
               kexinIds.put(msg.kexinId, ids);
            }

            // Incoming messages of type 2 also get their local read flag updated with -1.
            if (2 == msg.messageType) {
               MessageSender.updateReadFlag(getActivity(), msg.jucoreMsgId, -1, msg);
            }
         }
         ChatMessageHelper.sendReadReceipts(kexinIds);

         // A non-numeric group id skips only the group receipt; the per-sender receipts have
         // already been sent.
         try {
            ChatMessageHelper
                  .sendGroupReadReceipts(Long.parseLong(group.groupId), msgIds,
                        group.groupType);
         } catch (NumberFormatException e) {
            Logger.info(ChatFragment.class.getSimpleName(),
                  "number format exception groupId = " + group.groupId);
         }
      }
   }

   /**
    * Builds and shows the long-press dialog for the item stored under "chatMessage": type 1 offers
    * delete for group types 2 and 3, type 2 a plain delete, type 3 call and delete. For type 1
    * with another group type, or an unknown type, nothing new is built and the field's earlier
    * value is returned.
    */
   public Dialog createChatDialog(int type, Bundle data) {
      Serializable entry = data.getSerializable("chatMessage");
      ChatListItem item = (ChatListItem) entry;
      switch (type) {
         case 1:
            String deleteTitle = null;
            if (2 == item.group.groupType) {
               deleteTitle = getActivity().getResources().getString(
                     R.string.chat_long_click_delete_msg_confirm_title);
            } else if (3 == item.group.groupType) {
               deleteTitle = getActivity()
                     .getResources().getString(
                           R.string.chat_long_click_delete_msg,
                           data.getString("name"));
            } else {
               break;
            }
            final String deleteTitle1 = deleteTitle;
            String deleteMessage = null;
            if (2 == item.group.groupType) {
               deleteMessage = getActivity().getResources().getString(
                     R.string.chat_long_click_delete_msg_confirm_content_mix);
            } else if (3 == item.group.groupType) {
               deleteMessage = getActivity().getResources().getString(
                     R.string.chat_long_click_delete_msg_confirm_content,
                     data.getString("name"));
            }
            final String deleteMessage1 = deleteMessage;
            final String[] items = {
                  deleteTitle1,
                  getActivity().getResources().getString(R.string.cancel)
            };
            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(
                  getActivity()).setItems(items,
                  new DeleteMessageListener(this, 
                        item, deleteMessage1));

            dialogBuilder.create();
            longClickDialog = dialogBuilder.show();
            break;
         case 2:
            final String[] items1 = {
                  getActivity()
                        .getResources()
                        .getString(
                              R.string.chat_long_click_delete_msg_confirm_title),
                  getActivity().getResources().getString(R.string.cancel)
            };
            AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity())
                  .setItems(items1, new DeleteConfirmListener(this));
            dialog.create();
            longClickDialog = dialog.show();
            break;
         case 3:
            String name;
            // Type 10 groups take the name from the adapter's contact name rather than from the
            // bundle.
            if (10 == item.group.groupType) {
               name = adapter.getContactName(item.group.groupId);
            } else {
               name = data.getString("name");
            }
            String callTitlte = getActivity()
                  .getResources()
                  .getString(R.string.chat_long_click_call, name);
            String deleteTitle2 = getActivity().getResources().getString(
                  R.string.chat_long_click_delete_msg,
                  name);
            String deleteMessage2 = getActivity()
                  .getResources()
                  .getString(
                        R.string.chat_long_click_delete_msg_confirm_content,
                        name);
            final String[] items2 = {
                  callTitlte,
                  deleteTitle2,
                  getActivity().getResources().getString(R.string.cancel)
            };

            AlertDialog.Builder dialog2 = new AlertDialog.Builder(getActivity())
                  .setItems(items2, new ChatOptionClickListener(this,
                        item, deleteMessage2));
            dialog2.create();
            longClickDialog = dialog2.show();
            break;

      }
      if (this.longClickDialog != null) {
         longClickDialog.setCanceledOnTouchOutside(true);
      }
      return longClickDialog;
   }

   /**
    * Returns early unless microphone and both storage permissions are granted; FriendPhoneCallback
    * holds the item and phone bean for that case. Both branches below pass the same numbers and
    * local country code and differ only in where the target country code comes from.
    */
   public final void startPrivateCall(final ChatListItem item, final PhoneBean phoneBean) {
      boolean isGranted = super.checkPermissions("ChatFragmentClickCall",
            "microphone", true,
            new String[] {
                  Manifest.permission.RECORD_AUDIO,
                  Manifest.permission.READ_EXTERNAL_STORAGE,
                  Manifest.permission.WRITE_EXTERNAL_STORAGE },
            new FriendPhoneCallback(this, item, phoneBean));
      if (!isGranted) {
         return;
      }

      Intent intent;
      intent = new Intent(getActivity(), PrivateCallActivity.class);

      // CountryCodeChecker derives the target code when the user's country is supported; otherwise
      // PrivateMsgUtil does.
      if (CountryCodeChecker.isSupportedCountry(phoneBean.countryCode)) {
         intent.putExtra("phoneNumber", item.group.groupId);
         intent.putExtra("targetCountryCode", String.valueOf(CountryCodeChecker
               .getCountryCode(item.group.groupId)));
         intent.putExtra("localNumber", item.group.groupOwnerId);
         intent.putExtra("localCountryCode",
               String.valueOf(phoneBean.countryCode));
      } else {
         intent.putExtra("phoneNumber", item.group.groupId);
         intent.putExtra("targetCountryCode", PrivateMsgUtil.getCountryCode(item.group.groupId));
         intent.putExtra("localNumber", item.group.groupOwnerId);
         intent.putExtra("localCountryCode",
               String.valueOf(phoneBean.countryCode));
      }
      startActivity(intent);
   }

   /**
    * Yes runs ChatItemOpenListener with the item; No only closes the dialog.
    */
   public final void showDeleteConfirm(final ChatListItem item, String message) {
      AlertDialogBuilder deleteConfirmDialog = new AlertDialogBuilder(getActivity());
      deleteConfirmDialog.setTitle(R.string.chat_long_click_delete_msg_confirm_title);
      deleteConfirmDialog.setMessageText(message);
      deleteConfirmDialog.setLeftButton(R.string.yes,
            new ChatItemOpenListener(this, item));
      deleteConfirmDialog.setRightButton(R.string.no, null);
      deleteConfirmDialog.show();
   }

   /**
    * Built once and reused; it fills the screen, and the non-null background with outside touch
    * enabled lets taps outside dismiss it. bindMenuClicks routes every row to onClick.
    */
   public final void showMenuPopup() {
      if (menuPopup == null) {
         LayoutInflater inflater = getLayoutInflater();
         ViewGroup menuViews = (ViewGroup) inflater.inflate(
               R.layout.main_chat_menu_popupwindow, null, true);
         menuPopup = new PopupWindow(menuViews, ViewGroup.LayoutParams.MATCH_PARENT,
               ViewGroup.LayoutParams.MATCH_PARENT, true);
         menuPopup.setBackgroundDrawable(new BitmapDrawable());
         menuPopup.setContentView(menuViews);
         menuPopup.setOutsideTouchable(true);
         menuPopup.setClippingEnabled(false);
         bindMenuClicks(menuViews);
      }
      menuPopup.showAtLocation(outerLayout, Gravity.RIGHT, 0, 0);
   }

   public final void dismissMenuPopup() {
      if (menuPopup != null) {
         menuPopup.dismiss();
      }
   }

   public final void bindMenuClicks(ViewGroup menuViews) {
      menuViews.findViewById(R.id.menu_pop_rl).setOnClickListener(this);
      menuViews.findViewById(R.id.menu_line_1).setOnClickListener(this);
      menuViews.findViewById(R.id.menu_line_2).setOnClickListener(this);
      menuViews.findViewById(R.id.menu_line_3).setOnClickListener(this);
      menuViews.findViewById(R.id.menu_line_4).setOnClickListener(this);
      menuViews.findViewById(R.id.menu_line_5).setOnClickListener(this);
   }

   /**
    * Returns 3 (disconnected) by default. Once signed in it returns 1 while the client is
    * connected, and 2 while it is not but its connectState is 1, 2 or 3.
    */
   public final int computeGuideMode() {
      int mode = 3;

      if (accountManager != null
            && accountManager.loggedIn) {
         if (accountManager.connected) {
            mode = 1;
         } else if (!accountManager.connected) {
            if (accountManager.connectState == 1
                  || accountManager.connectState == 3
                  || accountManager.connectState == 2) {
               mode = 2;
            }
         }
      }
      return mode;
   }

   /**
    * true hides the list layout and shows either the guide or the empty placeholder; false shows
    * the list layout and hides both, when they have been inflated.
    */
   public final void switchContentView(boolean show) {
      if (show) {
         outerLayout.setVisibility(View.GONE);

         // The guide is shown only while its preference is unset, checkTelviVex returns false
         // and the guide is enabled.
         if (!PreferenceHelper.getBoolean(ActionNames.CHAT_GUIDE_SHOWN, getActivity())
               && !PrivateNumberState.hasTelviVex()
               && PrivateNumberGuide.shouldShowGuide()) {
            if (null == guideLayout) {
               guideLayout = (RelativeLayout) guideStub.inflate();
            }
            if (guideLayout.getVisibility() != View.VISIBLE) {
               guideLayout.setVisibility(View.VISIBLE);
            }
            // A new GuideController is made on every call that shows the guide.
            guideController = new GuideController(getActivity(),
                  guideLayout, 0);
            guideController.show();

            if (null != emptyLayout) {
               emptyLayout.setVisibility(View.GONE);
            }
         } else {
            showFirstInfo();
            showEmptyPlaceholder();
         }
      } else {
         outerLayout.setVisibility(View.VISIBLE);
         if (null != guideLayout) {
            guideLayout.setVisibility(View.GONE);
         }
         if (null != emptyLayout) {
            emptyLayout.setVisibility(View.GONE);
         }
      }
   }

   /**
    * Posts message 1 only when none is queued, so a burst of requests becomes a single reload.
    */
   public final void requestRefresh() {
      if (!handler.hasMessages(1)) {
         handler.sendEmptyMessage(1);
      }
   }

   /**
    * Event values follow computeGuideMode: 1 hides the banner, 2 shows it with the spinner, 3
    * shows it without one and opens the disconnected dialog. Any other value changes nothing
    * before the check below.
    */
   public final void updateConnectionStatus(int event) {
      if (event == 1) {
         connectingLayout.setVisibility(View.GONE);
         dismissDialog();
         accountManager.disconnected = false;
      } else if (event == 2) {
         connectingLayout.setVisibility(View.VISIBLE);
         connectingBar.setVisibility(View.VISIBLE);
         connectingTitle.setText(R.string.friends_connecting);
         dismissDialog();
      } else if (event == 3) {
         connectingLayout.setVisibility(View.VISIBLE);
         connectingBar.setVisibility(View.GONE);
         connectingTitle.setText(R.string.Key_6078_disconnected);
         showDisconnectedDialog();
         accountManager.disconnected = true;
      }

      if (null == accountManager) {
         return;
      }

      // In the restricted edition or while connected, the banner and dialog are always hidden,
      // whatever the event was.
      if (this.accountManager.getUserInfo().isRestricted(
            getActivity())
            || this.accountManager.connected) {
         connectingLayout.setVisibility(View.GONE);
         dismissDialog();
      }

   }

   /**
    * Clears all account data before opening setup in activation mode.
    */
   public final void startActivation() {
      AccountManager.getInstance().clearAll();
      Intent intent = new Intent(getActivity(), SetupActivity.class);
      Bundle data = new Bundle();
      data.putBoolean("activate", true);
      intent.putExtras(data);
      startActivity(intent);
   }

   public void onActivityResult(int requestCode, int resultCode, Intent data) {
      super.onActivityResult(requestCode, resultCode, data);
      switch (requestCode) {
         // camera capture
         case 65280:
            LockoutState.lockEnabled = true;
            if (Activity.RESULT_OK == resultCode) {
               if (null != pendingPhoto) {
                  sendPhotoToFriends();
               }
            }
            break;
         // friend chosen for the captured photo
         case 9:
            // Nothing happens unless a friend was chosen and the chooser returned RESULT_OK.
            if (data == null || resultCode != Activity.RESULT_OK) {
               return;
            }
            // The chooser's result intent is reused to open the chat view, with album type 5 and
            // the captured photo list added.
            data.setClass(getActivity(), ChatListViewActivity.class);
            data.putExtra("albumType", "5");
            data.putParcelableArrayListExtra("datas", selectedAlbums);
            int groupType = data.getIntExtra("groupType", 0);
            String groupId = data.getStringExtra("groupId");
            String groupName = data.getStringExtra("groupName");
            // groupType, groupId and groupName are written back under the same keys, with
            // groupType 0 when the result had none.
            data.putExtra("groupType", groupType);
            data.putExtra("groupId", groupId);
            data.putExtra("groupName", groupName);
            startActivityForResult(data, 1);
            break;

         // returned from a chat view
         case 1:
            if (Activity.RESULT_OK == resultCode) {
               if (null != handler) {
                  // Blocks openCamera until message 6 arrives 2000 ms later.
                  allowSync = false;
                  handler.sendEmptyMessageDelayed(6, 2000);
               }
            }
            break;

         default:
            break;
      }
   }

   public void onAttach(Activity activity) {
      super.onAttach(activity);
      // The cast means the fragment can only be attached to MainActivity; any other host throws
      // ClassCastException here.
      this.activity = (MainActivity) activity;
   }

   /**
    * Holds the fragment softly so queued messages don't keep it alive; every message first checks
    * that it still exists, is not being removed and has an activity.
    */
   private static class SoftFragmentHandler extends Handler {
      public SoftReference<ChatFragment> fragmentRef;

      public SoftFragmentHandler(ChatFragment fragment) {
         fragmentRef = new SoftReference<>(fragment);
      }

      @Override
      public void handleMessage(Message message) {
         ChatFragment fragment = fragmentRef.get();
         if (fragment == null || fragment.isRemoving() || fragment.getActivity() == null) {
            return;
         }
         switch (message.what) {
         // reload the conversation list
         case 1:
            // In search mode only the search results are swapped in; unread counts, placeholder
            // and layout stay as they were.
            if (fragment.loading) {
               fragment.conversations = MessageSender.searchConversations(
                     fragment.getActivity(), fragment.searchKeyword);
               fragment.adapter.setConversations(fragment.conversations);
               fragment.adapter.notifyDataSetChanged();
            } else {
               // The full reload repeats loadConversationList's steps but updates the existing
               // adapter piece by piece and runs refreshLayoutState before handing over the new
               // list.
               if (fragment.currentSession == null) {
                  return;
               }
               fragment.conversations = MessageSender.getConversations(
                     fragment.getActivity().getApplicationContext());
               List<ChatListItem> recentList = MessageSender.getRecentConversations(
                     fragment.getActivity().getApplicationContext());
               fragment.conversations.addAll(recentList);
               ChatMessageList cache = new ChatMessageList();
               cache.load(fragment.getActivity(), fragment.currentSession.id);
               fragment.unreadCounts = MessageSender.getUnreadCounts(fragment.getActivity());
               fragment.adapter.setUnreadCounts(fragment.unreadCounts);
               fragment.addPlaceholderConversation();
               if (fragment.needsRefresh) {
                  fragment.adapter.setSelectedItems(new ConcurrentHashMap<Integer, ChatListItem>());
                  fragment.setConnectionState(0);
                  BroadcastActions.send(BroadcastActions.ACTION_UNREAD_MESSAGE, fragment.getActivity());
                  BroadcastActions.send(BroadcastActions.UPDATE_BADGE, fragment.getActivity());
               }
               fragment.refreshLayoutState();
               fragment.adapter.setMessageList(cache);
               fragment.adapter.setConversations(fragment.conversations);
               fragment.adapter.notifyDataSetChanged();
            }
            break;
         // Both ids re-evaluate the connection state; 555819300 is the delayed post from
         // registerInstCallback.
         case 100000:
         case 555819300:
            fragment.updateConnectionStatus(fragment.computeGuideMode());
            break;
         // selection in the list changed
         case 3:
            // Counts selected entries with a non-null value; ConcurrentHashMap holds no null
            // values, so the count equals the map's size.
            int count = 0;
            fragment.pendingUnread = fragment.adapter.getSelectedItems();
            for (Integer key : fragment.pendingUnread.keySet()) {
               if (fragment.pendingUnread.get(key) != null) {
                  count++;
               }
            }
            fragment.setConnectionState(count);
            break;
         case 4:
            fragment.onSyncStart();
            break;
         case 5:
            fragment.onSyncComplete();
            break;
         case 6:
            // Ends the pause started when a chat view returned RESULT_OK.
            fragment.allowSync = true;
            break;
         default:
            break;
         }
      }
   }
}
