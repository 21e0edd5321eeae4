/*
 * Runs the background-erasing screen: it decodes the image passed in the "imageUri" intent extra,
 * fits it to the screen area and hands it to EditorView, whose mode is switched by the five tool
 * buttons. Loading starts in onCreate, continues in LoadInitialImageTask one second later, decodes
 * on a worker thread in importImage, and finishes in setupEditor, which the progress dialog's
 * dismiss listener calls on success. The public static fields carry the chosen backdrop and the
 * finished cut-out beyond this activity instance. On done, the editor's result goes into
 * finalBitmap and BitmapCache.cachedBitmap, and EditImage is opened, sometimes after an
 * interstitial ad.
 */
package com.brimeren.cutout.magicut.autopastebgremoval;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Shader;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatSeekBar;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.NativeAdListener;
import com.google.android.gms.ads.AdListener;
import com.brimeren.cutout.magicut.autopastebgremoval.Ads.network.NetworkReceiver;
import com.brimeren.cutout.magicut.autopastebgremoval.Ads.adsconfig.AdManager;

public class EraserActivity extends AppCompatActivity implements View.OnClickListener {
  /**
   * Full-size decode of the backdrop template on show. It is replaced on every cycleBackground
   * step and set first by LoadInitialImageTask.
   */
  public static Bitmap backgroundBitmap;
  /**
   * Which of the six backdrop templates is showing, from 1 to 6. onCreate resets it to 1, and
   * cycleBackground wraps 6 back to 1.
   */
  public static int backgroundIndex = 1;
  /**
   * Cut-out taken from the editor when done is pressed. onDestroy recycles it and sets it to null.
   */
  public static Bitmap finalBitmap;
  private ImageView previewImage;
  private ShaderView shaderView;
  /**
   * Target box for fitting images, set once in onCreate: the full display width, and the display
   * height minus 120dp.
   */
  private int canvasWidth;
  private int canvasHeight;
  public static Uri imageUri;
  /**
   * Repeating shader made from the image resized to the canvas box. It is rebuilt on every
   * buildPreview call.
   */
  public static BitmapShader patternShader;
  /**
   * Written by the importImage worker thread and read on the UI thread in setupEditor, which
   * recycles it at the end.
   */
  private Bitmap currentBitmap = null;
  /**
   * Set by the worker thread when decoding or resizing fails. The dismiss listener reads it to
   * choose between finishing the activity and setting up the editor.
   */
  private boolean loadFailed = false;
  BitmapCache bitmapCache;
  private EraserActivity activity;
  private RelativeLayout adContainer;
  private EditorView editorView;

  AppCompatSeekBar autoOffsetSeekBar;

  LinearLayout autoLayout;

  ImageView autoIcon;

  LinearLayout autoButton;

  LinearLayout eraseLayout;

  ImageView backgroundButton;

  LinearLayout bottomLayout;

  LinearLayout eraserButton;

  AppCompatSeekBar thresholdSeekBar;

  AppCompatSeekBar eraseOffsetSeekBar;

  ImageView doneButton;

  ImageView eraserIcon;

  ImageView templateImage;

  ImageView redoIcon;

  TextView redoCountText;

  AppCompatSeekBar sizeSeekBar;

  ImageView undoIcon;

  TextView undoCountText;

  /**
   * bindViews must follow setContentView because it looks up views from that layout. The canvas
   * size must be known before the delayed load task runs, since every resize uses it.
   */
  protected void onCreate(Bundle bundle) {
    super.onCreate(bundle);
    // Must run before setContentView.
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    setContentView(R.layout.activity_eraser);
    this.activity = this;
    this.adContainer = findViewById(R.id.adView);
    this.editorView = new EditorView(this);
    this.previewImage = new ImageView(this);
    this.bitmapCache = new BitmapCache(this);
    bindViews();
    DisplayMetrics displayMetrics = new DisplayMetrics();
    getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
    int height = displayMetrics.heightPixels;
    this.canvasWidth = displayMetrics.widthPixels;
    // For example, on a 1080x1920 display where 120dp converts to 360px, the canvas box is
    // 1080x1560.
    this.canvasHeight = height - BitmapUtils.dpToPx(this, 120);
    backgroundIndex = 1;
    // The first image load is posted to canvasLayout's queue and runs on the UI thread one second
    // later, not inside onCreate.
    this.canvasLayout.postDelayed(new LoadInitialImageTask(), 1000);
  }

