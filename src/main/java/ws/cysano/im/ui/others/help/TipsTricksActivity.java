package ws.cysano.im.ui.others.help;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import ws.cysano.cmn.R;
import ws.cysano.im.ui.view.BaseActivity;

/** The vault's tips and tricks. */
public class TipsTricksActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showText(this, R.string.safebox_help, R.string.safebox_tips).setOnClickListener(v -> finish());
    }

    /** Shows the vault's text screen with this title and text, and returns its button. */
    public static View showText(BaseActivity activity, int title, int text) {
        activity.setContentView(R.layout.vault_text);
        activity.setTitleText(activity.getString(title));
        ((TextView) activity.findViewById(R.id.vault_text)).setText(text);
        return activity.findViewById(R.id.vault_text_ok);
    }
}
