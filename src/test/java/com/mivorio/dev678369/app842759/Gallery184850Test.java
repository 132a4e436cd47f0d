/*
 * Robolectric tests of the Gallery184850 grid, run with native graphics so decoded bitmaps can be
 * compared pixel by pixel. They cover the thumbnails, the tag guard in ImageLoadTask, tapping into
 * the photo screen, and sharing through FileAssetProvider. They also cover the wallpaper paths:
 * with the permission held, after a denied or rationale-driven request, and set directly when no
 * app takes the chooser.
 */
package com.mivorio.dev678369.app842759;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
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
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.FileNotFoundException;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Gallery184850Test {
    /**
     * The assets in grid order, so index i is the grid's i-th cell.
     */
    private static final String[] PHOTOS = {"photo_1.jpg", "photo_2.jpg", "photo_3.jpg"};

    /**
     * JUnit makes a new instance for each test method, so every test starts from its own settled
     * activity.
     */
    private final Gallery184850 activity = AppTest.start(Gallery184850.class, null).get();
    private final RecyclerView grid = activity.findViewById(R.id.recycler);

    @Test
    public void launcherShowsEachPhotoDecodedFromItsAsset() throws Exception {
        assertEquals(activity.getString(R.string.Gallery184850_activity_title), activity.getTitle());
        // All three cells must be laid out as children for getChildAt to reach them.
        assertEquals(PHOTOS.length, grid.getChildCount());
        for (int i = 0; i < PHOTOS.length; i++) {
            ImageView thumbnail = grid.getChildAt(i).findViewById(R.id.thumbnail);
            Bitmap shown = ((BitmapDrawable) thumbnail.getDrawable()).getBitmap();
            Bitmap asset = BitmapFactory.decodeStream(activity.getAssets().open("Gallery184850/gallery_0/" + PHOTOS[i]));
            // sameAs requires equal size, config and pixels, so the thumbnail must match a fresh
            // full decode of the asset.
            assertTrue(PHOTOS[i], asset.sameAs(shown));
        }
    }

    @Test
    public void aDecodedPhotoIsSetOnlyWhileTheViewStillWaitsForIt() {
        ImageView recycled = new ImageView(activity);
        // The view now waits for photo_2, so a finished decode of photo_1 must be dropped.
        recycled.setTag("Gallery184850/gallery_0/photo_2.jpg");
        // The decode runs only when settle drains the paused executor.
        new ImageLoadTask(recycled, "Gallery184850/gallery_0/photo_1.jpg").execute(ImageCache.getInstance(activity));
        AppTest.settle();
        // No drawable means onPostExecute saw the tag mismatch and left the view alone.
        assertNull(recycled.getDrawable());
    }

    @Test
    public void tapOpensThePhotoScreenAtThatPhoto() {
        grid.getChildAt(1).performClick();

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Gallery184850_Content.class.getName(), started.getComponent().getClassName());
        // The started intent is replayed into a new photo screen, which must open at the tapped
        // position.
        Gallery184850_Content content = AppTest.start(Gallery184850_Content.class, started).get();
        assertEquals(1, content.pager.getCurrentItem());
        assertEquals("Green", ((TextView) Gallery184850_ContentTest.page(content, 1).findViewById(R.id.photo_title)).getText());
    }

    @Test
    public void longPressShareSendsTheAssetThroughFileAssetProvider() throws Exception {
        // The third cell, photo_3.
        longPress(2, R.string.photo_context_menu_share);

        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The URI is the provider's authority followed by the asset path, whose leading slash
        // FileAssetProvider strips before opening.
        assertEquals("content://com.mivorio.dev678369.app842759.provider.FileAssetProvider/Gallery184850/gallery_0/photo_3.jpg",
            stream.toString());
        // Reading through the resolver goes through openAssetFile, and the result must equal the
        // raw asset bytes.
        assertArrayEquals(AppTest.asset("Gallery184850/gallery_0/photo_3.jpg"),
            AppTest.read(activity.getContentResolver().openInputStream(stream)));
    }

    @Test
    public void fileAssetProviderFailsForAMissingAsset() {
        Uri missing = Uri.parse("content://com.mivorio.dev678369.app842759.provider.FileAssetProvider/Gallery184850/gallery_0/none.jpg");
        try {
            activity.getContentResolver().openInputStream(missing);
            // Any stream returned means the provider served a missing asset, which fails the test.
            throw new AssertionError("a missing asset was served");
        } catch (FileNotFoundException expected) {
        }
    }

    /**
     * Long-clicks the cell, then chooses the menu item whose text is that string resource.
     */
    private void longPress(int position, int title) {
        grid.getChildAt(position).performLongClick();
        AppTest.pickFromContextMenu(activity.getString(title));
    }

    @Test
    public void longPressWallpaperOffersTheExportedCopy() throws Exception {
        // With the permission granted up front no request is made, so the export happens at once.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        longPress(0, R.string.photo_context_menu_wallpaper);
        AppTest.assertSetAsChooser(activity, "photo_1.jpg", "wallpaper.jpg");
    }

    @Test
    public void wallpaperWaitsForThePermissionAndGoesOnWithTheSamePhoto() throws Exception {
        // No permission is held, so this long press asks for it, with request code 2.
        longPress(0, R.string.photo_context_menu_wallpaper);
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(2, request.requestCode);
        // Cleared so the null check below sees only what the two results start.
        shadowOf(activity).clearNextStartedActivities();
        // Neither a denial nor an empty result array, which is what a cancelled request delivers,
        // may start anything.
        activity.onRequestPermissionsResult(2, request.requestedPermissions, new int[] {PackageManager.PERMISSION_DENIED});
        activity.onRequestPermissionsResult(2, request.requestedPermissions, new int[0]);
        assertNull(shadowOf(activity).getNextStartedActivity());

        // With a rationale due, the next attempt shows the explanation dialog instead of
        // requesting.
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
        longPress(2, R.string.photo_context_menu_wallpaper);
        AlertDialog rationale = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.file_save_permission_request),
            ((TextView) rationale.findViewById(android.R.id.message)).getText().toString());
        rationale.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        // Cancelling the rationale requests nothing, so the last request is still the first one.
        assertSame(request, shadowOf(activity).getLastRequestedPermission());
        longPress(2, R.string.photo_context_menu_wallpaper);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(2, shadowOf(activity).getLastRequestedPermission().requestCode);
        // A distinct request object with the same code proves a new request was made.
        assertNotSame(request, shadowOf(activity).getLastRequestedPermission());
        shadowOf(activity).clearNextStartedActivities();

        // The grant must export the photo from the latest long press, photo_3, not photo_1 from
        // the first.
        activity.onRequestPermissionsResult(2, request.requestedPermissions, new int[] {PackageManager.PERMISSION_GRANTED});
        AppTest.assertSetAsChooser(activity, "photo_3.jpg", "wallpaper.jpg");
    }

    @Test
    public void wallpaperIsSetDirectlyWhenNoAppTakesTheChooser() throws Exception {
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // checkActivities makes a start fail when no activity resolves the intent, so the chooser
        // can't be taken and the app sets the wallpaper itself.
        shadowOf(activity.getApplication()).checkActivities(true);
        longPress(1, R.string.photo_context_menu_wallpaper);
        AppTest.assertSetDirectly(activity, "photo_2.jpg");
    }
}
