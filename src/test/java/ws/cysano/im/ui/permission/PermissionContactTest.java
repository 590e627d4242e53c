package ws.cysano.im.ui.permission;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.pm.PackageManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import kexin.app.core.permission.PermissionHelper;
import ws.cysano.cmn.R;
import ws.cysano.im.ui.contacts.ImportContactsActivity;

/** The contact permission guides ask for READ_CONTACTS and go on once it is granted. */
@RunWith(RobolectricTestRunner.class)
public class PermissionContactTest {

    private static void grant(android.app.Activity activity) {
        ShadowActivity shadow = shadowOf(activity);
        ShadowActivity.PermissionsRequest request = shadow.getLastRequestedPermission();
        assertEquals(Manifest.permission.READ_CONTACTS, request.requestedPermissions[0]);
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
    }

    @Test
    public void guideAsksThenOpensImport() {
        PermissionContactInfoActivity activity = Robolectric.setupActivity(PermissionContactInfoActivity.class);
        activity.findViewById(R.id.permission_contact_add_btn).performClick();
        grant(activity);
        assertEquals(ImportContactsActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void smsGuideAsksThenCloses() {
        PermissionContactInfoFromSmsActivity activity = Robolectric.setupActivity(PermissionContactInfoFromSmsActivity.class);
        activity.findViewById(R.id.permission_contact_add_btn).performClick();
        grant(activity);
        assertTrue(activity.permissionGranted);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aCancelledRequestIsNotTakenAsGranted() {
        PermissionContactInfoActivity activity = Robolectric.setupActivity(PermissionContactInfoActivity.class);
        boolean[] granted = {false};
        PermissionHelper helper = PermissionHelper.getInstance();
        helper.request("", activity, "", true, new String[]{Manifest.permission.READ_CONTACTS},
                () -> granted[0] = true, denied -> { });
        helper.onRequestPermissionsResult(activity, shadowOf(activity).getLastRequestedPermission().requestCode,
                new String[0], new int[0]);
        assertFalse(granted[0]);
    }
}
