/*
 * Receives broadcasts for the MC vanity-number screen, but acts only while that screen has a
 * request pending. A successful number order hands the session's code list to a McResultTask on a
 * new thread. A lock result either opens package selection or shows an error toast and the
 * lock-fail state.
 */
package app.telvivex.callback;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import java.util.List;

import app.model.AppSession;

import ws.cysano.cmn.R;
import ws.cysano.im.ui.telvivex.version1.PrivateMCVanityNumberDetentionActivity;

/**
 * broadcast receiver, handle the server results of getting and locking a private number.
 * 
 */
public class McVanityNumberReceiver extends BroadcastReceiver {
    public final PrivateMCVanityNumberDetentionActivity activity;
    
    public McVanityNumberReceiver(PrivateMCVanityNumberDetentionActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onReceive(Context context, Intent intent) {
        // Broadcasts that arrive when no request is pending are ignored entirely, progress UI
        // included.
        if (!PrivateMCVanityNumberDetentionActivity.checkRequestPending(this.activity)) {
            return;
        }
        
        String action = intent.getAction();
        if ("ws.cysano.im.model.constant.GET_ORDER_PRIVATE_NUMBER".equals(action)) {
            boolean success = intent.getBooleanExtra("result", false);
            if (success) {
                // The codes come from the shared AppSession, not from the intent. A null or empty
                // list starts no task, and neither does a failed order.
                List codeList = AppSession.getInstance().telviVexCodes;
                if (codeList != null && !codeList.isEmpty()) {
                    new Thread(new McResultTask(this, intent, codeList)).start();
                }
            }
            // Progress is dismissed after every order result, whether it succeeded or failed.
            PrivateMCVanityNumberDetentionActivity.dismissProgress(this.activity);
        } else if ("ws.cysano.im.model.constant.LOCK_PRIVATE_NUMBER".equals(action)) {
            boolean success = intent.getBooleanExtra("lock_phone_number", false);
            if (success) {
                PrivateMCVanityNumberDetentionActivity.openSelectPackage(activity);
            } else {
                // A missing errCode becomes -1. -1 and -2 show the timeout toast, 0 shows no
                // toast, 660 shows the number-unavailable toast, and any other code shows the
                // server-failure toast.
                int errCode = intent.getIntExtra("errCode",-1);
                switch (errCode) {
                    case -2:
                    case -1:
                        Toast.makeText(context, R.string.timeout_content, Toast.LENGTH_LONG).show();
                        break;
                    case 0:
                        break;
                    case 660:
                        Toast.makeText(context, R.string.private_toast_phone_number_unavailable, Toast.LENGTH_LONG).show();
                        break;

                    default:
                        Toast.makeText(context, R.string.private_toast_server_failure, Toast.LENGTH_LONG).show();
                        break;
                }
                PrivateMCVanityNumberDetentionActivity.showLockFail(activity);
            }
            // Progress is closed after every lock result, on both the success and failure paths.
            PrivateMCVanityNumberDetentionActivity.closeProgress(activity);
        }
    }

}
