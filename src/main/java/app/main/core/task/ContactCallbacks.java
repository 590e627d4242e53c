package app.main.core.task;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.util.SparseArray;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

public class ContactCallbacks {

    public interface Callback {
        void onEvent(String type, String name);

        void onCallback(String type, String msg, int action);
    }

    /** The outcome of a task or of a permission request. */
    public static class CallResult {
        public final int requestCode;
        public final String[] permissions;
        public final int[] grantResults;

        public CallResult(int requestCode, String[] permissions, int[] grantResults) {
            this.requestCode = requestCode;
            this.permissions = permissions;
            this.grantResults = grantResults;
        }
    }

    /** A task's outcome: the one-argument call when it is done (permissions granted), the other with its flag. */
    public interface TaskCallback {
        void onResult(CallResult result);

        void onResult(CallResult result, boolean flag);
    }

    /** A dialog's two answers. */
    public interface DialogCallback {
        void onConfirm();

        void onCancel();
    }

    /** True while a permission request waits for the user's answer. */
    public static boolean isActive = false;
    private static ContactCallbacks instance;
    private final SparseArray<TaskCallback> pending = new SparseArray<>();
    private int nextCode = 1;

    public static synchronized ContactCallbacks get() {
        if (instance == null) {
            instance = new ContactCallbacks();
        }
        return instance;
    }

    public static boolean hasPermission(Context context, String permission) {
        return !needsPermission(context, permission);
    }

    public static boolean needsPermission(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Returns true when all the permissions are held. Otherwise asks for the missing ones and
     * returns false; dispatchResult then hands the answer to the callback.
     */
    public boolean request(String scene, String purpose, boolean required, String[] permissions,
            TaskCallback callback, Activity activity) {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (needsPermission(activity, permission)) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            return true;
        }
        int code = nextCode;
        nextCode = nextCode % 255 + 1;
        pending.put(code, callback);
        isActive = true;
        ActivityCompat.requestPermissions(activity, missing.toArray(new String[0]), code);
        return false;
    }

    /** Calls the waiting callback: onResult(result) when all are granted, else onResult(result, false). */
    public void dispatchResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        TaskCallback callback = pending.get(requestCode);
        if (callback == null) {
            return;
        }
        pending.remove(requestCode);
        isActive = false;
        boolean granted = grantResults.length > 0;
        for (int result : grantResults) {
            granted &= result == PackageManager.PERMISSION_GRANTED;
        }
        CallResult callResult = new CallResult(requestCode, permissions, grantResults);
        if (granted) {
            callback.onResult(callResult);
        } else {
            callback.onResult(callResult, false);
        }
    }
}
