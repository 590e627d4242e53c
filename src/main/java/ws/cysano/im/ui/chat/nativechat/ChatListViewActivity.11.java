package ws.cysano.im.ui.chat.nativechat;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import java.util.ArrayList;
import java.util.HashMap;

import app.telvivex.db.MessageSender;
import app.im.base.listener.ChatListListener;
import app.im.base.logic.message.ChatMessageList;
import app.im.base.logic.number.text.PlanTextFormatter;
import app.plan.util.CallingPlanUtils;
import app.im.base.logic.presence.PresenceParser;
import app.im.base.logic.voice.EventBus;
import app.im.base.logic.voice.VoiceEvent;
import app.im.base.ui.chat.adapter.VoiceViewHolder;
import app.chat.messages.ChatHandler;
import app.im.base.ui.chat.share.ShareItem;
import app.im.base.ui.chat.style.ButtonStyler;
import app.im.base.ui.chat.util.ChatMode;
import app.im.base.ui.chat.util.PhotoSelector;
import app.im.base.ui.chat.util.TimeFormatter;
import app.im.base.ui.chat.voice.VoicePlayState;
import app.im.base.ui.task.base.AsyncLoader;
import app.im.base.util.DateUtil;
import app.im.base.util.Logger;
import app.im.base.util.StringUtils;
import ws.cysano.cmn.R;
import ws.cysano.im.JucoreAdp.ClientInst.IClientInstanceBase;
import ws.cysano.im.JucoreAdp.Jucore;
import ws.cysano.im.JucoreAdp.Types.DataStructs.Callplan;
import ws.cysano.im.JucoreAdp.WalkieTalkie.IWalkieTalkieInstance;
import ws.cysano.im.model.albums.AlbumData;
import ws.cysano.im.model.albums.VisibleAlbumData;
import ws.cysano.im.model.messages.ChatGroup;
import ws.cysano.im.model.messages.ChatGroupMessage;
import ws.cysano.im.telvivex.bean.PhoneBean;
import ws.cysano.im.ui.chat.view.ChatEditText;
import ws.cysano.im.ui.chat.view.listview.XListView;
import ws.cysano.im.ui.view.BaseActivity;

/**
 * 聊天界面Activity
 */
