package ws.cysano.im.ui.others;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Debug;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import java.io.File;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import app.broadcast.BroadcastActions;
import app.core.base.model.account.UserRepository;
import app.telvivex.db.AlbumDao;
import app.telvivex.db.ChatDao;
import client.app.core.db.MessageDao;
import ws.cysano.im.model.messages.ChatGroup;
import ws.cysano.im.model.messages.ChatGroupMessage;

import app.im.core.util.ClickGuard;
import app.ui.handlers.MoreFragment;
import ws.cysano.cmn.R;
import ws.cysano.im.JucoreAdp.CbImplement.MyClientInstCallback;
import ws.cysano.im.JucoreAdp.Jucore;
import ws.cysano.im.ui.KexinApp;
import ws.cysano.im.ui.MainActivity;
import ws.cysano.im.ui.login_registe.AdActivity;
import ws.cysano.im.ui.login_registe.LauncherActivity;
import ws.cysano.im.ui.login_registe.SignInActivity;
import ws.cysano.im.ui.login_registe.SetupPasswordActivity;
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

    /** The activity that the previous one started, checked and set up. */
    static <T extends Activity> T next(Activity from, Class<T> expected) {
        idle();
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started from " + from.getClass().getSimpleName(), intent);
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    static WelcomeActivity welcome() {
        Debug.startMethodTracing(); // the welcome screen stops it
        return next(next(Robolectric.buildActivity(LauncherActivity.class).setup().get(), AdActivity.class),
                WelcomeActivity.class);
    }

    static void type(Activity screen, String keys) {
        ViewGroup keypad = screen.findViewById(R.id.password_keypad);
        for (String key : keys.split(",")) {
            keypad.findViewWithTag(key).performClick();
        }
    }

    static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            idle();
        }
        assertTrue(done.getAsBoolean());
    }

    /** A new device: sign up with password 1234, the device is registered, the main screen opens. */
    static MainActivity register() throws InterruptedException {
        WelcomeActivity welcome = welcome();
        welcome.findViewById(R.id.activation_signup_btn).performClick();
        SetupPasswordActivity setup = next(welcome, SetupPasswordActivity.class);
        shadowOf(setup).setCurrentFocus(setup.passwordField);
        type(setup, "1,2,3,4");
        shadowOf(setup).setCurrentFocus(setup.confirmField);
        type(setup, "1,2,3,4");
        setup.findViewById(R.id.setup_password_next_btn).performClick();
        idle();
        setup.findViewById(R.id.setup_password_confirm_btn).performClick();
        waitFor(setup::isFinishing);
        return next(setup, MainActivity.class);
    }

    /** A later start: sign in with the password typed on the keypad, the main screen opens. */
    static MainActivity signIn(String keys) throws InterruptedException {
        SignInActivity signIn = next(welcome(), SignInActivity.class);
        View button = signIn.findViewById(R.id.sign_in_btn);
        waitFor(button::isEnabled);
        type(signIn, keys);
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

    /** Whether the client is signed in, asked through a user search. */
    static boolean signedIn() {
        Bundle[] reply = new Bundle[1];
        MyClientInstCallback callback = new MyClientInstCallback(RuntimeEnvironment.getApplication());
        callback.registHandler(new Handler(Looper.getMainLooper(), msg -> {
            reply[0] = msg.getData();
            return true;
        }));
        Jucore.getInstance().registInstCallback(callback);
        Jucore.getInstance().getClientInstance().SearchUser(1L, 6, 0, "nobody");
        idle();
        return !reply[0].getBoolean("error");
    }

    /** The feedback screen: send shows once there is text, and builds the mail with the device report. */
    static void sendFeedback(FeedbackActivity feedback) {
        View send = feedback.findViewById(R.id.common_title_right_rl);
        assertFalse(send.isEnabled());
        feedback.feedbackEdit.setText("   ");
        assertFalse(send.isEnabled());
        feedback.feedbackEdit.setText("The app is fine");
        assertTrue(send.isEnabled());
        assertEquals(View.VISIBLE, send.getVisibility());
        send.performClick();
        idle();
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
        open(settings, R.id.setting_invite_relativelayout, InviteFriendsActivity.class);
        open(settings, R.id.setting_notification_relativelayout, NotificationsActivity.class);
        open(settings, R.id.setting_security_relativelayout, SecuritySettingsActivity.class);
        MyAccountActivity account = open(settings, R.id.setting_personal_relativelayout, MyAccountActivity.class);
        assertEquals(account.getString(R.string.id_new, String.valueOf(app.sessionManager.getUserId())),
                ((android.widget.TextView) account.findViewById(R.id.my_account_id_tv)).getText().toString());
        open(settings, R.id.setting_about_relativelayout, HelpAndAboutActivity.class);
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
    public void logOutDisconnectsAndOpensSignIn() throws Exception {
        MoreFragment settings = settingsTab();
        assertTrue(signedIn());
        tap(settings.getView().findViewById(R.id.setting_logout_relativelayout));
        assertEquals(settings.getString(R.string.settings_logout_first), dialogMessage());
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        next(settings.getActivity(), SignInActivity.class);
        assertFalse(signedIn());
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
