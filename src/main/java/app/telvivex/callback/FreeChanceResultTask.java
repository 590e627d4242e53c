/*
 * Started on a new background thread by VanityNumberReceiver once codes are available. It stores
 * the server's free-chance count on the activity and then posts a CodeListUpdater to the
 * activity's handler.
 */
package app.telvivex.callback;

import android.content.Intent;

import java.util.List;

import ws.cysano.im.ui.telvivex.version1.PrivateVanityNumberDetentionActivity;

/**
 * runnable, gets free chance code result.
 * 
 */
public class FreeChanceResultTask implements Runnable {
    public final VanityNumberReceiver receiver;
    public final Intent intent;
    public final List codeList;
    
    public FreeChanceResultTask(VanityNumberReceiver receiver, Intent intent, List codeList) {
        this.receiver = receiver;
        this.intent = intent;
        this.codeList = codeList;
    }
    
    @Override
    public void run() {
        // A missing "freechance" extra counts as 0.
        int freeChance = this.intent.getIntExtra("freechance", 0);
        // The count is stored before the post, so CodeListUpdater reads the new value when it runs
        // on the handler's thread.
        PrivateVanityNumberDetentionActivity.setCount(this.receiver.activity, freeChance);
        PrivateVanityNumberDetentionActivity.getHandler(this.receiver.activity).post(new CodeListUpdater(this));
    }
    
    
}
