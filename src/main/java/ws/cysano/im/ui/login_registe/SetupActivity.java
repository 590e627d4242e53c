package ws.cysano.im.ui.login_registe;

import android.os.Bundle;

import app.login.listeners.SetupActivityClickListener;
import ws.cysano.cmn.R;

import ws.cysano.im.ui.view.BaseActivity;

/** The account set-up steps opened from the conversations tab; a click moves it to a step. */
public class SetupActivity extends BaseActivity {
    public int step;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        step = getIntent().getIntExtra("step", 0);
        setContentView(R.layout.setup);
        findViewById(R.id.setup_step_btn).setOnClickListener(new SetupActivityClickListener(this));
    }

    public static void showStep(SetupActivity activity, int step) {
        activity.step = step;
    }
}
