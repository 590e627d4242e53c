package ws.cysano.im.ui.cloud;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Debug;
import android.os.Handler;
import android.os.Looper;

import com.android.vending.billing.InAppBillingService;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import app.main.core.model.backup.RestoreHelper;
import app.model.AppSession;
import app.model.cloud.CloudActionConstants;
import app.model.cloud.StorageConfig;
import app.telvivex.db.PrefKeys;
import ws.cysano.im.JucoreAdp.CbImplement.ClientInstCallback;
import ws.cysano.im.JucoreAdp.Jucore;
import ws.cysano.im.service.CMCoreService;
import ws.cysano.im.ui.login_registe.AdActivity;
import ws.cysano.im.ui.login_registe.LauncherActivity;
import ws.cysano.im.ui.login_registe.LoginFlowTest;
import ws.cysano.im.ui.login_registe.WelcomeActivity;
import ws.cysano.im.ui.pay.AndroidPayMainActivity;

/** A cloud restore pending at the start: the welcome screen opens the restore of the account's backup. */
@RunWith(RobolectricTestRunner.class)
public class CloudRestoreTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void storeAnswersUnpaid() {
        InAppBillingService.answerPaid(false);
    }

    /** Earlier: a vault plan bought, the cloud backup opened with the linked email, the vault backed up. */
    private void backUp() {
        Jucore.getInstance().setBaseInstCallback(new ClientInstCallback(app));
        InAppBillingService.answerPaid(true);
        Intent buy = new Intent(app, AndroidPayMainActivity.class).putExtra("planId", "cm_and_iap_basic_vault")
                .putExtra("price", "4.99").putExtra("packageName", "Basic vault").putExtra("tag", 3)
                .putExtra("is_renew", false).putExtra("receiver_user_id", "").putExtra("isSubs", false);
        Robolectric.buildActivity(AndroidPayMainActivity.class, buy).setup();
        ClientInstCallback callback = new ClientInstCallback(app);
        callback.registHandler(new Handler(Looper.getMainLooper(),
                msg -> RestoreHelper.saveTokens(app, msg.getData().getString("result"))));
        Jucore.getInstance().registInstCallback(callback);
        PrefKeys.putString(PrefKeys.EMAIL, "cleo@example.com", app);
        new RestoreHelper(app, null, "cleo@example.com").requestToken("k1");
        shadowOf(Looper.getMainLooper()).idle();
        CloudActionConstants.cloudEmail = "cleo@example.com";
        CloudActionConstants.userToken = PrefKeys.getString(CloudActionConstants.USER_TOKEN_KEY, app);
        Robolectric.buildService(CMCoreService.class).create().get().beginBackup(1);
    }

    @Test
    public void welcomeScreenRestoresThePendingBackupIntoTheVault() throws Exception {
        File photo = new File(StorageConfig.photoDir, "a.jpg");
        photo.getParentFile().mkdirs();
        Files.write(photo.toPath(), new byte[]{1, 2, 3});
        backUp();
        assertTrue(photo.delete());

        PrefKeys.putBoolean(PrefKeys.cloudRestoreKey, true, app);
        Debug.startMethodTracing();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        AdActivity ad = LoginFlowTest.next(Robolectric.buildActivity(LauncherActivity.class).setup().get(), AdActivity.class);
        ActivityController<WelcomeActivity> welcome = Robolectric.buildActivity(WelcomeActivity.class,
                shadowOf(ad).getNextStartedActivity()).setup();
        AppSession.getInstance().password = "1234"; // the password set on the sign-up screen
        welcome.pause().resume();
        CloudFirstRestoreOperationActivity restore = LoginFlowTest.next(welcome.get(), CloudFirstRestoreOperationActivity.class);
        shadowOf(Looper.getMainLooper()).idle();

        assertArrayEquals(new byte[]{1, 2, 3}, Files.readAllBytes(photo.toPath()));
        assertFalse(PrefKeys.getBoolean(PrefKeys.cloudRestoreKey, app));
        assertTrue(restore.isFinishing());
        assertEquals(WelcomeActivity.class.getName(), shadowOf(restore).getNextStartedActivity().getComponent().getClassName());
    }
}
