package ws.cysano.im.ui.gift;

import android.content.Intent;
import android.os.Bundle;

import ws.cysano.im.ui.privatenumber.PrivateSelectPhoneNumberActivity;
import ws.cysano.im.ui.view.BaseActivity;

/**
 * Uses a received gift plan ("giftplanId", with its "productId" and "packageName"): the user
 * chooses the number the plan is for. The choice's result is this screen's result.
 */
public class ReceiveGiftUseToSelectActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent select = new Intent(this, PrivateSelectPhoneNumberActivity.class).putExtras(getIntent());
        select.putExtra("callPlanId", (int) getIntent().getLongExtra("giftplanId", 0L));
        startActivityForResult(select, 1);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        setResult(resultCode, data);
        finish();
    }
}
