package ws.cysano.im.ui.chat.nativechat;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.Log;
import android.view.Display;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.File;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Timer;
import java.util.concurrent.ConcurrentHashMap;

import app.telvivex.db.ChatDao;
import app.core.base.db.DialogHelper;
import app.telvivex.db.MessageSender;
import app.telvivex.db.PrefKeys;
import app.telvivex.db.TelviVexTable;
import app.core.base.listener.ChatListListener;
import app.core.base.model.AppSession;
import app.core.base.model.audio.AudioHelper;
import app.core.base.model.contacts.CircleList;
import app.core.base.model.contacts.FriendList;
import app.core.base.model.events.EventBus;
import app.core.base.model.messages.ChatMessageList;
import app.core.base.model.messages.group.GroupHelper;
import app.core.base.model.messages.loader.MessageLoader;
import app.core.base.model.storage.StorageConfig;
import app.core.base.model.user.UserInfo;
import app.core.base.stats.Analytics;
import app.core.base.ui.chat.adapter.ChatListAdapter;
import app.core.base.ui.chat.event.ChatEventListener;
import app.core.base.ui.chat.event.ChatSessionTask;
import app.chat.messages.ChatHandler;
import app.core.base.ui.chat.handlers.CopyDeleteListener;
import app.core.base.ui.chat.handlers.CopyReclaimDeleteEditListener;
import app.core.base.ui.chat.handlers.CopyReclaimDeleteListener;
import app.core.base.ui.chat.handlers.DeleteListener;
import app.core.base.ui.chat.handlers.DeleteMessageListener;
import app.core.base.ui.chat.handlers.DeleteRequestSaveListener;
import app.core.base.ui.chat.handlers.DeleteSaveListener;
import app.core.base.ui.chat.handlers.LocationDialogListener;
import app.core.base.ui.chat.handlers.ReclaimDeleteListener;
import app.core.base.ui.chat.handlers.RefreshRunnable;
import app.core.base.ui.chat.handlers.RefreshTask;
import app.core.base.ui.chat.handlers.SaveDeleteListener;
import app.core.base.ui.chat.handlers.SaveReclaimDeleteListener;
import app.core.base.ui.chat.handlers.TextCopyDeleteListener;
import app.core.base.ui.chat.handlers.VoicePlayer;
import app.core.base.ui.chat.helper.ChatMode;
import app.core.base.ui.chat.helper.ChatViewHelper;
import app.core.base.ui.chat.helper.SearchHelper;
import app.core.base.ui.chat.layout.LayoutHelper;
import app.core.base.ui.chat.session.ChatViewState;
import app.core.base.ui.chat.session.SessionRegistry;
import app.core.base.ui.chat.session.VoicePlayState;
import app.core.base.ui.chat.share.ShareItem;
import app.core.base.ui.chat.stats.ChatStatistics;
import app.core.base.ui.chat.task.contact.ContactTask;
import app.core.base.util.FileUtil;
import app.core.base.util.Logger;
import ws.cysano.cmn.R;
import ws.cysano.im.JucoreAdp.Jucore;
import ws.cysano.im.JucoreAdp.Session.ISessionCallback;
import ws.cysano.im.JucoreAdp.Session.ISessionInstance;
import ws.cysano.im.JucoreAdp.Types.DataStructs.Callplan;
import ws.cysano.im.JucoreAdp.WalkieTalkie.IWalkieTalkieInstance;
import ws.cysano.im.JucoreAdp.WalkieTalkie.WalkieTalkieInstance;
import ws.cysano.im.model.friends.Friend;
import ws.cysano.im.model.messages.ChatGroupMessage;
import ws.cysano.im.telvivex.bean.PhoneBean;
import ws.cysano.im.service.CMCoreService;
import ws.cysano.im.ui.chat.broadcast.ChatListViewActivityBroadcastReceiver;
import ws.cysano.im.ui.chat.sticker.StickerRelativeLayout;
import ws.cysano.im.ui.chat.view.ChatEditText;
import ws.cysano.im.ui.chat.view.ChatListViewRelativelayout;
import ws.cysano.im.ui.chat.view.listview.XListView;
import ws.cysano.im.ui.view.BaseActivity;
import ws.cysano.im.ui.view.ChatBottomBtnRelativelayout;
import ws.cysano.im.ui.view.ClickRightMenuRelativelayout;

