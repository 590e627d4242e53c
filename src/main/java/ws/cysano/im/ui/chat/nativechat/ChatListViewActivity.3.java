package ws.cysano.im.ui.chat.nativechat;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.GestureDetector;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.util.HashMap;
import java.util.List;

import app.core.common.chat.ChatListListener;
import app.core.common.chat.MessageSendInfo;
import app.telvivex.db.CallLogHelper;
import app.core.common.db.ChatSettingDao;
import app.core.common.db.CircleMemberDao;
import app.telvivex.db.GroupNotifier;
import app.telvivex.db.PrefKeys;
import app.core.common.model.AppSession;
import app.core.common.model.chat.ChatMessageList;
import app.core.common.model.circle.CircleItem;
import app.core.common.model.contact.FriendContact;
import app.core.common.model.contact.OwnerPicker;
import app.core.common.model.phone.util.CountryCodeChecker;
import app.core.common.model.setting.ChatBackgroundAudioHelper;
import app.core.common.ui.album.camera.VideoCapture;
import app.chat.messages.ChatHandler;
import app.core.common.ui.chat.handler.MapLocation;
import app.core.common.ui.chat.media.ChatMode;
import app.core.common.ui.chat.media.PhotoSelector;
import app.core.common.ui.chat.panel.InputPanel;
import app.core.common.ui.chat.panel.MorePanel;
import app.core.common.ui.chat.phone.PrivateMsgUtil;
import app.core.common.ui.chat.share.ShareItem;
import app.core.common.ui.chat.task.PhotoUploadHelper2;
import app.core.common.ui.chat.view.MenuViewHelper;
import app.core.common.ui.lock.setting.status.FeatureFlags;
import app.core.common.util.AppEnvironment;
import app.core.common.util.AppUtil;
import app.core.common.util.DialogHelper;
import app.core.common.util.Logger;
import app.core.common.util.StringUtils;
import ws.cysano.cmn.R;
import ws.cysano.im.JucoreAdp.ClientInst.IClientInstanceBase;
import ws.cysano.im.JucoreAdp.Types.DataStructs.Callplan;
import ws.cysano.im.JucoreAdp.Types.DataStructs.PrivatePhoneItemOfMine;
import ws.cysano.im.model.albums.AlbumData;
import ws.cysano.im.model.albums.VisibleAlbumData;
import ws.cysano.im.model.messages.ChatGroup;
import ws.cysano.im.telvivex.bean.PhoneBean;
import ws.cysano.im.ui.albums.AlbumDataListActivity;
import ws.cysano.im.ui.albums.VideosActivity;
import ws.cysano.im.ui.chat.broadcast.ChatListViewActivityBroadcastReceiver;
import ws.cysano.im.ui.chat.view.ChatEditText;
import ws.cysano.im.ui.chat.view.listview.XListView;
import ws.cysano.im.ui.telvivex.PrivateCallActivity;
import ws.cysano.im.ui.view.BaseActivity;
import ws.cysano.im.ui.view.ChatBottomBtnRelativelayout;
import ws.cysano.im.ui.view.ClickRightMenuRelativelayout;

/**
 * 聊天交流界面
 */
