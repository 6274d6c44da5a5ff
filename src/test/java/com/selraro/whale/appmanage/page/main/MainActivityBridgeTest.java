/*
 * Tests MainActivity's JavaScript bridge. start grants the chosen permissions, builds the activity
 * through setup and takes the JsInterface registered on the WebView as "AndroidInterface", whose
 * methods the tests then call as the page would. Replies to the page are read as the WebView's
 * last evaluated JavaScript. Screens the bridge opens are found by popping the activity's queue of
 * started intents. tearDown ends each activity, and AudioHelper is a shared singleton, so its
 * queue is emptied before the last test returns.
 */
package com.selraro.whale.appmanage.page.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.provider.Settings;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.ice.util.ICEPreferences;
import com.selraro.whale.appmanage.R;
import com.selraro.whale.appmanage.page.ScanActivity;
import com.selraro.whale.appmanage.page.player.PlayerActivity;
import com.selraro.whale.appmanage.service.main.MainService;
import com.selraro.whale.appmanage.util.AudioHelper;
import com.selraro.whale.appmanage.util.JsInterface;
import com.selraro.whale.appmanage.widget.AgreementView;
import com.selraro.whale.appmanage.widget.PromptBoxView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.Map;

/**
 * Jobs 2, 3, 8 and 11-14: MainActivity's page asks through "AndroidInterface" (JsInterface) and
 * the answers reach the page's JS functions or the screens they open.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityBridgeTest {
    /**
     * These fields are set by start, which every test must call first; tearDown uses controller
     * unconditionally.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    private WebView webView;
    private JsInterface page;

    private void start(String... granted) {
        // Grants made before setup are seen by checks the activity makes while it starts up;
        // grants made later still count for calls made after them.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(granted);
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        webView = activity.findViewById(R.id.vWvH5App);
        // Returns the object passed to addJavascriptInterface under that name, or null if none was
        // registered.
        page = (JsInterface) shadowOf(webView).getJavascriptInterface("AndroidInterface");
    }

    /** The next started activity with this action or class, skipping the others. */
    private Intent started(String name) {
        Intent intent;
        // Each call pops one intent, so intents skipped here are gone for later lookups; null
        // means the queue ran out without a match.
        while ((intent = shadowOf(activity).getNextStartedActivity()) != null) {
            // && binds tighter than ||, so the class-name comparison applies only to intents with
            // an explicit component.
            if (name.equals(intent.getAction()) || intent.getComponent() != null
                    && name.equals(intent.getComponent().getClassName())) {
                return intent;
            }
        }
        return null;
    }

    private String lastJs() {
        return shadowOf(webView).getLastEvaluatedJavascript();
    }

    @After
    public void tearDown() {
        // Takes the activity through pause, stop and destroy so no test leaves a running activity
        // behind.
        controller.pause().stop().destroy();
    }

    @Test
    public void mainScreenAddsInterfaceStartsServiceAndAsksBattery() {
        // The two foreground-service permissions are granted first, since this test expects
        // MainService to be started during setup.
        start(Manifest.permission.FOREGROUND_SERVICE_REMOTE_MESSAGING, Manifest.permission.FOREGROUND_SERVICE_DATA_SYNC);
        assertTrue(page != null);
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, webView.getSettings().getMixedContentMode());
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(MainService.class.getName(), service.getComponent().getClassName());
        // The battery-optimization request is found by its action among the other intents started
        // during setup.
        assertTrue(started(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS) != null);
    }

    @Test
    public void agreementShowsOnceAndConfirmTellsPage() {
        start();
        WebViewClient client = shadowOf(webView).getWebViewClient();
        // The page load is simulated by calling the client's onPageFinished directly with the URL
        // the activity loaded.
        client.onPageFinished(webView, shadowOf(webView).getLastLoadedUrl());
        Dialog agreement = ShadowDialog.getLatestDialog();
        assertTrue(agreement instanceof AgreementView && agreement.isShowing());
        // The looper is idled before the title is read, so that the dialog's posted work has run.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(activity.getString(R.string.text_agreement_title),
                ((TextView) agreement.findViewById(R.id.vTvTitle)).getText().toString());

        // Confirm is expected to call the page's onAndroidAgreement, close the dialog and store
        // false under data_agreement, which a fresh ICEPreferences reads back.
        agreement.findViewById(R.id.vBtnConfirm).performClick();
        assertEquals("onAndroidAgreement()", lastJs());
        assertFalse(agreement.isShowing());
        assertFalse(new ICEPreferences().getData("data_agreement", true));
        // With the stored answer, a second page finish shows no new dialog, so only one has ever
        // been shown.
        client.onPageFinished(webView, shadowOf(webView).getLastLoadedUrl());
        assertEquals(1, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void scanResultReachesPage() {
        start(Manifest.permission.CAMERA);
        page.scan("key");
        Intent scan = started(ScanActivity.class.getName());
        // receiveResult delivers the result as the answer to the started scan intent; the key
        // given to scan comes back as the first argument of onAndroidScan.
        shadowOf(activity).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra(ScanActivity.TAG_CODE, "code"));
        assertEquals("onAndroidScan(\"key\",\"code\")", lastJs());
    }

    @Test
    public void playOpensPlayerWhoseReturnCloses() {
        start();
        String url = "http://test-server.example:81/files/demo.mp4";
        page.playVideo(url);
        Intent play = started(PlayerActivity.class.getName());
        assertEquals(url, play.getStringExtra(PlayerActivity.PARAMS_URL_PLAY));

        // The player is built from the intent the bridge started, so it sees the same URL extra.
        ActivityController<PlayerActivity> player = Robolectric.buildActivity(PlayerActivity.class, play).setup();
        player.get().findViewById(R.id.vBtnReturn).performClick();
        assertTrue(player.get().isFinishing());
        player.pause().stop().destroy();
    }

    @Test
    public void callConfirmedDialsNumber() {
        start(Manifest.permission.CALL_PHONE);
        page.callPhone("400-800");
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertTrue(prompt instanceof PromptBoxView && prompt.isShowing());
        prompt.findViewById(R.id.vBtnConfirm).performClick();
        // The expected tel: URI has the dash in the number replaced by a comma.
        assertEquals("tel:400,800", started(Intent.ACTION_CALL).getDataString());
        assertFalse(prompt.isShowing());
    }

    @Test
    public void backTellsPageAndQuitNeedsTwoAsks() {
        start();
        activity.onBackPressed();
        assertEquals("onAndroidButtonReturn()", lastJs());
        page.quitApp();
        // The first quitApp only shows the toast, and the second one finishes the activity.
        assertFalse(activity.isFinishing());
        assertEquals("再按一次关闭界面", ShadowToast.getTextOfLatestToast());
        page.quitApp();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void residentOptimizationOpensSettings() {
        start();
        page.residentOptimization();
        Intent settings = started(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        assertEquals("package:" + activity.getPackageName(), settings.getDataString());
    }

    @Test
    public void rulesTheBridgeRestsOn() throws Exception {
        start();
        // A permission not granted: a toast, nothing opened.
        page.scan("key");
        // Without CAMERA, scan shows the not-authorised text and starts no activity.
        assertEquals(activity.getString(R.string.text_error_not_device_auth), ShadowToast.getTextOfLatestToast());
        assertNull(started(ScanActivity.class.getName()));

        // A call the user cancels: the prompt closes, nothing dialled.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        page.callPhone("400-800");
        Dialog prompt = ShadowDialog.getLatestDialog();
        prompt.findViewById(R.id.vBtnCancel).performClick();
        assertFalse(prompt.isShowing());
        assertNull(started(Intent.ACTION_CALL));

        // The same voice prompt asked again while it still waits is queued once.
        AudioHelper.getInstance().onPlay(AudioHelper.AUDIO_PICK_REVIEW);
        // The pause makes the repeat a separate, later request, so the single entry below comes
        // from the repeat being recognised.
        Thread.sleep(5);
        AudioHelper.getInstance().onPlay(AudioHelper.AUDIO_PICK_REVIEW);
        Field pool = AudioHelper.class.getDeclaredField("waitPlayPool");
        pool.setAccessible(true);
        // The private queue is read by reflection; its values are asset paths, which the frequency
        // count relies on.
        Map<?, ?> queue = (Map<?, ?>) pool.get(AudioHelper.getInstance());
        assertEquals(1, Collections.frequency(queue.values(), "audio/audio_pick_review.mp3"));
        // Prompts asked within the same milliseconds all wait their turn.
        AudioHelper.getInstance().onPlay(AudioHelper.AUDIO_ORDER_NEW, 3);
        AudioHelper.getInstance().onPlay(AudioHelper.AUDIO_PICK_TURN);
        // One pick-review entry, three order-new entries from the count argument 3, and one
        // pick-turn entry make 5.
        assertEquals(5, queue.size());
        // A prompt that can't be opened leaves the queue, and the next one plays.
        queue.clear();
        Field field = AudioHelper.class.getDeclaredField("mMediaPlayer");
        field.setAccessible(true);
        MediaPlayer player = (MediaPlayer) field.get(AudioHelper.getInstance());
        // Clearing the queue and resetting the player make both start empty and idle.
        player.reset();
        AudioHelper.getInstance().onPlay("audio_missing");
        AudioHelper.getInstance().onPlay(AudioHelper.AUDIO_ORDER_NEW);
        // The missing asset is expected to leave the queue, so only the order-new prompt remains,
        // and it is playing.
        assertEquals("[audio/audio_order_new.mp3]", queue.values().toString());
        assertTrue(player.isPlaying());
        // The queue is cleared again so that no prompt outlives this test in the shared
        // AudioHelper instance.
        queue.clear();
    }
}
