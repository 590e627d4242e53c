/*
 * Sets up the Android application process. It picks a storage mode, may start analytics, and then
 * works out which process it is running in. In the main process it sets up the network channel,
 * storage paths, migration, session, analytics SDKs, notifications, startup tasks and a background
 * permission thread. The ":remote" and ":bdservice_v1" processes only log their pid. A granted
 * storage permission arrives through CallbackListener, forwardToApp and onPermissionChanged, then
 * reaches initLogs and resetLogFile, which rebuild the Jucore client with a log file named by the
 * day once Jucore.initDone is set.
 */
package ws.cysano.im.ui;

import android.Manifest;
import android.os.Handler;
import android.os.Process;
import android.util.Log;

import androidx.multidex.MultiDexApplication;

import com.appsflyer.AppsFlyerLib;
import com.facebook.FacebookSdk;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import app.analytics.Analytics;
import app.analytics.EventTracker;
import shared.app.core.analytics.SdkInitializer;
import shared.app.core.analytics.TrackerInitializer;
import app.analytics.ConversionListener;
import app.main.core.task.ContactCallbacks;
import app.telvivex.db.PreferenceHelper;
import shared.app.core.data.StorageUtil;
import app.main.core.data.AppLogger;
import app.model.AppSession;
import shared.app.core.main.StartupTasks;
import shared.app.core.main.config.ConfigManager;
import shared.app.core.main.push.NotificationConfig;
import shared.app.core.main.push.NotificationHelper;
import app.model.cloud.StorageConfig;
import shared.app.core.main.storage.StorageMigrator;
import shared.app.core.net.ChannelManager;
import shared.app.core.net.PermissionRunnable;
import k.a.a.k.v.util.ChannelUtils;
import shared.app.core.net.service.ServiceStarter;
import shared.app.core.net.task.async.AsyncLoader;
import app.broadcast.BroadcastActions;
import shared.app.core.report.LogFiles;
import app.main.core.util.AppEnvironment;
import app.util.AppUtil;
import shared.app.core.util.LogInitializer;
import app.util.Logger;
import shared.app.core.util.MarketUtil;

import ws.cysano.cmn.R;
import ws.cysano.im.JucoreAdp.Jucore;
import ws.cysano.im.JucoreAdp.Types.DataStructs.AppVersion;

public class KexinApp extends MultiDexApplication {

    public static String tag="kexin app";

    /**
     * Set as the first step of onCreate, so it is null before the application is created;
     * PidReportTask and other static callers reach the application context through it.
     */
    public static KexinApp instance;
    public AppSession sessionManager;

    public ChannelManager networkManager;

    public double lastLatitude;
    public double lastLongitude;
    public boolean hasMapsApi;
    /**
     * Consecutive disconnects counted by recordDisconnect; cleared there after the sixth, or by
     * resetDisconnectCount and resetState.
     */
    public int disconnectCount;
    public boolean delayLoaded=false;

    public boolean showGoogleCaution = true;
    public boolean busy=false;
    public byte[] appRootBytes;
    /**
     * Starts true but is always overwritten by checkStorageMode early in onCreate, before
     * initLogging reads it.
     */
    public boolean storageNewMode = true;

    /**
     * Stays null until setHandler is called, so getHandler callers must allow for null.
     */
    public Handler handler=null;
    public boolean initialized=true;

    public ConversionListener appsFlyerListener;
    public static boolean isLaunching = false;
    public static boolean debugFlag = false;

    public static String getTag(){
        return tag;
    }

    public static KexinApp getInstance(){
        return instance;
    }

    /**
     * The check is count > 5, so calls one to five only count up and the sixth fires the broadcast
     * and analytics event and sets the count back to zero, starting a new cycle of six.
     */
    public void recordDisconnect(){
        disconnectCount++;
        if (disconnectCount > 5) {
            resetDisconnectCount();
            Logger.log(tag, "disconnect *********");
            BroadcastActions.send("action_disconnect_5_times", this);
            Analytics.track("connect", "connect_5times_fail");
        }
    }

    /**
     * If the log directory is missing, a LogInitializer is built first and the client log is reset
     * only when Jucore is ready; any exception there is logged and swallowed. If the directory
     * exists, the reset goes ahead, and resetLogFile still checks initDone itself.
     */
    public final void initLogs() {
        if (!new File(StorageConfig.logDir).exists()) {
            try {
                new LogInitializer();
                if (Jucore.initDone) {
                    resetLogFile();
                }
            } catch (Exception e) {
                Log.e("Exception", "initLog:" + e);
            }
        } else {
            resetLogFile();
        }
    }

