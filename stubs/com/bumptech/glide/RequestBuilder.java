// Stands in for Glide's image loading.
package com.bumptech.glide;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

public final class RequestBuilder {
    private String url;
    private RequestListener<Drawable> listener;

    public RequestBuilder load(String url) {
        this.url = url;
        return this;
    }

    public RequestBuilder listener(RequestListener<Drawable> listener) {
        this.listener = listener;
        return this;
    }

    public void into(ImageView view) {
        String url = this.url;
        RequestListener<Drawable> listener = this.listener;
        Target<Drawable> target = new Target<Drawable>() { };
        Handler main = new Handler(Looper.getMainLooper());
        // Each call starts its own thread with no caching or cancelling, unlike Glide.
        new Thread(() -> {
            try (InputStream in = new URL(url).openStream()) {
                Bitmap bitmap = BitmapFactory.decodeStream(in);
                if (bitmap == null) throw new IOException("not a decodable image");
                Drawable drawable = new BitmapDrawable(view.getResources(), bitmap);
                DataSource source = url.startsWith("file:") ? DataSource.LOCAL : DataSource.REMOTE;
                main.post(() -> {
                    // The listener is called without a null check, while Glide works with none
                    // set.
                    if (!listener.onResourceReady(drawable, url, target, source, true)) {
                        view.setImageDrawable(drawable);
                    }
                });
            } catch (Exception e) {
                GlideException failure = new GlideException("Failed to load " + url + ": " + e.getMessage());
                main.post(() -> listener.onLoadFailed(failure, url, target, true));
            }
        }).start();
    }
}
