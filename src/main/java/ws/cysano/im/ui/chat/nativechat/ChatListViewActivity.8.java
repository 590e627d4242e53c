package ws.cysano.im.ui.chat.nativechat;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.GestureDetector;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.File;
import java.util.HashSet;
import app.telvivex.db.MessageSender;
import app.core.main.listener.StatusListener;
import app.core.main.model.CoreState;
import app.core.main.model.account.AccountInfo;
import app.core.main.model.message.MessageList;
import app.core.main.model.message.burn.ReadMessageTracker;
import app.core.main.model.message.loader.MessageLoader;
import app.core.main.model.message.secrecy.SecrecyPathResolver;
import app.core.main.ui.chat.adapter.ChatAdapter;
import app.core.main.ui.chat.adapter.MessageViewHolder;
import app.core.main.ui.chat.call.CallDurationTimer;
import app.core.main.ui.chat.call.MessageListListener;
import app.core.main.ui.chat.download.FileDownloader;
import app.core.main.ui.chat.file.FileMessageChecker;
import app.core.main.ui.chat.helper.AdapterHelper;
import app.chat.messages.ChatHandler;
import app.core.main.ui.chat.helper.ChatPanelHelper;
import app.core.main.ui.chat.helper.MessageSenderHelper;
import app.core.main.ui.chat.option.ChatOptionsDialog;
import app.core.main.ui.chat.plugin.StickerFeature;
import app.core.main.ui.chat.session.ChatSession;
import app.core.main.ui.chat.util.ChatLayoutConfig;
import app.core.main.ui.chat.util.ConnectionChecker;
import app.core.main.ui.chat.util.TimeFormatter;
import app.core.main.ui.chat.view.ChatViewUtil;
import app.core.main.ui.chat.view.list.BurnViewRefresher;
import app.core.main.ui.chat.view.list.LastItemChecker;
import app.core.main.ui.chat.voice.ChatState;
import app.core.main.ui.chat.voice.VoicePlayState;
import app.core.main.ui.chat.voice.VoiceViewUpdater;
import app.core.main.ui.doc.PrivateDocReader;
import app.core.main.util.CallbackHandler;
import app.core.main.util.ClickGuard;
import app.core.main.util.StateChecker;
import app.core.main.util.TextUtil;

import ws.cysano.cmn.R;
import ws.cysano.im.JucoreAdp.CbImplement.MyClientInstCallback;
import ws.cysano.im.JucoreAdp.Jucore;
import ws.cysano.im.JucoreAdp.Session.ISessionInstance;
import ws.cysano.im.JucoreAdp.Types.DataStructs.Callplan;
import ws.cysano.im.JucoreAdp.WalkieTalkie.IWalkieTalkieInstance;
import ws.cysano.im.model.messages.ChatGroup;
import ws.cysano.im.model.messages.ChatGroupMessage;
import ws.cysano.im.model.private_doc.PrivateDocData;
import ws.cysano.im.ui.chat.view.ChatEditText;
import ws.cysano.im.ui.chat.view.listview.XListView;
import ws.cysano.im.ui.others.advancedversion.AdvancedVerSetActivity;
import ws.cysano.im.ui.view.BaseActivity;
import ws.cysano.im.ui.view.ClickRightMenuRelativelayout;

