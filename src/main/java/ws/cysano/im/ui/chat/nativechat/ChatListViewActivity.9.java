package ws.cysano.im.ui.chat.nativechat;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.GestureDetector;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import app.telvivex.db.AlbumDao;
import app.telvivex.db.MessageSender;
import app.client.core.listener.ChatListListener;
import app.client.core.logic.AppSession;
import app.client.core.logic.account.UserInfo;
import app.client.core.logic.friend.FriendContact;
import app.client.core.logic.message.ChatMessageList;
import app.client.core.logic.message.receipt.ReadReceiptTask;
import app.client.core.logic.message.route.RouteRecorder;
import app.client.core.logic.message.send.ChatSendTask;
import app.client.core.logic.message.voice.GroupHelper;
import app.client.core.logic.message.voice.VoiceMailInfo;
import app.client.core.logic.message.voice.pending.PendingIds;
import app.chat.messages.ChatHandler;
import app.client.core.ui.chat.action.ChatListActionTalkCallback;
import app.client.core.ui.chat.action.ChatMessageSender;
import app.chat.messages.GroupMessageCallback;
import app.client.core.ui.chat.action.VoicePlayRunnable;
import app.client.core.ui.chat.adapter.ChatListAdapter;
import app.client.core.ui.chat.adapter.VoiceViewHolder;
import app.client.core.ui.chat.helper.ChatMessageHelper;
import app.client.core.ui.chat.layout.ButtonStyler;
import app.client.core.ui.chat.layout.LayoutHelper;
import app.client.core.ui.chat.layout.item.voice.VoiceItemUpdater;
import app.client.core.ui.chat.mode.ChatMode;
import app.client.core.ui.chat.mode.TimeFormatter;
import app.client.core.ui.chat.share.ShareItem;
import app.client.core.ui.chat.state.MessageStateHelper;
import app.client.core.ui.chat.voice.VoicePlayState;
import app.client.core.ui.chat.voice.VoiceProgressHelper;
import app.client.core.util.AppUtil;
import app.client.core.util.CallLauncher;
import app.client.core.util.Logger;
import app.client.core.util.StringUtils;
import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;
import ws.cysano.im.JucoreAdp.Jucore;
import ws.cysano.im.JucoreAdp.WalkieTalkie.IWalkieTalkieInstance;
import ws.cysano.im.model.messages.ChatGroup;
import ws.cysano.im.model.messages.ChatGroupMessage;
import ws.cysano.im.service.CMCoreService;
import ws.cysano.im.ui.KexinApp;
import ws.cysano.im.ui.chat.map.GoogleMapV2RouteActivity;
import ws.cysano.im.ui.chat.view.ChatEditText;
import ws.cysano.im.ui.chat.view.listview.XListView;
import ws.cysano.im.ui.view.BaseActivity;
import ws.cysano.im.ui.view.ChatBottomBtnRelativelayout;

