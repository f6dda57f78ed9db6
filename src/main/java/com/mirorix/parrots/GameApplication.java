/*
 * Builds one database helper for the whole process in onCreate, opens its database straight away
 * and hands it out through a static getter; attach and create are also passed on to ShellGlobal.
 */
package com.mirorix.parrots;

import android.app.Application;
import android.content.Context;

import com.kuaiyouxi.gamepad.sdk.shell.ShellGlobal;

public class GameApplication extends Application {

    private static NumbersDatabaseHelper dbHelper;

    /**
     * Returns null until onCreate has run.
     */
    public static NumbersDatabaseHelper getDbHelper() {
        return dbHelper;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        ShellGlobal.gameAttachBaseContext(base, GameApplication.this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        ShellGlobal.gameOnCreate(GameApplication.this);
        dbHelper = new NumbersDatabaseHelper(getApplicationContext());
        // getWritableDatabase opens the database, creating it if needed, at startup rather than on
        // first use by an activity.
        dbHelper.getWritableDatabase();
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        dbHelper.close();
    }
}
