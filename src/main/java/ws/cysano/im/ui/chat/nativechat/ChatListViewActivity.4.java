package ws.cysano.im.ui.chat.nativechat;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.GestureDetector;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import app.base.core.analytics.Analytics;
import app.base.core.listener.ChatListListener;
import app.base.core.service.AppSession;
import app.base.core.service.account.UserInfo;
import app.base.core.service.messages.ChatMessageList;
import call.ui.FriendCache;
import app.base.core.ui.chat.adapter.ChatListAdapter;
import app.chat.messages.ChatHandler;
import app.base.core.ui.chat.handler.DeleteConfirmListener;
import app.base.core.ui.chat.handler.EditItemClickListener;
import app.base.core.ui.chat.helper.NetworkCleaner;
import app.base.core.ui.chat.input.InputHelper;
import app.base.core.ui.chat.network.NetworkChecker;
import app.base.core.ui.chat.number.call.PrivateCallLauncher;
import app.base.core.ui.chat.share.ShareItem;
import app.base.core.ui.chat.toolbar.AudioController;
import app.base.core.ui.chat.toolbar.ButtonStyler;
import app.base.core.ui.chat.toolbar.block.BlockController;
import app.base.core.ui.dialog.AlertDialogBuilder;
import app.base.core.ui.store.purchase.state.FeatureFlags;
import app.base.core.util.ActivityChecks;
import app.base.core.util.AppEnvironment;
import app.base.core.util.CallLauncher;
import app.base.core.util.DialogHelper;
import app.base.core.util.Logger;
import app.base.core.util.StringUtils;
import ws.cysano.cmn.R;
import ws.cysano.im.model.friends.Friend;
import ws.cysano.im.model.messages.ChatGroup;
import ws.cysano.im.model.messages.ChatGroupMessage;
import ws.cysano.im.telvivex.bean.PhoneBean;
import ws.cysano.im.ui.chat.broadcast.ChatListViewActivityBroadcastReceiver;
import ws.cysano.im.ui.chat.sticker.StickerRelativeLayout;
import ws.cysano.im.ui.chat.view.ChatEditText;
import ws.cysano.im.ui.chat.view.listview.XListView;
import ws.cysano.im.ui.contacts.AddContactsActivity;
import ws.cysano.im.ui.friends.ChooseFriendActivity;
import ws.cysano.im.ui.friends.FriendDetailsActivity;
import ws.cysano.im.ui.gift.GiftChooseActivity;
import ws.cysano.im.ui.group.GroupAddFriendToMixChatGroupActivity;
import ws.cysano.im.ui.group.GroupDetailActivity;
import ws.cysano.im.ui.notification_set.CircleNotifyActivity;
import ws.cysano.im.ui.notification_set.FriendNotifyActivity;
import ws.cysano.im.ui.others.help.FriendTipsTricksActivity;
import ws.cysano.im.ui.others.help.PhoneNumberTipsTricksActivity;
import ws.cysano.im.ui.telvivex.PrivatePhoneNumberDetailsActivity;
import ws.cysano.im.ui.telvivex.PrivatePhoneNumberManagerActivity;
import ws.cysano.im.ui.view.BaseActivity;

/**
 * Screen for a single conversation. It handles taps on the title bar, slide menu, input bar, edit
 * bar and lock popup through one onClick.
 */
