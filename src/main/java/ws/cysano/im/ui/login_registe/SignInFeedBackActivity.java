package ws.cysano.im.ui.login_registe;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;

import ws.cysano.cmn.R;

/**
 * Help with signing in: answers the lock screen with type 1 (forgot the password) or 2 (send
 * feedback).
 */
public class SignInFeedBackActivity extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(choice(R.string.signin_help_forgot_password, 1));
        layout.addView(choice(R.string.signin_help_feedback, 2));
        setContentView(layout);
    }

    private Button choice(int text, int type) {
        Button button = new Button(this);
        button.setText(text);
        button.setOnClickListener(v -> {
            setResult(RESULT_OK, new Intent().putExtra("type", type));
            finish();
        });
        return button;
    }
}
