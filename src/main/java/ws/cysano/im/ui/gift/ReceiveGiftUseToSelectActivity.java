package ws.cysano.im.ui.gift;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import app.model.AppSession;
import app.telvivex.db.TelviVexTable;
import ws.cysano.cmn.R;
import ws.cysano.im.telvivex.bean.PhoneBean;
import ws.cysano.im.ui.privatenumber.PrivateSelectPhoneNumberActivity;
import ws.cysano.im.ui.view.BaseActivity;

/**
 * Uses a received gift plan ("giftplanId", with its "productId" and "packageName"): the user
 * chooses one of the numbers held, whose plan the gift extends (GiftRefilledToOldPlanDetailActivity),
 * or a new number for it. The choice's result is this screen's result.
 */
public class ReceiveGiftUseToSelectActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    public final List<String> heldNumbers = new ArrayList<>();
    public ListView listView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gift_use_select);
        setCommonTitle(getString(R.string.gift_refill_title));
        List<String> items = new ArrayList<>();
        for (PhoneBean phone : TelviVexTable.listPhoneBeans(String.valueOf(AppSession.getInstance().getUserId()))) {
            if (phone.expireTime > 0) {
                heldNumbers.add(phone.phoneNumber);
                items.add(phone.getFormattedNumber());
            }
        }
        items.add(getString(R.string.gift_use_new_number));
        listView = findViewById(R.id.gift_use_list);
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, items));
        listView.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        long giftPlanId = getIntent().getLongExtra("giftplanId", 0L);
        Intent next;
        if (position < heldNumbers.size()) {
            next = new Intent(this, GiftRefilledToOldPlanDetailActivity.class).putExtra("planId", giftPlanId)
                    .putExtra("phone_number", heldNumbers.get(position));
        } else {
            next = new Intent(this, PrivateSelectPhoneNumberActivity.class).putExtras(getIntent());
            next.putExtra("callPlanId", (int) giftPlanId).putExtra("coupon", "100000");
        }
        startActivityForResult(next, 1);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        setResult(resultCode, data);
        finish();
    }
}
