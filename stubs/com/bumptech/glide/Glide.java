// Stands in for Glide's image loading.
package com.bumptech.glide;

import android.app.Activity;

public final class Glide {
    /**
     * The activity is ignored, and loads are not tied to its lifecycle.
     */
    public static RequestBuilder with(Activity activity) {
        return new RequestBuilder();
    }
}
