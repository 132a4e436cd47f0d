/*
 * An AsyncTask that decodes through the ImageCache it is given, in the background, and applies the
 * result on the main thread. The view is held weakly, so a pending decode doesn't keep a discarded
 * view alive.
 */
package com.mivorio.dev678369.app842759;

import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.lang.ref.WeakReference;

/**
 * Decodes one photo into the cache off the main thread, then sets it on the view if the view's
 * tag still names that photo (a recycled view may wait for another by then).
 */
public class ImageLoadTask extends AsyncTask<ImageCache, Void, BitmapDrawable> {
    private final WeakReference<ImageView> viewRef;
    private final String source;

    public ImageLoadTask(ImageView view, String source) {
        this.viewRef = new WeakReference<>(view);
        this.source = source;
    }

    @Override
    protected BitmapDrawable doInBackground(ImageCache... caches) {
        return caches[0].load(source);
    }

    @Override
    protected void onPostExecute(BitmapDrawable drawable) {
        ImageView view = viewRef.get();
        // A null decode, a collected view, or a tag that now names another path all leave the view
        // untouched.
        if (drawable != null && view != null && source.equals(view.getTag())) {
            view.setImageDrawable(drawable);
            // Clearing the tag marks the view as no longer waiting, so a later task for the same
            // path won't set it again.
            view.setTag(null);
        }
    }
}
