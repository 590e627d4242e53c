/*
 * Background step started by PrivateMultiCountryReceiver after a successful fetch. It reads the
 * free-chance count, defaulting to 0, and posts a CodeListFreeChanceAssigner carrying it and this
 * runnable to the activity's handler, so the list work continues on that handler's thread.
 */
package app.telvivex.callback;

import android.content.Intent;

import java.util.List;

import ws.cysano.im.ui.telvivex.version1.PrivateMultiCountrySelectNumberNewFlowActivity;

public class TelviVexOrderRunnable implements Runnable {
    public final Intent intent;
    public final PrivateMultiCountryReceiver parent;
    public final List codes;

    public TelviVexOrderRunnable(PrivateMultiCountryReceiver receiver, Intent intent, List list) {
        this.parent = receiver;
        this.intent = intent;
        this.codes = list;
    }

    @Override
    public void run() {
        int freeChance = intent.getIntExtra("freechance", 0);
        PrivateMultiCountrySelectNumberNewFlowActivity.getHandler(parent.activity).post(new CodeListFreeChanceAssigner(this, freeChance));
    }
}