public class ChatListViewActivity extends BaseActivity implements View.OnClickListener,
        View.OnTouchListener, AdapterView.OnItemClickListener, GestureDetector.OnGestureListener,
        XListView.IXListViewListener, ChatListListener {
    public static final String logTag;

    // Tags of the input bar buttons
    public static final Integer TAG_KEYBOARD;
    public static final Integer TAG_DEFAULT;
    public static final Integer TAG_SEND;
    public static final Integer TAG_EXTRA;

    public Button sendButton;
    public int chatType;
    public XListView listView; // chat list view
    public long groupOwnerId;
    public ChatListAdapter chatAdapter;
    public long chatOwnerId;
    public long lastMessageId;
    public InputHelper inputHelper;
    public boolean inForeground;
    public ImageView backImage;
    public Button clipButton;
    public Button faceButton;
    public TextView titleView;
    public TextView titleView2;
    public int chatGroupId;
    public String imagePath;
    public Friend friend;
    public ChatMessageList messageList; // message list for chat list view
    public long chatId;
    /**
     * After a forward or select-all this is the same map object as the adapter's selection.
     */
    public ConcurrentHashMap<Long, ChatGroupMessage> messageMap; // selected messages
    public PhoneBean phoneBean;  //Virtual phone
    public TextView expireTipView;
    public RelativeLayout balanceWarningLayout;
    public ChatGroup chatGroup; //current chat info
    public String[] lockOptions;
    public UserInfo accountInfo;
    public String chatName2;
    public int sessionType;
    public AppSession coreSession;
    public ChatListViewActivityBroadcastReceiver receiver;
    public RelativeLayout emojiLayout2;
    public ShareItem chatSession;
    // Forward message with lock need two parameters
    public int kexinTargetId;
    public String cachedAddress;
    public StickerRelativeLayout stickerLayout;
    public int lockLevel; // lock level
    public RelativeLayout editBar;
    public Intent intent;
    public RelativeLayout bottomLayout5;
    public String targetNumber; //PhoneNumber or FriendUserId
    public RelativeLayout inputBarLayout; // main input tab
    public ChatEditText inputEdit;
    public long chatGroupId2;
    public PopupWindow attachPopup = null;
    public PopupWindow popupWindow = null;
    public PopupWindow popupLocation = null;
    public PopupWindow emotionPopupWindow = null;
    /**
     * Becomes false when edit mode starts on an empty message list. Select-all then only clears.
     */
    public boolean isAllSelectable = true;
    /**
     * Set after the forward screen starts.
     */
    public boolean isForwarded = false;
    public AudioController audioController = new AudioController(this);
    public BlockController blockController = new BlockController(this);
    public Handler uiHandler = new ChatHandler(this);
    public boolean isEditing = false;
    public String chatName = "";// chat name for display
    public AdapterView.OnItemClickListener editItemClickListener = new EditItemClickListener(this);

    /**
     * Each branch either breaks or returns. A return skips nothing beyond the end of the switch,
     * but inside a case it skips the analytics event that follows.
     */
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
                // Virtual-number chats cannot open the slide menu during an active call. After
                // toggling, the call plan is refreshed.
                if (10 == chatType) {        //Virtual number
                    if (AppSession.getInstance().getCallManager().isInCall()) {
                        Logger.info(logTag, "click top right btn failed.in Calling status");
                    } else {
                        toggleSlideMenu();
                        refreshCallplan();
                    }
                } else {
                    // Other chat types toggle the menu only when inForeground is false and the
                    // account is not restricted.
                    if (!inForeground && !accountInfo.isRestricted(this)) {
                        toggleSlideMenu();
                    }
                }
                break;

            // These ids are consumed without any action.
            case R.id.chat_head_loadmore_layout:
            case R.id.talk_relativelayout:
                break;

            case R.id.chat_tab_image:
                openCamera();
                break;

            case R.id.chat_slide_menu_call_relativelayout:
                setInputLeftMargin(false);
                // FriendCache is cleared and then set before any call starts. A missing friend
                // also shows the network error dialog, the same as a lost connection.
                if (chatType == 0) {
                    FriendCache.reset();
                    FriendCache.setFriend(friend);
                    if (coreSession.isConnected && friend != null) {
                        CallLauncher.startCall(ChatListViewActivity.this, friend, friend.getName());
                    } else {
                        AlertDialogBuilder builder = new AlertDialogBuilder(this);
                        builder.setTitle(R.string.net_error_title);
                        builder.setMessage(R.string.net_error2);
                        builder.setSingleButton(R.string.ok, null);
                        builder.show();
                    }
                } else if (10 == chatType) {
                    // Returning here also skips the analytics event below.
                    if (ActivityChecks.isBusy(this)) {
                        return;
                    }
                    updateTitleBar();
                } else {
                    // Any other chat type opens the group detail, with chatGroupId2 as circleId.
                    // 18 is the request code.
                    intent = new Intent(this, GroupDetailActivity.class);
                    intent.putExtra("circleId", chatGroupId2);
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
                    // When the current owner id equals the group owner, settings open as a
                    // sender-part view of targetNumber. Otherwise they open with the set of group
                    // member ids.
                    if (chatOwnerId == groupOwnerId) {
                        intent.putExtra("id", targetNumber);
                        intent.putExtra("senderPart", true);
                    } else {
                        // Collects the sender kexinId of every received message as a long. A
                        // kexinId that is not a decimal number makes parseLong throw
                        // NumberFormatException. The HashSet keeps each sender once.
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
                startActivityForResult(intent, 17);
                Analytics.logEvent("message", "chat_menu_setting");
                break;
            }

            case R.id.chat_slide_menu_friend_info_relativelayout:
                setInputLeftMargin(false);

                intent = new Intent(this, FriendDetailsActivity.class);
                // chatGroupId2 is sent as the friend's user id. 23 is the request code.
                intent.putExtra("friendUserId", chatGroupId2);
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
                        // With no friend the handler returns, so no notification event is logged.
                        // Chat types other than 0 and 3 open nothing but are still logged.
                        return;
                    }

                    // Jump to circleNotifyActivity Page
                } else if (3 == chatType) {
                    intent = new Intent(this, CircleNotifyActivity.class);
                    intent.putExtra("CID", chatGroupId2);
                    startActivity(intent);
                }
                Analytics.logEvent("message", "chat_menu_notification");
                break;

            case R.id.chat_slide_menu_block_phone_number_relativelayout:
                // The premium check comes before the margin reset and the network check, so
                // non-premium users see only the upgrade dialog.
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
                    // Mode 4, or no phoneBean at all, opens the number manager. Any other mode
                    // opens the details of that number.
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
                    intent = new Intent(this, PhoneNumberTipsTricksActivity.class);
                    // chatId is passed as its decimal string.
                    intent.putExtra("phone_number", "" + chatId);
                    startActivityForResult(intent, 21);
                } else {
                    intent = new Intent(this, FriendTipsTricksActivity.class);
                    startActivityForResult(intent, 20);
                }
                Analytics.logEvent("message", "chat_menu_help");
                break;

            case R.id.chat_slide_menu_edit_relativelayout: {
                setInputLeftMargin(false);
                applyLayoutState(inputBarLayout);
                // A second tap while already editing does nothing. On entering edit mode, taps
                // switch to the edit listener and any select-all is cleared.
                if (chatAdapter.isEditMode()) {
                    return;
                }
                listView.setOnItemClickListener(editItemClickListener);
                chatAdapter.setSelectAll(false);
                chatAdapter.setEditMode(true);
                chatAdapter.notifyDataSetChanged();
                // With an empty list select-all is disabled. Only this path sets the flag false.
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
                openContactPicker();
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
                openVideoPicker();
                break;

            case R.id.chat_head_lock_illustrate_relativelayout:
                // The popup is dismissed first so it does not stay over the tips screen.
                if (null != attachPopup && attachPopup.isShowing()) {
                    attachPopup.dismiss();
                }
                intent = new Intent(this, FriendTipsTricksActivity.class);
                startActivityForResult(intent, 20);
                // The tip is marked shown before the bar is hidden, whether it was opened or
                // closed.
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
                buyVirtualNumber();
                break;
            case R.id.chat_virtual_number_expire_remove_imageview: {
                // The tag is unboxed, so this view must carry an Integer tag. Tag 0 hides the
                // warning only when checkCallplanBalance() returns true. Tag 1 always hides it,
                // and any other tag leaves it shown.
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
                // Locking needs no edit in progress, inForeground false, and an unrestricted
                // account. chatGroup must be non-null here because its fields are read without a
                // check.
                if (!isEditing && !inForeground && !accountInfo.isRestricted(this)) {
                    hideKeyboard(this, inputEdit);

                    //Virtual number
                    if (AppEnvironment.isLimitedVersion(ChatListViewActivity.this) && !FeatureFlags.isPremium()) {
                        DialogHelper.showLockUpgradeDialog(ChatListViewActivity.this);
                        return;
                    }
                    // Chat type 9 cannot be locked. The user is told so and no lock screen opens.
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
                    // kexinTargetId travels as the lock time. Forwarding writes the same value
                    // into each message's lockTime.
                    intent.putExtra("lockTimeChoose", kexinTargetId);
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
                builder.setNegativeButton(R.string.cancel, null);
                builder.show();
                break;
            }
            case R.id.chat_btn_forward: {

                if (!NetworkChecker.checkNetwork(this)) {
                    return;
                }

                // Virtual number call, you need to determine the value of the account
                if (10 == chatType) {
                    // A forward from a virtual-number chat with an invalid call plan starts no
                    // forward. The expired-number flow runs only when phoneBean exists.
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
                // messageMap now refers to the adapter's own selected map, so changes through
                // either are shared.
                messageMap = chatAdapter.getSelectedMap();
                Set<Long> keys = messageMap.keySet();
                ArrayList<ChatGroupMessage> list = new ArrayList<ChatGroupMessage>();
                boolean isNeedContactsInForwardView = true;
                // Iterating a ConcurrentHashMap key set is weakly consistent. A key removed after
                // the iterator sees it makes get return null, hence the skip.
                for (Long key : keys) {
                    ChatGroupMessage message = messageMap.get(key);
                    if (null == message) continue;
                    // A selected message is forwarded only if it is our own and its messageType is
                    // neither 61 nor 6, or it is a received message at lockLevel 3 whose type is
                    // none of 17, 61, 104, 6, 102 and whose isDeleteFromRemote is neither 10 nor
                    // 11. Java binds && tighter than ||, which is what splits the two cases. Other
                    // selected messages are dropped without notice.
                    if (1 == message.isSelf && !(61 == message.messageType || 6 == message.messageType)
                            || 0 == message.isSelf && 3 == message.lockLevel
                            && !(17 == message.messageType || 61 == message.messageType || 10 == message.isDeleteFromRemote || 11 == message.isDeleteFromRemote
                            || 104 == message.messageType || 6 == message.messageType || 102 == message.messageType)) {
                        // This writes the current lock settings into the selected message objects
                        // themselves, the same ones the adapter's selected map holds, not into
                        // copies.
                        message.lockLevel = lockLevel;
                        message.lockTime = kexinTargetId + "";
                        list.add(message);
                        // The flag stays true only while every forwarded message has type 100 or
                        // 0. With nothing forwarded it also stays true.
                        if (100 != message.messageType && 0 != message.messageType) {
                            isNeedContactsInForwardView = false;
                        }
                    }
                }

                intent.putExtra("isNeedContactsInForwardView", isNeedContactsInForwardView);
                intent.putExtra("msgList", list);
                startActivity(intent);
                isForwarded = true;
                // The adapter gets a new empty map once the forward screen has started. messageMap
                // still refers to the old selection.
                chatAdapter.setSelectedMap(new ConcurrentHashMap<Long, ChatGroupMessage>());
                break;
            }
            case R.id.chat_edit_top_left_btn: {
                // Select-all puts every message in messageList into a fresh map keyed by id, so
                // messages sharing an id keep only the last one. When disabled, the selection is
                // just cleared.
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
                // Leaving edit mode removes the edit click listener. It posts messages 2 then 8,
                // in that order, and only then clears the selection.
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
                if (isEditing || inForeground || accountInfo.isRestricted(this)) {
                    break;
                }

                // Tags are compared with ==, which on Integer matches only the same object, so the
                // view must be tagged with these constants themselves. A tag matching none of the
                // three does nothing.
                if((Integer) v.getTag() == TAG_DEFAULT){ // Click on the voice button
                    hideKeyboard(this, inputEdit);
                    if(!NetworkChecker.checkNetwork(this)){
                        Logger.info("ChatListViewActivity", "press microphone button, abort with network failure!");
                        break;
                    }
                    startRecording();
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
                hideKeyboard(this, inputEdit);
                //Virtual number
                if (10 == chatType) {
                    // A virtual-number chat with no phoneBean goes to the missing-number flow. One
                    // whose call plan is not valid goes to the expired-number flow. Either way no
                    // panel opens.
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
                // Opening the clip panel schedules message 40 with arg1 1 after 50 ms. The face
                // button uses arg1 2. The delay lets the panel change apply first.
                if ((Integer) v.getTag() == TAG_DEFAULT) {
                    Analytics.logEvent("message", "chat_click_file_plus");
                    ButtonStyler.openClipPanel(faceButton, sendButton, inputEdit, chatType, this);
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
                // Same flow as the clip button, but it also stops any audio that is playing.
                if ((Integer) v.getTag() == TAG_DEFAULT) {
                    Analytics.logEvent("message", "chat_select_emotion");
                    ButtonStyler.openFacePanel(clipButton, sendButton, inputEdit, chatType, this);
                    Message message = uiHandler.obtainMessage();
                    message.what = 40;
                    message.arg1 = 2;
                    uiHandler.sendMessageDelayed(message, 50L);
                    ButtonStyler.setFaceButtonState(faceButton, false, this);
                    if (null != audioController) {
                        audioController.stop(true);
                    }
                    return;
                }
                applyLayoutState(inputBarLayout);
                hideInputPanels();
                ButtonStyler.setFaceButtonState(faceButton, true, this);
                return;
            }

            case R.id.chat_sticker_relativelayout:
                showDownloadView();
                break;

            case R.id.chat_sticker_no_purchase_download_btn:
            case R.id.chat_tab_sticker: {
                applyLayoutState(inputBarLayout);
                // Premium or the holiday pack opens sticker settings. The base pack alone, or no
                // purchase, shows the upgrade dialog.
                boolean isBasePurchased = FeatureFlags.isStickerBasePurchased();
                boolean isHolidayPurchased = FeatureFlags.isStickerHolidayPurchased();
                if (FeatureFlags.isPremium()) {
                    openStickerSettings();
                } else if (isBasePurchased) {
                    showStickerUpgradeDialog();
                } else if (isHolidayPurchased) {
                    openStickerSettings();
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

                // In a virtual-number chat an invalid call plan returns silently, with no dialog.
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

            case R.id.pop_lock_copy_relativelayout:
                hideInputPanels();
                backImage.setImageResource(R.drawable.chat_lock_yellow_btn);

                // The copy lock sets level 1 and time 5 and refreshes the lock state. Unlike the
                // other levels it neither dismisses the popup nor runs NetworkCleaner.
                lockLevel = 1;
                kexinTargetId = 5;
                // Every lock option reads lockOptions[0], so the array must hold at least one
                // entry.
                cachedAddress = lockOptions[0];
                refreshLockState();
                return;
            case R.id.pop_lock_msg_relativelayout:
                hideInputPanels();
                backImage.setImageResource(R.drawable.chat_lock_green_btn);
                if (null != attachPopup && attachPopup.isShowing()) {
                    attachPopup.dismiss();
                }

                // Levels 3 and 2 reset the time to 0 and run NetworkCleaner without
                // refreshLockState. Level 0 below does both.
                lockLevel = 3;
                kexinTargetId = 0;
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
                kexinTargetId = 0;
                cachedAddress = lockOptions[0];
                NetworkCleaner.cleanUp(this);

                return;
            case R.id.pop_lock_protect_msg_relativelayout:
                hideInputPanels();
                backImage.setImageResource(R.drawable.chat_lock_blue_btn);

                lockLevel = 0;
                kexinTargetId = 0;
                cachedAddress = lockOptions[0];
                refreshLockState();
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
}
