package ws.cysano.im.ui.others;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static ws.cysano.im.ui.login_registe.LoginFlowTest.next;
import static ws.cysano.im.ui.login_registe.LoginFlowTest.signedIn;
import static ws.cysano.im.ui.login_registe.LoginFlowTest.type;
import static ws.cysano.im.ui.login_registe.LoginFlowTest.waitFor;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Debug;
import android.os.Looper;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ListView;

import java.io.File;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNotificationManager;

import app.broadcast.BroadcastActions;
import app.core.base.model.account.UserRepository;
import app.core.common.db.ChatSettingDao;
import app.im.core.util.ClickGuard;
import app.model.AppSession;
import app.push.notification.PushNotifier;
import app.push.notification.PushNotifierTest;
import app.telvivex.db.AlbumDao;
import app.telvivex.db.ChatDao;
import app.ui.handlers.MoreFragment;
import client.app.core.db.MessageDao;
import ws.cysano.cmn.R;
import ws.cysano.im.JucoreAdp.Jucore;
import ws.cysano.im.model.albums.AlbumData;
import ws.cysano.im.model.messages.ChatGroup;
import ws.cysano.im.model.messages.ChatGroupMessage;
import ws.cysano.im.ui.KexinApp;
import ws.cysano.im.ui.MainActivity;
import ws.cysano.im.ui.chat.nativechat.ConversationAttachmentsTest;
import ws.cysano.im.ui.login_registe.LoginFlowTest;
import ws.cysano.im.ui.login_registe.SignInActivity;
import ws.cysano.im.ui.login_registe.SignInFeedBackActivity;
import ws.cysano.im.ui.login_registe.WelcomeActivity;
import ws.cysano.im.ui.my_account.MyAccountActivity;
import ws.cysano.im.ui.notification_set.NotificationsActivity;
import ws.cysano.im.ui.others.help.HelpActivity;
import ws.cysano.im.ui.others.help.IssueTypeActivity;

