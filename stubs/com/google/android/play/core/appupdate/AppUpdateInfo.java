// Stands in for the Play Store's in-app update/review library, because the store app isn't here.
package com.google.android.play.core.appupdate;

import com.google.android.play.core.install.model.AppUpdateType;

public final class AppUpdateInfo {
    private final int availability;
    private final boolean immediateAllowed;

    AppUpdateInfo(int availability, boolean immediateAllowed) {
        this.availability = availability;
        this.immediateAllowed = immediateAllowed;
    }

    public int updateAvailability() {
        return availability;
    }

    public boolean isUpdateTypeAllowed(int updateType) {
        // Flexible updates are never allowed here, unlike Play Core.
        return updateType == AppUpdateType.IMMEDIATE && immediateAllowed;
    }
}
