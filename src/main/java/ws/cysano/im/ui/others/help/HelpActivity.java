package ws.cysano.im.ui.others.help;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import ws.cysano.cmn.R;
import ws.cysano.im.ui.messages.WebViewActivity;
import ws.cysano.im.ui.view.BaseActivity;

/** Help: the help pages, and feedback about an issue. */
public class HelpActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.help);
        setTitleText(getString(R.string.help_and_about_help));
        findViewById(R.id.help_pages_relativelayout).setOnClickListener(this);
        findViewById(R.id.help_feedback_relativelayout).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.help_pages_relativelayout) {
            startActivity(new Intent(this, WebViewActivity.class).putExtra("type", "2"));
        } else if (v.getId() == R.id.help_feedback_relativelayout) {
            startActivity(new Intent(this, IssueTypeActivity.class));
        } else {
            super.onClick(v);
        }
    }
}
