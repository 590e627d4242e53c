package ws.cysano.im.ui.login_registe;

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

import java.util.ArrayList;
import java.util.List;

import app.login.listeners.LoginSuccessClickListener;
import app.login.listeners.LoginSuccessHandler;
import app.login.listeners.LoginSuccessItemClickListener;
import app.model.AppSession;
import app.model.login.LoginSuccessItem;
import app.telvivex.db.ActivityLauncher;
import ws.cysano.cmn.R;

/**
 * The successful sign-ins of the signed-in kind of account. Edit mode deletes one record.
 */
public class LoginSuccessListActivity extends Activity {
    public ArrayList<LoginSuccessItem> items;
    public RecordAdapter adapter;
    public Handler handler = new LoginSuccessHandler(this);
    public boolean editMode;
    public View doneView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_record_list);
        ((TextView) findViewById(R.id.login_record_title)).setText(R.string.login_success_list_title);
        items = ActivityLauncher.resolveSource(this, AppSession.getInstance().getLoginType(), null);
        adapter = new RecordAdapter();
        adapter.setItems(items);
        ListView list = findViewById(R.id.login_record_list);
        list.setAdapter(adapter);
        list.setEmptyView(findViewById(R.id.login_record_empty));
        list.setOnItemClickListener(new LoginSuccessItemClickListener(this));
        findViewById(R.id.common_title_right_tv_rl).setOnClickListener(new LoginSuccessClickListener(this));
        doneView = findViewById(R.id.login_record_done);
        doneView.setOnClickListener(v -> {
            editMode = false;
            doneView.setVisibility(View.GONE);
            findViewById(R.id.common_title_right_tv_rl).setVisibility(View.VISIBLE);
            adapter.notifyDataSetChanged();
        });
    }

    public void delete(LoginSuccessItem item) {
        ActivityLauncher.delete(item.id, this);
        handler.sendEmptyMessage(0);
    }

    /** Shows where the sign-in happened. */
    public static void openItem(LoginSuccessListActivity activity, LoginSuccessItem item) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW,
                Uri.parse("geo:" + item.location.getLatitude() + "," + item.location.getLongitude())));
    }

    public static void setEditMode(LoginSuccessListActivity activity) {
        activity.editMode = true;
    }

    public static View getDoneView(LoginSuccessListActivity activity) {
        return activity.doneView;
    }

    public static void setSource(LoginSuccessListActivity activity, ArrayList<LoginSuccessItem> items) {
        activity.items = items;
    }

    public static ArrayList<LoginSuccessItem> getItems(LoginSuccessListActivity activity) {
        return activity.items;
    }

    public static RecordAdapter getAdapter(LoginSuccessListActivity activity) {
        return activity.adapter;
    }

    public static boolean canEdit(LoginSuccessListActivity activity) {
        return !activity.editMode;
    }

    /** One row a record; in edit mode each row has a delete button. */
    public class RecordAdapter extends BaseAdapter {
        public List<LoginSuccessItem> rows = new ArrayList<>();

        public void setItems(List<LoginSuccessItem> rows) {
            this.rows = rows;
        }

        public void refresh() {
            items = ActivityLauncher.resolveSource(LoginSuccessListActivity.this, AppSession.getInstance().getLoginType(), null);
            setItems(items);
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return rows.size();
        }

        @Override
        public Object getItem(int position) {
            return rows.get(position);
        }

        @Override
        public long getItemId(int position) {
            return rows.get(position).id;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View row = convertView != null ? convertView
                    : getLayoutInflater().inflate(R.layout.login_record_item, parent, false);
            LoginSuccessItem item = rows.get(position);
            ((TextView) row.findViewById(R.id.login_record_text)).setText(DateFormat.format("yyyy-MM-dd HH:mm", item.timestamp));
            View delete = row.findViewById(R.id.login_record_delete);
            delete.setVisibility(editMode ? View.VISIBLE : View.GONE);
            delete.setOnClickListener(v -> delete(item));
            return row;
        }
    }
}
