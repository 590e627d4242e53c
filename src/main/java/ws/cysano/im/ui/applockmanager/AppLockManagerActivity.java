package ws.cysano.im.ui.applockmanager;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import app.model.AppSession;
import app.telvivex.db.AccountInfoHelper;
import app.telvivex.db.PrefKeys;
import app.telvivex.db.PreferenceHelper;
import ws.cysano.cmn.R;
import ws.cysano.im.ui.graphical_psw.SetLockActivity;
import ws.cysano.im.ui.view.BaseActivity;

/**
 * The app lock's manager: the apps on the device, a tap locks or unlocks one. Locking needs the
 * vault's lock password, which is asked for first. When the app goes to the background the app
 * lock becomes due: the locked apps then ask for the password.
 */
public class AppLockManagerActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    public static final String LOCKED_APPS = "applock_packages";
    /** Set while the locked apps ask for the password; the lock screen clears it. */
    public static final String LOCK_DUE = "applock_pwdstatus";
    public final List<String> packages = new ArrayList<>();
    public ListView appList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        List<String> names = new ArrayList<>();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        for (ResolveInfo info : getPackageManager().queryIntentActivities(launcher, 0)) {
            if (!packages.contains(info.activityInfo.packageName)) {
                packages.add(info.activityInfo.packageName);
                names.add(info.loadLabel(getPackageManager()).toString());
            }
        }
        appList = ws.cysano.im.ui.albums.AlbumsActivity1.showList(this, R.string.applock_manager_title, names);
        appList.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_multiple_choice, names));
        appList.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        for (int i = 0; i < packages.size(); i++) {
            appList.setItemChecked(i, isLocked(this, packages.get(i)));
        }
        appList.setOnItemClickListener(this);
        if (AccountInfoHelper.getUserInfo(AppSession.getInstance().getUserId(), this)[AccountInfoHelper.LOCK_PASSWORD].isEmpty()) {
            startActivity(new Intent(this, SetLockActivity.class));
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Set<String> locked = new HashSet<>(lockedApps(this));
        if (appList.isItemChecked(position)) {
            locked.add(packages.get(position));
        } else {
            locked.remove(packages.get(position));
        }
        PreferenceHelper.prefs(this).edit().putStringSet(LOCKED_APPS, locked).apply();
    }

    public static Set<String> lockedApps(Context context) {
        return PreferenceHelper.prefs(context).getStringSet(LOCKED_APPS, new HashSet<String>());
    }

    public static boolean isLocked(Context context, String packageName) {
        return lockedApps(context).contains(packageName);
    }

    public static void onAppBackground(Context context) {
        PrefKeys.putBoolean(LOCK_DUE, true, context);
    }
}
