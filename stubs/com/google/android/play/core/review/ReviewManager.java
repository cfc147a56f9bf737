// Stand-in for Play Core's ReviewManager: there is no Play Store here, so a review request and a
// review flow complete unsuccessfully.
package com.google.android.play.core.review;

import android.app.Activity;

import com.google.android.play.core.tasks.Task;

public class ReviewManager {

    public Task<ReviewInfo> requestReviewFlow() {
        return new Task<>(false, null);
    }

    public Task<Void> launchReviewFlow(Activity activity, ReviewInfo reviewInfo) {
        return new Task<>(false, null);
    }
}
