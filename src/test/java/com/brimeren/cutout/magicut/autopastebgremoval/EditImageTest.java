/*
 * Drives EditImage under Robolectric as a user would: each test opens it fresh with a 40x40 grey
 * cut-out placed in BitmapCache, then clicks, drags and pinches with synthetic MotionEvents, and
 * checks bitmaps, view geometry and the intents started. TextActivity replies come from running a
 * real TextActivity through reply, and camera and gallery answers are injected through the shadow
 * activity. Work posted to the main looper runs only when a test calls idle, so most steps idle
 * before asserting.
 */
package com.brimeren.cutout.magicut.autopastebgremoval;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.brimeren.cutout.magicut.autopastebgremoval.Ads.adsconfig.AdManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;

import static android.app.Activity.RESULT_CANCELED;
import static android.app.Activity.RESULT_OK;
import static android.os.Looper.getMainLooper;
import static android.view.MotionEvent.ACTION_DOWN;
import static android.view.MotionEvent.ACTION_MOVE;
import static android.view.MotionEvent.ACTION_UP;
import static android.view.View.GONE;
import static android.view.View.VISIBLE;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The editor screen opened as the eraser opens it, with a 40x40 grey cut-out; screen 320x470 px. */
@RunWith(RobolectricTestRunner.class)
public class EditImageTest {
    /**
     * The cut-out's colour; seeing it exactly again shows that filters are applied to the original
     * rather than stacked.
     */
    static final int GREY = 0xFF646464;
    EditImage a;
    /**
     * Running total added to the clock for each synthetic event, so event times rise by 50 ms per
     * event across a whole test and never repeat.
     */
    long time;
    /**
     * Set by the save test to the JPEG it found, so clean can delete it.
     */
    File saved;

    @Before
    public void open() {
        // A static counter outlives a test, so it is reset here; the save test depends on it
        // starting at 0.
        AdManager.splashCount = 0;
        Bitmap cut = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        cut.eraseColor(GREY);
        // EditImage takes its cut-out from this static field, as the first test shows by checking
        // for the very same Bitmap instance.
        BitmapCache.cachedBitmap = cut;
        a = Robolectric.buildActivity(EditImage.class).setup().get();
        idle();
    }

    @After
    public void clean() {
        if (saved != null)
            saved.delete();
    }

    @Test
    public void opensWithTheCutOutOverARandomFittedBackground() {
        assertSame(BitmapCache.cachedBitmap, bmp(v(R.id.erased_image)));
        Bitmap bg = bmp(v(R.id.image));
        // b1..b25 are 120x200, fitted into 318x313 (screen less 2dp by less 157dp)
        assertEquals(188, bg.getWidth());
        assertEquals(313, bg.getHeight());
        assertEquals(188, v(R.id.rel).getWidth());
        assertEquals(313, v(R.id.rel).getHeight());
        boolean known = false;
        // The background is picked at random, so the test requires only that its top-left pixel
        // match one of the 25 drawables.
        for (int i = 1; i <= 25; i++)
            known |= corner(a.getResources().getIdentifier("b" + i, "drawable", a.getPackageName())) == bg.getPixel(0, 0);
        assertTrue(known);
        assertEquals(VISIBLE, v(R.id.res_container).getVisibility());
    }

