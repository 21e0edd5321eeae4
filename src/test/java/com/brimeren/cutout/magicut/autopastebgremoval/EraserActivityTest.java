/*
 * Drives the eraser screen under Robolectric. Each test writes a two-colour PNG to the cache
 * directory and starts the screen with its URI. It waits for the editor view to appear as the
 * second child of the main layout, then sends touches and clicks and reads pixels back from the
 * editor's final bitmap. A 64 x 70 picture fits the 320 x 350 canvas at five times, and the final
 * bitmap has the canvas size, so the pixel points in the tests are canvas points. Static state
 * shared with the app is reset before each test.
 */
package com.brimeren.cutout.magicut.autopastebgremoval;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brimeren.cutout.magicut.autopastebgremoval.Ads.adsconfig.AdManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import static android.view.MotionEvent.ACTION_DOWN;
import static android.view.MotionEvent.ACTION_MOVE;
import static android.view.MotionEvent.ACTION_UP;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Eraser screen: the picture's left half is colour A, its right half B (blue differs by 60). */
@RunWith(RobolectricTestRunner.class)
public class EraserActivityTest {
    /**
     * Opaque colours that differ only in blue. open fills x below w / 2 with A and the rest with
     * B, so in a 64-wide picture fitted at 5x the colour edge falls at canvas x 160.
     */
    static final int A = 0xFFC80000, B = 0xFFC8003C;
    EraserActivity act;
    /**
     * The second child of main_rel once the picture is handed over, or null if the screen finished
     * instead.
     */
    EditorView ed;

    @Before
    public void reset() {
        // Clears any pause set elsewhere, so frames run while the looper idles.
        ShadowChoreographer.setPaused(false);
        // Static counters and the cached cut-out outlive a test. Resetting them makes the ad count
        // in the done test start at zero and leaves the cache holding only this test's bitmap.
        AdManager.interstitialCount = 0;
        BitmapCache.cachedBitmap = null;
    }

