/*
 * A lazily created singleton holding one Context, which DBUtils and toasts read. getContext
 * returns null until init has been called.
 */
package com.dalsaren.humanos.managers;

import android.content.Context;

public class Contextor {
    private static Contextor instance;

    private Context mContext;

    public static Contextor getInstance() {
        if (instance == null) {
            instance = new Contextor();
        }
        return instance;
    }

    private Contextor() {
    }

    public void init(Context context) {
        mContext = context;
    }

    public Context getContext() {
        return mContext;
    }
}
