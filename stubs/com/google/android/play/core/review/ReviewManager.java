// Stands in for the Play Store's in-app update/review library, because the store app isn't here.
package com.google.android.play.core.review;

import android.app.Activity;
import com.google.android.play.core.tasks.Task;

public final class ReviewManager {
    public Task<ReviewInfo> requestReviewFlow() {
        return new Task<>(new ReviewInfo(), null);
    }

    public Task<Void> launchReviewFlow(Activity activity, ReviewInfo info) {
        // Shows nothing and succeeds at once.
        return new Task<>(null, null);
    }
}