public class ChatListViewActivity extends BaseActivity 
        implements View.OnClickListener,
        View.OnTouchListener,
        AdapterView.OnItemClickListener,
        GestureDetector.OnGestureListener,
        XListView.IXListViewListener,
        ChatListListener {

    public static final String logTag = "ChatListViewActivity";

    // Smaller and larger side of the screen, set in updateScreenSize()
    public static int shortSide;
    public static int longSide;
    
    public static ShareItem currentChat;
    /**
     * Static ids marked read and emptied on every pause.
     */
    public static HashSet<Long> pendingIds2;

    public Button actionButton;
    public int chatType;
    public XListView listView;
    public long groupOwnerId;
    public ChatListViewRelativelayout chatListLayout;
    public ChatListAdapter chatAdapter;
    public long chatOwnerId;
    public String accountName;
    public ISessionCallback sessionCallback;
    public ChatBottomBtnRelativelayout bottomBarRight;
    public CMCoreService.CoreServiceBinder coreServiceBinder;
    public ChatViewState viewState;
    public boolean allSelected;
    public TextView hintText;
    public ImageView backImage;
    public Jucore jucore;
    public Button actionButton2;
    public RelativeLayout leftLayout;
    public RelativeLayout rightLayout;
    public int chatGroupId;
    public String cachedGroupName;
    public RelativeLayout editLayout;
    public Friend friend;
    public ChatMessageList messageList;
    public long chatId;
    public Button actionButton3;
    public ClickRightMenuRelativelayout rightMenuLayout;
    public TextView subtitleView;
    public Callplan callPlan;
    public Button rightMenuButton;
    public RelativeLayout headerLayout;
    public PhoneBean phoneBean;
    public LinearLayout bottomLayout;
    public RelativeLayout balanceWarningLayout;
    public RelativeLayout centerLayout;
    public String[] lockTimeLabels;
    public LinearLayout bottomLayout2;
    public UserInfo userInfo;
    public RelativeLayout chatTalkLayout;
    public ImageView emojiImage;
    public ContactTask contactTask;
    public GestureDetector gestureDetector;
    public RelativeLayout lockLayout;
    public RelativeLayout inputBarLayout;
    public AlertDialog dialog;
    public ChatEventListener chatListener;
    public String draftText;
    public int sessionType;
    public ChatSessionTask chatSessionTask;
    public ScaleGestureDetector scaleDetector;
    public AppSession coreSession;
    public ChatListViewActivityBroadcastReceiver receiver;
    public ListView contactList;
    public RelativeLayout inputContainer;
    public ShareItem shareItem;
    public boolean isRecording;
    public int lockMinutes;
    public IWalkieTalkieInstance walkieTalkie;
    public String temp;
    public StickerRelativeLayout stickerLayout;
    public ISessionInstance sessionInstance;
    public int lockLevel;
    public AudioHelper audioHelper;
    public Timer refreshTimer;
    public String cachedAddress;
    public String targetNumber;
    public RelativeLayout inputLayout;
    public ChatEditText inputEdit; // Input EditText
    public long chatGroupId2;
    public RelativeLayout bottomPanelLayout;
    /**
     * Number of messages reloaded in onRestart.
     */
    public int unreadCount = 10;
    public MessageLoader messageLoaderDefault = null;
    public VoicePlayer voicePlayerDefault = null;
    public boolean firstLoad = true;
    public VoicePlayState currentVoiceState = new VoicePlayState();
    public boolean isForwarded = false;
    public SearchHelper groupPresenter = new SearchHelper(this);
    public boolean canSend = true;
    public GroupHelper groupHelper = null;
    public boolean isFirstFocus = true;
    public Handler uiHandler = new ChatHandler(this);
    public boolean isEditing = false; // Flag to indicate if messages are selected or not
    public View anchorView = null;
    public Runnable refreshRunnable = new RefreshRunnable(this);
    public boolean isRefreshing = false;
    public boolean isCancelled = false;

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        Log.i(logTag, 
                "onConfigurationChanged start time = "
                + new Date().getTime()
                + " chatListView.getLastVisiblePosition()="
                + this.listView.getLastVisiblePosition());

        super.onConfigurationChanged(newConfig);
        // The orientation is stored before the layouts are rearranged for it.
        ChatMode.orientation = getResources().getConfiguration().orientation;
        LayoutHelper.arrangeLayouts(this.leftLayout, this.rightLayout, this.editLayout, this);       

        loadGroupAndTitle();
        refreshTitle();
        initGestureAndScale();        
        applyLayoutState(this.inputLayout);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.chat_native);
        // The orientation is stored before the layouts are arranged.
        ChatMode.orientation = getResources().getConfiguration().orientation;
        SessionRegistry.prepare(this);
        initCoreSession();
        initFromIntent();
        // initFromIntent may finish the activity; the remaining setup is then skipped.
        if (isFinishing()) {
        	return;
        }
        loadBackground();
        LayoutHelper.arrangeLayouts(this.leftLayout, this.rightLayout, this.editLayout, this);   
        ChatViewHelper.setup(this);
        // Statistics start only for chatType 9.
        if (9==this.chatType)ChatStatistics.init();
        SessionRegistry.attach(this);
    } 

    @Override
    public Dialog onCreateDialog(int id, Bundle args) {
        // args must be non-null here. getLong gives 0 when "msgId" is absent.
        Long msgId = args.getLong("msgId");
        String msg = args.getString("msg");
        ChatGroupMessage message = (ChatGroupMessage) args.getSerializable("cgm");
        // Each case shows its dialog right away and keeps it in this.dialog. The framework gets
        // whatever super returns, not that dialog. For an id with no case, nothing is built, and
        // the call below acts on whatever this.dialog already held.
        switch (id) {
        case 3: {
            View view = LayoutInflater.from(this).inflate(R.layout.chat_location_dialog, null);
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(R.string.chat_clip_location);
            builder.setView(view);
            builder.setPositiveButton(R.string.ok, new LocationDialogListener(this));
            builder.setNegativeButton(R.string.cancel, null);
            builder.create();
            this.dialog = builder.show();
            break;
        }
        case 4:
            this.dialog = new AlertDialog.Builder(this)
                    .setItems(R.array.chat_copy_delete, new CopyDeleteListener(this, msg, message)).show();
            break;
        case 5:
            this.dialog = new AlertDialog.Builder(this)
                    .setItems(R.array.chat_copy_reclaim_delete,
                    new CopyReclaimDeleteListener(this, msg, msgId, message)).show();
            break;
        case 6: {
            AlertDialog.Builder builder = new AlertDialog.Builder(this)
                    .setItems(R.array.chat_delete, new DeleteListener(this, message));
            builder.create();
            this.dialog = builder.show();
            break;
        }
        case 7:
            this.dialog = new AlertDialog.Builder(this)
                    .setItems(R.array.chat_delete, new DeleteMessageListener(this, message)).show();
            break;
        case 8:
            this.dialog = new AlertDialog.Builder(this)
                    .setItems(R.array.chat_reclaim_delete, new ReclaimDeleteListener(this, msgId, message)).show();
            break;
        case 9: {
            AlertDialog.Builder builder = new AlertDialog.Builder(this)
                    .setItems(R.array.chat_copy_delete, new TextCopyDeleteListener(this, msg, message));
            builder.create();
            this.dialog = builder.show();
            break;
        }
        case 10: {
            AlertDialog.Builder builder = new AlertDialog.Builder(this)
                    .setItems(R.array.chat_delete_request_save, new DeleteRequestSaveListener(this, message));
            builder.create();
            this.dialog = builder.show();
            break;
        }
        case 11: {
            AlertDialog.Builder builder = new AlertDialog.Builder(this)
                    .setItems(R.array.chat_delete_save, new DeleteSaveListener(this, message));
            builder.create();
            this.dialog = builder.show();
            break;
        }
        case 12:
            this.dialog = new AlertDialog.Builder(this)
                    .setItems(R.array.chat_delete_save, new SaveDeleteListener(this, message)).show();
            break;
        case 13:
            this.dialog = new AlertDialog.Builder(this)
                    .setItems(R.array.chat_save_reclaim_delete,
                    new SaveReclaimDeleteListener(this, message, msgId)).show();
            break;
        case 14:
            this.dialog = new AlertDialog.Builder(this)
                    .setItems(R.array.chat_copy_reclaim_delete_edit,
                    new CopyReclaimDeleteEditListener(this, msg, msgId, message)).show();
            break;
        default:
            break;
        }
        // Every dialog built above can be dismissed by tapping outside it.
        AlertDialog alertDialog = this.dialog;
        if (alertDialog != null) {
            alertDialog.setCanceledOnTouchOutside(true);
        }
        return super.onCreateDialog(id, args);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        releaseResources();
        // The layout's back-reference to this activity is cleared.
        this.chatListLayout.setChatListViewActivity(null);
        cancelTasks();
        if (this.sessionCallback != null) {
            this.sessionCallback.clearHandler();
        }
        unregisterListeners();
        if (this.chatSessionTask != null) {
            this.chatSessionTask.cancel();
        }
        EventBus.reset();
        if (this.groupHelper != null) {
            this.groupHelper.release();
            this.groupHelper = null;
        }
    }

    @Override
    public boolean onFling(MotionEvent event1, MotionEvent event2, float velocityX, float velocityY) {
    	// For chatType 10, flings are ignored unless sending is allowed and both the phone bean
    	// and call plan are loaded.
    	if (10 == this.chatType) {
    		if (!this.canSend || (this.phoneBean == null) || (this.callPlan == null)) {
                return false;
            }
        }
    	// A non-empty draft blocks swipe gestures, so the chat is not left with unsent text.
    	if ((this.draftText != null) && (!("".equals(this.draftText)))) {
    		return false;
    	}
    	if ((event1 == null) || (event2 == null)) {
    		return false;
    	}
    	float f = Math.abs(event1.getY() - event2.getY());
        // Horizontal swipe rule: travel over 60 px, vertical drift under 60 px, and horizontal
        // speed over 60. A leftward swipe opens or closes the slide menu only outside edit mode. A
        // rightward swipe closes the menu while editing, or otherwise leaves the chat.
        if (event1.getX() - event2.getX() > 60.0F && f < 60.0F && Math.abs(velocityX) > 60.0F) { 
            if (!this.isEditing) {
            	toggleSlideMenu();
            }
        } else if ((event2.getX() - event1.getX() > 60.0F) && (f < 60.0F ) && (Math.abs(velocityX) > 60.0F) ) { 
        	if (this.isEditing) {
        		toggleSlideMenu();
            } else {
            	finish();
            }
        } 
        // The fling is never reported as consumed.
        return false;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        resetLockState();
        // position must be a valid index into lockTimeLabels.
        this.temp = this.lockTimeLabels[position];        
        updateLockText();
        this.lockLevel = 1;
        this.backImage.setImageResource(R.drawable.chat_lock_yellow_btn);
        // Lock duration in minutes
        switch (position) {
        case 0: 
            this.lockMinutes = 5;
            break;
        case 1:
            this.lockMinutes = 15;
            break;
        case 2:
            this.lockMinutes = 30;
            break;
        case 3:
            this.lockMinutes = 60;
            break;
        case 4:
            this.lockMinutes = 180;
            break;
        case 5:
            this.lockMinutes = 720;
            break;
        case 6:
            this.lockMinutes = 1440;
            break;
        case 7:
            this.lockMinutes = 10080;
            break;
        case 8: 
            this.lockMinutes = 43200;
            break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is always consumed here and handled by handleBackPressed.
        if (KeyEvent.KEYCODE_BACK == keyCode) {
        	handleBackPressed();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Menu toggles the slide menu, and the key is still passed to super.
        if (keyCode  == KeyEvent.KEYCODE_MENU) { 
        	toggleSlideMenu();
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public void onPause() {
        super.onPause();
        hideKeyboard(this, inputEdit);
        if (this.voicePlayerDefault != null) {
            this.voicePlayerDefault.stop();
        }
        if (this.jucore != null)

        this.jucore.unRegistInstCallback();
        if (this.groupPresenter != null) {
            this.groupPresenter.saveState(this.sessionType, this.chatGroupId);
        }

        // Lock level and duration are saved on every pause, so a choice from onItemClick survives
        // even if the activity is not resumed.
        ChatDao.saveLockSettings(this, this.chatGroupId, this.lockLevel, this.lockMinutes);
        // Every pending id is marked read before the static set is replaced. Ids added after this
        // point go into the new empty set.
        Iterator<Long> localIterator1 = pendingIds2.iterator();
        while (localIterator1.hasNext()) {
        	Long localLong1 = (Long) localIterator1.next();
        	MessageSender.markRead(localLong1.longValue(), this);
        } 
        pendingIds2 = new HashSet<>();
        MessageSender.markRead(this.chatGroupId, this);
        MessageSender.clearNotification(this.chatGroupId);

        SessionRegistry.detach(this);
        VoicePlayState.active = false;
    }

    @Override
    public void onRefresh() {        
    	// The flag is set before posting, so refreshes arriving during the 200 ms delay are
    	// dropped. If uiHandler is null, nothing is posted and the flag stays false.
    	if (this.isRefreshing) {
    		return;
    	}
    	if (this.uiHandler != null) {
    		this.isRefreshing = true;
    		this.uiHandler.postDelayed(new RefreshTask(this), 200L);
    	} 
    }

    @Override
    public void onRestart() {
        super.onRestart();
        FriendList localFriendList = this.coreSession.getFriendList();
        CircleList localCircleList = this.coreSession.getCircleList();
        // For the owner's own chat, the activity closes when the friend (type 0) or circle (types
        // 1 and 3) for chatGroupId2 no longer exists.
        if (this.chatOwnerId == this.groupOwnerId) {
            if (0 == this.chatType) {
                if (localFriendList.getFriend(this.chatGroupId2) == null) {
                    finish();
                    return;
                }
            } else if ((1 == this.chatType) || (3 == this.chatType)) {
                if (localCircleList.getCircle(this.chatGroupId2) == null) { 
                    finish();
                    return;
                }
            }
        }
        hideUnreadTip();
        if ((this.uiHandler != null) && (this.chatListener != null)) {
            // Reloads the latest unreadCount messages, 10 by default.
            loadMessages(this.unreadCount, true);
            pruneMissingMessages();
            removeTypingTip();
            this.chatListener.setMessageList(this.messageList);
            refreshAdapter();
            showTransferDialog();
            refreshSubtitle();
        }
        if (10 == this.chatType) {
            SessionRegistry.restore(this);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshSmsMode();
        loadChatGroup();
        // Restricted users get the right menu, back image and actionButton2 disabled, and the
        // balance warning hidden.
        if (this.userInfo.isRestricted(this)) {
            LayoutHelper.setMenuEnabled(this.rightMenuLayout, this.rightMenuButton, false);
            this.backImage.setClickable(false);
            this.actionButton2.setClickable(false);
            if (this.balanceWarningLayout != null) {
                this.balanceWarningLayout.setVisibility(LinearLayout.GONE); 
            }
        }
        if (this.chatAdapter != null) {
            this.chatAdapter.notifyDataSetChanged();
        }
        onCleanup();
        
        // Pairs with onPause, which sets this to false.
        VoicePlayState.active = true;

    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        if (this.anchorView != null) {
            // A tap on the right menu toggles it in both modes. A tap on the list toggles only
            // while editing.
            if (this.anchorView == this.rightMenuLayout) {
                if (this.isEditing) {
                	toggleSlideMenu();
                } else {
                    toggleSlideMenu();
                }
            } else if (this.anchorView == this.listView) {
                if (this.isEditing) {
                	toggleSlideMenu();
                }
            } 
        } 
        return false;
    }

    @Override
    public void onStart() {
        super.onStart();
        Analytics.logEvent("message", "chat_show_view");
        this.sessionCallback = Jucore.getInstance().getSessionCallback();
        // Without a session callback the chat cannot receive core events, so the activity closes
        // before anything is registered.
        if (this.sessionCallback == null) {
            finish();
            return;
        }
        this.sessionCallback
        .registHandler(this.uiHandler);
        this.receiver = new ChatListViewActivityBroadcastReceiver(this);
        this.receiver.register();
        initClientCallback();
        loadAccountInfo();
        bindChatService();
        // The refresh runnable first runs one minute after start. onStop removes it.
        this.uiHandler.postDelayed(this.refreshRunnable, 60000L);
        // On the first start the chat view is not built yet; onWindowFocusChanged builds it. So
        // title and audio helper are refreshed only on later starts.
        if (!this.isFirstFocus) {
            refreshTitle();
            this.audioHelper = DialogHelper.createAudioHelper(this,
                    this.sessionType);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        markBackground();
        if (this.coreServiceBinder != null) {
            this.coreServiceBinder.setCallback(null);
        }
        if (this.uiHandler != null) {
          this.uiHandler.removeCallbacks(this.refreshRunnable);
        }
        // contactTask is held as a HandlerThread, and quitting stops its looper. The field is
        // cleared so later code sees no running task.
        HandlerThread localHandlerThread = this.contactTask;
        if (localHandlerThread != null) {
            localHandlerThread.quit();
            this.contactTask = null;
        }
        if (this.receiver != null) {
            // unregisterReceiver throws IllegalArgumentException when the receiver is not
            // registered. That exception is swallowed here, and in that case the field keeps its
            // value.
            try {
                unregisterReceiver(this.receiver);
                this.receiver = null;
            } catch (IllegalArgumentException ex) {
            }
        }
        // When messages were being picked for forwarding, select mode is left on stop. The adapter
        // is reset, messages 2 and 8 are posted to uiHandler, and the selection map is replaced
        // with an empty one.
        if ((this.chatAdapter != null) && (this.chatAdapter.isSelectMode()) && (this.isForwarded)) {
            if (this.listView != null) {
                this.listView.setOnItemClickListener(null);
            }
            this.chatAdapter.setSelectMode(false);
            this.chatAdapter.setAllSelected(false);
            this.chatAdapter.notifyDataSetChanged();
            if (this.uiHandler != null) {
                Message localMessage1 = this.uiHandler.obtainMessage();
                localMessage1.what = 2;
                this.uiHandler.sendMessage(localMessage1);

                Message localMessage2 = new Message();
                localMessage2.what = 8;
                this.uiHandler.sendMessage(localMessage2);
            }
            this.chatAdapter
            .setSelectedMessages(new ConcurrentHashMap<Long, ChatGroupMessage>());
        }
        stopRecording();
        if (10 == this.chatType) {
            FileUtil.delete(new File(StorageConfig.tempPath));
        }
        // The timer is cancelled first. resetTimer then runs only if the activity is not
        // cancelled.
        if (this.refreshTimer != null)  {
            this.refreshTimer.cancel();
        }
        if ((!this.isCancelled) && (this.refreshTimer != null)) {
            resetTimer();
        }
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // Any touch restarts the timer while one exists.
        if (this.refreshTimer != null) {
            resetTimer();
        }
        
        // Touches on actionButton skip gesture handling and leave anchorView unchanged.
        if (view == this.actionButton) {
            return false;
        }
        if (view == this.editLayout) {
        	if (event.getAction() == android.view.MotionEvent.ACTION_DOWN) {
                hideKeyboard(this, inputEdit);
                applyLayoutState(this.inputLayout);
                return false;
            }
        } else if (view == this.listView) {
        	if (event.getAction() == android.view.MotionEvent.ACTION_DOWN) {
        		Rect outRect = new Rect();
        		this.inputLayout.getGlobalVisibleRect(outRect);
        		// A touch on the list hides the keyboard only when it lands more than space_10
        		// above the input bar's top. For example, with space_10 at 20 px and the bar top
        		// at 1500, a touch at y=1470 hides it, but one at 1490 does not.
        		if ((outRect.top - event.getRawY() > getResources().getDimensionPixelSize(R.dimen.space_10))) {
        			hideKeyboard(this, inputEdit);
        			applyLayoutState(this.inputLayout);
        		}
        	}
        }
        // The touched view is recorded for onSingleTapUp. Every event reaches the scale detector
        // before the gesture detector decides the return value.
        this.anchorView = view;
        this.scaleDetector.onTouchEvent(event);
        return this.gestureDetector.onTouchEvent(event);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // The chat view is built once, on the first focus gain, when the window has its final
        // size.
        if ((this.uiHandler != null) && (this.isFirstFocus)) {
            this.isFirstFocus = false;
            initChatView();
        }
    }

    public final boolean isChatLockHintShown() {
        return PrefKeys.getBoolean("chat_lock_level_illustrate_first", this);
        
    }

    /**
     * Result does not depend on orientation. For example, a 1920×1080 landscape display gives
     * shortSide 1080 and longSide 1920. The values are static, so they are shared by all
     * instances.
     */
    public final void updateScreenSize() {
        Display display = getWindowManager().getDefaultDisplay();
        int width = display.getWidth();
        int length = display.getHeight();

        if (length < width) {
            shortSide = length;
            longSide = width;
        } else {
            shortSide = width;
            longSide = length;
        }
    }

    /**
     * walkieTalkie must be a WalkieTalkieInstance. Returns 0 when there is no active stream (id 0
     * or less).
     */
    public final int getVoiceVolumeLevel() {
        long streamId = ((WalkieTalkieInstance) this.walkieTalkie).WTStreamId;
        int level = 0;
        if (streamId > 0L) {
            level = this.sessionInstance.GetVoiceVolume(streamId);
            Log.i(logTag, "volumeLevel = " + level);
        }
        return level;
    }

    /**
     * The call plan is looked up with the old bean's phone number before the bean is reloaded by
     * chatId. Without a bean, both lookups use groupOwnerId.
     */
    public final void refreshCallplan() {
        if (this.phoneBean != null) {
            this.callPlan = TelviVexTable.getCallplan(String.valueOf(AppSession.getInstance().getUserId()), this.phoneBean.phoneNumber);
            this.phoneBean = TelviVexTable.getPhoneBean(String.valueOf(AppSession.getInstance().getUserId()), "" + this.chatId);
            updateCallPlanText(this.phoneBean, this.callPlan);
        } else {
            Logger.warn(logTag, "phonebean null.phone number expired");
            Callplan callplan = TelviVexTable.getCallplan(String.valueOf(AppSession.getInstance().getUserId()), String.valueOf(this.groupOwnerId));
            updateCallPlanText(TelviVexTable.findPhoneBean(String.valueOf(AppSession.getInstance().getUserId()), String.valueOf(this.groupOwnerId)), callplan);
        }
    }

    /**
     * Removes the drawables together with their click listener, so no stale handler remains.
     */
    public final void clearInputDrawables() {
        this.inputEdit.setCompoundDrawables(null, null, null, null);
        this.inputEdit.setDrawableClickListener(null);
    }
  
}
