package safebox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import androidx.fragment.app.Fragment;

import app.model.cloud.StorageConfig;
import app.telvivex.db.AlbumDbHelper;
import app.telvivex.db.PreferenceHelper;
import core.app.lib.db.UserDb;
import core.app.lib.model.account.MessageManager;
import core.app.lib.model.crypto.PasswordHasher;
import ws.cysano.cmn.R;
import ws.cysano.im.ui.KexinApp;
import ws.cysano.im.ui.MainActivity;
import ws.cysano.im.ui.albums.AlbumsActivity1;
import ws.cysano.im.ui.passwordmanager.PasswordManagerActivity;
import ws.cysano.im.ui.passwordmanager.bean.PasswordItem;

/** The vault tab: from the main screen of a signed-up account to the vault's entries. */
@RunWith(RobolectricTestRunner.class)
public class VaultTabTest {
    private final KexinApp app = (KexinApp) RuntimeEnvironment.getApplication();
    private MainActivity main;

    /** Opens the main screen of a stored account on its vault tab. */
    SafeboxFragment openVault() {
        MessageManager account = new MessageManager();
        account.passwordHash = new PasswordHasher().encode("1234");
        UserDb.save(account, app);
        PreferenceHelper.putInt("currentUserId", account.id, app);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((TabLayout) main.findViewById(R.id.main_tab_layout)).getTabAt(2).select();
        ShadowLooper.idleMainLooper();
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof SafeboxFragment && f.isVisible()) {
                return (SafeboxFragment) f;
            }
        }
        throw new AssertionError("no vault tab");
    }

    /** Taps the vault's entry with storage access granted and returns the screen it starts. */
    Intent openEntry(TextView entry) {
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        entry.performClick();
        return shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void firstVisitCreatesTheDefaultAlbumsAndTheirFolders() {
        assertFalse(AlbumDbHelper.albumExists(app, 1));
        openVault();
        assertEquals("Default Album", AlbumDbHelper.getAlbums(app, 1).get(0).name);
        assertEquals("Default Video Album", AlbumDbHelper.getAlbums(app, 4).get(0).name);
        assertTrue(new File(StorageConfig.photoDir).isDirectory());
        assertTrue(new File(StorageConfig.videoDir).isDirectory());
        assertTrue(new File(StorageConfig.videoThumbDir).isDirectory());
    }

    @Test
    public void photosAskForStorageThenOpenTheHiddenAlbum() {
        SafeboxFragment vault = openVault();
        vault.photoText.performClick();
        ShadowActivity shadow = shadowOf(main);
        ShadowActivity.PermissionsRequest request = shadow.getLastRequestedPermission();
        assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE, request.requestedPermissions[0]);
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadow.getNextStartedActivity().getAction());

        shadowOf(app).grantPermissions(request.requestedPermissions);
        main.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        Intent next = shadow.getNextStartedActivity();
        assertEquals(AlbumsActivity1.class.getName(), next.getComponent().getClassName());
        assertEquals("hidden", next.getStringExtra("currentId"));

        AlbumsActivity1 album = Robolectric.buildActivity(AlbumsActivity1.class, next).setup().get();
        ListView list = album.albumList;
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("Default Album", list.getAdapter().getItem(0));
        assertEquals(app.getString(R.string.safebox_photo),
                ((TextView) album.findViewById(R.id.common_title_tv)).getText().toString());
    }

    @Test
    public void passwordsShowTheUserNameMaskedAndDecrypted() {
        PasswordItem stored = new PasswordItem();
        stored.title = "Mail";
        stored.iconName = "password_icon_internet";
        stored.category = 5;
        stored.passwordLevel = 1;
        stored.userName = "alice1234";
        PasswordManagerActivity.saveItem(app, stored);
        try (Cursor c = AlbumDbHelper.open(app).rawQuery("SELECT userName FROM password", null)) {
            assertTrue(c.moveToFirst());
            assertFalse(c.getString(0).contains("alice"));
        }

        Intent next = openEntry(openVault().passwordText);
        assertEquals(PasswordManagerActivity.class.getName(), next.getComponent().getClassName());
        PasswordManagerActivity screen = Robolectric.buildActivity(PasswordManagerActivity.class, next).setup().get();
        assertEquals("alice1234", screen.childAdapter.getItem(0).userName);
        View row = screen.childAdapter.getView(0, null, null);
        assertEquals("Account : *****1234", ((TextView) row.findViewById(R.id.tv_content)).getText().toString());
        assertEquals("Mail", ((TextView) screen.selectAdapter.getView(0, null, null).findViewById(R.id.tv_name)).getText().toString());
    }
}
