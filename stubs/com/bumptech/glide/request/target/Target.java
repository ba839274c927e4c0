// Stands in for Glide's image loading.
package com.bumptech.glide.request.target;

public interface Target<R> {
}