  /**
   * Shows and fills the banner container only when the network is available. Any exception is
   * swallowed, leaving the container as it was.
   */
  public void onStart() {
    super.onStart();
    try {
      if (NetworkReceiver.isNetworkAvailable()) {
        adContainer.setVisibility(View.VISIBLE);
        loadAd(true, false, false);
      } else {
        adContainer.setVisibility(View.GONE);
      }
    } catch (Exception unused) {
    }
  }

  /**
   * Clearing the container here means the next onStart adds one new banner instead of stacking
   * another on top of the old one.
   */
  protected void onStop() {
    super.onStop();
    try {
      adContainer.removeAllViews();
    } catch (Exception unused) {
    }
  }

  /**
   * Tries banner sources in a fixed chain, with exactly one flag true per call. Each failure
   * listener calls again with the next flag: (true,false,false) fails to (false,true,false), that
   * fails to (false,false,true), and that fails to all false, which adds the last banner with no
   * listener, so the chain ends. An exception at any step hides the container.
   */
  private void loadAd(boolean isAdmob, boolean isFacebook, boolean isNative) {
    try {
      if (isAdmob) {
        this.adContainer.addView(AdManager.loadAdMobBanner(this.activity, new AdListener() {
          public void onAdFailedToLoad(int errorCode) {
            EraserActivity.this.loadAd(false, true, false);
          }
        }));
      } else if (isFacebook) {
        this.adContainer.addView(AdManager.loadFacebookBanner(this.activity, new com.facebook.ads.AdListener() {
          public void onAdLoaded(Ad ad) {
          }

          public void onAdClicked(Ad ad) {
          }

          public void onError(Ad ad, AdError adError) {
            EraserActivity.this.loadAd(false, false, true);
          }

          public void onLoggingImpression(Ad ad) {
          }
        }));
      } else if (isNative) {
        AdManager.loadNativeBannerAd(this.activity, this.adContainer, new NativeAdListener() {
          public void onAdClicked(Ad ad) {
          }

          public void onMediaDownloaded(Ad ad) {
          }

          public void onLoggingImpression(Ad ad) {
          }

          public void onAdLoaded(Ad ad) {
          }

          public void onError(Ad ad, AdError adError) {
            EraserActivity.this.loadAd(false, false, false);
          }
        });
      } else {
        this.adContainer.addView(AdManager.createStartAppBanner(this.activity));
      }
    } catch (Exception unused) {
      this.adContainer.setVisibility(View.GONE);
    }
  }


  public void onPause() {
    super.onPause();
  }

  public void onResume() {
    super.onResume();
  }

  /**
   * Clears the highlight on all five tool buttons, so onClick can then highlight only the selected
   * one.
   */
  public void resetToolButtons() {
    this.autoButton.setBackgroundResource(R.drawable.crop_buttons);
    this.eraserButton.setBackgroundResource(R.drawable.crop_buttons);
    this.restoreButton.setBackgroundResource(R.drawable.crop_buttons);
    this.lassoButton.setBackgroundResource(R.drawable.crop_buttons);
    this.zoomButton.setBackgroundResource(R.drawable.crop_buttons);
  }

