package app.core.main.ui.chat.call;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;
import java.util.Locale;

/** Shows how long the call runs. */
public class CallDurationTimer {
    public final TextView view;
    public final long callStart;
    public final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            long seconds = (System.currentTimeMillis() - callStart) / 1000;
            view.setText(String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60));
            handler.postDelayed(this, 1000L);
        }
    };

    /** callStart: when the call began, in milliseconds. */
    public CallDurationTimer(TextView view, long callStart, Context context) {
        this.view = view;
        this.callStart = callStart;
        this.context = context;
    }

    public void start() {
        handler.post(tick);
    }

    public void stop() {
        handler.removeCallbacks(tick);
    }
}
