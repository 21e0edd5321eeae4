/*
 * Robolectric tests that drive ShareActivity and MyWork through their views and the intents those
 * screens start. The share test puts a red bitmap in the static BitmapCache.savedBitmap and
 * follows the share button to an image/jpeg SEND inside a chooser. The My Work test writes JPEGs
 * with fixed modification times into the app_name folder under /sdcard. It opens My Work from the
 * home screen's button, then checks the listing order and that a tapped item reaches
 * ShareActivity.
 */
package com.brimeren.cutout.magicut.autopastebgremoval;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.widget.GridView;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Share screen and My Work screen (My Work reads the editor's real folder /sdcard/app_name). */
@RunWith(RobolectricTestRunner.class)
public class ShareAndMyWorkTest {

    @Test
    public void shareSendsTheSavedPictureAndBackFinishes() {
        BitmapCache.savedBitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        BitmapCache.savedBitmap.eraseColor(Color.RED);
        ShareActivity share = Robolectric.buildActivity(ShareActivity.class).setup().get();
        ImageView image = share.findViewById(R.id.share_image);
        assertSame(BitmapCache.savedBitmap, ((BitmapDrawable) image.getDrawable()).getBitmap());
        share.findViewById(R.id.share_button).performClick();
        Intent chooser = shadowOf(share).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/jpeg", send.getType());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The threshold is 240, not 255, to leave room for JPEG loss, and the file is read back
        // from the stream URI's path.
        assertTrue(Color.red(BitmapFactory.decodeFile(uri.getPath()).getPixel(4, 4)) > 240);
        share.findViewById(R.id.share_back).performClick();
        assertTrue(share.isFinishing());
    }

    @Test
    public void myWorkListsSavedPicturesNewestFirstAndOpensOne() throws Exception {
        File dir = new File("/sdcard/" + RuntimeEnvironment.getApplication().getString(R.string.app_name));
        dir.mkdirs();
        // Cleared so that a red bitmap left by the share test cannot pass the later red check
        // without the file being read.
        BitmapCache.savedBitmap = null;
        // The folder is emptied first, because the count of 0 below holds only with no leftover
        // pictures.
        for (File f : dir.listFiles()) f.delete();
        assertEquals(0, openMyWork().getCount());
        jpeg(new File(dir, "a.jpg"), Color.RED, 1_000_000L);
        jpeg(new File(dir, "b.jpg"), Color.BLUE, 2_000_000L);
        GridView grid = openMyWork();
        assertEquals(2, grid.getCount());
        // b.jpg has the later time (2,000,000 ms against 1,000,000), so newest-first puts it at
        // position 0.
        assertEquals("b.jpg", ((File) grid.getItemAtPosition(0)).getName());
        // Position 1 is a.jpg, so the picture opened must be red, not b.jpg's blue.
        grid.performItemClick(null, 1, 1);
        Intent next = shadowOf((MyWork) grid.getContext()).getNextStartedActivity();
        ShareActivity share = Robolectric.buildActivity(ShareActivity.class, next).setup().get();
        Bitmap shown = ((BitmapDrawable) ((ImageView) share.findViewById(R.id.share_image)).getDrawable()).getBitmap();
        assertTrue(Color.red(shown.getPixel(4, 4)) > 240);
        for (File f : dir.listFiles()) f.delete();
    }

    private static GridView openMyWork() {
        // Frames are paused before MainActivity is built, so its home screen animations run only
        // as the test moves the clock.
        ShadowChoreographer.setPaused(true);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.iv_mywork).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        return Robolectric.buildActivity(MyWork.class, intent).setup().get().findViewById(R.id.grid_work);
    }

    private static void jpeg(File file, int color, long time) throws Exception {
        Bitmap b = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        b.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            b.compress(Bitmap.CompressFormat.JPEG, 100, out);
        }
        // Explicit times fix the order no matter how close together the files are written.
        file.setLastModified(time);
    }
}
