/*
 * Robolectric tests that run MainActivity through its lifecycle with a chosen SIM operator and
 * check the launch page, the operator toast, the change-log dialog that deletes app-data, and the
 * terms dialog. start and stop are public and static because ToolsTest drives the activity through
 * them too. restart ends one activity and starts another within the same test, so the
 * SharedPreferences file PREFERENCE and the files on disk carry over and a test can check what the
 * first run stored.
 */
package ir.welvitia.mciapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.webkit.WebView;

import java.io.File;

import org.apache.cordova.CordovaWebView;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private ActivityController<MainActivity> controller;

    /** Starts MainActivity as Android would, with the SIM of the given operator. */
    public static ActivityController<MainActivity> start(String operator, Intent intent) {
        Context context = RuntimeEnvironment.getApplication();
        // The operator is set before the activity is built so that its creation reads it.
        shadowOf((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).setSimOperator(operator);
        // Clears the dialogs recorded by an earlier start, so dialog() finds only those of this
        // activity.
        ShadowDialog.reset();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        // setup() ran create through resume, which began loading the launch page; after the load
        // is stopped, the URL that was asked for stays readable through the WebView shadow.
        appView(controller.get()).stopLoading();
        return controller;
    }

    public static CordovaWebView appView(MainActivity activity) {
        // appView is not public, so it is read by name; renaming that field in MainActivity breaks
        // every test here and in ToolsTest.
        return ReflectionHelpers.getField(activity, "appView");
    }

    public static void stop(ActivityController<MainActivity> controller) {
        // Null when a test failed before its first start.
        if (controller != null) {
            controller.pause().stop().destroy();
            appView(controller.get()).stopLoading();
        }
    }

    private void restart() {
        stop(controller);
        controller = start("43211", null);
    }

    /** The dialog now showing whose message holds the text, or null. */
    private static AlertDialog dialog(String text) {
        // getShownDialogs also keeps dialogs that were dismissed, so isShowing picks out the ones
        // still on screen.
        for (Dialog dialog : ShadowDialog.getShownDialogs())
            if (dialog.isShowing() && shadowOf((AlertDialog) dialog).getMessage().toString().contains(text))
                return (AlertDialog) dialog;
        return null;
    }

    private static void click(AlertDialog dialog, int which) {
        dialog.getButton(which).performClick();
        // Runs the work the click posted to the main looper before the test asserts on it.
        ShadowLooper.idleMainLooper();
    }

    private static boolean flag(String name) {
        // A missing key reads as true, so false proves the app stored it.
        return RuntimeEnvironment.getApplication().getSharedPreferences("PREFERENCE", Context.MODE_PRIVATE).getBoolean(name, true);
    }

    @After
    public void tearDown() {
        stop(controller);
    }

    @Test
    public void startLoadsLaunchPageAndMayMoveToBack() {
        controller = start("43211", null);
        WebView webView = (WebView) appView(controller.get()).getView();
        assertEquals("file:///android_asset/www/index.html", shadowOf(webView).getLastLoadedUrl());
        assertFalse(shadowOf(controller.get()).isTaskMovedToBack());

        stop(controller);
        controller = start("43211", new Intent().putExtra("cdvStartInBackground", true));
        assertTrue(shadowOf(controller.get()).isTaskMovedToBack());
    }

    @Test
    public void operatorToastShowsForOtherOrMissingOperator() {
        controller = start("43211", null);
        assertNull(ShadowToast.getLatestToast());
        // An empty string leaves the SIM with no operator; both cases must show a toast, while
        // 43211 above shows none.
        for (String operator : new String[]{"43235", ""}) {
            stop(controller);
            ShadowToast.reset();
            controller = start(operator, null);
            assertNotNull(operator, ShadowToast.getLatestToast());
        }
    }

    @Test
    public void changeLogWipesAppDataOnceUntilOk() throws Exception {
        // The nested folder and file make the test check that the whole tree is removed, not just
        // an empty folder.
        File appData = new File(Environment.getDataDirectory(), "data/ir.welvitia.mciapp/files/app-data");
        assertTrue(new File(appData, "inner").mkdirs());
        assertTrue(new File(appData, "inner/page.json").createNewFile());
        controller = start("43211", null);
        assertFalse(appData.exists());

        // Pressing OK stores false under ver-30; the folder made again afterwards must then
        // survive the restart, because neither the dialog nor the wipe comes back.
        click(dialog("ver 2.6.0"), AlertDialog.BUTTON_POSITIVE);
        assertFalse(flag("ver-30"));
        assertTrue(appData.mkdirs());
        restart();
        assertNull(dialog("ver 2.6.0"));
        assertTrue(appData.exists());
    }

    @Test
    public void termsCannotBeCancelledAndReturnUntilAccepted() {
        controller = start("43211", null);
        AlertDialog terms = dialog("9990");
        assertFalse(shadowOf(terms).isCancelable());
        // Declining finishes the activity and leaves firstrun-21 unset, so the terms show again on
        // the next start until they are accepted.
        click(terms, AlertDialog.BUTTON_NEGATIVE);
        assertTrue(controller.get().isFinishing());
        assertTrue(flag("firstrun-21"));

        restart();
        click(dialog("9990"), AlertDialog.BUTTON_POSITIVE);
        assertFalse(flag("firstrun-21"));
        restart();
        assertNull(dialog("9990"));
    }
}
