package ws.cysano.im.ui.login_registe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.os.Debug;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.im.core.util.ClickGuard;
import app.model.AppSession;
import app.telvivex.db.PreferenceHelper;
import core.app.lib.db.UserDb;
import core.app.lib.model.account.MessageManager;
import core.app.lib.model.crypto.PasswordHasher;
import ws.cysano.cmn.R;
import ws.cysano.im.JucoreAdp.AdaptorToJni.NativeClient;
import ws.cysano.im.JucoreAdp.AdaptorToJni.Servers;
import ws.cysano.im.JucoreAdp.CbImplement.MyClientInstCallback;
import ws.cysano.im.JucoreAdp.Jucore;
import ws.cysano.im.JucoreAdp.Types.DataStructs.UserProfileInfo;
import ws.cysano.im.ui.MainActivity;
import ws.cysano.im.ui.my_account.FirstLoginActivity;
import ws.cysano.im.ui.my_account.FirstLoginAlertActivity;

/** Signing in to one of several stored accounts, and to an existing account on a new device. */
@RunWith(RobolectricTestRunner.class)
public class AccountSignInTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        Debug.startMethodTracing();
        ClickGuard.lastClick = -1L;
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    private int storeAccount(String password) {
        MessageManager account = new MessageManager();
        account.passwordHash = new PasswordHasher().encode(password);
        UserDb.save(account, app);
        return account.id;
    }

    /** Another device signs up and links the email, so the servers hold the account; returns its id. */
    private long accountOnAnotherDevice(String email) {
        List<Message> replies = new ArrayList<>();
        MyClientInstCallback callback = new MyClientInstCallback(app);
        callback.registHandler(new Handler(Looper.getMainLooper(), msg -> replies.add(Message.obtain(msg))));
        Jucore.getInstance().registInstCallback(callback);
        NativeClient other = new NativeClient();
        other.CreateClientInstance(app.getFilesDir() + "/other-device", true, null, null);
        other.RegisterDevice(1L, 1, "other-device");
        shadowOf(Looper.getMainLooper()).idle();
        other.ActivateDevice(2L, 2, replies.get(0).getData().getInt("returnedActiveCode"));
        other.Connect("127.0.0.1", 0);
        UserProfileInfo profile = new UserProfileInfo();
        profile.email = email;
        other.UpdateMyProfile(3L, 3, profile);
        shadowOf(Looper.getMainLooper()).idle();
        return replies.get(1).getData().getLong("userId");
    }

    @Test
    public void twoStoredAccountsAreListedAndTheChosenOneSignsIn() throws Exception {
        storeAccount("1234");
        int second = storeAccount("1234");
        SignInActivity signIn = LoginFlowTest.next(LoginFlowTest.launchToWelcome(), SignInActivity.class);
        ListView list = signIn.findViewById(R.id.sign_in_account_list);
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(2, list.getAdapter().getCount());
        LoginFlowTest.waitFor(signIn.signInButton::isEnabled);
        LoginFlowTest.type(signIn.getWindow().getDecorView(), "1,2,3,4");
        shadowOf(list).performItemClick(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(second, PreferenceHelper.getInt("currentUserId", app));
        assertEquals(MainActivity.class.getName(), shadowOf(signIn).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void existingAccountSignsInOnANewDeviceWithTheMailedCode() throws Exception {
        long userId = accountOnAnotherDevice("first@example.com");
        WelcomeActivity welcome = LoginFlowTest.launchToWelcome();
        welcome.findViewById(R.id.login_2_textview).performClick();
        FirstLoginAlertActivity alert = LoginFlowTest.next(welcome, FirstLoginAlertActivity.class);
        alert.findViewById(R.id.first_login_alert_continue_btn).performClick();
        FirstLoginActivity login = LoginFlowTest.next(alert, FirstLoginActivity.class);
        login.accountInput.setText("first@example.com");
        login.findViewById(R.id.first_login_next_btn).performClick();
        ActivateActivity activate = LoginFlowTest.next(login, ActivateActivity.class);
        String[] mail = Servers.outbox.get(Servers.outbox.size() - 1);
        assertEquals("first@example.com", mail[0]);

        String wrong = String.valueOf(Integer.parseInt(mail[2]) ^ 1);
        LoginFlowTest.type(activate.getWindow().getDecorView(), String.join(",", wrong.split("")) + ",down");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(activate.getString(R.string.activation_failed, 403), LoginFlowTest.alertMessage());
        activate.codeInput.setText("");
        LoginFlowTest.type(activate.getWindow().getDecorView(), String.join(",", mail[2].split("")) + ",down");
        SetupPasswordActivity setup = LoginFlowTest.next(activate, SetupPasswordActivity.class);
        assertEquals(userId, setup.accountId);

        shadowOf(setup).setCurrentFocus(setup.passwordField);
        LoginFlowTest.type(setup.getWindow().getDecorView(), "4,3,2,1");
        shadowOf(setup).setCurrentFocus(setup.confirmField);
        LoginFlowTest.type(setup.getWindow().getDecorView(), "4,3,2,1");
        setup.findViewById(R.id.setup_password_next_btn).performClick();
        setup.findViewById(R.id.setup_password_confirm_btn).performClick();
        LoginFlowTest.waitFor(setup::isFinishing);
        assertEquals(MainActivity.class.getName(), shadowOf(setup).getNextStartedActivity().getComponent().getClassName());
        assertEquals(userId, AppSession.getInstance().userInfo.userId);
        assertTrue(LoginFlowTest.signedIn());
        assertFalse(UserDb.all(app).isEmpty());
    }
}
