/*
 * loginUser runs on the background thread, and applyParishTheme runs on the main thread only after
 * loginUser returns, so anything the login sets is in place before the theme is applied. Each run
 * needs a new task, since an AsyncTask executes only once.
 */
package com.rallatia.utils;

import android.os.AsyncTask;

import com.rallatia.activities.AppMainActivity;

import app.database.ChurchDatabaseHelper;

/**
 * Runs after the daily sync is stored: sends the login refresh, then applies the parish theme on
 * the main thread.
 */
public class LocalSyncTask extends AsyncTask<Void, Void, Void> {

    private final AppMainActivity activity;

    /**
     * The activity's own methods work with its database helper, so the one passed is not kept.
     */
    public LocalSyncTask(AppMainActivity activity, ChurchDatabaseHelper databaseHelper) {
        this.activity = activity;
    }

    @Override
    protected Void doInBackground(Void... params) {
        activity.loginUser();
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        activity.applyParishTheme();
    }
}
