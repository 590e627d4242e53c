package ws.cysano.im.ui.chat.nativechat;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.text.Selection;
import android.text.TextWatcher;
import android.view.GestureDetector;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import app.im.core.listener.ChatListListener;
import app.im.core.logic.data.DbCloser;
import app.im.core.logic.list.ChatMessageList;
import app.im.core.logic.list.group.GroupChatHelper;
import app.im.core.ui.chat.adapter.ChatListAdapter;
import app.im.core.ui.chat.adapter.VoiceViewHolder;
import app.im.core.ui.chat.audio.AudioController;
import app.im.core.ui.chat.presenter.ChatMessagePresenter;
import app.im.core.ui.chat.presenter.ChatStatusUpdater;
import app.im.core.ui.chat.state.ChatInputFocusListener;
import app.im.core.ui.chat.state.ChatMode;
import app.chat.messages.ChatListSearchWatcher;
import app.im.core.ui.chat.task.DelayedChatTask;
import app.im.core.ui.chat.voice.VoiceController;
import app.im.core.ui.chat.voice.VoicePlayState;
import app.im.core.ui.chat.voice.VoiceRecordState;
import app.im.core.ui.chat.voice.VoiceRowBinder;
import ws.cysano.cmn.R;
import ws.cysano.im.JucoreAdp.Session.ISessionCallback;
import ws.cysano.im.model.messages.ChatGroupMessage;
import ws.cysano.im.service.CMCoreService;
import ws.cysano.im.ui.chat.sticker.StickerRelativeLayout;
import ws.cysano.im.ui.chat.view.ChatEditText;
import ws.cysano.im.ui.chat.view.ChatListViewRelativelayout;
import ws.cysano.im.ui.chat.view.listview.XListView;
import ws.cysano.im.ui.view.BaseActivity;
import ws.cysano.im.ui.view.ChatBottomBtnRelativelayout;
import ws.cysano.im.ui.view.ChatLockLinearLayout;
import ws.cysano.im.ui.view.ClickRightMenuRelativelayout;

