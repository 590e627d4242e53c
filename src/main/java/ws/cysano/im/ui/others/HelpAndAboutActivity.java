/*
 * Settings screen with four rows: help, privacy policy, terms of service and about. The first
 * three each open the shared web-view screen with a different "type" extra, and the about row
 * opens the about screen. initViews registers this activity as the click listener for the four
 * rows, and onClick chooses the target by view id.
 */
package ws.cysano.im.ui.others;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;

import ws.cysano.cmn.R;
import ws.cysano.im.ui.messages.WebViewActivity;
import ws.cysano.im.ui.view.BaseActivity;

public class HelpAndAboutActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Kept only so their click listeners can be set in initViews.
     */
    public RelativeLayout helpLayout,privacyPolicyLayout,termsOfServiceLayout,aboutLayout;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.help_and_about);

        setCommonTitle(getString(R.string.settings_about));
        
        initViews();
    }
    
    public final void initViews() {
        helpLayout=(RelativeLayout) findViewById(R.id.help_relativelayout);
        helpLayout.setOnClickListener(this);
        privacyPolicyLayout=(RelativeLayout) findViewById(R.id.privacy_policy_relativelayout);
        privacyPolicyLayout.setOnClickListener(this);
        termsOfServiceLayout=(RelativeLayout) findViewById(R.id.terms_of_service_relativelayout);
        termsOfServiceLayout.setOnClickListener(this);
        aboutLayout=(RelativeLayout) findViewById(R.id.about_relativelayout);
        aboutLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The back case handles the common title bar's view id, which initViews does not register.
        int id = v.getId();
        switch (id) {
            case R.id.common_title_back_rl:
                finish();
                break;
            case R.id.help_relativelayout:
                Intent helpIntent=new Intent();
                // The web-view screen receives the page selector as the string "2", not as an
                // integer.
                helpIntent.putExtra("type", "2");
                helpIntent.setClass(this, WebViewActivity.class);
                startActivity(helpIntent);
                break;
            case R.id.privacy_policy_relativelayout:
                Intent privacyIntent=new Intent();
                privacyIntent.putExtra("type", "3");
                privacyIntent.setClass(this, WebViewActivity.class);
                startActivity(privacyIntent);
                break;
            case R.id.terms_of_service_relativelayout:
                Intent termsOfServiceIntent=new Intent();
                termsOfServiceIntent.putExtra("type", "4");
                termsOfServiceIntent.setClass(this, WebViewActivity.class);
                startActivity(termsOfServiceIntent);
                break;
            case R.id.about_relativelayout:
                Intent aboutIntent=new Intent();
                // Opens the about screen directly, with no extras.
                aboutIntent.setClass(this,AboutActivity.class);
                startActivity(aboutIntent);
                break;
            default:
                break;
        }
    }
}
