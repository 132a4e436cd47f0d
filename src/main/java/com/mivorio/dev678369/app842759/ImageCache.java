/*
 * A process-wide cache of photos decoded from assets, keyed by asset path. getDrawable answers
 * from memory, or on a miss it starts the caller's ImageLoadTask. That task calls load on a pool
 * thread, and load decodes the asset, stores the result and returns it for the task to set on its
 * view. The LRU budget counts bitmap bytes, not entries, so a few large photos can evict many
 * small ones.
 */
package com.mivorio.dev678369.app842759;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.util.LruCache;

import java.io.IOException;
import java.io.InputStream;

/**
 * The app's photos decoded from their assets, kept by asset path while memory allows (an eighth of
 * the heap).
 */
public final class ImageCache {
    /**
     * Created lazily and only inside getInstance, under the class lock.
     */
    private static ImageCache instance;

    private final Resources resources;
    private final LruCache<String, BitmapDrawable> drawables =
        new LruCache<String, BitmapDrawable>((int) (Runtime.getRuntime().maxMemory() / 8)) {
            @Override
            protected int sizeOf(String source, BitmapDrawable drawable) {
                // Each entry counts as its bitmap's byte size, so the byte budget above applies.
                return drawable.getBitmap().getByteCount();
            }
        };

    private ImageCache(Context context) {
        resources = context.getResources();
    }

    public static synchronized ImageCache getInstance(Context context) {
        if (instance == null) {
            // The application context is used so the long-lived singleton doesn't hold the calling
            // activity.
            instance = new ImageCache(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Returns the cached photo, or null after starting the task, which decodes it off the main
     * thread.
     */
    public BitmapDrawable getDrawable(String source, ImageLoadTask task) {
        BitmapDrawable drawable = drawables.get(source);
        if (drawable == null) {
            // Each miss starts its own decode, so two misses on one path decode it twice, and the
            // later put replaces the earlier entry.
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, this);
        }
        return drawable;
    }

    /**
     * Decodes the asset at source and caches it. Returns null when it can't be read or decoded.
     */
    BitmapDrawable load(String source) {
        try (InputStream in = resources.getAssets().open(source)) {
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            if (bitmap == null) {
                return null;
            }
            BitmapDrawable drawable = new BitmapDrawable(resources, bitmap);
            // This runs on pool threads. LruCache synchronizes its methods, and put may evict
            // older entries to stay under budget.
            drawables.put(source, drawable);
            return drawable;
        } catch (IOException e) {
            return null;
        }
    }
}
