/*
 * Receives broadcasts for the vanity-number screen, but acts only while it is locking and only on
 * intents tagged with command 28. An order result starts a FreeChanceResultTask, or reports a
 * failure. A check result clears progress, then reports success or shows a toast for the error
 * code.
 */
package app.telvivex.callback;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import java.util.List;

import app.model.AppSession;

import ws.cysano.cmn.R;
import ws.cysano.im.ui.telvivex.version1.PrivateVanityNumberDetentionActivity;

/**
 * broadcast receiver, handle the server results of getting and checking a private number.
 * 
 */
public class VanityNumberReceiver extends BroadcastReceiver {
    public final PrivateVanityNumberDetentionActivity activity;
    
    public VanityNumberReceiver(PrivateVanityNumberDetentionActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onReceive(Context context, Intent intent) {
        // Broadcasts that arrive while the activity is not locking are ignored.
        if (!PrivateVanityNumberDetentionActivity.isLocking(this.activity)) {
            return;
        }
        int commandTag = intent.getIntExtra("command_tag", 0);
        // A missing command_tag reads as 0, so untagged intents are dropped along with those
        // carrying any other tag.
        if (28 != commandTag) {
            return;
        }
        
        String action = intent.getAction();
        if ("ws.cysano.im.model.constant.GET_ORDER_PRIVATE_NUMBER".equals(action)) {
            boolean success = intent.getBooleanExtra("result", false);
            if (success) {
                List codeList = AppSession.getInstance().telviVexCodes;
                if (codeList != null && !codeList.isEmpty()) {
                    // onOrderNumberLoaded runs straight away on this thread, without waiting for
                    // the background task to finish updating the codes.
                    new Thread(new FreeChanceResultTask(this, intent, codeList)).start();
                    PrivateVanityNumberDetentionActivity.onOrderNumberLoaded(this.activity);
                } else {
                    // A successful result with a null or empty session code list is treated the
                    // same as a failed order.
                    PrivateVanityNumberDetentionActivity.onOrderNumberFailed(this.activity);
                }
            } else {
                PrivateVanityNumberDetentionActivity.onOrderNumberFailed(this.activity);
            }
        } else if ("ws.cysano.im.model.constant.CHECK_PRIVATE_NUMBER".equals(action)) {
            // Progress is dismissed before the outcome is read, so it closes on both success and
            // failure.
            PrivateVanityNumberDetentionActivity.dismissProgress(this.activity);
            boolean checkSuccess = intent.getBooleanExtra("result", false);
            if (checkSuccess) {
                PrivateVanityNumberDetentionActivity.onCheckSucceeded(this.activity);
            } else {
                // A missing errCode becomes -1. -1 and -2 show the timeout toast, 0 shows nothing,
                // and every other code shows the number-unavailable toast.
                int errCode = intent.getIntExtra("errCode", -1);
                switch (errCode) {
                case -2:
                case -1:
                    Toast.makeText(context, R.string.timeout_content, Toast.LENGTH_LONG).show();
                    break;
                case 0:
                    break;
                default:
                    Toast.makeText(context, R.string.private_toast_phone_number_unavailable,
                            Toast.LENGTH_LONG).show();
                    break;
                }
            }
        }
    }
}