    void open(int w, int h) throws Exception {
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        b.eraseColor(A);
        Paint p = new Paint();
        p.setColor(B);
        new Canvas(b).drawRect(w / 2, 0, w, h, p);
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), "pic.png");
        try (FileOutputStream o = new FileOutputStream(f)) {
            // PNG at quality 100 is lossless, so the colours read back are exactly A and B.
            b.compress(Bitmap.CompressFormat.PNG, 100, o);
        }
        open(Uri.fromFile(f));
    }

    /** Starts the screen as MainActivity does, then waits for the import thread to hand over the picture. */
    void open(Uri uri) throws Exception {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), EraserActivity.class).putExtra("imageUri", uri);
        act = Robolectric.buildActivity(EraserActivity.class, i).setup().get();
        // Lets posted startup work run for one second of looper time before polling.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ViewGroup rel = act.findViewById(R.id.main_rel);
        // Either outcome ends the wait; the unreadable-picture test relies on the finishing
        // branch.
        waitFor(() -> rel.getChildCount() > 1 || act.isFinishing());
        ed = rel.getChildCount() > 1 ? (EditorView) rel.getChildAt(1) : null;
    }

    void waitFor(BooleanSupplier c) throws InterruptedException {
        // Polls at most 100 times at 50 ms, about five seconds of real time. It idles the main
        // looper after each sleep so results posted from background threads get delivered, and the
        // final assert fails the test on timeout.
        for (int k = 0; k < 100 && !c.getAsBoolean(); k++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(c.getAsBoolean());
    }

    /** Sends one event with a pointer at each (x, y) pair. */
    static void touch(View v, int action, float... xy) {
        int n = xy.length / 2;
        MotionEvent.PointerProperties[] pp = new MotionEvent.PointerProperties[n];
        MotionEvent.PointerCoords[] pc = new MotionEvent.PointerCoords[n];
        for (int k = 0; k < n; k++) {
            pp[k] = new MotionEvent.PointerProperties();
            // Pointer ids 0..n-1 match the pointer indices, which the pointer-down and pointer-up
            // actions in the zoom test address through the action's index bits.
            pp[k].id = k;
            pc[k] = new MotionEvent.PointerCoords();
            pc[k].x = xy[2 * k];
            pc[k].y = xy[2 * k + 1];
        }
        // Pressure and size are 1, with no meta state, device or flags; the down and event times
        // are both 0.
        MotionEvent e = MotionEvent.obtain(0, 0, action, n, pp, pc, 0, 0, 1, 1, 0, 0, 0, 0);
        v.dispatchTouchEvent(e);
        // MotionEvents come from a pool, so each one is returned after dispatch.
        e.recycle();
    }

    /** A finger drag on the editor through picture points (x, y, ...): the finger is the offset (75) below. */
    void drag(float... p) {
        touch(ed, ACTION_DOWN, p[0], p[1] + 75);
        for (int k = 2; k < p.length; k += 2) {
            touch(ed, ACTION_MOVE, p[k], p[k + 1] + 75);
        }
        // UP repeats the last point so the stroke ends where the last move did; a single pair
        // makes a tap.
        touch(ed, ACTION_UP, p[p.length - 2], p[p.length - 1] + 75);
    }

    void click(int id) {
        act.findViewById(id).performClick();
    }

    int px(int x, int y) {
        // Reads the edited bitmap rather than the screen; 0 means fully transparent, that is,
        // erased.
        return ed.getFinalBitmap().getPixel(x, y);
    }

    String text(int id) {
        return ((TextView) act.findViewById(id)).getText().toString();
    }

    /**
     * Captures what the view draws at its current size, for checks on on-screen output such as the
     * lasso path or the loupe.
     */
    static Bitmap snap(View v) {
        Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(b));
        return b;
    }

    Bitmap res(int id) {
        return BitmapFactory.decodeResource(act.getResources(), id);
    }

    static Bitmap bmp(Drawable d) {
        // Any drawable that is not a bitmap drawable fails the test with a cast exception.
        return ((BitmapDrawable) d).getBitmap();
    }

    @Test
    public void opensFitsAndShowsThePictureUneditable() throws Exception {
        open(64, 70);
        Bitmap s = snap(ed);
        assertEquals(320, s.getWidth());
        assertEquals(350, s.getHeight());
        // At 5x, canvas (80,100) is picture (16,20) in the A half and (240,100) is picture (48,20)
        // in the B half.
        assertEquals(A, s.getPixel(80, 100));
        assertEquals(B, s.getPixel(240, 100));
        // No tool is chosen yet, so a drag leaves the pixels alone.
        drag(80, 100, 80, 200);
        assertEquals(A, px(80, 150));
    }

    @Test
    public void backgroundButtonCyclesThePatterns() throws Exception {
        open(64, 70);
        // The six patterns in the order the button steps through them.
        int[] t = {R.drawable.tbg, R.drawable.tbg1, R.drawable.tbg2, R.drawable.tbg3, R.drawable.tbg4, R.drawable.tbg5};
        ImageView tpl = act.findViewById(R.id.tbg_img);
        // k runs to 6, so the seventh check shows the cycle wrapping back to the first pattern.
        for (int k = 0; k <= 6; k++) {
            if (k > 0) {
                click(R.id.iv_background);
            }
            // Only the corner pixel is compared for the shown pattern, both in the template view
            // and in the static background bitmap.
            int now = res(t[k % 6]).getPixel(0, 0);
            assertEquals(now, bmp(tpl.getDrawable()).getPixel(0, 0));
            assertEquals(now, EraserActivity.backgroundBitmap.getPixel(0, 0));
            // The button's own background must match the next pattern, (k + 1) % 6, in full.
            assertTrue(bmp(act.findViewById(R.id.iv_background).getBackground()).sameAs(res(t[(k + 1) % 6])));
        }
    }

    @Test
    public void autoErasesTheTappedAreaAndTheThresholdBarRedoesIt() throws Exception {
        open(64, 70);
        click(R.id.iv_auto);
        drag(80, 100);
        // Tapping inside A clears the tapped pixel and also (20,340), which is far from the tap
        // but the same colour, while B at (240,100) stays.
        assertEquals(0, px(80, 100));
        assertEquals(0, px(20, 340));
        assertEquals(B, px(240, 100));
        View bar = act.findViewById(R.id.sb_threshold);
        // Idles first so the bar is laid out and has a width.
        shadowOf(Looper.getMainLooper()).idle();
        // Dragging the bar from its left end to its full width raises the threshold. The erase is
        // redone and now reaches B, yet the undo count stays 1 because the redo replaces the auto
        // step.
        touch(bar, ACTION_DOWN, 0, 5);
        touch(bar, ACTION_UP, bar.getWidth(), 5);
        assertEquals(0, px(240, 100));
        assertEquals("1", text(R.id.tv_undo));
    }

    @Test
    public void eraserClearsCirclesAlongTheDragAboveTheFinger() throws Exception {
        open(64, 70);
        click(R.id.iv_eraser);
        drag(80, 100, 80, 150, 80, 200);
        // Circles along x = 80 from y 100 to 200 clear (80,150). They reach 30 px sideways at
        // (110,125) but not 35 px at (115,150), so the radius lies between 30 and 35.
        assertEquals(0, px(80, 150));
        assertEquals(0, px(110, 125));
        assertEquals(A, px(115, 150));
        // (80,235) is 35 below the last point and (80,275) is under the finger at the end; both
        // are kept.
        assertEquals(A, px(80, 235));
        assertEquals(A, px(80, 275));
    }

    @Test
    public void restoreBringsBackTheOriginalAndShowsTheTintedPreview() throws Exception {
        open(64, 70);
        // Child 0 of main_rel, under the editor.
        View preview = ((ViewGroup) act.findViewById(R.id.main_rel)).getChildAt(0);
        click(R.id.iv_eraser);
        drag(80, 100, 80, 200);
        assertEquals(View.GONE, preview.getVisibility());
        click(R.id.iv_restore);
        assertEquals(View.VISIBLE, preview.getVisibility());
        // A has no green, so a non-zero green channel at (80,100) shows that the preview is
        // tinted.
        assertTrue(((bmp(((ImageView) preview).getDrawable()).getPixel(80, 100) >> 8) & 255) > 0);
        drag(80, 100, 80, 200);
        // Restoring along the same stroke brings back the original A.
        assertEquals(A, px(80, 150));
        click(R.id.iv_lasso);
        assertEquals(View.GONE, preview.getVisibility());
    }

    @Test
    public void lassoDrawsItsPathAndErasesInside() throws Exception {
        open(64, 70);
        click(R.id.iv_lasso);
        // These are raw touches, so finger y 115 is picture y 40 after the 75 offset.
        touch(ed, ACTION_DOWN, 40, 115);
        touch(ed, ACTION_MOVE, 120, 115);
        // The path drawn so far shows red on screen at its midpoint (80,40) before the stroke
        // ends.
        assertEquals(0xFFFF0000, snap(ed).getPixel(80, 40));
        touch(ed, ACTION_MOVE, 120, 195);
        touch(ed, ACTION_MOVE, 40, 195);
        touch(ed, ACTION_UP, 40, 195);
        // The closed square from (40,40) to (120,120) erases (80,80) inside it; (20,20) and
        // (200,200) outside keep their colours.
        assertEquals(0, px(80, 80));
        assertEquals(A, px(20, 20));
        assertEquals(B, px(200, 200));
    }

    @Test
    public void zoomPinchesAndPansTheCanvasWithoutEdits() throws Exception {
        open(64, 70);
        click(R.id.iv_zoom);
        Bitmap before = ed.getFinalBitmap();
        View p = act.findViewById(R.id.main_rel_parent), rel = act.findViewById(R.id.main_rel);
        touch(p, ACTION_DOWN, 100, 100);
        // 256 puts pointer index 1 into the action's index bits, so the second finger goes down at
        // (200,100).
        touch(p, MotionEvent.ACTION_POINTER_DOWN | 256, 100, 100, 200, 100);
        // The fingers move from 100 apart to 200 apart, which scales main_rel by 2.
        touch(p, ACTION_MOVE, 50, 100, 250, 100);
        touch(p, MotionEvent.ACTION_POINTER_UP | 256, 50, 100, 250, 100);
        touch(p, ACTION_UP, 50, 100);
        assertEquals(2f, rel.getScaleX(), 0.001f);
        // A one-finger move of (20,30) pans main_rel by the same amount.
        touch(p, ACTION_DOWN, 10, 10);
        touch(p, ACTION_MOVE, 30, 40);
        touch(p, ACTION_UP, 30, 40);
        assertEquals(20f, rel.getTranslationX(), 0.001f);
        assertEquals(30f, rel.getTranslationY(), 0.001f);
        assertTrue(before.sameAs(ed.getFinalBitmap()));
    }

    @Test
    public void loupeShowsTheEnlargedPointWhileTheFingerEdits() throws Exception {
        open(64, 70);
        click(R.id.iv_lasso);
        // Child 2 of main_rel_parent.
        View loupe = ((ViewGroup) act.findViewById(R.id.main_rel_parent)).getChildAt(2);
        // Finger (140,275) is picture (140,200) in A, 20 px left of the colour edge at 160. The
        // loupe centre (70,70) shows A, and B appears to its right at 125.
        touch(ed, ACTION_DOWN, 140, 275);
        Bitmap l = snap(loupe);
        assertEquals(A, l.getPixel(70, 70));
        assertEquals(A, l.getPixel(100, 70));
        assertEquals(B, l.getPixel(125, 70));
        assertEquals(0, l.getPixel(70, 135));
        touch(ed, ACTION_UP, 140, 275);
        // Lifting the finger clears the loupe.
        assertEquals(0, snap(loupe).getPixel(70, 70));
    }

    @Test
    public void undoAndRedoButtonsStepBackAndForth() throws Exception {
        open(64, 70);
        click(R.id.iv_eraser);
        drag(80, 100, 80, 200);
        assertTrue(bmp(act.findViewById(R.id.iv_undo).getBackground()).sameAs(res(R.drawable.ic_undo)));
        click(R.id.iv_undo);
        // Undo raises a dialog; the bitmap is checked only after it closes.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals(A, px(80, 150));
        assertEquals("0 1", text(R.id.tv_undo) + " " + text(R.id.tv_redo));
        // Each button shows its plain icon while steps remain and the _1 variant when its stack is
        // empty.
        assertTrue(bmp(act.findViewById(R.id.iv_undo).getBackground()).sameAs(res(R.drawable.ic_undo_1)));
        assertTrue(bmp(act.findViewById(R.id.iv_redo).getBackground()).sameAs(res(R.drawable.ic_redo)));
        click(R.id.iv_redo);
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals(0, px(80, 150));
        assertEquals("1 0", text(R.id.tv_undo) + " " + text(R.id.tv_redo));
        assertTrue(bmp(act.findViewById(R.id.iv_redo).getBackground()).sameAs(res(R.drawable.ic_redo_1)));
    }

    @Test
    public void doneHandsTheCutOutToTheEditorWithAnAdEveryThirdTime() throws Exception {
        open(64, 70);
        click(R.id.iv_eraser);
        drag(80, 100, 80, 200);
        // Each press starts EditImage and bumps the interstitial counter, which wraps at 3: 1, 2,
        // then 0.
        for (int k = 1; k <= 3; k++) {
            click(R.id.iv_done);
            assertEquals(EditImage.class.getName(), shadowOf(act).getNextStartedActivity().getComponent().getClassName());
            assertEquals(k % 3, AdManager.interstitialCount);
        }
        // The cut-out handed over in the cache keeps both the erased stroke and the untouched B
        // half.
        assertEquals(0, BitmapCache.cachedBitmap.getPixel(80, 150));
        assertEquals(B, BitmapCache.cachedBitmap.getPixel(240, 100));
    }

    // Rules the screen rests on

    @Test
    public void fitKeepsAspectBoundedByTheCanvas() throws Exception {
        // canvas 320 x (470 - 120): larger pictures load sampled to 350 at most, then fit; smaller on both grow
        int[][] cases = {{40, 20, 320, 160}, {700, 100, 320, 46}, {100, 400, 88, 350}, {320, 100, 320, 100}};
        for (int[] c : cases) {
            // Worked cases: 40 x 20 grows by 8 to 320 x 160. For 100 x 400 the height bounds it,
            // 350 / 400 = 0.875, giving width 87.5, expected as 88. 700 x 100 is sampled to 350 x
            // 50, and 320 / 350 of 50 is about 45.7, expected as 46.
            open(c[0], c[1]);
            assertEquals(c[2] + "x" + c[3], ed.getFinalBitmap().getWidth() + "x" + ed.getFinalBitmap().getHeight());
        }
    }

    @Test
    public void unreadablePictureToastsAndCloses() throws Exception {
        // No such file exists, so the import fails and open returns through the finishing branch
        // with ed null.
        open(Uri.fromFile(new File(RuntimeEnvironment.getApplication().getCacheDir(), "none.png")));
        assertTrue(act.isFinishing());
        assertEquals(act.getString(R.string.import_error), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void thresholdEdgeIsInclusive() throws Exception {
        open(64, 70);
        click(R.id.iv_auto);
        drag(80, 100);
        // B differs from A by 60 in blue. 59 keeps B and 60 erases it, so a difference equal to
        // the threshold counts as a match.
        ed.setThreshold(59);
        ed.applyThreshold();
        assertEquals(B, px(240, 100));
        ed.setThreshold(60);
        ed.applyThreshold();
        assertEquals(0, px(240, 100));
    }

    @Test
    public void lassoOutsideKeepsOnlyTheInsideAndInsideSwitchesBack() throws Exception {
        open(64, 70);
        click(R.id.iv_lasso);
        // Outside mode keeps only what the square encloses.
        click(R.id.tv_outside);
        drag(40, 40, 120, 40, 120, 120, 40, 120);
        assertEquals(A, px(80, 80));
        assertEquals(0, px(20, 20));
        assertEquals(0, px(200, 200));
        // Back in inside mode, the smaller square from 60 to 100 erases (80,80). (45,45) lies
        // inside the first square but outside the second, so it keeps A.
        click(R.id.tv_inside);
        drag(60, 60, 100, 60, 100, 100, 60, 100);
        assertEquals(0, px(80, 80));
        assertEquals(A, px(45, 45));
    }

    @Test
    public void brushAndOffsetFollowTheZoom() throws Exception {
        open(64, 70);
        View rel = act.findViewById(R.id.main_rel);
        // Sets a zoom of 2 directly on the layout.
        rel.setScaleX(2);
        rel.setScaleY(2);
        click(R.id.iv_eraser);
        // At zoom 2 the 75 offset becomes 37.5, so finger y 137.5 erases at y 100. The radius
        // halves too, reaching 14 below the point but not 19.
        touch(ed, ACTION_DOWN, 100, 137.5f);
        touch(ed, ACTION_UP, 100, 137.5f);
        assertEquals(0, px(100, 100));
        assertEquals(0, px(100, 114));
        assertEquals(A, px(100, 119));
    }

    @Test
    public void undoRedoCountsAndANewEditDropsRedo() throws Exception {
        open(64, 70);
        click(R.id.iv_eraser);
        // Three taps at x 40, 160 and 280 make three undo steps.
        for (int x = 40; x <= 280; x += 120) {
            drag(x, 100);
        }
        ed.undo();
        ed.undo();
        // Two undos leave one undo and two redos.
        assertEquals("1 2", text(R.id.tv_undo) + " " + text(R.id.tv_redo));
        drag(40, 300);
        // The new edit adds an undo step and clears both redos.
        assertEquals("2 0", text(R.id.tv_undo) + " " + text(R.id.tv_redo));
    }
}