  /**
   * Produces two results from the image. As a side effect it sets patternShader from a copy
   * resized to the canvas box. It returns a same-size copy with green at alpha 80 of 255 painted
   * over it. updateToolMode shows the returned preview only in restore mode.
   */
  public Bitmap buildPreview(Bitmap bitmap) {
    Bitmap copy = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), bitmap.getConfig());
    Canvas canvas = new Canvas(copy);
    canvas.drawColor(Color.TRANSPARENT);
    canvas.drawBitmap(bitmap, 0.0f, 0.0f, null);
    // resizeBitmap fits the copy to canvasWidth x canvasHeight, so the tiled shader repeats at
    // canvas size, not image size.
    Bitmap pattern = BitmapUtils.resizeBitmap(copy, this.canvasWidth, this.canvasHeight);
    patternShader = new BitmapShader(pattern, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
    Bitmap tinted = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), bitmap.getConfig());
    Canvas tintCanvas = new Canvas(tinted);
    Paint paint = new Paint();
    paint.setColor(Color.GREEN);
    paint.setAlpha(80);
    tintCanvas.drawBitmap(bitmap, 0.0f, 0.0f, null);
    // drawPaint covers the whole bitmap, transparent pixels included, so the returned preview is
    // tinted green across its full area.
    tintCanvas.drawPaint(paint);
    return tinted;
  }


  /**
   * Tool buttons map to editor modes: zoom 0, eraser 1, auto 2, lasso 3, restore 4. The editing
   * tools make the editor editable and remove canvasLayout's touch listener so touches reach the
   * editor. Zoom does the reverse and installs TouchHelper on canvasLayout. If editorView is null,
   * only a warning toast is shown.
   */
  public void onClick(View view) {
    if (this.editorView != null) {
      switch (view.getId()) {
        case R.id.iv_auto:
          this.autoLayout.setVisibility(View.VISIBLE);
          resetToolButtons();
          this.autoButton.setBackgroundResource(R.drawable.crop_buttons1);
          updateToolMode(R.id.iv_auto);
          this.editorView.setEditable(true);
          this.canvasLayout.setOnTouchListener(null);
          this.editorView.setMODE(2);
          this.editorView.invalidate();
          return;
        case R.id.iv_background:
          cycleBackground();
          return;
        case R.id.iv_done:
          // The result is stored in two static places before EditImage starts, so both are set by
          // the time the next screen opens.
          finalBitmap = this.editorView.getFinalBitmap();
          BitmapCache.cachedBitmap = finalBitmap;
          openEditImage();
          return;
        case R.id.iv_eraser:
          this.eraseLayout.setVisibility(View.VISIBLE);
          resetToolButtons();
          this.eraserButton.setBackgroundResource(R.drawable.crop_buttons1);
          updateToolMode(R.id.iv_eraser);
          this.editorView.setEditable(true);
          this.canvasLayout.setOnTouchListener(null);
          this.editorView.setMODE(1);
          this.editorView.invalidate();
          return;
        case R.id.iv_lasso:
          this.lassoLayout.setVisibility(View.VISIBLE);
          resetToolButtons();
          this.lassoButton.setBackgroundResource(R.drawable.crop_buttons1);
          updateToolMode(R.id.iv_lasso);
          this.editorView.setEditable(true);
          this.canvasLayout.setOnTouchListener(null);
          this.editorView.setMODE(3);
          this.editorView.invalidate();
          return;
        case R.id.iv_redo:
          // The non-cancelable dialog blocks input while the worker posts redo to the UI thread.
          // It then sleeps 500ms and dismisses, so the dialog stays up about half a second. The
          // redo itself runs on the UI thread, not the worker.
          ProgressDialog redoDialog = ProgressDialog.show(this, "", getString(R.string.redoing) + "...", true);
          redoDialog.setCancelable(false);
          new Thread(new Runnable() {
            public void run() {
              try {
                EraserActivity.this.runOnUiThread(new Runnable() {
                  public void run() {
                    EraserActivity.this.editorView.redo();
                  }
                });
                Thread.sleep(500);
              } catch (Exception e) {
                e.printStackTrace();
              }
              redoDialog.dismiss();
            }
          }).start();
          return;
        case R.id.iv_restore:
          this.eraseLayout.setVisibility(View.VISIBLE);
          resetToolButtons();
          this.restoreButton.setBackgroundResource(R.drawable.crop_buttons1);
          updateToolMode(R.id.iv_restore);
          this.editorView.setEditable(true);
          this.canvasLayout.setOnTouchListener(null);
          this.editorView.setMODE(4);
          this.editorView.invalidate();
          return;
        case R.id.iv_undo:
          ProgressDialog undoDialog = ProgressDialog.show(this, "", getString(R.string.undoing) + "...", true);
          undoDialog.setCancelable(false);
          new Thread(new Runnable() {
            public void run() {
              try {
                EraserActivity.this.runOnUiThread(new Runnable() {
                  public void run() {
                    EraserActivity.this.editorView.undo();
                  }
                });
                Thread.sleep(500);
              } catch (Exception e) {
                e.printStackTrace();
              }
              undoDialog.dismiss();
            }
          }).start();
          return;
        case R.id.iv_zoom:
          this.editorView.setEditable(false);
          resetToolButtons();
          this.zoomButton.setBackgroundResource(R.drawable.crop_buttons1);
          this.canvasLayout.setOnTouchListener(new TouchHelper());
          updateToolMode(R.id.iv_zoom);
          this.editorView.setMODE(0);
          this.editorView.invalidate();
          return;
        // The inside and outside labels only switch the editor's inside flag and make the tapped
        // label visible. The mode and tool buttons stay as they were.
        case R.id.tv_inside:
          this.insideLabel.setVisibility(View.VISIBLE);
          this.editorView.setInsideMode(true);
          return;
        case R.id.tv_outside:
          this.outsideLabel.setVisibility(View.VISIBLE);
          this.editorView.setInsideMode(false);
          return;
        default:
          return;
      }

    } else {
      Toast.makeText(this, getResources().getString(R.string.import_img_warning), Toast.LENGTH_SHORT).show();
    }
  }

  /**
   * Posts to the UI thread, so the undo and redo callbacks may call it from any thread. It sets
   * the icon, the enabled state and the count text together.
   */
  public void updateUndoRedoButton(final TextView textView, final int count, final ImageView imageView, final int iconRes, final boolean enabled) {
    runOnUiThread(new Runnable() {
      public void run() {
        imageView.setBackgroundResource(iconRes);
        imageView.setEnabled(enabled);
        textView.setText(String.valueOf(count));
      }
    });
  }

  /**
   * With network, AdManager.interstitialCount counts presses from 0 to 2. A direct start happens
   * at 0 and 1; at 2 the interstitial is shown and EditImage opens when the ad closes or fails to
   * load. The counter then goes 2 to 3, which wraps to 0, so every third press shows the ad.
   * Offline, the screen opens directly and the counter is left alone.
   */
  private void openEditImage() {
    if (NetworkReceiver.isNetworkAvailable()) {
      if (AdManager.interstitialCount != 2) {
        startActivity(new Intent(this, EditImage.class));
      } else {
        AdManager.showInterstitial(new AdListener() {
          public void onAdFailedToLoad(int errorCode) {
            startActivity(new Intent(EraserActivity.this, EditImage.class));
          }

          public void onAdClosed() {
            startActivity(new Intent(EraserActivity.this, EditImage.class));
          }
        });
      }
      AdManager.interstitialCount++;
      if (AdManager.interstitialCount > 2) {
        AdManager.interstitialCount = 0;
      }
    } else {

      startActivity(new Intent(this, EditImage.class));


    }
  }

  /**
   * Decodes on a worker thread behind a non-cancelable dialog. The result reaches the UI thread
   * only through the dialog's dismiss listener, which either reports the error and finishes or
   * calls setupEditor.
   */
  private void importImage(Uri uri) {
    imageUri = uri;
    loadFailed = false;
    final ProgressDialog progressDialog = ProgressDialog.show(this, "", getResources().getString(R.string.importing_image), true);
    progressDialog.setCancelable(false);
    new Thread(new Runnable() {
      public void run() {
        try {
          // The longer canvas side is the decode limit. For a 1080x1560 box, that is 1560.
          int maxSide = canvasWidth > canvasHeight ? canvasWidth : canvasHeight;
          currentBitmap = BitmapUtils.loadBitmapFromUri(imageUri, EraserActivity.this, maxSide);
          boolean resize = true;
          // The builder and the resize flag only feed the log line below. The actual resize
          // decision is made by the separate condition after it.
          StringBuilder stringBuilder = new StringBuilder();
          stringBuilder.append(currentBitmap.getWidth());
          stringBuilder.append(" ");
          stringBuilder.append(canvasWidth);
          stringBuilder.append(" Resizing Image ");
          if (currentBitmap.getWidth() <= canvasWidth && currentBitmap.getHeight() <= canvasHeight) {
            resize = false;
          }
          stringBuilder.append(resize);
          stringBuilder.append(" ");
          stringBuilder.append(currentBitmap.getHeight());
          stringBuilder.append(" ");
          stringBuilder.append(canvasHeight);
          Log.i("texting", stringBuilder.toString());
          // Fit the image to the canvas when it is larger on any side or smaller on both sides
          if (currentBitmap.getWidth() > canvasWidth || currentBitmap.getHeight() > canvasHeight
              || currentBitmap.getWidth() < canvasWidth && currentBitmap.getHeight() < canvasHeight) {
            currentBitmap = BitmapUtils.resizeBitmap(currentBitmap, canvasWidth, canvasHeight);
          }
          // A null decode already throws at getWidth and lands in the Exception catch. This check
          // covers a null returned by resizeBitmap.
          if (currentBitmap == null) {
            loadFailed = true;
          }
          // Keeps the importing dialog up for a further second before it is dismissed.
          Thread.sleep(1000);
        } catch (OutOfMemoryError e) {
          e.printStackTrace();
          loadFailed = true;
          progressDialog.dismiss();
        } catch (Exception e) {
          e.printStackTrace();
          loadFailed = true;
          progressDialog.dismiss();
        }
        progressDialog.dismiss();
      }
    }).start();
    progressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
      public void onDismiss(DialogInterface dialogInterface) {
        if (loadFailed) {
          Toast.makeText(EraserActivity.this, EraserActivity.this.getResources().getString(R.string.import_error), Toast.LENGTH_SHORT).show();
          finish();
          return;
        }
        setupEditor();
      }
    });
  }



  /**
   * Order matters here. buildPreview reads currentBitmap, which is recycled as the last step, so
   * any new use of it must come before the final line. The editor starts in zoom mode (0), not
   * editable. Through the seek listeners, offset progress 225 gives offset 75 and size progress 30
   * gives radius 32. The threshold progress of 20 does not reach the editor, because that listener
   * acts only when tracking stops.
   */
  private void setupEditor() {
    this.editorView.setImageBitmap(this.currentBitmap);
    this.previewImage.setImageBitmap(buildPreview(this.currentBitmap));
    this.editorView.setEditable(false);
    this.editorView.setMODE(0);
    this.editorView.invalidate();
    this.eraseOffsetSeekBar.setProgress(225);
    this.sizeSeekBar.setProgress(30);
    this.thresholdSeekBar.setProgress(20);
    RelativeLayout relativeLayout = findViewById(R.id.main_rel_parent);
    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) relativeLayout.getLayoutParams();
    // A full-size ShaderView is added to main_rel_parent and linked to the editor. The parent's
    // layout params are read before the add and set back after it.
    this.shaderView = new ShaderView(this);
    this.shaderView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
    relativeLayout.addView(this.shaderView);
    this.editorView.setShaderView(this.shaderView);
    // canvasLayout is cleared and its zoom reset to 1. The preview is added before the editor, so
    // it lies underneath it, and starts hidden.
    this.canvasLayout.removeAllViews();
    this.canvasLayout.setScaleX(1.0f);
    this.canvasLayout.setScaleY(1.0f);
    this.canvasLayout.addView(this.previewImage);
    this.canvasLayout.addView(this.editorView);
    relativeLayout.setLayoutParams(layoutParams);
    this.editorView.invalidate();
    this.previewImage.setVisibility(View.GONE);
    // Each callback picks the active icon (ic_redo or ic_undo) when enabled and the "_1" icon when
    // disabled, then updates the count through updateUndoRedoButton.
    this.editorView.setUndoRedoListener(new EditorView.UndoRedoListener() {
      public void onRedoChanged(boolean enabled, int count) {
        if (enabled) {
          updateUndoRedoButton(redoCountText, count, redoIcon, R.drawable.ic_redo, enabled);
        } else {
          updateUndoRedoButton(redoCountText, count, redoIcon, R.drawable.ic_redo_1, enabled);
        }
      }

      public void onUndoChanged(boolean enabled, int count) {
        if (enabled) {
          updateUndoRedoButton(undoCountText, count, undoIcon, R.drawable.ic_undo, enabled);
        } else {
          updateUndoRedoButton(undoCountText, count, undoIcon, R.drawable.ic_undo_1, enabled);
        }
      }
    });
    this.currentBitmap.recycle();
  }

  /**
   * Runs on the UI thread from postDelayed. It shows template tbg scaled to the canvas, keeps its
   * full-size decode as backgroundBitmap to match backgroundIndex 1, then imports the URI from the
   * "imageUri" extra.
   */
  class LoadInitialImageTask implements Runnable {
    public void run() {
      templateImage.setImageBitmap(BitmapUtils.loadScaledResource(EraserActivity.this, R.drawable.tbg, canvasWidth, canvasHeight));
      backgroundBitmap = BitmapUtils.loadResource(EraserActivity.this, R.drawable.tbg);
      pickedImageUri = getIntent().getParcelableExtra("imageUri");
      importImage(pickedImageUri);
    }
  }

  /**
   * Releases the bitmaps this activity holds. finalBitmap is static, so recycling it here also
   * affects any other holder of that same reference.
   */
  protected void onDestroy() {
    if (this.currentBitmap != null) {
      this.currentBitmap.recycle();
      this.currentBitmap = null;
    }
    if (finalBitmap != null) {
      finalBitmap.recycle();
      finalBitmap = null;
    }
    super.onDestroy();
  }

  /**
   * Each press moves backgroundIndex n to n+1, and 6 back to 1. It shows the template for the new
   * step, sets the button to the template that comes next, and stores the full decode. For
   * example, index 1 moves to 2, shows tbg1, sets the button to tbg2 and stores tbg1. The image is
   * set to null before each new bitmap is set.
   */
  private void cycleBackground() {
    if (backgroundIndex == 1) {
      backgroundIndex = 2;
      this.templateImage.setImageBitmap(null);
      this.templateImage.setImageBitmap(BitmapUtils.loadScaledResource(this, R.drawable.tbg1, this.canvasWidth, this.canvasHeight));
      this.backgroundButton.setBackgroundResource(R.drawable.tbg2);
      backgroundBitmap = BitmapUtils.loadResource(this, R.drawable.tbg1);
    } else if (backgroundIndex == 2) {
      backgroundIndex = 3;
      this.templateImage.setImageBitmap(null);
      this.templateImage.setImageBitmap(BitmapUtils.loadScaledResource(this, R.drawable.tbg2, this.canvasWidth, this.canvasHeight));
      this.backgroundButton.setBackgroundResource(R.drawable.tbg3);
      backgroundBitmap = BitmapUtils.loadResource(this, R.drawable.tbg2);
    } else if (backgroundIndex == 3) {
      backgroundIndex = 4;
      this.templateImage.setImageBitmap(null);
      this.templateImage.setImageBitmap(BitmapUtils.loadScaledResource(this, R.drawable.tbg3, this.canvasWidth, this.canvasHeight));
      this.backgroundButton.setBackgroundResource(R.drawable.tbg4);
      backgroundBitmap = BitmapUtils.loadResource(this, R.drawable.tbg3);
    } else if (backgroundIndex == 4) {
      backgroundIndex = 5;
      this.templateImage.setImageBitmap(null);
      this.templateImage.setImageBitmap(BitmapUtils.loadScaledResource(this, R.drawable.tbg4, this.canvasWidth, this.canvasHeight));
      this.backgroundButton.setBackgroundResource(R.drawable.tbg5);
      backgroundBitmap = BitmapUtils.loadResource(this, R.drawable.tbg4);
    } else if (backgroundIndex == 5) {
      backgroundIndex = 6;
      this.templateImage.setImageBitmap(null);
      this.templateImage.setImageBitmap(BitmapUtils.loadScaledResource(this, R.drawable.tbg5, this.canvasWidth, this.canvasHeight));
      this.backgroundButton.setBackgroundResource(R.drawable.tbg);
      backgroundBitmap = BitmapUtils.loadResource(this, R.drawable.tbg5);
    } else if (backgroundIndex == 6) {
      backgroundIndex = 1;
      this.templateImage.setImageBitmap(null);
      this.templateImage.setImageBitmap(BitmapUtils.loadScaledResource(this, R.drawable.tbg, this.canvasWidth, this.canvasHeight));
      this.backgroundButton.setBackgroundResource(R.drawable.tbg1);
      backgroundBitmap = BitmapUtils.loadResource(this, R.drawable.tbg);
    }
  }

  /**
   * Offset bars show editor offset plus 150, the inverse of OffsetSeekListener's minus 150, so
   * offset 0 displays as progress 150. The preview is visible only for restore. Every tool except
   * zoom passes canvasLayout's current X scale to the editor.
   */
  public void updateToolMode(int toolId) {
    if (toolId == R.id.iv_eraser) {
      this.eraseOffsetSeekBar.setProgress(this.editorView.getOffset() + 150);
      this.sizeSeekBar.setVisibility(View.VISIBLE);
      this.lassoLayout.setVisibility(View.GONE);
      this.autoLayout.setVisibility(View.GONE);
      this.titleText.setText(getResources().getString(R.string.eraser));
    }
    if (toolId == R.id.iv_auto) {
      this.autoOffsetSeekBar.setProgress(this.editorView.getOffset() + 150);
      this.eraseLayout.setVisibility(View.GONE);
      this.thresholdSeekBar.setVisibility(View.VISIBLE);
      this.lassoLayout.setVisibility(View.GONE);
      this.titleText.setText(getResources().getString(R.string.auto));
    }
    if (toolId == R.id.iv_lasso) {
      this.lassoOffsetSeekBar.setProgress(this.editorView.getOffset() + 150);
      this.autoLayout.setVisibility(View.GONE);
      this.eraseLayout.setVisibility(View.GONE);
      this.lassoLayout.setVisibility(View.VISIBLE);
      this.titleText.setText(getResources().getString(R.string.lasso));
    }
    if (toolId == R.id.iv_restore) {
      this.eraseOffsetSeekBar.setProgress(this.editorView.getOffset() + 150);
      this.sizeSeekBar.setVisibility(View.VISIBLE);
      this.autoLayout.setVisibility(View.GONE);
      this.lassoLayout.setVisibility(View.GONE);
      this.titleText.setText(getResources().getString(R.string.restore));
    }
    if (toolId == R.id.iv_zoom) {
      this.lassoLayout.setVisibility(View.GONE);
      this.autoLayout.setVisibility(View.GONE);
      this.eraseLayout.setVisibility(View.GONE);
      this.titleText.setText(getResources().getString(R.string.zoom));
    }
    if (toolId == R.id.iv_restore) {
      this.previewImage.setVisibility(View.VISIBLE);
    } else {
      this.previewImage.setVisibility(View.GONE);
    }
    if (toolId != R.id.iv_zoom) {
      this.editorView.setScale(this.canvasLayout.getScaleX());
    }
  }


  /**
   * Views below are bound in bindViews and used by onClick and updateToolMode.
   */
  LinearLayout restoreButton;
  LinearLayout lassoButton;
  LinearLayout zoomButton;

  LinearLayout lassoLayout;

  ImageView lassoIcon;
  ImageView restoreIcon;
  ImageView zoomIcon;

  TextView titleText;

  RelativeLayout parentLayout;
  RelativeLayout canvasLayout;
  AppCompatSeekBar lassoOffsetSeekBar;
  LinearLayout topLayout;
  Uri pickedImageUri;

  TextView insideLabel;
  TextView outsideLabel;

  /**
   * One instance serves the auto, erase and lasso offset bars. The offset is progress minus 150,
   * so 0 gives -150 and 225 gives 75. Changes from setProgress also reach the editor, not just
   * user drags.
   */
  class OffsetSeekListener implements SeekBar.OnSeekBarChangeListener {
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
      if (editorView != null) {
        editorView.setOffset(progress - 150);
        editorView.invalidate();
      }
    }
  }


  /**
   * Binds every control and attaches listeners. This activity handles all icon and label clicks
   * through onClick.
   */
  private void bindViews() {
    this.topLayout =  findViewById(R.id.ll_top);
    this.autoLayout =  findViewById(R.id.ll_auto);
    this.eraseLayout =  findViewById(R.id.ll_erase);
    this.lassoLayout =  findViewById(R.id.ll_lasso);
    this.bottomLayout =  findViewById(R.id.ll_bottom);

    this.autoButton =  findViewById(R.id.ll_a);
    this.eraserButton =  findViewById(R.id.ll_m);
    this.lassoButton =  findViewById(R.id.ll_e);
    this.restoreButton =  findViewById(R.id.ll_r);
    this.zoomButton =  findViewById(R.id.ll_z);

    this.parentLayout =  findViewById(R.id.main_rel_parent);
    this.canvasLayout =  findViewById(R.id.main_rel);
    this.redoIcon =  findViewById(R.id.iv_redo);
    this.undoIcon =  findViewById(R.id.iv_undo);
    this.backgroundButton =  findViewById(R.id.iv_background);
    this.doneButton =  findViewById(R.id.iv_done);
    this.templateImage =  findViewById(R.id.tbg_img);


    this.autoIcon =  findViewById(R.id.iv_auto);
    this.eraserIcon =  findViewById(R.id.iv_eraser);
    this.restoreIcon =  findViewById(R.id.iv_restore);
    this.lassoIcon =  findViewById(R.id.iv_lasso);
    this.zoomIcon = findViewById(R.id.iv_zoom);

    this.redoCountText =  findViewById(R.id.tv_redo);
    this.undoCountText =  findViewById(R.id.tv_undo);
    this.titleText =  findViewById(R.id.tv_name);
    this.insideLabel =  findViewById(R.id.tv_inside);
    this.outsideLabel =  findViewById(R.id.tv_outside);

    this.autoOffsetSeekBar =  findViewById(R.id.sb_auto_offset);
    this.thresholdSeekBar =  findViewById(R.id.sb_threshold);
    this.eraseOffsetSeekBar =  findViewById(R.id.sb_erase_offset);
    this.sizeSeekBar =  findViewById(R.id.sb_size);
    this.lassoOffsetSeekBar =  findViewById(R.id.sb_lasso_offset);


    this.redoIcon.setOnClickListener(this);
    this.undoIcon.setOnClickListener(this);
    this.backgroundButton.setOnClickListener(this);
    this.doneButton.setOnClickListener(this);
    this.autoIcon.setOnClickListener(this);
    this.eraserIcon.setOnClickListener(this);
    this.restoreIcon.setOnClickListener(this);
    this.lassoIcon.setOnClickListener(this);
    this.zoomIcon.setOnClickListener(this);

    OffsetSeekListener offsetSeekListener = new OffsetSeekListener();
    this.autoOffsetSeekBar.setOnSeekBarChangeListener(offsetSeekListener);
    this.eraseOffsetSeekBar.setOnSeekBarChangeListener(offsetSeekListener);
    this.lassoOffsetSeekBar.setOnSeekBarChangeListener(offsetSeekListener);
    this.sizeSeekBar.setOnSeekBarChangeListener(new RadiusSeekListener());
    this.thresholdSeekBar.setOnSeekBarChangeListener(new ThresholdSeekListener());
    this.insideLabel.setOnClickListener(this);
    this.outsideLabel.setOnClickListener(this);
  }

  /**
   * Radius is progress plus 2, so progress 0 gives radius 2 and 30 gives 32.
   */
  class RadiusSeekListener implements SeekBar.OnSeekBarChangeListener {
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
      if (editorView != null) {
        editorView.setRadius(progress + 2);
        editorView.invalidate();

      }
    }
  }

  /**
   * The threshold is applied only when a drag ends: progress plus 10 is set (20 gives 30), then
   * applyThreshold runs. Moves during the drag and setProgress calls change nothing in the editor.
   */
  class ThresholdSeekListener implements SeekBar.OnSeekBarChangeListener {
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    }

    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    public void onStopTrackingTouch(SeekBar seekBar) {
      if (editorView != null) {
        editorView.setThreshold(seekBar.getProgress() + 10);
        editorView.applyThreshold();
      }
    }
  }


  /**
   * Calls finish after the default back handling.
   */
  @Override
  public void onBackPressed() {
    super.onBackPressed();
    finish();
  }
}
