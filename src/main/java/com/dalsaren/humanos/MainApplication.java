/*
 * Sets up process-wide state once when the app starts: the Contextor context holder, the saved
 * locale, Firebase, and a greenDAO database named "humanos-db" opened for writing. Contextor gets
 * the context before the preference lookup for the locale runs. Screens reach the database through
 * getDaoSession on this application object.
 */
package com.dalsaren.humanos;

import android.app.Application;

import com.dalsaren.humanos.databases.DaoMaster;
import com.dalsaren.humanos.databases.DaoSession;
import com.dalsaren.humanos.managers.Contextor;
import com.dalsaren.humanos.managers.LocaleUtils;
import com.dalsaren.humanos.managers.PreferenceManager;
import com.google.firebase.FirebaseApp;

import org.greenrobot.greendao.database.Database;

public class MainApplication extends Application {
    private DaoMaster mDaoMaster;
    private DaoSession mDaoSession;

    @Override
    public void onCreate() {
        super.onCreate();
        Contextor.getInstance().init(getApplicationContext());
        LocaleUtils.setLocale(PreferenceManager.getInstance().getLocale());
        FirebaseApp.initializeApp(this);

        DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(this, "humanos-db");
        Database db = helper.getWritableDb();
        // mDaoMaster and mDaoSession stay null until onCreate has run.
        mDaoMaster = new DaoMaster(db);
        mDaoSession = mDaoMaster.newSession();
    }

    public DaoSession getDaoSession() {
        return mDaoSession;
    }

    public DaoMaster getDaoMaster() {
        return mDaoMaster;
    }
}
