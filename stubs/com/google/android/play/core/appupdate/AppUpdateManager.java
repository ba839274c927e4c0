// Stands in for the Play Store's in-app update/review library, because the store app isn't here.
package com.google.android.play.core.appupdate;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import com.google.android.play.core.install.model.UpdateAvailability;
import com.google.android.play.core.tasks.Task;

public final class AppUpdateManager {
    private static int availability = UpdateAvailability.UPDATE_NOT_AVAILABLE;
    private static boolean immediateAllowed;

    /** For tests only: sets the store's answer to later update checks. */
    public static void setStoreAnswer(int availability, boolean immediateAllowed) {
        AppUpdateManager.availability = availability;
        AppUpdateManager.immediateAllowed = immediateAllowed;
    }

    public Task<AppUpdateInfo> getAppUpdateInfo() {
        return new Task<>(new AppUpdateInfo(availability, immediateAllowed), null);
    }

    public boolean startUpdateFlowForResult(AppUpdateInfo info, int updateType, Activity activity, int requestCode) {
        // Opens the store listing instead of Play's in-app flow, ignoring info and type.
        activity.startActivityForResult(new Intent(Intent.ACTION_VIEW,
                Uri.parse("market://details?id=" + activity.getPackageName())), requestCode);
        return true;
    }
}
