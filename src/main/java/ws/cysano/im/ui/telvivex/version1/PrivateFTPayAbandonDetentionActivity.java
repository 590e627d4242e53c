package ws.cysano.im.ui.telvivex.version1;

import android.os.Bundle;
import android.widget.TextView;

import ws.cysano.cmn.R;
import ws.cysano.im.telvivex.bean.CodeBean;
import ws.cysano.im.ui.telvivex.BasePrivateActivity;

/**
 * Shown when a free-trial purchase is given up: the number ("code_bean") that stays free.
 */
public class PrivateFTPayAbandonDetentionActivity extends BasePrivateActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_private_number_plain);
        CodeBean codeBean = getIntent().getParcelableExtra("code_bean");
        if (codeBean != null) {
            ((TextView) findViewById(R.id.number_tv)).setText(codeBean.getFormattedNumber());
        }
    }
}
