package com.mivorio.dev678369.app842759;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/** Helpers that the app's tests share. */
final class AppTest {
    private static final PausedExecutorService background = new PausedExecutorService();

    private AppTest() {
    }

    /** Starts the activity as the host does, with its photo decoding run by settle(). */
    static <T extends Activity> ActivityController<T> start(Class<T> activityClass, Intent intent) {
        ShadowPausedAsyncTask.overrideExecutor(background);
        ActivityController<T> controller = Robolectric.buildActivity(activityClass, intent).setup();
        settle();
        return controller;
    }

    /** Runs the photo decoding and the main thread's work until both are idle. */
    static void settle() {
        do {
            ShadowLooper.idleMainLooper();
        } while (background.runAll() > 0);
    }

    /** Picks the item with that title from the context menu that a long press has opened. */
    static void pickFromContextMenu(String title) {
        ShadowLooper.idleMainLooper();
        ListView list = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        for (int i = 0; i < list.getCount(); i++) {
            if (title.equals(list.getItemAtPosition(i).toString())) {
                list.performItemClick(list, i, list.getItemIdAtPosition(i));
                settle();
                return;
            }
        }
        throw new AssertionError("no item " + title);
    }

    static byte[] read(InputStream in) throws IOException {
        try (InputStream stream = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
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
