/*
 * Robolectric tests of the Gallery184850_Content pager, each on a fresh activity whose controller
 * is kept for recreation. Helpers read a page's view through the adapter and drive real swipes
 * through PhotoViewPager. That way the touch handling, caption state, sharing through the
 * FileProvider and the wallpaper export all run through the screen's own code.
 */
package com.mivorio.dev678369.app842759;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Gallery184850_ContentTest {
    /**
     * Started with no intent; the tests expect the first photo to show.
     */
    private final ActivityController<Gallery184850_Content> controller = AppTest.start(Gallery184850_Content.class, null);
    /**
     * Not final, because recreation replaces the activity.
     */
    private Gallery184850_Content activity = controller.get();

    /** The view of the page at position. */
    static View page(Gallery184850_Content activity, int position) {
        // Asks the adapter for the fragment at that position, then returns its view.
        return ((Fragment) activity.pagerAdapter.instantiateItem(activity.pager, position)).getView();
    }

    private boolean captionShown(int position) {
        return page(activity, position).findViewById(R.id.photo_caption).getVisibility() == View.VISIBLE;
    }

    /** Drags the pager a page to the left, as a finger does. */
    private void swipe() {
        // Every event shares this down time, so they form one gesture.
        long down = SystemClock.uptimeMillis();
        int width = activity.pager.getWidth();
        for (int step = 0; step <= 10; step++) {
            // Eleven events: a down at step 0, moves for steps 1 to 9, and an up at step 10.
            int action = step == 0 ? MotionEvent.ACTION_DOWN : step == 10 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            // Advancing the clock 10 ms before each event gives the pager a velocity to measure.
            ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
            activity.pager.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), action,
                width * (0.9f - 0.08f * step), 100, 0));
        }
        // A second of idling lets the settle scroll finish; settle then decodes the newly shown
        // pages.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        AppTest.settle();
    }

    @Test
    public void pagesShowPhotoTitleAndCaptionAndSwipingChangesPage() throws Exception {
        View page = page(activity, 0);
        assertEquals("Red", ((TextView) page.findViewById(R.id.photo_title)).getText());
        assertEquals("A red placeholder photo", ((TextView) page.findViewById(R.id.photo_caption)).getText());
        Bitmap shown = ((BitmapDrawable) ((ImageView) page.findViewById(R.id.photo)).getDrawable()).getBitmap();
        assertTrue(BitmapFactory.decodeStream(activity.getAssets().open("Gallery184850/gallery_0/photo_1.jpg")).sameAs(shown));

        swipe();
        assertEquals(1, activity.pager.getCurrentItem());
        assertEquals("Green", ((TextView) page(activity, 1).findViewById(R.id.photo_title)).getText());
    }

    @Test
    public void captionToggleReachesLivePagesNewPagesAndRecreation() {
        // Page 1 already has a view as the pager's offscreen neighbour, and it must hide its
        // caption too.
        shadowOf(activity).clickMenuItem(R.id.captions);
        assertTrue(!captionShown(0) && !captionShown(1));

        swipe();
        swipe();
        assertEquals(2, activity.pager.getCurrentItem());
        // Page 2 was made after the toggle, so it must take the hidden state.
        assertTrue(!captionShown(2));

        // Recreation rebuilds the pages from saved state, and the caption state must travel with
        // them.
        activity = controller.recreate().get();
        AppTest.settle();
        assertTrue(!captionShown(activity.pager.getCurrentItem()));
        shadowOf(activity).clickMenuItem(R.id.captions);
        assertTrue(captionShown(activity.pager.getCurrentItem()));
    }

    @Test
    public void longPressShareSendsACopyThroughTheFileProvider() throws Exception {
        swipe();
        // A single down at (100, 100) with no up, so PhotoViewPager's detector can report a long
        // press once its timeout passes.
        long down = SystemClock.uptimeMillis();
        activity.pager.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 100, 100, 0));
        // Idles 100 ms past the long-press timeout so the detector's delayed message runs.
        ShadowLooper.idleMainLooper(ViewConfiguration.getLongPressTimeout() + 100, TimeUnit.MILLISECONDS);
        AppTest.pickFromContextMenu(activity.getString(R.string.photo_context_menu_share));

        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The receiving app needs this read grant to open the FileProvider URI.
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The authority is the FileProvider's, not FileAssetProvider's, because this screen shares
        // a copied file.
        assertEquals("com.mivorio.dev678369.app842759.provider", stream.getAuthority());
        // After one swipe the current page is page 1, showing photo_2.
        assertArrayEquals(AppTest.asset("Gallery184850/gallery_0/photo_2.jpg"),
            AppTest.read(activity.getContentResolver().openInputStream(stream)));
    }

    @Test
    public void setAsWallpaperExportsANewNumberedCopyEachTime() throws Exception {
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        shadowOf(activity).clickMenuItem(R.id.set_as_wallpaper);
        AppTest.assertSetAsChooser(activity, "photo_1.jpg", "wallpaper.jpg");
        shadowOf(activity).clickMenuItem(R.id.set_as_wallpaper);
        // A second export of the same photo doesn't replace the first: the name gains a number,
        // giving wallpaper1.jpg.
        AppTest.assertSetAsChooser(activity, "photo_1.jpg", "wallpaper1.jpg");
    }

    @Test
    public void rationaleOkThenGrantSetsTheCurrentPhotoDirectlyWhenNoAppTakesTheChooser() throws Exception {
        // Makes the rationale dialog appear before any request.
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
        swipe();
        shadowOf(activity).clickMenuItem(R.id.set_as_wallpaper);
        AlertDialog rationale = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.file_save_permission_request),
            ((TextView) rationale.findViewById(android.R.id.message)).getText().toString());
        rationale.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(2, shadowOf(activity).getLastRequestedPermission().requestCode);

        // Turned on only after the request, so the failure hits the chooser start that the grant
        // triggers.
        shadowOf(activity.getApplication()).checkActivities(true);
        activity.onRequestPermissionsResult(2, new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE},
            new int[] {PackageManager.PERMISSION_GRANTED});
        // After one swipe the current page shows photo_2, so that photo must become the wallpaper.
        AppTest.assertSetDirectly(activity, "photo_2.jpg");
    }
}
