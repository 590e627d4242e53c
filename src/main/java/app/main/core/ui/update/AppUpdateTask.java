package app.main.core.ui.update;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import ws.cysano.cmn.R;

/** Outside Google Play the app is updated from its download page, which this opens. */
public class AppUpdateTask extends Thread {
    private final Context context;

    public AppUpdateTask(Context context) {
        this.context = context;
    }

    @Override
    public void run() {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(context.getString(R.string.url_app_download)));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
