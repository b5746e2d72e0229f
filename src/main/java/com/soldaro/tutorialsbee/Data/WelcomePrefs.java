/*
 * Writes the first-launch flag to a private preferences file named welcome, committing each change
 * at once.
 */
package com.soldaro.tutorialsbee.Data;

import android.content.Context;
import android.content.SharedPreferences;

public class WelcomePrefs {

    Context context;
    SharedPreferences prefs;
    SharedPreferences.Editor editor;
    /**
     * 0 is the value of Context.MODE_PRIVATE.
     */
    int mode = 0;


    public WelcomePrefs(Context context){
        this.context = context;
        prefs = this.context.getSharedPreferences("welcome",mode);
        editor = prefs.edit();
    }

    public void setFirstTimeLaunch(boolean isFirstTime) {
        editor.putBoolean("IsFirstTimeLaunch", isFirstTime);
        editor.commit();
    }

}
