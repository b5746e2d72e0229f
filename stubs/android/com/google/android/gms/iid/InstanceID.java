// A stand-in for Google Play services' InstanceID, because the push service (Play services) is not served here.
// The token is made on the device: a random UUID, kept in the app's preferences so it stays the same.
package com.google.android.gms.iid;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import java.util.UUID;

public class InstanceID {

    private final SharedPreferences prefs;

    private InstanceID(Context context) {
        prefs = context.getSharedPreferences("instance_id", Context.MODE_PRIVATE);
    }

    public static InstanceID getInstance(Context context) {
        return new InstanceID(context.getApplicationContext());
    }

    public String getToken(String authorizedEntity, String scope, Bundle options) {
        String token = prefs.getString(authorizedEntity + "|" + scope, null);
        if (token == null) {
            token = UUID.randomUUID().toString();
            prefs.edit().putString(authorizedEntity + "|" + scope, token).apply();
        }
        return token;
    }
}
