/*
 * Checks the home screen and its ad and version traffic under Robolectric. HTTP from the app goes
 * through a proxy set to a local MockWebServer. Its dispatcher answers ad and version requests
 * from the home and version fields and logs each request line with its body in asked. Static
 * stores and counters are reset before each test, and the HTTP client's running calls are awaited,
 * so each test sees only its own requests. The choreographer is paused and the main looper is
 * advanced by explicit amounts, so timed rotation can be checked.
 */
package com.brimeren.cutout.magicut.autopastebgremoval;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import com.brimeren.cutout.magicut.autopastebgremoval.Ads.adsconfig.AdManager;
import com.brimeren.cutout.magicut.autopastebgremoval.Ads.rest.RetrofitClient;
import com.brimeren.cutout.magicut.autopastebgremoval.Ads.rest.model.AdsResponse;
import com.brimeren.cutout.magicut.autopastebgremoval.Ads.rest.model.VersionResponse;
import com.brimeren.cutout.magicut.autopastebgremoval.Ads.storage.AdFileStorage;
import com.brimeren.cutout.magicut.autopastebgremoval.Ads.storage.AdStore;
import com.brimeren.cutout.magicut.autopastebgremoval.ui.ExitAppDialog;
import com.brimeren.cutout.magicut.autopastebgremoval.ui.PreferenceUtils;
import com.facebook.ads.NativeAdBase;
import com.facebook.ads.NativeAdListener;
import com.google.gson.Gson;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.theartofdev.edmodo.cropper.CropImageActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import okhttp3.OkHttpClient;
import okhttp3.mockwebserver.*;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.view.View.GONE;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Home screen: what it does, then the rules it rests on. */
@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {
    /**
     * STORE prefixes a package to make a store app link; WEB is the web page for this app's
     * package.
     */
    static final String PKG = "com.brimeren.cutout.magicut.autopastebgremoval", STORE = "market://details?id=",
            WEB = "https://play.google.com/store/apps/details?id=" + PKG;
    /**
     * Written with single quotes and turned into JSON by q. It holds three circle ads, of which A1
     * links to a package and the others to web addresses, plus two detail cards, D0 and D1.
     */
    static final String ADS = q("{'advDetail_Circle_Ads':[{'name':'A0','link':'http://a/0','icon':'i0.png'},"
            + "{'name':'A1','link':'com.example.one','icon':'i1.png'},{'name':'A2','link':'http://a/2','icon':'i2.png'}],"
            + "'adsDetails':[{'app_name':'D0','app_package':'com.d0'},{'app_name':'D1','app_package':'com.d1'}]}");

    final Application app = RuntimeEnvironment.getApplication();
    final MockWebServer server = new MockWebServer();
    /**
     * Written on the server's thread and read by the test, hence a copy-on-write list. Each entry
     * is the request line followed by the body.
     */
    final List<String> asked = new CopyOnWriteArrayList<>();
    /**
     * Volatile because the dispatcher reads them on the server's thread.
     */
    volatile String home, version; // reply bodies; null answers 404, "!" drops the connection

    @Before
    public void setUp() throws Exception {
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest r) {
                // A home-ads request line picks home, and a path ending in /Version picks version
                // (the space is the one before the HTTP version). Anything else is null and
                // answers 404.
                String line = r.getRequestLine(), body = line.contains("getHomeAds") ? home : line.contains("/Version ") ? version : null;
                asked.add(line + " " + r.getBody().readUtf8());
                // "!" makes the server close the socket after reading the request, so the client
                // sees a failed call.
                return body == null ? new MockResponse().setResponseCode(404) : body.equals("!")
                        ? new MockResponse().setSocketPolicy(SocketPolicy.DISCONNECT_AFTER_REQUEST) : new MockResponse().setBody(body);
            }
        });
        server.start();
        // Routing plain HTTP through the server as a proxy lets the app's own hostnames, such as
        // promo.example, reach it unchanged.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", "" + server.getPort());
        settle(); // the start's own version request ends first
        asked.clear();
        // Paused so layout and frame work follow the explicit idleFor calls of each test.
        ShadowChoreographer.setPaused(true);
        AdStore.response = null;
        AdStore.ads = null;
        AdManager.bannerAdCount = AdManager.nativeAdCount = 0;
        AdManager.updateAvailable = VersionResponse.updateDialogShown = false;
        AdManager.latestVersion = 0;
        // An all-null fill clears any native ad content a previous test set.
        NativeAdBase.fillForTest(null, null, null, null, null);
    }

    @After
    public void tearDown() throws Exception {
        // Closes pooled connections to this server so none is reused after it stops.
        client().connectionPool().evictAll();
        server.shutdown();
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }

    @Test
    public void startAsksVersion() throws Exception {
        // Version code 2 sets the update flag and the latest version; in the rule test, code 1
        // does not.
        version = q("{'version':[{'version_code':2}]}");
        AdManager.interstitialAd = null;
        // Re-running the application's onCreate repeats the startup: the interstitial is created
        // and the version is asked.
        app.onCreate();
        settle();
        assertNotNull(AdManager.interstitialAd);
        assertTrue(asked.get(0).startsWith("GET http://versions.example/api/public/" + PKG + "/Version"));
        assertTrue(AdManager.updateAvailable);
        assertEquals(2f, AdManager.latestVersion, 0);
    }

    @Test
    public void homeAdsReplyFillsStoreAndViews() throws Exception {
        home = ADS.replace(".png", "b.png"); // icons no other test loads
        MainActivity a = start();
        // The ads request is a POST whose form body names this package.
        assertTrue(was("POST http://promo.example/appServices/getHomeAds.php HTTP/1.1 pkgname=" + PKG));
        assertEquals("D1", AdStore.ads.get(1).getAppName());
        // The reply is saved to the home-ad file with the reply's length.
        assertEquals(home.length(), AdFileStorage.getHomeAdFile(a).length());
        assertEquals(View.VISIBLE, a.findViewById(R.id.llAdView).getVisibility());
        await(() -> was("GET http://promo.example/i1b.png")); // imgAd shows the next circle ad
        // A second screen shows the first circle ad on the promo button and loads its icon.
        MainActivity b = start();
        assertEquals("A0", text(b.findViewById(R.id.llPromo), R.id.promo_button_text));
        assertTrue(b.findViewById(R.id.llPromo).isShown());
        await(() -> was("GET http://promo.example/i0b.png"));
    }

    @Test
    public void promoRotatesWhileInFront() throws Exception {
        AdStore.response = ads(ADS);
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        settle();
        TextView t = c.get().findViewById(R.id.promo_button_text);
        String seen = "";
        // Samples right away and then every 4 s; the promo steps through the three circle ads once
        // per 4 s: A0, A1, A2, A0, A1.
        for (int ms : new int[]{0, 4000, 4000, 4000, 4000}) {
            idleFor(ms);
            seen += t.getText();
        }
        c.pause();
        idleFor(5000); // stopped while away
        seen += t.getText();
        c.resume();
        idleFor(5000);
        c.pause().resume(); // back at once: still one chain
        seen += t.getText();
        // After the resume, 5 s move it one step to A2. The pause and immediate resume must not
        // start a second chain, or the next 4 s would step twice instead of once to A0.
        idleFor(4000);
        assertEquals("A0A1A2A0A1A1A2A0", seen + t.getText());
    }

    @Test
    public void clicksOpenLinks() throws Exception {
        AdStore.response = ads(ADS);
        MainActivity a = start(); // imgAd shows ad 1
        // A1's link is a package, so it opens the store link; A0's web link is opened as given.
        assertEquals(STORE + "com.example.one", clicked(a, R.id.imgAd).getDataString());
        assertEquals("http://a/0", clicked(a, R.id.llPromo).getDataString());
        // Share opens a chooser whose wrapped intent carries text ending in the web page.
        Intent share = clicked(a, R.id.share).getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith(WEB));
        assertEquals(WEB, clicked(a, R.id.iv_rate).getDataString());
    }

    @Test
    public void updateDialogOnce() throws Exception {
        AdManager.updateAvailable = true;
        AdManager.latestVersion = 2;
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        // The title shows the version as a float, so 2 gives 2.0.
        assertEquals("New Version 2.0 Available", text(d, android.support.v7.appcompat.R.id.alertTitle));
        assertEquals(app.getString(R.string.getUpdateData), text(d, android.R.id.message));
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idleFor(50);
        assertFalse(d.isShowing());
        assertEquals(STORE + PKG, next(c.get()).getDataString());
        // Pausing and resuming shows no second dialog; the latest dialog is still this one.
        c.pause().resume();
        assertSame(d, ShadowDialog.getLatestDialog());
    }

    @Test
    public void backShowsRatingPrompt() throws Exception {
        AdStore.ads = ads(ADS).getAdsDetails();
        MainActivity a = start();
        a.onBackPressed();
        Dialog d = ShadowDialog.getLatestDialog();
        // Not yet rated, so the dialog shows the rating bar and hides the card pager.
        assertTrue(d.findViewById(R.id.ratingBar).isShown());
        assertEquals(GONE, d.findViewById(R.id.view_pager).getVisibility());
        // The store button records rated_app, opens the store page and closes the screen.
        d.findViewById(R.id.playstore).performClick();
        assertTrue(PreferenceUtils.getBoolean(a, "rated_app", false));
        assertEquals(STORE + PKG, next(a).getDataString());
        assertTrue(a.isFinishing());
    }

    @Test
    public void nativeAdFillAndSplashOnce() throws Exception {
        // In order: title, body, social context, call to action, sponsored label, as the
        // shown-text check below maps them.
        NativeAdBase.fillForTest("Adv", "Body", "Social", "Install", "Sponsored");
        AdManager.adsEnabled = true;
        StartAppAd.splashCalls = 0;
        MainActivity a = start();
        String shown = "";
        for (int id : new int[]{R.id.native_ad_title, R.id.native_ad_body, R.id.native_ad_social_context,
                R.id.native_ad_sponsored_label, R.id.native_ad_call_to_action}) {
            shown += text(a.findViewById(R.id.adView), id) + "|";
        }
        assertEquals("Adv|Body|Social|Sponsored|Install|", shown);
        // A second start must not show the splash again.
        start();
        assertEquals(1, StartAppAd.splashCalls);
    }

    @Test
    public void startPicksCropsOpensEraser() throws Exception {
        MainActivity a = start();
        Uri picked = Uri.parse("content://pictures.example/1");
        // The content URI resolves to the bytes of a bundled drawable, so the cropper has a
        // readable picture.
        shadowOf(a.getContentResolver()).registerInputStreamSupplier(picked, () -> a.getResources().openRawResource(R.drawable.tbg));
        pick(a, picked);
        assertEquals(READ_EXTERNAL_STORAGE, shadowOf(a).getLastRequestedPermission().requestedPermissions[0]);
        // 0 is PERMISSION_GRANTED; granting starts the crop request.
        a.onRequestPermissionsResult(0, new String[]{READ_EXTERNAL_STORAGE}, new int[]{0});
        Intent cropped = crop(a), eraser = next(a);
        assertEquals(EraserActivity.class.getName(), eraser.getComponent().getClassName());
        // The eraser receives the cropped picture's URI as its imageUri extra.
        assertEquals(cropped.getParcelableExtra("CROP_IMAGE_EXTRA_URI"), eraser.getParcelableExtra("imageUri"));
    }

    @Test
    public void versionRuleIgnoresCodeOneEmptyFailedOffline() throws Exception {
        // Version code 1, an empty list, a dropped connection and offline all leave no update;
        // only offline sends no request at all.
        for (String reply : new String[]{q("{'version':[{'version_code':1}]}"), q("{'version':[]}"), "!", null}) {
            version = reply;
            // Offline stays set for the rest of the test, so it comes last.
            if (reply == null) offline();
            asked.clear();
            app.onCreate();
            settle();
            assertFalse(AdManager.updateAvailable);
            assertEquals(0f, AdManager.latestVersion, 0);
            assertEquals(reply == null, asked.isEmpty());
        }
    }

    @Test
    public void noCircleAdsHideAdAndCacheFallback() throws Exception {
        AdStore.response = ads(ADS);
        home = q("{'advDetail_Circle_Ads':[]}");
        // An empty circle list hides the ad row.
        assertEquals(GONE, start().findViewById(R.id.llAdView).getVisibility());
        // Each failure (dropped connection, bad JSON, offline) falls back to the home-ad file
        // written just before, so A1 comes back from it.
        for (String reply : new String[]{"!", "not json", null}) {
            AdFileStorage.writeToFile(AdFileStorage.getHomeAdFile(app), ADS);
            AdStore.response = null;
            home = reply;
            if (reply == null) offline();
            start();
            assertEquals("A1", AdStore.response.getCircleAds().get(1).getName());
        }
        // With no file and still offline, nothing is loaded and the earlier response object stays.
        AdFileStorage.getHomeAdFile(app).delete();
        AdsResponse before = AdStore.response;
        start();
        assertSame(before, AdStore.response);
    }

    @Test
    public void bannerCounterWrapsAfterPromoClick() throws Exception {
        AdStore.response = ads(ADS);
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        settle();
        MainActivity a = c.get();
        clicked(a, R.id.imgAd); // ad 1; the counter moves to 2
        clicked(a, R.id.llPromo); // and on, wrapping to 0
        c.pause().resume(); // back: imgAd shows ad 1
        assertEquals(STORE + "com.example.one", clicked(a, R.id.imgAd).getDataString());
        // With no stored response, a promo click shows a toast asking the user to check the
        // connection.
        AdStore.response = null;
        a.findViewById(R.id.llPromo).performClick();
        assertEquals(app.getString(R.string.check_connection), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void exitDialogRatingThenPagerCyclesCards() throws Exception {
        AdStore.ads = ads(ADS).getAdsDetails();
        MainActivity a = start(), b = start();
        new ExitAppDialog(a).dialog.getCustomView().<RatingBar>findViewById(R.id.ratingBar).setRating(2); // card D0 taken
        // A rating of 2 records rated_app but keeps the screen open.
        assertTrue(PreferenceUtils.getBoolean(a, "rated_app", false));
        assertFalse(a.isFinishing());
        b.onBackPressed(); // once rated: the pager with the next card
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        idleFor(50);
        assertEquals(GONE, d.findViewById(R.id.rlReviewApp).getVisibility());
        assertEquals("D1", text(d, R.id.ad_name));
        // A further dialog's first card is D0 again.
        assertEquals("D0", new ExitAppDialog(b).items.get(0).name);
        AdStore.ads.remove(1); // a shorter list while the counter stands at 1
        // With one card left, the counter at 1 still yields D0 rather than failing.
        assertEquals("D0", new ExitAppDialog(b).items.get(0).name);
        // The negative button only closes the dialog.
        d.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idleFor(50);
        assertFalse(d.isShowing());
        b.onBackPressed();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idleFor(50);
        assertTrue(next(b).hasCategory(Intent.CATEGORY_HOME));
        assertTrue(b.isFinishing());
        PreferenceUtils.setBoolean(a, "rated_app", false);
        // With the flag cleared, a rating of 4 opens the store page and finishes.
        new ExitAppDialog(a).dialog.getCustomView().<RatingBar>findViewById(R.id.ratingBar).setRating(4);
        assertEquals(STORE + PKG, next(a).getDataString());
        assertTrue(a.isFinishing());
        // Offline, back finishes the screen directly.
        offline();
        MainActivity c = start();
        c.onBackPressed();
        assertTrue(c.isFinishing());
    }

    @Test
    public void noFillChainEndsInNativeBanner() throws Exception {
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).create();
        NativeAdBase.fillForTest("Banner", null, "S", "Go", "Sp"); // the native ad asked before: no fill
        // Completing the lifecycle with the bodiless fill leaves a banner and a native banner in
        // adView.
        MainActivity a = c.start().postCreate(null).resume().visible().get();
        idleFor(50);
        ViewGroup ad = a.findViewById(R.id.adView);
        assertTrue(ad.getChildAt(0) instanceof com.google.android.gms.ads.AdView);
        assertNotNull(ad.findViewById(R.id.native_icon_view));
        assertEquals("Banner", text(ad, R.id.native_ad_title));
        List<String> heard = new CopyOnWriteArrayList<>();
        // A proxy listener records each callback's name; add returns true and the proxy returns
        // null for every method.
        AdManager.loadNativeAd(a, ad, (NativeAdListener) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[]{NativeAdListener.class}, (p, m, args) -> heard.add(m.getName()) ? null : null));
        idleFor(50);
        // Loading again reports onAdLoaded and no other callback.
        assertEquals("[onAdLoaded]", heard.toString());
    }

    @Test
    public void deniedPermissionAndCropErrorToast() throws Exception {
        MainActivity a = start();
        // -1 is PERMISSION_DENIED: a toast is shown and no activity is started.
        a.onRequestPermissionsResult(0, new String[]{READ_EXTERNAL_STORAGE}, new int[]{-1});
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Cancelling"));
        assertNull(next(a));
        // A file URI that does not exist makes the cropper return an error, which is shown as a
        // toast.
        pick(a, Uri.parse("file:///none.png"));
        crop(a);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Cropping failed: "));
    }

    private static void pick(MainActivity a, Uri picture) {
        // Presses start and answers the picker request, code 200, with the given picture.
        a.findViewById(R.id.iv_start).performClick();
        IntentForResult req = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(200, req.requestCode);
        shadowOf(a).receiveResult(req.intent, Activity.RESULT_OK, new Intent().setData(picture));
    }

    // Taps the crop button of the cropper stand-in and hands its answer back.
    private static Intent crop(MainActivity a) {
        IntentForResult req = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(203, req.requestCode);
        // Runs the cropper with the app's request intent; the second child of its content's first
        // child is the crop button.
        CropImageActivity crop = Robolectric.buildActivity(CropImageActivity.class, req.intent).setup().get();
        ((ViewGroup) ((ViewGroup) crop.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(1).performClick();
        // Hands the cropper's code and intent back as the result of request 203.
        shadowOf(a).receiveResult(req.intent, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
        return shadowOf(crop).getResultIntent();
    }

    private MainActivity start() throws Exception {
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Waits until the screen's network calls have ended before the test reads state.
        settle();
        return a;
    }

    private void offline() {
        // A null active network reports the device as offline.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
    }

    private boolean was(String part) {
        // Substring match over the logged lines, so a prefix of the request line is enough.
        return asked.stream().anyMatch(s -> s.contains(part));
    }

    private static OkHttpClient client() {
        // The HTTP client behind the app's Retrofit instance, used to count running calls and to
        // clear its pool.
        return (OkHttpClient) RetrofitClient.getClient().callFactory();
    }

    private static void settle() throws Exception {
        await(() -> client().dispatcher().runningCallsCount() == 0);
    }

    private static void await(BooleanSupplier done) throws Exception {
        // Polls up to 100 times, sleeping 50 ms and advancing the looper 50 ms each round. It then
        // idles once more so replies that just ended are delivered before the check.
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            idleFor(50);
        }
        idleFor(50);
        assertTrue(done.getAsBoolean());
    }

    // Frames run only as the clock moves, and a pending layout holds back posted work until then.
    private static void idleFor(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static Intent clicked(Activity a, int id) {
        a.findViewById(id).performClick();
        return next(a);
    }

    private static Intent next(Activity a) {
        return shadowOf(a).getNextStartedActivity();
    }

    private static String text(Object root, int id) {
        // Looks the id up in a dialog or a view; adding to an empty string turns null text into
        // "null" rather than failing.
        return "" + ((TextView) (root instanceof Dialog ? ((Dialog) root).findViewById(id) : ((View) root).findViewById(id))).getText();
    }

    private static AdsResponse ads(String json) {
        // Parses the same JSON the server would send into the app's response model.
        return new Gson().fromJson(json, AdsResponse.class);
    }

    private static String q(String json) {
        // Lets the JSON in these tests be written with single quotes.
        return json.replace('\'', '"');
    }
}
