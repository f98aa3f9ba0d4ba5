/*
 * Runs at most one session-creation task at a time and exposes the shared Retrofit instance.
 */
package com.jalvibex.library.send;

import android.os.AsyncTask;

import com.jalvibex.library.task.sendbundle.CreateSessionTask;

import retrofit2.Retrofit;

public class SendManager {
    private static final SendManager instance = new SendManager();

    private volatile AsyncTask<?, ?, ?> currentTask;

    public static SendManager getInstance() {
        return instance;
    }

    /**
     * A new CreateSessionTask starts only when none exists or the last one has finished; otherwise
     * the running task is returned and the new token and flag are ignored.
     */
    public synchronized AsyncTask<?, ?, ?> startSession(String appToken, boolean forceCreate) {
        if (currentTask == null || currentTask.getStatus() == AsyncTask.Status.FINISHED) {
            currentTask = new CreateSessionTask(appToken, forceCreate).execute();
        }
        return currentTask;
    }

    public AsyncTask getCurrentTask() {
        return currentTask;
    }

    public Retrofit getRetrofit() {
        return NetworkClient.getInstance().getRetrofit();
    }
}
