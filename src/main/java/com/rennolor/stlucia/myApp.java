/*
 * Application subclass that sets the inherited PROPERTY_ID, then runs MyGlobalApp's own startup.
 */
package com.rennolor.stlucia;

import com.calletec.android.MyGlobalApp;

public class myApp extends MyGlobalApp
{
    @Override
    public void onCreate() {
        PROPERTY_ID = "UA-00000000-0";
        super.onCreate();
    }
}
