package app.core.base.ui.chat.handlers;

import ws.cysano.im.ui.chat.nativechat.ChatListViewActivity;
import android.content.DialogInterface;

/** Sends the location the location dialog shows. */
public class LocationDialogListener implements DialogInterface.OnClickListener {
    public final ChatListViewActivity activity;

    public LocationDialogListener(ChatListViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.adapterHelper.loadingDialog.show();
        activity.sendMapLocation();
        activity.adapterHelper.loadingDialog.dismiss();
    }
}