    /**
     * Runs the same analytics steps as the config-gated block in onCreate plus Facebook, with
     * AppsFlyer skipped in the private-call environment; onCreate itself does not call this
     * method.
     */
    public void initAnalytics(){
        String marketId=MarketUtil.getMarketId(getApplicationContext());
        EventTracker.sendEvent(getApplicationContext(), "marketId_ga", "Activation", "cysano_market", marketId);
        String senderId=NotificationConfig.getSenderId(this);
        TrackerInitializer.init(this, false, R.xml.analytics,senderId );
        SdkInitializer.init(this);
        initFacebook();
        Analytics.init(this);
        if (!AppEnvironment.isPrivateCall(this))
            initAppsFlyer();
    }


    public Handler getHandler(){
        return handler;
    }


    public final void initAppsFlyer(){
        appsFlyerListener=new ConversionListener();
        AppsFlyerLib.getInstance().init("YOUR_APPSFLYER_DEV_KEY", appsFlyerListener,getApplicationContext() );
        AppsFlyerLib.getInstance().start(this);
    }

    public final void initFacebook(){
        if (!AppEnvironment.isDebugEnv(KexinApp.this)) {
            FacebookSdk.sdkInitialize(getApplicationContext());
        }
    }

    public static byte[] encodedKey= new byte[] {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};

    public final void initNetwork(){
        networkManager = new ChannelManager();
        networkManager.setChannel(ChannelUtils.getChannel(this));
    }

    public final void startPermissionThread(){
        PermissionRunnable runnable=new PermissionRunnable(this);
        Thread thread=new Thread(runnable, "PermissionThread");
        thread.start();
    }

    /**
     * Decides storageNewMode and returns a diagnostic string made of legacy state, environment
     * flag and stored preference, for example 0, true and false give "0truefalse". isNew is read
     * before the preference may be written, so the string shows the earlier stored value.
     */
    public final String checkStorageMode(){
        StringBuffer result=new StringBuffer();
        int legacy= StorageUtil.getStorageState(this);
        boolean tag=AppEnvironment.isNewStorageAndroid(this);
        String key=(tag)?"cysanoIsNewAndroidStorage":"cmnIsNewAndroidStorage";
        boolean isNew=PreferenceHelper.getBoolean(key,this);
        // A storage state of 0 forces new mode and stores true under the same key chosen above;
        // any other state keeps whatever mode was stored, so a missing preference means legacy
        // mode.
        if(legacy==0){
            storageNewMode=true;
            if(tag){
                key="cysanoIsNewAndroidStorage";
            }else{
                key="cmnIsNewAndroidStorage";
            }
            PreferenceHelper.putBoolean(key,true,this);
        }else{
            if(isNew)
                storageNewMode=true;
            else
                storageNewMode=false;
        }

        result.append(legacy).append(tag).append(isNew);

        return result.toString();
    }

    /**
     * Does nothing until Jucore.initDone is true. The existing client is destroyed before a new
     * one is made, so it is rebuilt under appRoot with a log file path of logDir plus the
     * year-month-day date and ".log". Locale.US keeps the date digits the same whatever the device
     * locale is.
     */
    public final void resetLogFile() {
        if (Jucore.initDone) {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
            String today = sdf.format(new Date());
            AppVersion version = AppUtil.getAppVersion(this);
            Jucore.getInstance().getClientInstance().DestroyClientInstance();
            Jucore.getInstance().getClientInstance().CreateClientInstance(StorageConfig.appRoot, true,
                    StorageConfig.logDir + today + ".log",
                    version);
            LogFiles.reset();
            Logger.log(tag,"logFile reset");
        }
    }

    public final void checkMapsAvailable() {
        // check google maps
        try {
            // Class.forName either returns a class or throws, so reaching the null check means the
            // maps library is present.
            Class<?> c = Class.forName("com.google.android.maps.MapActivity");
            if (c != null) {
                hasMapsApi = true;
                System.out.println("have maps*****************************");
            }
        } catch (ClassNotFoundException e) {
            hasMapsApi = false;
        }
    }
    /**
     * Logs the pid, process name and package name of the running process.
     */
    public static class PidReportTask extends AsyncLoader<Void,Void,Void>{

        /**
         * Runs on a worker thread started by runPidReport and needs KexinApp.instance to be set
         * already, which onCreate does first.
         */
        @Override
        public Void doInBackground(Void... params) {
            int myPid = Process.myPid();
            String processName = AppEnvironment.getProcessName(KexinApp.getInstance().getApplicationContext());
            String packageName = KexinApp.getInstance().getApplicationContext().getPackageName();

            Logger.log(getTag(), "kexin app, pid:" + myPid
                    + ",processName:" + processName
                    + ",packageName:" + packageName
                    + ",AppRoot:" + StorageConfig.appRoot);
            return null;
        }
    }

    public static byte[] keyBytes = null;

