/*
 * Runs one conversation screen for friend, group, circle, discussion-group, plain SMS and
 * private-number chats, with behaviour picked by chatType. onCreate binds views and reads the
 * intent, finding or inserting the ChatGroup row; the first window focus runs initChat, which
 * loads a page of rows into messageList, builds ChatListAdapter and wires panels, menus and the
 * dispatcher. Outgoing items go through buildChatMessage, which inserts the row, then
 * onMessageSent, which reloads the page before ChatMessageSender transmits. Screen updates are
 * mostly numbered messages posted to uiHandler, and onStart/onStop and onPause/onResume register
 * and release callbacks, receiver and service binding in pairs.
 */
package ws.cysano.im.ui.chat.nativechat;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.Selection;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Display;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.graphics.drawable.Drawable;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;
import app.analytics.Analytics;
import app.analytics.EventTracker;
import app.base.core.ui.chat.handler.DeleteConfirmListener;
import app.base.core.ui.chat.handler.EditItemClickListener;
import app.base.core.ui.chat.input.InputHelper;
import app.chat.group.GroupIdHelper;
import app.chat.manager.ContactManager;
import app.chat.messages.ChatHandler;
import app.chat.messages.RefreshTitleCallback;
import app.chat.messages.ShowAttachMenuCallback;
import app.chat.messages.ShowVoicePanelCallback;
import app.chat.messages.HideKeyboardCallback;
import app.chat.messages.ShowKeyboardPanelCallback;
import app.chat.messages.ShowFooterCallback;
import app.chat.messages.HideStickerPanelCallback;
import app.chat.messages.ChatListSearchWatcher;
import app.chat.messages.GroupMessageCallback;
import app.chat.messages.ListSelectRunnable;
import app.chat.messages.PremiumCancelListener;
import app.chat.messages.PremiumUpgradeListener;
import app.chat.messages.SecureDeleteConfirmListener;
import app.chat.messages.StickerUpgradeListener;
import app.chat.number.NumberInfoHelper;
import app.chat.number.task.ContactNameThread;
import app.chat.text.ChatTitleHelper;
import app.chat.text.EmojiTextHelper;
import app.chat.text.SearchHelper;
import app.chat.tools.block.BlockController;
import app.chat.util.PhotoSelector;
import app.chat.util.TimeFormatter;
import app.chat.voice.VoicePlayHelper;
import app.client.base.model.contact.FriendContact;
import app.client.core.logic.message.receipt.ReadReceiptTask;
import app.client.core.logic.message.route.RouteRecorder;
import app.client.core.logic.message.send.ChatSendTask;
import app.client.core.logic.message.voice.pending.PendingIds;
import app.client.core.ui.chat.action.ChatListActionTalkCallback;
import app.client.core.ui.chat.action.ChatMessageSender;
import app.client.core.ui.chat.action.VoicePlayRunnable;
import app.client.core.ui.chat.state.MessageStateHelper;
import app.client.core.ui.chat.voice.VoiceProgressHelper;
import app.core.base.ui.chat.event.ChatSessionTask;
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
import app.core.base.ui.chat.helper.ChatViewHelper;
import app.core.base.ui.chat.layout.LayoutHelper;
import app.core.base.ui.chat.session.ChatViewState;
import app.core.base.ui.chat.session.SessionRegistry;
import app.core.base.ui.chat.stats.ChatStatistics;
import app.core.base.ui.chat.sync.NetworkCleaner;
import app.core.chat.ChatMessageList;
import app.core.common.chat.MessageSendInfo;
import app.core.common.db.ChatSettingDao;
import app.core.common.db.CircleMemberDao;
import app.core.common.model.setting.ChatBackgroundAudioHelper;
import app.core.common.ui.album.camera.VideoCapture;
import app.core.common.ui.chat.panel.InputPanel;
import app.core.common.ui.chat.panel.MorePanel;
import app.core.common.ui.chat.task.PhotoUploadHelper;
import app.core.main.model.message.burn.ReadMessageTracker;
import app.core.main.model.message.secrecy.SecrecyPathResolver;
import app.core.main.ui.chat.adapter.MessageViewHolder;
import app.core.main.ui.chat.call.CallDurationTimer;
import app.core.main.ui.chat.download.FileDownloader;
import app.core.main.ui.chat.file.FileMessageChecker;
import app.core.main.ui.chat.helper.ChatPanelHelper;
import app.core.main.ui.chat.option.ChatOptionsDialog;
import app.core.main.ui.chat.plugin.StickerFeature;
import app.core.main.ui.chat.util.ChatLayoutConfig;
import app.core.main.ui.chat.util.ConnectionChecker;
import app.core.main.ui.chat.view.ChatViewUtil;
import app.core.main.ui.chat.view.list.BurnViewRefresher;
import app.core.main.ui.chat.view.list.LastItemChecker;
import app.core.main.ui.chat.voice.ChatState;
import app.core.main.ui.chat.voice.VoiceViewUpdater;
import app.core.main.ui.doc.PrivateDocReader;
import app.core.main.util.StateChecker;
import app.core.main.util.TextUtil;
import app.core.message.delete.SecureDeleteState;
import app.im.base.logic.number.text.PlanTextFormatter;
import app.im.base.logic.presence.PresenceParser;
import app.im.base.logic.voice.EventBus;
import app.im.base.logic.voice.VoiceEvent;
import app.im.core.db.ChatMessageDao;
import app.im.core.listener.ChatListListener;
import app.im.core.logic.list.group.GroupChatHelper;
import app.im.core.logic.voicemail.model.VoiceMailInfo;
import app.im.core.model.circle.CircleItem;
import app.im.core.model.circle.CircleList;
import app.im.core.model.settings.ChatConfig;
import app.im.core.ui.chat.adapter.ChatListAdapter;
import app.im.core.ui.chat.chatlist.AudioPlayerTask;
import app.im.core.ui.chat.chatlist.ChatBackgroundTask;
import app.im.core.ui.chat.chatlist.ChatClickListener;
import app.im.core.ui.chat.chatlist.ChatLongClickListener;
import app.im.core.ui.chat.chatlist.ChatTouchListener;
import app.im.core.ui.chat.chatlist.CoreServiceConnection;
import app.im.core.ui.chat.chatlist.PendingMessageQueue;
import app.im.core.ui.chat.chatlist.PrivateCallPermissionCallback;
import app.im.core.ui.chat.chatlist.UnreadTipCloseListener;
import app.im.core.ui.chat.chatlist.UnreadTipJumpListener;
import app.im.core.ui.chat.group.ChatGroupManager;
import app.im.core.ui.chat.input.voice.item.VoiceItemUpdater;
import app.im.core.ui.chat.message.ChatMessageBuilder;
import app.im.core.ui.chat.presenter.ChatStatusUpdater;
import app.im.core.ui.chat.pstn.purchase.CallPurchaseHelper;
import app.im.core.ui.chat.search.SearchModeHelper;
import app.im.core.ui.chat.task.DelayedChatTask;
import app.im.core.ui.chat.voice.VoiceController;
import app.im.core.ui.chat.voice.VoiceRowBinder;
import app.im.core.ui.dialog.AlertDialogBuilder;
import app.im.core.ui.handlers.sound.config.FeatureFlags;
import app.im.core.util.ClickGuard;
import app.im.core.util.LoadingDialog;
import app.im.core.util.PhoneSelectUtil;
import app.main.core.broadcast.MessageListener;
import app.main.core.model.session.SessionManager;
import app.main.core.model.user.UserInfo;
import app.main.core.ui.chat.style.ButtonStyler;
import app.main.core.util.ActivityChecks;
import app.main.core.util.AppEnvironment;
import app.model.AppSession;
import app.model.cloud.StorageConfig;
import app.model.friends.FriendList;
import app.model.phone.country.CountryCodeChecker;
import app.model.privatemsg.PrivateMsgUtil;
import app.payment.android.AndroidPaySubsManager;
import app.plan.util.CallingPlanUtils;
import app.telvivex.chat.ui.util.PrivateCallLauncher;
import app.telvivex.db.AlbumDao;
import app.telvivex.db.CallLogHelper;
import app.telvivex.db.ChatDao;
import app.telvivex.db.DbCloser;
import app.telvivex.db.GroupNotifier;
import app.telvivex.db.MessageSender;
import app.telvivex.db.PrefKeys;
import app.telvivex.db.ShareHelper;
import app.telvivex.db.TelviVexTable;
import app.util.AppUtil;
import app.util.CallLauncher;
import app.util.DateUtil;
import app.util.DialogHelper;
import app.util.Logger;
import app.util.StringUtils;
import call.ui.FriendCache;
import client.app.core.db.FileMessageDao;
import client.app.core.db.MessageDao;
import client.app.core.model.event.ChatEventDispatcher;
import client.app.core.model.event.GroupSendEvent;
import client.app.core.model.loader.MessageLoader;
import client.app.core.model.message.lock.ReadLockCallback;
import client.app.core.model.pstn.PstnNumberWrapper;
import client.app.core.model.pstn.privatenumber.PrivateNumberFormatter;
import client.app.core.ui.chat.adapter.VoiceViewHolder;
import client.app.core.ui.chat.audio.AudioController;
import client.app.core.ui.chat.phone.PhoneNumberUtil;
import client.app.core.ui.chat.receipt.ReadReceiptSender;
import client.app.core.ui.chat.sender.ShareSender;
import client.app.core.ui.chat.sender.VoiceShareLoader;
import client.app.core.ui.chat.share.ShareItem;
import client.app.core.ui.chat.state.ChatMode;
import client.app.core.ui.chat.talk.TalkRecordState;
import client.app.core.ui.chat.talk.TalkVoiceProgress;
import client.app.core.ui.media.video.VideoUtil;
import client.app.core.util.FileUtil;
import client.app.core.util.SystemLockUtil;
import core.app.common.logic.media.cache.photo.PhotoMessageCache;
import core.app.common.logic.walkietalkie.VoiceRecordInfo;
import core.app.common.ui.chat.callback.LocationPermissionCallback;
import core.app.common.ui.chat.callback.MapLoadHelper;
import core.app.common.ui.chat.callback.UploadCanceller;
import core.app.common.ui.chat.file.FileMessageUtil;
import core.app.common.ui.chat.listener.ChatMessageDispatcher;
import core.app.common.ui.chat.privatenumber.PrivateSmsSender;
import core.app.common.ui.chat.util.MessageParser;
import core.app.common.ui.chat.util.NetworkChecker;
import core.app.common.ui.chat.voice.VoicePlayState;
import core.app.common.ui.chat.voice.VoicePlayUtil;
import core.app.common.ui.chat.voice.VoiceRecordState;
import core.base.app.ui.chat.message.ChatMessageHelper;
import kexin.app.core.model.KexinData;
import kexin.app.core.util.LogUtil;
import shared.app.core.net.task.async.AsyncLoader;
import ws.cysano.cmn.R;
import ws.cysano.im.JucoreAdp.CbImplement.MyClientInstCallback;
import ws.cysano.im.JucoreAdp.ClientInst.IClientInstanceBase;
import ws.cysano.im.JucoreAdp.Jucore;
import ws.cysano.im.JucoreAdp.Session.ISessionCallback;
import ws.cysano.im.JucoreAdp.Session.ISessionInstance;
import ws.cysano.im.JucoreAdp.Types.DataStructs.Callplan;
import ws.cysano.im.JucoreAdp.Types.DataStructs.PSTNPhoneNumber;
import ws.cysano.im.JucoreAdp.Types.DataStructs.PrivatePhoneItemOfMine;
import ws.cysano.im.JucoreAdp.WalkieTalkie.IWalkieTalkieInstance;
import ws.cysano.im.JucoreAdp.WalkieTalkie.WalkieTalkieInstance;
import ws.cysano.im.model.albums.AlbumData;
import ws.cysano.im.model.albums.VisibleAlbumData;
import ws.cysano.im.model.friends.Friend;
import ws.cysano.im.model.messages.ChatGroup;
import ws.cysano.im.model.messages.ChatGroupMessage;
import ws.cysano.im.model.private_doc.PrivateDocData;
import ws.cysano.im.service.CMCoreService;
import ws.cysano.im.telvivex.bean.PhoneBean;
import ws.cysano.im.ui.KexinApp;
import ws.cysano.im.ui.albums.AlbumDataListActivity;
import ws.cysano.im.ui.albums.AlbumsActivity1;
import ws.cysano.im.ui.albums.VideosActivity;
import ws.cysano.im.ui.chat.AddPhotoActivity;
import ws.cysano.im.ui.chat.AddVideoActivity;
import ws.cysano.im.ui.chat.ChooseChatContactsActivity;
import ws.cysano.im.ui.chat.broadcast.ChatListViewActivityBroadcastReceiver;
import ws.cysano.im.ui.chat.map.GoogleMapV2Activity;
import ws.cysano.im.ui.chat.map.GoogleMapV2RouteActivity;
import ws.cysano.im.ui.chat.sticker.StickerRelativeLayout;
import ws.cysano.im.ui.chat.view.ChatEditText;
import ws.cysano.im.ui.chat.view.ChatListViewRelativelayout;
import ws.cysano.im.ui.chat.view.listview.XListView;
import ws.cysano.im.ui.contacts.AddContactsActivity;
import ws.cysano.im.ui.friends.ChooseFriendActivity;
import ws.cysano.im.ui.friends.FriendDetailsActivity;
import ws.cysano.im.ui.gift.GiftChooseActivity;
import ws.cysano.im.ui.group.GroupAddFriendToMixChatGroupActivity;
import ws.cysano.im.ui.group.GroupDetailActivity;
import ws.cysano.im.ui.note.NoteActivity;
import ws.cysano.im.ui.notification_set.CircleNotifyActivity;
import ws.cysano.im.ui.notification_set.FriendNotifyActivity;
import ws.cysano.im.ui.others.advancedversion.AdvancedVerSetActivity;
import ws.cysano.im.ui.others.help.FriendTipsTricksActivity;
import ws.cysano.im.ui.private_document.PrivateDocSelectFileActivity;
import ws.cysano.im.ui.record.RecordSendActivity;
import ws.cysano.im.ui.telvivex.PrivateCallActivity;
import ws.cysano.im.ui.telvivex.PrivatePhoneNumberSelectToUseActivity;
import ws.cysano.im.ui.view.BaseActivity;
import ws.cysano.im.ui.view.ChatBottomBtnRelativelayout;
import ws.cysano.im.ui.view.ChatLockLinearLayout;
import ws.cysano.im.ui.view.ClickRightMenuRelativelayout;
import ws.cysano.im.ui.privatenumber.PrivatePhoneNumberManagerActivity;
import ws.cysano.im.ui.telvivex.PrivatePhoneNumberDetailsActivity;
import ws.cysano.im.ui.telvivex.TelviVexHelpActivity;

