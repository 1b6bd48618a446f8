/*
 * Tracks the current BaseActivity through an eagerly built singleton, holding it only weakly so a
 * finished activity can still be collected.
 */
package com.syvolin.carcamerabase.utils;

import com.syvolin.carcamerabase.base.BaseActivity;

import java.lang.ref.WeakReference;

public class MyActivityManager {
    private static MyActivityManager sInstance = new MyActivityManager();
    private WeakReference<BaseActivity> sCurrentActivityWeakRef;

    private MyActivityManager(){}

    public static MyActivityManager getInstance(){
        return sInstance;
    }

    /**
     * Returns null if no activity was ever set or if the last one has been garbage-collected.
     */
    public BaseActivity getCurrentActivity(){
        BaseActivity currentActivity = null;
        if(sCurrentActivityWeakRef!=null){
            currentActivity = sCurrentActivityWeakRef.get();
        }
        return currentActivity;
    }
    public void setCurrentActivity(BaseActivity activity){
        sCurrentActivityWeakRef = new WeakReference<BaseActivity>(activity);
    }
}
