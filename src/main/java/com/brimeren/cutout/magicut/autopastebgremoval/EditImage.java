/*
 * Hosts the editing screen where a cut-out image, held in erasedImageView and filled from
 * BitmapCache.cachedBitmap, sits over a background, with stickers and text layered on top, and the
 * result is flattened into a JPEG. The background comes from bundled drawables, a colour picker,
 * the camera or the gallery. Each image background resizes canvasLayout to the scaled bitmap, so
 * the saved capture has the same size. Touch callbacks decide which panel shows: filter sliders
 * for the cut-out, an alpha slider for stickers, and the resource list for backgrounds and
 * stickers. Text round-trips through TextActivity, and saving stores BitmapCache.savedBitmap
 * before ShareActivity starts.
 */
package com.brimeren.cutout.magicut.autopastebgremoval;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import com.brimeren.cutout.magicut.autopastebgremoval.Ads.adsconfig.AdManager;
import com.brimeren.cutout.magicut.autopastebgremoval.Ads.network.NetworkReceiver;
import com.facebook.ads.AdError;
import com.facebook.ads.NativeAdListener;
import com.google.android.gms.ads.AdListener;
import com.startapp.android.publish.adsCommon.Ad;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.adListeners.AdDisplayListener;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import yuku.ambilwarna.AmbilWarnaDialog;

/**
 * Acts as its own listener for the filter and opacity sliders, which are attached in
 * onTouchCallback. It is also the TouchHelper callback for the cut-out and for text stickers, and
 * the StickerView callback for stickers added by addSticker.
 */
