package ws.cysano.im.ui.chat.nativechat;

import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.GestureDetector;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.File;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import client.app.core.callback.RefreshCallback;
import client.app.core.db.FileMessageDao;
import client.app.core.db.MessageDao;
import client.app.core.model.KexinData;
import client.app.core.model.event.ChatEventDispatcher;
import client.app.core.model.event.GroupSendEvent;
import client.app.core.model.loader.MessageLoader;
import client.app.core.model.message.MessageList;
import client.app.core.model.message.lock.ReadLockCallback;
import client.app.core.model.process.ChatProcessor;
import client.app.core.model.pstn.PstnNumberWrapper;
import client.app.core.model.pstn.privatenumber.PrivateNumberFormatter;
import client.app.core.ui.chat.adapter.ChatListAdapter;
import client.app.core.ui.chat.adapter.VoiceViewHolder;
import client.app.core.ui.chat.audio.AudioController;
import app.chat.messages.ChatHandler;
import client.app.core.ui.chat.handler.ChatSendHelper;
import app.chat.messages.ListSelectRunnable;
import client.app.core.ui.chat.phone.PhoneNumberUtil;
import client.app.core.ui.chat.receipt.ChatMessageDispatcher;
import client.app.core.ui.chat.receipt.ReadReceiptSender;
import client.app.core.ui.chat.sender.ShareSender;
import client.app.core.ui.chat.sender.VoiceShareLoader;
import client.app.core.ui.chat.share.ShareItem;
import client.app.core.ui.chat.state.ChatMode;
import client.app.core.ui.chat.state.TimeFormatter;
import client.app.core.ui.chat.talk.TalkRecordState;
import client.app.core.ui.chat.talk.TalkVoiceProgress;
import client.app.core.ui.chat.talk.VoicePlayState;
import client.app.core.ui.media.video.VideoUtil;
import client.app.core.util.FileUtil;
import client.app.core.util.Logger;
import client.app.core.util.SystemLockUtil;
import ws.cysano.im.JucoreAdp.Jucore;
import ws.cysano.im.JucoreAdp.Types.DataStructs.PSTNPhoneNumber;
import ws.cysano.im.JucoreAdp.WalkieTalkie.IWalkieTalkieInstance;
import ws.cysano.im.model.friends.Friend;
import ws.cysano.im.model.messages.ChatGroup;
import ws.cysano.im.model.messages.ChatGroupMessage;
import ws.cysano.im.ui.chat.sticker.StickerRelativeLayout;
import ws.cysano.im.ui.chat.view.listview.XListView;
import ws.cysano.im.ui.view.BaseActivity;

