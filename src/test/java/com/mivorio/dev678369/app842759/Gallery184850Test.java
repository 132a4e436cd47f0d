package com.mivorio.dev678369.app842759;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileNotFoundException;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Gallery184850Test {
    private static final String[] PHOTOS = {"photo_1.jpg", "photo_2.jpg", "photo_3.jpg"};

    private final Gallery184850 activity = AppTest.start(Gallery184850.class, null).get();
    private final RecyclerView grid = activity.findViewById(R.id.recycler);

    @Test
    public void launcherShowsEachPhotoDecodedFromItsAsset() throws Exception {
        assertEquals(activity.getString(R.string.Gallery184850_activity_title), activity.getTitle());
        assertEquals(PHOTOS.length, grid.getChildCount());
        for (int i = 0; i < PHOTOS.length; i++) {
            ImageView thumbnail = grid.getChildAt(i).findViewById(R.id.thumbnail);
            Bitmap shown = ((BitmapDrawable) thumbnail.getDrawable()).getBitmap();
            Bitmap asset = BitmapFactory.decodeStream(activity.getAssets().open("Gallery184850/gallery_0/" + PHOTOS[i]));
            assertTrue(PHOTOS[i], asset.sameAs(shown));
        }
    }

    @Test
    public void tapOpensThePhotoScreenAtThatPhoto() {
        grid.getChildAt(1).performClick();

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Gallery184850_Content.class.getName(), started.getComponent().getClassName());
        Gallery184850_Content content = AppTest.start(Gallery184850_Content.class, started).get();
        assertEquals(1, content.pager.getCurrentItem());
        assertEquals("Green", ((TextView) Gallery184850_ContentTest.page(content, 1).findViewById(R.id.photo_title)).getText());
    }

    @Test
    public void longPressShareSendsTheAssetThroughFileAssetProvider() throws Exception {
        grid.getChildAt(2).performLongClick();
        AppTest.pickFromContextMenu(activity.getString(R.string.photo_context_menu_share));

        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content://com.mivorio.dev678369.app842759.provider.FileAssetProvider/Gallery184850/gallery_0/photo_3.jpg",
            stream.toString());
        assertArrayEquals(AppTest.asset("Gallery184850/gallery_0/photo_3.jpg"),
            AppTest.read(activity.getContentResolver().openInputStream(stream)));
    }

    @Test
    public void fileAssetProviderFailsForAMissingAsset() {
        Uri missing = Uri.parse("content://com.mivorio.dev678369.app842759.provider.FileAssetProvider/Gallery184850/gallery_0/none.jpg");
        try {
            activity.getContentResolver().openInputStream(missing);
            throw new AssertionError("a missing asset was served");
        } catch (FileNotFoundException expected) {
        }
    }
}
