/*
 * Background loop that sends PrivateOrderInfoActivity's progressHandler one message about every
 * second, with what set to 0, 10, …, 100: eleven steps in all. It resets the shared progressCount
 * field at the start, and a pending flag on the handler, set by OrderInfoCancelListener, ends the
 * loop early.
 */
package app.telvivex.handlers;

import android.os.Message;

import ws.cysano.im.ui.telvivex.PrivateOrderInfoActivity;

public class OrderProgressRunnable implements Runnable {
    public final PrivateOrderInfoActivity activity;

    public OrderProgressRunnable(PrivateOrderInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.progressCount = 0;
        while (activity.progressCount <= 100) {
            Message message = activity.progressHandler.obtainMessage();
            message.what = activity.progressCount;
            // The counter advances before the sleep; after 100 is sent it reaches 110 and the loop
            // exits.
            activity.progressCount += 10;
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            PrivateOrderInfoActivity.ProgressHandler progressHandler = activity.progressHandler;
            // When the pending flag is seen, the message already obtained is dropped without being
            // sent.
            if(progressHandler != null && progressHandler.isPending()) {
                break;
            }

            activity.progressHandler.sendMessage(message);
        }
    }
}
