package app.core.main.ui.login;

import android.content.Intent;
import android.net.Uri;
import android.text.style.ClickableSpan;
import android.view.View;

import ws.cysano.cmn.R;
import ws.cysano.im.ui.login_registe.WelcomeActivity;

/** Opens the terms of service (type 1) or the privacy policy (type 2). */
public class TermsClickableSpan extends ClickableSpan {
    public final WelcomeActivity activity;
    public final int type;

    public TermsClickableSpan(WelcomeActivity activity, int type) {
        this.activity = activity;
        this.type = type;
    }

    @Override
    public void onClick(View widget) {
        String url = activity.getString(type == 1 ? R.string.url_terms_of_service : R.string.url_privacy_policy);
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }
}
