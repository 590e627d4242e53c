package ws.cysano.im.ui.login_registe;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.format.DateFormat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;

import app.im.core.ui.dialog.AlertDialogBuilder;
import app.login.listeners.LoginFailedCallback;
import app.login.listeners.LoginFailedClickListener;
import app.login.listeners.LoginFailedDeleteThread;
import app.login.listeners.LoginFailedHandler;
import app.login.listeners.LoginFailedItemClickListener;
import app.login.listeners.LoginFailedNoopClickListener;
import app.main.core.task.ContactCallbacks;
import app.model.login.LoginFailedItem;
import app.telvivex.db.ActivityNavigator;
import ws.cysano.cmn.R;

/**
 * The failed sign-ins: when, the password typed and where. Edit mode deletes one record or all.
 */
public class LoginFailedListActivity extends Activity {
    public ArrayList<LoginFailedItem> items;
    public RecordAdapter adapter;
    public Handler handler = new LoginFailedHandler(this);
    public boolean editMode;
    public boolean permissionAsked;
    public View doneView;
    public View clearView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_record_list);
        ((TextView) findViewById(R.id.login_record_title)).setText(R.string.login_failed_list_title);
        items = ActivityNavigator.load(this);
        adapter = new RecordAdapter();
        ListView list = findViewById(R.id.login_record_list);
        list.setAdapter(adapter);
        list.setEmptyView(findViewById(R.id.login_record_empty));
        list.setOnItemClickListener(new LoginFailedItemClickListener(this));
        findViewById(R.id.login_record_empty).setOnClickListener(new LoginFailedNoopClickListener(this));
        findViewById(R.id.common_title_right_tv_rl).setOnClickListener(new LoginFailedClickListener(this));
        doneView = findViewById(R.id.login_record_done);
        doneView.setOnClickListener(v -> leaveEditMode());
        clearView = findViewById(R.id.login_record_clear);
        clearView.setOnClickListener(v -> confirmClear());
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        ContactCallbacks.get().dispatchResult(this, requestCode, permissions, grantResults);
    }

    public void leaveEditMode() {
        editMode = false;
        doneView.setVisibility(View.GONE);
        clearView.setVisibility(View.GONE);
        findViewById(R.id.common_title_right_tv_rl).setVisibility(View.VISIBLE);
        adapter.notifyDataSetChanged();
    }

    /** Deletes every record, then their photos. */
    public void confirmClear() {
        AlertDialogBuilder dialog = new AlertDialogBuilder(this);
        dialog.setTitle(R.string.loginfailedlist_activity_dialog_clean_title);
        dialog.setMessage(R.string.loginfailedlist_activity_dialog_clean_message);
        dialog.setLeftButton(R.string.loginfailedlist_activity_dialog_clean_ok, v -> {
            ActivityNavigator.clear(this);
            new LoginFailedDeleteThread(this).start();
        });
        dialog.setRightButton(R.string.loginfailedlist_activity_dialog_clean_cancel, null);
        dialog.show();
    }

    public void delete(LoginFailedItem item) {
        ActivityNavigator.delete(item.id, this);
        if (item.filePath != null) {
            new File(item.filePath).delete();
        }
        handler.sendEmptyMessage(0);
    }

    /** Shows where the sign-in was tried, once the location permission has been asked for. */
    public static void openItem(LoginFailedListActivity activity, LoginFailedItem item) {
        if (!activity.permissionAsked) {
            activity.permissionAsked = true;
            if (!ContactCallbacks.get().request("LoginFailedList", "location", false,
                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, new LoginFailedCallback(activity, item), activity)) {
                return;
            }
        }
        activity.startActivity(new Intent(Intent.ACTION_VIEW,
                Uri.parse("geo:" + item.location.getLatitude() + "," + item.location.getLongitude())));
    }

    public static void setEditMode(LoginFailedListActivity activity) {
        activity.editMode = true;
        activity.clearView.setVisibility(View.VISIBLE);
        activity.adapter.notifyDataSetChanged();
    }

    public static View getDoneView(LoginFailedListActivity activity) {
        return activity.doneView;
    }

    public static ArrayList<LoginFailedItem> getItems(LoginFailedListActivity activity) {
        return activity.items;
    }

    public static Handler getHandler(LoginFailedListActivity activity) {
        return activity.handler;
    }

    public static RecordAdapter getAdapter(LoginFailedListActivity activity) {
        return activity.adapter;
    }

    public static boolean canEdit(LoginFailedListActivity activity) {
        return !activity.editMode;
    }

    /** One row a record; in edit mode each row has a delete button. */
    public class RecordAdapter extends BaseAdapter {

        public void refresh() {
            items = ActivityNavigator.load(LoginFailedListActivity.this);
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return items.get(position).id;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View row = convertView != null ? convertView
                    : getLayoutInflater().inflate(R.layout.login_record_item, parent, false);
            LoginFailedItem item = items.get(position);
            ((TextView) row.findViewById(R.id.login_record_text)).setText(getString(R.string.login_failed_item,
                    DateFormat.format("yyyy-MM-dd HH:mm", item.timestamp), item.reason));
            View delete = row.findViewById(R.id.login_record_delete);
            delete.setVisibility(editMode ? View.VISIBLE : View.GONE);
            delete.setOnClickListener(v -> delete(item));
            return row;
        }
    }
}
