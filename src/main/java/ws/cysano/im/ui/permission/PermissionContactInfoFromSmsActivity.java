/*
 * Shows a contact-permission guide whose single button depends on `permissionGranted`. While the
 * flag is false, a click asks for READ_CONTACTS through `checkPermissions` with a
 * `ContactPermissionSmsCallback`, but only if the permission is still needed. Once the flag has
 * been set to true through `setPermissionGranted`, the next click closes the screen.
 */
package ws.cysano.im.ui.permission;

import android.Manifest;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import app.main.core.task.ContactCallbacks;
import app.core.base.ui.permission.ContactPermissionSmsCallback;

import ws.cysano.cmn.R;
import ws.cysano.im.ui.view.BaseActivity;

public class PermissionContactInfoFromSmsActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Starts false and is changed only through `setPermissionGranted`.
     */
    public boolean permissionGranted = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Unlike the other guide, this one sets no common title and handles only the add button.
        setContentView(R.layout.permission_contact_guide_1);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.permission_contact_add_btn) {
            requestContactPermission();
        }
    }

    public final void requestContactPermission() {

        if (!this.permissionGranted) {
            boolean hasManifest = true;
            // If READ_CONTACTS is already held while the flag is still false, this click does
            // nothing.
            if (ContactCallbacks.needsPermission(PermissionContactInfoFromSmsActivity.this, Manifest.permission.READ_CONTACTS)) {
                hasManifest = checkPermissions("PermissionContactInfoFromSmsActivity",
                        "contact", true, new String[]{Manifest.permission.READ_CONTACTS},
                        new ContactPermissionSmsCallback(PermissionContactInfoFromSmsActivity.this));
                if (!hasManifest) {
                    return;
                }
            }
        } else {
            // Reached only after the flag has been set to true.
            finish();
        }
    }

    public static void triggerPermissionRequest(PermissionContactInfoFromSmsActivity activity) {
        activity.requestContactPermission();
    }

    public static boolean setPermissionGranted(PermissionContactInfoFromSmsActivity activity, boolean permissionGranted) {
        // The assignment expression gives back the value that was assigned.
        return activity.permissionGranted = permissionGranted;
    }
}
