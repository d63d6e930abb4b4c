/*
 * Robolectric run of the whole app with native graphics: for each tab in order it selects the tab,
 * waits until every visible news list has items, waits a further full timeout, then walks the
 * decor view. The recursive print follows the same depth-first child order as loaded, and the
 * drawn decor view becomes a PNG under target named by the tab index.
 */
package com.jallefen.wzlife.wzjiaojin;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * The start command (README): opens MainActivity against the stand-in server, shows each tab,
 * prints the texts on screen and saves a screenshot of each.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h720dp")
public class StartApp {
    @Test
    public void start() throws Exception {
        Hosts.startServer();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        TabLayout tabs = activity.findViewById(R.id.tabs);
        for (int tab = 0; tab < tabs.getTabCount(); tab++) {
            tabs.getTabAt(tab).select();
            View root = activity.getWindow().getDecorView();
            // The loop goes on to its fixed wait and the screenshot even if this wait gives up.
            Hosts.await(() -> loaded(root));
            // A condition that is never true makes await run its whole timeout.
            Hosts.await(() -> false); // lets images and the web page settle
            System.out.println("== " + tabs.getTabAt(tab).getText());
            print(root);
            // Relative to the working directory; made absolute so the printed path can be opened,
            // and overwritten on each run.
            File file = new File("target/screenshot-" + tab + ".png").getAbsoluteFile();
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            // Needs GraphicsMode NATIVE so that drawing fills the bitmap with real pixels.
            root.draw(new Canvas(bitmap));
            try (OutputStream out = new FileOutputStream(file)) {
                // PNG is lossless, so the quality value 100 has no effect.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Screenshot: " + file);
        }
    }

    /** Every news list on screen has its items. */
    private static boolean loaded(View view) {
        // Only a visible list is checked, and any item counts; a hidden list falls through to the
        // ViewGroup loop, whose rows hold no lists.
        if (view instanceof RecyclerView && view.isShown()) {
            return ((RecyclerView) view).getAdapter().getItemCount() > 0;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (!loaded(((ViewGroup) view).getChildAt(i))) {
                    return false;
                }
            }
        }
        // Views that are not lists, and groups whose children all pass, count as loaded, so an
        // empty group is true.
        return true;
    }

    private static void print(View view) {
        // A hidden view skips its whole subtree, so other tabs' texts are not printed.
        if (!view.isShown()) {
            return;
        }
        // Empty texts are skipped.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
