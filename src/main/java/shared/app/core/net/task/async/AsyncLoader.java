package shared.app.core.net.task.async;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs doInBackground on a background thread.
 */
public abstract class AsyncLoader<Params, Progress, Result> {
    private static final ExecutorService executor = Executors.newCachedThreadPool();

    public abstract Result doInBackground(Params... params);

    @SafeVarargs
    public final void execute(final Params... params) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                final Result result = doInBackground(params);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        onPostExecute(result);
                    }
                });
            }
        });
    }

    private static final android.os.Handler mainHandler = new android.os.Handler(android.os.Looper.getMainLooper());

    /** Hands progress to onProgressUpdate on the main thread. */
    @SafeVarargs
    protected final void publishProgress(final Progress... values) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                onProgressUpdate(values);
            }
        });
    }

    public void onProgressUpdate(Progress... values) {
    }

    public void onPostExecute(Result result) {
    }
}
