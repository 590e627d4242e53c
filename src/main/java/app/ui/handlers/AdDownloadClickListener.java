/*
 * Opens a download link in whatever app handles ACTION_VIEW, chosen from the static ad source kept
 * on AdActivity, and starts it from the fragment this listener was built with.
 */
package app.ui.handlers;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import ws.cysano.im.ui.login_registe.AdActivity;

public class AdDownloadClickListener implements View.OnClickListener {
    private final MoreFragment fragment;

    public AdDownloadClickListener(MoreFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // adSource must be non-null, since equals is called on it. SOURCE_91 and SOURCE_91_ALT
        // share one link, and a source matching no constant makes the click do nothing.
        if (AdActivity.adSource.equals(AdActivity.SOURCE_91)
                || AdActivity.adSource.equals(AdActivity.SOURCE_91_ALT)) {
            Uri uri = Uri.parse("http://dl.sj.91.com/business/91soft/91assistant_Andphone181.apk");
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            this.fragment.startActivity(intent);
        } else if (AdActivity.adSource.equals(AdActivity.SOURCE_360)) {
            Uri uri = Uri.parse("http://down.360safe.com/360mobilemgr/360box_web.apk");
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            this.fragment.startActivity(intent);
        }
    }
}
