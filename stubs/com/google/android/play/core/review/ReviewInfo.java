// Stands in for the Play Store's in-app update/review library, because the store app isn't here.
package com.google.android.play.core.review;

public final class ReviewInfo {
}
