package ws.cysano.im.ui.chat.nativechat;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.view.GestureDetector;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import java.util.concurrent.ConcurrentHashMap;

import app.analytics.Analytics;
import app.chat.adapter.ChatListAdapter;
import app.chat.group.GroupIdHelper;
import app.chat.manager.CallStateManager;
import app.chat.manager.ContactManager;
import app.chat.messages.ChatHandler;
import app.chat.messages.PremiumCancelListener;
import app.chat.messages.PremiumUpgradeListener;
import app.chat.messages.SecureDeleteConfirmListener;
import app.chat.messages.StickerUpgradeListener;
import app.chat.number.NumberInfoHelper;
import app.chat.number.task.ContactNameThread;
import app.chat.share.ShareItem;
import app.chat.text.ChatMode;
import app.chat.text.ChatTitleHelper;
import app.chat.text.EmojiTextHelper;
import app.chat.text.SearchHelper;
import app.chat.tools.ButtonStyler;
import app.chat.tools.block.BlockController;
import app.chat.voice.VoicePlayHelper;
import app.chat.voice.VoicePlayState;
import app.core.CoreSession;
import app.core.contact.FriendContact;
import app.core.contact.FriendList;
import app.core.message.ChatMessageList;
import app.core.message.delete.SecureDeleteState;
import app.core.message.loader.MessageLoader;
import app.core.phone.CountryCodeChecker;
import app.core.session.SessionManager;
import app.core.user.UserInfo;
import app.listener.ChatListListener;
import app.telvivex.db.ChatDao;
import app.telvivex.db.TelviVexTable;
import app.telvivex.db.ShareHelper;
import app.ui.dialog.AlertDialogBuilder;
import app.util.DateUtil;
import app.util.Logger;
import app.util.StringUtils;
import ws.cysano.im.JucoreAdp.ClientInst.IClientInstanceBase;
import ws.cysano.im.JucoreAdp.Jucore;
import ws.cysano.im.JucoreAdp.Types.DataStructs.Callplan;
import ws.cysano.im.JucoreAdp.WalkieTalkie.IWalkieTalkieInstance;
import ws.cysano.im.model.messages.ChatGroup;
import ws.cysano.im.model.messages.ChatGroupMessage;
import ws.cysano.im.telvivex.bean.PhoneBean;
import ws.cysano.im.ui.KexinApp;
import ws.cysano.im.ui.chat.sticker.StickerRelativeLayout;
import ws.cysano.im.ui.chat.view.ChatEditText;
import ws.cysano.im.ui.chat.view.listview.XListView;
import ws.cysano.im.ui.view.BaseActivity;
import ws.cysano.im.ui.view.ChatBottomBtnRelativelayout;

/**
 * chat activity
 */
