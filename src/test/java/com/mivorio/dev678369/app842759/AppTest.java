/*
 * Shared Robolectric helpers for the gallery tests. start sends AsyncTasks to a paused executor,
 * registers a MediaStore double and runs the activity through setup. settle alternates the main
 * looper and that executor until neither has work. The remaining helpers pick context-menu items
 * and check the two ways a photo becomes the wallpaper: a set-as chooser offering an exported
 * copy, or setting it directly.
 */
package com.mivorio.dev678369.app842759;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.WallpaperManager;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.provider.MediaStore;
import android.widget.ListView;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/** Helpers that the app's tests share. */
final class AppTest {
    /**
     * Queued AsyncTask work waits here until settle runs it, so decoding happens only at points
     * the test chooses.
     */
    private static final PausedExecutorService background = new PausedExecutorService();

    private AppTest() {
    }

    /** Starts the activity as the host does, with its photo decoding run by settle(). */
    static <T extends Activity> ActivityController<T> start(Class<T> activityClass, Intent intent) {
        // This must come before setup, so the decodes the activity starts during creation land in
        // the paused executor.
        ShadowPausedAsyncTask.overrideExecutor(background);
        // Registers MediaStoreDouble under the MediaStore authority, so the rows the app inserts
        // for exported copies can be queried back.
        Robolectric.setupContentProvider(MediaStoreDouble.class, MediaStore.AUTHORITY);
        ActivityController<T> controller = Robolectric.buildActivity(activityClass, intent).setup();
        settle();
        return controller;
    }

    /** Runs the photo decoding and the main thread's work until both are idle. */
    static void settle() {
        // Each side can feed the other: a finished decode posts to the main thread, and
        // main-thread work may start more decodes. The loop stops when a pass over the executor
        // runs nothing.
        do {
            ShadowLooper.idleMainLooper();
        } while (background.runAll() > 0);
    }

    /** Picks the item with that title from the context menu that a long press has opened. */
    static void pickFromContextMenu(String title) {
        // Idles first so the dialog posted by the long press is showing before it is read.
        ShadowLooper.idleMainLooper();
        ListView list = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        for (int i = 0; i < list.getCount(); i++) {
            if (title.equals(list.getItemAtPosition(i).toString())) {
                list.performItemClick(list, i, list.getItemIdAtPosition(i));
                // The picked action may start decoding or exporting, so settle runs that work
                // before the caller checks results.
                settle();
                return;
            }
        }
        throw new AssertionError("no item " + title);
    }

    /**
     * Checks the "set as" chooser that the activity started: its data is the MediaStore URI of the
     * copy exported under that name, whose bytes are the photo's.
     */
    static void assertSetAsChooser(Activity activity, String photo, String copyName) throws IOException {
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent attach = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
        assertEquals("image/*", attach.getType());
        // Only the prefix is checked, so any row under the external images table is accepted.
        assertTrue(attach.getData().toString().startsWith(MediaStore.Images.Media.EXTERNAL_CONTENT_URI.toString()));
        try (Cursor row = activity.getContentResolver().query(attach.getData(), new String[] {"_data"}, null, null, null)) {
            assertTrue(row.moveToFirst());
            File copy = new File(row.getString(0));
            assertEquals(copyName, copy.getName());
            // A byte-for-byte match shows the copy holds the asset's bytes and was not re-encoded.
            assertArrayEquals(asset("Gallery184850/gallery_0/" + photo), read(new FileInputStream(copy)));
        }
    }

    /**
     * Where no app takes the chooser, the photo is set straight away, and the wallpaper change
     * that follows shows the success toast once.
     */
    static void assertSetDirectly(Activity activity, String photo) throws IOException {
        Bitmap wallpaper = shadowOf(WallpaperManager.getInstance(activity)).getBitmap(WallpaperManager.FLAG_SYSTEM);
        // Pixels are compared, not bytes, because the wallpaper is held as a decoded bitmap.
        assertTrue(BitmapFactory.decodeStream(activity.getAssets().open("Gallery184850/gallery_0/" + photo)).sameAs(wallpaper));
        // Two change broadcasts, each followed by idling, with one toast expected, show that only
        // the first change produces it.
        for (int i = 0; i < 2; i++) {
            activity.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
            ShadowLooper.idleMainLooper();
        }
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals(activity.getString(R.string.wallpaper_set_successfully), ShadowToast.getTextOfLatestToast());
    }

    static byte[] read(InputStream in) throws IOException {
        try (InputStream stream = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            // Copies in 8192-byte chunks until read returns -1. For example, a 20000-byte stream
            // takes reads of 8192, 8192 and 3616 bytes.
            for (int n; (n = stream.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        }
    }

    static byte[] asset(String path) throws IOException {
        return read(RuntimeEnvironment.getApplication().getAssets().open(path));
    }
}
