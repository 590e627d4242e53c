package ws.cysano.im.ui.chat.secretary;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import app.chat.placeholder.PlaceholderInfo;
import app.telvivex.db.NotificationStore;

/** The secretary's notices, under the conversation list's notices entry: the latest one. */
public class SecretaryListViewActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PlaceholderInfo notice = NotificationStore.getPlaceholderInfo(this);
        TextView text = new TextView(this);
        text.setPadding(32, 32, 32, 32);
        text.setText(notice == null ? "" : notice.text);
        setContentView(text);
    }
}