public class ChatListViewActivity extends BaseActivity
        implements View.OnClickListener, View.OnTouchListener, AdapterView.OnItemClickListener,
        GestureDetector.OnGestureListener, XListView.IXListViewListener, ChatListListener {
    /**
     * Log Tag
     */
    public static final String logTag;

    public static ShareItem currentChat;

    public static final Integer DEFAULT_TYPE;

    public Intent intent;

    public boolean fromSource;
    public int chatGroupId;
    public String targetNumber;
    public int chatType;
    public ChatGroup chatGroup;
    public int lockLevel;
    public int kexinTargetId;
    public long groupOwnerId;
    public String chatName = "";
    public String inviteText;

    public long chatGroupId2;
    public long chatId;
    public String contactVirtualNumberName;
    public String searchTimePoint = "";

    public String cachedAddress;
    public String cachedGroupName;
    public String cachedInfo;
    public String cachedNumber;

    public RelativeLayout headerLayout;
    public TextView titleView;
    public TextView statusView;
    public TextView subtitleText;
    public ImageView arrowImage;
    public ImageView lockImage;
    public TextView footerTextView;
    public TextView hintText2;

    public ShareItem chatSession;

    public XListView listView;
    public RelativeLayout listFooterLayout;
    public ChatListAdapter chatAdapter;
    public ChatMessageList messageList;

    public RelativeLayout inputBarLayout;
    public ChatEditText inputEdit;
    public Button actionButton;
    public ImageView emojiImage;
    public StickerRelativeLayout stickerLayout;
    public RelativeLayout bottomLayout2;
    public RelativeLayout bottomPanelLayout;
    public ChatBottomBtnRelativelayout bottomBarRight;
    public RelativeLayout footerLayout;
    public RelativeLayout toolbarLayout;
    public RelativeLayout emojiLayout;
    public RelativeLayout fileLayout;
    public RelativeLayout cameraLayout;
    public RelativeLayout contactLayout;
    public RelativeLayout recordLayout;

    public ImageView circleInfoIcon;
    public TextView circleInfoText;

    public RelativeLayout editBar;
    public RelativeLayout chatTalkLayout;
    public ImageView chatTalkVolumeImage;

    public RelativeLayout balanceWarningLayout;
    public long chatOwnerId;
    public TextView balanceText;
    public Callplan callPlan;
    public PhoneBean phoneBean;
    public LinearLayout inputLayout;
    public Button closeButton;

    public LinearLayout.LayoutParams inputLayoutParams;
    public int listHeaderHeight;

    public CoreSession coreSession;
    public IWalkieTalkieInstance walkieTalkie;

    public long lastMessageId;
    public MessageLoader messageLoader = null;
    public ConcurrentHashMap<Long, ChatGroupMessage> messageMap;
    public PopupWindow attachPopup = null;
    public PopupWindow popupWindow = null;

    public boolean autoScroll = true;

    public boolean isAllSelectable = true;
    public VoicePlayState currentVoice = new VoicePlayState();

    public IClientInstanceBase clientInstance;
    public ContactManager contactManager;
    public ContactNameThread contactTask;
    public SearchHelper groupPresenter = new SearchHelper(this);
    public boolean canSend = true;

    public CallStateManager callStateManager;

    public FriendList chatOwnerPicker;
    public UserInfo accountInfo;

    public BlockController blockController = new BlockController(this);

    public KexinApp app;
    public int sessionType;
    public String chatAccount;
    public Long cachedTimeMillis;
    public String chatTarget;
    public boolean isEncrypted;

    public Handler uiHandler = new ChatHandler(this);

    public boolean isKeyboardShown = true;
    public boolean isEditing = false;

    /**
     * Refreshes the visible title from chatName; call it again whenever chatName changes.
     */
    public final void refreshTitle3() {
        ChatListAdapter adapter = chatAdapter;
        // In select mode the lock layout is hidden before the title is rewritten.
        if (adapter != null && adapter.isSelectMode()) {
            updateLockLayout(false);
        }

        // ChatMode.current decides which view holds the name: 1 uses titleView, anything else uses
        // statusView.
        if (ChatMode.current == 1) {
            titleView.setText(chatName);
        } else {
            statusView.setText(chatName);
        }

        // Only types 9 and 10 also pass the name to the adapter.
        if (9 == chatType || 10 == chatType) {
            if (chatAdapter != null) {
                chatAdapter.setChatName(chatName);
            }
        }
    }


    // Shifts the input bar left by listHeaderHeight, or back to its place.
    public final void toggleSlideMenu() {
        // isEditing flips only when both the params and the layout exist; otherwise the call does
        // nothing.
        if (isEditing) {
            if (inputLayoutParams != null && inputLayout != null) {
                isEditing = false;
                inputLayoutParams.leftMargin = 0;
                inputLayout.setLayoutParams(inputLayoutParams);
            }
        } else {
            if (inputLayoutParams != null && inputLayout != null) {
                isEditing = true;
                inputLayoutParams.leftMargin = -listHeaderHeight;
                inputLayout.setLayoutParams(inputLayoutParams);
            }
        }
    }

    public final void refreshVirtualNumberStatus() {
        // Runs only for a type 10 chat that is currently blocked from sending (canSend false), so
        // it can re-enable sending.
        if (10 == chatType && callPlan != null && phoneBean != null && !canSend) {

            // The lookup result replaces phoneBean even when it is null, and the early return then
            // leaves canSend false.
            phoneBean = TelviVexTable.findPhoneBean(String.valueOf(CoreSession.getInstance().getAuthorityId()), chatId + "");
            if (phoneBean == null) return;

            callPlan = TelviVexTable.queryCallplan(String.valueOf(CoreSession.getInstance().getAuthorityId()), phoneBean.phoneNumber);
            if (callPlan == null) return;

            int totalTexts = callPlan.maxTotalTexts;
            int textsIn = callPlan.usedTextsIn;
            int textsOut = callPlan.usedTextsOut;
            DateUtil.format((long) phoneBean.expireTime);

            // Only this availability check changes canSend; the counters above do not feed into
            // it.
            canSend = TelviVexTable.hasAvailablePlan(String.valueOf(CoreSession.getInstance().getAuthorityId()), String.valueOf(chatId), "query_text");
            Logger.info(logTag, "setVirtualNumberSendStatusIsValidFromBroadCast" + " isMyVirtualPhoneNumberValid = " + canSend);
        }
    }

    public final void closeSlideMenuIfOpen() {
        if (isEditing) {
            toggleSlideMenu();
        }
    }

    public final void handleBackPressed() {
        // While a secure delete is active, back asks for confirmation instead of leaving.
        if (SecureDeleteState.isActive()) {
            AlertDialogBuilder mDialog = new AlertDialogBuilder(this);
            mDialog.setTitle(ws.cysano.cmn.R.string.warning);
            mDialog.setMessage(getString(ws.cysano.cmn.R.string.Key_6668_2_sec_delete));
            mDialog.setLeftButton(ws.cysano.cmn.R.string.ok, new SecureDeleteConfirmListener(this));
            mDialog.setRightButton(ws.cysano.cmn.R.string.cancel, null);
            mDialog.show();
        } else {
            // -1 is Activity.RESULT_OK.
            this.setResult(-1);
            this.finish();
            Analytics.track("message", "chat_back_click");
        }
    }

    public final void loadChatGroup() {
        // Type 10 lookups also key on chatId, the user's own number, so the same target under
        // another own number gives a different group.
        if (10 == chatType) {
            chatGroup = ChatDao.findChatGroup(this, Long.parseLong(targetNumber), chatId, chatType, sessionType);
        } else {
            chatGroup = ChatDao.findChatGroup(this, Long.parseLong(targetNumber), chatType, sessionType);
        }
    }

    public final void showUpgradeDialog() {
        AlertDialogBuilder mDialog = new AlertDialogBuilder(this);
        mDialog.setTitle(ws.cysano.cmn.R.string.premium_feature);
        mDialog.setMessageRes(ws.cysano.cmn.R.string.notifications_set_hint);
        // Not cancelable, so the dialog closes only through Upgrade or Cancel.
        mDialog.setCancelable(false);
        mDialog.setRightButton(ws.cysano.cmn.R.string.upgrade, new PremiumUpgradeListener(this));
        mDialog.setLeftButton(ws.cysano.cmn.R.string.cancel, new PremiumCancelListener(this));
        mDialog.show();
    }

    public void initPushSettings() {
        currentVoice.mode = VoicePlayHelper.getMode(this);
        VoicePlayHelper.apply(currentVoice, this);
    }

    /**
     * Order matters: session fields come first because initChatGroup uses sessionType and
     * chatOwnerId. Each early finish() returns before any view is touched.
     */
    public final void initFromIntent() {
        app = (KexinApp) getApplication();
        coreSession = CoreSession.getInstance(this);
        messageLoader = new MessageLoader(uiHandler);
        clientInstance = Jucore.getInstance().getClientInstance();
        sessionType = coreSession.getAuthorityId();
        accountInfo = coreSession.getUserInfo();
        chatOwnerId = accountInfo.userId;
        chatOwnerPicker = coreSession.getFriendList();

        Bundle extras = getIntent().getExtras();
        // With no extras there is nothing to open, so the activity closes.
        if (extras == null) {
            finish();
            return;
        }

        fromSource = extras.getBoolean("from");
        inviteText = extras.getString("inviteString");
        chatType = extras.getInt("groupType");
        targetNumber = extras.getString("groupId");
        // groupId must be numeric; later code calls Long.parseLong on it again, so bad input is
        // rejected here.
        try {
            chatGroupId2 = Long.parseLong(targetNumber);
        } catch (NumberFormatException ex) {
            finish();
            return;
        }

        chatGroupId = extras.getInt("chatGroupId");
        groupOwnerId = extras.getLong("groupOwnerId");
        lockLevel = extras.getInt("lastLockLevel");
        // kexinTargetId is filled from the "lastLockTime" extra, and initChatGroup may overwrite
        // it with chatGroup.lastLockTime.
        kexinTargetId = extras.getInt("lastLockTime");
        chatTarget = extras.getString("searchContent");
        cachedTimeMillis = extras.getLong("searchCgmId");
        chatId = extras.getLong("myVirtualNumber");
        contactVirtualNumberName = extras.getString("contactVirtualNumberName");
        searchTimePoint = extras.getString("searchTimePoint");
        // An intent flag that is already true is kept; loadMcNumberFlag only derives the flag when
        // it is false.
        isEncrypted = extras.getBoolean("mcNumber");

        initChatGroup();
        loadMcNumberFlag();

        // initChatGroup can call finish() (type 9 with no matching contact), so setup stops here.
        if (this.isFinishing()) {
            return;
        }

        hideUnreadTip();
        refreshSmsMode();
        handlePhoneLoop();
        initPresence();
        showTransferDialog();

        refreshLockIcon();
        initArrow();
        // Checked again because the steps above may also finish the activity.
        if (this.isFinishing()) {
            return;
        }

        formatPhoneNumber(targetNumber);
        // A type 10 chat cannot continue without a resolved chatAccount; the other types go on
        // without it.
        if (chatAccount == null) {
            if (10 == chatType) {
                finish();
                return;
            }
        }
        ButtonStyler.apply(actionButton, true, inputEdit, chatType, this);
    }

    public final boolean checkCallplanBalance() {
        // No number, no plan, or an unlimited plan means there is no text limit to warn about.
        if (phoneBean == null || callPlan == null || isUnlimitedPlan(callPlan)) {
            return true;
        }

        int totalTexts = callPlan.maxTotalTexts;
        int textsIn = callPlan.usedTextsIn;
        int textsOut = callPlan.usedTextsOut;
        // Remaining texts = total - in - out; for example 50 - 20 - 25 = 5, which shows the
        // warning and returns false.
        int remianMins = totalTexts - textsIn - textsOut;

        if (remianMins > 0 && remianMins <= 10) {
            balanceWarningLayout.setVisibility(View.VISIBLE);
            balanceText.setText(getResources().getString(ws.cysano.cmn.R.string.pn_chat_text_remaining, phoneBean.getFormattedNumber(), remianMins + ""));
            closeButton.setText(getResources().getString(ws.cysano.cmn.R.string.pn_chat_out_of_balance_refill));
            // Tag 1 marks the low-balance banner as shown; isCallplanValid reads it to hide the
            // banner once texts run out.
            lockImage.setTag(1);
            return false;
        } else if (remianMins <= 0) {
            checkCallPlanEnd(remianMins);
            return true;
        }

        return true;
    }

    public final void dismissPopups() {
        // Resets the talk area to its idle look: volume image 0, default background and text.
        chatTalkVolumeImage.setImageResource(ws.cysano.cmn.R.drawable.chat_talk_volume_0);
        chatTalkLayout.setBackgroundResource(ws.cysano.cmn.R.drawable.chat_talk_bj);
        footerTextView.setText(getResources().getString(ws.cysano.cmn.R.string.Key_6083_talk));
    }

    public final void setupViewsByGroupType() {
        if (chatType == 0) {
            fileLayout.setVisibility(View.VISIBLE);
            // The contact entry appears only when at least two profiles exist.
            if (coreSession != null && coreSession.getProfiles().size() >= 2) {
                contactLayout.setVisibility(View.VISIBLE);
            }
        }

        // Emoji stays available only for types 0 and 3.
        if (chatType != 0 && 3 != chatType) {
            emojiLayout.setVisibility(View.GONE);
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
            blockController.init();
            blockController.setMyNumber("" + chatId);
            blockController.setContactNumber(targetNumber);
            blockController.load();

            recordLayout.setVisibility(View.VISIBLE);

            phoneBean = TelviVexTable.findPhoneBean(String.valueOf(CoreSession.getInstance().getAuthorityId()), chatId + "");
            if (phoneBean == null) {
                Logger.info(logTag, "phoneBean is null");
            }
            refreshCallplan();

            // Without a call plan, the display name and number info below are skipped.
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

    public final void initContactManager() {
        contactManager = ContactManager.getInstance();
        // The manager callback is registered before the adapter, list and views are wired;
        // attachListener runs last, after everything is set.
        SessionManager.register(contactManager.callback);
        contactManager.setAdapter(chatAdapter);
        contactManager.setMessageList(messageList);
        contactManager.setListView(listView);
        contactManager.setHintView(hintText2);
        attachListener();
    }


    public void loadGroupAndTitle() {
        // This local shadows the chatGroup field and is built from the current fields, not loaded
        // from storage.
        ChatGroup chatGroup = new ChatGroup(chatGroupId, chatType, targetNumber, "" + groupOwnerId, sessionType);
        if (10 == chatType) {
            // The name thread is created and started once; later calls only refresh it.
            if (contactTask == null) {
                contactTask = new ContactNameThread(targetNumber, uiHandler, isEncrypted, this);
                contactTask.start();
            }
            contactTask.refresh();

            // An empty contactVirtualNumberName leaves chatName unchanged.
            if (!StringUtils.isEmpty(contactVirtualNumberName)) {
                chatName = contactVirtualNumberName;
            }
        } else {
            chatName = ChatTitleHelper.getTitle(chatGroup, messageList, this, "");
        }
        refreshTitle3();
    }

    /**
     * These static setters return the value they set, so they can be used inside expressions.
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

    /**
     * Each of these static helpers only passes the message on to the instance method it calls,
     * here reduceQuota.
     */
    public static void forwardProcessGroupMessage(ChatListViewActivity chatListViewActivity, ChatGroupMessage chatGroupMessage) {
        chatListViewActivity.reduceQuota(chatGroupMessage);
    }

    public static void forwardHandleSentMessage(ChatListViewActivity chatListViewActivity, ChatGroupMessage chatGroupMessage) {
        chatListViewActivity.deleteMessageFile(chatGroupMessage);
    }

    public static void forwardHandleMessageStatus(ChatListViewActivity chatListViewActivity, ChatGroupMessage chatGroupMessage) {
        chatListViewActivity.deductFileSize(chatGroupMessage);
    }

    public static void forwardHandleMessageUpdate(ChatListViewActivity chatListViewActivity, ChatGroupMessage chatGroupMessage) {
        chatListViewActivity.deductUnreadCount(chatGroupMessage);
    }

    public final void initChatGroup() {
        // When fromSource is set, the group is only looked up and never created, so chatGroup may
        // stay null.
        if (!fromSource) {
            if (9 == chatType) {
                FriendContact contacts = ShareHelper.findFriend(targetNumber, sessionType, this);
                if (contacts == null) {
                    Logger.info(logTag, "contacts is null");
                    finish();
                    return;
                }
                // A group id of 0 means no stored group for this friend, so one is inserted under
                // the friend's name.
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
                // Type 9 keeps the owner from the contact rather than from the stored group.
                this.chatGroupId2 = Long.parseLong(targetNumber);
            } else if (10 == chatType) {
                chatGroup = ChatDao.findChatGroup(this, Long.parseLong(targetNumber), chatId, chatType, sessionType);
                if (chatGroup == null) {
                    chatGroup = new ChatGroup();
                    chatGroup.authorityId = sessionType;
                    chatGroup.groupType = chatType;
                    chatGroup.groupId = targetNumber;
                    // For type 10 the owner is the user's own number (chatId), and a new group
                    // starts with lock level 3 and lock time 0.
                    chatGroup.groupOwnerId = "" + chatId;
                    chatGroup.lastLockLevel = 3;
                    chatGroup.lastLockTime = 0;
                    chatGroupId = ChatDao.insertChatGroup(chatGroup, this);
                    chatGroup.id = chatGroupId;
                } else {
                    chatGroupId = chatGroup.id;
                }
                // Owner and group ids are read back from the stored group, so any values passed in
                // the intent are replaced.
                groupOwnerId = Long.parseLong((chatGroup.groupOwnerId));
                chatGroupId2 = Long.parseLong((chatGroup.groupId));
                this.lockLevel = chatGroup.lastLockLevel;
                this.kexinTargetId = chatGroup.lastLockTime;
            } else {
                chatGroup = ChatDao.findChatGroup(this, Long.parseLong(targetNumber), chatType, sessionType);

                if (chatGroup == null) {
                    chatGroup = new ChatGroup();
                    chatGroup.authorityId = sessionType;
                    chatGroup.groupType = chatType;
                    chatGroup.groupId = targetNumber;
                    // Other types use the account user as owner and start with lock level 1 and
                    // lock time 5.
                    chatGroup.groupOwnerId = "" + chatOwnerId;
                    chatGroup.lastLockLevel = 1;
                    chatGroup.lastLockTime = 5;
                    chatGroupId = ChatDao.insertChatGroup(chatGroup, this);
                    chatGroup.id = chatGroupId;
                } else {
                    chatGroupId = chatGroup.id;
                }
                groupOwnerId = Long.parseLong((chatGroup.groupOwnerId));
                chatGroupId2 = Long.parseLong((chatGroup.groupId));
                this.lockLevel = chatGroup.lastLockLevel;
                this.kexinTargetId = chatGroup.lastLockTime;
            }
        } else {
            loadChatGroup();
        }

        if (chatGroup != null) {
            // A stored unsent draft is restored into the input with emoji spans, and the cursor is
            // placed at its end.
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
        // Runs only in select mode; afterwards the selection holds only ids still present in
        // messageList.
        if (chatAdapter != null && chatAdapter.isSelectMode()) {
            messageMap = chatAdapter.getSelectedMessages();
            boolean isMiss = true;
            // Removing keys while iterating is allowed because ConcurrentHashMap iterators are
            // weakly consistent and do not throw ConcurrentModificationException.
            for (Long temp : messageMap.keySet()) {
                isMiss = true;
                // Linear search per selected id: cost is selected count times list size.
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

            // Message 9 is posted even when nothing was removed.
            Message msg = uiHandler.obtainMessage();
            msg.what = 9;
            uiHandler.sendMessage(msg);
        }
    }

    public final void loadMcNumberFlag() {
        // The flag is derived from the number's country code only when the intent did not already
        // set it.
        if (10 == chatType && !isEncrypted) {
            phoneBean = TelviVexTable.findPhoneBean(String.valueOf(CoreSession.getInstance().getAuthorityId()), chatId + "");
            if (phoneBean != null) {
                isEncrypted = CountryCodeChecker.isMcCountryCode(phoneBean.countryCode);
            }
        }
    }

    public final boolean isCallplanValid() {
        // Chats other than type 10, or ones with no phoneBean, always count as valid.
        if (10 == chatType && phoneBean != null) {
            callPlan = TelviVexTable.queryCallplan(String.valueOf(CoreSession.getInstance().getAuthorityId()), phoneBean.phoneNumber);

            if (callPlan != null && !isUnlimitedPlan(callPlan)) {
                int totalTexts = callPlan.maxTotalTexts;
                int textsIn = callPlan.usedTextsIn;
                int textsOut = callPlan.usedTextsOut;
                int remianTexts = totalTexts - textsIn - textsOut;

                // Same 1..10 warning band as checkCallplanBalance, for example 12 - 3 - 4 = 5.
                if (remianTexts > 0 && remianTexts <= 10) {
                    balanceWarningLayout.setVisibility(View.VISIBLE);
                    balanceText.setText(getResources().getString(ws.cysano.cmn.R.string.pn_chat_text_remaining, phoneBean.getFormattedNumber(), remianTexts + ""));
                    closeButton.setText(getResources().getString(ws.cysano.cmn.R.string.pn_chat_out_of_balance_refill));
                    lockImage.setTag(1);
                } else if (remianTexts <= 0) {
                    // The banner is hidden on exhaustion only if the tag shows it was raised as a
                    // low-balance warning.
                    Object tag = lockImage.getTag();
                    if (tag != null && 1 == (Integer) tag) {
                        balanceWarningLayout.setVisibility(View.GONE);
                    }

                    checkCallPlanEnd(remianTexts);
                    // An exhausted plan returns false without updating canSend.
                    return false;
                }
            }
            // For limited plans above the band and for unlimited plans, the stored availability
            // check decides, and its result is also cached in canSend.
            canSend = TelviVexTable.hasAvailablePlan(sessionType + "", String.valueOf(chatId), "query_text");
            return canSend;
        }

        return true;
    }
}
