package ws.cysano.im.ui.others;

import android.Manifest;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import java.util.ArrayList;

import app.chat.util.PhotoSelector;
import app.ui.handlers.ChatBgClearDialogListener;
import app.ui.handlers.ChatBgDefaultClickListener;
import app.ui.handlers.ChatBgDialogListener;
import client.app.core.ui.chat.share.ShareItem;
import ws.cysano.cmn.R;
import ws.cysano.im.model.albums.AlbumData;
import ws.cysano.im.ui.albums.AlbumsActivity1;
import ws.cysano.im.ui.view.BaseActivity;

/**
 * The chat background: the default picture, a photo of the device's album or one taken with the
 * camera. Opened for a conversation with its "bgPath", the picture chosen goes back as "bgPath";
 * opened without, the default is reset for all conversations.
 */
public class ChatBgSetActivity extends BaseActivity {
    public ImageView backgroundView;
    public ImageView checkView;
    public String bgPath;
    /** The photo the camera is taking. */
    public ShareItem photo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chat_bg_set);
        setCommonTitle(getString(R.string.chat_background));
        bgPath = getIntent().getStringExtra("bgPath");
        backgroundView = findViewById(R.id.chat_bg_set_preview);
        checkView = findViewById(R.id.chat_bg_set_check);
        findViewById(R.id.chat_bg_set_default_btn).setOnClickListener(new ChatBgDefaultClickListener(this));
        findViewById(R.id.chat_bg_set_album_btn).setOnClickListener(this);
        findViewById(R.id.chat_bg_set_camera_btn).setOnClickListener(this);
        if (savedInstanceState != null && savedInstanceState.getString("photoPath") != null) {
            photo = new ShareItem();
            photo.photoPath = savedInstanceState.getString("photoPath");
        }
    }

    /** The photo the camera is taking is kept when the screen is made anew while the camera is in front. */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (photo != null) {
            outState.putString("photoPath", photo.photoPath);
        }
    }

    @Override
    public void onClick(View v) {
        String[] storage = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        if (v.getId() == R.id.chat_bg_set_album_btn) {
            if (checkPermissions("ChatBgSetActivityAlbum", "storage", true, storage, new ChatBgDialogListener(this))) {
                handleDialogAction(this);
            }
        } else if (v.getId() == R.id.chat_bg_set_camera_btn) {
            String[] camera = {Manifest.permission.CAMERA, storage[0], storage[1]};
            if (checkPermissions("ChatBgSetActivityCamera", "camera", true, camera, new ChatBgClearDialogListener(this))) {
                handleClearDialogAction(this);
            }
        } else {
            super.onClick(v);
        }
    }

    /** Picks a photo of the device's album. */
    public static void handleDialogAction(ChatBgSetActivity activity) {
        activity.startActivityForResult(new Intent(activity, AlbumsActivity1.class).putExtra("selecttype", "system"), 1);
    }

    /** Takes a photo with the camera. */
    public static void handleClearDialogAction(ChatBgSetActivity activity) {
        activity.photo = PhotoSelector.takePhoto(activity, 2);
    }

    /** The photo picked or taken shows, checked, and goes back as the background. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK) {
            return;
        }
        if (requestCode == 1) {
            ArrayList<AlbumData> photos = data.getParcelableArrayListExtra("datas");
            bgPath = photos.get(0).path;
        } else if (requestCode == 2) {
            bgPath = photo.photoPath;
        }
        backgroundView.setImageDrawable(Drawable.createFromPath(bgPath));
        checkView.setVisibility(View.VISIBLE);
        setResult(RESULT_OK, new Intent().putExtra("bgPath", bgPath));
    }

    public static ImageView getBackgroundView(ChatBgSetActivity activity) {
        return activity.backgroundView;
    }

    public static ImageView getCheckView(ChatBgSetActivity activity) {
        return activity.checkView;
    }

    public static String getBgPath(ChatBgSetActivity activity) {
        return activity.bgPath;
    }

    public static void setBgPath(ChatBgSetActivity activity, String path) {
        activity.bgPath = path;
    }
}
