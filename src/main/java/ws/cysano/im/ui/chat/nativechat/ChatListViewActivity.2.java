package ws.cysano.im.ui.chat.nativechat;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.GestureDetector;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import java.util.ArrayList;
import java.util.HashMap;

import app.im.core.db.ChatMessageDao;
import app.telvivex.db.TelviVexTable;
import app.im.core.listener.ChatListListener;
import app.im.core.model.AppSession;
import app.im.core.model.account.UserInfo;
import app.payment.android.AndroidPaySubsManager;
import app.im.core.model.chat.ChatMessageList;
import app.im.core.model.chat.helper.ChatGroupHelper;
import app.im.core.model.chat.lock.MessageLoader;
import app.im.core.model.files.FileCache;
import app.im.core.model.phone.country.CountryCodeChecker;
import app.im.core.model.settings.ChatConfig;
import app.im.core.stats.Analytics;
import app.im.core.stats.EventTracker;
import app.im.core.ui.chat.adapter.ChatListAdapter;
import app.im.core.ui.chat.chatlist.AdapterHelper;
import app.im.core.ui.chat.chatlist.AudioPlayerTask;
import app.im.core.ui.chat.chatlist.ChatBackgroundTask;
import app.im.core.ui.chat.chatlist.ChatClickListener;
import app.chat.messages.ChatHandler;
import app.im.core.ui.chat.chatlist.ChatLongClickListener;
import app.im.core.ui.chat.chatlist.ChatTouchListener;
import app.im.core.ui.chat.chatlist.CoreServiceConnection;
import app.im.core.ui.chat.chatlist.PendingMessageQueue;
import app.im.core.ui.chat.chatlist.PrivateCallPermissionCallback;
import app.im.core.ui.chat.chatlist.UnreadTipCloseListener;
import app.im.core.ui.chat.chatlist.UnreadTipJumpListener;
import app.im.core.ui.chat.group.ChatGroupManager;
import app.im.core.ui.chat.input.AudioController;
import app.im.core.ui.chat.input.ButtonStyler;
import app.im.core.ui.chat.input.InputPanelUtil;
import app.im.core.ui.chat.input.block.BlockController;
import app.im.core.ui.chat.input.voice.item.VoiceItemUpdater;
import app.im.core.ui.chat.message.ChatMessageBuilder;
import app.im.core.ui.chat.message.VoicePlayState;
import app.im.core.ui.chat.mode.ChatMode;
import app.im.core.ui.chat.mode.NetworkChecker;
import app.im.core.ui.chat.mode.SearchHelper;
import app.im.core.ui.chat.pstn.PrivateMsgUtil;
import app.im.core.ui.chat.pstn.purchase.CallPurchaseHelper;
import app.im.core.ui.chat.receipt.ChatMessageHelper;
import app.im.core.ui.chat.search.SearchModeHelper;
import app.telvivex.db.MessageSender;
import app.im.core.ui.chat.share.ShareItem;
import app.im.core.util.ActivityChecks;
import app.im.core.util.DateUtil;
import app.im.core.util.LoadingDialog;
import app.im.core.util.LogUtil;
import app.im.core.util.PhoneSelectUtil;
import app.im.core.util.StringUtils;
import ws.cysano.im.JucoreAdp.Jucore;
import ws.cysano.im.JucoreAdp.Types.DataStructs.Callplan;
import ws.cysano.im.JucoreAdp.Types.DataStructs.PrivatePhoneItemOfMine;
import ws.cysano.im.model.friends.Friend;
import ws.cysano.im.model.messages.ChatGroupMessage;
import ws.cysano.im.telvivex.bean.PhoneBean;
import ws.cysano.im.service.CMCoreService;
import ws.cysano.im.ui.KexinApp;
import ws.cysano.im.ui.chat.view.ChatEditText;
import ws.cysano.im.ui.chat.view.ChatListViewRelativelayout;
import ws.cysano.im.ui.chat.view.listview.XListView;
import ws.cysano.im.ui.telvivex.PrivateCallActivity;
import ws.cysano.im.ui.telvivex.PrivatePhoneNumberSelectToUseActivity;
import ws.cysano.im.ui.view.BaseActivity;
import ws.cysano.im.ui.view.ClickRightMenuRelativelayout;