public class ChatListViewActivity extends BaseActivity implements View.OnClickListener, View.OnTouchListener,
        AdapterView.OnItemClickListener, GestureDetector.OnGestureListener, XListView.IXListViewListener, ChatListListener {
    /**
     * Tag value the input-bar buttons and talkLayout start with. onClick compares tags with ==,
     * which matches because small boxed Integers come from the shared Integer.valueOf cache, so
     * tags must be set from these constants or by autoboxing, never with new Integer.
     */
    public static final Integer TAG_DEFAULT = 0;
    public Button actionButton;
    /**
     * Read from the "groupType" extra in initFromIntent; most branches in this class test it
     * against the values listed here.
     */
    public int chatType;// 1、3 群组/圈子, 2 讨论组, 0 好友聊天, 9 普通短信, 10 虚拟号码
    public TextView deleteText;
    public TextView forwardText;
    public ChatListViewRelativelayout layout;
    public ChatListAdapter chatAdapter;
    public RelativeLayout innerLayout1;
    public RelativeLayout slideMenuCall;
    public String inviteText;
    public TextView slideMenuCallText;
    public RelativeLayout attachLayout;
    public ImageView slideMenuCallImage;
    public ChatBottomBtnRelativelayout bottomBarLeft;
    /**
     * Created in initServiceIntent, bound by bindCoreService from onStart and unbound by
     * unbindCmService in onDestroy.
     */
    public ServiceConnection cmServiceConnection;
    public RelativeLayout slideMenuSetting;
    public ChatBottomBtnRelativelayout bottomBarMiddle;
    public Intent coreServiceIntent;
    public ISessionCallback sessionCallback;
    public RelativeLayout slideMenuEdit;
    public ChatBottomBtnRelativelayout bottomBarRight;
    public CMCoreService.LocalBinder coreBinder;
    public VoiceController voiceController;
    public RelativeLayout slideMenuNotification;
    public ChatLockLinearLayout lockLinearLayout;
    public TextView presenceTextPrimary;
    public boolean sessionCallbackRegistered;
    public RelativeLayout slideMenuPhonePackage;
    public TextView presenceTextSecondary;
    public TextView slideMenuPhonePackageText;
    public TextView typingView;
    public ImageView arrowImage;
    public RelativeLayout slideMenu;
    public TextView subtitleView;
    public ImageView removeImage;
    public RelativeLayout slideMenuHelp;
    public RelativeLayout slideMenuRecord;
    public ImageView backImage;
    public RelativeLayout slideMenuFriendInfo;
    public Button clipButton;
    public RelativeLayout slideMenuGroupChat;
    public Button deleteButton;
    public RelativeLayout slideMenuAddContact;
    public TextView editTitleView;
    public LinearLayout contentLayout;
    public TextView friendName;
    public LinearLayout slideMenuContainer;
    public TextView statusView;
    public RelativeLayout lockTipLayout;
    public LinearLayout.LayoutParams contentLayoutParams;
    public RelativeLayout bottomLayout;
    public LinearLayout.LayoutParams slideMenuLayoutParams;
    /**
     * Replaced by a new ChatMessageList on each loadMessages or loadTargetMessages, so every
     * holder of the old list (adapter, chatListener, groupManager) is handed the new object after
     * a reload.
     */
    public ChatMessageList messageList;
    public int screenWidth;
    /**
     * Width of the slide menu taken from its layout params; toggleSlideMenu shifts contentLayout
     * left by this many pixels to reveal the menu.
     */
    public int slideMenuWidth;
    public Button confirmButton;
    public TextView timeView;
    public ClickRightMenuRelativelayout rightMenuLayout;
    public TextView hintText;
    public Button topRightButton;
    public RelativeLayout inputLayout2;
    public RelativeLayout bottomView;
    public LinearLayout bottomLayout3;
    public TextView countView;
    public TextView expireTipView;
    public RelativeLayout balanceWarningLayout;
    public ImageView lockImage;
    public LinearLayout bottomLayout4;
    public Button closeButton;
    public TextView balanceText;
    public GestureDetector gestureDetector;
	public ChatMessageDispatcher chatListener;
    public String draftText;
    public ChatStatusUpdater statusHelper;
    public RelativeLayout lockListLayout;
    public RelativeLayout cacheLayout;
    public ListView menuListView;
    public RelativeLayout emojiLayout2;
    public TextView timeTv;
    public Button replyButton;
    public TextView chatInfoTv;
    public ImageView volumIV;
    public RelativeLayout recordLayout;
    public RelativeLayout editBar;
    public String targetNumber;//获取号码
    public String cachedInfo;
    public ChatEditText inputEdit; // Input EditText
    public RelativeLayout listNullDataBar;
    /**
     * Row count passed to loadMessages: each sent or arriving message adds one and deletions
     * subtract, so the reloaded page grows with what is on screen. Starting at 10 the first reload
     * fetches the last ten rows; loadTargetMessages and search-by-time loading reset it to the
     * loaded size.
     */
    public int unreadCount = 10;
    public DbCloser fileCache = new DbCloser();
    public boolean isAllSelectable = true;
    /**
     * Playback state of the voice row in use; a messageId of 0 means no row is selected, and the
     * object is swapped for a fresh VoicePlayState when playback ends or another row is chosen.
     */
    public VoicePlayState currentVoice = new VoicePlayState();//当前语音播放状态
    public VoiceRecordState voiceRecordState = new VoiceRecordState();
    public boolean keyboardShown = false;
    /**
     * Keeps the draft: initChatGroup gives it the stored unsent text, onPause saves it per session
     * and chat, and it is also the input field's focus listener.
     */
    public SearchHelper groupPresenter = new SearchHelper(this);
    public AudioController audioController = new AudioController(this);
    public GroupChatHelper groupHelper = null;
    public TextWatcher textWatcher = new ChatListSearchWatcher(this);
    public View pressedView = null;

    public static final String logTag = "ChatListViewActivity";
    public static int maxHeight;
    public static int longSide;
    public static final Integer VIEW_TAG = 0;

    /**
     * Keyed by jucoreMsgId; clearRedLockMessages, run from onStop, marks the matching rows read,
     * sends their receipts and replaces the map. Being static it is shared by every instance of
     * this screen in the process.
     */
    public static HashMap<Long, Integer> unreadCounts = new HashMap<Long, Integer>();
    public XListView listView; // chat list view
    public long groupOwnerId;
    public long chatOwnerId;
    public String targetTime;
    /**
     * Service intent built by initServiceIntent, which runs inside initChat on the first window
     * focus; the first onStart comes before that, so binding starts with the next onStart.
     */
    public Intent pendingIntent;
    public String chatTarget;
    public Jucore jucore;
    public Long cachedTimeMillis;
    public String imagePath;
    public ChatGroupManager groupManager;
    public String chatAccount;
    public MessageSender messageSender;
    public String targetCountryCode;
    public String chatName = "";// chat name for display
    public int chatGroupId;
    public String shareType;
    public Friend friend;
    public long myVirtualNumber;
    public Callplan callPlan;
    public RelativeLayout bottomLayout1;
    public PhoneBean phoneBean;  //Virtual phone
    public String[] menuItems;
    public UserInfo accountInfo;
    public RelativeLayout cancelLayout;
    public RelativeLayout unreadTipRoot;
    public AudioPlayerTask audioPlayer;
    public ImageView unreadArrowImage;
    public KexinApp app;
    public ImageView cameraIcon;
    public TextView counterView;
    public RelativeLayout unreadCloseLayout;
    public RelativeLayout internationalNoSupportLayout;
    public boolean fromSource;
    public String launchSource;
    public int sessionType;
    public ChatConfig chatConfig;
    public AppSession coreSession;
    public RelativeLayout lockLayout;
    public ShareItem chatSession;
    public RelativeLayout footerTipLayout;
    /**
     * True while the lock popup is open: toggleLockSecondary sets it and hideLockPopup clears it,
     * and toggleLockPopup picks between the two by it.
     */
    public boolean isLoading;
    // Forward message with lock need two parameters
    public int chosenLockTime;
    /**
     * Text of the chosen lock time: set from lockOptions by the lock popup entries or from the
     * lock time list through updateLockText, shown in counterView by hideLockPopup and cleared by
     * clearCachedState.
     */
    public String cachedAddress;
    /**
     * Values 0 to 3 select the lock icon in refreshLockIcon; a restricted environment forces 3. It
     * is saved per chat in onPause and sent with every outgoing message.
     */
    public int lockLevel; // lock level
    public Intent intent;
    public RelativeLayout mediaLayout;
    public RelativeLayout chatTalkLayout;
    public boolean isEncrypted;
    public long friendId;
    public ChatGroupMessage currentMessage;
    /**
     * Set to the loaded size by loadTargetMessages and by the static setPageSize.
     */
    public int pageSize = 10;
    public PopupWindow attachPopup = null;
    public PopupWindow emotionPopupWindow = null;
    public PopupWindow popupLocation = null;
    public MessageLoader messageLoader = null;
    /**
     * Cleared by startSendCountdown so only one typing notice goes out per window; the static
     * setAutoScroll sets it again.
     */
    public boolean autoScroll = true;
	public MapLoadHelper adapterHelper = null;
    public LoadingDialog loadingDialog = null;
    public PendingMessageQueue pendingQueue = new PendingMessageQueue();
    public boolean canSend = true;
    public BlockController blockController = new BlockController(this);
    public String searchTimePoint = "";
    public boolean isKeyboardShown = true;
    /**
     * ChatHandler bound to this activity. Screen updates are posted to it as numbered messages
     * whose handling lives in ChatHandler, so posting the same number reuses that handling and
     * keeps view work on the handler's thread.
     */
    public Handler uiHandler = new ChatHandler(this);
    public View.OnLongClickListener longClickListener = new ChatLongClickListener(this);
    public View.OnClickListener clickListener = new ChatClickListener(this);
    /**
     * refreshSubtitle shows the size of this static list as the member count of a discussion group
     * (type 2), without adding the user.
     */
    public static List<Long> chatterIds = new ArrayList<Long>();
    /**
     * PhotoSelector.takePhoto stores the pending photo item here before the camera opens and the
     * request 4 result reads it. Being static it is still set when the result reaches another
     * instance in the same process.
     */
    public static ShareItem currentChat;
    public RelativeLayout headerLayout;
    /**
     * True for circles that CircleItem reports as old (checkCircleState); while true, the lock,
     * clip, face and send taps and the slide menu are ignored in onClick.
     */
    public boolean inForeground;
    public Uri imageUri;
    public ChatGroup chatGroup; //current chat info
    public MorePanel morePanel;
    public String cachedGroupName;

    public FriendList chatOwnerPicker;
    public InputPanel inputPanel;
    public AppSession session;
    public ChatListViewActivityBroadcastReceiver receiver;
    public boolean isConnected;
    public IClientInstanceBase clientInstance;
    public int chatterCount;
    public ChatBackgroundAudioHelper audioHelper;
    public String cachedVideoType;
    public RelativeLayout inputBarLayout; // main input tab
    public long targetId;
    public PopupWindow popupWindow = null;
    /**
     * Cleared, with input re-enabled, when the add-contact screen returns (request 24).
     */
    public boolean isInset = false;
    /**
     * File the video capture writes to (request 3 with "takeVideo"); onSaveInstanceState keeps its
     * path so the request 8 result can still find it after the activity is made anew.
     */
    public File photoFile = null;

    // Tags of the input bar buttons
    public static final Integer TAG_KEYBOARD = 2;
    public static final Integer TAG_SEND = 1;
    public static final Integer TAG_EXTRA = 4;

    public long lastMessageId;
    public InputHelper inputHelper;
    /**
     * Snapshot of the adapter's selection taken before deleting or forwarding; keys are row ids.
     */
    public ConcurrentHashMap<Long, ChatGroupMessage> messageMap; // selected messages
    public String[] lockOptions;
    public String chatName2;
    public StickerRelativeLayout stickerLayout;
    public RelativeLayout bottomLayout5;
    /**
     * Set after the forward screen opens; onStop then takes the adapter out of select mode and
     * clears the selection.
     */
    public boolean isForwarded = false;
    /**
     * In the code it follows the slide menu: toggleSlideMenu sets it when contentLayout is shifted
     * left and clears it when shifted back, and setInputLeftMargin(false) clears it. While it is
     * true the send, clip, face and lock taps do nothing.
     */
    public boolean isEditing = false; // Flag to indicate if messages are selected or not
    public AdapterView.OnItemClickListener editItemClickListener = new EditItemClickListener(this);

    // Smaller and larger side of the screen, set in updateScreenSize()
    public static int shortSide;
    /**
     * Row ids that onPause passes one by one to MessageSender.markRead before replacing the set;
     * static like the other maps here.
     */
    public static HashSet<Long> pendingIds2 = new HashSet<Long>();
    public String accountName;
    public CMCoreService.LocalBinder coreServiceBinder;
    public ChatViewState viewState;
    public boolean allSelected;
    public RelativeLayout leftLayout;
    public RelativeLayout rightLayout;
    public RelativeLayout editLayout;
    public String[] lockTimeLabels;
    public LinearLayout bottomLayout2;
    public ImageView emojiImage;
    public ContactNameThread contactTask;
    public AlertDialog dialog;
    public ChatSessionTask chatSessionTask;
    public ScaleGestureDetector scaleDetector;
    public ListView contactList;
    public RelativeLayout inputContainer;
    public ShareItem shareItem;
    public boolean isRecording;
    public int lockMinutes;
    public IWalkieTalkieInstance walkieTalkie;
    public String temp;
    public ISessionInstance sessionInstance;
    /**
     * Timer counting recording time into groupState: created by startTypingTimer and cancelled by
     * resetTimer, cancelWalkieTalkie and onStop.
     */
    public Timer refreshTimer;
    public RelativeLayout bottomPanelLayout;
    public MessageLoader messageLoaderDefault = null;
    public VoicePlayer voicePlayerDefault = null;
    /**
     * In search-by-time mode only the first loadMessages call loads from searchTimePoint; later
     * calls page older rows.
     */
    public boolean firstLoad = true;
    public VoicePlayState currentVoiceState = new VoicePlayState();
    /**
     * initChat runs on the first window focus only; onStart refreshes the title and audio helper
     * only once that has happened.
     */
    public boolean isFirstFocus = true;
    public View anchorView = null;
    public Runnable refreshRunnable = new RefreshRunnable(this);
    /**
     * onRefresh sets it and ignores further pulls while it is true.
     */
    public boolean isRefreshing = false;
    /**
     * Set by cancelWalkieTalkie and cleared by startGroupSend; onStop only resets the timer field
     * when it is false.
     */
    public boolean isCancelled = false;

    public static final Integer DEFAULT_TYPE = 0;
    public String contactVirtualNumberName;
    public String cachedNumber;
    public TextView subtitleText;
    public TextView hintText2;
    public RelativeLayout footerLayout;
    public RelativeLayout toolbarLayout;
    public RelativeLayout fileLayout;
    public RelativeLayout cameraLayout;
    public RelativeLayout contactLayout;

    public ImageView circleInfoIcon;
    public TextView circleInfoText;

    public ContactManager contactManager;
    public CallDurationTimer callStateManager;

    public static final Integer DEFAULT_INTEGER = 0;
	public static final Integer TAG_VOICE = 3;
	public RelativeLayout deleteLayout;
	public Intent resultIntent;
	public int currentIndex;
	public Button loginBtn;
	public Button registerBtn;
	public RelativeLayout nobodyLayout;
	public RelativeLayout reloadLayout2;
	public VoiceRecordInfo chatProcessor;
	public Intent pickerIntent;
	/**
	 * Milliseconds recorded so far: startGroupSend resets it, startTypingTimer adds 100 every 100
	 * ms, and stopWalkieTalkie keeps the recording only above 1000; it is also stored as the
	 * recording length.
	 */
	public int groupState;
	public LoadingDialog callbackHandler = null;
	public VoiceRecordState recordState = new VoiceRecordState();
    public long progressKey;
    public MyClientInstCallback clientCallback;
    public RelativeLayout bottomSheetLayout;
    public ChatPanelHelper panelHelper;
    /**
     * From the "loop" extra; -1 means no call start time was given, which shows a fixed phone
     * status instead of a running CallDurationTimer.
     */
    public long callStartTime;
    public String documentShareType;
    public RelativeLayout topBarLayout;
    public ChatMessageSender chatMessageSender = new ChatMessageSender();
    public ChatState chatState = new ChatState();
    public View selectedView = null;
    public static final String TAG = "ChatListViewActivity";
    public int lastTextLength;
    public ChatSendTask sender;
    public boolean isPaused = false;
	/**
	 * Keyed by jucoreMsgId; dealAdvancedLockMessage sends the locked read receipt only for ids
	 * found here and removes each one after sending.
	 */
	public static HashMap<Long, Integer> deleteOnReadMap = new HashMap<Long, Integer>();
	/**
	 * talkLayout's tag after a quick release of the talk button; in onTalkTouch the next release
	 * with a tag at or above it stops recording.
	 */
	public static final Integer STOP_TALK_TAG = 1;
	public long myUserId;
	public String phoneCountry;
	public Button selectAllButton;
	public Uri pendingMediaUri;
	public String fromActivity;
	public KexinData kexinData = KexinData.getInstance();
	public RelativeLayout faceLayout;
	public RelativeLayout talkLayout;
	/**
	 * Makes formatPhoneNumber use PrivateNumberFormatter instead of building "code|number" itself.
	 */
	public boolean isTelviVex;
	public ReadLockCallback readLockCallback = null;
	public TalkRecordState talkRecordState = new TalkRecordState();
	public boolean isRunning = true;
	/**
	 * Time of the last press on the talk button; a release more than 2000 ms later counts as a
	 * held press and stops recording.
	 */
	public long lastTouchTime = 0L;
    /**
     * Compared with the group id in onGroupInfoChanged before a reload.
     */
    public long currentGroupId;
    public String passwordShareType;
    public String noteShareType;
    public String lastSearchKey;

    /**
     * Album kind of the shared photos, read through getSecondaryName by AlbumLoadTask: "1", "3"
     * and "5" carry AlbumData, "2" carries VisibleAlbumData. handleShareBundle sets it before
     * starting the task.
     */
    public String albumType;

    /**
     * Prepares shared album photos and sends each one. doInBackground turns every path into a
     * ShareItem checked against longSide and maxHeight; items passed to publishProgress arrive in
     * onProgressUpdate, which sends them as image messages. Both halves re-read albumType through
     * getSecondaryName, so it must not change while the task runs.
     */
    class AlbumLoadTask extends AsyncLoader<Bundle, ShareItem, Boolean> {
        public AlbumLoadTask() {
        }

        @Override
        public Boolean doInBackground(Bundle... params) {
            // Only the first Bundle is read; handleShareBundle passes the intent's extras.
            Bundle bundle = params[0];
            // 手机相册访问
            if ("1".equals(getSecondaryName(ChatListViewActivity.this)) || "3".equals(getSecondaryName(ChatListViewActivity.this))
                    || "5".equals(getSecondaryName(ChatListViewActivity.this))) {
                ArrayList<AlbumData> albumDatas = bundle.getParcelableArrayList("datas");
                if (albumDatas != null) {
                    for (AlbumData data : albumDatas) {
                        String photoPath = data.path;
                        // The chatSession field is reassigned for each photo, so after the loop it
                        // holds the last item; every published item is still its own object.
                        chatSession = new ShareItem();
                        chatSession.reset();
                        // fillShareItem sets the item's paths from the file. The hidden-album
                        // branch below sets only originPath and passes true instead of false as
                        // the last checkPhoto argument.
                        PhotoSelector.fillShareItem(photoPath, sessionType, chatSession);
                        boolean finished = PhotoSelector.checkPhoto(
                                longSide, maxHeight, sessionType, chatSession, false);
                        // Photos that checkPhoto rejects are skipped with no message to the user.
                        if (finished) {
                            publishProgress(chatSession);
                        }
                    }
                }
            } else if ("2".equals(getSecondaryName(ChatListViewActivity.this))) {
                // 隐私相册访问逻辑
                ArrayList<VisibleAlbumData> list = bundle.getParcelableArrayList("datas");
                if (list != null) {
                    for (VisibleAlbumData data : list) {
                        String photoPath = data.path;
                        chatSession = new ShareItem();
                        chatSession.reset();
                        chatSession.originPath = photoPath;
                        boolean finished = PhotoSelector.checkPhoto(
                                longSide, maxHeight, sessionType, chatSession, true);
                        if (finished) {
                            publishProgress(chatSession);
                        }
                    }
                }
            }

            // The result is unused; onPostExecute is empty.
            return true;
        }

        @Override
        public void onProgressUpdate(ShareItem... values) {
            ShareItem session = values[0];
            Logger.debug(logTag, "photo path = " + session.photoPath);
            // Each accepted album kind ends in sendImageMessage with key 2; any other albumType
            // value sends nothing.
            if ("1".equals(getSecondaryName(ChatListViewActivity.this)) || "3".equals(getSecondaryName(ChatListViewActivity.this))
                    || "5".equals(getSecondaryName(ChatListViewActivity.this))) {
                if ("5".equals(getSecondaryName(ChatListViewActivity.this))) {
                    sendImageMessage(2, session);
                } else {
                    sendImageMessage(2, session);
                }
            } else if ("2".equals(getSecondaryName(ChatListViewActivity.this))) {
                sendImageMessage(2, session);
            }
        }

        @Override
        public void onPostExecute(Boolean obj) {

        }
    }

    /**
     * Binds the slide menu and makes contentLayout exactly screen-wide, so the menu next to it
     * stays off screen until toggleSlideMenu shifts the content left by slideMenuWidth. initChat
     * runs it and onConfigurationChanged runs it again, so the width follows rotation. Every menu
     * entry routes its click to onClick, and touches on the menu and the root layout feed the
     * gesture detector.
     */
    public final void initSlideMenu() {
        screenWidth = getWindowManager().getDefaultDisplay().getWidth();
        contentLayout = (LinearLayout) findViewById(R.id.content);
        slideMenuContainer = (LinearLayout) findViewById(R.id.chat_slide_menu_linearlayout);
        contentLayoutParams = (LinearLayout.LayoutParams) contentLayout.getLayoutParams();
        slideMenuLayoutParams = (LinearLayout.LayoutParams) slideMenuContainer.getLayoutParams();
        contentLayoutParams.width = screenWidth;
        slideMenu = (RelativeLayout) findViewById(R.id.chat_slide_menu);
        slideMenuCall = (RelativeLayout) findViewById(R.id.chat_slide_menu_call_relativelayout);
        slideMenuCallText = (TextView) findViewById(R.id.chat_slide_menu_call_textview);
        slideMenuCallImage = (ImageView) findViewById(R.id.chat_slide_menu_call_imageview);
        slideMenuSetting = (RelativeLayout) findViewById(R.id.chat_slide_menu_setting_relativelayout);
        slideMenuEdit = (RelativeLayout) findViewById(R.id.chat_slide_menu_edit_relativelayout);
        slideMenuNotification = (RelativeLayout) findViewById(R.id.chat_slide_menu_notification_relativelayout);
        slideMenuPhonePackage = (RelativeLayout) findViewById(R.id.chat_slide_menu_phone_number_package_relativelayout);
        slideMenuPhonePackageText = (TextView) findViewById(R.id.chat_slide_menu_phone_number_package_textview);
        slideMenuHelp = (RelativeLayout) findViewById(R.id.chat_slide_menu_help_relativelayout);
        slideMenuRecord = (RelativeLayout) findViewById(R.id.chat_slide_menu_msg_record_relativelayout);
        slideMenuFriendInfo = (RelativeLayout) findViewById(R.id.chat_slide_menu_friend_info_relativelayout);
        slideMenuGroupChat = (RelativeLayout) findViewById(R.id.chat_slide_menu_group_chat_relativelayout);
        slideMenuAddContact = (RelativeLayout) findViewById(R.id.chat_slide_menu_add_contact_relativelayout);
        slideMenuAddContact.setOnClickListener(this);
        slideMenuGroupChat.setOnClickListener(this);
        slideMenuCall.setOnClickListener(this);
        slideMenuSetting.setOnClickListener(this);
        slideMenuEdit.setOnClickListener(this);
        slideMenuNotification.setOnClickListener(this);
        slideMenuHelp.setOnClickListener(this);
        slideMenuRecord.setOnClickListener(this);
        slideMenuFriendInfo.setOnClickListener(this);
        slideMenuPhonePackage.setOnClickListener(this);
        slideMenu.setOnTouchListener(this);
        layout.setOnTouchListener(this);
        // The menu container gets the same width the menu has in the layout file, so the shift
        // uncovers exactly the menu.
        slideMenuWidth = slideMenu.getLayoutParams().width;
        slideMenuLayoutParams.width = slideMenuWidth;
        // This activity is the OnGestureListener. With long press off, onLongPress is not reached;
        // flings and single taps drive the menu through onFling and onSingleTapUp.
        gestureDetector = new GestureDetector(this);
        gestureDetector.setIsLongpressEnabled(false);
    }

    /**
     * Acts only on a screen opened from the phone screen, where handlePhoneExtras put the
     * "fromPhoneActivity" marker into draftText. ChatMode.orientation 1 is
     * Configuration.ORIENTATION_PORTRAIT, which picks the primary status view. The text is
     * rewritten only when either view already shows the phone-status string, and statusHelper is
     * then pointed at the view in use so its later updates land there.
     */
    public final void updatePhoneStatus() {
        if ("fromPhoneActivity".equals(draftText)) {
            String statusString1 = presenceTextPrimary.getText().toString();
            String statusString2 = presenceTextSecondary.getText().toString();
            String phoneStatusString = getResources().getString(R.string.chat_phone_status);

            // the portrait and landscape headers each have their own status view
            if (ChatMode.orientation == 1) {
                if (phoneStatusString.equals(statusString1) || phoneStatusString.equals(statusString2)) {
                    presenceTextPrimary.setText(phoneStatusString);
                }
                ChatStatusUpdater statusHelper = this.statusHelper;
                if (statusHelper != null) {
                    statusHelper.attachStatusView(presenceTextPrimary);
                }
            } else {
                if (phoneStatusString.equals(statusString1) || phoneStatusString.equals(statusString2)) {
                    presenceTextSecondary.setText(phoneStatusString);
                }
                ChatStatusUpdater statusHelper = this.statusHelper;
                if (statusHelper != null) {
                    statusHelper.attachStatusView(presenceTextSecondary);
                }
            }
        }
    }

    /**
     * Binds the walkie-talkie panel once; the null check on chatTalkLayout keeps later calls from
     * rebinding. The panel becomes a square of space_130 plus space_8 pixels, centred horizontally
     * and space_21 from the top. dismissPopups and bindTouchListener read these views, so this
     * must run before them.
     */
    public final void initTalkPanel() {
        if (chatTalkLayout == null) {
            chatTalkLayout = (RelativeLayout) findViewById(R.id.chat_talk_background);
            int a = getResources().getDimensionPixelSize(R.dimen.space_130);
            int b = getResources().getDimensionPixelSize(R.dimen.space_8);

            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(a + b, a + b);
            params.setMargins(0, getResources().getDimensionPixelSize(R.dimen.space_21), 0, 0);
            params.addRule(RelativeLayout.CENTER_HORIZONTAL);

            chatTalkLayout.setLayoutParams(params);


            chatInfoTv = (TextView) findViewById(R.id.chat_talk_info_textview);
            timeTv = (TextView) findViewById(R.id.talk_time);
            volumIV = (ImageView) findViewById(R.id.talk_volum_imageview);
            // The recording state starts fresh together with the panel.
            initTalkState();

            // talkLayout is assigned in bindChatViews, which must already have run.
            talkLayout.setTag(Integer.valueOf(0));
            // Puts the volume image, the background and the hint text into their idle look.
            dismissPopups();
        }
    }

    // redraws the visible rows that show the tracked voice message
    public void refreshVoiceRows() {
        int first = listView.getFirstVisiblePosition();
        int last = listView.getLastVisiblePosition();

        int count = last - first;
        // i runs over child indexes 0 to last-first, which are the visible rows; rows without a
        // view or holder are skipped.
        for (int i = 0; i <= count; i++) {
            View view = listView.getChildAt(i);
            if (null == view) {
                continue;
            }
            VoiceViewHolder holder = (VoiceViewHolder) view.getTag();
            if (null == holder) {
                continue;
            }
            ChatGroupMessage message = (ChatGroupMessage) holder.contentView.getTag();
            // Only the row whose message id equals currentVoice.playingMessageId is rebound; other
            // rows keep their look.
            if (message.id == currentVoice.playingMessageId) {
                VoiceRowBinder.updateRow(holder, currentVoice, message, this);
            }
        }
    }

    /**
     * Binds the views the rest of the class reads and registers this activity as their click and
     * touch listener. onCreate runs it before initFromIntent, which already writes to inputEdit,
     * backImage, clipButton and actionButton. It ends with updateScreenSize, whose static sides
     * later bound photo sizes.
     */
    public final void bindChatViews() {
        bottomView = (RelativeLayout) findViewById(R.id.chat_second_layout);
        layout = (ChatListViewRelativelayout) findViewById(R.id.layout);

        bottomLayout = (RelativeLayout) findViewById(R.id.chat_top_layout);
        bottomLayout.setOnTouchListener(this);
        // The root layout gets the top bar and a reference to this activity; onDestroy clears that
        // reference again.
        layout.setTopBarRelativeLayout(bottomLayout);
        layout.setChatListViewActivity(this);
        stickerLayout = (StickerRelativeLayout) findViewById(R.id.chat_clip_sticker_layout);
        bottomLayout5 = (RelativeLayout) findViewById(R.id.chat_media);

        recordLayout = (RelativeLayout) findViewById(R.id.chat_media_tab_relativelayout);


        editBar = (RelativeLayout) findViewById(R.id.sms_pop_down_outer_relativelayout);

        talkLayout = (RelativeLayout) findViewById(R.id.talk_relativelayout);


        inputBarLayout = (RelativeLayout) findViewById(R.id.chat_bottom_layout);
        // The input bar gets fresh params pinned to the parent's bottom edge.
        setBottomRule(inputBarLayout);

        actionButton = (Button) findViewById(R.id.chat_send);
        actionButton.setOnClickListener(this);
        actionButton.setOnTouchListener(this);

        inputEdit = (ChatEditText) findViewById(R.id.chat_message);
        inputEdit.addTextChangedListener(textWatcher);
        inputEdit.setOnClickListener(this);
        inputEdit.setOnFocusChangeListener(groupPresenter);

        attachLayout = (RelativeLayout) findViewById(R.id.chat_top_left_btn);
        attachLayout.setOnClickListener(this);

        backImage = (ImageView) findViewById(R.id.chat_lock);
        backImage.setOnClickListener(this);

        clipButton = (Button) findViewById(R.id.chat_clip);
        clipButton.setOnClickListener(this);
        // clipButton and deleteButton start at TAG_DEFAULT, which onClick reads as "panel closed,
        // open it"; any other tag there means close.
        clipButton.setTag(TAG_DEFAULT);

        deleteButton = (Button) findViewById(R.id.chat_face_btn);
        deleteButton.setOnClickListener(this);
        deleteButton.setTag(TAG_DEFAULT);

        friendName = (TextView) findViewById(R.id.chat_friend_name);

        editTitleView = (TextView) findViewById(R.id.chat_edit_title);
        rightMenuLayout = (ClickRightMenuRelativelayout) findViewById(R.id.chat_top_right_btn);
        rightMenuLayout.setOnClickListener(this);
        // rightMenuLayout and topRightButton end up with the same button view, found by the same
        // id.
        rightMenuLayout.setBtn((Button) findViewById(R.id.chat_top_right_btn_1));
        topRightButton = (Button) findViewById(R.id.chat_top_right_btn_1);

        selectAllButton = (Button) findViewById(R.id.chat_edit_top_left_btn);
        selectAllButton.setOnClickListener(this);

        confirmButton = (Button) findViewById(R.id.chat_edit_top_right_btn);
        confirmButton.setOnClickListener(this);


        bottomLayout3 = (LinearLayout) findViewById(R.id.chat_bottom_layout_top);
        bottomLayout4 = (LinearLayout) findViewById(R.id.chat_edit_bottom_layout_top);
        deleteLayout = (RelativeLayout) findViewById(R.id.chat_btn_delete);
        deleteLayout.setOnClickListener(this);
        inputLayout2 = (RelativeLayout) findViewById(R.id.chat_btn_forward);
        inputLayout2.setOnClickListener(this);

        countView = (TextView) findViewById(R.id.chat_forward_text);
        expireTipView = (TextView) findViewById(R.id.chat_delete_text);
        timeView = (TextView) findViewById(R.id.chat_delete_count_text);
        hintText = (TextView) findViewById(R.id.chat_forward_count_text);

        presenceTextPrimary = (TextView) findViewById(R.id.chat_friend_status);
        typingView = (TextView) findViewById(R.id.chat_friend_typing);
        subtitleView = (TextView) findViewById(R.id.chat_friend_landscape_typing);




        listView = (XListView) findViewById(R.id.chat_list_view);
        listView.setXListViewListener(this);
        // Pull-to-load-more stays off; pulling down calls onRefresh, and onLoadMore does nothing.
        listView.init();
        listView.setPullLoadEnable(false);
        listView.setOnTouchListener(this);
        listNullDataBar = (RelativeLayout) findViewById(R.id.chat_normal_sms_relativelayout);
        deleteText = (TextView) findViewById(R.id.chat_normal_sms_delete_count_text);
        forwardText = (TextView) findViewById(R.id.chat_normal_sms_delete_text);
        innerLayout1 = (RelativeLayout) findViewById(R.id.chat_normal_sms_inner_relativelayout);
        innerLayout1.setOnClickListener(this);
        arrowImage = (ImageView) findViewById(R.id.clip_left_imageView);
        removeImage = (ImageView) findViewById(R.id.clip_right_imageView);
        audioController.initViews();

        leftLayout = (RelativeLayout) findViewById(R.id.chat_friend_info_frame);
        editLayout = (RelativeLayout) findViewById(R.id.chat_friend_info_landscape_frame);
        lockTipLayout = (RelativeLayout) findViewById(R.id.chat_list_view_relativelayout);
        statusView = (TextView) findViewById(R.id.chat_friend_landscape_name);
        presenceTextSecondary = (TextView) findViewById(R.id.chat_friend_landscape_status);


        lockListLayout = (RelativeLayout) findViewById(R.id.chat_face_relativelayout);
        cacheLayout = (RelativeLayout) findViewById(R.id.chat_sticker_relativelayout);

        lockListLayout.setOnClickListener(this);
        cacheLayout.setOnClickListener(this);

        emojiLayout2 = (RelativeLayout) findViewById(R.id.face_relativelayout);
        faceLayout = (RelativeLayout) findViewById(R.id.chat_face_panel);

        replyButton = (Button) findViewById(R.id.chat_sticker_no_purchase_download_btn);
        replyButton.setOnClickListener(this);

        stickerLayout.setmChatListViewActivity(this);

        bottomBarLeft = (ChatBottomBtnRelativelayout) findViewById(R.id.chat_clip_relativelayout);
        bottomBarMiddle = (ChatBottomBtnRelativelayout) findViewById(R.id.chat_face_btn_relativelayout);
        bottomBarRight = (ChatBottomBtnRelativelayout) findViewById(R.id.chat_send_relativelayout);
        lockLinearLayout = (ChatLockLinearLayout) findViewById(R.id.chat_lock_linearlayout);


        bottomBarLeft.setBtn(clipButton);
        bottomBarMiddle.setBtn(deleteButton);
        bottomBarRight.setBtn(actionButton);
        lockLinearLayout.setImageView(backImage);

        updateScreenSize();
    }

    /**
     * Posts DelayedChatTask 200 ms later on the calling thread's Looper, so it must be called on a
     * thread that has one, such as the UI thread; loadMessages calls it right after refreshing the
     * adapter.
     */
    public final void scheduleScrollToEnd(){
        new Handler().postDelayed( new DelayedChatTask(this), 200L);
    }

    /**
     * Binds the private-number expiry banner. The remove image's tag, set to 0 or 1 by
     * refreshBalanceTip, checkCallplanBalance and isCallplanValid, decides in onClick whether the
     * banner hides at once or only after a balance check.
     */
    public final void initExpireTip(){
        balanceWarningLayout = (RelativeLayout) findViewById(R.id.chat_virtual_number_expire_relativelayout);
        balanceText = (TextView) findViewById(R.id.chat_virtual_number_expire_phone_number_textview);
        lockImage = (ImageView) findViewById(R.id.chat_virtual_number_expire_remove_imageview);
        closeButton = (Button) findViewById(R.id.chat_virtual_number_expire_buy_button);
        lockImage.setOnClickListener(this);
        closeButton.setOnClickListener(this);

    }

    /**
     * Runs from onDestroy; the connection exists once initServiceIntent has run.
     */
    public final void unbindCmService() {
        if (cmServiceConnection != null) {
            unbindService(cmServiceConnection);
        }
    }

    public final void initGroupHelper() {
        // A GroupChatHelper is created only for chat type 10. For every other type groupHelper
        // stays null. listView must already be bound.
        if (10 == chatType) {
            groupHelper = new GroupChatHelper(this, listView);
        }
    }

    /**
     * Acts only when the screen was opened from a search (non-empty "searchContent" extra). The
     * manager gets the search text, the matched row id from "searchCgmId", the adapter and the
     * list; refreshGroupHelper later hands it each reloaded list.
     */
    public final void initSearchHighlighter() {
        if (chatTarget != null && !"".equals(chatTarget)) {
            groupManager = new ChatGroupManager(chatTarget, cachedTimeMillis, this, chatAdapter, listView, messageList, chatGroupId);
            groupManager.refresh();
        }
    }

    /**
     * Reloads the current page and updates every holder of the list. Until initChat has set
     * chatListener this does nothing. It runs after the add-contact screen returns and from
     * onGroupInfoChanged.
     */
    public final void refreshMessages(){
        ListView listView = this.listView;
        if(listView != null && chatListener != null){
            listView.getSelectedItemPosition();
            // loadMessages replaces messageList, so the listener is given the new object right
            // after.
            loadMessages(this.unreadCount, false);
            checkPermission(this.unreadCount);
            chatListener.setMessageList(this.messageList);
            pruneMissingMessages();
            hideMessageIndicators();
            loadGroupAndTitle();
            // Friend chats skip refreshSubtitle here, so a reload sends no new presence query.
            if (this.chatType != 0) {
                refreshSubtitle();
            }
            // If every row had been selected in edit mode, the selection is cleared and the button
            // returns to the label whose next tap selects everything (isAllSelectable true).
            if (chatAdapter!=null && chatAdapter.isAllSelected() && chatAdapter.isEditMode()) {
                chatAdapter.setAllSelected(false);
                selectAllButton.setText(R.string.chat_list_clear_all);
                isAllSelectable =true;
            }
        }


    }

    /**
     * SMS and private-number chats hide bottomLayout4; other chats show it while the
     * "chat_lock_level_illustrate_first" preference is true, which markLockIllustrationShown turns
     * false once the tip is opened or closed.
     */
    public final void refreshInputBar() {
        if (9 == chatType || 10 == chatType) {
            setInputBarVisible(false);
        } else {
            setInputBarVisible(isChatLockHintShown());
        }
    }

    /**
     * For SMS chats, fills the input with the "inviteString" text and places the cursor at the
     * end. When the field has no focus the whole text counts as the selection, so a 42-character
     * invite gives a=0, b=42 and the cursor lands at 42.
     */
    public final void restoreInviteText() {
        if (9 == chatType) {
            inputEdit.setText(inviteText);
            inputEdit.setMaxLines(10);
            int a = inputEdit.getSelectionStart();
            int b = inputEdit.getSelectionEnd();

            if (!inputEdit.isFocused()) {
                a = 0;
                b = inputEdit.length();
            }

            Math.min(a, b);
            int end = Math.max(a, b);

            // A negative selection end, possible when nothing is selected, is clamped to 0.
            if (end < 0) {
                end = 0;
            }

            Selection.setSelection(inputEdit.getText(), end);
        }
    }

    /**
     * Private-number chats are skipped. When ChatMessageDao finds unread rows the tip shows, but
     * only while isKeyboardShown is true, and its arrow and close get their listeners; otherwise
     * the tip hides. Open popups close either way.
     */
    public final void refreshUnreadTip() {
        if (10 == chatType) {
            return;
        }

        if (ChatMessageDao.findUnreadMessages(this.chatGroupId, this.messageList, this, this.sessionType).size() > 0) {
            if (isKeyboardShown) {
                this.unreadTipRoot.setVisibility(View.VISIBLE);
            }
            this.unreadArrowImage.setOnClickListener(new UnreadTipJumpListener(this));
            this.unreadCloseLayout.setOnClickListener(new UnreadTipCloseListener(this));
        } else {
            if (this.unreadTipRoot != null) {
                this.unreadTipRoot.setVisibility(View.GONE);
            }
        }
        this.onCleanup();
    }

    /**
     * Only for private-number chats whose number and plan are loaded. canSend becomes whether the
     * number has days left. Expired numbers show the rebuy banner, numbers with 1 to 7 days left
     * that are not subscriptions show the days-left banner, both setting the remove tag to 0;
     * otherwise checkCallplanBalance may show the low-text banner.
     */
    public final void refreshBalanceTip() {
        if (10 != chatType || phoneBean == null || callPlan == null) return;

        showOfflineStatus();

        int daysRemain = DateUtil.daysUntil((long) phoneBean.expireTime);

        // Texts left: 100 allowed with 30 received and 65 sent gives 5.
        int textRemain = callPlan.maxTotalTexts - callPlan.usedTextsIn - callPlan.usedTextsOut;

        canSend = daysRemain > 0;
        if (!canSend) {
            balanceWarningLayout.setVisibility(View.VISIBLE);
            balanceText.setText(getResources().getString(ws.cysano.cmn.R.string.pn_chat_top_expire, phoneBean.getDisplayNumber()));
            closeButton.setText(getResources().getString(ws.cysano.cmn.R.string.pn_chat_top_rebuy));
            lockImage.setTag(0);
            // With no texts and no minutes left, checkCallPlan also clears canSend.
            checkCallPlan(textRemain);
        } else if (daysRemain < 8 && !AndroidPaySubsManager.isSubscriptionProduct(phoneBean.productId)) {
            balanceWarningLayout.setVisibility(View.VISIBLE);
            balanceText.setText(getResources().getString(ws.cysano.cmn.R.string.pn_chat_top_valid_days, phoneBean.getDisplayNumber(), "" + daysRemain));
            closeButton.setText(getResources().getString(ws.cysano.cmn.R.string.pn_chat_out_of_balance_refill));
            lockImage.setTag(0);
            checkCallPlan(textRemain);
        } else {
            checkCallplanBalance();
        }
    }

    /**
     * The first call builds ChatListAdapter and its MessageSender over the current list; later
     * calls only hand over the new list that each load creates. Nothing happens while listView is
     * unbound.
     */
    public void refreshChatAdapter() {
        if (listView == null) return;

        if (chatAdapter == null) {
            this.messageSender = new MessageSender(this, 0);
            chatAdapter = new ChatListAdapter(this, messageList, uiHandler,
                    clickListener, chatType, maxHeight, longSide, longClickListener, app, messageSender);
            listView.setAdapter(chatAdapter);
            chatAdapter.notifyDataSetChanged();
            // If not search mode, scroll to list end
            if (StringUtils.isEmpty(searchTimePoint)) {
                // Selecting position messageList.size() scrolls to the last row; in search-by-time
                // mode the position is left to the loaded rows.
                listView.setSelection(messageList.size());
            }
        } else {
            chatAdapter.setMessages(messageList);
            chatAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Search-result variant used by loadTargetMessages. On the first build it marks the matched
     * row id (cachedTimeMillis) for highlighting and scrolls to that row, e.g. index 3 in a list
     * of 10. If no row matches, the list stays at the top; if the adapter already exists only the
     * list is swapped, with no highlight or scroll.
     */
    public void refreshAdapterAndSelect() {
        if (this.chatAdapter == null) {
            this.messageSender = new MessageSender(this, 0);
            chatAdapter = new ChatListAdapter(this, messageList, uiHandler,
                    clickListener, chatType, maxHeight, longSide, longClickListener, app, messageSender);
            chatAdapter.highlightIds.add(cachedTimeMillis);
            listView.setAdapter(chatAdapter);
            chatAdapter.notifyDataSetChanged();

            for (int i = 0; i < messageList.size(); i++) {
                ChatGroupMessage message = messageList.get(i);
                if (cachedTimeMillis.longValue() == message.id) {
                    listView.setSelection(i);
                    return;
                }
            }
        } else {
            chatAdapter.setMessages(messageList);
            chatAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Updates the unread tip: refreshed while pull-to-refresh is enabled, hidden otherwise.
     */
    public final void showLockPopup() {
        if (listView != null) {
            if (listView.getPullRefreshEnable()) {
                refreshUnreadTip();
            } else {
                if (this.unreadTipRoot != null) {
                    this.unreadTipRoot.setVisibility(View.GONE);
                }
            }
        }
    }

    public final void openSearchMode() {
        SearchModeHelper helper = new SearchModeHelper(this.layout, this);
        helper.enter(ChatMode.SEARCH);
    }

    /**
     * Loads the rows around the searched message instead of the latest page; unreadCount and
     * pageSize take the loaded size so later reloads fetch the same number of rows.
     */
    public void loadTargetMessages() {
        this.messageList = new ChatMessageList();
        this.messageList.load(this, this.chatGroupId, cachedTimeMillis, this.sessionType);

        unreadCount = messageList.size();
        pageSize = messageList.size();

        refreshAdapterAndSelect();
        if (groupManager != null) {
            groupManager.setMessages(messageList);
        }
    }

	/**
	 * Deletes the selected rows locally and, for ordinary chats, on the server, then leaves or
	 * refreshes edit mode; DeleteConfirmListener runs it after the confirmation. count adds
	 * deleted rows and removed files and is subtracted from unreadCount, so the next page load
	 * does not reach past what remains.
	 */
	public final void deleteSelectedMessages() {
		messageMap = chatAdapter.getSelectedMessages();
		int count = 0;
		Iterator<Map.Entry<Long, ChatGroupMessage>> itr = messageMap.entrySet().iterator();
		// SMS rows need only their local row and uploaded file removed.
		if (9 == chatType) {
			// do delete msg and the upload sms file of this msg in the
			// database
			while (itr.hasNext()) {
				Map.Entry<Long, ChatGroupMessage> itrEntry = itr.next();
				Long itrKey = itrEntry.getKey();
				ChatGroupMessage cgm = itrEntry.getValue();
				if (cgm == null) {
					continue;
				}

				count++;

				MessageSender.deleteSmsMessage(cgm.id, this);
			}
		} else {
			List<Long> idList = new ArrayList<>();
			HashMap<String, ArrayList<Long>> msg2serverMaps = new HashMap<>();
			ArrayList<ChatGroupMessage> photoList = new ArrayList<>();
			while (itr.hasNext()) {
				Map.Entry<Long, ChatGroupMessage> itrEntry = itr.next();
				Long itrKey = itrEntry.getKey();
				ChatGroupMessage cgm = itrEntry.getValue();
				UploadCanceller uploadCanceller = new UploadCanceller();
				DownloadAdapter downloadAdpter = new DownloadAdapter();

				if (cgm == null) {
					continue;
				}

				count++;

				// Photos are collected and removed from PhotoMessageCache in one call after the
				// loop.
				if (PhotoMessageCache.isPhotoType(cgm.messageType)) {
					photoList.add(cgm);
				}

				MessageSender.deleteMessage(cgm, this);

				// Rows of type 150 are removed locally only.
				if (150 == cgm.messageType) {
					continue;
				}

				// Private-number rows also skip the server-side steps.
				if (9 != chatType && 10 != chatType) {
					if (cgm.isSelf == 0) {
						// Incoming rows with requestSaveFlag 0 or 10 that are not yet
						// remote-deleted (10 or 11) are grouped by sender, e.g. {"812": [44, 45]},
						// for one deleteReceivedFromServer call.
						if ((cgm.requestSaveFlag == 0) || (10 == cgm.requestSaveFlag)) {
							if ((10 != cgm.isDeleteFromRemote) && (11 != cgm.isDeleteFromRemote)) {
								if (msg2serverMaps.containsKey(cgm.kexinId)) {
									msg2serverMaps.get(cgm.kexinId).add(cgm.jucoreMsgId);
								} else {
									ArrayList<Long> msgids = new ArrayList<>();
									msgids.add(cgm.jucoreMsgId);
									msg2serverMaps.put(cgm.kexinId, msgids);
								}
							}
						}

						// Downloads of types 18, 5 and 2 still in transfer are cancelled; a
						// progress of -2 is left alone here, as in cancelDownload.
						if (((18 == cgm.messageType) || (5 == cgm.messageType) || (2 == cgm.messageType)) && (-2 != cgm.fileProgress)) {
							downloadAdpter.compositCancelDownloadTask(cgm.fileObjectId);
						}

						if (FileMessageUtil.isFileMessage(cgm) && (cgm.lockLevel == 0) && (10 == cgm.requestSaveFlag)) {
							count += MessageSender.deleteFile(cgm.fileObjectId);
						}

					} else if (cgm.isSelf == 1) {
						// Own rows go to deleteSentFromServer by jucore id, and their uploads of
						// types 18, 5 and 2 are cancelled.
						idList.add(cgm.jucoreMsgId);
						if (((18 == cgm.messageType) || (5 == cgm.messageType) || (2 == cgm.messageType)) && (-2 != cgm.fileProgress)) {
							uploadCanceller.cancelUpload(cgm.fileObjectId);
						}

						if (FileMessageUtil.isFileMessage(cgm) && (cgm.lockLevel == 0) && (cgm.requestSaveFlag == 0)) {
							count += MessageSender.deleteFile(cgm.fileObjectId);
						}
					}
				}

				// the deleted message is the one being played
				if (cgm.id == currentVoice.messageId) {
					resetChat();
				}
			}

			ChatMessageHelper.deleteReceivedFromServer(msg2serverMaps);

			if (idList.size() > 0) {
				ChatMessageHelper.deleteSentFromServer(targetId, idList, chatType);
			}

			PhotoMessageCache.removeAll(photoList);
		}

		// e.g. 12 rows loaded and 3 deleted leaves 9, so the next reload fetches 9.
		unreadCount += -count;
		uiHandler.sendEmptyMessage(11);
		chatAdapter.setEditMode(true);
		chatAdapter.setSelectedMessages(new ConcurrentHashMap<Long, ChatGroupMessage>());

		// isAllSelectable is false when every row was selected (updateSelectionState), so deleting
		// everything leaves edit mode, drops the item listener and pulls older rows when
		// pull-to-refresh is on; otherwise only message 8 is posted.
		if (!isAllSelectable) {
			// cancel listener
			listView.setOnItemClickListener(null);
			chatAdapter.setEditMode(false);
			chatAdapter.notifyDataSetChanged();

            Message message = new Message();
            message.what = 2;
			uiHandler.sendMessage(message);

			Message message1 = new Message();
            message1.what = 8;
            uiHandler.sendMessage(message1);

			if (listView != null) {
				if (listView.getPullRefreshEnable()) {
					onRefresh();
				}
			}
		} else {
			Message message = new Message();
            message.what = 8;
			uiHandler.sendMessage(message);
		}
	}

    public final void stopXListLoading() {
        listView.stopRefresh();
        listView.stopLoadMore();
        listView.resetHeader();
    }

    /**
     * Closes the lock popup state: dismisses attachPopup, writes the chosen lock text
     * (cachedAddress) into counterView, clears isLoading and hides lockLayout.
     */
    public final void hideLockPopup() {
        if (attachPopup != null && attachPopup.isShowing()) {
            attachPopup.dismiss();
        }
        counterView.setText(getString(ws.cysano.cmn.R.string.pop_lock_copy, cachedAddress));
        isLoading = false;
        if (lockLayout != null) {
            lockLayout.setVisibility(View.INVISIBLE);
        }
    }

    public final void toggleLockPopup() {
        if (isLoading) {
            hideLockPopup();
        } else {
            toggleLockSecondary();
        }
    }

    /**
     * Calls from the user's private number. Without the microphone and storage permissions it
     * returns, handing PrivateCallPermissionCallback to checkPermissions for the grant. With a
     * minutes plan it opens the number picker when PhoneSelectUtil asks for a choice, or
     * PrivateCallActivity with both numbers and country codes; without one it opens the purchase
     * flow.
     */
    public final void startPrivateCall() {
        if (!checkPermissions("ChatListViewActivityClickPrivateCall", "microphone", true, new String[] { "android.permission.RECORD_AUDIO",
                "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE" }, new PrivateCallPermissionCallback(this))) {
            return;
        }

        if (TelviVexTable.hasAvailablePlan("" + sessionType, String.valueOf(myVirtualNumber), "query_min")) {
            ArrayList<PhoneBean> phoneBeanList = TelviVexTable.loadPhoneBeans(String.valueOf(AppSession.getInstance().getUserId()),
                    "query_min", true);
            boolean hasPhoneNumbers = PhoneSelectUtil.shouldSelectNumber(phoneBeanList.size(), phoneBean, "use_to_call");
            if (hasPhoneNumbers) {
                intent = new Intent();
                intent.setClass(this, PrivatePhoneNumberSelectToUseActivity.class);
                intent.putExtra("title", "query_min");
                intent.putParcelableArrayListExtra("phone_list", (ArrayList) phoneBeanList);
                intent.putExtra("extra_dest_type", 2);
                intent.putExtra("extra_dest_phone_number", targetNumber);
                startActivity(intent);
            } else {
                intent = new Intent(ChatListViewActivity.this, PrivateCallActivity.class);
                PrivatePhoneItemOfMine mine = phoneBean;
                if (mine != null) {
                    // Supported countries take the numeric code from CountryCodeChecker; other
                    // countries, and a missing phoneBean, take PrivateMsgUtil's code derived from
                    // the number itself.
                    if (CountryCodeChecker.isSupportedCountry(mine.countryCode)) {
                        intent.putExtra("phoneNumber", targetNumber);
                        intent.putExtra("targetCountryCode", String.valueOf(CountryCodeChecker.getCountryCode(targetNumber)));
                        intent.putExtra("localNumber", String.valueOf(myVirtualNumber));
                        intent.putExtra("localCountryCode", String.valueOf(phoneBean.countryCode));
                    } else {
                        intent.putExtra("phoneNumber", targetNumber);
                        intent.putExtra("targetCountryCode", PrivateMsgUtil.getCountryCode(targetNumber));
                        intent.putExtra("localNumber", String.valueOf(myVirtualNumber));
                        intent.putExtra("localCountryCode", PrivateMsgUtil.getCountryCode("" + myVirtualNumber));
                    }
                } else {
                    intent.putExtra("phoneNumber", targetNumber);
                    intent.putExtra("targetCountryCode", PrivateMsgUtil.getCountryCode(targetNumber));
                    intent.putExtra("localNumber", String.valueOf(myVirtualNumber));
                    intent.putExtra("localCountryCode", PrivateMsgUtil.getCountryCode("" + myVirtualNumber));
                }
                startActivity(intent);
            }
        } else {
            PrivatePhoneItemOfMine mine = phoneBean;
            if (mine != null) {
                if (CountryCodeChecker.isSupportedCountry(mine.countryCode)) {
                    CallPurchaseHelper.openPurchase(String.valueOf(myVirtualNumber), targetNumber,
                            String.valueOf(CountryCodeChecker.getCountryCode(targetNumber)), this);
                } else {
                    CallPurchaseHelper.openPurchase(String.valueOf(myVirtualNumber), targetNumber, PrivateMsgUtil.getCountryCode(targetNumber),
                            this);
                }
            } else {
                CallPurchaseHelper.openPurchase(String.valueOf(myVirtualNumber), targetNumber, PrivateMsgUtil.getCountryCode(targetNumber), this);
            }
        }
    }

    /**
     * Refreshes the voice items so they match the current play/stop state.
     */
    public final void refreshVoiceDisplay() {
        // Acts only when groupHelper exists, which initGroupHelper arranges for private-number
        // chats: stops that player, refreshes the voice items, then redraws the playing row or
        // clears the indicators.
        if ((groupHelper != null) && (currentVoice != null) && (listView != null)) {
            groupHelper.stop();
            VoiceItemUpdater.refresh(listView, currentVoice);

            if (currentVoice.isPlaying) {
                refreshVoiceRows();
            } else {
                hideMessageIndicators();
            }
        }
    }

    /**
     * Marks the red lock messages as read and sends the read receipts.
     */
    public final void clearRedLockMessages() {
        // Runs from onStop. Each id in unreadCounts is looked up by jucoreMsgId in the list;
        // matches are marked read and grouped by sender, e.g. {"812": [31, 32]}, and all receipts
        // go out in one sendReadReceipts call. Ids without a row in the list get no receipt but
        // are dropped when the map is replaced.
        HashMap<String, ArrayList<Long>> paramMap = new HashMap<String, ArrayList<Long>>();
        for (Long msgId : unreadCounts.keySet()) {
            if (messageList != null) {
                for (ChatGroupMessage msg : messageList) {
                    if (msg.jucoreMsgId == msgId.longValue()) {
                        ChatMessageDao.markRead(msgId.longValue(), msg.kexinId, msg.isSelf, this, msg);
                        if (paramMap.containsKey(msg.kexinId)) {
                            paramMap.get(msg.kexinId).add(msg.jucoreMsgId);
                        } else {
                            ArrayList<Long> ids = new ArrayList<Long>();
                            ids.add(msg.jucoreMsgId);
                            paramMap.put(msg.kexinId, ids);
                        }
                        LogUtil.info(logTag, "receiver send readed cmd in red lock in onPause msgId=" + msgId);
                        break;
                    }
                }
            }
        }
        ChatMessageHelper.sendReadReceipts(paramMap);
        unreadCounts = new HashMap<Long, Integer>();

        if (messageLoader != null) {
            messageLoader.clear();
        }
    }

    /**
     * Inserts the row a walkie-talkie recording will fill, using a fresh ShareItem id and the
     * current lock settings. onMessageSent reloads the list so the row shows at once, and its
     * progress entry starts at 0. sendInputMessage calls this before recording starts.
     */
    public final ChatGroupMessage createPendingTextMessage() {
        ChatMessageBuilder builder = new ChatMessageBuilder(chatType, targetNumber, chatGroupId, draftText, sessionType, this);
        this.chatSession = new ShareItem();
        chatSession.init();

        ChatGroupMessage msg = builder.build(chatSession.itemId,
                18, "", "", 0, lockLevel, "" + chosenLockTime, 0L);

        onMessageSent(msg);

        this.chatAdapter.progressMap.put(msg.id, 0);

        return msg;
    }

    /**
     * Stops the private-number player and clears the playback state. The rows are redrawn before
     * currentVoice is replaced, so the row that was playing is still found by its id.
     */
    public final void resetInputState() {
        if (groupHelper != null) groupHelper.stop();
        refreshVoiceRows();
        if ((listView != null) && (currentVoice != null)) {
            VoiceItemUpdater.refresh(listView, currentVoice);
        }
        currentVoice = new VoicePlayState();
    }

    /**
     * Returns when ActivityChecks reports the screen blocked; otherwise opens the refill flow for
     * the loaded number and logs the event.
     */
    public final void showRefillPage() {
        if (ActivityChecks.isBlocked(this)) {
            return;
        }

        if (phoneBean != null) {
            ActivityChecks.openRefill(this, phoneBean);

            Analytics.track("message", "chat_phone_refill");
            EventTracker.trackEvent(this, "private_number_refill", "私密号码—聊天顶部界面续费", null, 0L);
        }
    }

    /**
     * Friend chats only: the target number is the friend's user id, and the friend's unread
     * counter is zeroed on entering. Runs from onStart and setupTitleArea.
     */
    public final void initFriendInfo() {
        if (chatType == 0) {
            friendId = Long.parseLong(targetNumber);
            friend = coreSession.getFriendList().findFriend(friendId);
            if (friend != null) {
                friend.unReadMsg = 0;
            } else {
                LogUtil.info(logTag, "friend null . id = " + friendId);
            }
        }
    }

    /**
     * Builds the intent and connection that bindCoreService uses from the next onStart.
     */
    public final void initServiceIntent() {
        pendingIntent = new Intent(ChatListViewActivity.this, CMCoreService.class);

        Uri data;
        if (9 == chatType) { // only the last 7 digits of the number are used
            // e.g. "13812345678" gives "2345678"; numbers of seven digits or fewer are used whole.
            int len = targetNumber.length() - 7;
            if (len <= 0) {
                data = Uri.parse(targetNumber);
            } else {
                data = Uri.parse(targetNumber.substring(len));
            }
        } else {
            data = Uri.parse(targetNumber);
        }
        pendingIntent.setData(data);
        pendingIntent.setAction("ws.cysano.im.JUCORESERVICE");
        cmServiceConnection = new CoreServiceConnection(this);
    }

    /**
     * First step of onDestroy: releases helpers and drops the adapter and list references.
     * Afterwards listView is null, so the methods that walk visible rows must not run.
     */
    public final void releaseViews() {
        if (footerTipLayout != null) {
            footerTipLayout.setBackgroundResource(0);
            footerTipLayout = null;
        }

        if (chatTalkLayout != null) {
            chatTalkLayout = null;
        }

        if (audioController != null) {
            audioController.release();
            audioController = null;
        }

        if (groupPresenter != null) {
            groupPresenter.release();
        }

        if (blockController != null) {
            blockController.release();
        }

        if (messageSender != null) {
            messageSender.release();
        }

        if (chatAdapter != null) {
            chatAdapter.release();
            chatAdapter = null;
        }

        if (listView != null) {
            listView = null;
        }
    }

    /**
     * Hands the search manager the reloaded list when the screen came from a search.
     */
    public final void refreshGroupHelper() {
        if (chatTarget != null && !"".equals(chatTarget)) {
            if (groupManager != null) {
                groupManager.setMessages(messageList);
                groupManager.refresh();
            }
        }
    }

    /**
     * Styles the send button for the chat type; ordinary chats not opened from the phone screen
     * also forget cached title lookups.
     */
    public final void initChatBottomBar() {
        ButtonStyler.apply(actionButton, true, inputEdit, chatType, this);
        if (9 != chatType && 10 != chatType &&
                !"fromPhoneActivity".equals(launchSource)) {
            clearCachedState();
        }
    }

    /**
     * Sends the "shareContent" extra as a text message; setupExtraPanels calls it only when that
     * extra exists. Without a network it only logs.
     */
    public final void sendShareContent() {
        if (!NetworkChecker.isConnected(this)) {
            LogUtil.info("ChatListViewActivity", "press send msg button, abort with network failure!");
            return;
        }

        String shareText = getIntent().getStringExtra("shareContent");
        createMessage(shareText, 0, shareText, "", 0, lockLevel, "" + chosenLockTime);
    }

    /**
     * ChatBackgroundTask runs on a plain new thread, not through uiHandler.
     */
    public final void startBackgroundTask() {
        Thread thread = new Thread(new ChatBackgroundTask(this));
        thread.start();
    }

    /**
     * Sends a recording handed in by the intent; an empty path or a zero duration sends nothing.
     */
    public final void sendVoiceFromIntent() {
        Bundle data = getIntent().getExtras();
        String path = data.getString("path");
        long durationMs = data.getLong("fileTimeDuration");
        if (!StringUtils.isEmpty(path) && 0L != durationMs) {
            sendVoiceMessage(path, durationMs);
        }
    }

    /**
     * Creates the audio task and loads it for friend chats with owner 0, and for other chats only
     * when the user owns the group; private-number chats get an unloaded task.
     */
    public void initMessageLoader() {
        audioPlayer = new AudioPlayerTask();
        if (chatType == 0) {
            audioPlayer.load(friendId, 0L, chatType, this, sessionType);
        } else if (10 != chatType) {
            if (chatOwnerId == groupOwnerId) {
                audioPlayer.load(friendId, groupOwnerId, chatType, this, sessionType);
            }
        }
    }

    /**
     * Shared video: shareType 4 copies it into the temp folder before sending, and
     * sendPendingMessage deletes the original afterwards for share types 3 and 4.
     */
    public final void sendPathMessageFromIntent() {
        Bundle bundle = getIntent().getExtras();
        String path = bundle.getString("path");
        int duration = bundle.getInt("timeDuration");
        sendNewChatMessage(path, duration, 4, "");
    }

    /**
     * For private-number chats that are not encrypted, checks whether the target can be reached
     * from the user's number. The country code, from phoneBean or derived from myVirtualNumber,
     * must be numeric for Short.valueOf. Unreachable targets lose the input row and the right
     * menu, and SMS chats lose the input row too.
     */
    public final void updateNoSupportLayout() {
        if (10 == chatType && !isEncrypted) {
            String cc = phoneBean != null ? ("" + phoneBean.countryCode) : PrivateMsgUtil.getCountryCode("" + myVirtualNumber);
            boolean isSupportedNumber = PrivateMsgUtil.isSupportedNumber(targetNumber) ||
                    PrivateMsgUtil.isSupportedInCountry(targetNumber, Short.valueOf(cc).shortValue());
            if (!isSupportedNumber) {
                bottomLayout3.setVisibility(View.GONE);
                internationalNoSupportLayout.setVisibility(View.VISIBLE);
                ChatViewUtil.setRightMenuEnabled(rightMenuLayout, topRightButton, false);
            }
        }

        if (9 == chatType) {
            bottomLayout3.setVisibility(View.GONE);
        }
    }

    public final void deleteSessionMessages() {
        if (9 != chatType && 10 != chatType) {
            ChatMessageDao.clearSession(chatGroupId);
        }
    }

    /**
     * Needs chatTalkLayout, which initTalkPanel binds.
     */
    public final void bindTouchListener() {
        chatTalkLayout.setOnTouchListener(new ChatTouchListener(this));
    }

    /**
     * Re-reads the row of the recording in progress.
     */
    public final void notifyCurrentMessage() {
        if (currentMessage != null) {
            ChatMessageDao.refreshMessage(currentMessage.id, this);
        }
    }

    /**
     * Sets the header subtitle by chat type, in presenceTextPrimary when ChatMode.themeMode is 1
     * and presenceTextSecondary otherwise.
     */
    public void refreshSubtitle() {
        // 群组、圈子：成员数加上自己
        if (1 == chatType || 3 == chatType) {
            long[] memberIds = CircleMemberDao.getMemberIds(Long.parseLong(targetNumber), this);
            if (memberIds != null) {
                chatterCount = memberIds.length;
                if (ChatMode.themeMode == 1) {
                    // The user counts too: 4 member ids show 5. Without member ids the count shown
                    // is 1.
                    presenceTextPrimary.setText(getString(R.string.chat_topbar_chatter_num, "" + (chatterCount + 1)));
                } else {
                    presenceTextSecondary.setText(getString(R.string.chat_topbar_chatter_num, "" + (chatterCount + 1)));
                }
            } else {
                chatterCount = 1;
                if (ChatMode.themeMode == 1) {
                    presenceTextPrimary.setText(getString(R.string.chat_topbar_chatter_num, "" + chatterCount));
                } else {
                    presenceTextSecondary.setText(getString(R.string.chat_topbar_chatter_num, "" + chatterCount));
                }
            }
        }
        // 讨论组
        else if (2 == chatType) {
            // Discussion groups show the size of the static chatterIds without adding the user.
            List<Long> chatterIds = ChatListViewActivity.chatterIds;
            if (chatterIds != null) {
                chatterCount = chatterIds.size();
                if (ChatMode.themeMode == 1) {
                    presenceTextPrimary.setText(getString(R.string.chat_topbar_chatter_num, "" + chatterCount));
                } else {
                    presenceTextSecondary.setText(getString(R.string.chat_topbar_chatter_num, "" + chatterCount));
                }
            }
        }
        // 私信
        else if (0 == chatType) {
            // Only sends a presence query; no subtitle text is set here for friend chats.
            queryPresence(targetId);
        } else if (9 == chatType) {
            if (ChatMode.themeMode == 1) {
                presenceTextPrimary.setText(R.string.chat_normal_sms);
            } else {
                presenceTextSecondary.setText(R.string.chat_normal_sms);
            }
        } else if (10 == chatType) {
            String number;
            // Encrypted numbers are formatted by CountryCodeChecker, the others by PrivateMsgUtil.
            if (isEncrypted) {
                number = CountryCodeChecker.formatNumber(targetNumber);
            } else {
                number = PrivateMsgUtil.formatPhoneNumber(targetNumber);
            }
            if (ChatMode.themeMode == 1) {
                presenceTextPrimary.setText(number);
            } else {
                presenceTextSecondary.setText(number);
            }
        }
    }

    /**
     * For circles CircleItem reports as old, stores true in inForeground and disables the menu,
     * lock, clip and input; inForeground then also blocks those taps in onClick. For
     * private-number chats it only logs a missing number or plan.
     */
    public final void checkCircleState() {
        if (1 == chatType || 3 == chatType) {
            inForeground = new CircleItem().isOldCircle(targetId, this);
            if (inForeground) {
                Logger.info(logTag, "isOldCircle");
                ChatViewUtil.setRightMenuEnabled(rightMenuLayout, topRightButton, false);
                backImage.setClickable(false);
                clipButton.setClickable(false);
                setInputEnabled(false);
                clearInputDrawables();
            }
        }
        if (10 == chatType) {
            if (phoneBean == null || callPlan == null) {
                Logger.info(logTag, "text view .virtual number no valid."
                        + "phoneBean = " + phoneBean
                        + " callplan = " + callPlan);
            }
        }
    }

    /**
     * Picks the background path into the static ChatMode.backgroundPath: the chat's own background
     * for friend, type 3 and private-number chats, else the setting's path, else the literal
     * "R.drawable.chat_background_01", which applyChatBackground finds is no file and shows as the
     * default resource.
     */
    public final void loadBackground() {
        // 设置聊天背景
        audioHelper = ChatSettingDao.getSetting(this, sessionType);
        String defaultBg;
        if (audioHelper == null || (defaultBg = audioHelper.backgroundPath) == null) {
            defaultBg = "R.drawable.chat_background_01";
        }
        String bgPath = "";
        // A targetId of 0 skips the chat-specific lookup.
        if (0L != targetId) {
            switch (chatType) {
                case 0:
                    bgPath = CallLogHelper.getBackground(this, targetId);
                    break;
                case 3:
                    bgPath = GroupNotifier.getBackground(this, targetId);
                    break;
                case 10:
                    bgPath = chatGroup != null ? chatGroup.backgroudPhoto : "";
                    break;
                default:
                    bgPath = "";
            }
        }
        ChatMode.backgroundPath = chooseBackground(bgPath, defaultBg);
    }

    /**
     * SMS chats show the big SMS lock and hide clip and face; private-number chats hide lock and
     * face; both drop the input drawables, and every chat has its indicators cleared.
     */
    public final void refreshSmsMode() {
        if (chatType == 9) {
            backImage.setBackgroundResource(R.drawable.chat_regular_sms_lock_big);
            clipButton.setVisibility(View.GONE);
            deleteButton.setVisibility(View.GONE);
            clearInputDrawables();
        } else if (10 == chatType) {
            backImage.setVisibility(View.GONE);
            deleteButton.setVisibility(View.GONE);
            clearInputDrawables();
        }
        hideMessageIndicators();
    }

    public final void sendMapLocation() {
        // adapterHelper starts null, so it must be set before this is called; the payload is
        // "longitude,latitude,zoom" at the map screens' default zoom, for example "121.5,31.2,13".
        if (adapterHelper.load(sessionType)) {
            sendTextMessage(adapterHelper.mapPath, adapterHelper.longitude + "," + adapterHelper.latitude + ",13");
        }
    }

    /**
     * In a restricted environment without the feature flag the lock is forced to level 3 with no
     * time. Otherwise ordinary chats show the white icon for levels 0 to 3; other levels, and SMS
     * and private-number chats, keep the current icon.
     */
    public final void refreshLockIcon() {
        if (AppEnvironment.isRestricted(this) && !FeatureFlags.isEnabled()) {
            backImage.setImageResource(R.drawable.chat_lock_white_1);
            lockLevel = 3;
            chosenLockTime = 0;
        } else {
            if (9 != chatType && 10 != chatType) {
                switch (lockLevel) {
                    case 0:
                        backImage.setImageResource(R.drawable.chat_lock_white_2);
                        break;
                    case 1:
                        backImage.setImageResource(R.drawable.chat_lock_white_3);
                        break;
                    case 2:
                        backImage.setImageResource(R.drawable.chat_lock_white_4);
                        break;
                    case 3:
                        backImage.setImageResource(R.drawable.chat_lock_white_1);
                        break;
                }
            }
        }
    }

    /**
     * Returns the current list, which each reload replaces.
     */
    public ChatMessageList getChatSettings() {
        return messageList;
    }

    /**
     * Afterwards isChatLockHintShown returns false and refreshInputBar hides bottomLayout4.
     */
    public final void markLockIllustrationShown() {
        PrefKeys.putBoolean("chat_lock_level_illustrate_first", false, this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1://发送名片
                if (null != data) {
                    data.getStringExtra("contacts_name");
                    // The vcard file goes out together with the contact, whose online flag is
                    // stored with the row.
                    FriendContact friendContact = (FriendContact) data.getSerializableExtra("contact");
                    sendFileMessage(data.getStringExtra("vcardFilePath"), friendContact);
                }
                break;
            case 2:// 选择图片
                if (Activity.RESULT_OK == resultCode) {
                    cachedInfo = data.getStringExtra("result");
                    Logger.info(logTag, "request code photo choose type = " + cachedInfo);
                    // takePhoto sets isNeedShowDialog false and keeps the pending item in
                    // currentChat until request 4 sets the flag back.
                    if ("takePhoto".equals(cachedInfo)) {
                        MessageSendInfo.isNeedShowDialog = false;
                        currentChat = PhotoSelector.takePhoto(this, 4);
                    } else if ("choosePhoto".equals(cachedInfo)) {
                        openSystemPhotoAlbum();
                    } else if ("chooseHiddenPhoto".equals(cachedInfo)) {
                        // Hidden albums are refused in a restricted environment unless the feature
                        // flag is on; the hidden-video branch below does the same.
                        if (AppEnvironment.isRestricted(this) && !FeatureFlags.isEnabled()) {
                            DialogHelper.showRestrictedDialog(this);
                            return;
                        }
                        openHiddenPhotoAlbum();
                    } else if ("newPhoto".equals(cachedInfo)) {//拍照完回传
                        // The camera screen's own result is uploaded through PhotoUploadHelper
                        // with its extras.
                        new PhotoUploadHelper(this).start(new Bundle[]{data.getExtras()});
                    }
                }
                break;
            case 3:// 选择视频
                if (Activity.RESULT_OK == resultCode && data != null) {
                    cachedVideoType = data.getStringExtra("result");
                    if ("takeVideo".equals(cachedVideoType)) {
                        MessageSendInfo.isNeedShowDialog = false;
                        // The capture's uri and file are kept, and saved by onSaveInstanceState,
                        // for the request 8 result.
                        AlbumDataListActivity.CaptureResult captureResult = VideoCapture.startCapture(this, 8);
                        imageUri = captureResult.uri;
                        photoFile = captureResult.file;
                    } else if ("chooseVideo".equals(cachedVideoType)) {
                        // VideosActivity's choice comes back as request 7.
                        intent = new Intent(this, VideosActivity.class);
                        intent.putExtra("chat", "chat");
                        startActivityForResult(intent, 7);
                    } else if ("chooseHiddenVideo".equals(cachedVideoType)) {
                        if (AppEnvironment.isRestricted(this) && !FeatureFlags.isEnabled()) {
                            DialogHelper.showRestrictedDialog(this);
                            return;
                        }
                        openHiddenVideoAlbum();
                    }
                }
                break;
            case 4:// 拍照返回
                MessageSendInfo.isNeedShowDialog = true;
                if (Activity.RESULT_OK == resultCode) {
                    ShareItem shareItem = currentChat;
                    if (shareItem != null) {
                        // savePhoto compresses against longSide and maxHeight; private-number
                        // chats send the photo through sendCallRecord, others as an image with key
                        // 2.
                        boolean isValid = PhotoSelector.savePhoto(this, longSide, maxHeight, sessionType, shareItem, false);
                        Logger.info(logTag, "Taking photo,then save photo isValid = " + isValid);
                        if (isValid) {//压缩，保存,发送
                            if (10 == chatType) {//虚拟号码
                                sendCallRecord(currentChat);
                            } else {
                                sendImageMessage(2, currentChat);
                            }
                        } else {
                            Logger.info(logTag, "Taking photo failed resultCode = " + resultCode);
                            Toast.makeText(this, R.string.chat_send_photo_fail, Toast.LENGTH_SHORT).show();
                        }
                    }
                }
                break;
            // System-album (5) and hidden-album (10) picks both upload through PhotoUploadHelper.
            case 5:
            case 10:
                if (Activity.RESULT_OK == resultCode) {
                    new PhotoUploadHelper(this).start(new Bundle[]{data.getExtras()});
                }
                break;
            case 6:
                if (Activity.RESULT_OK == resultCode) {
                    String mapPath = data.getStringExtra("mapPath");
                    String position = data.getStringExtra("position");
                    // A map result goes out as a file on private-number chats and as a location
                    // text elsewhere.
                    if (chatType == 10) {
                        sendFile(mapPath, position);
                    } else {
                        sendTextMessage(mapPath, position);
                    }
                }
                break;
            case 7:
                if (Activity.RESULT_OK == resultCode && data != null) {
                    Bundle bundle = data.getExtras();
                    List<VisibleAlbumData> choosedList = bundle.getParcelableArrayList("datas");
                    // Each picked video that has a path is sent with shareType 1.
                    for (VisibleAlbumData choosedData : choosedList) {
                        String filePath = choosedData.filePath;
                        if (filePath != null) {
                            sendNewChatMessage(filePath, choosedData.duration, 1, "");
                        }
                    }
                }
                break;
            case 8:// 录像返回
                MessageSendInfo.isNeedShowDialog = true;
                AppSession.getInstance().cameraPending = false;
                if (Activity.RESULT_OK == resultCode) {
                    if (data != null) {
                        Uri uri = null;
                        // On API 17 and below the uri comes from data; newer versions use the file
                        // created before capture.
                        if (Build.VERSION.SDK_INT <= 17) {
                            uri = data.getData();
                        } else {
                            if (photoFile != null) {
                                uri = Uri.fromFile(photoFile);
                            }
                        }
                        sendVideoMessage(uri);
                        break;
                    }
                    // 没有返回 data 时使用拍摄前生成的文件
                    if (Build.VERSION.SDK_INT > 17 && imageUri != null) {
                        sendVideoMessage(Uri.fromFile(photoFile));
                    }
                }
                break;
            case 9:
                if (Activity.RESULT_OK == resultCode) {
                    finish();
                }
                break;
            case 11:
                System.out.println("video play");
                break;
            case 12:
                uiHandler.sendEmptyMessage(11);
                break;
            // Shows a waiting dialog and posts message 27 after 3 s; "success" posts 11, "fail"
            // posts 28 then 11.
            case 13:
                if (Activity.RESULT_OK == resultCode) {
                    showWaitingDialog();
                    uiHandler.sendEmptyMessageDelayed(27, 3000L);
                    String result = data.getStringExtra("result");
                    if ("success".equals(result)) {
                        uiHandler.sendEmptyMessage(11);
                    } else if ("fail".equals(result)) {
                        uiHandler.sendEmptyMessage(28);
                        uiHandler.sendEmptyMessage(11);
                    }
                }
                break;
            case 14:
                // Recordings (clearInput) and notes (openNote) both return here; a blank path
                // sends nothing.
                if (Activity.RESULT_OK == resultCode) {
                    String recordPath = data.getStringExtra("returnchatpath");
                    String recordTitle = data.getStringExtra("returnchattitle");
                    if (recordPath == null || "".equals(recordPath.trim()))
                        break;
                    sendFile(recordPath, recordTitle);
                }
                break;
            case 15:
                if (Activity.RESULT_OK == resultCode) {
                    String manifestPath = data.getStringExtra("manifestPath");
                    String path = data.getStringExtra("path");
                    if (manifestPath == null || "".equals(manifestPath.trim()))
                        break;
                    sendPrivateDocument(manifestPath, path);
                }
                break;
            // Hidden-album videos: the duration is parsed with AppUtil.toNumber and the title goes
            // as extraPath with shareType 2.
            case 16:
                if (Activity.RESULT_OK == resultCode && data != null) {
                    Bundle bundle = data.getExtras();
                    List<AlbumData> choosedList = bundle.getParcelableArrayList("datas");
                    for (AlbumData choosedData : choosedList) {
                        String filePath = choosedData.filePath;
                        if (filePath != null) {
                            sendNewChatMessage(filePath, (int) AppUtil.toNumber(choosedData.duration), 2, choosedData.title);
                        }
                    }
                }
                break;
            case 17:
                // A background chosen in the settings screen applies at once, without a resultCode
                // check.
                if (data != null) {
                    String bgPath = data.getStringExtra("bgPath");
                    if (bgPath != null && !"".equals(bgPath)) {
                        applyLayoutState(inputBarLayout);
                        ChatMode.backgroundPath = bgPath;
                        applyChatBackground();
                    }
                }
                break;
            case 18:
                if (Activity.RESULT_OK == resultCode && data != null) {
                    String name = data.getStringExtra("circleName");
                    if (!StringUtils.isEmpty(name))
                        friendName.setText(name);

                    // An "exit_ok" result closes this chat after any rename.
                    String result = data.getStringExtra("exit_result");
                    if (!StringUtils.isEmpty(result) && result.equals("exit_ok")) {
                        finish();
                    }
                }
                break;
            case 19:
                if (Activity.RESULT_OK == resultCode && data != null) {
                    // The number picked becomes the local side of the private call.
                    PrivatePhoneItemOfMine phoneItem = (PhoneBean) data.getParcelableExtra("phone_item");
                    intent = new Intent(this, PrivateCallActivity.class);
                    if (CountryCodeChecker.isSupportedCountry(phoneItem.countryCode)) {
                        intent.putExtra("phoneNumber", targetNumber);
                        intent.putExtra("targetCountryCode", String.valueOf(CountryCodeChecker.getCountryCode(targetNumber)));
                        intent.putExtra("localNumber", phoneItem.phoneNumber);
                        intent.putExtra("localCountryCode", String.valueOf(phoneItem.countryCode));
                    } else {
                        intent.putExtra("phoneNumber", targetNumber);
                        intent.putExtra("targetCountryCode", PrivateMsgUtil.getCountryCode(targetNumber));
                        intent.putExtra("localNumber", phoneItem.phoneNumber);
                        intent.putExtra("localCountryCode", String.valueOf(phoneItem.countryCode));
                    }
                    startActivity(intent);
                }
                break;
            case 20:
                if (Activity.RESULT_OK == resultCode) {
                    // Replays taps on the right menu and then on the lock button, running their
                    // onClick branches.
                    RelativeLayout layout = rightMenuLayout;
                    if (layout != null) {
                        layout.performClick();
                    }
                    ImageView view = backImage;
                    if (view != null) {
                        view.performClick();
                    }
                }
                break;
            case 21:
                if (Activity.RESULT_OK == resultCode && data != null) {
                    // The help screen's invite text replaces the input after a right-menu tap,
                    // with the cursor at the end.
                    String inviteText = data.getStringExtra("invite_string");
                    if (!StringUtils.isEmpty(inviteText) && inputEdit != null) {
                        RelativeLayout layout = rightMenuLayout;
                        if (layout != null) {
                            layout.performClick();
                        }
                        inputEdit.setText(inviteText);
                        inputEdit.setSelection(inviteText.length());
                    }
                }
                break;
            case 22:
                if (Activity.RESULT_OK == resultCode && data != null) {
                    // The lock chooser's level and time take effect; onPause later saves them for
                    // this chat.
                    lockLevel = data.getIntExtra("lockLevel", 0);
                    chosenLockTime = data.getIntExtra("lockTimeChoose", 0);
                    refreshLockIcon();
                }
                break;
            case 23:
                if (Activity.RESULT_OK == resultCode && data != null) {
                    String nameSet = data.getStringExtra("friendAliasName");
                    if (!StringUtils.isEmpty(nameSet)) {
                        chatName = nameSet;
                        refreshTitleName();
                    }
                }
                break;
            case 24:
                if (Activity.RESULT_OK == resultCode) {
                    isInset = false;
                    setInputEnabled(true);
                    refreshMessages();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.chat_top_left_btn:
                handleBackPressed();
                break;
            case R.id.chat_top_right_btn_1:
            case R.id.chat_top_right_btn:
                hideKeyboard(this, inputEdit);
                Analytics.logEvent("message", "chat_click_slide_menu");
                // Private-number chats refuse the menu during a call and refresh the plan text the
                // menu shows.
                if (10 == chatType) {        //Virtual number
                    if (KexinData.getInstance().getCallState().inCall) {
                        Logger.info(logTag, "click top right btn failed.in Calling status");
                    } else {
                        toggleSlideMenu();
                        refreshCallplan();
                    }
                } else {
                    // Other chats need a current circle and an unrestricted account.
                    if (!inForeground && !accountInfo.isRestricted(this)) {
                        toggleSlideMenu();
                    }
                }
                break;

            case R.id.chat_head_loadmore_layout:
            case R.id.talk_relativelayout:
                break;

            case R.id.chat_tab_image:
                openCamera();
                break;

            case R.id.chat_slide_menu_call_relativelayout:
                setInputLeftMargin(false);
                if (chatType == 0) {
                    FriendCache.reset();
                    FriendCache.setFriend(friend);
                    // Friend calls need the session online and a known friend; otherwise a network
                    // error dialog shows.
                    if (coreSession.isOnline() && friend != null) {
                        CallLauncher.startCall(ChatListViewActivity.this, friend, friend.getName());
                    } else {
                        AlertDialogBuilder builder = new AlertDialogBuilder(this);
                        builder.setTitle(R.string.net_error_title);
                        builder.setMessage(R.string.net_error2);
                        builder.setSingleButton(R.string.ok, null);
                        builder.show();
                    }
                } else if (10 == chatType) {
                    if (ActivityChecks.isBusy(this)) {
                        return;
                    }
                    startPrivateCall();
                } else {
                    // Any other chat type opens the group detail, with targetId as circleId.
                    // 18 is the request code.
                    intent = new Intent(this, GroupDetailActivity.class);
                    intent.putExtra("circleId", targetId);
                    intent.putExtra("from", "chat");
                    startActivityForResult(intent, 18);
                }
                Analytics.logEvent("message", "chat_menu_call");
                break;

            case R.id.chat_slide_menu_setting_relativelayout: {
                setInputLeftMargin(false);
                intent = new Intent(this, MessageSettingsActivity.class);
                HashSet<Long> ids = new HashSet<>();
                if (chatType == 0 || 10 == chatType) {
                    intent.putExtra("id", targetNumber);
                    intent.putExtra("senderPart", true);
                    if (10 == chatType) {
                        intent.putExtra("chatGroupOwnerId", groupOwnerId);
                    }
                } else {
                    // Groups the user owns, and friend and private-number chats, pass the target
                    // id; otherwise the ids of incoming senders plus the owner go, e.g. senders 7
                    // and 9 with owner 5 give {7, 9, 5}.
                    if (chatOwnerId == groupOwnerId) {
                        intent.putExtra("id", targetNumber);
                        intent.putExtra("senderPart", true);
                    } else {
                        for (ChatGroupMessage message : messageList) {
                            if (message.isSelf == 0) {
                                ids.add(Long.parseLong(message.kexinId));
                            }
                        }
                        if (!ids.contains(groupOwnerId)) {
                            ids.add(groupOwnerId);
                        }
                        intent.putExtra("senderPart", false);
                        intent.putExtra("id", ids.toArray());
                    }
                }

                intent.putExtra("groupType", chatType);
                intent.putExtra("chatGroupId", chatGroupId);
                // The settings screen may return a new background path (request 17).
                startActivityForResult(intent, 17);
                Analytics.logEvent("message", "chat_menu_setting");
                break;
            }

            case R.id.chat_slide_menu_friend_info_relativelayout:
                setInputLeftMargin(false);

                intent = new Intent(this, FriendDetailsActivity.class);
                // targetId is sent as the friend's user id. 23 is the request code.
                intent.putExtra("friendUserId", targetId);
                startActivityForResult(intent, 23);
                Analytics.logEvent("message", "chat_menu_friendInfo");
                break;

            case R.id.chat_slide_menu_msg_record_relativelayout:
                setInputLeftMargin(false);

                if (null != chatGroup) {
                    intent = new Intent(this, ChatRecordSearchActivity.class);
                    intent.putExtra("cg", chatGroup);
                    intent.putExtra("name", chatName);
                    startActivity(intent);
                    Analytics.logEvent("message", "chat_menu_chatRecord");
                }
                break;

            case R.id.chat_slide_menu_add_contact_relativelayout:
                setInputLeftMargin(false);

                if (!StringUtils.isEmpty(targetNumber)) {
                    intent = new Intent(this, AddContactsActivity.class);
                    intent.putExtra("Contacts", false);
                    intent.putExtra("number", targetNumber);
                    startActivityForResult(intent, 24);
                }
                break;

            case R.id.chat_slide_menu_group_chat_relativelayout:
                setInputLeftMargin(false);

                if (null != friend) {
                    intent = new Intent(this, GroupAddFriendToMixChatGroupActivity.class);
                    intent.putExtra("friend", friend);
                    startActivity(intent);
                }
                break;

            case R.id.chat_slide_menu_notification_relativelayout:
                setInputLeftMargin(false);

                if (chatType == 0) {
                    if (null != friend) {
                        intent = new Intent();
                        intent.putExtra("KID", friend.kID);
                        intent.setClass(ChatListViewActivity.this, FriendNotifyActivity.class);
                        startActivity(intent);
                    } else {
                        return;
                    }

                    // Jump to circleNotifyActivity Page
                } else if (3 == chatType) {
                    intent = new Intent(this, CircleNotifyActivity.class);
                    intent.putExtra("CID", targetId);
                    startActivity(intent);
                }
                // Chat types other than friend and type 3 only log the event.
                Analytics.logEvent("message", "chat_menu_notification");
                break;

            case R.id.chat_slide_menu_block_phone_number_relativelayout:
                // Blocking needs premium, then a network connection.
                if (!FeatureFlags.isPremium()) {
                    showUpgradeDialog();
                    break;
                }
                setInputLeftMargin(false);
                if (!NetworkChecker.checkNetwork(this)) {
                    break;
                }
                blockController.blockNumber(sessionType);
                Analytics.logEvent("message", "chat_menu_phone_black");
                break;

            case R.id.chat_slide_menu_phone_number_package_relativelayout:
                setInputLeftMargin(false);
                if (null != phoneBean) {
                    // Mode 4 numbers open the number manager; others open their own details
                    // screen.
                    if (4 == phoneBean.mode) {
                        intent = new Intent(this, PrivatePhoneNumberManagerActivity.class);
                        startActivity(intent);
                    } else {
                        intent = new Intent(this, PrivatePhoneNumberDetailsActivity.class);
                        intent.putExtra("phone_number", phoneBean.phoneNumber);
                        startActivity(intent);
                    }
                } else {
                    intent = new Intent(this, PrivatePhoneNumberManagerActivity.class);
                    startActivity(intent);
                }
                Analytics.logEvent("message", "chat_menu_phone_package");
                break;

            case R.id.chat_slide_menu_help_relativelayout:
                if (10 == chatType) {
                    intent = new Intent(this, TelviVexHelpActivity.class);
                    // myVirtualNumber is passed as its decimal string.
                    intent.putExtra("phone_number", "" + myVirtualNumber);
                    startActivityForResult(intent, 21);
                } else {
                    intent = new Intent(this, FriendTipsTricksActivity.class);
                    startActivityForResult(intent, 20);
                }
                Analytics.logEvent("message", "chat_menu_help");
                break;

            case R.id.chat_slide_menu_edit_relativelayout: {
                // setInputLeftMargin(false) closes the slide menu before edit mode starts; a
                // second entry while editing returns early.
                setInputLeftMargin(false);
                applyLayoutState(inputBarLayout);
                if (chatAdapter.isEditMode()) {
                    return;
                }
                listView.setOnItemClickListener(editItemClickListener);
                chatAdapter.setSelectAll(false);
                chatAdapter.setEditMode(true);
                chatAdapter.notifyDataSetChanged();
                // With no rows, select-all is off from the start.
                if (messageList.size() == 0) {
                    isAllSelectable = false;
                }
                Message message = new Message();
                message.what = 1;
                uiHandler.sendMessage(message);
                Analytics.logEvent("message", "chat_menu_edit");
                break;
            }

            case R.id.chat_tab_audio:
                if (!NetworkChecker.checkNetwork(this)) {
                    return;
                }
                //Virtual number
                if (AppEnvironment.isLimitedVersion(this) && !FeatureFlags.isPremium()) {
                    DialogHelper.showFeatureUpgradeDialog(this);
                } else {
                    // clearInput checks permissions and storage, then opens RecordSendActivity.
                    clearInput();
                }

                break;
            case R.id.chat_tab_document:
                //Virtual number
                if (!NetworkChecker.checkNetwork(this)) {
                    return;
                }

                if (AppEnvironment.isLimitedVersion(this) && !FeatureFlags.isPremium()) {
                    DialogHelper.showFeatureUpgradeDialog(this);
                } else {
                    openDocumentPicker();
                }

                break;
            case R.id.chat_tab_contact:
                if (!NetworkChecker.checkNetwork(this)) {
                    return;
                }
                // hideStickerPanel checks the contacts permission and opens the contact chooser.
                hideStickerPanel();
                break;
            case R.id.chat_tab_gift: {
                applyLayoutState(inputBarLayout);
                if (StringUtils.isEmpty(targetNumber)) {
                    return;
                }
                Intent giftIntent = new Intent(this, GiftChooseActivity.class);
                giftIntent.putExtra("receiver_user_id", targetNumber);
                startActivity(giftIntent);
                Analytics.logEvent("message", "chat_select_gift");
                break;
            }
            case R.id.chat_tab_video:
                openVideoCamera();
                break;

            case R.id.chat_head_lock_illustrate_relativelayout:
                if (null != attachPopup && attachPopup.isShowing()) {
                    attachPopup.dismiss();
                }
                intent = new Intent(this, FriendTipsTricksActivity.class);
                startActivityForResult(intent, 20);
                markLockIllustrationShown();
                setInputBarVisible(false);
                Analytics.logEvent("message", "chat_learn_tip_enter");
                break;
            case R.id.chat_head_lock_illustrate_remove_imageview:
                markLockIllustrationShown();
                setInputBarVisible(false);
                Analytics.logEvent("message", "chat_learn_tip_closed");
                break;
            case R.id.chat_virtual_number_expire_buy_button:
                showRefillPage();
                break;
            case R.id.chat_virtual_number_expire_remove_imageview: {
                // Tag 0 banners hide only when checkCallplanBalance finds no low-text warning:
                // with 5 texts left it shows that warning, sets tag 1 and the banner stays, and
                // the next tap hides it.
                int tag = (Integer) v.getTag();
                if (tag == 0) {
                    if (checkCallplanBalance()) {
                        balanceWarningLayout.setVisibility(View.GONE);
                    }
                } else {
                    if (1 == tag) {
                        balanceWarningLayout.setVisibility(View.GONE);
                    }
                }
                break;
            }

            case R.id.chat_lock:
                // Ignored while the slide menu is open, for old circles and for restricted
                // accounts; chatGroup must already be loaded.
                if (!isEditing && !inForeground && !accountInfo.isRestricted(this)) {
                    hideKeyboard(this, inputEdit);

                    //Virtual number
                    if (AppEnvironment.isLimitedVersion(ChatListViewActivity.this) && !FeatureFlags.isPremium()) {
                        DialogHelper.showLockUpgradeDialog(ChatListViewActivity.this);
                        return;
                    }
                    if (9 == chatType) {
                        AlertDialogBuilder builder = new AlertDialogBuilder(this);
                        builder.setTitle(R.string.warning);
                        builder.setMessage(getString(R.string.chat_normal_sms_lock_warning));
                        builder.setSingleButton(R.string.ok, null);
                        builder.show();
                        return;
                    }
                    intent = new Intent(this, ChatChooseLockActivity.class);
                    intent.putExtra("lockLevel", lockLevel);
                    // chosenLockTime travels as the lock time. Forwarding writes the same value
                    // into each message's lockTime.
                    intent.putExtra("lockTimeChoose", chosenLockTime);
                    intent.putExtra("synDelete", chatGroup.synchronizedDelete);
                    intent.putExtra("chatGroupId", chatGroup.id);
                    startActivityForResult(intent, 22);
                    Analytics.logEvent("message", "chat_secret_level_click");
                }
                break;
            case R.id.chat_btn_delete:
            case R.id.chat_normal_sms_inner_relativelayout: {
                if (!NetworkChecker.checkNetwork(this)) {
                    return;
                }
                AlertDialogBuilder builder = new AlertDialogBuilder(this);
                builder.setTitle(R.string.info);
                builder.setMessage(R.string.chat_delete_msg_dialog_msg);
                builder.setPositiveButton(R.string.ok, new DeleteConfirmListener(this));
                builder.setRightButton(R.string.cancel, null);
                builder.show();
                break;
            }
            case R.id.chat_btn_forward: {

                if (!NetworkChecker.checkNetwork(this)) {
                    return;
                }

                // Virtual number call, you need to determine the value of the account
                if (10 == chatType) {
                    if (!isCallplanValid()) {
                        if (null != phoneBean) {
                            PrivateCallLauncher.handleExpiredNumber(sessionType, phoneBean, targetNumber, "", this);
                        }
                        return;
                    }
                }

                intent = new Intent(ChatListViewActivity.this, ChooseFriendActivity.class);
                intent.putExtra("groupType", chatType);
                intent.putExtra("chatGroupId", chatGroupId);
                intent.putExtra("groupId", targetNumber);
                intent.putExtra("groupName", chatName2);
                intent.putExtra("from", "ChatListViewActivity");
                intent.putExtra("id", targetNumber);
                intent.putExtra("senderPart", true);
                messageMap = chatAdapter.getSelectedMap();
                Set<Long> keys = messageMap.keySet();
                ArrayList<ChatGroupMessage> list = new ArrayList<ChatGroupMessage>();
                boolean isNeedContactsInForwardView = true;
                for (Long key : keys) {
                    ChatGroupMessage message = messageMap.get(key);
                    if (null == message) continue;
                    // Forwardable rows: own rows except types 61 and 6, and incoming rows at lock
                    // level 3 except types 17, 61, 104, 6 and 102 and rows already remote-deleted
                    // (10 or 11).
                    if (1 == message.isSelf && !(61 == message.messageType || 6 == message.messageType)
                            || 0 == message.isSelf && 3 == message.lockLevel
                            && !(17 == message.messageType || 61 == message.messageType || 10 == message.isDeleteFromRemote || 11 == message.isDeleteFromRemote
                            || 104 == message.messageType || 6 == message.messageType || 102 == message.messageType)) {
                        // The selected message objects themselves take the current lock level and
                        // time before being forwarded.
                        message.lockLevel = lockLevel;
                        message.lockTime = chosenLockTime + "";
                        list.add(message);
                        // The contact list shows in the forward screen only when every forwarded
                        // row is type 100 or 0.
                        if (100 != message.messageType && 0 != message.messageType) {
                            isNeedContactsInForwardView = false;
                        }
                    }
                }

                intent.putExtra("isNeedContactsInForwardView", isNeedContactsInForwardView);
                intent.putExtra("msgList", list);
                startActivity(intent);
                isForwarded = true;
                chatAdapter.setSelectedMap(new ConcurrentHashMap<Long, ChatGroupMessage>());
                break;
            }
            case R.id.chat_edit_top_left_btn: {
                // With isAllSelectable true every row goes into a fresh selection map; otherwise
                // the selection empties. Message 9 then updates the counters.
                if (isAllSelectable) {
                    chatAdapter.setSelectAll(true);
                    chatAdapter.setSelectedMap(new ConcurrentHashMap<Long, ChatGroupMessage>());
                    messageMap = chatAdapter.getSelectedMap();
                    for (ChatGroupMessage message : messageList) {
                        messageMap.put(message.id, message);
                    }
                    chatAdapter.notifyDataSetChanged();
                } else {
                    chatAdapter.setSelectAll(false);
                    chatAdapter.setSelectedMap(new ConcurrentHashMap<Long, ChatGroupMessage>());
                    chatAdapter.notifyDataSetChanged();
                }
                Message message = new Message();
                message.what = 9;
                uiHandler.sendMessage(message);
                break;
            }
            case R.id.chat_edit_top_right_btn: {
                // Leaves edit mode: no item listener, no selection, and messages 2 and 8 restore
                // the bars.
                listView.setOnItemClickListener(null);
                chatAdapter.setSelectAll(false);
                chatAdapter.setEditMode(false);
                chatAdapter.notifyDataSetChanged();
                Message msg = new Message();
                msg.what = 2;
                uiHandler.sendMessage(msg);
                Message msg2 = new Message();
                msg2.what = 8;
                uiHandler.sendMessage(msg2);
                chatAdapter.setSelectedMap(new ConcurrentHashMap<Long, ChatGroupMessage>());
                break;
            }
            case R.id.chat_send:
                // The send button's tag picks its role: TAG_DEFAULT records, TAG_SEND sends typed
                // text, TAG_KEYBOARD returns to the keyboard.
                if (isEditing || inForeground || accountInfo.isRestricted(this)) {
                    break;
                }

                if((Integer) v.getTag() == TAG_DEFAULT){ // Click on the voice button
                    hideKeyboard(this, inputEdit);
                    if(!NetworkChecker.checkNetwork(this)){
                        Logger.info("ChatListViewActivity", "press microphone button, abort with network failure!");
                        break;
                    }
                    openWalkieTalkie();
                } else if((Integer) v.getTag() == TAG_SEND){ // Click the send button
                    sendTextMessage();
                } else if((Integer) v.getTag() == TAG_KEYBOARD){ // Click keyboard button
                    hideKeyboard(this, inputEdit);

                    applyLayoutState(inputBarLayout);
                    hideInputPanels();
                }
                break;

            case R.id.chat_clip: {
                if (isEditing || inForeground || accountInfo.isRestricted(this)) {
                    return;
                }
                // Private-number chats then need a number and a valid plan before the panel opens.
                hideKeyboard(this, inputEdit);
                //Virtual number
                if (10 == chatType) {
                    if (null == phoneBean) {
                        PrivateCallLauncher.handleMissingNumber(sessionType, String.valueOf(groupOwnerId), "", this, targetNumber);
                        return;
                    }
                    if (!isCallplanValid()) {
                        if (null != phoneBean) {
                            PrivateCallLauncher.handleExpiredNumber(sessionType, phoneBean, targetNumber, "", this);
                        }
                        return;
                    }
                }
                // At TAG_DEFAULT the panel opens through message 40 (arg1 1) posted 50 ms later;
                // any other tag closes the panels and restores the button.
                if ((Integer) v.getTag() == TAG_DEFAULT) {
                    Analytics.logEvent("message", "chat_click_file_plus");
                    ButtonStyler.openClipPanel(deleteButton, actionButton, inputEdit, chatType, this);
                    Message message = uiHandler.obtainMessage();
                    message.what = 40;
                    message.arg1 = 1;
                    uiHandler.sendMessageDelayed(message, 50L);
                    ButtonStyler.setClipButtonState(clipButton, false, this);
                    return;
                }
                applyLayoutState(inputBarLayout);
                hideInputPanels();
                ButtonStyler.setClipButtonState(clipButton, true, this);
                return;
            }

            case R.id.chat_face_btn: {
                if (isEditing || inForeground || accountInfo.isRestricted(this)) {
                    return;
                }
                hideKeyboard(this, inputEdit);
                //Virtual number
                if (10 == chatType && !isCallplanValid()) {
                    if (null != phoneBean) {
                        PrivateCallLauncher.handleExpiredNumber(sessionType, phoneBean, targetNumber, "", this);
                    }
                    return;
                }
                // Same pattern as the clip button with arg1 2; audio playback also stops.
                if ((Integer) v.getTag() == TAG_DEFAULT) {
                    Analytics.logEvent("message", "chat_select_emotion");
                    ButtonStyler.openFacePanel(clipButton, actionButton, inputEdit, chatType, this);
                    Message message = uiHandler.obtainMessage();
                    message.what = 40;
                    message.arg1 = 2;
                    uiHandler.sendMessageDelayed(message, 50L);
                    ButtonStyler.setFaceButtonState(deleteButton, false, this);
                    if (null != audioController) {
                        audioController.stop(true);
                    }
                    return;
                }
                applyLayoutState(inputBarLayout);
                hideInputPanels();
                ButtonStyler.setFaceButtonState(deleteButton, true, this);
                return;
            }

            case R.id.chat_sticker_relativelayout:
                showDownloadView();
                break;

            case R.id.chat_sticker_no_purchase_download_btn:
            case R.id.chat_tab_sticker: {
                applyLayoutState(inputBarLayout);
                // Premium opens stickers; a base purchase alone gets the upgrade dialog; a holiday
                // purchase opens stickers; neither gets the dialog.
                boolean isBasePurchased = FeatureFlags.isStickerBasePurchased();
                boolean isHolidayPurchased = FeatureFlags.isStickerHolidayPurchased();
                if (FeatureFlags.isPremium()) {
                    openStickers();
                } else if (isBasePurchased) {
                    showStickerUpgradeDialog();
                } else if (isHolidayPurchased) {
                    openStickers();
                } else {
                    showStickerUpgradeDialog();
                }

                break;
            }
            case R.id.chat_tab_location:
                //Virtual number
                if (!NetworkChecker.checkNetwork(this)) {
                    return;
                }

                // Private-number chats need a valid plan before the map opens.
                if (10 == chatType) {
                    if (!isCallplanValid()) {
                        return;
                    }
                }


                openMapPicker();

                break;
            case R.id.chat_tab_note:
                //Virtual number
                if (!NetworkChecker.checkNetwork(this)) {
                    return;
                }

                if (AppEnvironment.isLimitedVersion(this) && !FeatureFlags.isPremium()) {
                    DialogHelper.showFeatureUpgradeDialog(this);
                } else {
                    openNote();
                }

                break;
            case R.id.chat_message:
                closeSlideMenuIfOpen();
                applyLayoutState(inputBarLayout);
                break;

            case R.id.chat_face_relativelayout:
                emojiLayout2.setVisibility(View.VISIBLE);
                stickerLayout.setVisibility(View.GONE);
                if (null != audioController) {
                    audioController.stop(true);
                }
                return;

            // The four popup entries set level and time: copy 1 and 5, message 3 and 0, destroy 2
            // and 0, protect 0 and 0. Copy and protect then call refreshLockIcon, which for
            // ordinary chats replaces the coloured icon with the white one of that level.
            case R.id.pop_lock_copy_relativelayout:
                hideInputPanels();
                backImage.setImageResource(R.drawable.chat_lock_yellow_btn);

                lockLevel = 1;
                chosenLockTime = 5;
                cachedAddress = lockOptions[0];
                refreshLockIcon();
                return;
            case R.id.pop_lock_msg_relativelayout:
                hideInputPanels();
                backImage.setImageResource(R.drawable.chat_lock_green_btn);
                if (null != attachPopup && attachPopup.isShowing()) {
                    attachPopup.dismiss();
                }

                lockLevel = 3;
                chosenLockTime = 0;
                cachedAddress = lockOptions[0];
                NetworkCleaner.cleanUp(this);

                return;
            case R.id.pop_lock_destory_relativelayout:
                hideInputPanels();
                backImage.setImageResource(R.drawable.chat_lock_red_btn);
                if (null != attachPopup && attachPopup.isShowing()) {
                    attachPopup.dismiss();
                }

                lockLevel = 2;
                chosenLockTime = 0;
                cachedAddress = lockOptions[0];
                NetworkCleaner.cleanUp(this);

                return;
            case R.id.pop_lock_protect_msg_relativelayout:
                hideInputPanels();
                backImage.setImageResource(R.drawable.chat_lock_blue_btn);

                lockLevel = 0;
                chosenLockTime = 0;
                cachedAddress = lockOptions[0];
                refreshLockIcon();
                NetworkCleaner.cleanUp(this);
                return;
            case R.id.pop_lock_set_relativelayout:
                showLockSettings();
                return;
            case R.id.pop_lock_info_imageview:
                if (null != attachPopup && attachPopup.isShowing()) {
                    attachPopup.dismiss();
                }
                intent = new Intent(this, ChatLockIllustrateActivity.class);
                startActivity(intent);
                return;

            default:
                break;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        Log.i(logTag, 
                "onConfigurationChanged start time = "
                + new Date().getTime()
                + " listView.getLastVisiblePosition()="
                + this.listView.getLastVisiblePosition());

        super.onConfigurationChanged(newConfig);
        ChatMode.orientation = getResources().getConfiguration().orientation;
        LayoutHelper.arrangeLayouts(this.leftLayout, this.rightLayout, this.editLayout, this);       

        loadGroupAndTitle();
        refreshTitleName();
        initSlideMenu();        
        applyLayoutState(this.inputBarLayout);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.chat_native);
        ChatMode.orientation = getResources().getConfiguration().orientation;
        SessionRegistry.prepare(this);
        bindChatViews();
        initFromIntent();
        if (isFinishing()) {
        	return;
        }
        loadBackground();
        LayoutHelper.arrangeLayouts(this.leftLayout, this.rightLayout, this.editLayout, this);   
        ChatViewHelper.setup(this);
        if (9==this.chatType)ChatStatistics.init();
        SessionRegistry.attach(this);
        // Restores the capture file and uri saved by onSaveInstanceState, so request 8 can still
        // send the video.
        if (savedInstanceState != null && savedInstanceState.getString("photoFile") != null) {
            photoFile = new File(savedInstanceState.getString("photoFile"));
            imageUri = savedInstanceState.getParcelable("imageUri");
        }
    } 

    /** The video the camera is recording is kept when the screen is made anew while the camera is in front. */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (photoFile != null) {
            outState.putString("photoFile", photoFile.getPath());
            outState.putParcelable("imageUri", imageUri);
        }
    }

    @Override
    public Dialog onCreateDialog(int id, Bundle args) {
        Long msgId = args.getLong("msgId");
        String msg = args.getString("msg");
        ChatGroupMessage message = (ChatGroupMessage) args.getSerializable("cgm");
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
        // Any dialog built here closes on a touch outside it.
        AlertDialog alertDialog = this.dialog;
        if (alertDialog != null) {
            alertDialog.setCanceledOnTouchOutside(true);
        }
        return super.onCreateDialog(id, args);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        releaseViews();
        this.layout.setChatListViewActivity(null);
        unbindCmService();
        if (this.sessionCallback != null) {
            this.sessionCallback.clearHandler();
        }
        releaseListeners();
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
    	if (10 == this.chatType) {
    		if (!this.canSend || (this.phoneBean == null) || (this.callPlan == null)) {
                return false;
            }
        }
    	if ((this.draftText != null) && (!("".equals(this.draftText)))) {
    		return false;
    	}
    	if ((event1 == null) || (event2 == null)) {
    		return false;
    	}
    	float f = Math.abs(event1.getY() - event2.getY());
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
        return false;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        hideLockPopup();
        this.temp = this.lockTimeLabels[position];        
        updateLockText();
        this.lockLevel = 1;
        this.backImage.setImageResource(R.drawable.chat_lock_yellow_btn);
        // Lock duration in minutes
        switch (position) {
        // e.g. position 4 gives 180 minutes; positions past 8 keep the old value, and
        // chosenLockTime is not changed here.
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
        if (KeyEvent.KEYCODE_BACK == keyCode) {
        	handleBackPressed();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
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
        // The if has no braces, so the unregister call after the blank line is its body.
        if (this.jucore != null)

        this.jucore.unRegistInstCallback();
        // Saves the typed draft for this session and chat.
        if (this.groupPresenter != null) {
            this.groupPresenter.saveState(this.sessionType, this.chatGroupId);
        }

        // Lock level and lock time are saved on every pause, so a choice from the lock screen or
        // the lock popup survives even if the activity is not resumed.
        ChatDao.saveLockSettings(this, this.chatGroupId, this.lockLevel, this.chosenLockTime);
        // Marks the queued rows read, then the whole chat, and clears its notification.
        Iterator<Long> localIterator1 = pendingIds2.iterator();
        while (localIterator1.hasNext()) {
        	Long localLong1 = localIterator1.next();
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
        // 1 and 3) for targetId no longer exists.
        if (this.chatOwnerId == this.groupOwnerId) {
            if (0 == this.chatType) {
                if (localFriendList.findFriend(this.targetId) == null) {
                    finish();
                    return;
                }
            } else if ((1 == this.chatType) || (3 == this.chatType)) {
                if (localCircleList.findById(this.targetId) == null) { 
                    finish();
                    return;
                }
            }
        }
        hideUnreadTip();
        if ((this.uiHandler != null) && (this.chatListener != null)) {
            loadMessages(this.unreadCount, true);
            pruneMissingMessages();
            hideMessageIndicators();
            this.chatListener.setMessageList(this.messageList);
            refreshChatAdapter();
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
        // Restricted users get the right menu, back image and clipButton disabled, and the
        // balance warning hidden.
        if (this.accountInfo.isRestricted(this)) {
            ChatViewUtil.setRightMenuEnabled(this.rightMenuLayout, this.topRightButton, false);
            this.backImage.setClickable(false);
            this.clipButton.setClickable(false);
            if (this.balanceWarningLayout != null) {
                this.balanceWarningLayout.setVisibility(LinearLayout.GONE); 
            }
        }
        if (this.chatAdapter != null) {
            this.chatAdapter.notifyDataSetChanged();
        }
        onCleanup();
        
        VoicePlayState.active = true;
        if (this.jucore != null && this.clientCallback != null) {
            this.jucore.registInstCallback(this.clientCallback);
        }

    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        if (this.anchorView != null) {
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
        if (this.sessionCallback == null) {
            finish();
            return;
        }
        this.sessionCallback
        .registHandler(this.uiHandler);
        this.receiver = new ChatListViewActivityBroadcastReceiver(this);
        this.receiver.register();
        registerClientCallback();
        initFriendInfo();
        bindCoreService();
        this.uiHandler.postDelayed(this.refreshRunnable, 60000L);
        if (!this.isFirstFocus) {
            refreshTitleName();
            this.audioHelper = DialogHelper.createAudioHelper(this,
                    this.sessionType);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        clearRedLockMessages();
        if (this.coreServiceBinder != null) {
            this.coreServiceBinder.setCallback(null);
        }
        if (this.uiHandler != null) {
          this.uiHandler.removeCallbacks(this.refreshRunnable);
        }
        HandlerThread localHandlerThread = this.contactTask;
        if (localHandlerThread != null) {
            localHandlerThread.quit();
            this.contactTask = null;
        }
        if (this.receiver != null) {
            try {
                unregisterReceiver(this.receiver);
                this.receiver = null;
            } catch (IllegalArgumentException ex) {
            }
        }
        // After forwarding, select mode ends here so the list is plain when the user returns.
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
        resetChat();
        // Private-number chats empty the temp folder that sendNewChatMessage copies into.
        if (10 == this.chatType) {
            FileUtil.delete(new File(StorageConfig.tempPath));
        }
        if (this.refreshTimer != null)  {
            this.refreshTimer.cancel();
        }
        // resetTimer cancels again and sets the field to null, so the next recording starts a new
        // Timer.
        if ((!this.isCancelled) && (this.refreshTimer != null)) {
            resetTimer();
        }
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        if (this.refreshTimer != null) {
            resetTimer();
        }
        
        if (view == this.actionButton) {
            return false;
        }
        if (view == this.editLayout) {
        	if (event.getAction() == android.view.MotionEvent.ACTION_DOWN) {
                hideKeyboard(this, inputEdit);
                applyLayoutState(this.inputBarLayout);
                return false;
            }
        } else if (view == this.listView) {
        	if (event.getAction() == android.view.MotionEvent.ACTION_DOWN) {
        		Rect outRect = new Rect();
        		this.inputBarLayout.getGlobalVisibleRect(outRect);
        		if ((outRect.top - event.getRawY() > getResources().getDimensionPixelSize(R.dimen.space_10))) {
        			hideKeyboard(this, inputEdit);
        			applyLayoutState(this.inputBarLayout);
        		}
        	}
        }
        this.anchorView = view;
        this.scaleDetector.onTouchEvent(event);
        return this.gestureDetector.onTouchEvent(event);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if ((this.uiHandler != null) && (this.isFirstFocus)) {
            this.isFirstFocus = false;
            initChat();
        }
    }

    public final boolean isChatLockHintShown() {
        return PrefKeys.getBoolean("chat_lock_level_illustrate_first", this);
        
    }

    /**
     * Fills the static sides by length regardless of orientation: 1080x1920 or 1920x1080 both give
     * shortSide 1080 and longSide 1920.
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
     * Reads the recording volume of the live walkie-talkie stream; a stream id of 0 or less means
     * no stream and gives 0. getVolumeIcon maps levels 0 to 10 to images.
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
     * myVirtualNumber. Without a bean, both lookups use groupOwnerId.
     */
    public final void refreshCallplan() {
        if (this.phoneBean != null) {
            this.callPlan = TelviVexTable.queryCallplan(String.valueOf(AppSession.getInstance().getUserId()), this.phoneBean.phoneNumber);
            this.phoneBean = TelviVexTable.getPhoneBean(String.valueOf(AppSession.getInstance().getUserId()), "" + this.myVirtualNumber);
            // The slide menu's package text is redrawn from the fresh bean and plan.
            showCallPlanInfo(this.phoneBean, this.callPlan);
        } else {
            Logger.warn(logTag, "phonebean null.phone number expired");
            Callplan callplan = TelviVexTable.queryCallplan(String.valueOf(AppSession.getInstance().getUserId()), String.valueOf(this.groupOwnerId));
            showCallPlanInfo(TelviVexTable.findPhoneBean(String.valueOf(AppSession.getInstance().getUserId()), String.valueOf(this.groupOwnerId)), callplan);
        }
    }

    public final void clearInputDrawables() {
        this.inputEdit.setCompoundDrawables(null, null, null, null);
        this.inputEdit.setDrawableClickListener(null);
    }

    /**
     * Writes chatName into the header; in select mode the header first returns to its non-lock
     * layout.
     */
    public final void refreshTitleName() {
        ChatListAdapter adapter = chatAdapter;
        if (adapter != null && adapter.isSelectMode()) {
            updateLockLayout(false);
        }

        // ChatMode.current decides which view holds the name: 1 uses friendName, anything else uses
        // statusView.
        if (ChatMode.current == 1) {
            friendName.setText(chatName);
        } else {
            statusView.setText(chatName);
        }

        // SMS and private-number rows show the chat name, so the adapter gets it too.
        if (9 == chatType || 10 == chatType) {
            if (chatAdapter != null) {
                chatAdapter.setChatName(chatName);
            }
        }
    }


    // Shifts the input bar left by slideMenuWidth, or back to its place.
    public final void toggleSlideMenu() {
        // isEditing mirrors the shift; nothing changes before initSlideMenu has set the layout
        // params.
        if (isEditing) {
            if (contentLayoutParams != null && contentLayout != null) {
                isEditing = false;
                contentLayoutParams.leftMargin = 0;
                contentLayout.setLayoutParams(contentLayoutParams);
            }
        } else {
            if (contentLayoutParams != null && contentLayout != null) {
                isEditing = true;
                contentLayoutParams.leftMargin = -slideMenuWidth;
                contentLayout.setLayoutParams(contentLayoutParams);
            }
        }
    }

    public final void refreshVirtualNumberStatus() {
        // Acts only when sending is blocked: reloads the number and plan by authority id and
        // recomputes canSend from the text plan; a missing number or plan leaves canSend false.
        if (10 == chatType && callPlan != null && phoneBean != null && !canSend) {

            phoneBean = TelviVexTable.findPhoneBean(String.valueOf(AppSession.getInstance().getAuthorityId()), myVirtualNumber + "");
            if (phoneBean == null) return;

            callPlan = TelviVexTable.queryCallplan(String.valueOf(AppSession.getInstance().getAuthorityId()), phoneBean.phoneNumber);
            if (callPlan == null) return;

            int totalTexts = callPlan.maxTotalTexts;
            int textsIn = callPlan.usedTextsIn;
            int textsOut = callPlan.usedTextsOut;
            DateUtil.format((long) phoneBean.expireTime);

            canSend = TelviVexTable.hasAvailablePlan(String.valueOf(AppSession.getInstance().getAuthorityId()), String.valueOf(myVirtualNumber), "query_text");
            Logger.info(logTag, "setVirtualNumberSendStatusIsValidFromBroadCast" + " isMyVirtualPhoneNumberValid = " + canSend);
        }
    }


    public final void closeSlideMenuIfOpen() {
        if (isEditing) {
            toggleSlideMenu();
        }
    }

    /**
     * While a secure delete runs, a warning asks first; otherwise the result is -1
     * (Activity.RESULT_OK) and the chat closes.
     */
    public final void handleBackPressed() {
        if (SecureDeleteState.isActive()) {
            AlertDialogBuilder mDialog = new AlertDialogBuilder(this);
            mDialog.setTitle(ws.cysano.cmn.R.string.warning);
            mDialog.setMessage(getString(ws.cysano.cmn.R.string.Key_6668_2_sec_delete));
            mDialog.setLeftButton(ws.cysano.cmn.R.string.ok, new SecureDeleteConfirmListener(this));
            mDialog.setRightButton(ws.cysano.cmn.R.string.cancel, null);
            mDialog.show();
        } else {
            this.setResult(-1);
            this.finish();
            Analytics.track("message", "chat_back_click");
        }
    }

    public final void loadChatGroup() {
        // Type 10 lookups also key on myVirtualNumber, the user's own number, so the same target under
        // another own number gives a different group.
        if (10 == chatType) {
            chatGroup = ChatDao.findChatGroup(this, Long.parseLong(targetNumber), myVirtualNumber, chatType, sessionType);
        } else {
            chatGroup = ChatDao.findChatGroup(this, Long.parseLong(targetNumber), chatType, sessionType);
        }
    }

    /**
     * Not cancelable, so one of its two buttons must be chosen.
     */
    public final void showUpgradeDialog() {
        AlertDialogBuilder mDialog = new AlertDialogBuilder(this);
        mDialog.setTitle(ws.cysano.cmn.R.string.premium_feature);
        mDialog.setMessageRes(ws.cysano.cmn.R.string.notifications_set_hint);
        mDialog.setCancelable(false);
        mDialog.setRightButton(ws.cysano.cmn.R.string.upgrade, new PremiumUpgradeListener(this));
        mDialog.setLeftButton(ws.cysano.cmn.R.string.cancel, new PremiumCancelListener(this));
        mDialog.show();
    }

    /**
     * Reads the playback mode and applies it to currentVoice before each new playback.
     */
    public void initPushSettings() {
        currentVoice.mode = VoicePlayHelper.getMode(this);
        VoicePlayHelper.apply(currentVoice, this);
    }

    /**
     * Reads the session and the intent's extras into fields and finds or creates the chat row. It
     * finishes the activity for no extras, a non-numeric "groupId" such as "abc", a missing SMS
     * contact, or a private-number chat whose number cannot be formatted; callers check
     * isFinishing afterwards.
     */
    public final void initFromIntent() {
        app = (KexinApp) getApplication();
        coreSession = AppSession.getInstance();
        messageLoader = new MessageLoader(uiHandler);
        clientInstance = Jucore.getInstance().getClientInstance();
        sessionType = coreSession.getAuthorityId();
        accountInfo = coreSession.getUserInfo();
        chatOwnerId = accountInfo.userId;
        chatOwnerPicker = coreSession.getFriendList();

        Bundle extras = getIntent().getExtras();
        if (extras == null) {
            finish();
            return;
        }

        fromSource = extras.getBoolean("from");
        inviteText = extras.getString("inviteString");
        chatType = extras.getInt("groupType");
        targetNumber = extras.getString("groupId");
        try {
            targetId = Long.parseLong(targetNumber);
        } catch (NumberFormatException ex) {
            finish();
            return;
        }

        chatGroupId = extras.getInt("chatGroupId");
        groupOwnerId = extras.getLong("groupOwnerId");
        lockLevel = extras.getInt("lastLockLevel");
        // chosenLockTime is filled from the "lastLockTime" extra, and initChatGroup may overwrite
        // it with chatGroup.lastLockTime.
        chosenLockTime = extras.getInt("lastLockTime");
        chatTarget = extras.getString("searchContent");
        // getLong gives 0 when "searchCgmId" is missing.
        cachedTimeMillis = extras.getLong("searchCgmId");
        myVirtualNumber = extras.getLong("myVirtualNumber");
        contactVirtualNumberName = extras.getString("contactVirtualNumberName");
        searchTimePoint = extras.getString("searchTimePoint");
        isEncrypted = extras.getBoolean("mcNumber");

        // initChatGroup may overwrite chatGroupId, groupOwnerId, targetId and the lock settings
        // from the stored row.
        initChatGroup();
        loadMcNumberFlag();

        if (this.isFinishing()) {
            return;
        }

        hideUnreadTip();
        refreshSmsMode();
        handlePhoneExtras();
        updatePhoneStatus();
        showTransferDialog();

        refreshLockIcon();
        refreshInputBar();
        if (this.isFinishing()) {
            return;
        }

        // Sets chatAccount, which private-number sends and downloads use.
        formatPhoneNumber(targetNumber);
        if (chatAccount == null) {
            if (10 == chatType) {
                finish();
                return;
            }
        }
        ButtonStyler.apply(actionButton, true, inputEdit, chatType, this);
    }

    /**
     * Returns false only when a limited plan has 1 to 10 texts left, after showing that warning
     * with tag 1, e.g. 7 left. With none left it may clear canSend and returns true; no number, no
     * plan or an unlimited plan also give true.
     */
    public final boolean checkCallplanBalance() {
        if (phoneBean == null || callPlan == null || isUnlimitedCallPlan(callPlan)) {
            return true;
        }

        int totalTexts = callPlan.maxTotalTexts;
        int textsIn = callPlan.usedTextsIn;
        int textsOut = callPlan.usedTextsOut;
        int remianMins = totalTexts - textsIn - textsOut;

        if (remianMins > 0 && remianMins <= 10) {
            balanceWarningLayout.setVisibility(View.VISIBLE);
            balanceText.setText(getResources().getString(ws.cysano.cmn.R.string.pn_chat_text_remaining, phoneBean.getFormattedNumber(), remianMins + ""));
            closeButton.setText(getResources().getString(ws.cysano.cmn.R.string.pn_chat_out_of_balance_refill));
            lockImage.setTag(1);
            return false;
        } else if (remianMins <= 0) {
            checkCallPlan(remianMins);
            return true;
        }

        return true;
    }

    /**
     * Puts the talk panel in its idle look; needs the views initTalkPanel binds.
     */
    public final void dismissPopups() {
        volumIV.setImageResource(ws.cysano.cmn.R.drawable.chat_talk_volume_0);
        chatTalkLayout.setBackgroundResource(ws.cysano.cmn.R.drawable.chat_talk_bj);
        chatInfoTv.setText(getResources().getString(ws.cysano.cmn.R.string.Key_6083_talk));
    }

    /**
     * Shows or hides attach entries by chat type: friend chats get documents, and contacts when
     * the session has two or more profiles; only friend and type 3 chats keep the face button; SMS
     * chats drop the second row, video and camera.
     */
    public final void setupViewsByGroupType() {
        if (chatType == 0) {
            fileLayout.setVisibility(View.VISIBLE);
            if (coreSession != null && coreSession.getProfiles().size() >= 2) {
                contactLayout.setVisibility(View.VISIBLE);
            }
        }

        if (chatType != 0 && 3 != chatType) {
            bottomBarMiddle.setVisibility(View.GONE);
        }

        if (9 == chatType) {
            bottomLayout2.setVisibility(View.GONE);
            bottomPanelLayout.setVisibility(View.GONE);
            cameraLayout.setVisibility(View.GONE);
        } else if (2 == chatType) {
            bottomLayout2.setVisibility(View.GONE);
        } else if (3 == chatType) {
            circleInfoText.setText(ws.cysano.cmn.R.string.chat_slide_menu_circle_info);
            circleInfoIcon.setBackgroundResource(ws.cysano.cmn.R.drawable.chat_slide_menu_circle_info);
        } else if (10 == chatType) { //private number
            // Private-number chats load the block list for this number pair, show recordLayout and
            // reload number and plan; without a plan the rest is skipped.
            blockController.init();
            blockController.setMyNumber("" + myVirtualNumber);
            blockController.setContactNumber(targetNumber);
            blockController.load();

            recordLayout.setVisibility(View.VISIBLE);

            phoneBean = TelviVexTable.findPhoneBean(String.valueOf(AppSession.getInstance().getAuthorityId()), myVirtualNumber + "");
            if (phoneBean == null) {
                Logger.info(logTag, "phoneBean is null");
            }
            refreshCallplan();

            if (callPlan == null) {
                Logger.info(logTag, "callplan is null");
                return;
            }

            if (chatAdapter != null && phoneBean != null) {
                chatAdapter.setDisplayName(phoneBean.displayName);
            }

            NumberInfoHelper targetViewHolder = new NumberInfoHelper();
            targetViewHolder.bind(phoneBean.phoneNumber, phoneBean.getNumberCode(), chatAccount);
        }
    }

    public final void showStickerUpgradeDialog() {
        AlertDialogBuilder mDialog = new AlertDialogBuilder(this);
        mDialog.setTitle(ws.cysano.cmn.R.string.chat_sticker_dialog_title);
        mDialog.setMessageRes(ws.cysano.cmn.R.string.chat_sticker_dialog_content);
        mDialog.setRightButton(ws.cysano.cmn.R.string.upgrade, new StickerUpgradeListener(this));
        mDialog.setLeftButton(ws.cysano.cmn.R.string.cancel, null);
        mDialog.show();
    }

    /**
     * Hands the singleton ContactManager the current adapter, list, list view and hint; its
     * callback is released by SessionManager.release in onDestroy. The dispatcher is then wired to
     * the same adapter and list.
     */
    public final void initContactManager() {
        contactManager = ContactManager.getInstance();
        SessionManager.register(contactManager.callback);
        contactManager.setAdapter(chatAdapter);
        contactManager.setMessageList(messageList);
        contactManager.setListView(listView);
        contactManager.setHintView(hintText2);
        attachListener();
    }


    /**
     * Private-number chats resolve the name on a ContactNameThread, started once and refreshed on
     * each call, which reports to uiHandler; a "contactVirtualNumberName" extra is shown
     * meanwhile. Other chats take the title from the group and the loaded rows.
     */
    public void loadGroupAndTitle() {
        ChatGroup chatGroup = new ChatGroup(chatGroupId, chatType, targetNumber, "" + groupOwnerId, sessionType);
        if (10 == chatType) {
            if (contactTask == null) {
                contactTask = new ContactNameThread(targetNumber, uiHandler, isEncrypted, this);
                contactTask.start();
            }
            contactTask.refresh();

            if (!StringUtils.isEmpty(contactVirtualNumberName)) {
                chatName = contactVirtualNumberName;
            }
        } else {
            chatName = ChatTitleHelper.getTitle(chatGroup, messageList, this, "");
        }
        refreshTitleName();
    }

    /**
     * The static setters and forwarders below let helper classes reach members of this activity;
     * each sets a field or delegates, returning its argument where it has one.
     */
    public static boolean setAllSelectable(ChatListViewActivity chatListViewActivity, boolean b) {
        chatListViewActivity.isAllSelectable = b;
        return b;
    }

    public static boolean setAutoScroll(ChatListViewActivity chatListViewActivity, boolean b) {
        chatListViewActivity.autoScroll = b;
        return b;
    }

    public static void setSlideMenuVisible(ChatListViewActivity chatListViewActivity, boolean b) {
        chatListViewActivity.updateLockLayout(b);
    }

    public static boolean setKeyboardShown(ChatListViewActivity chatListViewActivity, boolean b) {
        chatListViewActivity.isKeyboardShown = b;
        return b;
    }

    public static void forwardProcessGroupMessage(ChatListViewActivity chatListViewActivity, ChatGroupMessage chatGroupMessage) {
        chatListViewActivity.reduceQuota(chatGroupMessage);
    }

    public static void forwardHandleSentMessage(ChatListViewActivity chatListViewActivity, ChatGroupMessage chatGroupMessage) {
        chatListViewActivity.cancelDownload(chatGroupMessage);
    }

    public static void forwardHandleMessageStatus(ChatListViewActivity chatListViewActivity, ChatGroupMessage chatGroupMessage) {
        chatListViewActivity.subtractUnsavedFileMessages(chatGroupMessage);
    }

    public static void forwardHandleMessageUpdate(ChatListViewActivity chatListViewActivity, ChatGroupMessage chatGroupMessage) {
        chatListViewActivity.subtractFileMessages(chatGroupMessage);
    }

    /**
     * Without the "from" flag, finds the chat row or inserts one, then takes ids and lock settings
     * from it; with the flag it only loads the row, keeping the lock settings from the extras. A
     * stored unsent draft then goes back into the input.
     */
    public final void initChatGroup() {
        if (!fromSource) {
            if (9 == chatType) {
                FriendContact contacts = ShareHelper.findFriend(targetNumber, sessionType, this);
                if (contacts == null) {
                    Logger.info(logTag, "contacts is null");
                    finish();
                    return;
                }
                // SMS chats are keyed by GroupIdHelper.toKey(targetNumber), and 0 means no row
                // yet; their lock settings stay as the extras gave them.
                int groupId = ChatDao.findChatGroupId(GroupIdHelper.toKey(targetNumber), sessionType);
                if (groupId == 0) {
                    chatGroup = new ChatGroup();
                    chatGroup.authorityId = sessionType;
                    chatGroup.groupName = contacts.name;
                    chatGroup.groupType = 9;
                    chatGroup.groupId = targetNumber;
                    chatGroup.groupOwnerId = "" + contacts.userId;
                    chatGroupId = ChatDao.insertChatGroup(chatGroup, this);
                } else {
                    this.chatGroupId = groupId;
                    chatGroup = ChatDao.getChatGroup(this, groupId);
                }
                this.groupOwnerId = contacts.userId;
                this.targetId = Long.parseLong(targetNumber);
            } else if (10 == chatType) {
                chatGroup = ChatDao.findChatGroup(this, Long.parseLong(targetNumber), myVirtualNumber, chatType, sessionType);
                if (chatGroup == null) {
                    chatGroup = new ChatGroup();
                    chatGroup.authorityId = sessionType;
                    chatGroup.groupType = chatType;
                    chatGroup.groupId = targetNumber;
                    // For type 10 the owner is the user's own number (myVirtualNumber), and a new group
                    // starts with lock level 3 and lock time 0.
                    chatGroup.groupOwnerId = "" + myVirtualNumber;
                    chatGroup.lastLockLevel = 3;
                    chatGroup.lastLockTime = 0;
                    chatGroupId = ChatDao.insertChatGroup(chatGroup, this);
                    chatGroup.id = chatGroupId;
                } else {
                    chatGroupId = chatGroup.id;
                }
                groupOwnerId = Long.parseLong((chatGroup.groupOwnerId));
                targetId = Long.parseLong((chatGroup.groupId));
                this.lockLevel = chatGroup.lastLockLevel;
                this.chosenLockTime = chatGroup.lastLockTime;
            } else {
                chatGroup = ChatDao.findChatGroup(this, Long.parseLong(targetNumber), chatType, sessionType);

                if (chatGroup == null) {
                    chatGroup = new ChatGroup();
                    chatGroup.authorityId = sessionType;
                    chatGroup.groupType = chatType;
                    chatGroup.groupId = targetNumber;
                    // Other types use the account user as owner and start with lock level 1 and
                    // lock time 5; the name is the one the starter gives.
                    chatGroup.groupName = getIntent().getStringExtra("groupName");
                    chatGroup.groupOwnerId = "" + chatOwnerId;
                    chatGroup.lastLockLevel = 1;
                    chatGroup.lastLockTime = 5;
                    chatGroupId = ChatDao.insertChatGroup(chatGroup, this);
                    chatGroup.id = chatGroupId;
                } else {
                    chatGroupId = chatGroup.id;
                }
                groupOwnerId = Long.parseLong((chatGroup.groupOwnerId));
                targetId = Long.parseLong((chatGroup.groupId));
                this.lockLevel = chatGroup.lastLockLevel;
                this.chosenLockTime = chatGroup.lastLockTime;
            }
        } else {
            loadChatGroup();
        }

        // The draft is shown with emoji spans and the cursor at its end.
        if (chatGroup != null) {
            if (chatGroup.unsendMsg != null) {
                if (groupPresenter != null) {
                    groupPresenter.setDraft(chatGroup.unsendMsg);
                    SpannableString spannableString = EmojiTextHelper.toSpannable(this, chatGroup.unsendMsg);
                    inputEdit.setText(spannableString);
                    inputEdit.setSelection(chatGroup.unsendMsg.length());
                }
            }
        }
    }

    // Drops selected entries whose message is no longer in the list.
    public final void pruneMissingMessages() {
        // e.g. selection {3, 8} with row 8 gone leaves {3}. Removing keys while walking them is
        // allowed by the ConcurrentHashMap's weakly consistent key view. Message 9 then updates
        // the counters.
        if (chatAdapter != null && chatAdapter.isSelectMode()) {
            messageMap = chatAdapter.getSelectedMessages();
            boolean isMiss = true;
            for (Long temp : messageMap.keySet()) {
                isMiss = true;
                for (ChatGroupMessage cgm : messageList) {
                    if (temp.longValue() == cgm.id) {
                        isMiss = false;
                        break;
                    }
                }
                if (isMiss) {
                    messageMap.remove(temp);
                }
            }

            Message msg = uiHandler.obtainMessage();
            msg.what = 9;
            uiHandler.sendMessage(msg);
        }
    }

    /**
     * A non-encrypted private-number chat becomes encrypted when its number's country code is one
     * CountryCodeChecker marks.
     */
    public final void loadMcNumberFlag() {
        if (10 == chatType && !isEncrypted) {
            phoneBean = TelviVexTable.findPhoneBean(String.valueOf(AppSession.getInstance().getAuthorityId()), myVirtualNumber + "");
            if (phoneBean != null) {
                isEncrypted = CountryCodeChecker.isMcCountryCode(phoneBean.countryCode);
            }
        }
    }

    /**
     * True for other chat types or without a number. For limited plans, 1 to 10 texts left show
     * the low-text banner with tag 1 and still pass on; none left hides the banner if it is that
     * low-text one, may clear canSend and returns false. Otherwise the answer is whether the
     * number has a text plan, stored in canSend.
     */
    public final boolean isCallplanValid() {
        if (10 == chatType && phoneBean != null) {
            callPlan = TelviVexTable.queryCallplan(String.valueOf(AppSession.getInstance().getAuthorityId()), phoneBean.phoneNumber);

            if (callPlan != null && !isUnlimitedCallPlan(callPlan)) {
                int totalTexts = callPlan.maxTotalTexts;
                int textsIn = callPlan.usedTextsIn;
                int textsOut = callPlan.usedTextsOut;
                int remianTexts = totalTexts - textsIn - textsOut;

                if (remianTexts > 0 && remianTexts <= 10) {
                    balanceWarningLayout.setVisibility(View.VISIBLE);
                    balanceText.setText(getResources().getString(ws.cysano.cmn.R.string.pn_chat_text_remaining, phoneBean.getFormattedNumber(), remianTexts + ""));
                    closeButton.setText(getResources().getString(ws.cysano.cmn.R.string.pn_chat_out_of_balance_refill));
                    lockImage.setTag(1);
                } else if (remianTexts <= 0) {
                    Object tag = lockImage.getTag();
                    if (tag != null && 1 == (Integer) tag) {
                        balanceWarningLayout.setVisibility(View.GONE);
                    }

                    checkCallPlan(remianTexts);
                    return false;
                }
            }
            canSend = TelviVexTable.hasAvailablePlan(sessionType + "", String.valueOf(myVirtualNumber), "query_text");
            return canSend;
        }

        return true;
    }

	/**
	 * 跳转到打开相册界面
	 */
	public final void openHiddenPhotoAlbum() {
		boolean ret = AlbumDao.hasHiddenPhotos(this, String.valueOf(sessionType));
		if (ret == true) {
			pickerIntent = new Intent();
			pickerIntent.putExtra("chat", "chat");
			pickerIntent.putExtra("currentId", "hidden");
			pickerIntent.putExtra("groupType", chatType);
			pickerIntent.putExtra("selecttype", "hidden");
			pickerIntent.setClass(this, AlbumsActivity1.class);
			startActivityForResult(pickerIntent, 10);
		} else {
			Logger.info(logTag, "Photos in hidden album is empty");
			AlertDialogBuilder emptyAlbum = new AlertDialogBuilder(this);
			emptyAlbum.setTitle(ws.cysano.cmn.R.string.info);
			emptyAlbum.setMessage(ws.cysano.cmn.R.string.your_application_does_not_have_any_photos_in_hidden_album);
			emptyAlbum.setPositiveButton(ws.cysano.cmn.R.string.ok, null);
			emptyAlbum.show();
		}
	}

	/**
	 * 跳转到打开相册界面
	 */
	public final void openHiddenVideoAlbum() {
		boolean ret = AlbumDao.hasHiddenVideos(this, String.valueOf(sessionType));
		if (ret == true) {
			pickerIntent = new Intent(this, AlbumsActivity1.class);
			pickerIntent.putExtra("chat", "chat");
			pickerIntent.putExtra("currentId", "visible");
			startActivityForResult(pickerIntent, 16);
		} else {
			Logger.info(logTag, "video in hidden album is empty");
			AlertDialogBuilder emptyAlbum = new AlertDialogBuilder(this);
			emptyAlbum.setTitle(ws.cysano.cmn.R.string.info);
			emptyAlbum.setMessage(ws.cysano.cmn.R.string.your_application_does_not_have_any_videos_in_hidden_album);
			emptyAlbum.setPositiveButton(ws.cysano.cmn.R.string.ok, null);
			emptyAlbum.show();
		}
	}

	/**
	 * Opens the album chooser on the system album, answered as request 5, or says it is empty.
	 */
	public final void openSystemPhotoAlbum() {
		boolean ret = AlbumDao.hasSystemPhotos(this);
		if (ret == true) {
			pickerIntent = new Intent();
			pickerIntent.putExtra("chat", "chat");
			pickerIntent.putExtra("currentId", "hidden");
			pickerIntent.putExtra("groupType", chatType);
			pickerIntent.putExtra("selecttype", "system");
			pickerIntent.setClass(this, AlbumsActivity1.class);
			startActivityForResult(pickerIntent, 5);
		} else {
			Logger.info(logTag, "Photos in system album is empty");
			AlertDialogBuilder emptyAlbum = new AlertDialogBuilder(this);
			emptyAlbum.setTitle(ws.cysano.cmn.R.string.info);
			emptyAlbum.setMessage(ws.cysano.cmn.R.string.Key_5045_no_photo_album);
			emptyAlbum.setPositiveButton(ws.cysano.cmn.R.string.ok, null);
			emptyAlbum.show();
		}
	}

	/**
	 * From onDestroy: releases the session listeners, detaches adapter and listener from the
	 * dispatcher singleton and clears it, so the next screen gets a fresh instance.
	 */
	public final void releaseListeners() {
		SessionManager.release();
		ChatMessageDispatcher dispatcher = ChatMessageDispatcher.getInstance();
		dispatcher.setAdapter((ChatListAdapter) null);
		dispatcher.setMessageListener((MessageListener) null);
		detachChatListener();
		ChatMessageDispatcher.clearInstance();
	}

	public final void detachChatListener() {
		ChatMessageDispatcher chatListener = this.chatListener;
		if (chatListener != null) {
			chatListener.setActivity((ChatListViewActivity) null);
		}
	}

	/**
	 * Starts an audio recording for sending: permissions first, handing ShowVoicePanelCallback to
	 * checkPermissions for the grant, then a layout reset and a storage check; RecordSendActivity
	 * answers as request 14 with path and title.
	 */
	public final void clearInput() {
		String [] permissions = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO};
		ShowVoicePanelCallback callback = new ShowVoicePanelCallback(this);
		boolean check = checkPermissions("ChatListViewActivityClickAudioBtn", "microphone", true, permissions, callback);
		if (!check)
			return;

		applyLayoutState(inputBarLayout);
		if (!AppUtil.checkStorage(this, true))
			return;

		Intent recordsendActivity = new Intent(this, RecordSendActivity.class);
		// Request code 14: the result carries the recording's path and title.
		startActivityForResult(recordsendActivity, 14);
		Analytics.trackEvent("message", "chat_select_audio");
	}

	/**
	 * Shows the sticker panel in its download view in place of the emoji panel and collapses the
	 * audio controller.
	 */
	public final void showDownloadView() {
		stickerLayout.setmChatListViewActivity(this);
		stickerLayout.initStickers();
		stickerLayout.setIsShowDownloadView();
		emojiLayout2.setVisibility(View.GONE);
		stickerLayout.setVisibility(View.VISIBLE);
		AudioController audioController = this.audioController;
		if (audioController != null) {
			audioController.setExpanded(false);
		}
	}

	/**
	 * 照相
	 */
	public final void openCamera() {
		String [] permissions = {Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
		ShowFooterCallback callback = new ShowFooterCallback(this);
		boolean check = checkPermissions("ChatListViewActivityClickCamera", "camera", true, permissions, callback);
		if (!check)
			return;

		if (!NetworkChecker.isAvailable(this))
			return;

		if (10 == chatType && !isCallplanValid())
			return;

		applyLayoutState(inputBarLayout);
		if (!AppUtil.checkStorage(this, true))
			return;

		Intent photoActivity = new Intent(this, AddPhotoActivity.class);
		startActivityForResult(photoActivity, 2);
		Analytics.trackEvent("message", "chat_select_photo");
	}

	// 视频
	public final void openVideoCamera() {
		String [] permissions = {Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
		ShowKeyboardPanelCallback callback = new ShowKeyboardPanelCallback(this);
		boolean check = checkPermissions("ChatListViewActivityClickVideoCamera", "camera", true, permissions, callback);
		if (!check)
			return;

		if (!NetworkChecker.isAvailable(this))
			return;

		applyLayoutState(inputBarLayout);
		if (!AppUtil.checkStorage(this, true))
			return;

		Intent addVideo = new Intent(this, AddVideoActivity.class);
		startActivityForResult(addVideo, 3);
		Analytics.trackEvent("message", "chat_select_video");
	}

	/**
	 * Opens the contact chooser after the contacts permission and a free-space check of 200
	 * through checkStorageSpace; the vcard comes back as request 1.
	 */
	public final void hideStickerPanel() {
		String [] permissions = {Manifest.permission.READ_CONTACTS};
		HideStickerPanelCallback callback = new HideStickerPanelCallback(this);
		boolean check = checkPermissions("ChatListViewActivityClickContact", "contact", true, permissions, callback);
		if (!check)
			return;

		applyLayoutState(inputBarLayout);
		if (!AppUtil.checkStorageSpace(this, true, 200))
			return;

		Intent chooseContants = new Intent(this, ChooseChatContactsActivity.class);
		startActivityForResult(chooseContants, 1);
		Analytics.trackEvent("message", "chat_select_contact");
	}

	/**
	 * Opens the private document picker after the storage permission; it answers as request 15
	 * with manifest path and path.
	 */
	public final void openDocumentPicker() {
		String [] permissions = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
		ShowAttachMenuCallback callback = new ShowAttachMenuCallback(this);
		boolean check = checkPermissions("ChatListViewActivityClickDocument", "storage", true, permissions, callback);
		if (!check)
			return;

		applyLayoutState(inputBarLayout);
		if (!AppUtil.checkStorage(this, true))
			return;

		Intent docActivity = new Intent(this, PrivateDocSelectFileActivity.class);
		startActivityForResult(docActivity, 15);
		Analytics.trackEvent("message", "chat_select_document");
	}

	/**
	 * In the "CN" locale it only resets the layout when location service is on, with no picker.
	 * With the maps API it opens GoogleMapV2Activity (request 6). Otherwise it prepares
	 * MapLoadHelper, which sendMapLocation needs, and shows location dialog 3 from onCreateDialog.
	 */
	public final void openMapPicker() {
		String [] permissions = {Manifest.permission.ACCESS_FINE_LOCATION};
		LocationPermissionCallback callback = new LocationPermissionCallback(this);
		boolean check = checkPermissions("ChatListViewActivityClickMap", "location", true, permissions, callback);
		if (!check)
			return;

		if (!AppUtil.checkStorageSpace(this, true, 200))
			return;
		if ("CN".equals(CallLauncher.getLocaleInfo(this).countryCode)) {
			if (AppUtil.checkLocationService(this))
				applyLayoutState(inputBarLayout);
			return;
		}

		if (app.hasMapsApi) {
			if (AppUtil.checkLocationService(this)) {
				applyLayoutState(inputBarLayout);
				pickerIntent = new Intent(this, GoogleMapV2Activity.class);
				pickerIntent.putExtra("fromActivity", logTag);
				startActivityForResult(pickerIntent, 6);
				Analytics.trackEvent("message", "chat_select_location");
			}
			return;
		}

		callbackHandler = new LoadingDialog(this);
		callbackHandler.setMessage("Loading...");
		callbackHandler.setCancelable(true);
		adapterHelper = new MapLoadHelper(this, uiHandler, callbackHandler);
		showDialog(3, new Bundle());
	}

	/**
	 * Switches to the talk panel: panels close, message 40 with arg1 3 follows 200 ms later, the
	 * send button takes its talk style and the panel returns to idle, which needs initTalkPanel's
	 * views.
	 */
	public final void openWalkieTalkie() {
		String [] permissions = {Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
		HideKeyboardCallback callback = new HideKeyboardCallback(this);
		boolean check = checkPermissions("ChatListViewActivityClickMicro", "microphone", true, permissions, callback);
		if (!check)
			return;

		hideInputPanels();

		ButtonStyler.switchButtons(deleteButton, clipButton, this);
		Message walkieTalkieHandler = uiHandler.obtainMessage();
		walkieTalkieHandler.what = 40;
		walkieTalkieHandler.arg1 = 3;
		uiHandler.sendMessageDelayed(walkieTalkieHandler, 200L);
		ButtonStyler.updateInputState(actionButton, false, inputEdit, chatType, this);

		dismissPopups();
		Analytics.trackEvent("message", "chat_click_walkietalk");
	}

	/**
	 * Opens NoteActivity with "fromchat" 100; the note comes back as request 14 like recordings.
	 */
	public final void openNote() {
		String [] permissions = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
		RefreshTitleCallback callback = new RefreshTitleCallback(this);
		boolean check = checkPermissions("ChatListViewActivityClickNote", "storage", true, permissions, callback);
		if (!check)
			return;

		applyLayoutState(inputBarLayout);
		if (!AppUtil.checkStorageSpace(this, true, 200))
			return;

		Intent addNote = new Intent(this, NoteActivity.class);
		addNote.putExtra("fromchat", 100);
		startActivityForResult(addNote, 14);
		Analytics.trackEvent("message", "chat_select_note");
	}

	/**
	 * Sends the typed text by chat type. SMS rows are stored first and handed to
	 * CallLauncher.sendSms with the row id; the input then clears.
	 */
	public final void sendTextMessage() {
		String tempFileName = chatName2;
		String message = inputEdit.getText().toString();
		switch (chatType) {
			case 9:
				Logger.info("ChatListViewActivity", "press send msg button, send sms msg!");
				EventTracker.sendEvent(this, "privateMsg_ga", "Messages", "send_a_private_message", null);
				ChatGroupMessage smsJucoreMsg = buildChatMessage(message, 9, message, "", 0, 3, "0");
				CallLauncher.sendSms(targetNumber, message, smsJucoreMsg.id, this);
				unreadCount++;
				onMessageSent(smsJucoreMsg);
				inputEdit.setText("");
				break;
			// Private-number texts need a network, an available number and a text plan, and go to
			// chatAccount ("code|number") with the row's jucore id; without a plan a no-plan
			// dialog gets the text.
			case 10:
				Logger.info("ChatListViewActivity", "press send msg button, send virtual number sms msg!");
				if (!NetworkChecker.isAvailable(this)) {
					Logger.info("ChatListViewActivity", "press send msg button,send virtual number sms msg, abort with network failure!");
					return;
				}

				if (ActivityChecks.isNumberUnavailable(this, phoneBean)) {
					Logger.info("ChatListViewActivity", "press send msg button,send virtual number sms msg, pause or stop or configue or no minute status!");
					return;
				}
				canSend = TelviVexTable.hasAvailablePlan("" + sessionType, String.valueOf(myVirtualNumber), "query_text");
				if (canSend) {
					ChatGroupMessage vnJucoreMsg = buildChatMessage(message, 100, message, "", 0, 3, "0");
					unreadCount++;
					PrivateSmsSender.send(chatAccount, message, vnJucoreMsg.jucoreMsgId, "" + myVirtualNumber, 0, "", this);
					onMessageSent(vnJucoreMsg);
					inputEdit.setText("");
				} else {
					Logger.info(logTag, "send virtual number sms msg . no valid");
					PhoneBean bean = phoneBean;
					if (bean != null) {
						PrivateCallLauncher.showNoPlanDialog(sessionType, bean, targetNumber, message, this);
					} else {
						PrivateCallLauncher.showNoPlanDialog(sessionType, String.valueOf(groupOwnerId), message, this, targetNumber);
					}
				}
				break;
			default:
				Logger.info("ChatListViewActivity", "press send msg button, send kexin msg!");
				if (!NetworkChecker.isAvailable(this)) {
					Logger.info("ChatListViewActivity", "press send msg button, abort with network failure!");
					return;
				}
				// Other chats parse the text first; entries 1 and 2 of the parsed map go with the
				// message.
				HashMap msgLocationMap = MessageParser.parse(message);
				String contact = (String) msgLocationMap.get(Integer.valueOf(1));
				String kexinId = (String) msgLocationMap.get(Integer.valueOf(2));
				createMessage(message, 0, contact, kexinId, 0, lockLevel, "" + chosenLockTime);
				break;
		}
	}

	/**
	 * Clears the playback state, redraws the playing row and updates the shared play state.
	 */
	public void resetChat() {
		currentVoice.reset();
		refreshPlayingVoice();
		VoicePlayUtil.updatePlayState(currentVoice, this);
	}

	/**
	 * Ends the recording and stores its stop result and length (groupState) in chatProcessor, then
	 * keeps the row for sending or drops it by length, e.g. 1200 ms is sent and 900 ms is dropped.
	 */
	public void stopWalkieTalkie() {
		int number = 0;
		if (walkieTalkie != null) {
			number = walkieTalkie.WTStopRecord();
		}
		if (chatProcessor != null) {
			SessionManager.setRecordResult(chatProcessor.recordId, number);
			chatProcessor.duration = groupState;
			chatProcessor.recordResult = number;
		}
		// recordings of at most one second are not sent
		if (groupState > 1000) {
			refreshUnreadHeader();
		} else
			reloadChatState();
	}

	/** The recording is kept: the voice message takes its file and length, and goes to the peer. */
	public final void refreshUnreadHeader() {
		// The recording path goes into the row's fileName column and the length in ms into data3
		// before sending; the talk panel then resets.
		currentMessage.fileName = chatProcessor.path;
		MessageSender.updateField(this, currentMessage.id, currentMessage.fileName, "fileName");
		setMessageStatus(groupState);
		chatMessageSender.sendVoice(currentMessage, (int) messageLoader.loadedCount, targetId, chatType, groupOwnerId, sessionType);
		endTalk();
	}

	/** A recording too short is dropped with its message. */
	public final void reloadChatState() {
		MessageSender.deleteMessage(currentMessage, this);
		endTalk();
	}

	/** The talk button is idle again, and the list shows what is stored. */
	public final void endTalk() {
		if (refreshTimer != null) {
			resetTimer();
		}
		// Tag 0 lets the next press start a new recording in onTalkTouch.
		talkLayout.setTag(TAG_DEFAULT);
		dismissPopups();
		uiHandler.sendEmptyMessage(11);
	}

	/**
	 * stopWalkieTalkie still keeps recordings longer than one second; cancelling also stops the
	 * timer and resets the talk state.
	 */
	public void cancelWalkieTalkie() {
		applyLayoutState(inputBarLayout);
		isCancelled = true;
		stopWalkieTalkie();

		if (refreshTimer != null) {
			refreshTimer.cancel();
			refreshTimer = null;
		}

		talkLayout.setTag(TAG_DEFAULT);
		recordState = new VoiceRecordState();
	}

    /**
     * Starts a walkie-talkie recording, from a press in onTalkTouch. It refuses repeat presses
     * within 1000 ms, no connection or a not-ready state, then inserts the row, closes the menu,
     * stops playback, tracks the row in chatState and starts the group processor and timer.
     */
    public final void sendInputMessage() {
        if (ClickGuard.isRapidClick(1000L)) //防止立即多次点击
            return;
        if (!ConnectionChecker.check(this)) {
            return;
        }
        closeSlideMenuIfOpen();

        if (!StateChecker.checkReady(this, true)) {
            return;
        }
        ChatGroupMessage message = createPendingTextMessage();
        ChatGroup group = new ChatGroup(0, chatType, targetNumber, "" + groupOwnerId, sessionType);

        clearInputDrawables();
        resetChat();

        chatState = new ChatState(message.id);

        inputLayout2.setTag(TAG_KEYBOARD);
        startGroupSend(group, message);
    }



    /**
     * Shows the offline text only when the session is offline; an online session leaves the status
     * as it is.
     */
    public void showOfflineStatus() {
        if (!coreSession.isOnline()) {
            if (ChatLayoutConfig.layoutStyle == 1) {
                presenceTextPrimary.setText(R.string.conn_offline);
            } else {
                presenceTextSecondary.setText(R.string.conn_offline);
            }
        }
    }

    /**
     * Main setup after the first window focus, in an order that matters. The slide menu and jucore
     * instances come first, then the dispatcher; the first page (10 rows, or the searched rows)
     * creates the adapter that initContactManager and the share handling use. The service intent
     * made near the end is bound from the next onStart.
     */
    public final void initChat() {
        initExpireTip();

        initSlideMenu();

        if (sessionInstance == null) {
            sessionInstance = Jucore.getInstance().getSessionInstance();
        }

        if (walkieTalkie == null) {
            walkieTalkie = Jucore.getInstance().getWalkieTalkie();
        }

        initSessionListeners();

        if (chatTarget == null || "".equals(chatTarget)) {
            loadMessages(10, true);
        } else {
            loadTargetMessages();
        }
        initMessageLoader();
        loadGroupAndTitle();
        initContactManager();
        handleShareBundle(getIntent().getExtras());
        setupInputArea();
        setupTitleArea();
        setupListArea();
        setupViewsByGroupType();
        if (isFinishing()) {
            return;
        }
        setupExtraPanels();
        setupMenus();
        initServiceIntent();
        checkCircleState();
        refreshSubtitle();
    }

    /**
     * After a call ends: stops the duration timer, re-enables the right menu, forgets cached
     * lookups and redraws the subtitle.
     */
    public void resetCallStatus() {
        if (callStateManager != null) {
            callStateManager.stop();
        }
        ChatViewUtil.setRightMenuEnabled(rightMenuLayout, topRightButton, true);
        clearCachedState();
        refreshSubtitle();
    }

    public void enableRightMenu() {
        ChatViewUtil.setRightMenuEnabled(rightMenuLayout, topRightButton, true);
    }

    /**
     * Runs on each onStart; onPause and onResume unregister and re-register this same object.
     */
    public final void registerClientCallback() {
        clientCallback = new MyClientInstCallback(this);
        clientCallback.registHandler(uiHandler);
        jucore = Jucore.getInstance();
        jucore.registInstCallback(clientCallback);
    }

    /**
     * The "fromPhoneActivity" extra lands in draftText; the marker value switches the screen to
     * phone mode with the right menu disabled. A "loop" of -1 shows a fixed status; any other
     * value runs a CallDurationTimer from that start in the status view.
     */
    public void handlePhoneExtras() {
        Bundle bundle4 = getIntent().getExtras();
        draftText = bundle4.getString("fromPhoneActivity");
        if ("fromPhoneActivity".equals(draftText)) {
            callStartTime = getIntent().getLongExtra("loop", -1);
            ChatViewUtil.setRightMenuEnabled(rightMenuLayout, topRightButton, false);
            ChatViewUtil.setPhoneMode(this, true);

            clearInputDrawables();

            if (-1 == callStartTime) {
                if (ChatLayoutConfig.layoutStyle == 1) {
                    presenceTextPrimary.setText(R.string.chat_phone_status);
                } else {
                    presenceTextSecondary.setText(R.string.chat_phone_status);
                }
            } else {
                if (ChatLayoutConfig.layoutStyle == 1) {
                    presenceTextPrimary.setText("");
                    callStateManager = new CallDurationTimer(presenceTextPrimary, callStartTime,
                            this);
                    callStateManager.start();
                } else {
                    presenceTextSecondary.setText("");
                    callStateManager = new CallDurationTimer(presenceTextSecondary, callStartTime,
                            this);
                    callStateManager.start();
                }
            }

        } else if ("fromVirtualNumberActivity".equals(draftText)) {
            // Opened from the private-number screen, only the right menu is disabled.
            ChatViewUtil.setRightMenuEnabled(rightMenuLayout, topRightButton, false);
        }
    }

    /**
     * A blank manifest path sends nothing.
     */
    public final void sendManifestFromIntent() {
        Intent mainfestIntent = getIntent();
        String strPath = mainfestIntent.getStringExtra("manifestPath");
        String strTitle = mainfestIntent.getStringExtra("path");
        if (strPath == null || "".equals(strPath.trim())) {
            return;
        }
        sendPrivateDocument(strPath, strTitle);
    }

    /**
     * Sends the "path" and "title" extras as a file message.
     */
    public final void sendFileFromIntent()
    {
        Bundle bundle = getIntent().getExtras();
        String path = bundle.getString("path");
        String title = bundle.getString("title");
        sendFile(path, title);
    }

    /**
     * Incoming rows at lock level 2 of types 0, 17 and 2 get their burn views refreshed, a new
     * loader attached and are recorded in ReadMessageTracker; scheduleLockedMessage uses the same
     * filter.
     */
    public void handleSecrecyMessage(ChatGroupMessage message) {
        if (message.isSelf == 0 && message.lockLevel == 2) {
            int type = message.messageType;
            if (type == 0
                    || 17 == type
                    || 2 == type) {

                BurnViewRefresher.refresh(listView, this);

                MessageLoader messageloader =
                        messageLoader;
                if (messageloader != null) {
                    messageloader
                            .attach(new MessageLoader(uiHandler));
                }

                ReadMessageTracker.add(message);
            }
        }
    }

    /**
     * Status 2 shows online; any other status blanks the text.
     */
    public final void showOnlineStatus(int status) {
        if (2 == status) {
            if (ChatLayoutConfig.layoutStyle == 1) {
                presenceTextPrimary.setText(R.string.conn_online);
            } else {
                presenceTextSecondary.setText(R.string.conn_online);
            }
        } else {
            if (ChatLayoutConfig.layoutStyle == 1) {
                presenceTextPrimary.setText("");
            } else {
                presenceTextSecondary.setText("");
            }
        }
    }

    /**
     * Can only clear canSend, never set it: when the count passed (texts left, at every caller) is
     * 0 or less and the plan has no minutes left.
     */
    public final void checkCallPlan(int lockSecond) {
        if (lockSecond <= 0) {
            if (callPlan != null) {
                if (!hasCallBalance(callPlan)) {
                    canSend = false;
                }
            }
        }
    }

    /**
     * e.g. three rows sharing the file with unreadCount 20 gives 17.
     */
    public final void subtractFileMessages(ChatGroupMessage chatMsg) {
        if (FileMessageChecker.isFileMessage(chatMsg)) {
            int normalMessageLockTime = chatMsg.lockLevel;
            if (normalMessageLockTime == 0) {
                int ret = MessageSender.countByFileId(chatMsg.fileObjectId);
                unreadCount -= ret;
            }
        }
    }

    /**
     * Reloads with unreadCount, which the caller has already raised for the new row, tells the
     * listener, posts 23 and clears indicators.
     */
    public final void refreshAfterSend(ChatGroupMessage chatMsg) {
        loadMessages(unreadCount, false);
        if (null != chatListener) {
            chatListener.onListChanged(messageList);
        }
        if (uiHandler != null) {
            uiHandler.sendEmptyMessage(23);
        }
        hideMessageIndicators();
    }

    /**
     * Group and circle chats add the row in place; other chats reload. The result says whether the
     * previously last row was visible, in which case message 23 is posted too. chatListener must
     * be set, which initChat does.
     */
    public final boolean appendMessage(ChatGroupMessage message) {
        ChatGroupMessage lastChatMsg = null;
        if (messageList != null && messageList.size() > 0) {
            try {
                lastChatMsg = messageList.get(messageList.size() - 1);
            } catch (Exception e) {
                lastChatMsg = null;
            }
        }

        if (chatType == 3
                || chatType == 2) {
            if (messageList != null) {
                messageList.add(message);
                refreshChatAdapter();
            } else {
                loadMessages(unreadCount, false);
            }
        } else {
            loadMessages(unreadCount, false);
        }

        chatListener.onListChanged(messageList);

        LastItemChecker newMessageHandler = new LastItemChecker();
        boolean lastItemFlag = newMessageHandler.isLastVisible(listView, lastChatMsg);

        if (uiHandler != null && lastItemFlag) {
            uiHandler.sendEmptyMessage(23);
        }
        return lastItemFlag;
    }

    /**
     * Raising unreadCount first makes the reload include the new row, e.g. 10 becomes 11 rows. The
     * two-argument sendReadReceipt then passes the message on by chat type.
     */
    public void onMessageSent(ChatGroupMessage chatMsg) {
        unreadCount++;

        // 更新聊天记录并显示
        refreshAfterSend(chatMsg);

        if (chatMsg.messageType == 0) {
            inputEdit.setText("");
        }
        sendReadReceipt(chatMsg, lockLevel);
        notifyMessageSent(chatMsg);
    }

    /**
     * Incoming type 104 rows at read flag -2 become -1 both in memory and in storage.
     */
    public final void markPendingRead(ChatGroupMessage message) {
        if (104 == message.messageType && -2 == message.isReadedFlag) {
            message.isReadedFlag = -1;
            MessageSender.updateReadFlag(this, message.jucoreMsgId, -1, message);
        }
    }

    /**
     * Binds only when initServiceIntent has built both intent and connection.
     */
    public final void bindCoreService() {
        if (pendingIntent != null) {
            if (cmServiceConnection != null)
            {
                bindService(pendingIntent, cmServiceConnection,
                        Context.BIND_AUTO_CREATE);
            }
        }
    }

    /**
     * Without the sticker feature it opens the sticker page of the advanced settings instead.
     */
    public final void openStickers() {
        if (!StickerFeature.isEnabled()) {
            intent = new Intent(this, AdvancedVerSetActivity.class);
            intent.putExtra("PageIndex", 6);
            intent.putExtra("onlySticker", true);
            startActivity(intent);
        } else {
            showDownloadView();

        }
    }

    public final void showChatOptions() {
        new ChatOptionsDialog().show(this, chatType, targetId, groupOwnerId);
    }

    /**
     * Hides the side indicator of each visible row, by whether the row is the user's own; needs
     * listView, so not after releaseViews.
     */
    public void hideMessageIndicators() {
        int first = listView.getFirstVisiblePosition();
        int last = listView.getLastVisiblePosition();
        for (int i = 0; i <= (last - first); i++) {
            View view = listView.getChildAt(i);
            if (view != null) {
                MessageViewHolder viewHolder = (MessageViewHolder) view.getTag();
                if (viewHolder == null) {
                    continue;
                }
                ChatGroupMessage messageObject = (ChatGroupMessage) viewHolder.contentView.getTag();
                if (1 == messageObject.isSelf) {
                    viewHolder.selfIndicator.setVisibility(View.GONE);
                } else {
                    viewHolder.otherIndicator.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * The state is reset before the view is redrawn, so the row draws as stopped.
     */
    public void resetPlayingVoice() {
        int first = listView.getFirstVisiblePosition();
        int last = listView.getLastVisiblePosition();
        for (int i = 0; i <= (last - first); i++) {
            View view = listView.getChildAt(i);
            if (view != null) {
                MessageViewHolder viewHolder = (MessageViewHolder) view.getTag();
                if (viewHolder == null) {
                    continue;
                }
                ChatGroupMessage message = (ChatGroupMessage) viewHolder.contentView.getTag();
                if (message.id == currentVoice.messageId) {
                    currentVoice.reset();
                    VoiceViewUpdater.resetPlayView(viewHolder, currentVoice, message, this);
                }
            }
        }
    }

    /**
     * The state is reset before the two view updaters run, so play icon and progress both draw as
     * stopped.
     */
    public void refreshPlayingVoice() {
        int first = listView.getFirstVisiblePosition();
        int last = listView.getLastVisiblePosition();
        for (int i = 0; i <= (last - first); i++) {
            View view = listView.getChildAt(i);
            if (view != null) {
                MessageViewHolder viewHolder = (MessageViewHolder) view.getTag();
                if (viewHolder == null) {
                    continue;
                }
                ChatGroupMessage message = (ChatGroupMessage) viewHolder.contentView.getTag();
                if (message.id == currentVoice.messageId) {
                    currentVoice.reset();
                    VoiceViewUpdater.updatePlayView(viewHolder, currentVoice, message, this);
                    VoiceViewUpdater.updateProgressView(viewHolder, currentVoice, message, this);
                }
            }
        }
    }

    /**
     * Puts the playing row's bar back to 0 and its time to the full length, for own rows, unsaved
     * incoming rows and saved incoming rows; a zero length shows the icon instead of a bar.
     */
    public void resetVoiceProgress() {
        final int first = listView.getFirstVisiblePosition();
        final int last = listView.getLastVisiblePosition();
        for (int i = 0; i <= (last - first); i++) {
            View view = listView.getChildAt(i);
            if (view != null) {
                MessageViewHolder viewHolder = (MessageViewHolder) view.getTag();
                if (viewHolder == null) {
                    continue;
                }
                ChatGroupMessage message = (ChatGroupMessage) viewHolder.contentView.getTag();
                if (message.id == currentVoice.messageId) {
                    if (1 == message.isSelf) {
                        /** 将播放进度还原成0 **/
                        if (message.fileTimeDuration == 0)
                        {
                            viewHolder.selfVoiceProgress.setVisibility(View.GONE);
                            viewHolder.selfVoiceIcon.setVisibility(View.VISIBLE);
                        } else {
                            viewHolder.selfVoiceIcon.setVisibility(View.GONE);
                            viewHolder.selfVoiceProgress.setVisibility(View.VISIBLE);
                            viewHolder.selfVoiceProgress.setProgress(0);
                        }
                        viewHolder.selfVoiceTime.setText(TimeFormatter.format((int) message.fileTimeDuration));
                    } else {
                        if (0 == message.requestSaveFlag || 10 == message.requestSaveFlag) {
                            /** 将播放进度还原成0 **/
                            if (message.fileTimeDuration != 0) {
                                viewHolder.otherVoiceProgress.setVisibility(View.VISIBLE);
                                viewHolder.otherVoiceProgress.setProgress(0);
                                viewHolder.otherVoiceIcon.setVisibility(View.GONE);
                            } else {
                                viewHolder.otherVoiceIcon.setVisibility(View.VISIBLE);
                                viewHolder.otherVoiceProgress.setVisibility(View.GONE);
                            }
                            // Type 104 lengths are multiplied by 1000 before formatting; other
                            // rows are formatted as stored.
                            if (104 == message.messageType) {
                                viewHolder.otherVoiceTime.setText(TimeFormatter.format((int) message.fileTimeDuration * 1000));
                            } else {
                                viewHolder.otherVoiceTime.setText(TimeFormatter.format((int) message.fileTimeDuration));
                            }
                        } else {
                            if (message.fileTimeDuration != 0) {
                                viewHolder.savedVoiceProgress.setVisibility(View.VISIBLE);
                                viewHolder.savedVoiceProgress.setProgress(0);
                            } else {
                                viewHolder.savedVoiceProgress.setVisibility(View.GONE);
                            }
                            viewHolder.savedVoiceTime.setText(TimeFormatter.format((int) message.fileTimeDuration));
                        }

                    }
                }
            }
        }

    }

    public static boolean callAppendMessage(ChatListViewActivity activity, ChatGroupMessage message) {
        return activity.appendMessage(message);
    }

    public static int setPageSize(ChatListViewActivity activity, int pageSize) {
        activity.pageSize = pageSize;
        return pageSize;
    }

    public static int callConvertPosition(ChatListViewActivity activity, int i) {
        return activity.getVolumeIcon(i);
    }

    public static void callProcessMessage(ChatListViewActivity activity, ChatGroupMessage message) {
        activity.handleSecrecyMessage(message);
    }

    /**
     * An empty resolved path downloads nothing; otherwise the row is made first so its jucore id
     * goes with the download request.
     */
    public final void requestSecrecyFile(String imagePath, String fileName) {
        String downloadPath = SecrecyPathResolver.resolve(fileName);
        if (!TextUtil.isEmpty(downloadPath)) {
            ChatGroupMessage chatMsg = createMessage(imagePath, 103, fileName, "", 0, 3, "0");
            FileDownloader.download(chatAccount, downloadPath, chatMsg.jucoreMsgId, "" + myVirtualNumber, 0, "", this);
        }
    }

    /**
     * Posts message 39 with the type in arg1.
     */
    public void postStatus(int type)
    {
        Message msg = uiHandler.obtainMessage();
        msg.arg1 = type;
        msg.what = 39;
        uiHandler.sendMessage(msg);
    }

    /**
     * Mode 1 hides the top bar and aligns the bottom sheet with the top; otherwise the top bar
     * returns, unless layout style 2 has the media panel open. Outside search, message 23 follows.
     */
    public void switchTopLayout(int mode) {
        if (1 == mode)
        {
            bottomLayout.setVisibility(View.GONE);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            bottomSheetLayout.setLayoutParams(layoutParams);
        } else {
            if (ChatLayoutConfig.layoutStyle == 2 && bottomLayout5.getVisibility() == View.VISIBLE) {
                return;
            }
            bottomLayout.setVisibility(View.VISIBLE);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.addRule(RelativeLayout.BELOW, R.id.chat_top_layout);
            bottomSheetLayout.setLayoutParams(layoutParams);
        }
        if (TextUtil.isEmpty(chatTarget) && TextUtil.isEmpty(searchTimePoint)) {
            uiHandler.sendEmptyMessage(23);
        }
    }

    @Override
    public void onStatusChanged() {
        uiHandler.sendEmptyMessage(42);
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public static void callHandleUiMessage(ChatListViewActivity activity, Message message, boolean z1) {
        activity.dealAdvancedLockMessage(message, z1);
    }

    public static void callHandleMessageUpdate(ChatListViewActivity activity, ChatGroupMessage message) {
        activity.markPendingRead(message);
    }

    public static void callNotifyMessageSent(ChatListViewActivity activity, ChatGroupMessage message) {
        activity.notifyMessageSent(message);
    }

    public static void callUpdateToolbar(ChatListViewActivity activity, int i) {
        activity.switchTopLayout(i);
    }

    /**
     * Unlocked, unsaved file rows: the count of unsaved rows sharing the file is subtracted from
     * unreadCount.
     */
    public final void subtractUnsavedFileMessages(ChatGroupMessage chatMsg) {
        if (FileMessageChecker.isFileMessage(chatMsg) && chatMsg.lockLevel == 0 && chatMsg.requestSaveFlag == 0) {
            int ret = MessageSender.countUnsavedByFileId(chatMsg.fileObjectId);
            unreadCount -= ret;
        }
    }

    public static void callUpdateInputMode(ChatListViewActivity activity, int i) {
        activity.showBottomPanel(i);
    }

    /**
     * Makes the row, stores "title size" in data6, sends the document and sets the same text on
     * the in-memory row, so the list shows it without a reload. A manifest that cannot be read
     * sends nothing.
     */
    public final void sendPrivateDocument(String manifestPath, String path) {
        PrivateDocData data = PrivateDocReader.read(new File(manifestPath));
        if (data == null) {
            return;
        }
        String description = data.title + " " + PrivateDocReader.formatSize(data.fileSize);
        ChatGroupMessage message = createMessage(manifestPath, 61, path, "", 0, lockLevel, "" + chosenLockTime);
        MessageSender.updateField(this, message.id, description, "data6");
        chatMessageSender.sendDocumentMessage(message, (int) accountInfo.userId, targetId, groupOwnerId, chatType, sessionType);
        chatAdapter.progressMap.put(progressKey, 0);
        for (ChatGroupMessage message1 : messageList) {
            if (message.id == message1.id) {
                message1.fileDescribeInfo = description;
                break;
            }
        }
        ChatListAdapter adapter = chatAdapter;
        if (adapter != null) {
            adapter.setMessages(messageList);
            chatAdapter.notifyDataSetChanged();
        }
        uiHandler.sendEmptyMessage(23);
    }

    /**
     * The file row goes out through sendFileMessage, and its progress entry starts at 0 under
     * progressKey.
     */
    public final void sendFile(String path, String title) {
        ChatGroupMessage message = createMessage(path, 60, title, "", 0, lockLevel, "" + chosenLockTime);
        chatMessageSender.sendFileMessage(path, (int) accountInfo.userId, targetId, lockLevel, chatType, 60, progressKey, groupOwnerId, message.jucoreMsgId, sessionType, chosenLockTime);
        chatAdapter.progressMap.put(progressKey, 0);
        uiHandler.sendEmptyMessage(23);
    }

    /**
     * Sends a call record message.
     */
    public void sendCallRecord(ShareItem callItem) {
        int status = 3;
        int msgType = 102;
        ChatGroupMessage cgm = createMessage(callItem.fileName, msgType, "", "", 0, status, "0");

        // The upload task uses chatAccount and the user's own number and is kept in sender.
        sender = new ChatSendTask(uiHandler, chatAccount, myVirtualNumber + "", this);
        sender.start(callItem, sessionType, cgm.jucoreMsgId);
    }

    /**
     * Writes the value to data3, the column sendVoiceMessage and prepareCallMessage fill with a
     * length; the recording length in ms goes here.
     */
    public final void setMessageStatus(int action) {
        int status = action;
        ChatGroupMessage cgm = currentMessage;
        long objectId = cgm.id;
        String columnName = "data3";
        MessageSender.update(this, objectId, status, columnName);
    }

    public static void callHandleItemState(ChatListViewActivity activity, int position, boolean flag) {
        activity.setInputBarVisible(flag);
    }

    /**
     * Plays or pauses a voice row after the permission check, and not during a phone call.
     * Private-number recordings first need their URL (isMessageReadyToPlay) and are marked read;
     * choosing another row resets the old one.
     */
    public void onTalkClick(ChatGroupMessage cgm) {
        String permission = "microphone";
        boolean fail = !checkPermissions("ChatListViewActivityClickTalk", permission, true,
                new String[]{Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new ChatListActionTalkCallback(this, cgm));
        if (fail) return;
        // only when no phone call is in progress
        if (!VoicePlayState.inPhoneCall) {
            if (10 == chatType) {
                boolean ready = isMessageReadyToPlay(cgm);
                if (!ready) return;
                markMessageRead(cgm.id);//更改阅读状态
                String jucoreFileId = cgm.message;
                long playingId = currentVoice.messageId;
                if (playingId != cgm.id) {
                    if (0L != playingId) {
                        resetPlayingVoice();
                    }
                    currentVoice = new VoicePlayState(cgm.id, cgm.jucoreMsgId, 0L);
                }
                if (currentVoice.isPlaying) { //是否正在播放
                    VoicePlayState.voiceActive = false;
                    // Playing with zero progress means playback is still preparing. The tap then
                    // stops playback, resets the play state and returns.
                    if (currentVoice.progress == 0L) {
                        Logger.log(TAG, "now playing item in prepare status !! stop()");
                        resetInputState();
                        return;
                    }
                    groupHelper.pause();
                } else {
                    Logger.log(TAG, "chatTalkNowPlayingItem id = " + (currentVoice.messageId) + "  **play voice");
                    VoicePlayState.voiceActive = true;
                    // nothing played yet: start from the beginning, otherwise resume
                    if (currentVoice.progress == 0L) {
                        initPushSettings();
                        Thread t1 = new Thread(new VoicePlayRunnable(this, jucoreFileId));
                        t1.start();
                    } else {
                        groupHelper.play();
                    }
                }
                refreshVoiceRows();
                VoiceItemUpdater.refresh(listView, currentVoice);
            } else {
                // Other chats go through toggleTalkVoice.
                toggleTalkVoice(cgm);
                refreshVoiceRows();
            }
        } else {
            Logger.log(TAG, "chatTalkOnPhoning");
        }
    }

    public static CMCoreService.LocalBinder setCoreServiceBinder(ChatListViewActivity activity, CMCoreService.LocalBinder binder) {
        activity.coreServiceBinder = binder;
        return binder;
    }

    /**
     * Both ways return contentLayout to margin 0; false also marks the slide menu closed. isPaused
     * records which way was asked.
     */
    public final void setInputLeftMargin(boolean isGone) {
        if (isGone) {
            isPaused = true;
            contentLayoutParams.leftMargin = 0;
        } else {
            isPaused = false;
            isEditing = false;
            contentLayoutParams.leftMargin = 0;
        }
        contentLayout.setLayoutParams(contentLayoutParams);
    }

    /**
     * Rows with no text play at once. The first tap on a row with text adds it to PendingIds, asks
     * for a new recording URL and returns false; while the id stays there, taps keep returning
     * false.
     */
    public final boolean isMessageReadyToPlay(ChatGroupMessage cgm) {
        // the recording URL is requested once; playback waits until it has been resolved
        if (StringUtils.hasText(cgm.message) && !PendingIds.ids.contains(cgm.id)) {
            PendingIds.ids.add(cgm.id);
            String url = cgm.subPath;
            VoiceMailInfo vmi = new VoiceMailInfo();
            vmi.setSubPath(url);
            long accountID = 0;
            Jucore.getInstance().getVirtualNumberInst().ResignCallRecordingURL(accountID, (int) cgm.id, vmi.getUrl());
            return false;
        }
        return (!StringUtils.hasText(cgm.message) || !PendingIds.ids.contains(cgm.id));
    }

    @Override
    public void onDismissDialog() {
        uiHandler.sendEmptyMessage(11);
        AlertDialog dialog = this.dialog;
        if (dialog != null && dialog.isShowing()) {
            this.dialog.dismiss();
        }
    }

    public static void callAdjustLayout(ChatListViewActivity activity, RelativeLayout layout) {
        activity.applyLayoutState(layout);
    }

    /**
     * Sends a text message.
     */
    public final void sendTextMessage(String text, String isOffLine) {
        ChatGroupMessage cgm = createMessage(text, 3, isOffLine, "", 0, lockLevel, chosenLockTime + "");
        chatMessageSender.send(text, (int) accountInfo.userId, targetId, lockLevel, chatType, 3, lastMessageId, groupOwnerId, cgm.jucoreMsgId, sessionType, isOffLine, chosenLockTime);
        int progress = 0;
        chatAdapter.progressMap.put(lastMessageId, progress);
        uiHandler.sendEmptyMessage(23);
    }

    /**
     * Playable, unlocked rows with requestSaveFlag 10: the file's size count is subtracted from
     * unreadCount.
     */
    public final void reduceQuota(ChatGroupMessage cgm) {
        if (MessageStateHelper.isPlayable(cgm) && cgm.lockLevel == 0 && 10 == cgm.requestSaveFlag) {
            int fileSize = MessageSender.fileSize(cgm.fileObjectId);
            unreadCount = unreadCount - fileSize;
        }
    }

    /**
     * Updates voice playback progress: position is the elapsed time, stored in currentVoice, and
     * the visible row of the playing message gets its bar as a percentage, e.g. 1500 of 6000 gives
     * 25. Reaching the length stops playback and resets the state; when the row is not visible,
     * the list entry decides when to stop.
     */
    public void removeMessageAt(int position) {
        if (currentVoice != null && listView != null) {
            long mCurrentVoiceMessageId = currentVoice.messageId;
            Logger.log(TAG, "updateTalkPlayProgressBarAndTime begin id = " + mCurrentVoiceMessageId + " progress=" + position);
            currentVoice.progress = (long) position;
            ChatGroupMessage cgm = null;
            int firstVisalbleID = listView.getFirstVisiblePosition();
            int lastVisalbleID = listView.getLastVisiblePosition();
            boolean have = false;

            for (int j = 0; j <= lastVisalbleID - firstVisalbleID; j++) {
                View view = listView.getChildAt(j);
                if (view == null) {
                    continue;
                }

                VoiceViewHolder item = (VoiceViewHolder) view.getTag();
                if (item == null) {
                    continue;
                }
                // Own rows carry their message on senderRow, received rows on receiverRow.
                cgm = (ChatGroupMessage) item.senderRow.getTag();

                if (cgm == null) {
                    cgm = (ChatGroupMessage) item.receiverRow.getTag();
                }

                if (cgm.id == mCurrentVoiceMessageId) {
                    if (1 == cgm.isSelf) {
                        Logger.log(TAG, "sender talk voice item update cgm.fileTimeDuration = " + cgm.fileTimeDuration + " cgm.fileProgress=" + cgm.fileProgress);
                        item.senderProgress.setVisibility(View.VISIBLE);
                        item.senderPlaceholder.setVisibility(View.GONE);
                        int mProgress = cgm.fileProgress;
                        if (cgm.fileTimeDuration > 0) {
                            int progressPercentage = position * 100 / (int) cgm.fileTimeDuration;
                            item.senderProgress.setProgress(progressPercentage);
                        }
                        item.senderTime.setText(TimeFormatter.format(position));
                        if (position >= cgm.fileTimeDuration) {
                            // playback reached the end
                            VoicePlayState.voiceActive = false;
                            currentVoice.progress = 0L;
                            walkieTalkie.WTStopVoice(mCurrentVoiceMessageId);
                            item.senderProgress.setProgress(0);
                            refreshVoiceRows();
                            currentVoice = new VoicePlayState();
                        }
                    } else {
                        Logger.log(TAG, "receiver talk voice item update cgm.fileTimeDuration = " + cgm.fileTimeDuration + " cgm.fileProgress=" + cgm.fileProgress);
                        if (cgm.requestSaveFlag == 0 || 10 == cgm.requestSaveFlag) {
                            if (cgm.fileTimeDuration > 0) {
                                item.receiverProgress.setVisibility(View.VISIBLE);
                                item.receiverPlaceholder.setVisibility(View.GONE);
                            }
                            int mProgress = cgm.fileProgress;
                            item.receiverTime.setVisibility(View.VISIBLE);
                            item.receiverTime.setText(TimeFormatter.format(position));
                            if (cgm.fileTimeDuration > 0) {
                                int progressPercentage = position * 100 / (int) cgm.fileTimeDuration;
                                Logger.log(TAG, "id = " + mCurrentVoiceMessageId + " progressPercentage = " + progressPercentage + " cgm.fileTimeDuration = " + cgm.fileTimeDuration + " progress = " + position);
                                item.receiverProgress.setProgress(progressPercentage);
                                VoiceProgressHelper.updateProgress(cgm, chatType, position, this);

                                if (position >= (long) cgm.fileTimeDuration) {
                                    Logger.log(TAG, "receive progressbar stop");
                                    VoicePlayState.voiceActive = false;
                                    currentVoice.progress = 0L;
                                    walkieTalkie.WTStopVoice(mCurrentVoiceMessageId);
                                    item.receiverProgress.setProgress(0);
                                    VoiceProgressHelper.finish(cgm, this);
                                    refreshVoiceRows(); // set talk is not playing state
                                    currentVoice = new VoicePlayState();
                                    VoiceProgressHelper.markPlayed(cgm, this);
                                }
                            }
                        } else {
                            // Saved incoming rows are drawn by updateVoiceProgress.
                            updateVoiceProgress(cgm, item, position, mCurrentVoiceMessageId);
                        }
                    }
                    have = true;
                }
            }

            // the playing item is not visible: update it through the message list
            if (!have) {
                Iterator<ChatGroupMessage> it = messageList.iterator();
                while (it.hasNext()) {
                    cgm = it.next();
                    if (cgm.id == mCurrentVoiceMessageId) {
                        if (1 == cgm.isSelf) {
                            if (position >= (long) cgm.fileTimeDuration) {
                                Logger.log(TAG, "send progressbar stop,not visible");
                                stopVoicePlayback(mCurrentVoiceMessageId);
                            }
                            break;
                        } else {
                            if (cgm.fileTimeDuration > 0) {
                                VoiceProgressHelper.updateProgress(cgm, chatType, position, this);

                                if (position >= (long) cgm.fileTimeDuration) {
                                    if (cgm.requestSaveFlag == 0 || 10 == cgm.requestSaveFlag) {
                                        Logger.log(TAG, "receive progressbar stop,not visible");
                                        stopVoicePlayback(mCurrentVoiceMessageId);
                                        VoiceProgressHelper.finish(cgm, this);
                                        VoiceProgressHelper.markPlayed(cgm, this);
                                    } else {
                                        Logger.log(TAG, "receive middle progressbar stop,not visible");
                                        stopVoicePlayback(mCurrentVoiceMessageId);
                                        break;
                                    }
                                }
                            }
                            break;
                        }
                    }
                }
            }
        }
    }

    public static void callStartSendCountdown(ChatListViewActivity activity, String text) {
        activity.startSendCountdown(text);
    }

    /**
     * Posts message 35 with the share item as obj.
     */
    public void postMessageObject(ShareItem item) {
        Message msg = uiHandler.obtainMessage();
        msg.what = 35;
        msg.obj = item;
        uiHandler.sendMessage(msg);
    }

    public static ChatSendTask setSender(ChatListViewActivity activity, ChatSendTask sender) {
        activity.sender = sender;
        return sender;
    }

    /**
     * Posts message 10 when MessageSender says the chat cannot send at this count.
     */
    public void checkPermission(int status) {
        if (!MessageSender.canSend(chatGroupId, status, this)) {
            uiHandler.sendEmptyMessage(10);
        }
    }

    public static void callHandleItemProgress(ChatListViewActivity activity, int position, long value) {
        activity.removeMessageAt(position);
    }

    public static ConcurrentHashMap setMessageMap(ChatListViewActivity activity, ConcurrentHashMap map) {
        activity.messageMap = map;
        return map;
    }

    /**
     * With ChatMode.current 1 the left header is used, else the edit header; lock mode centres it
     * between back and lock buttons, and non-lock mode shows the edit title instead.
     */
    public final void updateLockLayout(boolean lockMode) {
        if (1 == ChatMode.current) {
            leftLayout.setVisibility(View.VISIBLE);
            editLayout.setVisibility(View.GONE);
            if (lockMode) {
                RelativeLayout.LayoutParams p2 = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                p2.addRule(RelativeLayout.CENTER_IN_PARENT);
                p2.addRule(RelativeLayout.LEFT_OF, ws.cysano.cmn.R.id.chat_lock_linearlayout);
                p2.addRule(RelativeLayout.RIGHT_OF, ws.cysano.cmn.R.id.chat_top_left_btn);
                leftLayout.setLayoutParams(p2);
                LayoutHelper.apply(this.leftLayout, this.editLayout, this.bottomLayout, this);
                this.editTitleView.setVisibility(View.GONE);
            } else {
                leftLayout.setVisibility(View.GONE);
                this.editTitleView.setVisibility(View.VISIBLE);
            }
        } else {
            leftLayout.setVisibility(View.GONE);
            editLayout.setVisibility(View.VISIBLE);
            if (lockMode) {
                RelativeLayout.LayoutParams p2 = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                p2.addRule(RelativeLayout.CENTER_IN_PARENT);
                p2.addRule(RelativeLayout.LEFT_OF, ws.cysano.cmn.R.id.chat_lock_linearlayout);
                p2.addRule(RelativeLayout.RIGHT_OF, ws.cysano.cmn.R.id.chat_top_left_btn);
                editLayout.setLayoutParams(p2);
                LayoutHelper.apply(this.leftLayout, this.editLayout, this.bottomLayout, this);
                this.editTitleView.setVisibility(View.GONE);
            } else {
                RelativeLayout.LayoutParams p2 = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                p2.addRule(RelativeLayout.CENTER_IN_PARENT);
                p2.addRule(RelativeLayout.LEFT_OF, ws.cysano.cmn.R.id.chat_edit_top_right_btn);
                p2.addRule(RelativeLayout.RIGHT_OF, ws.cysano.cmn.R.id.chat_edit_top_left_btn);
                editLayout.setLayoutParams(p2);
                editLayout.setVisibility(View.GONE);
                this.editTitleView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Replaces the list reference only; the adapter keeps its own until refreshed.
     */
    public void setMessageList(ChatMessageList list) {
        messageList = list;
    }

    /**
     * Disabling also restyles the send button and makes it unclickable; enabling only restores the
     * field.
     */
    public final void setInputEnabled(boolean allow) {
        if (allow) {
            inputEdit.setFocusableInTouchMode(true);
            inputEdit.setEnabled(true);
        } else {
            inputEdit.setFocusable(false);
            inputEdit.setEnabled(false);
            ButtonStyler.apply(actionButton, true, inputEdit, chatType, this);
            actionButton.setClickable(false);
        }
    }

    /**
     * Only type 0 rows; run() executes the task on the calling thread.
     */
    public final void sendReadReceipt(ChatGroupMessage message) {
        if (message.messageType == 0) {
            new ReadReceiptTask(message.jucoreMsgId, this).run();
        }
    }

    /**
     * Sends a contact card; data2 stores 1 when the contact was online and 2 otherwise.
     */
    public final void sendFileMessage(String filePath, FriendContact item) {
        String length = "";
        Integer progress = 0;
        ChatGroupMessage cgm = null;
        if (item.online) {
            cgm = createMessage(filePath, 4, "", length, 0, lockLevel, chosenLockTime + "");
            chatMessageSender.send(filePath, (int) accountInfo.userId, targetId, lockLevel, chatType, 4, lastMessageId, groupOwnerId, cgm.jucoreMsgId, sessionType, chosenLockTime);
            chatAdapter.progressMap.put(lastMessageId, progress);
        } else {
            cgm = createMessage(filePath, 4, "", length, 0, lockLevel, chosenLockTime + "");
            chatMessageSender.send(filePath, (int) accountInfo.userId, targetId, lockLevel, chatType, 4, lastMessageId, groupOwnerId, cgm.jucoreMsgId, sessionType, chosenLockTime);
            chatAdapter.progressMap.put(lastMessageId, progress);
        }
        long state = (item.online ? 1L : 2L);
        MessageSender.update(this, cgm.id, state, "data2");
        uiHandler.sendEmptyMessage(23);
    }

    /**
     * Opens the route to a shared location after the location permission; nothing happens with
     * maps disabled. The "CN" locale opens location settings instead; afterwards the route is
     * recorded, the row marked read and message 11 posted.
     */
    public final void onRouteClick(ChatGroupMessage message) {
        String permission = "location";
        boolean fail = !checkPermissions("ChatListViewActivityClickRoute", permission, true,
                new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                new GroupMessageCallback(this, message));
        if (fail) return;
        if (!coreSession.mapsEnabled) return;
        if ("CN".equals(CallLauncher.getLocaleInfo(this).countryCode)) {
            AppUtil.openLocationSettings(this);
        } else if (app.hasMapsApi) {
            intent = new Intent(this, GoogleMapV2RouteActivity.class);
            String s = message.subPath;
            intent.putExtra("senderPosition", s);
            intent.putExtra("cgm", message);
            startActivity(intent);
        }
        RouteRecorder.record(message, this);
        MessageStateHelper.markRead(message, this);
        uiHandler.sendEmptyMessage(11);
    }

    /**
     * Creates the row for a shared file, writes its length to data3 and the in-memory row, sets
     * its status -1 and attaches it to the item, which sendPendingMessage later sends.
     */
    public void prepareCallMessage(ShareItem item2) {
        int duration = item2.duration;
        int len = 0;
        String dataString = "";
        ChatGroupMessage cgm = createMessage(item2.number, 5, item2.content, dataString, len, lockLevel, chosenLockTime + "");
        MessageSender.update(this, cgm.id, duration, "data3");
        cgm.fileTimeDuration = duration;
        ChatListAdapter.statusMap.put(cgm.id, -1);
        item2.message = cgm;
    }

    public final synchronized void startSendCountdown(String text) {
        // notifies at most once per 5 seconds, and only when the text length changed
        if (autoScroll && text != null && lastTextLength != text.length() && chatType == 0) {
            // Friend chats only: autoScroll stays false until set again (setAutoScroll), and
            // message 17 is queued after 5 s. Typing "hi" notifies; "hi!" within that window does
            // not.
            ChatMessageHelper.clearPending(targetId);
            autoScroll = false;
            uiHandler.sendEmptyMessageDelayed(17, 5000L);
            lastTextLength = text.length();
        }
    }

    /**
     * Keys 1 and 2 send the same way, with the chat row's sendOriginalPhoto flag; the photo is
     * also added to the album with its jucore id.
     */
    public void sendImageMessage(int key, ShareItem cgm) {
        if (chatMessageSender == null) chatMessageSender = new ChatMessageSender();
        ChatGroupMessage cgm2 = null;
        String length = "";
        if (2 == key) {
            cgm2 = createMessage(cgm.fileName, 2, "", length, key, lockLevel, chosenLockTime + "");
            chatMessageSender.send(cgm.fileName, (int) accountInfo.userId, targetId, lockLevel, chatType, 2, lastMessageId, groupOwnerId, cgm2.jucoreMsgId, sessionType, chosenLockTime, chatGroup.sendOriginalPhoto);
            if (chatAdapter != null && chatAdapter.progressMap != null) {
                chatAdapter.progressMap.put(lastMessageId, 0);
            }
        } else if (1 == key) {
            cgm2 = createMessage(cgm.fileName, 2, "", length, key, lockLevel, chosenLockTime + "");
            chatMessageSender.send(cgm.fileName, (int) accountInfo.userId, targetId, lockLevel, chatType, 2, lastMessageId, groupOwnerId, cgm2.jucoreMsgId, sessionType, chosenLockTime, chatGroup.sendOriginalPhoto);
            if (chatAdapter != null && chatAdapter.progressMap != null) {
                chatAdapter.progressMap.put(lastMessageId, 0);
            }
        }
        long chatCId = targetId;
        int sType = chatType;
        String sPath = cgm.filePath;
        String mFileId = "" + cgm2.jucoreMsgId;
        //强势插入相册
        AlbumDao.insert(chatCId, sType, sPath, mFileId, this, groupOwnerId, Long.parseLong(cgm2.kexinId), 0, 0);
        uiHandler.sendEmptyMessage(23);
    }

    public final void setBottomRule(RelativeLayout r2) {
        RelativeLayout.LayoutParams l = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        l.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        r2.setLayoutParams(l);
    }

	/**
	 * Shows the bottom panel: 1 = text input, 2 = faces/stickers, 3 = walkie-talkie.
	 */
	public final void showBottomPanel(int mode) {
		// -1 and -2 are MATCH_PARENT and WRAP_CONTENT, rule 12 is ALIGN_PARENT_BOTTOM, and
		// visibilities 0 and 8 are VISIBLE and GONE.
		setViewShown(inputBarLayout, false);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(-1, -2);
		params.addRule(12);
		bottomLayout5.setVisibility(0);
		bottomLayout5.setLayoutParams(params);
		if (1 == mode) {
			recordLayout.setVisibility(0);
			this.faceLayout.setVisibility(8);
			this.talkLayout.setVisibility(8);
		} else if (2 == mode) {
			recordLayout.setVisibility(8);
			this.faceLayout.setVisibility(0);
			emojiLayout2.setVisibility(0);
			stickerLayout.setVisibility(8);
			this.talkLayout.setVisibility(8);
		} else if (3 == mode) {
			recordLayout.setVisibility(8);
			RelativeLayout faceLayout = this.faceLayout;
			if (faceLayout != null) {
				faceLayout.setVisibility(8);
			}
			RelativeLayout talkLayout = this.talkLayout;
			if (talkLayout != null) {
				talkLayout.setVisibility(0);
			}
		}
		// The audio route follows the panel, and input mode 2 becomes 1.
		updateAudioRoute(mode);
		if (ChatMode.mode == 2) {
			switchChatMode(1);
		}
	}

	/**
	 * Marks an unread incoming message as read and sends the read receipt.
	 */
	public void markMessageRead(long msgId) {
		// Nothing happens under system lock. Only the first row with the id is checked: incoming
		// rows of the listed types still at flag -2 become -1 with a read time, and receipts go
		// out except for SMS and private-number chats. Message 11 is posted unless one is queued.
		if (SystemLockUtil.isLocked(this)) {
			Logger.debug(TAG, "in system lock . msgId = " + msgId);
			return;
		}
		for (ChatGroupMessage message : messageList) {
			if (message.id != msgId) {
				continue;
			}
			if (message.isSelf == 0) {
				int messageType = message.messageType;
				if ((messageType == 0 || 9 == messageType || 100 == messageType || 17 == messageType
						|| 106 == messageType || 6 == messageType || 102 == messageType || 2 == messageType)
						&& message.isReadedFlag == -2) {
					int type = chatType;
					if (9 != type && 10 != type) {
						ReadReceiptSender.sendReadReceipt(message, Long.parseLong(message.kexinId));
					}
					MessageDao.updateMessageField(this, message.id, -1L, "isReadedFlag");
					message.isReadedFlag = -1;
					MessageDao.saveReadTime(this, message.jucoreMsgId, TimeFormatter.currentTime(), message.kexinId);
					if (!uiHandler.hasMessages(11)) {
						uiHandler.sendEmptyMessage(11);
					}
				}
			}
			break;
		}
	}

	/**
	 * Private-number chats get the PSTN route, others the default route.
	 */
	public final void updateAudioRoute(int mode) {
		AudioController audioController = this.audioController;
		if (audioController != null) {
			audioController.release();
			if (10 == chatType) {
				this.audioController.applyPstnRoute();
			} else {
				this.audioController.applyDefaultRoute();
			}
		}
	}

	/**
	 * Loads the file into a ShareItem; a null item sends nothing. The length goes to the in-memory
	 * row and to data3.
	 */
	public final void sendVoiceMessage(String path, long fileTimeDuration) {
		ShareItem item = VoiceShareLoader.load(path);
		if (item != null) {
			ChatGroupMessage message = createMessage(item.content, 18, "", "", 0, lockLevel, "" + chosenLockTime);
			message.fileTimeDuration = fileTimeDuration;
			chatMessageSender.sendVoice(message, (int) messageLoader.loadedCount, targetId, chatType,
					groupOwnerId, sessionType);
			MessageDao.updateMessageField(this, message.id, fileTimeDuration, "data3");
			chatAdapter.progressMap.put(lastMessageId, 0);
			uiHandler.sendEmptyMessage(23);
		}
	}

	/**
	 * Keeps the select-all button and isAllSelectable in step with the selection: all rows
	 * selected, e.g. 5 of 5, shows unselect and sets it false; otherwise select-all. With an empty
	 * list each call flips it. Delete is disabled with nothing selected, SMS chats greying their
	 * own button; forward is disabled with nothing forwardable.
	 */
	public void updateSelectionState(int selectedCount, int forwardableCount) {
		if (messageList.size() == 0) {
			if (isAllSelectable) {
				isAllSelectable = false;
				ChatListAdapter adapter = chatAdapter;
				if (adapter != null) {
					adapter.setAllSelected(true);
				}
				selectAllButton.setText(ws.cysano.cmn.R.string.chat_edit_unselect);
			} else {
				isAllSelectable = true;
				ChatListAdapter adapter = chatAdapter;
				if (adapter != null) {
					adapter.setAllSelected(false);
				}
				selectAllButton.setText(ws.cysano.cmn.R.string.chat_list_clear_all);
			}
		} else if (selectedCount == messageList.size()) {
			isAllSelectable = false;
			ChatListAdapter adapter = chatAdapter;
			if (adapter != null) {
				adapter.setAllSelected(true);
			}
			selectAllButton.setText(ws.cysano.cmn.R.string.chat_edit_unselect);
		} else {
			isAllSelectable = true;
			ChatListAdapter adapter = chatAdapter;
			if (adapter != null) {
				adapter.setAllSelected(false);
			}
			selectAllButton.setText(ws.cysano.cmn.R.string.chat_list_clear_all);
		}
		if (selectedCount == 0) {
			if (9 == chatType) {
				innerLayout1.setClickable(false);
				innerLayout1.setBackgroundResource(ws.cysano.cmn.R.drawable.chat_bt_delete_no);
				deleteText.setTextColor(getResources().getColor(ws.cysano.cmn.R.color.chat_delete_forward_text_no));
				forwardText.setTextColor(getResources().getColor(ws.cysano.cmn.R.color.chat_delete_forward_text_no));
			} else {
				deleteLayout.setClickable(false);
			}
		} else if (9 == chatType) {
			innerLayout1.setClickable(true);
			innerLayout1.setBackgroundResource(ws.cysano.cmn.R.drawable.chat_bt_delete);
			deleteText.setTextColor(getResources().getColor(ws.cysano.cmn.R.color.chat_delete_forward_text));
			forwardText.setTextColor(getResources().getColor(ws.cysano.cmn.R.color.chat_delete_forward_text));
		} else {
			deleteLayout.setClickable(true);
		}
		if (forwardableCount == 0) {
			inputLayout2.setClickable(false);
		} else {
			inputLayout2.setClickable(true);
		}
	}

	/**
	 * The post runs after the list's next layout pass.
	 */
	public void scrollToPosition(int position) {
		listView.post(new ListSelectRunnable(this, position));
	}

	/**
	 * sendNewChatMessage.
	 */
	public final void sendNewChatMessage(String content, int duration, int shareType, String extraPath) {
		// Shares a file: shareType 2 keeps its source and title (extraPath) and gets no row here;
		// other types are copied into the temp folder, e.g. "/sdcard/a.mp4" becomes tempPath +
		// "a.mp4", and get their row from prepareCallMessage before ShareSender sends.
		this.chatSession = new ShareItem();
		this.chatSession.init();
		ShareItem chatSession = this.chatSession;
		chatSession.sourcePath = content;
		chatSession.duration = duration;
		chatSession.shareType = shareType;
		if (2 == shareType) {
			chatSession.extraPath = extraPath;
		}
		ShareSender sender = new ShareSender(this);
		if (2 != shareType) {
			ShareItem session = this.chatSession;
			// The copy that goes is kept in the temp folder: the message shows and names it.
			session.targetPath = session.number = session.content = StorageConfig.tempPath + new File(content).getName();
			sender.prepareFile(session.sourcePath, session.targetPath);
			prepareCallMessage(this.chatSession);
		}
		sender.send(new ShareItem[]{this.chatSession});
	}

	/**
	 * getSendMessage.
	 *
	 * @param content
	 *            Content.
	 * @param filePath
	 *            File path.
	 * @param thumbsmall
	 *            Thumb small.
	 * @param fileProgreess
	 *            File progress.
	 * @return send message.
	 */
	public ChatGroupMessage buildChatMessage(String content, int duration,
			String filePath, String thumbsmall, int fileProgreess,
			int messageTime, String contentType) {
		long jucoreMsgId;
		int messageType;

		if (chatType != 9) {
			jucoreMsgId = Jucore.getInstance().getMessageInstance()
					.AllocMessageID();
			messageType = 10;
		} else {
			jucoreMsgId = 0L;
			messageType = 4;
		}

		ChatGroupMessage msg = ChatGroupMessage.getInstance(content, duration, 1,
				targetNumber, messageType, messageTime, chatGroupId, chatName,
				filePath, fileProgreess, thumbsmall, contentType, jucoreMsgId);
		lastMessageId = MessageDao.insertMessage(msg, this, sessionType);
		msg.id = lastMessageId;
		Logger.debug("chatListViewActivity+++++++++++++++++ jucoreMsgId", "" + jucoreMsgId);
		return msg;
	}

	/**
	 * stopVoicePlayback.
	 *
	 * @param pauseId
	 *            pause id.
	 */
	public void stopVoicePlayback(long pauseId) {
		VoicePlayState voiceState = currentVoice;
		VoicePlayState.anyPlaying = false;
		voiceState.position = 0L;
		walkieTalkie.WTStopVoice(pauseId);
		currentVoice = new VoicePlayState();
	}

	/**
	 * sendReadReceipt.
	 */
	public void sendReadReceipt(ChatGroupMessage message, int messageType) {
		int type = message.messageType;
		ChatMessageDispatcher dispatcher = new ChatMessageDispatcher();
		int currentChatType = chatType;
		if (currentChatType != 0) {
			if (currentChatType != 1) {
				if ((currentChatType == 2 || currentChatType == 3)
						&& (type == 0 || type != 2 && type != 5 && type == 17)) {
					dispatcher.sendAsOwner(message, targetId, groupOwnerId, chatType);
				}
			} else if (type == 0 || type != 2 && type != 5 && type == 17) {
				long ownerId = myUserId;
				long groupOwner = groupOwnerId;
				if (ownerId == groupOwner) {
					dispatcher.sendAsOwner(message, targetId, groupOwner, chatType);
				} else {
					dispatcher.sendToUser(message, targetId, groupOwner, chatType);
				}
			}
		} else if (type == 0 || type != 2 && type != 5 && type == 17) {
			Friend friend = this.friend;
			if (friend != null) {
				dispatcher.sendToUser(message, friend.userId, groupOwnerId, chatType);
			} else {
				Logger.debug(TAG, "friend null . groupOwnerId = " + groupOwnerId);
			}
		}
	}

	/**
	 * Gives the gift background to the visible row of this message.
	 */
	public void highlightGiftItem(ChatGroupMessage cgm) {
		int firstVisiblePos = listView.getFirstVisiblePosition();
		int lastVisiblePos = listView.getLastVisiblePosition();

		for (int i = 0; i <= (lastVisiblePos - firstVisiblePos); i++) {
			View view = listView.getChildAt(i);
			if (view != null) {
				VoiceViewHolder holder = (VoiceViewHolder) view.getTag();
				if (holder != null && ((ChatGroupMessage) holder.headImage.getTag()).id == cgm.id) {
					holder.giftLayout.setBackgroundResource(ws.cysano.cmn.R.drawable.chat_gift_click);
				}
			}
		}
	}

	/**
	 * Sends a prepared share, records the sent file, posts 23, then deletes copies: the original
	 * for share types 3 and 4, the extra file for type 2, and the temp copy in each case.
	 */
	public void sendPendingMessage(ShareItem si) {
		String oriPath = si.sourcePath;
		ChatGroupMessage sendMessage = si.message;
		int duration = si.duration;
		chatMessageSender.sendShared(sendMessage,
				(int) messageLoader.loadedCount, targetId, chatType, groupOwnerId, sessionType);
		ChatListAdapter adapter = chatAdapter;
		if (adapter != null) {
			Map<Long, Integer> progressMap = adapter.progressMap;
			if (progressMap != null) {
				progressMap.put(sendMessage.id, 0);
			}
		}
		FileMessageDao.saveSentFile(targetId, chatType,
				si.objectId, sendMessage.jucoreMsgId, this, groupOwnerId,
				Long.parseLong(sendMessage.kexinId), 3, duration);
		uiHandler.sendEmptyMessage(23);

		int shareType = si.shareType;
		if (4 != shareType && 3 != shareType) {
			if (2 == shareType) {
				FileUtil.delete(new File(si.extraFilePath));
			}
		} else {
			FileUtil.delete(new File(oriPath));
		}
		FileUtil.delete(new File(si.tempPath));
	}

	/**
	 * sendStickerMessage.
	 */
	public void sendStickerMessage(String filePath) {
		if ((filePath == null) || ("".equals(filePath))) {
			return;
		}

		String subFileName = filePath.substring(0,
				filePath.lastIndexOf(".") - 1);
		String pngFileName = subFileName + ".png";
		Resources res = this.getResources();
		String msg = res.getString(ws.cysano.cmn.R.string.chat_stick_msg_content);
		this.createMessage(msg, 17, pngFileName, "", 0, lockLevel, ""
				+ chosenLockTime);
	}

	/**
	 * Closes open popups after changing bottomLayout4's visibility.
	 */
	public final void setInputBarVisible(boolean isVisible) {
		if (isVisible) {
			bottomLayout4.setVisibility(View.VISIBLE);
		} else {
			bottomLayout4.setVisibility(View.GONE);
		}
		onCleanup();
	}

	/**
	 * A progress of -2 skips the cancel, as in cancelDownload.
	 */
	public final void stopFileTransfer(ChatGroupMessage message) {
		long fileObjectId = message.fileObjectId;
		if (-2 != message.fileProgress) {
			new ChatMessageSender().cancelTransfer(fileObjectId);
		}
	}

	/**
	 * Resets counters, keeps the row as currentMessage, creates the processor stopWalkieTalkie
	 * later fills and posts the event that starts it, then starts the 100 ms timer.
	 */
	public final void startGroupSend(ChatGroup gp, ChatGroupMessage cgm) {
		isCancelled = false;
		groupState = 0;
		isRunning = true;
		currentMessage = cgm;
		chatProcessor = chatMessageSender.createGroupProcessor(gp,
				cgm, (int) messageLoader.loadedCount);
		ChatEventDispatcher.post(new GroupSendEvent(chatProcessor, 0,
				cgm.id));
		startTypingTimer();
	}

	/**
	 * sendVideoMessage.
	 *
	 * @param uri
	 *            Uri.
	 */
	public final void sendVideoMessage(Uri uri) {
		pendingMediaUri = null;
		int duration = VideoUtil.getDuration(this, uri);
		String filePath = VideoUtil.getPath(this, uri);
		if (filePath == null) {
			Logger.debug(TAG, "dealVideo path Null");
			return;
		}
		sendNewChatMessage(filePath, duration, 3, "");
	}

	/**
	 * Updates only the first row with the jucore id, then redraws the list.
	 */
	public final void updateDeleteFromRemote(int isDeleteFromRemote, long jucoreMsgId) {
		for (ChatGroupMessage message : messageList) {
			if (message.jucoreMsgId == jucoreMsgId) {
				message.isDeleteFromRemote = isDeleteFromRemote;
				break;
			}
		}
		chatAdapter.setMessages(messageList);
		chatAdapter.notifyDataSetChanged();
	}

	/**
	 * Builds the "countryCode|number" form of a PSTN phone number.
	 */
	public final void formatPhoneNumber(String phoneNumber) {
		// Only chat type 10 is formatted. For example, "2125550100" on a North American number
		// becomes "1|2125550100". If the number cannot be wrapped, chatAccount keeps its previous
		// value.
		if (10 == chatType) {
			if (isTelviVex) {
				chatAccount = PrivateNumberFormatter.format(phoneNumber);
			} else {
				phoneCountry = PhoneNumberUtil.getCountryCode(phoneNumber);
				if (PhoneNumberUtil.isNorthAmericanNumber(phoneNumber)) {
					chatAccount = "1|" + phoneNumber;
				} else {
					PSTNPhoneNumber number = new PstnNumberWrapper().wrap(phoneNumber, phoneCountry);
					if (number != null) {
						chatAccount = number.countryCode + "|" + number.remainNum;
					} else {
						Logger.debug(TAG, "wrapPSTNPhoneNumber is null . phoneNumber=" + phoneNumber);
					}
				}
			}
		}
	}

	/**
	 * Schedules handling of an incoming locked message after the given number of seconds.
	 */
	public void scheduleLockedMessage(ChatGroupMessage message, int delaySeconds) {
		// Same filter as handleSecrecyMessage; 30 seconds gives a delay of 30000 ms. Message 25
		// carries the row under "cgm", the key dealAdvancedLockMessage reads.
		if (message != null && uiHandler != null && message.isSelf == 0 && message.lockLevel == 2) {
			int messageType = message.messageType;
			if (messageType == 0 || 17 == messageType || 2 == messageType) {
				Message handlerMessage = uiHandler.obtainMessage();
				Bundle bundle = new Bundle();
				bundle.putSerializable("cgm", message);
				handlerMessage.setData(bundle);
				handlerMessage.what = 25;
				uiHandler.sendMessageDelayed(handlerMessage, delaySeconds * 1000);
			}
		}
	}

	/**
	 * Plays or pauses a walkie-talkie voice item, stopping any other item that is playing.
	 */
	public void toggleTalkVoice(ChatGroupMessage message) {
		// Choosing another row stops the old voice and resets its view first. Pausing saves the
		// position with TalkVoiceProgress; playing applies the settings and starts playVoice.
		if (currentVoice.messageId != message.id) {
			Logger.debug(TAG, "Now Playing talk voice item Id =" + currentVoice.messageId + " ,click item Id=" + message.id);
			long playingId = currentVoice.messageId;
			if (0L != playingId) {
				walkieTalkie.WTStopVoice(playingId);
				resetVoiceProgress();
				if (currentVoice.playing) {
					refreshVoiceRows();
				} else {
					refreshVoiceDisplay();
				}
			}
			currentVoice = new VoicePlayState(message.id, message.jucoreMsgId, 0L);
		}
		long id = message.id;
		if (currentVoice.playing) {
			Logger.debug(TAG, "chatTalkNowPlayingItem id = " + currentVoice.messageId + "  **pause voice");
			VoicePlayState.anyPlaying = false;
			walkieTalkie.WTPauseVoice(id);
			TalkVoiceProgress.save(message, chatType, (int) currentVoice.position, this);
		} else {
			Logger.debug(TAG, "chatTalkNowPlayingItem id = " + currentVoice.messageId + "  **play voice");
			VoicePlayState.anyPlaying = true;
			initPushSettings();
			playVoice(id, message.message);
		}
	}

	/**
	 * Sets the row's state to 10; when its id is in deleteOnReadMap, sends the locked read
	 * receipt, removes the id and tells readLockCallback. With refresh, message 11 follows.
	 */
	public final void dealAdvancedLockMessage(Message message, boolean refresh) {
		ChatGroupMessage serializable = (ChatGroupMessage) message.getData().getSerializable("cgm");
		MessageDao.updateMessageState(this, serializable.jucoreMsgId, 10, Long.parseLong(serializable.kexinId));
		if (deleteOnReadMap.containsKey(serializable.jucoreMsgId)) {
			ReadReceiptSender.sendLockedReadReceipt(Long.valueOf(Long.parseLong(serializable.kexinId)),
					Long.valueOf(serializable.jucoreMsgId));
			Logger.debug(TAG, "receiver send readed cmd in red lock  msgId=" + serializable.jucoreMsgId);
			deleteOnReadMap.remove(Long.valueOf(serializable.jucoreMsgId));
			ReadLockCallback readLockCallback = this.readLockCallback;
			if (readLockCallback != null) {
				readLockCallback.onReadLockRemoved();
			}
		} else {
			Logger.debug(TAG, "not in deleteOnReadSet .jucoreMsgId = " + serializable.jucoreMsgId);
		}
		if (refresh) {
			Log.i(TAG + "dealAdvancedLockMessage", "" + unreadCount);
			uiHandler.sendEmptyMessage(11);
		}
	}

	/**
	 * Screens from the phone show the phone status instead. Offline shows the offline text; friend
	 * chats show a status only for the friend whose id is targetId; group chats set nothing here.
	 */
	public void updateOnlineStatus(int status, long friendUserId, String statusText) {
		Logger.debug(TAG,
				"fromPhoneActivity = " + fromActivity + " kexinData.isOnline=" + kexinData.isOnline
				+ " chatGroupGroupIdLong=" + targetId + " status=" + status + " friendUserId=" + friendUserId);
		if (!"fromPhoneActivity".equals(fromActivity)) {
			if (!kexinData.isOnline) {
				if (ChatMode.mode == 1) {
					presenceTextPrimary.setText(ws.cysano.cmn.R.string.conn_offline);
				} else {
					presenceTextSecondary.setText(ws.cysano.cmn.R.string.conn_offline);
				}
			} else {
				int type = chatType;
				if (1 != type && 3 != type) {
					// In chat type 0, only the status of the friend whose id equals
					// targetId is shown.
					if (type == 0 && friendUserId == targetId) {
						setOnlineInfo(status, statusText);
					}
				} else {
					long ownerId = myUserId;
					long groupOwner = groupOwnerId;
					if (ownerId != groupOwner) {
						int compare = friendUserId < groupOwner ? -1 : friendUserId == groupOwner ? 0 : 1;
					}
				}
			}
		} else {
			updatePhoneStatus();
		}
	}

	/**
	 * Handles press (0) and release (1) of the walkie-talkie button.
	 */
	public final void onTalkTouch(int action) {
		// Press: an idle talkLayout (tag 0) starts recording. Release: a hold over 2 s, or a
		// second quick tap, stops; a first quick release switches to tap mode (STOP_TALK_TAG) and
		// recording goes on, e.g. released after 800 ms, the next tap stops it.
		if (action != 0) {
			if (action == 1) {
				if (new Date().getTime() - lastTouchTime > 2000L) {
					stopWalkieTalkie();
				} else if (STOP_TALK_TAG.intValue() <= ((Integer) talkLayout.getTag()).intValue()) {
					stopWalkieTalkie();
				} else {
					talkLayout.setTag(STOP_TALK_TAG);
					chatInfoTv.setText(getResources().getString(ws.cysano.cmn.R.string.Key_6084_stop_talk_1));
				}
			}
		} else {
			chatTalkLayout.setBackgroundResource(ws.cysano.cmn.R.drawable.chat_talk_click_bj);
			if (((Integer) talkLayout.getTag()).intValue() == 0) {
				chatInfoTv.setText(getResources().getString(ws.cysano.cmn.R.string.Key_6085_stop_talk_2));
				sendInputMessage();
			}
			lastTouchTime = new Date().getTime();
		}
	}

    /**
     * Presence 3 blanks the status; an empty or other presence shows the status by number.
     */
    public final void setOnlineInfo(int status, String presence) {
        if (StringUtils.isEmpty(presence)) {
            showOnlineStatus(status);
        } else {
            int presenceStatus = new PresenceParser().parse(presence);
            Logger.debug(logTag, "setOnlineInfo  presenceStatus = " + presenceStatus);
            if (3 != presenceStatus) {
                showOnlineStatus(status);
            } else if (ChatMode.mode == 1) {
                presenceTextPrimary.setText("");
            } else {
                presenceTextSecondary.setText("");
            }
        }
    }

    // 显示号码的通话计划剩余分钟、短信和有效期
    public final void showCallPlanInfo(PhoneBean bean, Callplan callplan) {
        if (callplan != null && bean != null) {
            int minutesLeft = callplan.maxTotalMinutes - callplan.usedMinutesIn - callplan.usedMinutesOut;
            if (minutesLeft < 0) {
                minutesLeft = 0;
            }
            int daysLeft = DateUtil.getRemainingDays((long) bean.expireTime);
            if (daysLeft < 0) {
                daysLeft = 0;
            }
            String header = new StringBuilder().append(bean.hasNickName() ? bean.getNickName() : bean.getPhoneNumber())
                    .append("\n").toString();
            if (isUnlimitedCallPlan(callplan)) {
                String unlimited = getResources().getString(R.string.private_unlimited_text);
                String text = CallingPlanUtils.isUnlimitedType(bean.planType)
                        ? new StringBuilder().append(header).append("\n").append(minutesLeft).append(" ")
                        .append(getString(R.string.Key_5044_call_plan_remainder_minutes_new))
                        .append("\n").append(unlimited).append("\n")
                        .append(canSend ? CallingPlanUtils.getExpireDescription(bean.planType, callplan, this)
                        : getString(R.string.private_phone_expired)).toString()
                        : daysLeft == 0
                        ? header + getResources()
                        .getString(R.string.pn_chat_slide_menu_phone_number_package_expired, "" + minutesLeft,
                        unlimited)
                        : header + getResources()
                        .getString(R.string.pn_chat_slide_menu_phone_number_package, "" + minutesLeft, unlimited,
                        "" + daysLeft);
                slideMenuPhonePackageText.setText(text);
            } else {
                int textsLeft = callplan.maxTotalTexts - callplan.usedTextsIn - callplan.usedTextsOut;
                if (textsLeft < 0) {
                    textsLeft = 0;
                }
                String text = CallingPlanUtils.isUnlimitedType(bean.planType)
                        ? callplan.maxTotalTexts == -1
                        ? header + "\n" + minutesLeft + " "
                        + getString(R.string.Key_5044_call_plan_remainder_minutes_new) + "\n"
                        + getResources().getString(R.string.private_unlimited_text) + "\n"
                        + CallingPlanUtils.getExpireDescription(bean.planType, callplan, this)
                        : isEncrypted ? PlanTextFormatter.formatWithStatus(header, minutesLeft, textsLeft, canSend, bean.planType)
                        : new StringBuilder().append(header).append("\n").append(minutesLeft).append(" ")
                        .append(getString(R.string.Key_5044_call_plan_remainder_minutes_new))
                        .append("\n").append(textsLeft).append(" ")
                        .append(getString(R.string.Key_5043_call_plan_remainder_texts_new)).append("\n")
                        .append(canSend ? CallingPlanUtils.getExpireDescription(bean.planType, callplan, this)
                        : getString(R.string.private_phone_expired)).toString()
                        : isEncrypted ? PlanTextFormatter.formatWithDays(header, minutesLeft, textsLeft, daysLeft)
                        : daysLeft == 0
                        ? header + getResources()
                        .getString(R.string.pn_chat_slide_menu_phone_number_package_expired, "" + minutesLeft,
                        "" + textsLeft)
                        : header + getResources()
                        .getString(R.string.pn_chat_slide_menu_phone_number_package, "" + minutesLeft, "" + textsLeft,
                        "" + daysLeft);
                slideMenuPhonePackageText.setText(text);
            }
        }
    }

    // Incoming message from peer
    @Override
    public boolean onGroupMessage(ChatGroup group, ChatGroupMessage groupMessage) {
        // 检查是否是本窗口的聊天
        if (null != chatGroup && null != group && null != groupMessage
                && chatType == group.groupType
                && chatGroup.groupId.equals(group.groupId)
                && chatGroup.groupOwnerId.equals(group.groupOwnerId)) {
            unreadCount++;

            ChatGroupMessage cgm = MessageSender.buildMessage(ChatListViewActivity.this,
                    groupMessage.jucoreMsgId, group.authorityId, groupMessage.kexinId);
            Message msg = new Message();
            msg.obj = cgm;
            msg.arg1 = group.groupType;
            msg.what = 12;
            uiHandler.sendMessage(msg);
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void onVirtualNumberUpdate(int eventId, ChatGroup group) {
        // 检查是否是本窗口的聊天
        if (null == chatGroup) {
            return;
        }
        if (null != group) {
            if (chatType == group.groupType
                    && chatGroup.groupId.equals(group.groupId)
                    && chatGroup.groupOwnerId.equals(group.groupOwnerId)) {
                unreadCount += eventId;
                Logger.debug(logTag + "UPDATE_LISTVIEW_HANDLER Callback For VirtualNumber ", "" + unreadCount);
                uiHandler.sendEmptyMessage(11);
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        }
    }

    // Callback for download progress
    @Override
    public void onDownloadProgress(String savePath, String thumbPath, long jucoreMsgId, int result,
                                   int authorityId, DownloadAdapter downloadAdapter, ChatGroupMessage cgm2) {
        if (chatType == result) {
            unreadCount += 1;
            ChatGroupMessage cgm;
            Message msg;
            if (3 == result || 2 == result) {
                msg = new Message();

                Bundle bundle = new Bundle();
                bundle.putSerializable("downloadAdapter", downloadAdapter);
                msg.setData(bundle);
                msg.obj = cgm2;
                msg.arg1 = result;
                msg.what = 12;
                uiHandler.sendMessage(msg);
            } else {
                cgm = MessageSender.buildMessage(ChatListViewActivity.this, jucoreMsgId,
                        authorityId, cgm2.kexinId);
                msg = new Message();

                Bundle bundle = new Bundle();
                bundle.putSerializable("downloadAdapter", downloadAdapter);
                msg.setData(bundle);
                msg.obj = cgm;
                msg.arg1 = result;
                msg.what = 12;
                uiHandler.sendMessage(msg);
            }
        }
    }

    // Callback from jucore on message sent
    @Override
    public void onSendResult(byte result, long jucoreMsgId) {
        Message msg = new Message();
        Bundle bundle = new Bundle();
        bundle.putByte("result", result);
        bundle.putLong("jucoreMsgId", jucoreMsgId);
        msg.setData(bundle);
        msg.what = 36;
        uiHandler.sendMessage(msg);
    }

    /**
     * Returns the bottom area to typing: pins the view to the bottom, closes the media panel in
     * mode 2 (bringing back the top bar) or hides it in mode 1, and restyles the three buttons.
     */
    public final void applyLayoutState(final RelativeLayout mediaLayout) {
        setBottomRule(mediaLayout);
        if (ChatMode.mode == 2
                && bottomLayout5.getVisibility() == View.VISIBLE) {
            // 重置layout
            if (bottomLayout5.getVisibility() == View.VISIBLE) {
                bottomLayout5.setVisibility(View.GONE);
            }
            switchTopLayout(0);
        }

        if (ChatMode.mode == 1) {
            bottomLayout5.setVisibility(View.GONE);
        }

        ButtonStyler.applyStyle(clipButton, true, this);
        ButtonStyler.applyBorder(deleteButton, true, this);
        ButtonStyler.applyStyleWithInput(actionButton, true, inputEdit, chatType, this);
    }

    // 中间的报文列表部分
    public final void applyLayoutParams(final RelativeLayout mediaLayout,
                                        boolean isLayoutState) {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(-1, -2);
        if (!isLayoutState) {
            params.addRule(RelativeLayout.ABOVE, R.id.chat_media);
        }
        mediaLayout.setLayoutParams(params);
    }

    /**
     * 查询Presence状态
     *
     * @param userId kexinId
     */
    public final void queryPresence(long userId) {
        // Queries the presence of one user.
        long userIds[] = new long[1];
        userIds[0] = userId;
        clientInstance.QueryFriendsPresence(0L, 0, userIds, userIds.length);
    }

    /**
     * Reloads only for the group and owner this screen shows.
     */
    public void onGroupInfoChanged(long groupId, long ownerId) {
        if (currentGroupId == groupId && groupOwnerId == ownerId) {
            refreshMessages();
        }
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
                            float distanceY) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {
    }

    @Override
    public void onLoadMore() {
    }

    // 获取添加的背景
    public final String chooseBackground(String path, String nativePath) {
        if (path != null && !"".equals(path)) {
            return path;
        }else if (nativePath != null && !"".equals(nativePath)) {
            return nativePath;
        } else {
            return "R.drawable.chat_background_01";
        }
    }

    /**
     * Inserts the row through buildChatMessage, then reloads and notifies through onMessageSent.
     */
    public ChatGroupMessage createMessage(String text, int category, String attachPath,
                                          String friendImagePath, int duration, int isAuto, String behaviorEvent) {
        ChatGroupMessage cgm = buildChatMessage(text, category, attachPath,
                friendImagePath, duration, isAuto, behaviorEvent);
        onMessageSent(cgm);
        return cgm;
    }

    /**
     * An empty productId is not unlimited. Listed unlimited, unlimited-text and named products
     * are; other products count only when the loaded number has an unlimited plan type and a text
     * limit of -1.
     */
    public final boolean isUnlimitedCallPlan(Callplan callplan) {
        if (!StringUtils.isEmpty(callplan.productId)) {
            if (!CallingPlanUtils.isUnlimitedPlan(callplan.productId) && !callplan.productId.equals("CM_AND_NEWCALLINGPLAN_01")
                    && !CallingPlanUtils.isUnlimitedTextPlan(callplan.productId)) {
                PhoneBean bean = phoneBean;
                if (bean == null || !CallingPlanUtils.isUnlimitedType(bean.planType) || phoneBean.textLimit != -1) {
                    return false;
                }
            }
            return true;
        }
        return false;
    }

    /**
     * 处理分享到聊天的内容
     *
     * @param extras
     */
    public final void handleShareBundle(Bundle extras) {
        if (extras == null) {
            return;
        }

        albumType = extras.getString("albumType");
        if (albumType != null && !"".equals(albumType)) {
            AlbumLoadTask task1 = new AlbumLoadTask();
            task1.execute(extras);
        }

        // 便签分享
        noteShareType = extras
                .getString("message_params_note_share_type");
        if (noteShareType != null && !"".equals(noteShareType)) {
            sendFileFromIntent();
        }

        // 视频分享
        lastSearchKey = extras
                .getString("message_params_video_share_type");
        if (lastSearchKey != null && !"".equals(lastSearchKey)) {
            sendPathMessageFromIntent();
        }

        // 文件分享
        documentShareType = extras
                .getString("message_params_document_share_type");
        if (documentShareType != null && !"".equals(documentShareType)) {
            sendManifestFromIntent();
        }

        // 密码管家分享
        passwordShareType = extras
                .getString("message_params_password_manager_share_type");
        if (passwordShareType != null && !"".equals(passwordShareType)) {
            hideInputPanels();
            ArrayList<AlbumData> albumDatas = extras.getParcelableArrayList("datas");
            if (albumDatas != null && albumDatas.size() > 0) {
                albumType = "1";
                AlbumLoadTask task2 = new AlbumLoadTask();
                task2.execute(extras);
            }
        }

        imagePath = extras.getString("message_params_talk_share_type");
        if (!StringUtils.isEmpty(imagePath)) {
            refreshTitleName();
        }
    }

    /**
     * 加载消息列表
     *
     * @param position
     * @param isDown
     */
    public final void loadMessages(int position, boolean isDown) {
        messageList = new ChatMessageList();

        if (StringUtils.isEmpty(searchTimePoint)) {
            messageList.loadPage(this, chatGroupId, position, sessionType, isDown);
        } else {
            if (firstLoad) {
                firstLoad = false;
                messageList.loadFromTimePoint(this, chatGroupId, searchTimePoint, sessionType);
                unreadCount = messageList.size();
            } else {
                messageList.loadOlderPage(this, chatGroupId, position, sessionType);
            }
        }

        refreshChatAdapter();
        scheduleScrollToEnd();
    }

    /**
     * "input_method" is Context.INPUT_METHOD_SERVICE.
     */
    public void hideKeyboard(Activity context, View inputEdit) {
        InputMethodManager imm = (InputMethodManager) context
                .getSystemService("input_method");
        if (imm.isActive() && null != inputEdit) {
            imm.hideSoftInputFromWindow(inputEdit.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    // 未下载完成的文件取消下载
    public final void cancelDownload(ChatGroupMessage cgm) {
        long fileObjectId = cgm.fileObjectId;
        if (-2 != cgm.fileProgress) {
            new DownloadAdapter().compositCancelDownloadTask(fileObjectId);
        }
    }

    /**
     * Levels 0 to 10 map to images; any other value shows level 0.
     */
    public final int getVolumeIcon(int volume) {
        switch (volume) {
            case 0:
                return R.drawable.chat_talk_volume_0;
            case 1:
                return R.drawable.chat_talk_volume_1;
            case 2:
                return R.drawable.chat_talk_volume_2;
            case 3:
                return R.drawable.chat_talk_volume_3;
            case 4:
                return R.drawable.chat_talk_volume_4;
            case 5:
                return R.drawable.chat_talk_volume_5;
            case 6:
                return R.drawable.chat_talk_volume_6;
            case 7:
                return R.drawable.chat_talk_volume_7;
            case 8:
                return R.drawable.chat_talk_volume_8;
            case 9:
                return R.drawable.chat_talk_volume_9;
            case 10:
                return R.drawable.chat_talk_volume_10;
            default:
                return R.drawable.chat_talk_volume_0;
        }
    }

    // 播放语音消息，播放失败时发出事件
    public void playVoice(long jucoreMsgId, String fileName) {
        boolean isPlaying = walkieTalkie.WTPlayVoice(jucoreMsgId);
        if (!isPlaying) {
            EventBus.post(new VoiceEvent(2, fileName, jucoreMsgId));
        }
    }

    /**
     * Saved incoming rows: the time shows in seconds format and the bar as a percentage, e.g. 3 of
     * 12 gives 25; reaching the length stops playback and resets the state.
     */
    public final void updateVoiceProgress(ChatGroupMessage cgm,
                                          VoiceViewHolder holder, int progress, long jucoreMsgId) {

        if (cgm.fileTimeDuration > 0L) {
            holder.progressBar.setVisibility(View.VISIBLE);
        }
        int curProgressPercentage = cgm.fileProgress;
        holder.timeText.setVisibility(View.VISIBLE);
        holder.timeText.setText(TimeFormatter.formatSeconds(progress));
        if (cgm.fileTimeDuration > 0L) {
            int progressPercentage = progress * 100
                    / (int) (cgm.fileTimeDuration); // 播放进度
            Logger.debug(logTag,"id = " + jucoreMsgId
                    + " progressPercentage = " + progressPercentage
                    + " cgm.fileTimeDuration = " + cgm.fileTimeDuration
                    + " progress = " + progress);
            holder.progressBar.setProgress(progressPercentage);

            if (progress >= cgm.fileTimeDuration) {
                Logger.debug(logTag,"receive progressbar stop");
                VoicePlayState.playing = false;
                currentVoice.position = 0L;
                walkieTalkie.WTStopVoice(jucoreMsgId);
                holder.progressBar.setProgress(0);
                refreshVoiceRows();
                currentVoice = new VoicePlayState();
            }
        }
    }

    public void clearPendingState() {
    }

    public final void updateExtraViews() {
    }

    public final void resetInputBar() {
    }

    // ---- Members the pieces call and none of them declared.

    /** The album type the shared photos came with (the album task reads it). */
    public static String getSecondaryName(ChatListViewActivity activity) {
        return activity.albumType;
    }

    /** Shows the conversation's background behind the messages: a picture file, else the default. */
    public final void applyChatBackground() {
        String path = ChatMode.backgroundPath;
        if (path != null && new File(path).isFile()) {
            lockTipLayout.setBackground(Drawable.createFromPath(path));
        } else {
            lockTipLayout.setBackgroundResource(R.drawable.chat_background_01);
        }
    }

    /** Arriving messages of this conversation reach its list through the dispatcher. */
    public final void attachListener() {
        ChatMessageDispatcher dispatcher = ChatMessageDispatcher.getInstance();
        dispatcher.setAdapter(chatAdapter);
        dispatcher.setMessageList(messageList);
    }

    /** Whether the calling plan has minutes left. */
    public final boolean hasCallBalance(Callplan plan) {
        return plan.maxTotalMinutes - plan.usedMinutesIn - plan.usedMinutesOut > 0;
    }

    /** Forgets what was read for the title: the name and number looked up. */
    public final void clearCachedState() {
        cachedAddress = null;
        cachedInfo = null;
        cachedNumber = null;
    }

    /** The keyboard's panels close: the media panel and the open attach and face buttons. */
    public final void hideInputPanels() {
        bottomLayout5.setVisibility(View.GONE);
        ButtonStyler.switchButtons(deleteButton, clipButton, this);
    }

    public final void hideUnreadTip() {
        if (unreadTipRoot != null) {
            unreadTipRoot.setVisibility(View.GONE);
        }
    }

    /** Closes the popups left open. */
    public final void onCleanup() {
        for (PopupWindow popup : new PopupWindow[]{attachPopup, popupWindow, popupLocation, emotionPopupWindow}) {
            if (popup != null && popup.isShowing()) {
                popup.dismiss();
            }
        }
    }

    /** The lock time chosen shows in the lock popup. */
    public final void updateLockText() {
        cachedAddress = temp;
    }

    /** The lock settings of the conversation: the screen the lock button opens. */
    public final void showLockSettings() {
        backImage.performClick();
    }

    /** Opens the lock popup. */
    public final void toggleLockSecondary() {
        isLoading = true;
        if (lockLayout != null) {
            lockLayout.setVisibility(View.VISIBLE);
        }
    }

    /** A touch ends the walkie-talkie countdown. */
    public final void resetTimer() {
        refreshTimer.cancel();
        refreshTimer = null;
    }

    /** Counts how long the walkie-talkie records, in groupState (milliseconds). */
    public final void startTypingTimer() {
        refreshTimer = new Timer();
        refreshTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                groupState += 100;
            }
        }, 100L, 100L);
    }

    public final void setViewShown(RelativeLayout view, boolean shown) {
        view.setVisibility(shown ? View.VISIBLE : View.GONE);
    }

    /** The input mode: 1 the keyboard, 2 the walkie-talkie. */
    public final void switchChatMode(int mode) {
        ChatMode.mode = mode;
    }

    /** While files of the conversation are still sent, the waiting dialog shows. */
    public final void showTransferDialog() {
        if (chatAdapter != null && !chatAdapter.progressMap.isEmpty()) {
            showWaitingDialog();
        }
    }

    /**
     * Replaces whatever dialog was kept before.
     */
    public final void showWaitingDialog() {
        dialog = new LoadingDialog(this);
        dialog.show();
    }

    /** A fresh walkie-talkie state. */
    public final void initTalkState() {
        talkRecordState = new TalkRecordState();
    }

    /** The dispatcher of arriving messages is the screen's listener of its list. */
    public final void initSessionListeners() {
        chatListener = ChatMessageDispatcher.getInstance();
    }

    /** The conversations tab hears of the message sent. */
    public final void notifyMessageSent(ChatGroupMessage message) {
        MessageListener listener = ChatMessageDispatcher.getInstance().messageListener;
        if (listener != null) {
            listener.onNewMessage();
        }
    }

    /** The input bar: the attach panel's entries, the send button, and the text left by an invite. */
    public final void setupInputArea() {
        fileLayout = (RelativeLayout) findViewById(R.id.chat_tab_document);
        bottomLayout2 = (LinearLayout) findViewById(R.id.chat_tab_second_row);
        bottomPanelLayout = (RelativeLayout) findViewById(R.id.chat_tab_video);
        circleInfoText = (TextView) findViewById(R.id.chat_slide_menu_friend_info_textview);
        circleInfoIcon = (ImageView) findViewById(R.id.chat_slide_menu_friend_info_imageview);
        contactLayout = (RelativeLayout) findViewById(R.id.chat_tab_contact);
        cameraLayout = (RelativeLayout) findViewById(R.id.chat_tab_image);
        for (int id : new int[]{R.id.chat_tab_image, R.id.chat_tab_video, R.id.chat_tab_audio, R.id.chat_tab_document,
                R.id.chat_tab_contact, R.id.chat_tab_location, R.id.chat_tab_note, R.id.chat_tab_sticker, R.id.chat_tab_gift}) {
            findViewById(id).setOnClickListener(this);
        }
        initChatBottomBar();
        restoreInviteText();
    }

    /** The title: the friend, and a private number's plan. */
    public final void setupTitleArea() {
        initFriendInfo();
        refreshBalanceTip();
    }

    /** The message list: its adapter, the call recordings' player and the search result. */
    public final void setupListArea() {
        refreshChatAdapter();
        initGroupHelper();
        initSearchHighlighter();
    }

    /** What the screen was opened to send, and the tips of private numbers. */
    public final void setupExtraPanels() {
        updateNoSupportLayout();
        if (getIntent().hasExtra("shareContent")) {
            sendShareContent();
        }
        if (getIntent().hasExtra("fileTimeDuration")) {
            sendVoiceFromIntent();
        }
    }

    /** The slide menu's entries that fit the conversation. */
    public final void setupMenus() {
        slideMenuPhonePackage.setVisibility(10 == chatType ? View.VISIBLE : View.GONE);
        findViewById(R.id.chat_slide_menu_block_phone_number_relativelayout).setVisibility(10 == chatType ? View.VISIBLE : View.GONE);
        slideMenuFriendInfo.setVisibility(0 == chatType ? View.VISIBLE : View.GONE);
        slideMenuGroupChat.setVisibility(0 == chatType ? View.VISIBLE : View.GONE);
        slideMenuAddContact.setVisibility(9 == chatType || 10 == chatType ? View.VISIBLE : View.GONE);
        findViewById(R.id.chat_slide_menu_block_phone_number_relativelayout).setOnClickListener(this);
    }
}
