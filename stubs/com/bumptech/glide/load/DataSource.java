// Stands in for Glide's image loading.
package com.bumptech.glide.load;

/**
 * Glide also defines disk and memory cache sources.
 */
public enum DataSource {
    LOCAL,
    REMOTE
}