public class ChatListViewActivity extends BaseActivity implements View.OnClickListener, View.OnTouchListener,
        AdapterView.OnItemClickListener, GestureDetector.OnGestureListener, XListView.IXListViewListener, ChatListListener {
    public static final String logTag;
    public static int maxHeight;
    public static int longSide;
    public static final Integer VIEW_TAG;
    public static HashMap<Long, Integer> unreadCounts;
    public Button actionButton;
    public int chatType;
    public XListView listView;
    public long groupOwnerId;
    public ChatListViewRelativelayout chatListLayout;
    public ChatListAdapter chatAdapter;
    public long chatOwnerId;
    public String targetTime;
    public ServiceConnection cmServiceConnection;
    public Intent pendingIntent;
    public TextView titleView;
    public TextView subtitleView;
    public String chatTarget;
    public Jucore jucore;
    public Long cachedTimeMillis;
    public String imagePath;
    public ChatGroupManager groupManager;
    public String chatAccount;
    public MessageSender messageSender;
    public String targetCountryCode;
    public String chatName;
    public int chatGroupId;
    public String shareType;
    public Friend friend;
    public ChatMessageList messageList;
    public long chatId;
    public ClickRightMenuRelativelayout rightMenuLayout;
    public TextView expireTipView;
    public Callplan callPlan;
    public Button actionButton3;
    public RelativeLayout bottomLayout1;
    public PhoneBean phoneBean;
    public LinearLayout bottomLayout3;
    public TextView hintText;
    public TextView countView;
    public RelativeLayout balanceWarningLayout;
    public String[] menuItems;
    public ImageView lockImage;
    public UserInfo accountInfo;
    public Button closeButton;
    public RelativeLayout cancelLayout;
    public TextView balanceText;
    public RelativeLayout unreadTipRoot;
    public AudioPlayerTask audioPlayer;
    public ImageView unreadArrowImage;
    public KexinApp app;
    public ImageView cameraIcon;
    public TextView counterView;
    public RelativeLayout unreadCloseLayout;
    public RelativeLayout internationalNoSupportLayout;
    public RelativeLayout bottomLayout4;
    public boolean fromSource;
    public String draftText;
    public String launchSource;
    public int sessionType;
    public ChatConfig chatConfig;
    public AppSession coreSession;
    public RelativeLayout lockLayout;
    public ShareItem chatSession;
    public RelativeLayout footerTipLayout;
    public boolean isLoading;
    public int kexinTargetId;
    public String cachedAddress;
    public int lockLevel;
    public Intent intent;
    public RelativeLayout mediaLayout;
    public RelativeLayout editBar;
    public RelativeLayout chatTalkLayout;
    public boolean isEncrypted;
    public String targetNumber;
    public ChatEditText inputEdit;
    public long friendId;
    public ChatGroupMessage currentMessage;
    public int pageSize = 10;
    public int unreadCount = 10;
    public PopupWindow attachPopup = null;
    public PopupWindow emotionPopupWindow = null;
    public PopupWindow popupLocation = null;
    public MessageLoader messageLoader = null;
    public boolean autoScroll = true;
    public AdapterHelper adapterHelper = null;
    public LoadingDialog loadingDialog = null;
    public PendingMessageQueue pendingQueue = new PendingMessageQueue();
    public FileCache fileCache = new FileCache();
    public VoicePlayState currentVoice = new VoicePlayState();
    public SearchHelper groupPresenter = new SearchHelper(this);
    public boolean canSend = true;
    public AudioController audioController = new AudioController(this);
    public ChatGroupHelper groupHelper = null;
    public BlockController blockController = new BlockController(this);
    public String searchTimePoint = "";
    public boolean isKeyboardShown = true;
    public Handler uiHandler = new ChatHandler(this);
    public View.OnLongClickListener longClickListener = new ChatLongClickListener(this);
    public View.OnClickListener clickListener = new ChatClickListener(this);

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

    public final void refreshBalanceTip() {
        if (10 != chatType || phoneBean == null || callPlan == null) return;

        updatePresenceText();

        int daysRemain = DateUtil.daysUntil((long) phoneBean.expireTime);

        int textRemain = callPlan.maxTotalTexts - callPlan.usedTextsIn - callPlan.usedTextsOut;

        canSend = daysRemain > 0;
        if (!canSend) {
            balanceWarningLayout.setVisibility(View.VISIBLE);
            balanceText.setText(getResources().getString(ws.cysano.cmn.R.string.pn_chat_top_expire, phoneBean.getDisplayNumber()));
            closeButton.setText(getResources().getString(ws.cysano.cmn.R.string.pn_chat_top_rebuy));
            lockImage.setTag(0);
            checkCallPlanEnd(textRemain);
        } else if (daysRemain < 8 && !AndroidPaySubsManager.isSubscriptionProduct(phoneBean.productId)) {
            balanceWarningLayout.setVisibility(View.VISIBLE);
            balanceText.setText(getResources().getString(ws.cysano.cmn.R.string.pn_chat_top_valid_days, phoneBean.getDisplayNumber(), "" + daysRemain));
            closeButton.setText(getResources().getString(ws.cysano.cmn.R.string.pn_chat_out_of_balance_refill));
            lockImage.setTag(0);
            checkCallPlanEnd(textRemain);
        } else {
            checkCallplanBalance();
        }
    }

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
                listView.setSelection(messageList.size());
            }
        } else {
            chatAdapter.setMessages(messageList);
            chatAdapter.notifyDataSetChanged();
        }
    }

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
        SearchModeHelper helper = new SearchModeHelper(this.chatListLayout, this);
        helper.enter(ChatMode.SEARCH);
    }

    public void reloadMessages() {
        this.messageList = new ChatMessageList();
        this.messageList.load(this, this.chatGroupId, cachedTimeMillis, this.sessionType);

        unreadCount = messageList.size();
        pageSize = messageList.size();

        refreshAdapterAndSelect();
        if (groupManager != null) {
            groupManager.setMessages(messageList);
        }
    }

    public final void stopXListLoading() {
        listView.stopRefresh();
        listView.stopLoadMore();
        listView.resetHeader();
    }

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

    public final void startPrivateCall() {
        if (!checkPermissions("ChatListViewActivityClickPrivateCall", "microphone", true, new String[] { "android.permission.RECORD_AUDIO",
                "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE" }, new PrivateCallPermissionCallback(this))) {
            return;
        }

        if (TelviVexTable.hasAvailablePlan("" + sessionType, String.valueOf(chatId), "query_min")) {
            ArrayList<PhoneBean> phoneBeanList = TelviVexTable.loadPhoneBeans(String.valueOf(AppSession.getInstance().getUserId()),
                    "query_min", true);
            boolean hasPhoneNumbers = PhoneSelectUtil.shouldSelectNumber(phoneBeanList.size(), phoneBean, "use_to_call");
            if (hasPhoneNumbers) {
                intent = new Intent();
                intent.setClass(this, PrivatePhoneNumberSelectToUseActivity.class);
                intent.putExtra("title", "query_min");
                intent.putParcelableArrayListExtra("phone_list", phoneBeanList);
                intent.putExtra("extra_dest_type", 2);
                intent.putExtra("extra_dest_phone_number", targetNumber);
                startActivity(intent);
            } else {
                intent = new Intent(ChatListViewActivity.this, PrivateCallActivity.class);
                PrivatePhoneItemOfMine mine = phoneBean;
                if (mine != null) {
                    if (CountryCodeChecker.isSupportedCountry(mine.countryCode)) {
                        intent.putExtra("phoneNumber", targetNumber);
                        intent.putExtra("targetCountryCode", String.valueOf(CountryCodeChecker.parseCountryCode(targetNumber)));
                        intent.putExtra("localNumber", String.valueOf(chatId));
                        intent.putExtra("localCountryCode", String.valueOf(phoneBean.countryCode));
                    } else {
                        intent.putExtra("phoneNumber", targetNumber);
                        intent.putExtra("targetCountryCode", PrivateMsgUtil.getCountryCode(targetNumber));
                        intent.putExtra("localNumber", String.valueOf(chatId));
                        intent.putExtra("localCountryCode", PrivateMsgUtil.getCountryCode("" + chatId));
                    }
                } else {
                    intent.putExtra("phoneNumber", targetNumber);
                    intent.putExtra("targetCountryCode", PrivateMsgUtil.getCountryCode(targetNumber));
                    intent.putExtra("localNumber", String.valueOf(chatId));
                    intent.putExtra("localCountryCode", PrivateMsgUtil.getCountryCode("" + chatId));
                }
                startActivity(intent);
            }
        } else {
            PrivatePhoneItemOfMine mine = phoneBean;
            if (mine != null) {
                if (CountryCodeChecker.isSupportedCountry(mine.countryCode)) {
                    CallPurchaseHelper.openPurchase(String.valueOf(chatId), targetNumber,
                            String.valueOf(CountryCodeChecker.parseCountryCode(targetNumber)), this);
                } else {
                    CallPurchaseHelper.openPurchase(String.valueOf(chatId), targetNumber, PrivateMsgUtil.getCountryCode(targetNumber),
                            this);
                }
            } else {
                CallPurchaseHelper.openPurchase(String.valueOf(chatId), targetNumber, PrivateMsgUtil.getCountryCode(targetNumber), this);
            }
        }
    }

    /**
     * Refreshes the voice items so they match the current play/stop state.
     */
    public final void refreshVoiceDisplay() {
        if ((groupHelper != null) && (currentVoice != null) && (listView != null)) {
            groupHelper.stop();
            VoiceItemUpdater.refresh(listView, currentVoice);

            if (currentVoice.isPlaying) {
                onVoicePlaying();
            } else {
                onVoiceStopped();
            }
        }
    }

    /**
     * Marks the red lock messages as read and sends the read receipts.
     */
    public final void clearRedLockMessages() {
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

    public final ChatGroupMessage createPendingTextMessage() {
        ChatMessageBuilder builder = new ChatMessageBuilder(chatType, targetNumber, chatGroupId, draftText, sessionType, this);
        this.chatSession = new ShareItem();
        chatSession.init();

        ChatGroupMessage msg = builder.build(chatSession.itemId,
                18, "", "", 0, lockLevel, "" + kexinTargetId, 0L);

        onMessageSent(msg);

        this.chatAdapter.progressMap.put(msg.id, 0);

        return msg;
    }

    public final void resetInputState() {
        if (groupHelper != null) groupHelper.stop();
        onVoicePlaying();
        if ((listView != null) && (currentVoice != null)) {
            VoiceItemUpdater.refresh(listView, currentVoice);
        }
        currentVoice = new VoicePlayState();
    }

    public final void showRefillPage() {
        if (ActivityChecks.isBlocked(this)) {
            return;
        }

        if (phoneBean != null) {
            ActivityChecks.openRefill(this, phoneBean);

            Analytics.track("message", "chat_phone_refill");
            EventTracker.logEvent(this, "private_number_refill", "私密号码—聊天顶部界面续费", null, 0L);
        }
    }

    public final void initFriendInfo() {
        if (chatType == 0) {
            friendId = Long.parseLong(targetNumber);
            friend = coreSession.getFriends().getFriend(friendId);
            if (friend != null) {
                friend.unReadMsg = 0;
            } else {
                LogUtil.info(logTag, "friend null . id = " + friendId);
            }
        }
    }

    public final void initServiceIntent() {
        pendingIntent = new Intent(ChatListViewActivity.this, CMCoreService.class);

        Uri data;
        if (9 == chatType) { // only the last 7 digits of the number are used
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

    public final void refreshGroupHelper() {
        if (chatTarget != null && !"".equals(chatTarget)) {
            if (groupManager != null) {
                groupManager.setMessages(messageList);
                groupManager.refresh();
            }
        }
    }

    public final void initGroupHelper() {
        if (chatTarget != null && !"".equals(chatTarget)) {
            groupManager = new ChatGroupManager(chatTarget, cachedTimeMillis, this, chatAdapter, listView, messageList, chatGroupId);
            groupManager.refresh();
        }
    }

    public final void initChatBottomBar() {
        ButtonStyler.apply(actionButton, true, inputEdit, chatType, this);
        if (9 != chatType && 10 != chatType &&
                !"fromPhoneActivity".equals(launchSource)) {
            clearCachedState();
        }
    }

    public final void sendShareContent() {
        if (!NetworkChecker.isConnected(this)) {
            LogUtil.info("ChatListViewActivity", "press send msg button, abort with network failure!");
            return;
        }

        String shareText = getIntent().getStringExtra("shareContent");
        createMessage(shareText, 0, shareText, "", 0, lockLevel, "" + kexinTargetId);
    }

    public final void startBackgroundTask() {
        Thread thread = new Thread(new ChatBackgroundTask(this));
        thread.start();
    }

    public final void sendVoiceFromIntent() {
        Bundle data = getIntent().getExtras();
        String path = data.getString("path");
        long durationMs = data.getLong("fileTimeDuration");
        if (!StringUtils.isEmpty(path) && 0L != durationMs) {
            sendVoiceFile(path, durationMs);
        }
    }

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

    public final void sendPathMessageFromIntent() {
        Bundle bundle = getIntent().getExtras();
        String path = bundle.getString("path");
        int duration = bundle.getInt("timeDuration");
        sendNewChatMessage(path, duration, 4, "");
    }

    public final void updateNoSupportLayout() {
        if (10 == chatType && !isEncrypted) {
            String cc = phoneBean != null ? ("" + phoneBean.countryCode) : PrivateMsgUtil.getCountryCode("" + chatId);
            boolean isSupportedNumber = PrivateMsgUtil.isSupportedNumber(targetNumber) ||
                    PrivateMsgUtil.isSupportedInCountry(targetNumber, Short.valueOf(cc).shortValue());
            if (!isSupportedNumber) {
                bottomLayout3.setVisibility(View.GONE);
                internationalNoSupportLayout.setVisibility(View.VISIBLE);
                InputPanelUtil.setEnabled(rightMenuLayout, actionButton3, false);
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

    public final void bindTouchListener() {
        chatTalkLayout.setOnTouchListener(new ChatTouchListener(this));
    }

    public final void notifyCurrentMessage() {
        if (currentMessage != null) {
            ChatMessageDao.refreshMessage(currentMessage.id, this);
        }
    }
}