public class ChatListViewActivity extends BaseActivity implements View.OnClickListener, View.OnTouchListener,
		AdapterView.OnItemClickListener, GestureDetector.OnGestureListener, XListView.IXListViewListener,
		RefreshCallback {
	public static final String TAG;
	public static HashMap<Long, Integer> deleteOnReadMap;
	public static final Integer STOP_TALK_TAG;
	public int chatType;
	public TextView deleteTextView;
	public XListView listView;
	public long groupOwnerId;
	public TextView forwardTextView;
	public ChatListAdapter chatAdapter;
	public long myUserId;
	public RelativeLayout deleteButtonLayout;
	public long lastMessageId;
	public String pstnNumber;
	public String phoneCountry;
	public TextView statusTextView;
	public TextView statusTextViewAlt;
	public int chatGroupId;
	public Friend friend;
	public MessageList messageList;
	public Button selectAllButton;
	public Button actionButton;
	public Uri pendingMediaUri;
	public RelativeLayout forwardLayout;
	public RelativeLayout deleteLayout;
	public String[] menuItems;
	public MessageLoader messageLoader;
	public RelativeLayout bottomLayout4;
	public String chatName;
	public String fromActivity;
	public int sessionType;
	public KexinData kexinData;
	public RelativeLayout emojiGridLayout;
	public ShareItem chatSession;
	public RelativeLayout talkButtonLayout;
	public TextView talkHintText;
	public int kexinTargetId;
	public IWalkieTalkieInstance walkieTalkie;
	public StickerRelativeLayout stickerLayout;
	public int lockLevel;
	public RelativeLayout bottomLayout;
	public ChatProcessor chatProcessor;
	public Intent intent;
	public RelativeLayout textInputLayout;
	public RelativeLayout faceLayout;
	public RelativeLayout talkLayout;
	public boolean isTelviVex;
	public int groupState;
	public String targetNumber;
	public RelativeLayout inputBarLayout;
	public long chatGroupIdLong;
	public ChatGroupMessage currentMessage;
	public int unreadCount = 10;
	public ReadLockCallback readLockCallback = null;
	public ChatSendHelper messageSender2 = new ChatSendHelper();
	public boolean isAllSelectable = true;
	public VoicePlayState currentVoice = new VoicePlayState();
	public TalkRecordState talkRecordState = new TalkRecordState();
	public AudioController audioController = new AudioController(this);
	public Handler uiHandler = new ChatHandler(this);
	public boolean isCancelled = false;
	public boolean isRunning = true;
	public long lastTouchTime = 0L;

	/**
	 * Shows the bottom panel: 1 = text input, 2 = faces/stickers, 3 = walkie-talkie.
	 */
	public final void showBottomPanel(int mode) {
		setViewShown(inputBarLayout, false);
		// -1 and -2 are MATCH_PARENT and WRAP_CONTENT. Rule 12 pins the panel to the parent's
		// bottom. Visibility 0 is VISIBLE and 8 is GONE.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(-1, -2);
		params.addRule(12);
		bottomLayout.setVisibility(0);
		bottomLayout.setLayoutParams(params);
		if (1 == mode) {
			textInputLayout.setVisibility(0);
			this.faceLayout.setVisibility(8);
			this.talkLayout.setVisibility(8);
		} else if (2 == mode) {
			textInputLayout.setVisibility(8);
			this.faceLayout.setVisibility(0);
			emojiGridLayout.setVisibility(0);
			stickerLayout.setVisibility(8);
			this.talkLayout.setVisibility(8);
		} else if (3 == mode) {
			textInputLayout.setVisibility(8);
			RelativeLayout faceLayout = this.faceLayout;
			if (faceLayout != null) {
				faceLayout.setVisibility(8);
			}
			RelativeLayout talkLayout = this.talkLayout;
			if (talkLayout != null) {
				talkLayout.setVisibility(0);
			}
		}
		updateAudioRoute(mode);
		// Opening any panel while in chat mode 2 switches back to mode 1.
		if (ChatMode.mode == 2) {
			switchChatMode(1);
		}
	}

	/**
	 * Marks an unread incoming message as read and sends the read receipt.
	 */
	public void markMessageRead(long msgId) {
		// While the system lock is on, nothing is marked read, so no receipt leaks before the user
		// can see the message.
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
					// Chat types 9 and 10 get no receipt over the network, but the message is
					// still marked read locally.
					if (9 != type && 10 != type) {
						ReadReceiptSender.sendReadReceipt(message, Long.parseLong(message.kexinId));
					}
					MessageDao.updateMessageField(this, message.id, -1L, "isReadedFlag");
					message.isReadedFlag = -1;
					MessageDao.saveReadTime(this, message.jucoreMsgId, TimeFormatter.currentTime(), message.kexinId);
					// Refresh requests are coalesced, so reading many messages queues only one
					// redraw.
					if (!uiHandler.hasMessages(11)) {
						uiHandler.sendEmptyMessage(11);
					}
				}
			}
			// The loop stops at the first message with this id, whether or not it qualified for
			// marking.
			break;
		}
	}

	public final void updateAudioRoute(int mode) {
		AudioController audioController = this.audioController;
		if (audioController != null) {
			// The current route is released before a new one is applied. Chat type 10 takes the
			// PSTN route.
			audioController.release();
			if (10 == chatType) {
				this.audioController.applyPstnRoute();
			} else {
				this.audioController.applyDefaultRoute();
			}
		}
	}

	public final void sendVoiceMessage(String path, long fileTimeDuration) {
		ShareItem item = VoiceShareLoader.load(path);
		if (item != null) {
			ChatGroupMessage message = createAndSendMessage(item.content, 18, "", "", 0, lockLevel, "" + kexinTargetId);
			message.fileTimeDuration = fileTimeDuration;
			messageSender2.sendVoice(message, (int) messageLoader.loadedCount, chatGroupIdLong, chatType,
					groupOwnerId, sessionType);
			MessageDao.updateMessageField(this, message.id, fileTimeDuration, "data3");
			// The progress entry starts at 0 and is keyed by lastMessageId, which is read after
			// the message has been created.
			chatAdapter.progressMap.put(lastMessageId, 0);
			uiHandler.sendEmptyMessage(23);
		}
	}

	public void updateSelectionState(int selectedCount, int forwardableCount) {
		// On an empty list, each call toggles between select-all and unselect. Otherwise "all
		// selected" means the selected count equals the list size.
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
			// Chat type 9 uses its own delete button, which also changes background and text
			// colours. Other types only toggle clickability.
			if (9 == chatType) {
				deleteButtonLayout.setClickable(false);
				deleteButtonLayout.setBackgroundResource(ws.cysano.cmn.R.drawable.chat_bt_delete_no);
				deleteTextView.setTextColor(getResources().getColor(ws.cysano.cmn.R.color.chat_delete_forward_text_no));
				forwardTextView.setTextColor(getResources().getColor(ws.cysano.cmn.R.color.chat_delete_forward_text_no));
			} else {
				deleteLayout.setClickable(false);
			}
		} else if (9 == chatType) {
			deleteButtonLayout.setClickable(true);
			deleteButtonLayout.setBackgroundResource(ws.cysano.cmn.R.drawable.chat_bt_delete);
			deleteTextView.setTextColor(getResources().getColor(ws.cysano.cmn.R.color.chat_delete_forward_text));
			forwardTextView.setTextColor(getResources().getColor(ws.cysano.cmn.R.color.chat_delete_forward_text));
		} else {
			deleteLayout.setClickable(true);
		}
		// Forward stays disabled unless at least one selected message can be forwarded.
		if (forwardableCount == 0) {
			forwardLayout.setClickable(false);
		} else {
			forwardLayout.setClickable(true);
		}
	}

	public void scrollToPosition(int position) {
		listView.post(new ListSelectRunnable(this, position));
	}

	/**
	 * sendNewChatMessage.
	 */
	public final void sendNewChatMessage(String content, int duration, int shareType, String extraPath) {
		this.chatSession = new ShareItem();
		this.chatSession.init();
		ShareItem chatSession = this.chatSession;
		chatSession.sourcePath = content;
		chatSession.duration = duration;
		chatSession.shareType = shareType;
		// Share type 2 keeps the extra path and skips both file preparation and
		// prepareCallMessage. All other types prepare the target file first.
		if (2 == shareType) {
			chatSession.extraPath = extraPath;
		}
		ShareSender sender = new ShareSender(this);
		if (2 != shareType) {
			ShareItem session = this.chatSession;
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

		// Chat type 9 gets no Jucore message id (0) and message type 4. All other chat types
		// allocate an id and use type 10.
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
		// lastMessageId is overwritten by every insert, so it always holds the row id of the most
		// recently built message.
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
		// The global flag and the old state's position are cleared before a fresh state replaces
		// it.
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
					dispatcher.sendAsOwner(message, chatGroupIdLong, groupOwnerId, chatType);
				}
			} else if (type == 0 || type != 2 && type != 5 && type == 17) {
				long ownerId = myUserId;
				long groupOwner = groupOwnerId;
				if (ownerId == groupOwner) {
					dispatcher.sendAsOwner(message, chatGroupIdLong, groupOwner, chatType);
				} else {
					dispatcher.sendToUser(message, chatGroupIdLong, groupOwner, chatType);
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

	public void highlightGiftItem(ChatGroupMessage cgm) {
		int firstVisiblePos = listView.getFirstVisiblePosition();
		int lastVisiblePos = listView.getLastVisiblePosition();

		// Child 0 of the list is the first visible row, so the loop covers exactly the visible
		// rows. Each row's head image is tagged with its message.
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

	public void sendPendingMessage(ShareItem si) {
		String oriPath = si.sourcePath;
		ChatGroupMessage sendMessage = si.message;
		int duration = si.duration;
		messageSender2.sendShared(sendMessage,
				(int) messageLoader.loadedCount, chatGroupIdLong, chatType, groupOwnerId, sessionType);
		ChatListAdapter adapter = chatAdapter;
		if (adapter != null) {
			Map<Long, Integer> progressMap = adapter.progressMap;
			if (progressMap != null) {
				progressMap.put(sendMessage.id, 0);
			}
		}
		// kexinId must be a numeric string, or parseLong throws before the temp files are deleted.
		FileMessageDao.saveSentFile(chatGroupIdLong, chatType,
				si.objectId, sendMessage.jucoreMsgId, this, groupOwnerId,
				Long.parseLong(sendMessage.kexinId), 3, duration);
		uiHandler.sendEmptyMessage(23);

		int shareType = si.shareType;
		// For share types 3 and 4 the original file is removed. For type 2 only the extra file is
		// removed. The temp file is removed for every type.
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

		// The name keeps everything up to two characters before the last dot, so "abc1.gif"
		// becomes "abc" and then "abc.png". A path whose last dot is at index 0 or missing makes
		// the end index negative, and substring throws.
		String subFileName = filePath.substring(0,
				filePath.lastIndexOf(".") - 1);
		String pngFileName = subFileName + ".png";
		Resources res = this.getResources();
		String msg = res.getString(ws.cysano.cmn.R.string.chat_stick_msg_content);
		this.createAndSendMessage(msg, 17, pngFileName, "", 0, lockLevel, ""
				+ kexinTargetId);
	}

	public final void setInputBarVisible(boolean isVisible) {
		if (isVisible) {
			bottomLayout4.setVisibility(View.VISIBLE);
		} else {
			bottomLayout4.setVisibility(View.GONE);
		}
		// Cleanup runs whether the bar is shown or hidden.
		onCleanup();
	}

	public final void stopFileTransfer(ChatGroupMessage message) {
		long fileObjectId = message.fileObjectId;
		// A file whose progress is -2 has no transfer to cancel.
		if (-2 != message.fileProgress) {
			new ChatSendHelper().cancelTransfer(fileObjectId);
		}
	}

	public final void startGroupSend(ChatGroup gp, ChatGroupMessage cgm) {
		// Flags are reset before the processor is created and the event is posted, so a previous
		// group send's cancel state does not carry over.
		isCancelled = false;
		groupState = 0;
		isRunning = true;
		currentMessage = cgm;
		chatProcessor = messageSender2.createGroupProcessor(gp,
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
		// The pending URI is cleared even when no file path can be resolved.
		pendingMediaUri = null;
		int duration = VideoUtil.getDuration(this, uri);
		String filePath = VideoUtil.getPath(this, uri);
		if (filePath == null) {
			Logger.debug(TAG, "dealVideo path Null");
			return;
		}
		sendNewChatMessage(filePath, duration, 3, "");
	}

	@Override
	public void onRefresh() {
		if (uiHandler != null) {
			uiHandler.sendEmptyMessage(15);
		}
	}

	public final void updateDeleteFromRemote(int isDeleteFromRemote, long jucoreMsgId) {
		// Only the first message with this jucoreMsgId is updated, but the adapter is refreshed
		// even when nothing matched.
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
		// becomes "1|2125550100". If the number cannot be wrapped, pstnNumber keeps its previous
		// value.
		if (10 == chatType) {
			// Private numbers go through their own formatter, and phoneCountry is left unchanged.
			if (isTelviVex) {
				pstnNumber = PrivateNumberFormatter.format(phoneNumber);
			} else {
				phoneCountry = PhoneNumberUtil.getCountryCode(phoneNumber);
				if (PhoneNumberUtil.isNorthAmericanNumber(phoneNumber)) {
					pstnNumber = "1|" + phoneNumber;
				} else {
					PSTNPhoneNumber number = new PstnNumberWrapper().wrap(phoneNumber, phoneCountry);
					if (number != null) {
						pstnNumber = number.countryCode + "|" + number.remainNum;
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
		if (message != null && uiHandler != null && message.isSelf == 0 && message.lockLevel == 2) {
			int messageType = message.messageType;
			if (messageType == 0 || 17 == messageType || 2 == messageType) {
				Message handlerMessage = uiHandler.obtainMessage();
				Bundle bundle = new Bundle();
				bundle.putSerializable("cgm", message);
				handlerMessage.setData(bundle);
				handlerMessage.what = 25;
				// The delay is given in seconds. For example, 5 becomes 5000 ms. The message
				// travels under key "cgm" with what = 25, which is the key dealAdvancedLockMessage
				// reads back.
				uiHandler.sendMessageDelayed(handlerMessage, delaySeconds * 1000);
			}
		}
	}

	/**
	 * Plays or pauses a walkie-talkie voice item, stopping any other item that is playing.
	 */
	public void toggleTalkVoice(ChatGroupMessage message) {
		// Switching to another item stops the current one by its own id, where 0 means nothing is
		// loaded. The animation stopped depends on whether that item was playing or paused. The
		// new state starts at position 0.
		if (currentVoice.messageId != message.id) {
			Logger.debug(TAG, "Now Playing talk voice item Id =" + currentVoice.messageId + " ,click item Id=" + message.id);
			long playingId = currentVoice.messageId;
			if (0L != playingId) {
				walkieTalkie.WTStopVoice(playingId);
				resetTalkPlayingView();
				if (currentVoice.playing) {
					stopPlayingAnimation();
				} else {
					stopPausedAnimation();
				}
			}
			currentVoice = new VoicePlayState(message.id, message.jucoreMsgId, 0L);
		}
		long id = message.id;
		// Pausing saves the current position so playback can resume from it. anyPlaying is a
		// static flag shared by every VoicePlayState.
		if (currentVoice.playing) {
			Logger.debug(TAG, "chatTalkNowPlayingItem id = " + currentVoice.messageId + "  **pause voice");
			VoicePlayState.anyPlaying = false;
			walkieTalkie.WTPauseVoice(id);
			TalkVoiceProgress.save(message, chatType, (int) currentVoice.position, this);
		} else {
			Logger.debug(TAG, "chatTalkNowPlayingItem id = " + currentVoice.messageId + "  **play voice");
			VoicePlayState.anyPlaying = true;
			prepareVoicePlay();
			playTalkVoice(id, message.message);
		}
	}

	public final void dealAdvancedLockMessage(Message message, boolean refresh) {
		ChatGroupMessage serializable = (ChatGroupMessage) message.getData().getSerializable("cgm");
		MessageDao.updateMessageState(this, serializable.jucoreMsgId, 10, Long.parseLong(serializable.kexinId));
		// The locked read receipt goes out only while the jucoreMsgId is still in the shared
		// static map. Removing the entry right after means a second delivery of the same message
		// sends nothing.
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

	public void updateOnlineStatus(int status, long friendUserId, String statusText) {
		Logger.debug(TAG,
				"fromPhoneActivity = " + fromActivity + " kexinData.isOnline=" + kexinData.isOnline
				+ " chatGroupGroupIdLong=" + chatGroupIdLong + " status=" + status + " friendUserId=" + friendUserId);
		// When opened from the phone screen, only the title is refreshed. Otherwise, offline text
		// goes to whichever status view matches ChatMode.mode.
		if (!"fromPhoneActivity".equals(fromActivity)) {
			if (!kexinData.isOnline) {
				if (ChatMode.mode == 1) {
					statusTextView.setText(ws.cysano.cmn.R.string.conn_offline);
				} else {
					statusTextViewAlt.setText(ws.cysano.cmn.R.string.conn_offline);
				}
			} else {
				int type = chatType;
				if (1 != type && 3 != type) {
					// In chat type 0, only the status of the friend whose id equals
					// chatGroupIdLong is shown.
					if (type == 0 && friendUserId == chatGroupIdLong) {
						showFriendStatus(status, statusText);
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
			updatePhoneTitle();
		}
	}

	/**
	 * Handles press (0) and release (1) of the walkie-talkie button.
	 */
	public final void onTalkTouch(int action) {
		// The press at 0 starts recording only while the tag is 0. A release more than 2000 ms
		// after the press ends a hold-to-talk. A quicker release sets the tag to STOP_TALK_TAG and
		// leaves recording running, so the next quick release stops it. The tag must be an
		// Integer, because null fails when it is unboxed.
		if (action != 0) {
			if (action == 1) {
				if (new Date().getTime() - lastTouchTime > 2000L) {
					stopTalkRecording();
				} else if (STOP_TALK_TAG.intValue() <= ((Integer) talkLayout.getTag()).intValue()) {
					stopTalkRecording();
				} else {
					talkLayout.setTag(STOP_TALK_TAG);
					talkHintText.setText(getResources().getString(ws.cysano.cmn.R.string.Key_6084_stop_talk_1));
				}
			}
		} else {
			talkButtonLayout.setBackgroundResource(ws.cysano.cmn.R.drawable.chat_talk_click_bj);
			if (((Integer) talkLayout.getTag()).intValue() == 0) {
				talkHintText.setText(getResources().getString(ws.cysano.cmn.R.string.Key_6085_stop_talk_2));
				startTalkRecording();
			}
			lastTouchTime = new Date().getTime();
		}
	}
}