    @Override
    public void onCreate() {
        // Published before super.onCreate so anything that runs during creation can already call
        // getInstance.
        instance = this;
        super.onCreate();

        String version="";
        // Has to run before initLogging, which passes storageNewMode to the StorageConfig setup.
        String result=checkStorageMode();
        String str="\n\n";
        // Runs in every process, not only the main one, whenever the config is enabled; version
        // holds the notification sender id here and stays empty otherwise.
        if(ConfigManager.getInstance().isEnabled()){
            String marketId=MarketUtil.getMarketId(getApplicationContext());
            EventTracker.sendEvent(getApplicationContext(), "marketId_ga", "Activation", "cysano_market", marketId);
            version=NotificationConfig.getSenderId(this);
            TrackerInitializer.init(this, false, R.xml.analytics, version);
            SdkInitializer.init(this);
            Analytics.init(this);
        }

        String processName = AppEnvironment.getProcessName(this);
        final String packageName = this.getPackageName();

        if (processName != null) {
            /** make sure the package name and process name are matched. */
            boolean defaultProcess = packageName.equals(processName);
            // Only the process whose name equals the package name does the full setup; the other
            // named processes just report their pid.
            if (defaultProcess) {
                runPidReport();
                initNetwork();
                initLogging();
                StorageMigrator.migrate(this);
                if(ConfigManager.getInstance().isEnabled()){
                    initFacebook();
                }
                checkMapsAvailable();
                sessionManager = AppSession.create(getApplicationContext());
                isLaunching = false;
                // Marks the session usable right after it is created, with launching cleared.
                AppSession.ready = true;

                if(ConfigManager.getInstance().isEnabled() && !(AppEnvironment.isPrivateCall(this)))
                    initAppsFlyer();

                System.out.println("kexin app onCreate");
                new AppLogger();
                new LogInitializer();
                // Cleared here, so resetLogFile does nothing until other code marks Jucore as
                // initialized.
                Jucore.initDone = false;
                Logger.log(str," ");
                Logger.log(tag, "onCreate:" + storageNewMode + " v:" + version + " r:" + result);

                NotificationHelper.setup(this);
                StartupTasks.run();

                // request permissions on a background thread
                startPermissionThread();

                if (AppEnvironment.isDebugEnv(this)) {
                    ServiceStarter.start(this);
                }
            } else if (processName.contains(":remote")) {
                runPidReport();
            } else if (processName.contains(":bdservice_v1")) {
                runPidReport();
            }
        } else {
            Logger.log(tag, "KexinApp processName is null");
        }
    }

    @Override
    public void onLowMemory() {
        Logger.log(tag, "onSystemLowMemory");
        super.onLowMemory();

    }


    public void resetDisconnectCount() {
        disconnectCount = 0;
    }

    /**
     * Receives contact task results; only action 1 is acted on, and its message is treated as a
     * permission name and passed to onPermissionChanged.
     */
    public class CallbackListener implements ContactCallbacks.Callback {

        @Override
        public void onEvent(String type, String name) {

        }

        @Override
        public void onCallback(String type, String msg, int action) {
            if (action == 1) {
                forwardToApp(KexinApp.this, msg);
            }
        }

    }

    /**
     * Chooses the StorageConfig layout: debug builds use the debug paths with the current mode,
     * legacy-storage devices use the legacy paths whatever the mode, and all others use the
     * default paths with the mode.
     */
    public final void initLogging() {
        if (AppEnvironment.isDebugEnv(this)) {
                StorageConfig.setupDebug(storageNewMode);

        } else {
            if(AppEnvironment.isLegacyStorage(this)){
                StorageConfig.setupLegacy();
            }else{
                StorageConfig.setupDefault(storageNewMode);
            }
        }
    }

    public void setHandler(Handler handler){
        this.handler=handler;
    }

    public final void runPidReport() {
        PidReportTask pidReportTask = new PidReportTask();
        pidReportTask.execute();
    }
    /**
     * Clears the disconnect count and the busy flag together.
     */
    public void resetState() {
        resetDisconnectCount();
        busy=false;
    }

    public static void forwardToApp(KexinApp app, String msg) {
        app.onPermissionChanged(msg);
    }

    /**
     * Sets the flag only in the private-call environment and only once; elsewhere a call changes
     * nothing, so later calls are checked again.
     */
    public void delayLoad(boolean hasAccount) {
        if (!delayLoaded) {
            if(AppEnvironment.isPrivateCall(this)){
                delayLoaded = true;
                Logger.log(tag, "delayLoadForPrivateCall()");
            }

        }
    }

    /**
     * Only a granted read or write external storage permission sets the logs up again, because the
     * log directory lives in storage that needs it; any other permission name is ignored.
     */
    public final void onPermissionChanged(String msg) {

        if (Manifest.permission.READ_EXTERNAL_STORAGE.equals(msg) ||
                Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(msg)) {
            initLogs();
        }
    }

    /**
     * callback for google caution result.
     */
    public void onCautionResult(int resultType) {
        // A result of 0 stops the caution from being shown again and sends the guide page
        // broadcast; other values leave showGoogleCaution as it is.
        if (resultType == 0) {
            showGoogleCaution = false;
            BroadcastActions.send("action_main_google_caution_guide_page", this);
        }
    }

    /** Set once the welcome screen has set up the client library in this process. */
    public static boolean newAppInited = false;
}
