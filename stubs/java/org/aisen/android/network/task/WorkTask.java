/*
 * Stand-in for the org.aisen.android framework's WorkTask, written from the app's callers.
 * execute() calls onPrepare() on the calling thread, runs workInBackground() on a pooled worker
 * thread (tasks run in parallel), then on the main thread onSuccess(result) (also for a null
 * result) or onFailure(exception), unless isDeliverable() has turned false by then, and then
 * onFinished() either way. Any exception thrown by the work reaches onFailure as a TaskException.
 */
package org.aisen.android.network.task;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import org.aisen.android.common.utils.Logger;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public abstract class WorkTask<Params, Progress, Result> {

    private static final Executor EXECUTOR = Executors.newCachedThreadPool();

    public WorkTask() {
    }

    /** The activity the task works for; callers may pass null. */
    public WorkTask(Activity activity) {
    }

    public abstract Result workInBackground(Params... params) throws TaskException;

    protected void onPrepare() {
    }

    protected void onSuccess(Result result) {
    }

    protected void onFailure(TaskException exception) {
    }

    protected void onFinished() {
    }

    /** False once nothing waits for the result any more (its screen is gone): then it is not delivered. */
    protected boolean isDeliverable() {
        return true;
    }

    @SafeVarargs
    public final void execute(final Params... params) {
        onPrepare();
        final Handler main = new Handler(Looper.getMainLooper());
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                Result result = null;
                TaskException failure = null;
                try {
                    result = workInBackground(params);
                } catch (TaskException e) {
                    failure = e;
                } catch (Exception e) {
                    Logger.printExc(WorkTask.this.getClass(), e);
                    failure = new TaskException(String.valueOf(e));
                }
                final Result r = result;
                final TaskException f = failure;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (isDeliverable()) {
                            if (f == null) {
                                onSuccess(r);
                            } else {
                                onFailure(f);
                            }
                        }
                        onFinished();
                    }
                });
            }
        });
    }
}
