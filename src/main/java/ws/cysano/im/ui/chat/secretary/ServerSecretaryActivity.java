package ws.cysano.im.ui.chat.secretary;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

/** Shows a message of the server's secretary that a push brought before sign-in ("pushContent"). */
public class ServerSecretaryActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setPadding(32, 32, 32, 32);
        text.setText(getIntent().getStringExtra("pushContent"));
        setContentView(text);
    }
}