public class ChatListViewActivity extends BaseActivity implements View.OnClickListener,
        View.OnTouchListener, AdapterView.OnItemClickListener, GestureDetector.OnGestureListener,
        XListView.IXListViewListener, ChatListListener {
    public static final String logTag;

    public static final Integer TAG_KEYBOARD;

    /**
     * Static, so the map outlives any single activity instance.
     */
    public static HashMap<Long, Integer> unreadCounts;

    public int chatType;
    public int unreadCount = 10;
    public int chatGroupId;
    public long currentGroupId;
    public long groupOwnerId;

    public String documentShareType;
    public String passwordShareType;
    public String noteShareType;
    public String lastSearchKey;
    public String targetNumber;
    public int sessionType;
    public boolean autoScroll = true;
    public String imagePath;

    public ChatGroup chatGroup;
    public ChatMessageList messageList;

    public VoicePlayState currentVoice = new VoicePlayState();
    public boolean isEncrypted;
    public PhoneBean phoneBean;
    public boolean canSend = true;

    public String albumType;
    public AlertDialog dialog;

    public Handler uiHandler = new ChatHandler(this);
    public String searchTimePoint = "";
    public boolean firstLoad = true;

    public Button actionButton2;
    public Button deleteButton;
    public Button actionButton;

    public ImageView cameraIcon;
    public ImageView unreadArrowImage;
    public RelativeLayout bottomLayout5;
    public RelativeLayout cancelLayout;
    public RelativeLayout mediaLayout;
    public RelativeLayout internationalNoSupportLayout;
    public TextView presenceTextPrimary;
    public TextView presenceTextSecondary;
    public TextView callPlanText;
    public IWalkieTalkieInstance walkieTalkie;
    public ChatEditText inputEdit;
    public IClientInstanceBase clientInstance;
    public Jucore jucore;
    public ShareItem chatSession;
    /**
     * Static, so shared by all instances. They are passed to checkPhoto as size limits.
     */
    public static int maxHeight;
    public static int longSide;

    public final void setOnlineInfo(int status, String presence) {
        if (StringUtils.isEmpty(presence)) {
            updatePresence(status);
        } else {
            // A parsed status of 3 clears the presence text instead of updating it. ChatMode.mode
            // 1 uses the primary view, and every other mode uses the secondary one. An empty
            // presence string goes straight to updatePresence.
            int presenceStatus = new PresenceParser().parse(presence);
            Logger.debug(logTag, "setOnlineInfo  presenceStatus = " + presenceStatus);
            if (3 != presenceStatus) {
                updatePresence(status);
            } else if (ChatMode.mode == 1) {
                presenceTextPrimary.setText("");
            } else {
                presenceTextSecondary.setText("");
            }
        }
    }

    // 显示号码的通话计划剩余分钟、短信和有效期
    public final void showCallPlanInfo(PhoneBean bean, Callplan callplan) {
        // Does nothing unless both the plan and the bean are present. The header is the nickname
        // when there is one, else the phone number, followed by a newline.
        if (callplan != null && bean != null) {
            // Remaining minutes are the cap minus inbound and outbound use, floored at 0. For
            // example, 100 - 30 - 80 = -10 is shown as 0.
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
                // canSend false replaces the expiry description with the expired text. Outside an
                // unlimited planType, a zero day count picks the expired package string.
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
                callPlanText.setText(text);
            } else {
                // Remaining texts use the same floor at 0. A cap of -1 therefore also yields 0
                // here.
                int textsLeft = callplan.maxTotalTexts - callplan.usedTextsIn - callplan.usedTextsOut;
                if (textsLeft < 0) {
                    textsLeft = 0;
                }
                // For an unlimited planType with maxTotalTexts of -1, the texts line becomes the
                // unlimited label. Otherwise isEncrypted selects the PlanTextFormatter output, and
                // a zero day count selects the expired package string.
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
                callPlanText.setText(text);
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
            // Reached only for a message whose group type, groupId and owner all match this chat.
            // The message is rebuilt from its jucoreMsgId and handed to uiHandler as what 12, with
            // arg1 carrying the group type. Any other message returns false.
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
            // Matching on type, id and owner keeps updates for other chats from touching this
            // window's count, list or dialog.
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
        // Acts only when result equals chatType. For results 2 and 3 the passed cgm2 is forwarded
        // unchanged. Any other result rebuilds the message from jucoreMsgId, which needs a
        // non-null cgm2 for its kexinId.
        if (chatType == result) {
            unreadCount += 1;
            ChatGroupMessage cgm;
            Message msg;
            if (3 == result || 2 == result) {
                msg = new Message();

                Bundle bundle = new Bundle();
                // The handler reads the adapter back under the key "downloadAdapter". Renaming the
                // key on either side breaks the lookup.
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
        // The result byte and id travel under the keys "result" and "jucoreMsgId" in a what 36
        // message. The handler must read the same keys.
        Message msg = new Message();
        Bundle bundle = new Bundle();
        bundle.putByte("result", result);
        bundle.putLong("jucoreMsgId", jucoreMsgId);
        msg.setData(bundle);
        msg.what = 36;
        uiHandler.sendMessage(msg);
    }

    public final void applyLayoutState(final RelativeLayout mediaLayout) {
        // In mode 2, bottomLayout5 is hidden and the top layout reset only if it was visible. Mode
        // 1 always hides it. The buttons are restyled afterwards in either case.
        setBottomRule(mediaLayout);
        if (ChatMode.mode == 2
                && bottomLayout5.getVisibility() == View.VISIBLE) {
            // 重置layout
            if (bottomLayout5.getVisibility() == View.VISIBLE) {
                bottomLayout5.setVisibility(View.GONE);
            }
            updateTopLayout(0);
        }

        if (ChatMode.mode == 1) {
            bottomLayout5.setVisibility(View.GONE);
        }

        ButtonStyler.applyStyle(actionButton2, true, this);
        ButtonStyler.applyBorder(deleteButton, true, this);
        ButtonStyler.applyStyleWithInput(actionButton, true, inputEdit, chatType, this);
    }

    // 中间的报文列表部分
    public final void applyLayoutParams(final RelativeLayout mediaLayout,
                                        boolean isLayoutState) {
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT. The list is kept above chat_media only when
        // isLayoutState is false.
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
        // The presence query takes an array and a count, so a single id is wrapped in a
        // one-element array.
        long userIds[] = new long[1];
        userIds[0] = userId;
        clientInstance.QueryFriendsPresence(0L, 0, userIds, userIds.length);
    }

    /**
     * Reloads only when both the group id and the owner match this chat.
     */
    public void onGroupInfoChanged(long groupId, long ownerId) {
        if (currentGroupId == groupId && groupOwnerId == ownerId) {
            reloadChat();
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
        // The order is the given path, then the native path, then a default. The default is the
        // literal text "R.drawable.chat_background_01", not a resource id.
        if (path != null && !"".equals(path)) {
            return path;
        }else if (nativePath != null && !"".equals(nativePath)) {
            return nativePath;
        } else {
            return "R.drawable.chat_background_01";
        }
    }

    /**
     * onMessageSent2 runs before the message is returned to the caller.
     */
    public ChatGroupMessage createMessage(String text, int category, String attachPath,
                                          String friendImagePath, int duration, int isAuto, String behaviorEvent) {
        ChatGroupMessage cgm = buildChatMessage(text, category, attachPath,
                friendImagePath, duration, isAuto, behaviorEvent);
        onMessageSent2(cgm);
        return cgm;
    }

    /**
     * Requires a non-null callplan. An empty productId is never unlimited. Otherwise the plan is
     * unlimited if its productId matches an unlimited plan, the fixed product id or an unlimited
     * text plan. Failing those, it is unlimited only when the activity's phoneBean field has an
     * unlimited planType and a textLimit of -1. That field is read here, not the bean passed to
     * showCallPlanInfo.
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

    class AlbumLoadTask extends AsyncLoader<Bundle, ShareItem, Boolean> {
        public AlbumLoadTask() {
        }

        @Override
        public Boolean doInBackground(Bundle... params) {
            // The "datas" list type depends on getSecondaryName. Values "1", "3" and "5" read
            // AlbumData, and "2" reads VisibleAlbumData. Any other value sends nothing and still
            // returns true.
            Bundle bundle = params[0];
            // 手机相册访问
            if ("1".equals(getSecondaryName(ChatListViewActivity.this)) || "3".equals(getSecondaryName(ChatListViewActivity.this))
                    || "5".equals(getSecondaryName(ChatListViewActivity.this))) {
                ArrayList<AlbumData> albumDatas = bundle.getParcelableArrayList("datas");
                if (albumDatas != null) {
                    for (AlbumData data : albumDatas) {
                        String photoPath = data.path;
                        // Each photo gets a new ShareItem in chatSession. Only items for which
                        // checkPhoto returns true are published for sending.
                        chatSession = new ShareItem();
                        chatSession.reset();
                        PhotoSelector.fillShareItem(photoPath, sessionType, chatSession);
                        boolean finished = PhotoSelector.checkPhoto(
                                longSide, maxHeight, sessionType, chatSession, false);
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
                        // Private album items set originPath directly instead of going through
                        // fillShareItem, and pass true as the last checkPhoto flag.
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

            return true;
        }

        @Override
        public void onProgressUpdate(ShareItem... values) {
            ShareItem session = values[0];
            Logger.debug(logTag, "photo path = " + session.photoPath);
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
     * 处理分享到聊天的内容
     *
     * @param extras
     */
    public final void handleShareBundle(Bundle extras) {
        // A null bundle is ignored. Each share key is checked independently, so one bundle can
        // trigger several shares.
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
            handlePathTitle();
        }

        // 视频分享
        lastSearchKey = extras
                .getString("message_params_video_share_type");
        if (lastSearchKey != null && !"".equals(lastSearchKey)) {
            handleVideoShare();
        }

        // 文件分享
        documentShareType = extras
                .getString("message_params_document_share_type");
        if (documentShareType != null && !"".equals(documentShareType)) {
            handleManifestPath();
        }

        // 密码管家分享
        passwordShareType = extras
                .getString("message_params_password_manager_share_type");
        if (passwordShareType != null && !"".equals(passwordShareType)) {
            closeInputPanel();
            // The password manager share loads its albums only when "datas" is non-empty, and it
            // forces albumType to "1" before starting the task.
            ArrayList<AlbumData> albumDatas = extras.getParcelableArrayList("datas");
            if (albumDatas != null && albumDatas.size() > 0) {
                albumType = "1";
                AlbumLoadTask task2 = new AlbumLoadTask();
                task2.execute(extras);
            }
        }

        imagePath = extras.getString("message_params_talk_share_type");
        if (!StringUtils.isEmpty(imagePath)) {
            refreshTitle();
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

        // Each call replaces messageList. Without a search time point, pages load normally. With
        // one, the first call loads from that point and sets unreadCount to the loaded size.
        // Because firstLoad is then false, later calls page older messages.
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

        // Layout state is refreshed before auto-scroll, so scrolling works on the updated list.
        refreshLayoutState();
        applyAutoScroll();
    }

    public void refreshVirtualNumberStatus() {

    }

    public void hideKeyboard(Activity context, View inputEdit) {
        // "input_method" is the value of Context.INPUT_METHOD_SERVICE. A null view skips the hide
        // call.
        InputMethodManager imm = (InputMethodManager) context
                .getSystemService("input_method");
        if (imm.isActive() && null != inputEdit) {
            imm.hideSoftInputFromWindow(inputEdit.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    // 未下载完成的文件取消下载
    public final void cancelDownload(ChatGroupMessage cgm) {
        // A fileProgress of -2 skips the cancel call.
        long fileObjectId = cgm.fileObjectId;
        if (-2 != cgm.fileProgress) {
            new DownloadAdapter().compositCancelDownloadTask(fileObjectId);
        }
    }

    /**
     * Levels 0 to 10 map to their own icon. Anything outside that range falls back to the level 0
     * icon.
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
        // If WTPlayVoice returns false, a VoiceEvent of type 2 is posted with the file name and
        // id.
        boolean isPlaying = walkieTalkie.WTPlayVoice(jucoreMsgId);
        if (!isPlaying) {
            EventBus.post(new VoiceEvent(2, fileName, jucoreMsgId));
        }
    }

    public final void updateVoiceProgress(ChatGroupMessage cgm,
                                          VoiceViewHolder holder, int progress, long jucoreMsgId) {

        if (cgm.fileTimeDuration > 0L) {
            holder.progressBar.setVisibility(View.VISIBLE);
        }
        int curProgressPercentage = cgm.fileProgress;
        holder.timeText.setVisibility(View.VISIBLE);
        holder.timeText.setText(TimeFormatter.formatSeconds(progress));
        if (cgm.fileTimeDuration > 0L) {
            // Integer percentage of elapsed time, truncated: progress 15 of a 60 duration gives 15
            // * 100 / 60 = 25. The enclosing duration check keeps this from dividing by zero.
            int progressPercentage = progress * 100
                    / (int) (cgm.fileTimeDuration); // 播放进度
            Logger.debug(logTag,"id = " + jucoreMsgId
                    + " progressPercentage = " + progressPercentage
                    + " cgm.fileTimeDuration = " + cgm.fileTimeDuration
                    + " progress = " + progress);
            holder.progressBar.setProgress(progressPercentage);

            // Reaching the duration ends playback. The shared playing flag and position are
            // cleared before the stop call, and a fresh VoicePlayState replaces the current one
            // last.
            if (progress >= cgm.fileTimeDuration) {
                Logger.debug(logTag,"receive progressbar stop");
                VoicePlayState.playing = false;
                currentVoice.position = 0L;
                walkieTalkie.WTStopVoice(jucoreMsgId);
                holder.progressBar.setProgress(0);
                updateSelectedStatus();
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
}
