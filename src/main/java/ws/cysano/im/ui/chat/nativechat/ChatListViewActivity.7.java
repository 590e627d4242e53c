package ws.cysano.im.ui.chat.nativechat;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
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
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.concurrent.ConcurrentHashMap;

import core.app.common.analytics.Analytics;
import core.app.common.analytics.EventTracker;
import app.telvivex.db.AlbumDao;
import app.telvivex.db.MessageSender;
import app.telvivex.db.TelviVexTable;
import core.app.common.event.ChatListListener;
import core.app.common.logic.media.cache.photo.PhotoMessageCache;
import core.app.common.logic.session.MessageListener;
import core.app.common.logic.walkietalkie.SessionManager;
import core.app.common.logic.walkietalkie.VoiceRecordInfo;
import core.app.common.ui.chat.adapter.ChatListAdapter;
import app.chat.messages.ChatHandler;
import app.chat.messages.ChatListActionTCallback;
import app.chat.messages.ChatListActionUCallback;
import app.chat.messages.ChatListActionVCallback;
import app.chat.messages.ChatListActionWCallback;
import app.chat.messages.ChatListActionXCallback;
import app.chat.messages.ChatListActionYCallback;
import app.chat.messages.ChatListActionZCallback;
import core.app.common.ui.chat.callback.LocationPermissionCallback;
import core.app.common.ui.chat.callback.MapLoadHelper;
import core.app.common.ui.chat.callback.UploadCanceller;
import core.app.common.ui.chat.file.FileMessageUtil;
import core.app.common.ui.chat.input.ButtonStyler;
import core.app.common.ui.chat.input.InputPanelController;
import core.app.common.ui.chat.listener.ChatMessageDispatcher;
import core.app.common.ui.chat.privatenumber.PrivateSmsSender;
import core.app.common.ui.chat.privatenumber.plan.PrivateCallLauncher;
import core.app.common.ui.chat.remote.ChatMessageHelper;
import core.app.common.ui.chat.util.MessageParser;
import core.app.common.ui.chat.util.NetworkChecker;
import core.app.common.ui.chat.voice.VoicePlayState;
import core.app.common.ui.chat.voice.VoicePlayUtil;
import core.app.common.ui.chat.voice.VoiceRecordState;
import core.app.common.ui.dialog.AlertDialogBuilder;
import core.app.common.util.ActivityChecks;
import core.app.common.util.AppUtil;
import core.app.common.util.CallLauncher;
import core.app.common.util.LoadingDialog;
import core.app.common.util.Logger;
import ws.cysano.im.JucoreAdp.Session.ISessionCallback;
import ws.cysano.im.JucoreAdp.WalkieTalkie.IWalkieTalkieInstance;
import ws.cysano.im.model.friends.Friend;
import ws.cysano.im.model.messages.ChatGroupMessage;
import ws.cysano.im.telvivex.bean.PhoneBean;
import ws.cysano.im.ui.KexinApp;
import ws.cysano.im.ui.albums.AlbumsActivity1;
import ws.cysano.im.ui.chat.AddPhotoActivity;
import ws.cysano.im.ui.chat.AddVideoActivity;
import ws.cysano.im.ui.chat.ChooseChatContactsActivity;
import ws.cysano.im.ui.chat.map.GoogleMapV2Activity;
import ws.cysano.im.ui.chat.sticker.StickerRelativeLayout;
import ws.cysano.im.ui.chat.view.ChatEditText;
import ws.cysano.im.ui.chat.view.listview.XListView;
import ws.cysano.im.ui.note.NoteActivity;
import ws.cysano.im.ui.private_document.PrivateDocSelectFileActivity;
import ws.cysano.im.ui.record.RecordSendActivity;
import ws.cysano.im.ui.view.BaseActivity;
import ws.cysano.im.ui.view.ChatBottomBtnRelativelayout;

