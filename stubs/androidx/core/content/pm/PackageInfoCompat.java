// Stand-in for AndroidX Core's PackageInfoCompat (served only as an AAR).
package androidx.core.content.pm;

import android.content.pm.PackageInfo;

public final class PackageInfoCompat {

    private PackageInfoCompat() {
    }

    /**
     * Needs API 28, while AndroidX falls back to versionCode.
     */
    public static long getLongVersionCode(PackageInfo info) {
        return info.getLongVersionCode();
    }
}
