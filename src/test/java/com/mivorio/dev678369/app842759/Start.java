/*
 * Launches Gallery184850 through AppTest with native graphics and dumps its view tree to standard
 * output, one view per line. It then draws the decor view into a bitmap and writes that bitmap out
 * as a PNG.
 */
package com.mivorio.dev678369.app842759;

import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * Starts the app as its host would: creates the launcher activity under Robolectric, lets it
 * settle, prints what its screen shows and saves a screenshot to target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
    @Test
    public void start() throws Exception {
        Gallery184850 activity = AppTest.start(Gallery184850.class, null).get();
        System.out.println("Title: " + activity.getTitle());
        print(activity.getWindow().getDecorView(), "");

        View root = activity.getWindow().getDecorView();
        // Uses the decor view's laid-out size; a zero width or height would make createBitmap
        // throw.
        Bitmap screen = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new android.graphics.Canvas(screen));
        // The path is relative to the working directory, and the target folder must already exist.
        try (OutputStream out = new FileOutputStream("target/start.png")) {
            // PNG is lossless, so the quality argument has no effect.
            screen.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: target/start.png");
    }

    /**
     * Walks the tree depth first, adding two spaces of indent per level. Each line gives the
     * class, the id's resource name if there is one, the text of a TextView, whether the thumbnail
     * image holds a drawable, and a RecyclerView's adapter item count, which can exceed its
     * visible children.
     */
    private static void print(View view, String indent) {
        String line = indent + view.getClass().getSimpleName();
        if (view.getId() != View.NO_ID) {
            line += " #" + view.getResources().getResourceEntryName(view.getId());
        }
        if (view instanceof TextView) {
            line += " \"" + ((TextView) view).getText() + "\"";
        }
        if (view instanceof ImageView && view.getId() == R.id.thumbnail) {
            line += ((ImageView) view).getDrawable() != null ? " (filled)" : " (empty)";
        }
        if (view instanceof RecyclerView) {
            line += " items: " + ((RecyclerView) view).getAdapter().getItemCount();
        }
        System.out.println(line);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), indent + "  ");
            }
        }
    }
}