public class ChatListViewActivity extends BaseActivity implements View.OnClickListener,
		View.OnTouchListener, AdapterView.OnItemClickListener,
        GestureDetector.OnGestureListener, XListView.IXListViewListener,
		ChatListListener {
	public static final String logTag;
	public static final Integer DEFAULT_INTEGER;
	public static final Integer TAG_DEFAULT;
	public static final Integer TAG_KEYBOARD;
	public static final Integer TAG_VOICE;
	public Button actionButton;
	public int chatType;
	public XListView listView;
	public long groupOwnerId;
	public ChatListAdapter chatAdapter;
	public RelativeLayout lockLayout;
	public long lastMessageId;
	public String chatAccount;
	public String cachedGroupName;
	public RelativeLayout deleteLayout;
	public ChatBottomBtnRelativelayout bottomBarLeft;
	public ChatBottomBtnRelativelayout bottomBarMiddle;
	public Intent resultIntent;
	public ISessionCallback sessionCallback;
	public ChatBottomBtnRelativelayout bottomBarRight;
	public ImageView backImage;
	public Button actionButton2;
	public Button deleteButton;
	public TextView titleView2;
	public TextView subtitleView;
	public int currentIndex;
	public Friend friend;
	public long chatId;
	public Button loginBtn;
	public ConcurrentHashMap<Long, ChatGroupMessage> messageMap;
	public Button registerBtn;
	public RelativeLayout nobodyLayout;
	public PhoneBean phoneBean;
	public String[] lockOptions;
	public KexinApp app;
	public ChatMessageDispatcher chatListener;
	public String chatName2;
	public int sessionType;
	public RelativeLayout emojiLayout2;
	public RelativeLayout reloadLayout2;
	public boolean isLoading;
	public int kexinTargetId;
	public IWalkieTalkieInstance walkieTalkie;
	public String cachedAddress;
	public StickerRelativeLayout stickerLayout;
	public int lockLevel;
	public VoiceRecordInfo chatProcessor;
	public Intent pickerIntent;
	public Timer refreshTimer;
	public String inviteText;
	public String cachedInfo;
	public RelativeLayout listFooterLayout;
	public int groupState;
	public String targetNumber;
	public RelativeLayout inputBarLayout;
	public ChatEditText inputEdit;
	public long chatGroupId2;
	/**
	 * Starts at 10. Sending raises it by one per SMS message and deleting lowers it by the deleted
	 * count.
	 */
	public int unreadCount = 10;
	public PopupWindow attachPopup = null;
	public PopupWindow popupWindow = null;
	public PopupWindow popupLocation = null;
	public PopupWindow emotionPopupWindow = null;
	public MapLoadHelper adapterHelper = null;
	public LoadingDialog callbackHandler = null;
	public boolean isAllSelectable = true;
	public VoicePlayState currentVoice = new VoicePlayState();
	public VoiceRecordState recordState = new VoiceRecordState();
	public boolean canSend = true;
	public InputPanelController audioController = new InputPanelController(this);
	public Handler uiHandler = new ChatHandler(this);
	public boolean isCancelled = false;

	/**
	 * 跳转到打开相册界面
	 */
	public final void openHiddenPhotoAlbum() {
		// Request code 10 lets onActivityResult tell this hidden-photo pick apart. With no hidden
		// photos only an info dialog is shown.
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
			// Hidden videos return with request code 16. Unlike the photo pickers, no groupType or
			// selecttype is passed.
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

	public final void openSystemPhotoAlbum() {
		boolean ret = AlbumDao.hasSystemPhotos(this);
		if (ret == true) {
			pickerIntent = new Intent();
			pickerIntent.putExtra("chat", "chat");
			pickerIntent.putExtra("currentId", "hidden");
			pickerIntent.putExtra("groupType", chatType);
			// Same extras as the hidden-photo picker except selecttype, and results return under
			// request code 5.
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
	 * Clears the shared dispatcher's adapter and listener before dropping its instance. The
	 * field-held listener is detached separately, since it may not be the current instance.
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
		// A local copy of the field, so the null check and the call see the same reference.
		ChatMessageDispatcher chatListener = this.chatListener;
		if (chatListener != null) {
			chatListener.setActivity((ChatListViewActivity) null);
		}
	}

	public final void clearInput() {
		// Despite its name, this opens the audio recorder after storage and microphone
		// permissions.
		String [] permissions = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO};
		ChatListActionVCallback callback = new ChatListActionVCallback(this);
		// checkPermissions returning false stops here. The same pattern guards every picker below.
		boolean check = checkPermissions("ChatListViewActivityClickAudioBtn", "microphone", true, permissions, callback);
		if (!check)
			return;

		applyLayoutState(inputBarLayout);
		if (!AppUtil.checkStorage(this, true))
			return;

		Intent recordsendActivity = new Intent(this, RecordSendActivity.class);
		// Request code 15 is also used by openDocumentPicker.
		startActivityForResult(recordsendActivity, 15);
		Analytics.trackEvent("message", "chat_select_audio");
	}

	public final void showDownloadView() {
		// Sticker data is loaded before the panel is made visible. The emoji panel is hidden, so
		// only one shows at a time.
		stickerLayout.setmChatListViewActivity(this);
		stickerLayout.initStickers();
		stickerLayout.setIsShowDownloadView();
		emojiLayout2.setVisibility(View.GONE);
		stickerLayout.setVisibility(View.VISIBLE);
		InputPanelController audioController = this.audioController;
		if (audioController != null) {
			audioController.setExpanded(false);
		}
	}

	/**
	 * 照相
	 */
	public final void openCamera() {
		String [] permissions = {Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
		ChatListActionYCallback callback = new ChatListActionYCallback(this);
		boolean check = checkPermissions("ChatListViewActivityClickCamera", "camera", true, permissions, callback);
		if (!check)
			return;

		if (!NetworkChecker.isAvailable(this))
			return;

		// Chat type 10 additionally needs a valid call plan before the camera opens.
		if (10 == chatType && !isCallplanValid())
			return;

		// The layout state is applied before the storage check, so it changes even when the
		// storage check stops the flow.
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
		ChatListActionXCallback callback = new ChatListActionXCallback(this);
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
	 * Despite its name, this opens the contact picker after the READ_CONTACTS check.
	 */
	public final void hideStickerPanel() {
		String [] permissions = {Manifest.permission.READ_CONTACTS};
		ChatListActionZCallback callback = new ChatListActionZCallback(this);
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
	 * Deletes every message selected in the adapter, then leaves selection mode. Null entries in
	 * the selection are skipped and not counted.
	 */
	public final void reloadMessages() {
		messageMap = chatAdapter.getSelectedMessages();
		int count = 0;
		Iterator<Map.Entry<Long, ChatGroupMessage>> itr = messageMap.entrySet().iterator();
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

				if (PhotoMessageCache.isPhotoType(cgm.messageType)) {
					photoList.add(cgm);
				}

				MessageSender.deleteMessage(cgm, this);

				// Type 150 messages are removed locally and from the photo cache, but this skips
				// the server deletion, the transfer cancel and the voice-stop check below.
				if (150 == cgm.messageType) {
					continue;
				}

				// This branch never runs with chatType 9, so the check only keeps chatType 10 from
				// server and file handling.
				if (9 != chatType && 10 != chatType) {
					// Messages with isSelf 0 are grouped by sender for deleteReceivedFromServer.
					// Those with isSelf 1 go into idList for deleteSentFromServer. Any other value
					// is deleted locally only.
					if (cgm.isSelf == 0) {
						if ((cgm.requestSaveFlag == 0) || (10 == cgm.requestSaveFlag)) {
							if ((10 != cgm.isDeleteFromRemote) && (11 != cgm.isDeleteFromRemote)) {
								// Groups ids per kexinId, so three messages from one sender give
								// one key holding three jucoreMsgIds.
								if (msg2serverMaps.containsKey(cgm.kexinId)) {
									msg2serverMaps.get(cgm.kexinId).add(cgm.jucoreMsgId);
								} else {
									ArrayList<Long> msgids = new ArrayList<>();
									msgids.add(cgm.jucoreMsgId);
									msg2serverMaps.put(cgm.kexinId, msgids);
								}
							}
						}

						// Types 18, 5 and 2 with a fileProgress other than -2 still have a
						// transfer to cancel. Received messages cancel the download, sent ones the
						// upload.
						if (((18 == cgm.messageType) || (5 == cgm.messageType) || (2 == cgm.messageType)) && (-2 != cgm.fileProgress)) {
							downloadAdpter.compositCancelDownloadTask(cgm.fileObjectId);
						}

						// Received files are removed only when unlocked and requestSaveFlag is 10.
						// The sent branch below requires requestSaveFlag 0 instead.
						if (FileMessageUtil.isFileMessage(cgm) && (cgm.lockLevel == 0) && (10 == cgm.requestSaveFlag)) {
							count += MessageSender.deleteFile(cgm.fileObjectId);
						}

					} else if (cgm.isSelf == 1) {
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
					stopRecording();
				}
			}

			// Called even when the map is empty, unlike the sent-message call below, which needs
			// at least one id.
			ChatMessageHelper.deleteReceivedFromServer(msg2serverMaps);

			if (idList.size() > 0) {
				ChatMessageHelper.deleteSentFromServer(chatGroupId2, idList, chatType);
			}

			// Runs after the loop and also covers type 150 photos, since they are added to
			// photoList before the 150 check.
			PhotoMessageCache.removeAll(photoList);
		}

		// Lowers the counter by every deleted entry plus whatever deleteFile returned, e.g. 10
		// with three deleted messages and no file counts gives 7.
		unreadCount += -count;
		uiHandler.sendEmptyMessage(11);
		// Edit mode is set here, and turned off again below only when isAllSelectable is false.
		chatAdapter.setEditMode(true);
		// Swaps in a new empty selection. messageMap still refers to the old one.
		chatAdapter.setSelectedMessages(new ConcurrentHashMap<Long, ChatGroupMessage>());

		// When not every item is selectable, item clicks are detached, edit mode ends, messages 2
		// and 8 are posted and the list refreshes if pull-to-refresh is on. Otherwise only message
		// 8 is posted.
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

	public final void openDocumentPicker() {
		String [] permissions = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
		ChatListActionUCallback callback = new ChatListActionUCallback(this);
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

	public final void openMapPicker() {
		String [] permissions = {Manifest.permission.ACCESS_FINE_LOCATION};
		LocationPermissionCallback callback = new LocationPermissionCallback(this);
		boolean check = checkPermissions("ChatListViewActivityClickMap", "location", true, permissions, callback);
		if (!check)
			return;

		if (!AppUtil.checkStorageSpace(this, true, 200))
			return;
		// In the CN locale no picker is opened. The layout is applied only when location service
		// is on.
		if ("CN".equals(CallLauncher.getLocaleInfo(this).countryCode)) {
			if (AppUtil.checkLocationService(this))
				applyLayoutState(inputBarLayout);
			return;
		}

		// With a maps API available the map activity opens directly. Otherwise a loading dialog
		// and MapLoadHelper are prepared, then dialog 3 is shown.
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

	public final void openWalkieTalkie() {
		String [] permissions = {Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
		ChatListActionWCallback callback = new ChatListActionWCallback(this);
		boolean check = checkPermissions("ChatListViewActivityClickMicro", "microphone", true, permissions, callback);
		if (!check)
			return;

		closeInputPanels();

		ButtonStyler.switchButtons(deleteButton, actionButton2, this);
		// Message 40 with arg1 3 is posted 200 ms later rather than handled right away.
		Message walkieTalkieHandler = uiHandler.obtainMessage();
		walkieTalkieHandler.what = 40;
		walkieTalkieHandler.arg1 = 3;
		uiHandler.sendMessageDelayed(walkieTalkieHandler, 200L);
		ButtonStyler.updateInputState(actionButton, false, inputEdit, chatType, this);

		dismissPopups();
		Analytics.trackEvent("message", "chat_click_walkietalk");
	}

	public final void openNote() {
		String [] permissions = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
		ChatListActionTCallback callback = new ChatListActionTCallback(this);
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

	public final void sendTextMessage() {
		String tempFileName = chatName2;
		String message = inputEdit.getText().toString();
		switch (chatType) {
			case 9:
				Logger.info("ChatListViewActivity", "press send msg button, send sms msg!");
				EventTracker.sendEvent(this, "privateMsg_ga", "Messages", "send_a_private_message", null);
				// The SMS is sent under the local message id. The chatType 10 branch below passes
				// jucoreMsgId instead.
				ChatGroupMessage smsJucoreMsg = buildChatMessage(message, 9, message, "", 0, 3, "0");
				CallLauncher.sendSms(targetNumber, message, smsJucoreMsg.id, this);
				unreadCount++;
				onMessageSent(smsJucoreMsg);
				inputEdit.setText("");
				break;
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
				// canSend is recomputed on every send, and a missing plan shows the no-plan dialog
				// instead of sending.
				canSend = TelviVexTable.hasAvailablePlan("" + sessionType, String.valueOf(chatId), "query_text");
				if (canSend) {
					ChatGroupMessage vnJucoreMsg = buildChatMessage(message, 100, message, "", 0, 3, "0");
					unreadCount++;
					PrivateSmsSender.send(chatAccount, message, vnJucoreMsg.jucoreMsgId, "" + chatId, 0, "", this);
					onMessageSent(vnJucoreMsg);
					inputEdit.setText("");
				} else {
					Logger.info(logTag, "send virtual number sms msg . no valid");
					PhoneBean bean = phoneBean;
					if (bean != null) {
						// Uses the PhoneBean overload when a bean is known, otherwise falls back
						// to the group owner id.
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
				// MessageParser returns a map whose key 1 holds the contact and key 2 the kexinId.
				// Either may be null.
				HashMap msgLocationMap = MessageParser.parse(message);
				String contact = (String) msgLocationMap.get(Integer.valueOf(1));
				String kexinId = (String) msgLocationMap.get(Integer.valueOf(2));
				// Unlike the SMS branches, this path does not clear the input or raise unreadCount
				// here.
				createMessage(message, 0, contact, kexinId, 0, lockLevel, "" + kexinTargetId);
				break;
		}
	}

	public void resetChat() {
		// Clears the play state first, so the views and the play-state update show nothing
		// playing.
		currentVoice.reset();
		refreshPlayingViews();
		VoicePlayUtil.updatePlayState(currentVoice, this);
	}

	public void stopWalkieTalkie() {
		int number = 0;
		// With no walkie-talkie instance the stored record result stays 0.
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

	public void cancelWalkieTalkie() {
		applyLayoutState(inputBarLayout);
		// The flag is set before stopWalkieTalkie runs, so everything it calls sees the cancelled
		// state.
		isCancelled = true;
		stopWalkieTalkie();

		if (refreshTimer != null) {
			// A cancelled java.util.Timer cannot schedule again, so the field is cleared and a new
			// timer is needed next time.
			refreshTimer.cancel();
			refreshTimer = null;
		}

		listFooterLayout.setTag(TAG_DEFAULT);
		// Starts the next recording from a fresh state instead of reusing the cancelled one.
		recordState = new VoiceRecordState();
	}
}
