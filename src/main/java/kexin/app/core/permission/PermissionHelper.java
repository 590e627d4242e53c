package kexin.app.core.permission;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks for runtime permissions and hands the outcome to the listeners of the request.
 */
public class PermissionHelper {
    private static final PermissionHelper instance = new PermissionHelper();
    private static final int REQUEST_CODE = 0x5e1;
    private GrantListener grantListener;
    private DenyListener denyListener;

    public interface GrantListener {
        void onGranted();
    }

    public interface DenyListener {
        void onDenied(List<String> denied);
    }

    public static PermissionHelper getInstance() {
        return instance;
    }

    public List<String> getMissingPermissions(Context context, String[] permissions) {
        List<String> missing = new ArrayList<>();
        if (permissions != null) {
            for (String permission : permissions) {
                if (context.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                    missing.add(permission);
                }
            }
        }
        return missing;
    }

    public static boolean needsRequest(Context context, String[] permissions) {
        return !instance.getMissingPermissions(context, permissions).isEmpty();
    }

    public void request(String action, Activity activity, String className, boolean flag, String[] permissions,
                        GrantListener grant, DenyListener deny) {
        grantListener = grant;
        denyListener = deny;
        activity.requestPermissions(permissions, REQUEST_CODE);
    }

    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != REQUEST_CODE) {
            return;
        }
        List<String> denied = new ArrayList<>();
        for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                denied.add(permissions[i]);
            }
        }
        if (grantResults.length > 0 && denied.isEmpty() && grantListener != null) {
            grantListener.onGranted();
        } else if (!denied.isEmpty() && denyListener != null) {
            denyListener.onDenied(denied);
        }
        grantListener = null;
        denyListener = null;
    }
}
