/*
 * Menu screen for one private number's filtering options. onCreate sets the layout and title and
 * keeps the "phone_number" extra. onClick opens the blacklist list, contact permission or SMS and
 * call notification screen, passing each the same extra read fresh from the intent. The blacklist
 * and contact options show the locked-feature prompt instead when the premium flag is off, and the
 * back row closes the screen.
 */
package ws.cysano.im.ui.telvivex;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import app.main.core.model.privatenumber.PrivateNumberState;
import app.im.core.ui.handlers.sound.config.FeatureFlags;

import ws.cysano.cmn.R;

public class PrivateFilterActivity extends BasePrivateActivity implements View.OnClickListener {
    public String phoneNumber;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, since Android rejects window feature requests once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.private_filter_notification);
        setTitleText(getString(R.string.advan_ver_filter));
        initViews();
        loadPhoneNumber();

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void loadPhoneNumber() {
        Intent extras = getIntent();
        phoneNumber = extras.getStringExtra("phone_number");
    }

    public final void initViews() {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        // One intent is shared by all branches; only the matching case sets its target and extras.
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.private_filter_blacklist_relativelayout:
                // Returns rather than breaks, so nothing is started while the feature is locked.
                if (!FeatureFlags.isPremiumUnlocked()) {
                    PrivateNumberState.showLockedFeature("B4", this);
                    return;
                }
                intent.setClass(this, PrivateSetNumListActivity.class);
                // The list screen is opened with type 2 and the number.
                intent.putExtra("type", 2);
                intent.putExtra("phone_number", getIntent().getStringExtra("phone_number"));
                startActivity(intent);
                break;

            // private filter setup contacts
            case R.id.private_filter_contact_relativelayout:
                if (!FeatureFlags.isPremiumUnlocked()) {
                    PrivateNumberState.showLockedFeature("B4", this);
                    return;
                }
                intent.setClass(this, PrivateContactPermissionActivity.class);
                intent.putExtra("phone_number", getIntent().getStringExtra("phone_number"));
                startActivity(intent);
                break;

            case R.id.private_smscall_notify_relativelayout:
                intent.setClass(this, PrivateNotificationActivity.class);
                intent.putExtra("phone_number", getIntent().getStringExtra("phone_number"));
                startActivity(intent);
                break;

            case R.id.common_title_back_rl:
                finish();
                break;
            default:
                break;
        }
    }


}
