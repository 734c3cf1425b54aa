/*
 * The constructor keeps the caller's lists as they are, and doInBackground writes them in five
 * clear-then-save pairs. onPostExecute calls the listener on the main thread once all five are
 * done. The caller should leave the lists unchanged until then, because they are read on the
 * worker thread.
 */
package com.rallatia.utils;

import android.os.AsyncTask;

import app.database.ChurchDatabaseHelper;
import app.pushmessage.model.PageLink;
import app.pushmessage.model.PromoBanner;
import app.pushmessage.model.PushBanner;
import app.pushmessage.model.PushMessageDetail;
import app.pushmessage.model.PushRecord;

import java.util.ArrayList;

/**
 * Stores the lists of the daily sync in the tables kept for them, off the main thread, then tells
 * the listener. Each table is cleared before it is saved, so it holds only the latest sync.
 */
public class SyncDataTask extends AsyncTask<Void, Void, Void> {

    /**
     * Called on the main thread once the lists are stored.
     */
    public interface SyncListener {
        void runDataSync();
    }

    private final SyncListener listener;
    private final ChurchDatabaseHelper databaseHelper;
    /**
     * The field names and table names differ. Special masses go to the special mass parent table
     * and their details to the child table. The day's mass languages go to the mass timing push
     * parents, its timings to the push messages, and the notifications to the flash messages.
     */
    private final ArrayList<PushBanner> specialMasses;
    private final ArrayList<PushRecord> specialMassDetails;
    private final ArrayList<PromoBanner> todayMassTimings;
    private final ArrayList<PageLink> todayMassLanguages;
    private final ArrayList<PushMessageDetail> notifications;

    public SyncDataTask(SyncListener listener, ChurchDatabaseHelper databaseHelper, ArrayList<PushBanner> specialMasses,
                        ArrayList<PushRecord> specialMassDetails, ArrayList<PromoBanner> todayMassTimings,
                        ArrayList<PageLink> todayMassLanguages, ArrayList<PushMessageDetail> notifications) {
        this.listener = listener;
        this.databaseHelper = databaseHelper;
        this.specialMasses = specialMasses;
        this.specialMassDetails = specialMassDetails;
        this.todayMassTimings = todayMassTimings;
        this.todayMassLanguages = todayMassLanguages;
        this.notifications = notifications;
    }

    @Override
    protected Void doInBackground(Void... params) {
        // Each table is cleared right before its own save, so an empty list leaves that table
        // empty instead of keeping the previous sync.
        databaseHelper.clearMassTimingPushParents();
        databaseHelper.saveMassTimingPushParents(todayMassLanguages);
        databaseHelper.clearMassTimingPushMessages();
        databaseHelper.saveMassTimingPushMessages(todayMassTimings);
        databaseHelper.clearFlashMessages();
        databaseHelper.saveFlashMessages(notifications);
        databaseHelper.clearSpecialMassParentFlash();
        databaseHelper.prepareSpecialMassParents(specialMasses);
        databaseHelper.clearSpecialMassChildFlash();
        databaseHelper.saveSpecialMassChildFlash(specialMassDetails);
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        listener.runDataSync();
    }
}