public class ChatListViewActivity extends BaseActivity implements View.OnClickListener, View.OnTouchListener,
        AdapterView.OnItemClickListener, GestureDetector.OnGestureListener, XListView.IXListViewListener, ChatListListener {

    public static final String logTag;
    public static int maxHeight;
    public static int longSide;
    /**
     * Static and shared by every open chat screen; it supplies the discussion group count.
     */
    public static List<Long> chatterIds;
    /**
     * Static, so the pending photo survives across instances until the capture result arrives.
     */
    public static ShareItem currentChat;
    public static HashMap<Long, Integer> unreadCounts;
    public int chatType;// 1、3 群组/圈子, 2 讨论组, 0 好友聊天, 9 普通短信, 10 虚拟号码
    public RelativeLayout headerLayout;
    public ChatBottomBtnRelativelayout bottomBarLeft;
    public ChatBottomBtnRelativelayout bottomBarMiddle;
    public TextView presenceTextPrimary;
    public boolean inForeground;
    public TextView presenceTextSecondary;
    public ImageView backImage;
    public Button actionButton2;
    public Button deleteButton;
    public TextView titleText;
    public ChatMessageList messageList;
    public Uri imageUri;
    public ClickRightMenuRelativelayout rightMenuLayout;
    public Callplan callPlan;
    public Button actionButton3;
    public PhoneBean phoneBean;
    public ChatGroup chatGroup;
    public MorePanel morePanel;
    public String cachedGroupName;
    public String draftText;
    public int sessionType;
    public OwnerPicker chatOwnerPicker;
    public InputPanel inputPanel;
    public AppSession session;
    public ChatListViewActivityBroadcastReceiver receiver;
    public boolean isConnected;
    public IClientInstanceBase clientInstance;
    public int chatterCount;
    public int kexinTargetId;
    public int lockLevel;
    public Intent intent;
    public ChatBackgroundAudioHelper audioHelper;
    public String cachedVideoType;
    public String cachedInfo;
    public boolean isEncrypted;
    public String targetNumber;//获取号码
    public RelativeLayout inputBarLayout;
    public ChatEditText inputEdit;
    public long chatGroupId2;
    public RelativeLayout attachLayout;
    public PopupWindow popupWindow = null;
    public MapLocation adapterHelper = null;
    public boolean isInset = false;
    public File photoFile = null;
    /**
     * The handler is created at field initialisation and keeps a reference to this activity.
     */
    public Handler uiHandler = new ChatHandler(this);
    public String chatName = "";

    public void refreshTitle2() {
        // 群组、圈子：成员数加上自己
        if (1 == chatType || 3 == chatType) {
            // The member ids exclude the current user, so the count shown adds one; with three
            // stored members the title shows 4.
            long[] memberIds = CircleMemberDao.getMemberIds(Long.parseLong(targetNumber), this);
            if (memberIds != null) {
                chatterCount = memberIds.length;
                // Theme mode 1 writes the primary presence text; every other mode writes the
                // secondary one.
                if (ChatMode.themeMode == 1) {
                    presenceTextPrimary.setText(getString(R.string.chat_topbar_chatter_num, "" + (chatterCount + 1)));
                } else {
                    presenceTextSecondary.setText(getString(R.string.chat_topbar_chatter_num, "" + (chatterCount + 1)));
                }
            } else {
                // With no member list only the user is counted, so 1 is shown without adding one.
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
            // Reads the static list shared by all instances; the discussion group count adds
            // nothing for the user, and a null list leaves the text unchanged.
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
            queryPresence(chatGroupId2);
        } else if (9 == chatType) {
            if (ChatMode.themeMode == 1) {
                presenceTextPrimary.setText(R.string.chat_normal_sms);
            } else {
                presenceTextSecondary.setText(R.string.chat_normal_sms);
            }
        } else if (10 == chatType) {
            String number;
            // Encrypted virtual-number chats format with the country-code checker, other ones with
            // the private-message formatter.
            if (isEncrypted) {
                number = CountryCodeChecker.formatNumber(targetNumber);
            } else {
                number = PrivateMsgUtil.formatNumber(targetNumber);
            }
            if (ChatMode.themeMode == 1) {
                presenceTextPrimary.setText(number);
            } else {
                presenceTextSecondary.setText(number);
            }
        }
    }

    public final void checkCircleState() {
        if (1 == chatType || 3 == chatType) {
            // inForeground holds the old-circle result here; when true the menu, back image,
            // action button and input are all turned off.
            inForeground = new CircleItem().isOldCircle(chatGroupId2, this);
            if (inForeground) {
                Logger.info(logTag, "isOldCircle");
                MenuViewHelper.setMenuEnabled(rightMenuLayout, actionButton3, false);
                backImage.setClickable(false);
                actionButton2.setClickable(false);
                setInputEnabled(false);
                clearInputDrawables();
            }
        }
        if (10 == chatType) {
            // A virtual-number chat without a phone bean or call plan is only logged; nothing is
            // disabled.
            if (phoneBean == null || callPlan == null) {
                Logger.info(logTag, "text view .virtual number no valid."
                        + "phoneBean = " + phoneBean
                        + " callplan = " + callPlan);
            }
        }
    }

    public final void loadBackground() {
        // 设置聊天背景
        audioHelper = ChatSettingDao.getSetting(this, sessionType);
        String defaultBg;
        // The default comes from the stored chat setting; without a setting or a path it falls
        // back to the literal string "R.drawable.chat_background_01", not a resource id.
        if (audioHelper == null || (defaultBg = audioHelper.backgroundPath) == null) {
            defaultBg = "R.drawable.chat_background_01";
        }
        String bgPath = "";
        // A per-chat background is looked up only for a nonzero group id; only types 0, 3 and 10
        // have a source, so type 1 circles always pass an empty path.
        if (0L != chatGroupId2) {
            switch (chatType) {
                case 0:
                    bgPath = CallLogHelper.getBackground(this, chatGroupId2);
                    break;
                case 3:
                    bgPath = GroupNotifier.getBackground(this, chatGroupId2);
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

    public final void refreshSmsMode() {
        if (chatType == 9) {
            backImage.setBackgroundResource(R.drawable.chat_regular_sms_lock_big);
            actionButton2.setVisibility(View.GONE);
            deleteButton.setVisibility(View.GONE);
            clearInputDrawables();
        } else if (10 == chatType) {
            backImage.setVisibility(View.GONE);
            deleteButton.setVisibility(View.GONE);
            clearInputDrawables();
        }
        // The typing tip is removed for every chat type, not only SMS and virtual-number ones.
        removeTypingTip();
    }

    public final void sendMapLocation() {
        // adapterHelper starts null, so it must be set before this is called; the payload is
        // "latitude,longitude,address", for example "31.2,121.5,Main St".
        if (adapterHelper.load(sessionType)) {
            sendTextMessage(adapterHelper.mapPath, adapterHelper.latitude + "," + adapterHelper.longitude + "," + adapterHelper.address);
        }
    }

    public final void refreshLockIcon() {
        // In restricted mode with the feature off, level 3 and a zero target id are forced for
        // every chat type.
        if (AppEnvironment.isRestricted(this) && !FeatureFlags.isEnabled()) {
            backImage.setImageResource(R.drawable.chat_lock_white_1);
            lockLevel = 3;
            kexinTargetId = 0;
        } else {
            // SMS and virtual-number chats keep their icon; lock levels outside 0 to 3 leave the
            // icon unchanged.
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

    public ChatMessageList getChatSettings() {
        return messageList;
    }

    public final void markLockIllustrationShown() {
        // Storing false means the first-time lock level illustration is not shown again.
        PrefKeys.putBoolean("chat_lock_level_illustrate_first", false, this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1://发送名片
                // No resultCode check here; any result carrying data sends the contact file.
                if (null != data) {
                    data.getStringExtra("contacts_name");
                    FriendContact friendContact = (FriendContact) data.getSerializableExtra("contact");
                    sendFileMessage(data.getStringExtra("vcardFilePath"), friendContact);
                }
                break;
            case 2:// 选择图片
                if (Activity.RESULT_OK == resultCode) {
                    cachedInfo = data.getStringExtra("result");
                    Logger.info(logTag, "request code photo choose type = " + cachedInfo);
                    if ("takePhoto".equals(cachedInfo)) {
                        MessageSendInfo.isNeedShowDialog = false;
                        // The ShareItem goes into the static currentChat so the result for request
                        // code 4 can find the pending photo.
                        currentChat = PhotoSelector.takePhoto(this, 4);
                    } else if ("choosePhoto".equals(cachedInfo)) {
                        openSystemPhotoAlbum();
                    } else if ("chooseHiddenPhoto".equals(cachedInfo)) {
                        // The early return leaves onActivityResult without opening the hidden
                        // album.
                        if (AppEnvironment.isRestricted(this) && !FeatureFlags.isEnabled()) {
                            DialogHelper.showRestrictedDialog(this);
                            return;
                        }
                        openHiddenPhotoAlbum();
                    } else if ("newPhoto".equals(cachedInfo)) {//拍照完回传
                        new PhotoUploadHelper2(this).start(new Bundle[]{data.getExtras()});
                    }
                }
                break;
            case 3:// 选择视频
                if (Activity.RESULT_OK == resultCode && data != null) {
                    cachedVideoType = data.getStringExtra("result");
                    if ("takeVideo".equals(cachedVideoType)) {
                        MessageSendInfo.isNeedShowDialog = false;
                        // The Uri and file are kept in fields because the result for request code
                        // 8 may return no data.
                        AlbumDataListActivity.CaptureResult captureResult = VideoCapture.startCapture(this, 8);
                        imageUri = captureResult.uri;
                        photoFile = captureResult.file;
                    } else if ("chooseVideo".equals(cachedVideoType)) {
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
                // Restored before the result check so a cancelled capture still turns the dialog
                // back on after case 2 switched it off.
                MessageSendInfo.isNeedShowDialog = true;
                if (Activity.RESULT_OK == resultCode) {
                    ShareItem shareItem = currentChat;
                    if (shareItem != null) {
                        // The static longSide and maxHeight are the size limits passed in for
                        // saving the photo.
                        boolean isValid = PhotoSelector.savePhoto(this, longSide, maxHeight, sessionType, shareItem, false);
                        Logger.info(logTag, "Taking photo,then save photo isValid = " + isValid);
                        if (isValid) {//压缩，保存,发送
                            // Virtual-number chats send the photo as a call record, other chats as
                            // an image message.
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
            case 5:
            case 10:
                if (Activity.RESULT_OK == resultCode) {
                    // Request codes 5 and 10 share the same upload path.
                    new PhotoUploadHelper2(this).start(new Bundle[]{data.getExtras()});
                }
                break;
            case 6:
                if (Activity.RESULT_OK == resultCode) {
                    String mapPath = data.getStringExtra("mapPath");
                    String position = data.getStringExtra("position");
                    // Virtual-number chats send the location as an attachment, other chats as a
                    // text message.
                    if (chatType == 10) {
                        sendAttachment(mapPath, position);
                    } else {
                        sendTextMessage(mapPath, position);
                    }
                }
                break;
            case 7:
                if (Activity.RESULT_OK == resultCode && data != null) {
                    Bundle bundle = data.getExtras();
                    List<VisibleAlbumData> choosedList = bundle.getParcelableArrayList("datas");
                    // Entries without a file path are skipped; the rest are sent as kind 1 with an
                    // empty title.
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
                // The camera flag and the dialog flag are reset before resultCode is checked, so a
                // cancelled recording also restores them.
                AppSession.getInstance().cameraStarted = false;
                if (Activity.RESULT_OK == resultCode) {
                    if (data != null) {
                        Uri uri = null;
                        // Android 4.2 (API 17) and older read the recorded video's Uri from the
                        // returned Intent; newer releases use the file created before capture in
                        // case 3, and the Uri stays null when that file is missing.
                        if (Build.VERSION.SDK_INT <= 17) {
                            uri = data.getData();
                        } else {
                            if (photoFile != null) {
                                uri = Uri.fromFile(photoFile);
                            }
                        }
                        sendVideoMessage(uri);
                        // This break leaves the whole switch, so the no-data fallback below runs
                        // only when the result carries no Intent.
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
            case 13:
                if (Activity.RESULT_OK == resultCode) {
                    showWaitingDialog();
                    // Message 27 is queued after 3000 ms before the result is known, so it is
                    // posted for every result, including results other than "success" or "fail".
                    uiHandler.sendEmptyMessageDelayed(27, 3000L);
                    String result = data.getStringExtra("result");
                    if ("success".equals(result)) {
                        uiHandler.sendEmptyMessage(11);
                    } else if ("fail".equals(result)) {
                        // On failure 28 is sent before 11, and the handler receives them in that
                        // order.
                        uiHandler.sendEmptyMessage(28);
                        uiHandler.sendEmptyMessage(11);
                    }
                }
                break;
            case 14:
                if (Activity.RESULT_OK == resultCode) {
                    String recordPath = data.getStringExtra("returnchatpath");
                    String recordTitle = data.getStringExtra("returnchattitle");
                    // A null or whitespace-only path stops here without sending anything.
                    if (recordPath == null || "".equals(recordPath.trim()))
                        break;
                    sendRecordMessage(recordPath, recordTitle);
                }
                break;
            case 15:
                if (Activity.RESULT_OK == resultCode) {
                    String manifestPath = data.getStringExtra("manifestPath");
                    String path = data.getStringExtra("path");
                    // A null or whitespace-only manifest path stops here without sending anything.
                    if (manifestPath == null || "".equals(manifestPath.trim()))
                        break;
                    sendDocumentMessage(manifestPath, path);
                }
                break;
            case 16:
                if (Activity.RESULT_OK == resultCode && data != null) {
                    Bundle bundle = data.getExtras();
                    List<AlbumData> choosedList = bundle.getParcelableArrayList("datas");
                    for (AlbumData choosedData : choosedList) {
                        String filePath = choosedData.filePath;
                        if (filePath != null) {
                            // Album items are sent as kind 2 with their title, and the duration is
                            // converted to a number first.
                            sendNewChatMessage(filePath, (int) AppUtil.toNumber(choosedData.duration), 2, choosedData.title);
                        }
                    }
                }
                break;
            case 17:
                // No resultCode check; any non-empty bgPath is applied, and the input bar layout
                // state is applied before the background changes.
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
                    // The title is updated even when the same result also asks to exit.
                    if (!StringUtils.isEmpty(name))
                        titleText.setText(name);

                    String result = data.getStringExtra("exit_result");
                    if (!StringUtils.isEmpty(result) && result.equals("exit_ok")) {
                        finish();
                    }
                }
                break;
            case 19:
                if (Activity.RESULT_OK == resultCode && data != null) {
                    PrivatePhoneItemOfMine phoneItem = (PhoneBean) data.getParcelableExtra("phone_item");
                    intent = new Intent(this, PrivateCallActivity.class);
                    // Both branches pass the same numbers; only the source of the target country
                    // code differs.
                    if (CountryCodeChecker.isSupported(phoneItem.countryCode)) {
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
                    RelativeLayout layout = rightMenuLayout;
                    if (layout != null) {
                        // The right menu is clicked before the back image, and each is skipped
                        // when null.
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
                    String inviteText = data.getStringExtra("invite_string");
                    if (!StringUtils.isEmpty(inviteText) && inputEdit != null) {
                        RelativeLayout layout = rightMenuLayout;
                        if (layout != null) {
                            // The menu is clicked before the text is set; the cursor is placed
                            // after the last character of the invite.
                            layout.performClick();
                        }
                        inputEdit.setText(inviteText);
                        inputEdit.setSelection(inviteText.length());
                    }
                }
                break;
            case 22:
                if (Activity.RESULT_OK == resultCode && data != null) {
                    // Missing extras fall back to level 0 and target id 0 before the icon is
                    // redrawn.
                    lockLevel = data.getIntExtra("lockLevel", 0);
                    kexinTargetId = data.getIntExtra("lockTimeChoose", 0);
                    refreshLockIcon();
                }
                break;
            case 23:
                if (Activity.RESULT_OK == resultCode && data != null) {
                    String nameSet = data.getStringExtra("friendAliasName");
                    if (!StringUtils.isEmpty(nameSet)) {
                        chatName = nameSet;
                        refreshTitle3();
                    }
                }
                break;
            case 24:
                if (Activity.RESULT_OK == resultCode) {
                    // The inset flag is cleared before the input layout is redone and the list is
                    // refreshed.
                    isInset = false;
                    updateInputLayout(true);
                    refreshChatList();
                }
                break;
            default:
                break;
        }
    }
}
