/*
 * Starts a task on AsyncTask's shared thread pool instead of the default serial executor, so
 * several tasks can run at the same time.
 */
package async;

import android.os.AsyncTask;

/**
 * Runs the app's background tasks in parallel on the shared pool; each task hands its result back
 * on the main thread (AsyncTask.onPostExecute).
 */
public abstract class TaskRunner {

    public static void execute(AsyncTask<String, ?, ?> task, String[] params) {
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
    }
}
