package ws.cysano.im.ui.telvivex.version1;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import app.telvivex.random.FreeTrialNumberManager;
import ws.cysano.cmn.R;
import ws.cysano.im.telvivex.bean.CodeBean;
import ws.cysano.im.ui.telvivex.BasePrivateActivity;
import ws.cysano.im.ui.telvivex.PrivateMCSelectPackageActivity;

/**
 * Offers the number of another country ("code_bean") that the server held for the user to buy
 * directly; the offer is made once. Continue goes on to the number's plans.
 */
public class PrivateMCRandomDirectConfirmActivity extends BasePrivateActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_private_number_next);
        final CodeBean codeBean = getIntent().getParcelableExtra("code_bean");
        ((TextView) findViewById(R.id.number_tv)).setText(codeBean.getFormattedNumber());
        FreeTrialNumberManager.getInstance().markDirectBuyAlertShown();
        findViewById(R.id.continue_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PrivateMCRandomDirectConfirmActivity.this, PrivateMCSelectPackageActivity.class);
                intent.putExtra("phone_number_format", codeBean.getFormattedNumber());
                intent.putExtra("phone_number", codeBean.phoneNumber);
                intent.putExtra("code_bean", codeBean);
                startActivity(intent);
                finish();
            }
        });
    }
}