    @Test
    public void backgroundsComeFromColourCameraGalleryAndThumbs() throws Exception {
        RecyclerView list = v(R.id.default_faces_recyclerview);
        // Position 16 shows b14: the colour, camera and gallery entries sit at 0, 1 and 2, so
        // thumbnail position p shows drawable b(p-2).
        item(list, 16);
        assertEquals(corner(R.drawable.b14), bmp(v(R.id.image)).getPixel(0, 0));
        item(list, 0);
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        // A touch far to the right of the saturation/value box at its top edge, then OK; the
        // colour asserted below is pure red.
        touch(d.findViewById(yuku.ambilwarna.R.id.ambilwarna_viewSatBri), ACTION_DOWN, 999, 0);
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        View rel = v(R.id.rel);
        // With a plain colour the canvas takes this size, not a fit into 318x313.
        assertEquals(320, rel.getWidth());
        assertEquals(366, rel.getHeight());
        assertEquals(Color.RED, draw(rel).getPixel(1, 1));

        // below R, Android hands a file:// output to the media store, which Robolectric lacks
        a.getApplicationInfo().targetSdkVersion = 30;
        item(list, 1);
        Intent cam = asked();
        File out = new File(Environment.getExternalStorageDirectory(), "temp1.jpg");
        // The camera is asked to write to temp1.jpg in external storage, and the test puts its
        // picture there before answering.
        assertEquals(out.getPath(), ((Uri) cam.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        picture(out, 60, 30, Color.BLUE);
        answer(cam, RESULT_OK, null);
        idle();
        assertEquals(Color.BLUE, bmp(v(R.id.image)).getPixel(5, 5));
        // The 60x30 picture is fitted: min(318/60, 313/30) = 5.3 gives 318x159.
        assertEquals(318, rel.getWidth());
        assertEquals(159, rel.getHeight());

        item(list, 2);
        Intent gal = asked();
        File pic = new File(a.getCacheDir(), "g.png");
        picture(pic, 30, 60, Color.GREEN);
        answer(gal, RESULT_OK, new Intent().setData(Uri.fromFile(pic)));
        assertEquals(Color.GREEN, bmp(v(R.id.image)).getPixel(5, 5));
        // A path with no file behind it leaves a toast with import_error instead of a new
        // background.
        answer(gal, RESULT_OK, new Intent().setData(Uri.fromFile(new File(pic + "x"))));
        assertEquals(a.getString(R.string.import_error), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void stickersAreAddedCentredDraggedAndKeepTheirOwnAlpha() {
        v(R.id.btn_sticker).performClick();
        RecyclerView list = v(R.id.sticker_recyclerview);
        assertEquals(VISIBLE, list.getVisibility());
        item(list, 0);
        item(list, 1);
        // Each tapped thumbnail adds a StickerView to the layer, in tap order.
        StickerView s1 = (StickerView) layer().getChildAt(0), s2 = (StickerView) layer().getChildAt(1);
        assertEquals(140, s1.getWidth());
        // Centred in the 188x313 canvas: (188-140)/2 = 24, and (313-140)/2 = 86 in integer
        // division.
        assertEquals(24, s1.getX(), 0);
        assertEquals(86, s1.getY(), 0);
        assertEquals(0xFFCC4747, draw(s1).getPixel(70, 70));
        drag(s1, 70, 70, 90, 110);
        // Dragged by (20, 40) from (24, 86).
        assertEquals(44, s1.getX(), 0);
        assertEquals(126, s1.getY(), 0);
        assertEquals(VISIBLE, v(R.id.sticker_seekbar_layout).getVisibility());
        SeekBar stop = v(R.id.stopseek);
        assertEquals(255, stop.getProgress());
        idle();
        // Only the selected sticker, s1, takes the new opacity; touching a sticker then sets the
        // bar to that sticker's own value.
        bar(R.id.stopseek, 100);
        assertEquals(100, Color.alpha(draw(s1).getPixel(70, 70)));
        assertEquals(255, Color.alpha(draw(s2).getPixel(70, 70)));
        touch(s2, ACTION_DOWN, 70, 70);
        assertEquals(255, stop.getProgress());
        touch(s1, ACTION_DOWN, 70, 70);
        assertEquals(100, stop.getProgress());
    }

    @Test
    public void textIsAddedMovedTurnedAndEditedByDoubleTap() {
        v(R.id.btn_text).performClick();
        Intent req = asked();
        // A new text starts empty and white.
        assertEquals("", req.getStringExtra("text"));
        assertEquals(Color.WHITE, req.getIntExtra("tColor", 0));
        answer(req, RESULT_OK, reply(req, "Hi"));
        idle();
        TextStickerView t = (TextStickerView) layer().getChildAt(0);
        assertEquals(200, t.getWidth());
        assertEquals(56, t.getY(), 0);
        assertTrue(has(draw(t), Color.WHITE));
        drag(t, 100, 100, 110, 120);
        // The 200-wide box starts at (188-200)/2 = -6, and the drag adds 10.
        assertEquals(4, t.getX(), 0.01);
        // The second finger moves from (70, 50) to (50, 90): the distance goes from 20 to 40 and
        // the angle from 0 to 90 degrees, giving scale 2 and rotation 90.
        twoFingers(t, 50, 50, 70, 50, 50, 90);
        assertEquals(2, t.getScaleX(), 0.01);
        assertEquals(90, t.getRotation(), 0.01);
        doubleTap(t);
        req = asked();
        assertEquals("Hi", req.getStringExtra("text"));
        // 400 is the box width 200 times scale 2, as TextStickerView.getTextInfo reports it.
        assertEquals(400, req.getIntExtra("wi", 0));
        assertEquals(90, req.getFloatExtra("rotation", 0), 0.01);
        answer(req, RESULT_OK, reply(req, "Yo"));
        // The edit updates the same view instead of adding another.
        assertEquals(1, layer().getChildCount());
        assertEquals("Yo", t.getTextInfo().getText());
    }

    @Test
    public void cutOutMovesScalesTurnsFiltersAndFlips() {
        FilterImageview f = v(R.id.erased_image);
        View bars = v(R.id.seekbar_layout), flip = v(R.id.btn_flip);
        // The move of (10, 5) becomes the cut-out's translation.
        drag(f, 20, 20, 30, 25);
        assertEquals(10, f.getTranslationX(), 0.01);
        assertEquals(5, f.getTranslationY(), 0.01);
        assertEquals(VISIBLE, bars.getVisibility());
        assertEquals(VISIBLE, flip.getVisibility());
        // The distance goes from 20 to 40 and the angle from 0 to 90 degrees, as in the text test.
        twoFingers(f, 10, 20, 30, 20, 10, 60);
        assertEquals(2, f.getScaleX(), 0.01);
        assertEquals(90, f.getRotation(), 0.01);
        // Fingers 40 px apart squeezed to 1 px would give 2/40 = 0.05, so the asserted 0.1 is a
        // lower clamp.
        twoFingers(f, 0, 0, 40, 0, 1, 0);
        assertEquals(0.1, f.getScaleY(), 0.001);
        idle();
        bar(R.id.brseek, 50);
        assertEquals(0xFFE1E1E1, bmp(f).getPixel(20, 20));
        bar(R.id.opseek, 55);
        assertEquals(200, f.getImageAlpha());
        flip.performClick();
        // Each flip click toggles rotationY between -180 and 0.
        assertEquals(-180, f.getRotationY(), 0);
        flip.performClick();
        assertEquals(0, f.getRotationY(), 0);
        touch(v(R.id.image), ACTION_DOWN, 1, 1);
        // The bars and flip button hide after a delay, so the looper clock is moved one second
        // ahead before checking.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(GONE, bars.getVisibility());
        assertEquals(GONE, flip.getVisibility());
    }

    @Test
    public void saveWritesTheCanvasAsJpegAndOpensShareWithTheAdOnEveryThird() throws Exception {
        v(R.id.btn_sticker).performClick();
        item(v(R.id.sticker_recyclerview), 0);
        StickerView s = (StickerView) layer().getChildAt(0);
        drag(s, 70, 70, 70, 170);
        FilterImageview f = v(R.id.erased_image);
        drag(f, 1, 1, 1, 1);
        idle();
        bar(R.id.brseek, 50);
        // Saves go to a folder named after the app under /sdcard, in files named by the
        // yyyyMMdd_HHmmss stamp.
        File dir = new File("/sdcard/" + a.getString(R.string.app_name));
        // The stamp is taken before and after the click, in case the second changes during the
        // save.
        String before = stamp();
        v(R.id.btn_save).performClick();
        saved = new File(dir, before + ".jpg");
        if (!saved.exists())
            saved = new File(dir, stamp() + ".jpg");
        byte[] data = Files.readAllBytes(saved.toPath());
        Bitmap jpg = BitmapFactory.decodeByteArray(data, 0, data.length), bg = bmp(v(R.id.image));
        // The JPEG has the canvas's 188x313 size, not the screen's.
        assertEquals(188, jpg.getWidth());
        assertEquals(313, jpg.getHeight());
        // JPEG is lossy, so near compares colour channels within 16.
        near(bg.getPixel(2, 2), jpg.getPixel(2, 2));
        near(0xFFE1E1E1, jpg.getPixel(94, 156));
        // The sticker, dragged down 100 px, now starts at y 186 and is clipped at the canvas edge,
        // so (94, 260) shows it.
        near(0xFFCC4747, jpg.getPixel(94, 260));
        near(bg.getPixel(25, 187), jpg.getPixel(25, 187));
        assertEquals("Save Sucessfully", ShadowToast.getTextOfLatestToast());
        assertEquals(313, BitmapCache.savedBitmap.getHeight());
        assertEquals(ShareActivity.class.getName(), next());
        // Sleeping one second gives the next save a new stamp.
        Thread.sleep(1000);
        v(R.id.btn_save).performClick();
        // The second save writes no file under the new stamp, yet still opens the share screen at
        // once.
        assertFalse(new File(dir, stamp() + ".jpg").exists());
        assertEquals(ShareActivity.class.getName(), next());
        v(R.id.btn_save).performClick();
        // The third save starts nothing at once; the share screen comes only after the looper
        // runs.
        assertNull(next());
        idle();
        assertEquals(ShareActivity.class.getName(), next());
    }

    @Test
    public void filterBarsSnapToNeutralOnlyNearItAndFilterTheOriginal() {
        FilterImageview f = v(R.id.erased_image);
        drag(f, 1, 1, 1, 1);
        idle();
        int[] ids = {R.id.brseek, R.id.coseek, R.id.saseek};
        // Values within 1 of brightness's neutral 25, or within 4 of the neutral 50 for contrast
        // and saturation, snap to it; 23, 27, 45 and 55 stay.
        int[][] in = {{23, 27, 24, 26}, {45, 55, 46, 54}, {45, 55, 46, 54}};
        int[][] out = {{23, 27, 25, 25}, {45, 55, 50, 50}, {45, 55, 50, 50}};
        for (int i = 0; i < 3; i++)
            for (int j = 0; j < 4; j++) {
                bar(ids[i], in[i][j]);
                assertEquals(out[i][j], ((SeekBar) v(ids[i])).getProgress());
                // The image view's stored values must agree with each bar after every change.
                assertEquals(out[i][j], new int[]{f.getBrSeekVal(), f.getCoSeekVal(), f.getSaSeekVal()}[i]);
            }
        // Every bar ends on its neutral value, and the pixel is exactly the original grey again.
        assertEquals(GREY, bmp(f).getPixel(20, 20));
    }

    @Test
    public void stickerPositionsAreOneBased() {
        // Positions 0 and 39 add no view.
        a.applyStickerResource(0);
        a.applyStickerResource(39);
        assertEquals(0, layer().getChildCount());
        v(R.id.btn_sticker).performClick();
        item(v(R.id.sticker_recyclerview), 37);
        assertEquals(0xFFFF19D0, draw(layer().getChildAt(0)).getPixel(70, 70));
    }

    @Test
    public void textRepliesCarryEveryKeyWithTheTypedTextAndMissingKeysTakeDefaults() {
        Intent req = new Intent(a, TextActivity.class).putExtra("text", "old").putExtra("fontName", "serif")
                .putExtra("bgDrawable", "0").putExtra("rotation", 30f).putExtra("X", 7).putExtra("Y", 7)
                .putExtra("wi", 100).putExtra("he", 80).putExtra("tColor", Color.RED).putExtra("tAlpha", 50)
                .putExtra("shadowColor", Color.BLACK).putExtra("shadowProg", 3)
                .putExtra("bgColor", Color.BLUE).putExtra("bgAlpha", 128);
        // Every key of the request comes back with its value; only text is replaced.
        Intent r = reply(req, "new");
        for (String k : req.getExtras().keySet())
            assertEquals(k.equals("text") ? "new" : req.getExtras().get(k), r.getExtras().get(k));
        // Whitespace-only text makes TextActivity cancel, so reply gives null.
        assertNull(reply(req, " "));
        // The reply is delivered directly under request code 234, which EditImage handles as a
        // text result.
        a.onActivityResult(234, RESULT_OK, r);
        idle();
        TextStickerView v = (TextStickerView) layer().getChildAt(0);
        assertEquals(100, v.getWidth());
        assertEquals(30, v.getRotation(), 0);
        // At (1, 1), inside the padding, only the background shows: blue with alpha 255 * 128 /
        // 255 = 128, that is 0x80.
        assertEquals(0x800000FF, draw(v).getPixel(1, 1));
        // A reply holding only text gets the default width and colours for every missing key.
        a.onActivityResult(234, RESULT_OK, new Intent().putExtra("text", "d"));
        TextInfo d = ((TextStickerView) layer().getChildAt(1)).getTextInfo();
        assertEquals(200, d.getWidth());
        assertEquals(0xFF4149B6, d.getTextColor());
        assertEquals(0xFF7641B6, d.getShadowColor());
    }

    @Test
    public void doubleTapEditsTheTouchedTextAndACancelMakesTheNextReplyNew() {
        // There are two text boxes, so the double tap must pick the one touched.
        TextStickerView ta = addText("A"), tb = addText("B");
        doubleTap(ta);
        Intent req = asked();
        answer(req, RESULT_OK, reply(req, "C"));
        assertEquals("C", ta.getTextInfo().getText());
        assertEquals("B", tb.getTextInfo().getText());
        doubleTap(tb);
        req = asked();
        answer(req, RESULT_CANCELED, null);
        // After a cancelled edit, the next reply adds a new box rather than changing tb.
        addText("D");
        assertEquals(3, layer().getChildCount());
        assertEquals("B", tb.getTextInfo().getText());
    }

    <T extends View> T v(int id) {
        return a.findViewById(id);
    }

    ViewGroup layer() {
        return v(R.id.txt_sticker_rel);
    }

    /**
     * Runs every task now due on the main looper; delayed tasks need idleFor.
     */
    static void idle() {
        shadowOf(getMainLooper()).idle();
    }

    static Bitmap bmp(ImageView v) {
        return ((BitmapDrawable) v.getDrawable()).getBitmap();
    }

    int corner(int res) {
        return BitmapFactory.decodeResource(a.getResources(), res).getPixel(0, 0);
    }

    /**
     * View.draw renders the content at the view's own size; its translation, scale and rotation
     * are applied by the parent, so they are left out.
     */
    static Bitmap draw(View v) {
        Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(b));
        return b;
    }

    static boolean has(Bitmap b, int color) {
        for (int x = 0; x < b.getWidth(); x++)
            for (int y = 0; y < b.getHeight(); y++)
                if (b.getPixel(x, y) == color)
                    return true;
        return false;
    }

    /**
     * Compares the three low bytes (blue, green, red), each within 16, and ignores alpha.
     */
    static void near(int expected, int actual) {
        for (int s = 0; s < 24; s += 8)
            assertEquals(expected >> s & 255, actual >> s & 255, 16);
    }

    static void picture(File file, int w, int h, int color) throws Exception {
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        b.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    static String stamp() {
        return new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
    }

    static void item(RecyclerView list, int pos) {
        // Scrolling and idling first lays out the holder; without that,
        // findViewHolderForAdapterPosition may return null.
        list.scrollToPosition(pos);
        idle();
        list.findViewHolderForAdapterPosition(pos).itemView.performClick();
        idle();
    }

    /** Pointer i at (xy[2i], xy[2i+1]); events 50 ms apart. */
    void touch(View v, int action, float... xy) {
        int n = xy.length / 2;
        MotionEvent.PointerProperties[] pp = new MotionEvent.PointerProperties[n];
        MotionEvent.PointerCoords[] pc = new MotionEvent.PointerCoords[n];
        for (int i = 0; i < n; i++) {
            pp[i] = new MotionEvent.PointerProperties();
            pp[i].id = i;
            pc[i] = new MotionEvent.PointerCoords();
            pc[i].x = xy[2 * i];
            pc[i].y = xy[2 * i + 1];
        }
        long t = SystemClock.uptimeMillis() + (time += 50);
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, n, pp, pc, 0, 0, 1, 1, 0, 0, 0, 0));
    }

    /** First finger at a, second put down at b and moved to c, then both lifted. */
    void twoFingers(View v, float ax, float ay, float bx, float by, float cx, float cy) {
        touch(v, ACTION_DOWN, ax, ay);
        // 0x100 puts pointer index 1 into the action's index bits, marking the second finger as
        // the one that went down or up.
        touch(v, MotionEvent.ACTION_POINTER_DOWN | 0x100, ax, ay, bx, by);
        touch(v, ACTION_MOVE, ax, ay, cx, cy);
        touch(v, MotionEvent.ACTION_POINTER_UP | 0x100, ax, ay, cx, cy);
        touch(v, ACTION_UP, ax, ay);
    }

    void drag(View v, float x0, float y0, float x1, float y1) {
        touch(v, ACTION_DOWN, x0, y0);
        touch(v, ACTION_MOVE, x1, y1);
        touch(v, ACTION_UP, x1, y1);
    }

    void doubleTap(View v) {
        // Two zero-length drags 50 ms apart, close enough to count as a double tap.
        drag(v, 50, 50, 50, 50);
        drag(v, 50, 50, 50, 50);
    }

    /** A drag on the bar from its thumb to where its value is p. */
    void bar(int id, int p) {
        SeekBar s = v(id);
        // Assumes equal left and right padding; w is the pixel width of one progress step.
        float l = s.getPaddingLeft(), w = (s.getWidth() - 2 * l) / s.getMax();
        drag(s, l + w * s.getProgress(), 5, l + w * p, 5);
    }

    /** TextActivity opened with req, text typed and OK pressed: its reply, null when cancelled. */
    static Intent reply(Intent req, String text) {
        TextActivity t = Robolectric.buildActivity(TextActivity.class, req).setup().get();
        EditText field = t.findViewById(R.id.et_text);
        // The editor must show the incoming text before it is replaced.
        assertEquals(req.getStringExtra("text"), field.getText().toString());
        field.setText(text);
        t.findViewById(R.id.btn_ok).performClick();
        // TextActivity finishes on OK either way, so its result code tells whether it accepted the
        // text.
        return shadowOf(t).getResultCode() == RESULT_OK ? shadowOf(t).getResultIntent() : null;
    }

    Intent asked() {
        // Takes the next unanswered for-result start from the shadow's queue, so each call
        // consumes one.
        return shadowOf(a).getNextStartedActivityForResult().intent;
    }

    void answer(Intent req, int code, Intent data) {
        // Delivers the result to EditImage.onActivityResult under the request code that req was
        // started with.
        shadowOf(a).receiveResult(req, code, data);
    }

    String next() {
        Intent i = shadowOf(a).getNextStartedActivity();
        return i == null ? null : i.getComponent().getClassName();
    }

    TextStickerView addText(String text) {
        v(R.id.btn_text).performClick();
        Intent req = asked();
        answer(req, RESULT_OK, reply(req, text));
        // New text boxes are appended, so the last child is the one just added.
        return (TextStickerView) layer().getChildAt(layer().getChildCount() - 1);
    }
}