public class ChatListViewActivity extends BaseActivity implements View.OnClickListener, View.OnTouchListener,
        AdapterView.OnItemClickListener, GestureDetector.OnGestureListener, XListView.IXListViewListener, ChatListListener {
    public static final String TAG = "ChatListViewActivity";

    public static final Integer DEFAULT_INTEGER = 0;

    public Button actionButton;
    public int chatType;
    public XListView listView;
    public long groupOwnerId;
    public ChatListAdapter chatAdapter;
    public long chatOwnerId;
    public long lastMessageId;
    public String chatAccount;
    public ChatBottomBtnRelativelayout bottomBarMiddle;
    public CMCoreService.CoreBinder coreServiceBinder;
    public TextView titleView2;
    public RelativeLayout leftLayout;
    public LinearLayout inputLayout;
    public RelativeLayout editLayout;
    public LinearLayout.LayoutParams inputLayoutParams;
    public int chatGroupId;
    public RelativeLayout bottomLayout;
    public ChatMessageList messageList;
    public long chatId;
    public ConcurrentHashMap<Long, ChatGroupMessage> messageMap;//当前聊天群组的所有消息
    public TextView countView;
    public ChatGroup chatGroup;
    public String[] lockOptions;
    public int lastTextLength;
    public UserInfo accountInfo;
    public KexinApp app;
    public ChatSendTask sender;
    public AlertDialog dialog;
    public int sessionType;
    public AppSession coreSession;
    public ListView contactList;
    public int kexinTargetId;
    public IWalkieTalkieInstance walkieTalkie;
    public int lockLevel;
    public Intent intent;
    public ChatEditText inputEdit;
    public long chatGroupId2;
    public ChatGroupMessage currentMessage;
    /**
     * Starts at 10 and is lowered by reduceQuota.
     */
    public int unreadCount = 10;
    public boolean autoScroll = true;
    public ChatMessageSender messageSender2 = new ChatMessageSender();
    public VoicePlayState currentVoice = new VoicePlayState();//当前语音播放状态
    public GroupHelper groupHelper = null;
    public Handler uiHandler = new ChatHandler(this);
    public boolean isPaused = false;
    public boolean isEditing = false;

    /**
     * Sends a call record message.
     */
    public void sendCallRecord(ShareItem callItem) {
        // Call records use message type 102 and status 3. A new ChatSendTask is created for each
        // call and replaces the field.
        int status = 3;
        int msgType = 102;
        ChatGroupMessage cgm = createMessage(callItem.fileName, msgType, "", "", 0, status, "0");

        sender = new ChatSendTask(uiHandler, chatAccount, chatId + "", this);
        sender.start(callItem, sessionType, cgm.jucoreMsgId);
    }

    /**
     * Writes action into column data3 of currentMessage, which must be non-null.
     */
    public final void setMessageStatus(int action) {
        int status = action;
        ChatGroupMessage cgm = currentMessage;
        long objectId = cgm.id;
        String columnName = "data3";
        MessageSender.update(this, objectId, status, columnName);
    }

    public static void callHandleItemState(ChatListViewActivity activity, int position, boolean flag) {
        activity.handleItemState(position, flag);
    }

    public void onTalkClick(ChatGroupMessage cgm) {
        String permission = "microphone";
        // requestPermission returning false means the permissions are not yet granted. The click
        // is then dropped here, and the message goes to the callback instead.
        boolean fail = !requestPermission("ChatListViewActivityClickTalk", permission, true,
                new String[]{Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new ChatListActionTalkCallback(this, cgm));
        if (fail) return;
        // only when no phone call is in progress
        if (!VoicePlayState.inPhoneCall) {
            // chatType 10 plays through groupHelper and the recording URL. Every other type goes
            // to playTalkVoice.
            if (10 == chatType) {
                boolean ready = isMessageReadyToPlay(cgm);
                if (!ready) return;
                markMessageRead(cgm);//更改阅读状态
                String jucoreFileId = cgm.message;
                long playingId = currentVoice.messageId;
                // Tapping a different message stops the one playing, if any has a nonzero id.
                // State then starts over for the new message at progress 0.
                if (playingId != cgm.id) {
                    if (0L != playingId) {
                        stopCurrentVoice();
                    }
                    currentVoice = new VoicePlayState(cgm.id, cgm.jucoreMsgId, 0L);
                }
                if (currentVoice.isPlaying) { //是否正在播放
                    VoicePlayState.voiceActive = false;
                    // Playing with zero progress means playback is still preparing. The tap then
                    // sends the pending message and returns without refreshing the list.
                    if (currentVoice.progress == 0L) {
                        Logger.log(TAG, "now playing item in prepare status !! stop()");
                        sendPendingMessage();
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
                updateSelectedStatus();
                VoiceItemUpdater.refresh(listView, currentVoice);
            } else {
                playTalkVoice(cgm);
                updateSelectedStatus();
            }
        } else {
            Logger.log(TAG, "chatTalkOnPhoning");
        }
    }

    /**
     * Static accessors like this one give other classes access to members. Each setter returns the
     * value it stored.
     */
    public static CMCoreService.CoreBinder setCoreServiceBinder(ChatListViewActivity activity, CMCoreService.CoreBinder binder) {
        activity.coreServiceBinder = binder;
        return binder;
    }

    /**
     * Both branches leave the left margin at 0. isGone only decides isPaused, and showing the
     * input again also clears isEditing.
     */
    public final void setInputLeftMargin(boolean isGone) {
        if (isGone) {
            isPaused = true;
            inputLayoutParams.leftMargin = 0;
        } else {
            isPaused = false;
            isEditing = false;
            inputLayoutParams.leftMargin = 0;
        }
        inputLayout.setLayoutParams(inputLayoutParams);
    }

    /**
     * Returns true only when cgm.message has no text. For a message with text, the first call puts
     * the id in PendingIds, requests the recording URL and returns false. Later calls keep
     * returning false while the id stays in PendingIds.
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
        // Message 11 is posted before the dialog is closed. Dismissal only happens if the dialog
        // exists and is showing.
        uiHandler.sendEmptyMessage(11);
        AlertDialog dialog = this.dialog;
        if (dialog != null && dialog.isShowing()) {
            this.dialog.dismiss();
        }
    }

    public static void callAdjustLayout(ChatListViewActivity activity, RelativeLayout layout) {
        activity.adjustLayout(layout);
    }

    /**
     * Sends a text message.
     */
    public final void sendTextMessage(String text, String isOffLine) {
        // Text messages use type 3. Its progress entry is keyed by lastMessageId, not by cgm.id.
        ChatGroupMessage cgm = createMessage(text, 3, isOffLine, "", 0, lockLevel, kexinTargetId + "");
        messageSender2.send(text, (int) accountInfo.userId, chatGroupId2, lockLevel, chatType, 3, lastMessageId, groupOwnerId, cgm.jucoreMsgId, sessionType, isOffLine, kexinTargetId);
        int progress = 0;
        chatAdapter.progressMap.put(lastMessageId, progress);
        uiHandler.sendEmptyMessage(23);
    }

    /**
     * Only playable, unlocked messages with requestSaveFlag 10 count, and their file size is
     * subtracted from unreadCount.
     */
    public final void reduceQuota(ChatGroupMessage cgm) {
        if (MessageStateHelper.isPlayable(cgm) && cgm.lockLevel == 0 && 10 == cgm.requestSaveFlag) {
            int fileSize = MessageSender.fileSize(cgm.fileObjectId);
            unreadCount = unreadCount - fileSize;
        }
    }

    /**
     * Despite its name, this updates the playback progress of the voice item in currentVoice.
     * position is the playback position, not a list index. Visible rows are updated directly.
     * Otherwise the message is looked up in messageList so that playback can still stop at the
     * end.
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

            // getChildAt indexes from the first visible row, so this visits last - first + 1
            // children. For example, rows 4 to 7 give children 0 to 3.
            for (int j = 0; j <= lastVisalbleID - firstVisalbleID; j++) {
                View view = listView.getChildAt(j);
                if (view == null) {
                    continue;
                }

                VoiceViewHolder item = (VoiceViewHolder) view.getTag();
                if (item == null) {
                    continue;
                }
                // A row carries its message on either the sender row or the receiver row, so the
                // receiver tag is the fallback.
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
                            // Integer percentage of the clip already played, for example position
                            // 15 of a 60 duration gives 15 * 100 / 60 = 25. Only computed when the
                            // duration is positive, so there is no division by zero.
                            int progressPercentage = position * 100 / (int) cgm.fileTimeDuration;
                            item.senderProgress.setProgress(progressPercentage);
                        }
                        item.senderTime.setText(TimeFormatter.format(position));
                        // End of the clip: the voice is stopped and the progress bar reset.
                        // currentVoice is then replaced, so no item is treated as playing any
                        // more.
                        if (position >= cgm.fileTimeDuration) {
                            // playback reached the end
                            VoicePlayState.voiceActive = false;
                            currentVoice.progress = 0L;
                            walkieTalkie.WTStopVoice(mCurrentVoiceMessageId);
                            item.senderProgress.setProgress(0);
                            updateSelectedStatus();
                            currentVoice = new VoicePlayState();
                        }
                    } else {
                        Logger.log(TAG, "receiver talk voice item update cgm.fileTimeDuration = " + cgm.fileTimeDuration + " cgm.fileProgress=" + cgm.fileProgress);
                        // Only flags 0 and 10 drive the row's own bar and time here. Any other
                        // flag is handed to updateVoiceProgress.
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

                                // Same end-of-clip handling as the sender side, plus finish and
                                // markPlayed on the received message.
                                if (position >= (long) cgm.fileTimeDuration) {
                                    Logger.log(TAG, "receive progressbar stop");
                                    VoicePlayState.voiceActive = false;
                                    currentVoice.progress = 0L;
                                    walkieTalkie.WTStopVoice(mCurrentVoiceMessageId);
                                    item.receiverProgress.setProgress(0);
                                    VoiceProgressHelper.finish(cgm, this);
                                    updateSelectedStatus(); // set talk is not playing state
                                    currentVoice = new VoicePlayState();
                                    VoiceProgressHelper.markPlayed(cgm, this);
                                }
                            }
                        } else {
                            updateVoiceProgress(cgm, item, position, mCurrentVoiceMessageId);
                        }
                    }
                    have = true;
                }
            }

            // the playing item is not visible: update it through the message list
            if (!have) {
                // Stops at the first message whose id matches, since only one voice plays at a
                // time.
                Iterator<ChatGroupMessage> it = messageList.iterator();
                while (it.hasNext()) {
                    cgm = it.next();
                    if (cgm.id == mCurrentVoiceMessageId) {
                        if (1 == cgm.isSelf) {
                            // Off-screen sent items keep no progress; they are only stopped once
                            // the clip has ended.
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
                                        // For other flags playback stops without finish or
                                        // markPlayed.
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
     * Message 10 is posted only when MessageSender.canSend refuses this group and status.
     */
    public void checkPermission(int status) {
        if (!MessageSender.canSend(chatGroupId, status, this)) {
            uiHandler.sendEmptyMessage(10);
        }
    }

    public static void callHandleItemProgress(ChatListViewActivity activity, int position, long value) {
        activity.handleItemProgress(position, value);
    }

    public static ConcurrentHashMap setMessageMap(ChatListViewActivity activity, ConcurrentHashMap map) {
        activity.messageMap = map;
        return map;
    }

    /**
     * In mode 1 the left layout is shown and the edit layout hidden. Otherwise the reverse holds.
     * In lock mode the shown layout is centred between the lock view and the top-left button.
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
                this.titleView2.setVisibility(View.GONE);
            } else {
                leftLayout.setVisibility(View.GONE);
                this.titleView2.setVisibility(View.VISIBLE);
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
                this.titleView2.setVisibility(View.GONE);
            } else {
                // Without lock mode the edit layout gets its own anchors and is then hidden, with
                // the title shown instead.
                RelativeLayout.LayoutParams p2 = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                p2.addRule(RelativeLayout.CENTER_IN_PARENT);
                p2.addRule(RelativeLayout.LEFT_OF, ws.cysano.cmn.R.id.chat_edit_top_right_btn);
                p2.addRule(RelativeLayout.RIGHT_OF, ws.cysano.cmn.R.id.chat_edit_top_left_btn);
                editLayout.setLayoutParams(p2);
                editLayout.setVisibility(View.GONE);
                this.titleView2.setVisibility(View.VISIBLE);
            }
        }
    }

    public void setMessageList(ChatMessageList list) {
        messageList = list;
    }

    /**
     * Disabling also restyles actionButton and makes it unclickable. Enabling leaves actionButton
     * as it is.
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
     * Read receipts are sent only for messageType 0.
     */
    public final void sendReadReceipt(ChatGroupMessage message) {
        if (message.messageType == 0) {
            new ReadReceiptTask(message.jucoreMsgId, this).run();
        }
    }

    public final void sendFileMessage(String filePath, FriendContact item) {
        String length = "";
        Integer progress = 0;
        ChatGroupMessage cgm = null;
        if (item.online) {
            cgm = createMessage(filePath, 4, "", length, 0, lockLevel, kexinTargetId + "");
            messageSender2.send(filePath, (int) accountInfo.userId, chatGroupId2, lockLevel, chatType, 4, lastMessageId, groupOwnerId, cgm.jucoreMsgId, sessionType, kexinTargetId);
            chatAdapter.progressMap.put(lastMessageId, progress);
        } else {
            cgm = createMessage(filePath, 4, "", length, 0, lockLevel, kexinTargetId + "");
            messageSender2.send(filePath, (int) accountInfo.userId, chatGroupId2, lockLevel, chatType, 4, lastMessageId, groupOwnerId, cgm.jucoreMsgId, sessionType, kexinTargetId);
            chatAdapter.progressMap.put(lastMessageId, progress);
        }
        // data2 records 1 when the contact was online at send time, and 2 otherwise.
        long state = (item.online ? 1L : 2L);
        MessageSender.update(this, cgm.id, state, "data2");
        uiHandler.sendEmptyMessage(23);
    }

    public final void onRouteClick(ChatGroupMessage message) {
        String permission = "location";
        boolean fail = !requestPermission("ChatListViewActivityClickRoute", permission, true,
                new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                new GroupMessageCallback(this, message));
        if (fail) return;
        if (!coreSession.mapsEnabled) return;
        // With country code "CN" the location settings are opened instead of the map. Elsewhere
        // the route map opens only when app.hasMapsApi is set.
        if ("CN".equals(CallLauncher.get(this).countryCode)) {
            AppUtil.openLocationSettings(this);
        } else if (app.hasMapsApi) {
            intent = new Intent(this, GoogleMapV2RouteActivity.class);
            String s = message.subPath;
            intent.putExtra("senderPosition", s);
            intent.putExtra("cgm", message);
            startActivity(intent);
        }
        // Runs whether or not a screen was opened, as long as maps are enabled.
        RouteRecorder.record(message, this);
        MessageStateHelper.markRead(message, this);
        uiHandler.sendEmptyMessage(11);
    }

    /**
     * The call duration is stored in data3 and also copied onto the message. The new id starts
     * with status -1, and the message is handed back through item2.
     */
    public void prepareCallMessage(ShareItem item2) {
        int duration = item2.duration;
        int len = 0;
        String dataString = "";
        ChatGroupMessage cgm = createMessage(item2.number, 5, item2.content, dataString, len, lockLevel, kexinTargetId + "");
        MessageSender.update(this, cgm.id, duration, "data3");
        cgm.fileTimeDuration = duration;
        ChatListAdapter.statusMap.put(cgm.id, -1);
        item2.message = cgm;
    }

    /**
     * autoScroll gates this method: it is cleared here and stays cleared until set again
     * elsewhere, while message 17 is posted 5000 ms later. Example: typing "hi" notifies once;
     * "hi!" a second later does nothing while autoScroll is still false. synchronized keeps the
     * check and the clear together across callers.
     */
    public final synchronized void startSendCountdown(String text) {
        // notifies at most once per 5 seconds, and only when the text length changed
        if (autoScroll && text != null && lastTextLength != text.length() && chatType == 0) {
            ChatMessageHelper.clearPending(chatGroupId2);
            autoScroll = false;
            uiHandler.sendEmptyMessageDelayed(17, 5000L);
            lastTextLength = text.length();
        }
    }

    /**
     * key 1 and key 2 both send as message type 2; key itself is passed on to createMessage.
     */
    public void sendImageMessage(int key, ShareItem cgm) {
        if (messageSender2 == null) messageSender2 = new ChatMessageSender();
        ChatGroupMessage cgm2 = null;
        String length = "";
        if (2 == key) {
            cgm2 = createMessage(cgm.fileName, 2, "", length, key, lockLevel, kexinTargetId + "");
            messageSender2.send(cgm.fileName, (int) accountInfo.userId, chatGroupId2, lockLevel, chatType, 2, lastMessageId, groupOwnerId, cgm2.jucoreMsgId, sessionType, kexinTargetId, chatGroup.sendOriginalPhoto);
            if (chatAdapter != null && chatAdapter.progressMap != null) {
                chatAdapter.progressMap.put(lastMessageId, 0);
            }
        } else if (1 == key) {
            cgm2 = createMessage(cgm.fileName, 2, "", length, key, lockLevel, kexinTargetId + "");
            messageSender2.send(cgm.fileName, (int) accountInfo.userId, chatGroupId2, lockLevel, chatType, 2, lastMessageId, groupOwnerId, cgm2.jucoreMsgId, sessionType, kexinTargetId, chatGroup.sendOriginalPhoto);
            if (chatAdapter != null && chatAdapter.progressMap != null) {
                chatAdapter.progressMap.put(lastMessageId, 0);
            }
        }
        long chatCId = chatGroupId2;
        int sType = chatType;
        String sPath = cgm.filePath;
        String mFileId = cgm2.jucoreMsgId;
        //强势插入相册
        AlbumDao.insert(chatCId, sType, sPath, mFileId, this, groupOwnerId, Long.parseLong(cgm2.kexinId), 0, 0);
        uiHandler.sendEmptyMessage(23);
    }

    /**
     * Full width, wrapped height, pinned to the parent's bottom. Any earlier layout params on r2
     * are replaced.
     */
    public final void setBottomRule(RelativeLayout r2) {
        RelativeLayout.LayoutParams l = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        l.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        r2.setLayoutParams(l);
    }
}
