package ws.cysano.im.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Process;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import app.analytics.ConversionListener;
import app.model.AppSession;
import app.model.cloud.StorageConfig;
import app.telvivex.db.PrefKeys;
import app.telvivex.db.PreferenceHelper;

@RunWith(RobolectricTestRunner.class)
public class KexinAppTest {

    @Test
    public void mainProcessSetsUpStorageAndSession() {
        KexinApp app = (KexinApp) RuntimeEnvironment.getApplication();
        assertSame(app, KexinApp.getInstance());
        // No legacy folder: new storage mode, recorded under the scoped-storage key.
        assertTrue(app.storageNewMode);
        assertTrue(PreferenceHelper.getBoolean("cysanoIsNewAndroidStorage", app));
        assertEquals(app.getExternalFilesDir(null).getAbsolutePath() + "/", StorageConfig.appRoot);
        assertEquals(StorageConfig.appRoot + "log/", StorageConfig.logDir);
        assertNotNull(app.sessionManager);
        assertTrue(AppSession.ready);
        assertEquals("GooglePlay", k.a.a.k.v.util.ChannelUtils.getChannel(app));
    }

    @Test
    public void remoteProcessOnlyReportsItsPid() {
        KexinApp app = (KexinApp) RuntimeEnvironment.getApplication();
        app.sessionManager = null;
        app.networkManager = null;
        ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo(
                app.getPackageName() + ":remote", Process.myPid(), null);
        ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        shadowOf(am).setProcesses(Collections.singletonList(info));
        app.onCreate();
        assertNull(app.sessionManager);
        assertNull(app.networkManager);
    }

    @Test
    public void firstLaunchConversionIsKeptAndLoggedOnce() {
        // As AppsFlyer gives it: is_first_launch is a Boolean.
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("af_status", "Non-organic");
        data.put("is_first_launch", true);
        data.put("media_source", "Facebook Ads");
        data.put("campaign", "spring");
        ShadowLog.clear();
        new ConversionListener().onConversionDataSuccess(data);
        assertEquals(1, ShadowLog.getLogsForTag("EventLogger").size());
        KexinApp app = (KexinApp) RuntimeEnvironment.getApplication();
        assertEquals("Facebook Ads", PrefKeys.getString("appsflyer_adrType", app));
        assertEquals("spring", PrefKeys.getString("appsflyer_adrInfo", app));
    }
}
