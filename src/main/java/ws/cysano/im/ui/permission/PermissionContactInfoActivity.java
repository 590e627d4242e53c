/*
 * Shows a guide screen for contact access. The add button either opens contact import right away,
 * when READ_CONTACTS is already granted, or asks for the permission through `checkPermissions`
 * with a `ContactPermissionCallback` tied to this activity. The back row closes the screen.
 * `triggerPermissionRequest` lets other code start the same request on a given instance.
 */
package ws.cysano.im.ui.permission;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import app.main.core.task.ContactCallbacks;
import app.core.base.ui.permission.ContactPermissionCallback;

import ws.cysano.cmn.R;
import ws.cysano.im.ui.contacts.ImportContactsActivity;
import ws.cysano.im.ui.view.BaseActivity;

public class PermissionContactInfoActivity extends BaseActivity implements View.OnClickListener {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before `setContentView`, as Android requires.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.permission_contact_guide);
        setCommonTitle(getString(R.string.contacts_visible));
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Clicks from any other view are ignored.
        if (id == R.id.permission_contact_add_btn) {
            requestContactPermission();
        } else if (id == R.id.common_title_back_rl) {
            finish();
        }
    }

    public final void requestContactPermission() {
        // When the permission is already held, this screen closes after starting the import, so it
        // does not stay on the back stack.
        if (!ContactCallbacks.needsPermission(PermissionContactInfoActivity.this, Manifest.permission.READ_CONTACTS)) {
            Intent intent = new Intent(PermissionContactInfoActivity.this, ImportContactsActivity.class);
            startActivity(intent);
            finish();
        } else {
            final PermissionContactInfoActivity activity = PermissionContactInfoActivity.this;
            // The outcome of the permission request is delivered to the callback, which holds this
            // activity.
            boolean hasPermissionInManifest = checkPermissions("PermissionContactInfoActivity", "contact", true,
                    new String[]{Manifest.permission.READ_CONTACTS}, new ContactPermissionCallback(activity));
            if (!hasPermissionInManifest) {
                return;
            }
        }
    }

    /**
     * Lets code outside the class run the request again on a specific instance.
     */
    public static void triggerPermissionRequest(PermissionContactInfoActivity activity) {
        activity.requestContactPermission();
    }
}
