package ws.cysano.im.ui.view;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import app.main.core.task.ContactCallbacks;
import ws.cysano.cmn.R;

/**
 * Base of the app's screens: the common title bar (title text, back and right buttons wired to
 * onClick) and the permission requests whose callbacks run once the permissions are granted.
 */
public class BaseActivity extends FragmentActivity implements View.OnClickListener {
    /** True while a screen of the app is in the foreground. */
    public static boolean active = false;
    /** The context of the screen last created. */
    public static Context sharedContext;

    @Override
    protected void onCreate(android.os.Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sharedContext = this;
    }

    @Override
    public void onContentChanged() {
        super.onContentChanged();
        for (int id : new int[]{R.id.common_title_back_rl, R.id.common_title_right_rl}) {
            View button = findViewById(id);
            if (button != null) {
                button.setOnClickListener(this);
            }
        }
    }

    /** The title bar's back button closes the screen; subclasses handle their other views. */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.common_title_back_rl) {
            finish();
        }
    }

    public void setCommonTitle(String title) {
        setTitleText(title);
    }

    public void setTitleText(String title) {
        TextView titleView = findViewById(R.id.common_title_tv);
        if (titleView != null) {
            titleView.setText(title);
        }
    }

    /**
     * Returns whether the permissions are held; if not, asks for them and the callback runs once
     * they are granted.
     */
    public boolean checkPermissions(String tag, String group, boolean required, String[] permissions,
            ContactCallbacks.TaskCallback callback) {
        return ContactCallbacks.get().request(tag, group, required, permissions, callback, this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        ContactCallbacks.get().dispatchResult(this, requestCode, permissions, grantResults);
    }
}
