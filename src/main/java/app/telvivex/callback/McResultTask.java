/*
 * Runs on a background thread started by McVanityNumberReceiver. It stores the free-chance count
 * from the intent on the activity, then posts a McCodeListUpdater to the activity's handler.
 */
package app.telvivex.callback;

import android.content.Intent;

import java.util.List;

import ws.cysano.im.ui.telvivex.version1.PrivateMCVanityNumberDetentionActivity;

/**
 * runnable, gets free chance code result.
 * 
 */
public class McResultTask implements Runnable {
    public final McVanityNumberReceiver receiver;
    public final Intent intent;
    public final List codeList;
    
    public McResultTask(McVanityNumberReceiver receiver, Intent intent, List codeList) {
        this.receiver = receiver;
        this.intent = intent;
        this.codeList = codeList;
    }

    @Override
    public void run() {
        // A missing "freechance" extra counts as 0.
        int freeChance = this.intent.getIntExtra("freechance", 0);
        // setCount comes first, so the posted updater reads the new count.
        PrivateMCVanityNumberDetentionActivity.setCount(this.receiver.activity, freeChance);
        PrivateMCVanityNumberDetentionActivity.getHandler(this.receiver.activity).post(new McCodeListUpdater(this));
    }
}