public class ChatListViewActivity extends BaseActivity implements View.OnClickListener, View.OnTouchListener,
        AdapterView.OnItemClickListener, GestureDetector.OnGestureListener, XListView.IXListViewListener, ChatListListener {
    public static final Integer TAG_DEFAULT;
    public Button actionButton;
    public int chatType;
    public TextView deleteText;
    public XListView chatListView;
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
    public ServiceConnection cmServiceConnection;
    public RelativeLayout slideMenuSetting;
    public ChatBottomBtnRelativelayout bottomBarMiddle;
    public Intent coreServiceIntent;
    public ISessionCallback sessionCallback;
    public RelativeLayout slideMenuEdit;
    public ChatBottomBtnRelativelayout bottomBarRight;
    public CMCoreService.CoreBinder coreBinder;
    public VoiceController voiceController;
    public RelativeLayout slideMenuNotification;
    public ChatLockLinearLayout lockLinearLayout;
    public TextView presenceTextPrimary;
    public boolean sessionCallbackRegistered;
    public RelativeLayout slideMenuPhonePackage;
    public TextView presenceTextSecondary;
    public TextView slideMenuPhonePackageText;
    public TextView titleView;
    public ImageView arrowImage;
    public RelativeLayout slideMenu;
    public TextView subtitleView;
    public ImageView removeImage;
    public RelativeLayout slideMenuHelp;
    public RelativeLayout slideMenuRecord;
    public ImageView backImage;
    public RelativeLayout slideMenuFriendInfo;
    public Button actionButton2;
    public RelativeLayout slideMenuGroupChat;
    public Button deleteButton;
    public RelativeLayout slideMenuAddContact;
    public TextView titleView2;
    public RelativeLayout innerFrame;
    public LinearLayout contentLayout;
    public TextView friendName;
    public RelativeLayout innerLayout2;
    public LinearLayout slideMenuContainer;
    public TextView statusView;
    public RelativeLayout lockTipLayout;
    public LinearLayout.LayoutParams contentLayoutParams;
    public RelativeLayout bottomLayout;
    public LinearLayout.LayoutParams slideMenuLayoutParams;
    public ChatMessageList messageList;
    public int screenWidth;
    public Button cameraButton;
    public int slideMenuWidth;
    public Button confirmButton;
    public TextView timeView;
    public ClickRightMenuRelativelayout rightMenuLayout;
    public TextView hintText;
    public Button actionButton3;
    public RelativeLayout inputLayout2;
    public RelativeLayout bottomView;
    public LinearLayout bottomLayout3;
    public TextView countView;
    public TextView expireTipView;
    public RelativeLayout balanceWarningLayout;
    public RelativeLayout centerLayout;
    public ImageView lockImage;
    public LinearLayout bottomLayout4;
    public Button closeButton;
    public TextView balanceText;
    public GestureDetector gestureDetector;
    public ChatMessagePresenter chatListener;
    public String draftText;
    public ChatStatusUpdater statusHelper;
    public RelativeLayout lockListLayout;
    public RelativeLayout cacheLayout;
    public ListView menuListView;
    public RelativeLayout emojiLayout2;
    public TextView timeTv;
    public Button replyButton;
    public RelativeLayout talkBackgroundLayout;
    public TextView chatInfoTv;
    public ImageView volumIV;
    public StickerRelativeLayout stickerRelativeLayout;
    public RelativeLayout mediaRL;
    public RelativeLayout recordLayout;
    public RelativeLayout editBar;
    public String targetNumber;
    public RelativeLayout chatListViewRL;
    public String cachedInfo;
    public RelativeLayout inputLayout;
    public ChatEditText inputEdit;
    public RelativeLayout listNullDataBar;
    public int unreadCount = 10;
    public DbCloser fileCache = new DbCloser();
    public boolean isAllSelectable = true;
    public VoicePlayState currentVoice = new VoicePlayState();
    public VoiceRecordState voiceRecordState = new VoiceRecordState();
    public boolean keyboardShown = false;
    public ChatInputFocusListener groupPresenter = new ChatInputFocusListener(this);
    public AudioController audioController = new AudioController(this);
    public GroupChatHelper groupHelper = null;
    public TextWatcher textWatcher = new ChatListSearchWatcher(this);
    public View pressedView = null;

    public final void initSlideMenu() {
        screenWidth = getWindowManager().getDefaultDisplay().getWidth();
        contentLayout = (LinearLayout) findViewById(R.id.content);
        slideMenuContainer = (LinearLayout) findViewById(R.id.chat_slide_menu_linearlayout);
        contentLayoutParams = (LinearLayout.LayoutParams) contentLayout.getLayoutParams();
        slideMenuLayoutParams = (LinearLayout.LayoutParams) slideMenuContainer.getLayoutParams();
        // The content pane is forced to the full screen width, independent of the menu beside it.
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
        // Uses layout, which bindChatViews assigns. This method must run after bindChatViews, or
        // it throws a NullPointerException here.
        layout.setOnTouchListener(this);
        // The container takes the menu's width from its layout params. That is a pixel count only
        // if the layout gives a fixed width. MATCH_PARENT or WRAP_CONTENT would be copied as -1 or
        // -2.
        slideMenuWidth = slideMenu.getLayoutParams().width;
        slideMenuLayoutParams.width = slideMenuWidth;
        gestureDetector = new GestureDetector(this);
        // Long presses are switched off, so this activity's onLongPress is never called from this
        // detector.
        gestureDetector.setIsLongpressEnabled(false);
    }

    public final void updatePhoneStatus() {
        // Runs only when draftText equals this marker. Calling equals on the literal also covers a
        // null draftText.
        if ("fromPhoneActivity".equals(draftText)) {
            String statusString1 = presenceTextPrimary.getText().toString();
            String statusString2 = presenceTextSecondary.getText().toString();
            String phoneStatusString = getResources().getString(R.string.chat_phone_status);

            // the portrait and landscape headers each have their own status view
            if (ChatMode.orientation == 1) {
                // If either header already shows the phone status text, it is copied into the
                // header for the current orientation. In both cases, the status helper is then
                // pointed at that header's view.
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

    public final void initTalkPanel() {
        // The null check makes the setup run once. Later calls do nothing, even if the views need
        // resizing.
        if (talkBackgroundLayout == null) {
            talkBackgroundLayout = (RelativeLayout) findViewById(R.id.chat_talk_background);
            int a = getResources().getDimensionPixelSize(R.dimen.space_130);
            int b = getResources().getDimensionPixelSize(R.dimen.space_8);

            // The talk panel is a square whose side is space_130 plus space_8 in pixels. It sits
            // space_21 below its parent's top and is centred horizontally.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(a + b, a + b);
            params.setMargins(0, getResources().getDimensionPixelSize(R.dimen.space_21), 0, 0);
            params.addRule(RelativeLayout.CENTER_HORIZONTAL);

            talkBackgroundLayout.setLayoutParams(params);


            chatInfoTv = (TextView) findViewById(R.id.chat_talk_info_textview);
            timeTv = (TextView) findViewById(R.id.talk_time);
            volumIV = (ImageView) findViewById(R.id.talk_volum_imageview);
            initTalkState();

            // chatListViewRL is assigned in bindChatViews, which must already have run.
            chatListViewRL.setTag(Integer.valueOf(0));
            dismissPopups();
        }
    }

    // redraws the visible rows that show the tracked voice message
    public void refreshVoiceRows() {
        int first = chatListView.getFirstVisiblePosition();
        int last = chatListView.getLastVisiblePosition();

        int count = last - first;
        // getChildAt counts from the first visible row, not from the adapter start, so indexes run
        // 0..last-first inclusive. For example, first=12 and last=17 gives count 5 and visits
        // children 0 to 5, which is six rows.
        for (int i = 0; i <= count; i++) {
            View view = chatListView.getChildAt(i);
            // A child can be missing while the list is laying out. Rows without a VoiceViewHolder
            // tag are not voice rows, so both cases are skipped.
            if (null == view) {
                continue;
            }
            VoiceViewHolder holder = (VoiceViewHolder) view.getTag();
            if (null == holder) {
                continue;
            }
            ChatGroupMessage message = (ChatGroupMessage) holder.contentView.getTag();
            // Only the row whose message id matches the tracked playingMessageId is rebound. Every
            // other visible row keeps its current state.
            if (message.id == currentVoice.playingMessageId) {
                VoiceRowBinder.updateRow(holder, currentVoice, message, this);
            }
        }
    }

    public final void bindChatViews() {
        bottomView = (RelativeLayout) findViewById(R.id.chat_second_layout);
        // layout and bottomLayout are looked up before they are linked together. initSlideMenu
        // also depends on layout being set here.
        layout = (ChatListViewRelativelayout) findViewById(R.id.layout);

        bottomLayout = (RelativeLayout) findViewById(R.id.chat_top_layout);
        bottomLayout.setOnTouchListener(this);
        layout.setTopBarRelativeLayout(bottomLayout);
        layout.setChatListViewActivity(this);
        stickerRelativeLayout = (StickerRelativeLayout) findViewById(R.id.chat_clip_sticker_layout);
        mediaRL = (RelativeLayout) findViewById(R.id.chat_media);

        recordLayout = (RelativeLayout) findViewById(R.id.chat_media_tab_relativelayout);


        editBar = (RelativeLayout) findViewById(R.id.sms_pop_down_outer_relativelayout);

        chatListViewRL = (RelativeLayout) findViewById(R.id.talk_relativelayout);


        inputLayout = (RelativeLayout) findViewById(R.id.chat_bottom_layout);
        setBottomRule(inputLayout);

        actionButton = (Button) findViewById(R.id.chat_send);
        actionButton.setOnClickListener(this);
        // The send button gets both a click and a touch listener from this activity, so both
        // callbacks reach the same object.
        actionButton.setOnTouchListener(this);

        inputEdit = (ChatEditText) findViewById(R.id.chat_message);
        inputEdit.addTextChangedListener(textWatcher);
        inputEdit.setOnClickListener(this);
        inputEdit.setOnFocusChangeListener(groupPresenter);

        attachLayout = (RelativeLayout) findViewById(R.id.chat_top_left_btn);
        attachLayout.setOnClickListener(this);

        backImage = (ImageView) findViewById(R.id.chat_lock);
        backImage.setOnClickListener(this);

        actionButton2 = (Button) findViewById(R.id.chat_clip);
        actionButton2.setOnClickListener(this);
        // Both bottom buttons start with TAG_DEFAULT as their tag.
        actionButton2.setTag(TAG_DEFAULT);

        deleteButton = (Button) findViewById(R.id.chat_face_btn);
        deleteButton.setOnClickListener(this);
        deleteButton.setTag(TAG_DEFAULT);

        friendName = (TextView) findViewById(R.id.chat_friend_name);

        titleView2 = (TextView) findViewById(R.id.chat_edit_title);
        rightMenuLayout = (ClickRightMenuRelativelayout) findViewById(R.id.chat_top_right_btn);
        rightMenuLayout.setOnClickListener(this);
        // rightMenuLayout and actionButton3 end up with the same button view, found by the same
        // id.
        rightMenuLayout.setBtn((Button) findViewById(R.id.chat_top_right_btn_1));
        actionButton3 = (Button) findViewById(R.id.chat_top_right_btn_1);

        cameraButton = (Button) findViewById(R.id.chat_edit_top_left_btn);
        cameraButton.setOnClickListener(this);

        confirmButton = (Button) findViewById(R.id.chat_edit_top_right_btn);
        confirmButton.setOnClickListener(this);


        bottomLayout3 = (LinearLayout) findViewById(R.id.chat_bottom_layout_top);
        bottomLayout4 = (LinearLayout) findViewById(R.id.chat_edit_bottom_layout_top);
        centerLayout = (RelativeLayout) findViewById(R.id.chat_btn_delete);
        centerLayout.setOnClickListener(this);
        inputLayout2 = (RelativeLayout) findViewById(R.id.chat_btn_forward);
        inputLayout2.setOnClickListener(this);

        countView = (TextView) findViewById(R.id.chat_forward_text);
        expireTipView = (TextView) findViewById(R.id.chat_delete_text);
        timeView = (TextView) findViewById(R.id.chat_delete_count_text);
        hintText = (TextView) findViewById(R.id.chat_forward_count_text);

        presenceTextPrimary = (TextView) findViewById(R.id.chat_friend_status);
        titleView = (TextView) findViewById(R.id.chat_friend_typing);
        subtitleView = (TextView) findViewById(R.id.chat_friend_landscape_typing);




        chatListView = (XListView) findViewById(R.id.chat_list_view);
        chatListView.setXListViewListener(this);
        chatListView.init();
        chatListView.setPullLoadEnable(false);
        chatListView.setOnTouchListener(this);
        listNullDataBar = (RelativeLayout) findViewById(R.id.chat_normal_sms_relativelayout);
        deleteText = (TextView) findViewById(R.id.chat_normal_sms_delete_count_text);
        forwardText = (TextView) findViewById(R.id.chat_normal_sms_delete_text);
        innerLayout1 = (RelativeLayout) findViewById(R.id.chat_normal_sms_inner_relativelayout);
        innerLayout1.setOnClickListener(this);
        arrowImage = (ImageView) findViewById(R.id.clip_left_imageView);
        removeImage = (ImageView) findViewById(R.id.clip_right_imageView);
        audioController.initViews();

        innerFrame = (RelativeLayout) findViewById(R.id.chat_friend_info_frame);
        innerLayout2 = (RelativeLayout) findViewById(R.id.chat_friend_info_landscape_frame);
        lockTipLayout = (RelativeLayout) findViewById(R.id.chat_list_view_relativelayout);
        statusView = (TextView) findViewById(R.id.chat_friend_landscape_name);
        presenceTextSecondary = (TextView) findViewById(R.id.chat_friend_landscape_status);


        lockListLayout = (RelativeLayout) findViewById(R.id.chat_face_relativelayout);
        cacheLayout = (RelativeLayout) findViewById(R.id.chat_sticker_relativelayout);

        lockListLayout.setOnClickListener(this);
        cacheLayout.setOnClickListener(this);

        emojiLayout2 = (RelativeLayout) findViewById(R.id.face_relativelayout);

        replyButton = (Button) findViewById(R.id.chat_sticker_no_purchase_download_btn);
        replyButton.setOnClickListener(this);

        stickerRelativeLayout.setmChatListViewActivity(this);

        bottomBarLeft = (ChatBottomBtnRelativelayout) findViewById(R.id.chat_clip_relativelayout);
        bottomBarMiddle = (ChatBottomBtnRelativelayout) findViewById(R.id.chat_face_btn_relativelayout);
        bottomBarRight = (ChatBottomBtnRelativelayout) findViewById(R.id.chat_send_relativelayout);
        lockLinearLayout = (ChatLockLinearLayout) findViewById(R.id.chat_lock_linearlayout);


        // The bottom bars and the lock layout are given buttons found earlier in this method. This
        // has to stay after those lookups, or null is handed over.
        bottomBarLeft.setBtn(actionButton2);
        bottomBarMiddle.setBtn(deleteButton);
        bottomBarRight.setBtn(actionButton);
        lockLinearLayout.setImageView(backImage);

        // Runs last, once every view this method binds has been found.
        updateScreenSize();
    }

    public final void scheduleScrollToEnd(){
        // new Handler() attaches to the calling thread's Looper. This must be called from a thread
        // that has one, such as the main thread. DelayedChatTask runs 200 ms later.
        new Handler().postDelayed( new DelayedChatTask(this), 200L);
    }

    public final void initExpireTip(){
        balanceWarningLayout = (RelativeLayout) findViewById(R.id.chat_virtual_number_expire_relativelayout);
        balanceText = (TextView) findViewById(R.id.chat_virtual_number_expire_phone_number_textview);
        lockImage = (ImageView) findViewById(R.id.chat_virtual_number_expire_remove_imageview);
        closeButton = (Button) findViewById(R.id.chat_virtual_number_expire_buy_button);
        lockImage.setOnClickListener(this);
        closeButton.setOnClickListener(this);

    }

    public final void unbindCmService() {
        // Only a non-null connection is unbound. The field itself is left as it is.
        if (cmServiceConnection != null) {
            unbindService(cmServiceConnection);
        }
    }

    public final void initGroupHelper() {
        // A GroupChatHelper is created only for chat type 10. For every other type groupHelper
        // stays null. chatListView must already be bound.
        if (10 == chatType) {
            groupHelper = new GroupChatHelper(this, chatListView);
        }
    }

    public final void refreshMessages(){
        ListView listView = chatListView;
        // Nothing is refreshed until both the list view and the presenter exist.
        if(listView != null && chatListener != null){
            listView.getSelectedItemPosition();
            // unreadCount, 10 by default, is passed to both the load and the check. The presenter
            // receives messageList only after loading, and pruning runs on it afterwards.
            loadMessages(this.unreadCount, false);
            checkPermission(this.unreadCount);
            chatListener.setMessageList(this.messageList);
            pruneMissingMessages();
            removeTypingTip();
            loadGroupAndTitle();
            // The second title refresh is skipped for chat type 0.
            if (this.chatType != 0) {
                refreshTitle2();
            }
            // After a reload, an all-selected state in edit mode is cleared. The clear-all label
            // and isAllSelectable are reset with it, so the button matches the new selection.
            if (chatAdapter!=null && chatAdapter.isAllSelected() && chatAdapter.isEditMode()) {
                chatAdapter.setAllSelected(false);
                cameraButton.setText(R.string.chat_list_clear_all);
                isAllSelectable =true;
            }
        }


    }

    public final void refreshInputBar() {
        // Types 9 and 10 always hide the input bar. Other types show it or hide it according to
        // isChatLockHintShown.
        if (9 == chatType || 10 == chatType) {
            setInputBarVisible(false);
        } else {
            setInputBarVisible(isChatLockHintShown());
        }
    }

    public final void restoreInviteText() {
        // The invite text is restored only for chat type 9. Other types leave the input untouched.
        if (9 == chatType) {
            inputEdit.setText(inviteText);
            inputEdit.setMaxLines(10);
            int a = inputEdit.getSelectionStart();
            int b = inputEdit.getSelectionEnd();

            // When the field has no focus, the whole text is treated as selected, so the cursor
            // ends up after the restored invite text.
            if (!inputEdit.isFocused()) {
                a = 0;
                b = inputEdit.length();
            }

            Math.min(a, b);
            int end = Math.max(a, b);

            if (end < 0) {
                end = 0;
            }

            // The cursor goes to the larger end of the range. Unfocused with 25 characters gives
            // a=0, b=25, so the cursor lands at 25. Focused with a selection from 7 back to 3
            // gives 7. A -1 from a missing selection becomes 0.
            Selection.setSelection(inputEdit.getText(), end);
        }
    }

}
