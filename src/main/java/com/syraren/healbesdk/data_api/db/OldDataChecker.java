/*
 * Moves login and wristband settings kept in older preference files into UserStorage when no
 * access id is stored there yet. It reads the access id and user id from the default preferences,
 * the device name, address and active flag from the "device" file, and a pin from the "Syraren"
 * file. It saves a SyrarenDevice only when an address exists, then blanks the old access id so
 * later calls find nothing to import.
 */
package com.syraren.healbesdk.data_api.db;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.syraren.healbesdk.business_api.user.data.AuthData;
import com.syraren.healbesdk.business_api.user_storage.UserStorage;
import com.syraren.healbesdk.business_api.user_storage.entity.GoBeVersion;
import com.syraren.healbesdk.business_api.user_storage.entity.SyrarenDevice;

public class OldDataChecker {

    public static void tryToRetrieveOldAccess(Context context) {
        // An access id already in UserStorage means the import is done or not needed, so nothing
        // is read.
        if (!TextUtils.isEmpty(UserStorage.get().getAuthData().getAccessId())) return;

        SharedPreferences dPref = PreferenceManager.getDefaultSharedPreferences(context);
        String access = dPref.getString("AccessId", "");
        String userUUID = dPref.getString("UserUUID", "");
        if (!TextUtils.isEmpty(access)) {
            UserStorage.get().setAuthData(new AuthData(access, userUUID));

            SharedPreferences sPref = context.getApplicationContext()
                    .getSharedPreferences("device", Context.MODE_PRIVATE);
            String name = sPref.getString("name", "");
            String address = sPref.getString("address", "");
            boolean isActive = sPref.getBoolean("isActive", false);

            sPref = context.getSharedPreferences("Syraren", Context.MODE_PRIVATE);
            String pin = sPref.getString("pin", "000000");

            if (!TextUtils.isEmpty(address)) {
                SyrarenDevice device = new SyrarenDevice(name, address, GoBeVersion.GOBE_UNKNOWN, pin, isActive);
                // blockingAwait holds the calling thread until the wristband is stored, before the
                // old key is cleared.
                UserStorage.get().setDefaultWristband(device).blockingAwait();
            }

            // Clearing the key means a later call finds an empty access id and stops at the
            // isEmpty check, even if UserStorage was reset.
            dPref.edit().putString("AccessId", "").apply();
        }
    }
}
