package app.main.core.task;

public class ContactCallbacks {

    public interface Callback {
        void onEvent(String type, String name);

        void onCallback(String type, String msg, int action);
    }

    private static final ContactCallbacks instance = new ContactCallbacks();
    private static final int REQUEST_CODE = 0x7c1;
    private TaskCallback pending;

    /** Told when a permission request has been answered. */
    public interface TaskCallback {
        void onComplete(CallResult result);

        void onResult(CallResult result, boolean success);
    }

    /** The answer to a permission request. */
    public static class CallResult {
        public final String[] permissions;
        public final int[] grantResults;

        public CallResult(String[] permissions, int[] grantResults) {
            this.permissions = permissions;
            this.grantResults = grantResults;
        }
    }

    public static ContactCallbacks get() {
        return instance;
    }

    public static boolean hasPermission(android.content.Context context, String permission) {
        return context.checkSelfPermission(permission) == android.content.pm.PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Returns true when every permission is held. Otherwise asks for them and returns false; the
     * callback hears the answer through dispatchResult.
     */
    public boolean request(String scene, String purpose, boolean required, String[] permissions,
                           TaskCallback callback, android.app.Activity activity) {
        boolean held = true;
        for (String permission : permissions) {
            held &= hasPermission(activity, permission);
        }
        if (held) {
            return true;
        }
        pending = callback;
        activity.requestPermissions(permissions, REQUEST_CODE);
        return false;
    }

    public void dispatchResult(android.app.Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        TaskCallback callback = pending;
        if (requestCode != REQUEST_CODE || callback == null) {
            return;
        }
        pending = null;
        boolean granted = grantResults.length > 0;
        for (int result : grantResults) {
            granted &= result == android.content.pm.PackageManager.PERMISSION_GRANTED;
        }
        CallResult result = new CallResult(permissions, grantResults);
        callback.onResult(result, granted);
        callback.onComplete(result);
    }
}
