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
                doInBackground(params);
            }
        });
    }
}