public class ChatListViewActivity extends BaseActivity implements View.OnClickListener,
        View.OnTouchListener, AdapterView.OnItemClickListener, GestureDetector.OnGestureListener,
        XListView.IXListViewListener, StatusListener {
    public static ChatSession currentChat;
    public static final Integer TAG_DEFAULT;
    public static final Integer TAG_KEYBOARD;
    public static final Integer DEFAULT_INTEGER;
    public static HashSet<Long> pendingIds2;
    public static final Integer DEFAULT_TYPE;
    public int chatType;
    public XListView listView;
    public long groupOwnerId;
    public ChatAdapter chatAdapter;
    public long lastMessageId;
    public long progressKey;
    public String chatAccount;
    public String accountName;
    public ServiceConnection cmServiceConnection;
    public Intent pendingIntent;
    public TextView presenceTextPrimary;
    public TextView presenceTextSecondary;
    public TextView titleView;
    public TextView subtitleView;
    public MyClientInstCallback clientCallback;
    public String chatTarget;
    public Jucore jucore;
    public String chatName2;
    public RelativeLayout bottomLayout;
    public MessageList messageList;
    public long chatId;
    public ClickRightMenuRelativelayout rightMenuLayout;
    public Callplan callPlan;
    public Button actionButton3;
    public RelativeLayout headerLayout;
    public RelativeLayout bottomSheetLayout;
    public LinearLayout inputContainer;
    public RelativeLayout cancelLayout;
    public String[] menuItems;
    public LinearLayout bottomLayout3;
    public AccountInfo accountInfo;
    public RelativeLayout bottomLayout2;
    public ImageView cameraIcon;
    public ChatPanelHelper panelHelper;
    public ImageView emojiImage;
    public AlertDialog dialog;
    public MessageListListener chatListener;
    public String cachedAddress;
    public String draftText;
    public int sessionType;
    public long chatId2;
    public CallDurationTimer callStateManager;
    public CoreState coreSession;
    public boolean isLoading;
    public int lockTime;
    public IWalkieTalkieInstance walkieTalkie;
    public String documentShareType;
    public ISessionInstance sessionInstance;
    public int lockLevel;
    public RelativeLayout bottomLayout5;
    public Intent intent;
    public RelativeLayout bottomLayout4;
    public RelativeLayout inputLayout2;
    public String targetNumber;
    public ChatEditText inputEdit;
    public long chatGroupId2;
    public RelativeLayout topBarLayout;
    public int pageSize = 10;
    public int unreadCount = 10;
    public PopupWindow popupWindow = null;
    public MessageLoader messageLoader = null;
    public AdapterHelper adapterHelper = null;
    public CallbackHandler callbackHandler = null;
    public MessageSenderHelper messageSender2 = new MessageSenderHelper();
    public VoicePlayState currentVoice = new VoicePlayState();
    public ChatState chatState = new ChatState();
    public boolean canSend = true;
    /**
     * An empty string means no search time point; switchTopLayout checks this with isEmpty.
     */
    public String searchTimePoint = "";
    public Handler uiHandler = new ChatHandler(this);
    public View selectedView = null;

    public final void sendInputMessage() {
        if (ClickGuard.isFastClick(1000L)) //防止立即多次点击
            return;
        if (!ConnectionChecker.check(this)) {
            return;
        }
        closeSlideMenuIfOpen();

        if (!StateChecker.checkReady(this, true)) {
            return;
        }
        ChatGroupMessage message = buildInputMessage();
        // The group is built with id 0, and the owner id is passed as a decimal string.
        ChatGroup group = new ChatGroup(0, chatType, targetNumber, "" + groupOwnerId, sessionType);

        // Drawables are cleared and recording is stopped before the send, so neither carries over
        // into the next input.
        clearInputDrawables();
        stopRecording();

        // Each send starts a fresh ChatState keyed by the new message id, replacing the previous
        // one.
        chatState = new ChatState(message.id);

        inputLayout2.setTag(TAG_KEYBOARD);
        sendMessage(group, message);
    }



    /**
     * This does nothing while the core session is online; it never writes "online".
     */
    public void showOfflineStatus() {
        if (!coreSession.isOnline) {
            if (ChatLayoutConfig.layoutStyle == 1) {
                presenceTextPrimary.setText(R.string.conn_offline);
            } else {
                presenceTextSecondary.setText(R.string.conn_offline);
            }
        }
    }

    public final void initChat() {
        bindHeadViews();

        initGestureAndScale();

        // Session and walkie-talkie instances are fetched only when not already set, so values
        // assigned before initChat are kept.
        if (sessionInstance == null) {
            sessionInstance = Jucore.getInstance().getSessionInstance();
        }

        if (walkieTalkie == null) {
            walkieTalkie = Jucore.getInstance().getWalkieTalkie();
        }

        initSessionListeners();

        // Without a target message the latest 10 rows are loaded, which matches the initial
        // pageSize and unreadCount of 10. Otherwise loading starts from the target message.
        if (chatTarget == null || "".equals(chatTarget)) {
            loadMessages(10, true);
        } else {
            loadTargetMessages();
        }
        loadChatHistory();
        loadGroupAndTitle();
        initContactManager();
        handleShareBundle(getIntent().getExtras());
        setupInputArea();
        setupTitleArea();
        setupListArea();
        setupViewsByGroupType();
        // Setting up views for the group type can finish the activity. In that case the panel,
        // menu and send setup are skipped.
        if (isFinishing()) {
            return;
        }
        setupExtraPanels();
        setupMenus();
        prepareSendMessage();
        checkCircleState();
        refreshTitle2();
    }

    /**
     * This stops the call timer and re-enables the right menu that handlePhoneExtras disabled.
     */
    public void resetCallStatus() {
        if (callStateManager != null) {
            callStateManager.stop();
        }
        ChatViewUtil.setRightMenuEnabled(rightMenuLayout, actionButton3, true);
        clearCachedState();
        refreshTitle2();
    }

    public void enableRightMenu() {
        ChatViewUtil.setRightMenuEnabled(rightMenuLayout, actionButton3, true);
    }

    /**
     * The callback is registered with the UI handler before it is handed to Jucore.
     */
    public final void registerClientCallback() {
        clientCallback = new MyClientInstCallback(this);
        clientCallback.registHandler(uiHandler);
        jucore = Jucore.getInstance();
        jucore.registInstCallback(clientCallback);
    }

    /**
     * draftText holds the "fromPhoneActivity" extra. Both the phone and virtual-number origins
     * disable the right menu.
     */
    public void handlePhoneExtras() {
        Bundle bundle4 = getIntent().getExtras();
        draftText = bundle4.getString("fromPhoneActivity");
        if ("fromPhoneActivity".equals(draftText)) {
            chatId2 = getIntent().getLongExtra("loop", -1);
            ChatViewUtil.setRightMenuEnabled(rightMenuLayout, actionButton3, false);
            ChatViewUtil.setPhoneMode(this, true);

            clearInputDrawables();

            // A loop id of -1 is the default when the extra is missing, and it shows a fixed
            // status text. Any other id starts a CallDurationTimer on the text view that the
            // current layout style uses.
            if (-1 == chatId2) {
                if (ChatLayoutConfig.layoutStyle == 1) {
                    presenceTextPrimary.setText(R.string.chat_phone_status);
                } else {
                    presenceTextSecondary.setText(R.string.chat_phone_status);
                }
            } else {
                if (ChatLayoutConfig.layoutStyle == 1) {
                    presenceTextPrimary.setText("");
                    callStateManager = new CallDurationTimer(presenceTextPrimary, chatId2,
                            this);
                    callStateManager.start();
                } else {
                    presenceTextSecondary.setText("");
                    callStateManager = new CallDurationTimer(presenceTextSecondary, chatId2,
                            this);
                    callStateManager.start();
                }
            }

        } else if ("fromVirtualNumberActivity".equals(draftText)) {
            ChatViewUtil.setRightMenuEnabled(rightMenuLayout, actionButton3, false);
        }
    }

    /**
     * A missing or blank manifestPath sends nothing. The "path" extra is passed through as the
     * document path.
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

    public final void sendFileFromIntent()
    {
        Bundle bundle = getIntent().getExtras();
        String path = bundle.getString("path");
        String title = bundle.getString("title");
        sendFile(path, title);
    }

    /**
     * Only incoming messages (isSelf 0) with lock level 2 and type 0, 17 or 2 are handled. Burn
     * views are refreshed, a loader is attached only if one already exists, and the message is
     * then recorded in ReadMessageTracker.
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
     * Only status 2 shows "online". Every other status clears the text.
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
     * canSend is only ever cleared here, and only when lockSecond is at most 0, a call plan exists
     * and it has no balance. This method never sets it back to true.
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
     * Only file messages with lock level 0 count here. unreadCount drops by the number of stored
     * rows sharing the same fileObjectId. Because unreadCount is also the row count passed to
     * loadMessages, a value of 12 with 3 matching rows becomes 9, and the next reload fetches 9
     * rows.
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
     * The reload reuses unreadCount as the row count. The listener is notified only when one is
     * set.
     */
    public final void refreshAfterSend(ChatGroupMessage chatMsg) {
        loadMessages(unreadCount, false);
        if (null != chatListener) {
            chatListener.onListChanged(messageList);
        }
        if (uiHandler != null) {
            uiHandler.sendEmptyMessage(23);
        }
        removeTypingTip();
    }

    /**
     * The last message is captured before the list changes, so LastItemChecker tests whether the
     * previous end of the list was visible. The returned flag is that result, and the scroll
     * message 23 is posted only when it is true.
     */
    public final boolean appendMessage(ChatGroupMessage message) {
        ChatGroupMessage lastChatMsg = null;
        if (messageList != null && messageList.size() > 0) {
            // Any failure while reading the last item leaves lastChatMsg null instead of aborting
            // the append.
            try {
                lastChatMsg = messageList.get(messageList.size() - 1);
            } catch (Exception e) {
                lastChatMsg = null;
            }
        }

        // Chat types 2 and 3 append in memory and skip the reload, unless messageList is still
        // null. All other types always reload unreadCount rows.
        if (chatType == 3
                || chatType == 2) {
            if (messageList != null) {
                messageList.add(message);
                refreshMessageList();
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
     * The increment must come before refreshAfterSend, because the reload uses unreadCount as its
     * row count. For example, 10 becomes 11, so the new message fits in the reloaded window.
     */
    public void onMessageSent(ChatGroupMessage chatMsg) {
        unreadCount++;

        // 更新聊天记录并显示
        refreshAfterSend(chatMsg);

        // Only type 0 messages clear the input box; other types leave the typed text in place.
        if (chatMsg.messageType == 0) {
            inputEdit.setText("");
        }
        processSentMessage(chatMsg, lockLevel);
        notifyMessageSent(chatMsg);
    }

    /**
     * Only type 104 messages flagged -2 move to -1, both in memory and in the store. Any other
     * flag is left alone, so repeated calls change nothing.
     */
    public final void markPendingRead(ChatGroupMessage message) {
        if (104 == message.messageType && -2 == message.isReadedFlag) {
            message.isReadedFlag = -1;
            MessageSender.updateReadFlag(this, message.jucoreMsgId, -1, message);
        }
    }

    /**
     * Binding happens only when both the intent and the connection are set. BIND_AUTO_CREATE
     * starts the service if it is not running.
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
     * When the sticker feature is off, the settings screen opens at page 6 restricted to stickers,
     * instead of the download view.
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
        new ChatOptionsDialog().show(this, chatType, chatGroupId2, groupOwnerId);
    }

    public void hideMessageIndicators() {
        int first = listView.getFirstVisiblePosition();
        int last = listView.getLastVisiblePosition();
        // getChildAt takes an index among the visible children, not an adapter position, so i runs
        // from 0 to last - first inclusive. Rows without a MessageViewHolder tag are skipped.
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
                // The shared playback state is reset before the row is redrawn, so the row is
                // drawn from the stopped state.
                if (message.id == currentVoice.messageId) {
                    currentVoice.reset();
                    VoiceViewUpdater.resetPlayView(viewHolder, currentVoice, message, this);
                }
            }
        }
    }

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
                // Both the play view and the progress view are redrawn from currentVoice after it
                // has been reset.
                if (message.id == currentVoice.messageId) {
                    currentVoice.reset();
                    VoiceViewUpdater.updatePlayView(viewHolder, currentVoice, message, this);
                    VoiceViewUpdater.updateProgressView(viewHolder, currentVoice, message, this);
                }
            }
        }
    }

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
                        // A requestSaveFlag of 0 or 10 uses the incoming-voice views. Any other
                        // flag uses the saved-voice views, which have no icon to toggle.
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
                            if (104 == message.messageType) {
                                // For incoming type 104 the duration is multiplied by 1000 before
                                // formatting, and no other branch does this. The cast applies to
                                // fileTimeDuration before the multiplication, so a stored 5 is
                                // passed as 5000.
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

    /**
     * These static methods forward to instance members so other classes can reach them through an
     * activity reference.
     */
    public static boolean callAppendMessage(ChatListViewActivity activity, ChatGroupMessage message) {
        return activity.appendMessage(message);
    }

    /**
     * Returns the value it stored, not the previous page size.
     */
    public static int setPageSize(ChatListViewActivity activity, int pageSize) {
        activity.pageSize = pageSize;
        return pageSize;
    }

    public static int callConvertPosition(ChatListViewActivity activity, int i) {
        return activity.convertPosition(i);
    }

    public static void callProcessMessage(ChatListViewActivity activity, ChatGroupMessage message) {
        activity.processMessage(message);
    }

    /**
     * Nothing happens when the resolver returns an empty path. Otherwise a local type 103 message
     * with lock level 3 is created first, so its jucoreMsgId can tie the download to it.
     */
    public final void requestSecrecyFile(String imagePath, String fileName) {
        String downloadPath = SecrecyPathResolver.resolve(fileName);
        if (!TextUtil.isEmpty(downloadPath)) {
            ChatGroupMessage chatMsg = createMessage(imagePath, 103, fileName, "", 0, 3, "0");
            FileDownloader.download(chatAccount, downloadPath, chatMsg.jucoreMsgId, "" + chatId, 0, "", this);
        }
    }

    /**
     * The caller's type travels in arg1 of a what=39 message.
     */
    public void postStatus(int type)
    {
        Message msg = uiHandler.obtainMessage();
        msg.arg1 = type;
        msg.what = 39;
        uiHandler.sendMessage(msg);
    }

    /**
     * Mode 1 hides bottomLayout and pins bottomSheetLayout to the parent top. Any other mode
     * places it below chat_top_layout.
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
            // In layout style 2 with bottomLayout5 showing, the method returns early and skips the
            // message 23 post as well.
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
        // Message 23 is posted only when there is no target message and no search time point.
        if (TextUtil.isEmpty(chatTarget) && TextUtil.isEmpty(searchTimePoint)) {
            uiHandler.sendEmptyMessage(23);
        }
    }

    /**
     * This posts message 42 and closes any dialog that is still showing.
     */
    @Override
    public void onStatusChanged() {
        uiHandler.sendEmptyMessage(42);
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public static void callHandleUiMessage(ChatListViewActivity activity, Message message, boolean z1) {
        activity.handleUiMessage(message, z1);
    }

    public static void callHandleMessageUpdate(ChatListViewActivity activity, ChatGroupMessage message) {
        activity.handleMessageUpdate(message);
    }

    public static void callNotifyMessageSent(ChatListViewActivity activity, ChatGroupMessage message) {
        activity.notifyMessageSent(message);
    }

    public static void callUpdateToolbar(ChatListViewActivity activity, int i) {
        activity.updateToolbar(i);
    }

    /**
     * Same as subtractFileMessages, but it also requires requestSaveFlag 0 and subtracts only the
     * unsaved rows for that fileObjectId.
     */
    public final void subtractUnsavedFileMessages(ChatGroupMessage chatMsg) {
        if (FileMessageChecker.isFileMessage(chatMsg) && chatMsg.lockLevel == 0 && chatMsg.requestSaveFlag == 0) {
            int ret = MessageSender.countUnsavedByFileId(chatMsg.fileObjectId);
            unreadCount -= ret;
        }
    }

    public static void callUpdateInputMode(ChatListViewActivity activity, int i) {
        activity.updateInputMode(i);
    }

    /**
     * A manifest that cannot be read sends nothing. The description is the title, a space, then
     * the formatted size. It is written to the stored row's data6 field and copied into the
     * matching in-memory message, so the list shows it without a reload.
     */
    public final void sendPrivateDocument(String manifestPath, String path) {
        PrivateDocData data = PrivateDocReader.read(new File(manifestPath));
        if (data == null) {
            return;
        }
        String description = data.title + " " + PrivateDocReader.formatSize(data.fileSize);
        ChatGroupMessage message = createMessage(manifestPath, 61, path, "", 0, lockLevel, "" + lockTime);
        MessageSender.updateField(this, message.id, description, "data6");
        messageSender2.sendDocumentMessage(message, (int) accountInfo.accountId, chatGroupId2, groupOwnerId, chatType, sessionType);
        // The progress entry for progressKey starts at 0 before the list is redrawn.
        chatAdapter.progressMap.put(progressKey, 0);
        for (ChatGroupMessage message1 : messageList) {
            if (message.id == message1.id) {
                message1.fileDescribeInfo = description;
                break;
            }
        }
        ChatAdapter adapter = chatAdapter;
        if (adapter != null) {
            adapter.setMessages(messageList);
            chatAdapter.notifyDataSetChanged();
        }
        uiHandler.sendEmptyMessage(23);
    }

    /**
     * Type 60 file message. Progress for progressKey is set to 0 once the send has been started.
     */
    public final void sendFile(String path, String title) {
        ChatGroupMessage message = createMessage(path, 60, title, "", 0, lockLevel, "" + lockTime);
        messageSender2.sendFileMessage(path, (int) accountInfo.accountId, chatGroupId2, lockLevel, chatType, 60, progressKey, groupOwnerId, message.jucoreMsgId, sessionType, lockTime);
        chatAdapter.progressMap.put(progressKey, 0);
        uiHandler.sendEmptyMessage(23);
    }
}
