// Stand-in for xUtils3 (org.xutils) written for this project: loads a local file or an http(s) URL
// into an ImageView on a worker thread, downsampled to the view's size.
package org.xutils.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;

import org.xutils.http.HttpManager;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.WeakHashMap;

public final class ImageManager {

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /** The last source bound to each view, so a late load never overwrites a newer one (recycled rows). */
    private final Map<ImageView, String> bound = new WeakHashMap<>();

    public void bind(ImageView view, String uri) {
        bind(view, uri, null);
    }

    /**
     * Each bind reads and decodes the picture again, from the file or the network. xUtils3 instead
     * keeps decoded pictures in a memory cache and downloads in a disk cache. This stub has
     * neither cache.
     */
    public void bind(final ImageView view, final String uri, ImageOptions options) {
        final ImageOptions opts = options == null ? ImageOptions.DEFAULT : options;
        bound.put(view, uri);
        if (TextUtils.isEmpty(uri)) {
            showPlaceholder(view, opts.failureDrawableId, opts);
            return;
        }
        showPlaceholder(view, opts.loadingDrawableId, opts);
        DisplayMetrics metrics = view.getResources().getDisplayMetrics();
        final int width = view.getWidth() > 0 ? view.getWidth() : metrics.widthPixels;
        final int height = view.getHeight() > 0 ? view.getHeight() : metrics.heightPixels;
        HttpManager.POOL.execute(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap;
                try {
                    bitmap = decode(readBytes(uri), width, height);
                } catch (IOException | RuntimeException e) {
                    bitmap = null;
                }
                final Bitmap result = bitmap;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!uri.equals(bound.get(view))) {
                            return;
                        }
                        if (result == null) {
                            showPlaceholder(view, opts.failureDrawableId, opts);
                            return;
                        }
                        view.setScaleType(opts.imageScaleType);
                        view.setImageBitmap(result);
                        if (opts.fadeIn) {
                            AlphaAnimation fade = new AlphaAnimation(0f, 1f);
                            fade.setDuration(300);
                            view.startAnimation(fade);
                        }
                    }
                });
            }
        });
    }

    private static void showPlaceholder(ImageView view, int drawableId, ImageOptions opts) {
        if (drawableId != 0) {
            view.setScaleType(opts.placeholderScaleType);
            view.setImageResource(drawableId);
        }
    }

    private static byte[] readBytes(String uri) throws IOException {
        InputStream in;
        HttpURLConnection conn = null;
        if (uri.startsWith("http://") || uri.startsWith("https://")) {
            conn = (HttpURLConnection) new URL(uri).openConnection();
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(15000);
            if (conn.getResponseCode() >= 300) {
                conn.disconnect();
                throw new IOException("HTTP " + conn.getResponseCode() + " for " + uri);
            }
            in = conn.getInputStream();
        } else {
            in = new FileInputStream(uri.startsWith("file://") ? uri.substring(7) : uri);
        }
        try (InputStream input = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = input.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /** Decodes with the largest power-of-two sample size that keeps the picture at least the target size. */
    private static Bitmap decode(byte[] data, int width, int height) {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(data, 0, data.length, bounds);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        while (bounds.outWidth / (options.inSampleSize * 2) >= width
                && bounds.outHeight / (options.inSampleSize * 2) >= height) {
            options.inSampleSize *= 2;
        }
        return BitmapFactory.decodeByteArray(data, 0, data.length, options);
    }
}
