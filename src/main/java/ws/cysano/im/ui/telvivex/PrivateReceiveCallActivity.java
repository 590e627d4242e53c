package ws.cysano.im.ui.telvivex;

import android.app.Activity;
import android.os.Bundle;

/**
 * The incoming call screen for a call to a private number.
 */
public class PrivateReceiveCallActivity extends Activity {
    public int launchState;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        launchState = getIntent().getIntExtra("launchState", 0);
    }
}