/** The settings tab and the screens it opens, each reached from the app's start. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    private final KexinApp app = (KexinApp) RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        ClickGuard.lastClick = -1L;
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A new device from the app's start: sign up with password 1234, the main screen opens. */
    static MainActivity register() throws InterruptedException {
        Debug.startMethodTracing(); // the welcome screen stops it
        return next(LoginFlowTest.register(), MainActivity.class);
    }

    /** A later start: sign in with the password typed on the keypad, the main screen opens. */
    static MainActivity signIn(String keys) throws InterruptedException {
        Debug.startMethodTracing();
        SignInActivity signIn = next(LoginFlowTest.launchToWelcome(), SignInActivity.class);
        View button = signIn.findViewById(R.id.sign_in_btn);
        waitFor(button::isEnabled);
        type(signIn.getWindow().getDecorView(), keys);
        button.performClick();
        return next(signIn, MainActivity.class);
    }

    /** Taps a view once the click guard's interval has passed. */
    static void tap(View view) {
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        view.performClick();
        idle();
    }

    /** Signed up with password 1234 from the app's start, on the settings tab. */
    static MoreFragment settingsTab() throws InterruptedException {
        MainActivity main = register();
        main.tabLayout.getTabAt(3).select();
        idle();
        for (androidx.fragment.app.Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof MoreFragment && f.isVisible()) {
                return (MoreFragment) f;
            }
        }
        throw new AssertionError("no settings tab");
    }

    /** The screen that a tap on the settings row opens. */
    static <T extends Activity> T open(MoreFragment settings, int row, Class<T> expected) {
        tap(settings.getView().findViewById(row));
        return next(settings.getActivity(), expected);
    }

    static String dialogMessage() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    /** The feedback screen: send shows once there is text, and builds the mail with the device report. */
    static void sendFeedback(FeedbackActivity feedback) throws InterruptedException {
        View send = feedback.findViewById(R.id.common_title_right_rl);
        assertFalse(send.isEnabled());
        feedback.feedbackEdit.setText("   ");
        assertFalse(send.isEnabled());
        feedback.feedbackEdit.setText("The app is fine");
        assertTrue(send.isEnabled());
        assertEquals(View.VISIBLE, send.getVisibility());
        send.performClick();
        waitFor(() -> shadowOf(feedback).peekNextStartedActivity() != null); // the mail is built off the UI thread
        Intent chooser = shadowOf(feedback).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals(feedback.getString(R.string.feedback_email), mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        String report = mail.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(report, report.startsWith(feedback.getString(R.string.feedback_system_version)));
        assertTrue(report, report.contains(feedback.getString(R.string.feedback_app_version) + " 1.0.1"));
        assertTrue(report, report.endsWith(feedback.getString(R.string.feedback_title) + " The app is fine"));
    }

    @Test
    public void feedbackFromTheLockScreensSignInHelp() throws Exception {
        register();
        LockoutActivity lock = Robolectric.buildActivity(LockoutActivity.class).setup().get();
        lock.findViewById(R.id.rl_signin_help).performClick();
        Intent help = shadowOf(lock).getNextStartedActivity();
        assertEquals(SignInFeedBackActivity.class.getName(), help.getComponent().getClassName());
        shadowOf(lock).receiveResult(help, Activity.RESULT_OK, new Intent().putExtra("type", 2));
        FeedbackActivity feedback = next(lock, FeedbackActivity.class);
        assertEquals(feedback.getString(R.string.Key_6124_feedback), feedback.titleTextView.getText().toString());
        sendFeedback(feedback);
    }

    @Test
    public void eachRowOpensItsScreen() throws Exception {
        MoreFragment settings = settingsTab();
        open(settings, R.id.setting_appearance_relativelayout, AppearanceActivity.class);
        open(settings, R.id.setting_feedback_relativelayout, HelpActivity.class);
        open(settings, R.id.setting_notification_relativelayout, NotificationsActivity.class);
        open(settings, R.id.setting_security_relativelayout, SecuritySettingsActivity.class);
        MyAccountActivity account = open(settings, R.id.setting_personal_relativelayout, MyAccountActivity.class);
        assertEquals(account.getString(R.string.id_new, String.valueOf(app.sessionManager.getUserId())),
                ((android.widget.TextView) account.findViewById(R.id.my_account_id_tv)).getText().toString());
        open(settings, R.id.setting_about_relativelayout, HelpAndAboutActivity.class);
    }

    @Test
    public void inviteFriendsSharesTheInvitation() throws Exception {
        InviteKexinActivity invite = open(settingsTab(), R.id.setting_invite_relativelayout, InviteKexinActivity.class);
        String text = app.getString(R.string.invite_message_content, String.valueOf(app.sessionManager.getMyProfile().publicId));
        android.widget.TextView shown = invite.findViewById(R.id.contact_numbers_name_tv);
        assertEquals(text, shown.getText().toString());
        assertFalse(invite.isFinishing());
        tap(shown);
        Intent chooser = shadowOf(invite).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(text, chooser.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void messageNotificationsTurnedOffShowNothingUntilOnAgain() throws Exception {
        NotificationsActivity screen = open(settingsTab(), R.id.setting_notification_relativelayout, NotificationsActivity.class);
        CompoundButton messages = screen.findViewById(R.id.notifications_messages_switch);
        assertTrue(messages.isChecked());
        tap(messages);
        Jucore.getInstance().getClientInstance().Disconnect(); // offline: pushes become notifications
        AppSession.getInstance().connectState = 0;
        PushNotifier.notificationManager = null;
        ShadowNotificationManager shown = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
        PushNotifierTest.push("1", "4101");
        assertNull(shown.getNotification(4101));

        tap(messages);
        PushNotifierTest.push("1", "4102");
        assertNotNull(shown.getNotification(4102));
    }

    @Test
    public void appearanceSetsAndResetsEveryConversationsBackground() throws Exception {
        AppearanceActivity appearance = open(settingsTab(), R.id.setting_appearance_relativelayout, AppearanceActivity.class);
        tap(appearance.findViewById(R.id.appearance_chat_background_tv));
        Intent asked = shadowOf(appearance).getNextStartedActivity();
        ChatBgSetActivity background = Robolectric.buildActivity(ChatBgSetActivity.class, asked).setup().get();
        background.findViewById(R.id.chat_bg_set_album_btn).performClick();
        AlbumData picked = new AlbumData(); // the album screen's answer
        picked.path = new File(app.getFilesDir(), "sunset.jpg").getPath();
        shadowOf(background).receiveResult(shadowOf(background).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putParcelableArrayListExtra("datas", new java.util.ArrayList<>(java.util.List.of(picked))));
        shadowOf(appearance).receiveResult(asked, Activity.RESULT_OK, shadowOf(background).getResultIntent());
        int authority = AppSession.getInstance().getAuthorityId();
        assertEquals(picked.path, ChatSettingDao.getSetting(app, authority).backgroundPath);

        tap(appearance.findViewById(R.id.appearance_chat_background_tv));
        background = Robolectric.buildActivity(ChatBgSetActivity.class, shadowOf(appearance).getNextStartedActivity()).setup().get();
        background.findViewById(R.id.chat_bg_set_default_btn).performClick();
        assertNull(ChatSettingDao.getSetting(app, authority));
    }

    @Test
    public void aPhotoTakenForTheBackgroundIsChosenAfterTheScreenWasRecreatedMeanwhile() throws Exception {
        ConversationAttachmentsTest.forgetFileProviderFolders();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        AppearanceActivity appearance = open(settingsTab(), R.id.setting_appearance_relativelayout, AppearanceActivity.class);
        tap(appearance.findViewById(R.id.appearance_chat_background_tv));
        ActivityController<ChatBgSetActivity> screen = Robolectric.buildActivity(ChatBgSetActivity.class,
                shadowOf(appearance).getNextStartedActivity()).setup();
        screen.get().findViewById(R.id.chat_bg_set_camera_btn).performClick();
        Intent camera = shadowOf(screen.get()).getNextStartedActivity();
        String taken = screen.get().photo.photoPath;
        screen.recreate(); // the system recreates the screen while the camera is in front
        shadowOf(screen.get()).receiveResult(camera, Activity.RESULT_OK, new Intent());
        assertEquals(taken, shadowOf(screen.get()).getResultIntent().getStringExtra("bgPath"));
    }

    @Test
    public void changePasswordChecksTheOldOneAndSignInTakesTheNew() throws Exception {
        MoreFragment settings = settingsTab();
        SecuritySettingsActivity security = open(settings, R.id.setting_security_relativelayout, SecuritySettingsActivity.class);
        tap(security.findViewById(R.id.security_settings_password_relativelayout));
        PasswordActivity password = next(security, PasswordActivity.class);
        password.oldPasswordInput.setText("9999");
        password.newPasswordInput.setText("5678");
        password.confirmPasswordInput.setText("5678");
        tap(password.findViewById(R.id.common_title_right_rl));
        assertEquals(password.getString(R.string.password_acitivity_password_error_oldpassword), dialogMessage());
        assertEquals("", password.oldPasswordInput.getText().toString());

        password.oldPasswordInput.setText("1234");
        password.newPasswordInput.setText("5678");
        password.confirmPasswordInput.setText("5678");
        tap(password.findViewById(R.id.common_title_right_rl));
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(password.isFinishing());
        assertNotNull(new UserRepository().findUser("5678"));
        assertEquals(null, new UserRepository().findUser("1234"));
        signIn("5,6,7,8");
    }

    @Test
    public void feedbackFromTheSettings() throws Exception {
        HelpActivity help = open(settingsTab(), R.id.setting_feedback_relativelayout, HelpActivity.class);
        tap(help.findViewById(R.id.help_feedback_relativelayout));
        IssueTypeActivity types = next(help, IssueTypeActivity.class);
        ListView list = types.findViewById(R.id.issue_type_listview);
        shadowOf(list).performItemClick(0);
        FeedbackActivity feedback = next(types, FeedbackActivity.class);
        assertEquals(types.getResources().getStringArray(R.array.feedback_issue_type_names)[0],
                feedback.issueTypeTextView.getText().toString());
        sendFeedback(feedback);
    }

    @Test
    public void theServerListIsLookedForOffTheMainThread() throws Exception {
        HelpActivity help = open(settingsTab(), R.id.setting_feedback_relativelayout, HelpActivity.class);
        tap(help.findViewById(R.id.help_feedback_relativelayout));
        IssueTypeActivity types = next(help, IssueTypeActivity.class);
        shadowOf((ListView) types.findViewById(R.id.issue_type_listview)).performItemClick(0);
        FeedbackActivity feedback = next(types, FeedbackActivity.class);
        feedback.feedbackEdit.setText("zephyr.server");
        feedback.findViewById(R.id.common_title_right_rl).performClick();
        Thread[] pinged = LoginFlowTest.pingThread();
        ListView list = next(feedback, ChooseServerActivity.class).findViewById(R.id.choose_server_listview);
        waitFor(() -> list.getAdapter().getCount() == 1);
        assertNotSame(Looper.getMainLooper().getThread(), pinged[0]);
    }

    @Test
    public void logOutDisconnectsAndOpensSignIn() throws Exception {
        MoreFragment settings = settingsTab();
        assertTrue(signedIn());
        tap(settings.getView().findViewById(R.id.setting_logout_relativelayout));
        assertEquals(settings.getString(R.string.settings_logout_first), dialogMessage());
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        next(settings.getActivity(), SignInActivity.class);
        assertFalse(signedIn());
        // a chat push's notification now opens the sign-in, not the conversation
        ShadowNotificationManager notifications = PushNotifierTest.goOffline();
        PushNotifierTest.push("1", "2001");
        shadowOf(app).clearNextStartedActivities();
        notifications.getNotification(2001).contentIntent.send();
        idle();
        Intent tapped = shadowOf(app).getNextStartedActivity();
        assertEquals(WelcomeActivity.class.getName(), tapped.getComponent().getClassName());
        Debug.startMethodTracing();
        next(Robolectric.buildActivity(WelcomeActivity.class, tapped).setup().get(), SignInActivity.class);
    }

    @Test
    public void reconnectFromNetworkUnavailable() throws Exception {
        register();
        Jucore.getInstance().getClientInstance().Disconnect();
        assertFalse(signedIn());
        NetworkUnavailableActivity network = Robolectric.buildActivity(NetworkUnavailableActivity.class).setup().get();
        tap(network.findViewById(R.id.reconnect_btn));
        assertTrue(signedIn());
        assertTrue(network.isFinishing());
    }

    static File newFile(File dir, String name) throws java.io.IOException {
        dir.mkdirs();
        File file = new File(dir, name);
        assertTrue(file.createNewFile());
        return file;
    }

    @Test
    public void clearHistoryRemovesConversationsAlbumsAndFiles() throws Exception {
        MoreFragment settings = settingsTab();
        ChatGroup group = new ChatGroup(0, 0, "42", "42", 0);
        group.id = ChatDao.insertChatGroup(group, app);
        File voice = newFile(app.getFilesDir(), "voice.amr");
        ChatGroupMessage message = ChatGroupMessage.getInstance("", 18, 0, "42", -1, 0, group.id, "", "", 0, "", "", 7L);
        message.filePath = voice.getPath();
        MessageDao.insertMessage(message, app, 0);
        File photo = newFile(new File(app.getFilesDir(), "fcompress"), "a.jpg");
        File photoCopy = newFile(new File(app.getFilesDir(), "scompress"), "a.jpg");
        AlbumDao.insert(42L, 0, photo.getPath(), "f1", app, 42L, 42L, 0, 0);

        tap(settings.getView().findViewById(R.id.setting_clearhistories_relativelayout));
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(ChatDao.getAllGroups().isEmpty());
        assertTrue(ChatDao.queryMessages(app, null, null, null, null).isEmpty());
        assertTrue(AlbumDao.getPictures(app).isEmpty());
        assertFalse(voice.exists() || photo.exists() || photoCopy.exists());
        assertTrue(shadowOf(app).getBroadcastIntents().stream()
                .anyMatch(i -> BroadcastActions.ACTION_DATA_CLEARED.equals(i.getAction())));
        assertEquals(settings.getString(R.string.Key_6102_history_cleared), dialogMessage());
    }
}