public class EditImage extends AppCompatActivity implements
        View.OnClickListener, SeekBar.OnSeekBarChangeListener, TouchHelper.TouchCallback,
        StickerView.StickerCallback {
    /**
     * Static, so it outlives the instance; onDestroy recycles it and sets it to null when it is
     * non-null.
     */
    public static Bitmap sharedBitmap;
    private EditImage activity;
    private Animation slideUpAnim, slideDownAnim, zoomOutAnim, zoomInAnim;
    private ImageView imageView;
    /**
     * Background bitmap shown in imageView; every background load replaces it, and onDestroy
     * recycles it.
     */
    private Bitmap currentBitmap;
    private SeekBar brightnessSeek, contrastSeek, saturationSeek, opacitySeek;
    private SeekBar stopSeek;
    private ImageView flipButton;
    /**
     * Holds the cut-out; RandomBackgroundRunnable gives it BitmapCache.cachedBitmap, and its alpha
     * follows opacitySeek as 255 minus the progress.
     */
    private FilterImageview erasedImageView;
    private Bitmap overlayBitmap;
    private RecyclerView facesRecycler, stickerRecycler;
    /**
     * Upper bounds passed to BitmapUtils.scaleBitmap for every background; set once in onCreate
     * from the display size.
     */
    private int maxWidth, maxHeight;
    private FaceAdapter faceAdapter;
    private StickerAdapter stickerAdapter;
    private RelativeLayout mainLayout, resContainer, textStickerLayout, canvasLayout;
    /**
     * activeFilterView is the cut-out whose values the filter sliders edit and the flip button
     * mirrors. selectedView is the view last pressed, which the sticker alpha slider acts on. A
     * touch on the background image clears both.
     */
    private View activeFilterView, selectedView;
    private RelativeLayout adContainer;
    private LinearLayout seekbarLayout, stickerSeekbarLayout, logoLayout;
    private ImageButton upDownButton;
    /**
     * Request code shared by new and edited text; editingText tells the result handler which of
     * the two cases it is.
     */
    int textRequestCode = 234;
    /**
     * Output location handed to the camera, read back when the 9062 result arrives.
     */
    Uri imageUri;
    BitmapCache bitmapHolder;
    /**
     * 1 - background
     * 2 - stickers
     */
    private int currentTab = 0;
    /**
     * Starting colour shown in the picker; updated to the last confirmed colour.
     */
    private int selectedColor = Color.WHITE;
    /**
     * Set by a double tap on a text sticker, so the next text result replaces that sticker's
     * TextInfo instead of adding a new sticker. It is reset when the result arrives or is
     * cancelled.
     */
    private boolean editingText = false;
    OverlayView overlayView;
    FrameLayout txtFrame;
    /**
     * Camera output file; onDestroy deletes it if it exists.
     */
    private File tempFile = null;
    private GestureDetector gestureDetector;
    /**
     * Order matters: FaceItemClickListener treats positions 0, 1 and 2 as colour picker, camera
     * and gallery, and the remaining entries as background drawables.
     */
    private int[] thumbDrawables = new int[]{
            R.drawable.color,
            R.drawable.cam,
            R.drawable.gal,
            R.drawable.b1,
            R.drawable.b2,
            R.drawable.b3,
            R.drawable.b4,
            R.drawable.b5,
            R.drawable.b6,
            R.drawable.b7,
            R.drawable.b8,
            R.drawable.b9,
            R.drawable.b10,
            R.drawable.b11,
            R.drawable.b12,
            R.drawable.b13,
            R.drawable.b14};
    /**
     * Set to true when a background is applied: by forced loads, by picked colours, and by other
     * loads while showFaces is true.
     */
    private boolean bgChanged = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_image);
        // Installs a VM policy built with no detections, replacing whatever policy was active
        // before; launchCamera later passes a file Uri to another app through an intent.
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        bitmapHolder = new BitmapCache(this);

        // OverlayView is created in code with the application context and added to frame_txt.
        overlayView = new OverlayView(getApplicationContext());
        txtFrame = findViewById(R.id.frame_txt);
        txtFrame.addView(overlayView);

        slideUpAnim = AnimationUtils.loadAnimation(getApplicationContext(),
                R.anim.slide_up1);
        slideDownAnim = AnimationUtils.loadAnimation(getApplicationContext(),
                R.anim.slide_down1);
        zoomOutAnim = AnimationUtils.loadAnimation(getApplicationContext(),
                R.anim.scale_zoom_out);
        zoomInAnim = AnimationUtils.loadAnimation(getApplicationContext(),
                R.anim.scale_zoom_in);
        adContainer = findViewById(R.id.adView);
        activity = this;
        stickerSeekbarLayout = findViewById(R.id.sticker_seekbar_layout);
        seekbarLayout = findViewById(R.id.seekbar_layout);
        upDownButton = findViewById(R.id.btn_up_down);
        resContainer = findViewById(R.id.res_container);
        textStickerLayout = findViewById(R.id.txt_sticker_rel);
        flipButton = findViewById(R.id.btn_flip);
        logoLayout = findViewById(R.id.logo_ll);


        canvasLayout = findViewById(R.id.rel);
        mainLayout = findViewById(R.id.main_rel);
        imageView = findViewById(R.id.image);
        erasedImageView = findViewById(R.id.erased_image);
        // Touching the background image hides the filter and sticker panels and clears the
        // selection; see HidePanelsTouchListener.
        imageView.setOnTouchListener(new HidePanelsTouchListener());

        // Touches on the empty areas of the filter panel are consumed there, so they are not
        // passed to views behind it.
        seekbarLayout.setOnTouchListener(new ConsumeTouchListener());
        stickerRecycler = findViewById(R.id.sticker_recyclerview);
        stickerRecycler.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        stickerRecycler.setLayoutManager(layoutManager);
        // StickerSelectListener forwards the adapter position to applyStickerResource, which maps
        // it to a drawable.
        stickerAdapter = new StickerAdapter(this, stickerDrawables);
        stickerRecycler.setAdapter(stickerAdapter);
        stickerAdapter.setOnStickerClickListener(new StickerSelectListener());

        // Usable area is the full width less 2 dp, and the screen height less 107 dp and 50 dp;
        // every background is scaled to fit it. For example, with a 2400 px screen height and 1 dp
        // converting to 3 px, maxHeight is 2400 - 321 - 150 = 1929.
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        maxHeight = metrics.heightPixels;
        maxWidth = metrics.widthPixels - BitmapUtils.dpToPx(this, 2);
        maxHeight -= BitmapUtils.dpToPx(this, 107);
        maxHeight = maxHeight - BitmapUtils.dpToPx(this, 50);

        // Posting waits until canvasLayout is attached and laid out. BackgroundLoaderRunnable then
        // posts again to mainLayout before loading, so view sizes are available when the
        // background is scaled.
        canvasLayout.post(new BackgroundLoaderRunnable());
        findViewById(R.id.btn_back).setOnClickListener(new BackClickListener());
        // saveImage runs first, so BitmapCache.savedBitmap is already set when openShareScreen
        // starts the share screen. A failed save opens no share screen.
        findViewById(R.id.btn_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (saveImage())
                    openShareScreen();
            }
        });
        stopSeek = findViewById(R.id.stopseek);
        opacitySeek = findViewById(R.id.opseek);
        contrastSeek = findViewById(R.id.coseek);
        brightnessSeek = findViewById(R.id.brseek);
        saturationSeek = findViewById(R.id.saseek);

        // stopSeek is the sticker alpha slider and has its own listener, whereas the filter
        // sliders use this activity as their listener.
        stopSeek.setOnSeekBarChangeListener(new AlphaSeekListener());

        // Must run before any text sticker is created, because onActivityResult hands
        // gestureDetector to each new TouchHelper.
        initGestureDetector();

        facesRecycler = findViewById(R.id.default_faces_recyclerview);
        facesRecycler.setHasFixedSize(true);
        LinearLayoutManager facesLayoutManager = new LinearLayoutManager(this);
        facesLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        facesRecycler.setLayoutManager(facesLayoutManager);
        // showFaces is declared further down, but field initializers run at construction, before
        // onCreate, so it already holds true here.
        faceAdapter = new FaceAdapter(this, thumbDrawables, showFaces);
        facesRecycler.setAdapter(faceAdapter);
        faceAdapter.setOnFaceClickListener(new FaceItemClickListener());


    }

    /**
     * Starts ShareActivity, first showing a StartApp ad every third call while online, as long as
     * nothing else changes the counter. splashCount cycles through 0, 1 and 2. At 0 and 1 the
     * share screen opens directly. At 2 the ad is shown, and the share screen opens once the ad is
     * hidden or fails to show. After either branch the counter goes up and wraps from 3 back to 0.
     * Offline the counter is left unchanged.
     */
    private void openShareScreen() {
        if (NetworkReceiver.isNetworkAvailable()) {
            if (AdManager.splashCount !=2) {
                startActivity(new Intent(this, ShareActivity.class));
            } else {

                // Both adHidden and adNotDisplayed start the share screen, so it opens whether or
                // not the ad appears.
                AdManager.showStartAppAd(activity,
                        StartAppAd.AdMode.AUTOMATIC,
                        new AdDisplayListener() {
                            @Override
                            public void adHidden(Ad ad) {
                                startActivity(new Intent(EditImage.this,ShareActivity.class));
                            }

                            @Override
                            public void adDisplayed(Ad ad) {

                            }

                            @Override
                            public void adClicked(Ad ad) {

                            }

                            @Override
                            public void adNotDisplayed(Ad ad) {
                                startActivity(new Intent(EditImage.this,ShareActivity.class));
                            }
                        });

            }

            AdManager.splashCount++;
            if (AdManager.splashCount >2) {
                AdManager.splashCount = 0;
            }


        }else{
            startActivity(new Intent(this, ShareActivity.class));
        }

    }


    @Override
    public void onStart() {
        super.onStart();


        try {

            // Banners load on every start while online, and onStop removes them, so each visible
            // period begins a fresh AdMob attempt. Any exception here is swallowed and the
            // container is left as it is.
            if (NetworkReceiver.isNetworkAvailable()) {
                adContainer.setVisibility(View.VISIBLE);
                loadAd(true, false, false);

            } else {
                adContainer.setVisibility(View.GONE);
            }
        } catch (Exception e) {

        }

    }


    @Override
    protected void onStop() {
        super.onStop();

        try {
            // Clears the banners so that the next onStart adds a fresh one without stacking views.
            adContainer.removeAllViews();
        } catch (Exception e) {
        }

    }

    // Banner chain: AdMob, then Facebook banner, then Facebook native banner, then StartApp
    private void loadAd(boolean isAdmob, boolean isFacebook, boolean isNative) {
        // Each failure callback calls loadAd again with only the next flag set. The call with all
        // flags false adds the StartApp banner, which has no further fallback. Any exception along
        // the way hides the container.
        try {
            if (isAdmob) {
                View view = AdManager.loadAdMobBanner(activity, new AdListener() {
                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        loadAd(false, true, false);
                    }
                });
                adContainer.addView(view);
            } else if (isFacebook) {
                View view = AdManager.loadFacebookBanner(activity, new com.facebook.ads.AdListener() {
                    @Override
                    public void onError(com.facebook.ads.Ad ad, AdError adError) {
                        loadAd(false, false, true);
                    }

                    @Override
                    public void onAdLoaded(com.facebook.ads.Ad ad) {

                    }

                    @Override
                    public void onAdClicked(com.facebook.ads.Ad ad) {

                    }

                    @Override
                    public void onLoggingImpression(com.facebook.ads.Ad ad) {

                    }
                });
                adContainer.addView(view);
            } else if (isNative) {
                // Unlike the other branches, the native banner is given the container itself, so
                // no view is added here.
                AdManager.loadNativeBannerAd(activity, adContainer,new NativeAdListener() {
                    @Override
                    public void onError(com.facebook.ads.Ad ad, AdError adError) {
                        loadAd(false, false, false);
                    }

                    @Override
                    public void onAdLoaded(com.facebook.ads.Ad ad) {

                    }

                    @Override
                    public void onAdClicked(com.facebook.ads.Ad ad) {

                    }

                    @Override
                    public void onLoggingImpression(com.facebook.ads.Ad ad) {

                    }

                    @Override
                    public void onMediaDownloaded(com.facebook.ads.Ad ad) {

                    }
                });


            } else {
                View view = AdManager.createStartAppBanner(activity);
                adContainer.addView(view);
            }
        } catch (Exception e) {
            adContainer.setVisibility(View.GONE);
        }
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();


    }

    /**
     * Opens with the last confirmed colour; ColorPickedListener applies the result.
     */
    private void openColorPicker() {
        AmbilWarnaDialog dialog = new AmbilWarnaDialog(this, selectedColor, new ColorPickedListener());
        dialog.show();
    }

    /**
     * saveImage calls this before drawing canvasLayout, turning off the selection border on every
     * text and sticker child of textStickerLayout.
     */
    public void hideAllBorders() {
        int childCount = textStickerLayout.getChildCount();
        View v;
        for (int i = 0; i < childCount; i++) {
            v = textStickerLayout.getChildAt(i);
            if (v instanceof TextStickerView)
                ((TextStickerView) v).setBorderVisibility(false);
            if (v instanceof StickerView)
                ((StickerView) v).setBorderVisibility(false);
        }
    }

    /**
     * Slides the resource list up and spins the toggle button to -360 degrees over 500 ms;
     * hideResContainer turns the button to 180 degrees.
     */
    private void showResContainer() {
        resContainer.setVisibility(View.VISIBLE);
        resContainer.startAnimation(slideUpAnim);
        upDownButton.startAnimation(slideUpAnim);
        upDownButton.animate().setDuration(500).rotation(-360.0f).start();
    }

    private void hideResContainer() {
        // slideDownAnim is shared, so this listener replaces any earlier one. The container only
        // becomes GONE when the slide ends, so it stays VISIBLE during the animation.
        slideDownAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                resContainer.setVisibility(View.GONE);
            }
        });
        resContainer.startAnimation(slideDownAnim);
        upDownButton.startAnimation(slideDownAnim);
        upDownButton.animate().setDuration(500).rotation(180.0f).start();
    }

    private void hideSeekbarLayout() {
        // The layout is set to GONE through the end listener of its own copy of slide_down1, so
        // hideResContainer's listener on slideDownAnim stays.
        if (seekbarLayout.getVisibility() == View.VISIBLE) {
            Animation seekbarSlideDown = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down1);
            seekbarLayout.startAnimation(seekbarSlideDown);
            seekbarSlideDown.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    seekbarLayout.setVisibility(View.GONE);
                }
            });
        }
    }

    /**
     * Places a 140 dp square sticker centred in textStickerLayout, with x and y set to half the
     * layout size less 70 dp. For example, with a 1080 px wide layout and 70 dp converting to 210
     * px, x is 540 - 210 = 330. It hides the flip button and the filter panel, and registers this
     * activity as the sticker's callback after the view is added.
     */
    private void addSticker(int resId) {
        flipButton.setVisibility(View.GONE);
        seekbarLayout.setVisibility(View.GONE);
        StickerInfo stickerInfo = new StickerInfo();
        stickerInfo.setXPos(textStickerLayout.getWidth() / 2 - BitmapUtils.dpToPx(this, 70));
        stickerInfo.setYPos(textStickerLayout.getHeight() / 2 - BitmapUtils.dpToPx(this, 70));
        stickerInfo.setWidth(BitmapUtils.dpToPx(this, 140));
        stickerInfo.setHeight(BitmapUtils.dpToPx(this, 140));
        stickerInfo.setRotation(0.0f);
        stickerInfo.setResId(resId);
        stickerInfo.setType("STICKER");
        StickerView v = new StickerView(this);
        v.setComponentInfo(stickerInfo);
        textStickerLayout.addView(v);
        v.setStickerCallback(this);
    }

    /**
     * Decodes a drawable and scales it within maxWidth by maxHeight. It then sizes canvasLayout to
     * exactly the scaled bitmap, centred, with a transparent background so any picked colour is
     * cleared. If scaleBitmap returns null, the view is left untouched. A NullPointerException or
     * OutOfMemoryError during decoding or scaling retries with b1 as a forced change.
     */
    private void loadBackground(int res, boolean isForceChange) {
        try {
            currentBitmap = BitmapFactory.decodeResource(
                    getResources(), res);
            currentBitmap = BitmapUtils.scaleBitmap(currentBitmap, maxWidth, maxHeight);
            if (currentBitmap != null) {
                imageView.setImageBitmap(currentBitmap);
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(currentBitmap.getWidth(), currentBitmap.getHeight());
                params.addRule(RelativeLayout.CENTER_IN_PARENT);
                canvasLayout.setLayoutParams(params);
                canvasLayout.setBackgroundColor(Color.TRANSPARENT);
                // isForceChange always marks the background as changed; otherwise the mark depends
                // on showFaces.
                if (isForceChange)
                    bgChanged = true;
                else {
                    if (showFaces)
                        bgChanged = true;
                }
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
            loadBackground(R.drawable.b1, true);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            loadBackground(R.drawable.b1, true);
        }
    }

    /**
     * Creates temp1.jpg at the root of external storage and asks the camera app to write there
     * under request code 9062; onActivityResult then decodes imageUri. A failed createNewFile is
     * only printed, and the intent still starts.
     */
    public void launchCamera() {
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        tempFile = new File(Environment.getExternalStorageDirectory(), "temp1.jpg");
        try {
            tempFile.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (tempFile != null) {
            imageUri = Uri.fromFile(tempFile);
            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
            startActivityForResult(cameraIntent, 9062);
        }


    }

    /**
     * Uses ACTION_PICK for any image type, wrapped in a chooser; the picked Uri comes back under
     * 9072 in onActivityResult.
     */
    public void openGallery() {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_PICK);
        startActivityForResult(
                Intent.createChooser(intent,
                        getString(R.string.select_picture)), 9072);
    }

    /**
     * Maps position n to drawable stN for n from 1 to 38; any other position adds no sticker. The
     * value comes straight from the StickerAdapter click.
     */
    public void applyStickerResource(int pos) {

        if (pos == 1) {
            addSticker(R.drawable.st1);

        } else if (pos == 2) {
            addSticker(R.drawable.st2);

        } else if (pos == 3) {
            addSticker(R.drawable.st3);

        } else if (pos == 4) {
            addSticker(R.drawable.st4);

        } else if (pos == 5) {
            addSticker(R.drawable.st5);

        } else if (pos == 6) {
            addSticker(R.drawable.st6);

        } else if (pos == 7) {
            addSticker(R.drawable.st7);

        } else if (pos == 8) {
            addSticker(R.drawable.st8);

        } else if (pos == 9) {
            addSticker(R.drawable.st9);

        } else if (pos == 10) {
            addSticker(R.drawable.st10);

        } else if (pos == 11) {
            addSticker(R.drawable.st11);

        } else if (pos == 12) {
            addSticker(R.drawable.st12);

        } else if (pos == 13) {
            addSticker(R.drawable.st13);

        } else if (pos == 14) {
            addSticker(R.drawable.st14);

        } else if (pos == 15) {
            addSticker(R.drawable.st15);

        } else if (pos == 16) {
            addSticker(R.drawable.st16);

        } else if (pos == 17) {
            addSticker(R.drawable.st17);

        } else if (pos == 18) {
            addSticker(R.drawable.st18);

        } else if (pos == 19) {
            addSticker(R.drawable.st19);

        } else if (pos == 20) {
            addSticker(R.drawable.st20);

        } else if (pos == 21) {
            addSticker(R.drawable.st21);

        } else if (pos == 22) {
            addSticker(R.drawable.st22);

        } else if (pos == 23) {
            addSticker(R.drawable.st23);

        } else if (pos == 24) {
            addSticker(R.drawable.st24);

        } else if (pos == 25) {
            addSticker(R.drawable.st25);

        } else if (pos == 26) {
            addSticker(R.drawable.st26);

        } else if (pos == 27) {
            addSticker(R.drawable.st27);

        } else if (pos == 28) {
            addSticker(R.drawable.st28);

        } else if (pos == 29) {
            addSticker(R.drawable.st29);

        } else if (pos == 30) {
            addSticker(R.drawable.st30);

        } else if (pos == 31) {
            addSticker(R.drawable.st31);

        } else if (pos == 32) {
            addSticker(R.drawable.st32);

        } else if (pos == 33) {
            addSticker(R.drawable.st33);

        } else if (pos == 34) {
            addSticker(R.drawable.st34);

        } else if (pos == 35) {
            addSticker(R.drawable.st35);

        } else if (pos == 36) {
            addSticker(R.drawable.st36);

        } else if (pos == 37) {
            addSticker(R.drawable.st37);

        } else if (pos == 38) {
            addSticker(R.drawable.st38);

        }
    }

    /**
     * Empty until the first save attempt. After that every save reuses it, so later saves
     * overwrite the same file.
     */
    private String savedName = "";

    /**
     * Flattens canvasLayout into a bitmap the size of the layout and encodes it as JPEG at quality
     * 100 in memory. It then writes the bytes to a folder named after the app on external storage.
     * If writing throws, it shows a toast and returns false, and BitmapCache.savedBitmap keeps its
     * earlier value. On success savedBitmap is set to the new bitmap.
     */
    private boolean saveImage() {
        hideAllBorders();
        // The pattern gives 15 characters: eight date digits, an underscore and six time digits.
        String stringTime = new SimpleDateFormat("yyyyMMdd_HHmmss")
                .format(new Date());
        String fileName = "";
        if (savedName.length() > 0) {
            fileName = savedName;
        } else {
            // the first save fixes the file name for later saves
            fileName = stringTime;
            savedName = stringTime;
        }
        File root = new File("/sdcard/" + getString(R.string.app_name));
        File file = new File(root, fileName + ".jpg");
        // mkdirs runs before the write so the folder exists; it does nothing if the folder is
        // already there.
        root.mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(canvasLayout.getWidth(), canvasLayout.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(bitmap);
        canvasLayout.draw(c);
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
        try {
            file.createNewFile();
            FileOutputStream fos = new FileOutputStream(file);
            fos.write(bos.toByteArray());
            fos.close();
            Toast.makeText(this, "Save Sucessfully", Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, "Save failed", Toast.LENGTH_SHORT).show();
            return false;
        }
        BitmapCache.savedBitmap = bitmap;
        return true;
    }

    @Override
    public void onClick(View v) {

        // Each tab has three ids (button, relative layout and outer layout), so a tap anywhere on
        // the tab item behaves the same.
        switch (v.getId()) {
            case R.id.btn_bg:
            case R.id.btn_bg_rel:
            case R.id.btn_bg_lay:
                // Ignores a repeat tap while the background list is already open. Otherwise it
                // highlights the background tab, hides the sticker list and both slider panels,
                // and slides the container up.
                if ((resContainer.getVisibility() == View.VISIBLE) && (currentTab == 1))
                    return;
                currentTab = 1;
                findViewById(R.id.btn_bg_lay).setBackgroundResource(R.drawable.crop_buttons1);
                findViewById(R.id.btn_sticker_lay).setBackgroundResource(R.drawable.crop_buttons);

                stickerRecycler.setVisibility(View.GONE);
                stickerSeekbarLayout.setVisibility(View.GONE);
                hideSeekbarLayout();
                showResContainer();
                break;
            case R.id.btn_sticker:
            case R.id.btn_sticker_rel:
            case R.id.btn_sticker_lay:
                // Uses != GONE rather than == VISIBLE, so a container that is INVISIBLE also
                // counts as open for this check.
                if ((resContainer.getVisibility() != View.GONE) && (currentTab == 2))
                    return;
                currentTab = 2;
                findViewById(R.id.btn_bg_lay).setBackgroundResource(R.drawable.crop_buttons);
                findViewById(R.id.btn_sticker_lay).setBackgroundResource(R.drawable.crop_buttons1);
                stickerRecycler.setVisibility(View.VISIBLE);
                stickerSeekbarLayout.setVisibility(View.GONE);
                hideSeekbarLayout();
                showResContainer();
                break;

            case R.id.btn_text:
            case R.id.btn_text_rel:
            case R.id.btn_text_lay:
                // Hides both slider panels and the flip button, then opens TextActivity for a new
                // text.
                flipButton.setVisibility(View.GONE);
                seekbarLayout.setVisibility(View.GONE);
                stickerSeekbarLayout.setVisibility(View.GONE);
                openTextEditor();
                break;
            case R.id.btn_up_down:
                // Works as a toggle. An open container slides down. A closed one slides up and
                // hides the sticker alpha panel and the filter panel.
                if (resContainer.getVisibility() == View.VISIBLE) {
                    hideResContainer();
                } else {
                    stickerSeekbarLayout.setVisibility(View.GONE);
                    showResContainer();
                    hideSeekbarLayout();
                }
                break;

            case R.id.btn_flip:
                if (activeFilterView != null) {
                    // Mirrors the active cut-out horizontally by toggling rotationY between 0 and
                    // -180; any other rotation value becomes -180.
                    activeFilterView.setRotationY(activeFilterView.getRotationY() == -180.0f ? 0.0f : -180.0f);
                    activeFilterView.invalidate();
                }
                break;
        }
    }

    /**
     * Starts TextActivity with defaults for a new 200 dp square text box, centred in
     * textStickerLayout at half the layout size less 100 dp. The keys match those read back in
     * onActivityResult and those sent by onDoubleTap.
     */
    private void openTextEditor() {
        Intent intent = new Intent(this, TextActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("X", textStickerLayout.getWidth() / 2 - BitmapUtils.dpToPx(this, 100));
        bundle.putInt("Y", textStickerLayout.getHeight() / 2 - BitmapUtils.dpToPx(this, 100));
        bundle.putInt("wi", BitmapUtils.dpToPx(this, 200));
        bundle.putInt("he", BitmapUtils.dpToPx(this, 200));
        bundle.putString("text", "");
        bundle.putString("fontName", "");
        bundle.putInt("tColor", Color.WHITE);
        bundle.putInt("tAlpha", 100);
        bundle.putInt("shadowColor", Color.BLACK);
        bundle.putInt("shadowProg", 5);
        bundle.putInt("bgDrawable", 0);
        bundle.putInt("bgColor", Color.TRANSPARENT);
        bundle.putInt("bgAlpha", 255);
        bundle.putFloat("rotation", 0);
        intent.putExtras(bundle);
        startActivityForResult(intent, textRequestCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a RESULT_OK result is applied. A cancelled text edit just clears editingText, so a
        // later new text is added instead of replacing an existing one.
        if (resultCode == RESULT_OK) {
            if (requestCode == 9072) {
                try {
                    // Gallery result: decodes the picked Uri, passing mainLayout's width as an
                    // argument, then scales the bitmap to the usable area, and canvasLayout takes
                    // the bitmap's size. A null decode is turned into an exception so it shares
                    // the import-error toast.
                    currentBitmap = BitmapUtils.decodeUriBitmap(
                            data.getData(), this, mainLayout.getWidth());
                    if (currentBitmap != null) {
                        currentBitmap = BitmapUtils.scaleBitmap(currentBitmap, maxWidth, maxHeight);
                        imageView.setImageBitmap(currentBitmap);
                        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(currentBitmap.getWidth(), currentBitmap.getHeight());
                        params.addRule(RelativeLayout.CENTER_IN_PARENT);
                        canvasLayout.setLayoutParams(params);
                        canvasLayout.setBackgroundColor(Color.TRANSPARENT);
                    } else {
                        throw new Exception();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(this,
                            getResources().getString(R.string.import_error),
                            Toast.LENGTH_SHORT).show();
                }
            }
            if (requestCode == 9062) {
                try {
                    // Camera result: follows the gallery path, but decodes the file Uri set in
                    // launchCamera, because EXTRA_OUTPUT makes the camera write its picture there.
                    // It also invalidates canvasLayout.
                    currentBitmap = BitmapUtils.decodeUriBitmap(
                            imageUri, this, mainLayout.getWidth());
                    if (currentBitmap != null) {
                        currentBitmap = BitmapUtils.scaleBitmap(currentBitmap, maxWidth, maxHeight);
                        imageView.setImageBitmap(currentBitmap);
                        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(currentBitmap.getWidth(), currentBitmap.getHeight());
                        params.addRule(RelativeLayout.CENTER_IN_PARENT);
                        canvasLayout.setLayoutParams(params);
                        canvasLayout.setBackgroundColor(Color.TRANSPARENT);
                        canvasLayout.invalidate();
                    } else {
                        throw new Exception();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(this,
                            getResources().getString(R.string.import_error),
                            Toast.LENGTH_SHORT).show();
                }
            }

            if (requestCode == textRequestCode) {
                // Builds TextInfo from the returned extras; each default applies only when
                // TextActivity left that key out.
                Bundle b = data.getExtras();
                TextInfo info = new TextInfo();
                info.setXPos(b.getInt("X", 0));
                info.setYPos(b.getInt("Y", 0));
                info.setWidth(b.getInt("wi", BitmapUtils.dpToPx(this, 200)));
                info.setHeight(b.getInt("he", BitmapUtils.dpToPx(this, 200)));
                info.setText(b.getString("text", ""));
                info.setFontName(b.getString("fontName", ""));
                info.setTextColor(b.getInt("tColor", Color.parseColor("#4149b6")));
                info.setTextAlpha(b.getInt("tAlpha", 100));
                info.setShadowColor(b.getInt("shadowColor", Color.parseColor("#7641b6")));
                info.setShadowProg(b.getInt("shadowProg", 5));
                info.setBgColor(b.getInt("bgColor", 0));
                info.setBgDrawable(b.getString("bgDrawable", "0"));
                info.setBgAlpha(b.getInt("bgAlpha", 255));
                info.setRotation(b.getFloat("rotation", 0));

                // An edit replaces the info of the last child of textStickerLayout, the same index
                // that onDoubleTap read from.
                if (editingText) {
                    int index = textStickerLayout.getChildCount() - 1;
                    TextStickerView v = (TextStickerView) textStickerLayout.getChildAt(index);
                    v.setTextInfo(info);
                    editingText = false;

                } else {
                    // A new text first deselects the others. It then gets its own TouchHelper with
                    // rotation, this activity as callback and the shared gestureDetector, so a
                    // double tap on it opens the editor.
                    hideAllBorders();

                    TextStickerView textStickerView = new TextStickerView(EditImage.this);
                    textStickerLayout.addView(textStickerView);

                    textStickerView.setTextInfo(info);
                    textStickerView.setOnTouchListener(new TouchHelper().enableRotation(true)
                            .setOnTouchCallbackListener(this).setGestureDetector(gestureDetector));
                }
            }
        }
        else if(requestCode==textRequestCode)
        {
            editingText=false;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Recycles the bitmaps this activity holds. sharedBitmap is static, so it is also set to
        // null, and no later access finds a recycled bitmap through it.
        if (sharedBitmap != null) {
            sharedBitmap.recycle();
            sharedBitmap = null;
        }
        if (currentBitmap != null) {
            currentBitmap.recycle();
            currentBitmap = null;
        }
        if (overlayBitmap != null) {
            overlayBitmap.recycle();
            overlayBitmap = null;
        }
        // Removes the camera temp file.
        if (tempFile != null && tempFile.exists()) {
            tempFile.delete();
        }
        super.onDestroy();
    }

    private void initGestureDetector() {
        // onDown returns true so the detector keeps receiving the gesture and can report double
        // taps.
        gestureDetector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public void onLongPress(MotionEvent e) {
                super.onLongPress(e);
            }

            @Override
            public boolean onDoubleTapEvent(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // Marks edit mode before launching, so the result updates the sticker instead of
                // adding one. It reads the last child of textStickerLayout as a TextStickerView
                // and sends all its TextInfo fields under the keys openTextEditor uses.
                editingText = true;
                int index = textStickerLayout.getChildCount() - 1;
                TextStickerView view = (TextStickerView) textStickerLayout.getChildAt(index);
                TextInfo info = view.getTextInfo();
                Intent intent = new Intent(EditImage.this, TextActivity.class);
                Bundle bundle = new Bundle();
                bundle.putInt("X", (int) info.getXPos());
                bundle.putInt("Y", (int) info.getYPos());
                bundle.putInt("wi", info.getWidth());
                bundle.putInt("he", info.getHeight());
                bundle.putString("text", info.getText());
                bundle.putString("fontName", info.getFontName());
                bundle.putInt("tColor", info.getTextColor());
                bundle.putInt("tAlpha", info.getTextAlpha());
                bundle.putInt("shadowColor", info.getShadowColor());
                bundle.putInt("shadowProg", info.getShadowProg());
                bundle.putString("bgDrawable", info.getBgDrawable());
                bundle.putInt("bgColor", info.getBgColor());
                bundle.putInt("bgAlpha", info.getBgAlpha());
                bundle.putFloat("rotation", info.getRotation());
                intent.putExtras(bundle);
                startActivityForResult(intent, textRequestCode);
                return true;
            }
        });
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress,
                                  boolean fromUser) {
        // Only the opacity slider acts live: alpha is 255 minus the progress, so progress 0 is
        // fully opaque and progress 55 gives 200. The filter sliders apply only on release, in
        // onStopTrackingTouch.
        if (seekBar.getId() == R.id.opseek)
            erasedImageView.setImageAlpha(255 - progress);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    /**
     * Filter sliders apply on release. Detaching the listener around setProgress keeps the snap
     * from calling onProgressChanged again. For example, brightness released at 26 snaps to 25;
     * contrast released at 47 snaps to 50, while at 45 it stays.
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (seekBar.getId() != R.id.opseek) {
            int progress = seekBar.getProgress();
            // snap to the neutral value when released close to it
            if (seekBar.getId() == R.id.brseek) {
                if (progress > 23 && progress < 27) {
                    seekBar.setOnSeekBarChangeListener(null);
                    seekBar.setProgress(25);
                    seekBar.setOnSeekBarChangeListener(this);
                }
            } else {
                if (progress > 45 && progress < 55) {
                    seekBar.setOnSeekBarChangeListener(null);
                    seekBar.setProgress(50);
                    seekBar.setOnSeekBarChangeListener(this);
                }
            }
            // All three values are pushed together, then applyFilters runs once on the active
            // cut-out.
            if (activeFilterView != null) {
                ((FilterImageview) activeFilterView).setCoSeekVal(contrastSeek.getProgress());
                ((FilterImageview) activeFilterView).setBrSeekVal(brightnessSeek.getProgress());
                ((FilterImageview) activeFilterView).setSaSeekVal(saturationSeek.getProgress());
                ((FilterImageview) activeFilterView).applyFilters();
            }

        }

    }

    /**
     * Called by TouchHelper when a managed view is touched, and raises the view to the top of its
     * parent. A text sticker gets its border shown and the panels close. For the cut-out, the
     * sliders load the view's stored values only when it becomes active or the filter panel is
     * hidden.
     */
    @Override
    public void onTouchCallback(View v) {
        v.bringToFront();
        if (v instanceof TextStickerView) {
            ((TextStickerView) v).setBorderVisibility(true);
            stickerSeekbarLayout.setVisibility(View.GONE);
            flipButton.setVisibility(View.GONE);
            hideSeekbarLayout();
        } else if (v instanceof FilterImageview) {
            if (activeFilterView != v || seekbarLayout.getVisibility() != View.VISIBLE) {
                stickerSeekbarLayout.setVisibility(View.GONE);
                flipButton.setVisibility(View.VISIBLE);
                // Listeners are detached while the values load, so setting progress does not
                // trigger onProgressChanged. They are then reattached, and this is also where
                // opacitySeek gets this activity as its listener.
                contrastSeek.setOnSeekBarChangeListener(null);
                brightnessSeek.setOnSeekBarChangeListener(null);
                saturationSeek.setOnSeekBarChangeListener(null);
                contrastSeek.setProgress(((FilterImageview) v).getCoSeekVal());
                brightnessSeek.setProgress(((FilterImageview) v).getBrSeekVal());
                saturationSeek.setProgress(((FilterImageview) v).getSaSeekVal());
                opacitySeek.setOnSeekBarChangeListener(this);
                contrastSeek.setOnSeekBarChangeListener(this);
                brightnessSeek.setOnSeekBarChangeListener(this);
                saturationSeek.setOnSeekBarChangeListener(this);
                flipButton.startAnimation(zoomOutAnim);
                activeFilterView = v;
            }
            // The filter panel is hidden during the touch; onTouchUpCallback slides it back up on
            // release.
            seekbarLayout.setVisibility(View.GONE);
            if (resContainer.getVisibility() == View.VISIBLE)
                hideResContainer();
        }
        // Clearing selectedView stops the sticker alpha slider from acting until a sticker is
        // pressed again.
        selectedView = null;
    }

    @Override
    public void onUriCallback(View view, Uri uri) {

    }

    @Override
    public void onCallback() {

    }

    @Override
    public void onTouchUp(View v) {

    }

    /**
     * The cut-out's TouchHelper turns this on through enableTouchUpCallback; on release the filter
     * panel is shown again.
     */
    @Override
    public void onTouchUpCallback(View v) {
        if (v instanceof FilterImageview) {
            seekbarLayout.setVisibility(View.VISIBLE);
            seekbarLayout.startAnimation(slideUpAnim);
        }
    }

    /**
     * When a different sticker is pressed, its alpha loads into stopSeek. AlphaSeekListener then
     * writes the same value back, because selectedView is already set. Any sticker press shows the
     * alpha panel and slides the resource list down. Every press hides the flip button and the
     * filter panel.
     */
    @Override
    public void onTouchDown(View v) {
        if (v != selectedView) {
            selectedView = v;
            if (selectedView instanceof StickerView) {
                stopSeek.setProgress(((StickerView) selectedView).getAlphaProg());
            } else {
                stickerSeekbarLayout.setVisibility(View.GONE);
            }

        }
        if (selectedView instanceof StickerView) {
            stickerSeekbarLayout.setVisibility(View.VISIBLE);
            hideResContainer();
        }
        flipButton.setVisibility(View.GONE);
        hideSeekbarLayout();
    }

    class ColorPickedListener implements AmbilWarnaDialog.OnAmbilWarnaListener {
        @Override
        public void onCancel(AmbilWarnaDialog dialog) {

        }

        /**
         * A picked colour replaces the image: canvasLayout fills its parent with that colour and
         * imageView is cleared.
         */
        @Override
        public void onOk(AmbilWarnaDialog dialog, int color) {
            canvasLayout.setBackgroundColor(color);
            selectedColor = color;
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            params.addRule(RelativeLayout.CENTER_IN_PARENT);
            canvasLayout.setLayoutParams(params);
            imageView.setImageBitmap(null);
            bgChanged = true;
        }
    }

    /**
     * Two posts run in sequence, first on canvasLayout and then on mainLayout, so the work runs in
     * a later message after layout.
     */
    class BackgroundLoaderRunnable implements Runnable {
        @Override
        public void run() {
            mainLayout.post(new RandomBackgroundRunnable());
        }

        class RandomBackgroundRunnable implements Runnable {
            @Override
            public void run() {
                // Picks n from 1 to 25: Math.random() is below 1, so 0.5 gives 13.5, which becomes
                // 13 and looks up drawable b13 by name. Next the cut-out receives
                // BitmapCache.cachedBitmap and a TouchHelper with rotation, a 0.1 minimum scale
                // and touch-up callbacks. Finally a simulated click opens the background tab.
                loadBackground(getResources().getIdentifier("b"
                        + String.valueOf((int) (Math.random() * 25 + 1)), "drawable", getPackageName()), true);
                erasedImageView.setOrgBit(BitmapCache.cachedBitmap);
                erasedImageView.setOnTouchListener(new TouchHelper().enableRotation(true).setMinScale(0.1f)
                        .setOnTouchCallbackListener(EditImage.this).enableTouchUpCallback(true));
                findViewById(R.id.btn_bg).performClick();

            }
        }
    }

    class FaceItemClickListener implements FaceAdapter.OnFaceClickListener {
        @Override
        public void onFaceClick(int pos, int resourceId) {
            // Positions 3 to 7 always count as a changed background; for later positions,
            // loadBackground decides based on showFaces.
            if (pos == 0) {
                openColorPicker();
            } else if (pos == 1) {
                launchCamera();
            } else if (pos == 2) {
                openGallery();
            } else {
                if (pos > 2 && pos < 8) {
                    loadBackground(resourceId, true);
                    bgChanged = true;
                } else {
                    loadBackground(resourceId, false);
                }
            }
        }

    }

    class HidePanelsTouchListener implements View.OnTouchListener {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            stickerSeekbarLayout.setVisibility(View.GONE);
            flipButton.setVisibility(View.GONE);
            hideSeekbarLayout();
            selectedView = null;
            activeFilterView = null;
            return false;
        }
    }

    class ConsumeTouchListener implements View.OnTouchListener {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Consumes every touch event on the filter panel.
            return true;
        }
    }

    class BackClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            finish();
        }
    }

    class AlphaSeekListener implements SeekBar.OnSeekBarChangeListener {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Only a StickerView selection takes the value; with no sticker selected, moving the
            // slider has no effect.
            if (selectedView != null)
                if (selectedView instanceof StickerView)
                    ((StickerView) selectedView).setAlphaProg(progress);
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

        }
    }

    /**
     * Declared after onCreate in the source but initialized at construction, so onCreate already
     * sees true.
     */
    private boolean showFaces = true;
    /**
     * Sticker images shown by StickerAdapter, in the same st1 to st38 order that
     * applyStickerResource maps positions to.
     */
    private final int[] stickerDrawables = new int[]{
            R.drawable.st1,
            R.drawable.st2,
            R.drawable.st3,
            R.drawable.st4,
            R.drawable.st5,
            R.drawable.st6,
            R.drawable.st7,
            R.drawable.st8,
            R.drawable.st9,
            R.drawable.st10,
            R.drawable.st11,
            R.drawable.st12,
            R.drawable.st13,
            R.drawable.st14,
            R.drawable.st15,
            R.drawable.st16,
            R.drawable.st17,
            R.drawable.st18,
            R.drawable.st19,
            R.drawable.st20,
            R.drawable.st21,
            R.drawable.st22,
            R.drawable.st23,
            R.drawable.st24,
            R.drawable.st25,
            R.drawable.st26,
            R.drawable.st27,
            R.drawable.st28,
            R.drawable.st29,
            R.drawable.st30,
            R.drawable.st31,
            R.drawable.st32,
            R.drawable.st33,
            R.drawable.st34,
            R.drawable.st35,
            R.drawable.st36,
            R.drawable.st37,
            R.drawable.st38

    };

    class StickerSelectListener implements StickerAdapter.OnStickerClickListener {
        @Override
        public void onStickerClick(int position, int resId) {
            applyStickerResource(position);
        }
    }
}
