/*
 * Robolectric tests of the Cordova plugin Tools, each calling its execute with an action name and
 * JSON arguments and recording every result in an Answer. setUp stores false under both first-run
 * flags before starting MainActivity, which keeps the change-log and terms dialogs away so that
 * ShadowDialog.getLatestDialog returns the plugin's own dialog. The plugin is fetched from the
 * activity's PluginManager on every call, so one instance, with any progress dialog it holds,
 * serves all calls in a test. The payment tests run EasyChargeStub on a free local port and point
 * the EasyChargeUrl preference at it; tearDown stops that server before the activity.
 */
package ir.welvitia.plugins;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.util.Base64;

import com.sun.net.httpserver.HttpServer;

import easycharge.EasyChargeStub;
import ir.welvitia.mciapp.MainActivity;
import ir.welvitia.mciapp.MainActivityTest;

import java.util.ArrayList;
import java.util.List;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPreferences;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class ToolsTest {
	private ActivityController<MainActivity> controller;
	private MainActivity activity;
	private HttpServer service;

	/** Records what the plugin sends back. */
	static class Answer extends CallbackContext {
		final List<PluginResult> results = new ArrayList<>();
		/**
		 * The boolean execute returned, which tells whether the plugin took the action.
		 */
		boolean handled;
		Answer() { super("Tools0", null); }
		@Override
		public void sendPluginResult(PluginResult result) { results.add(result); }
		/**
		 * Throws when nothing was sent, so tests that expect no answer check results.isEmpty()
		 * instead.
		 */
		PluginResult last() { return results.get(results.size() - 1); }
	}

	@Before
	public void setUp() {
		Context context = RuntimeEnvironment.getApplication();
		// commit writes the flags at once, so they are in place before the activity reads them
		// during start.
		context.getSharedPreferences("PREFERENCE", Context.MODE_PRIVATE).edit()
			.putBoolean("ver-30", false).putBoolean("firstrun-21", false).commit();
		controller = MainActivityTest.start("43211", null);
		activity = controller.get();
	}

	@After
	public void tearDown() {
		if (service != null)
			service.stop(0);
		MainActivityTest.stop(controller);
	}

	/** Calls the plugin Tools that Cordova's PluginManager created from config.xml. */
	private Answer call(String action, Object... args) throws Exception {
		Answer answer = new Answer();
		// The varargs array becomes the JSON arguments, so call("model") sends an empty array and
		// call("share", "Subject", "Text") sends two strings.
		answer.handled = tools().execute(action, new JSONArray(args), answer);
		// Work the plugin posted to the UI thread, such as building a dialog or sending a result
		// from a button, runs here before the test looks.
		ShadowLooper.idleMainLooper();
		return answer;
	}

	private Tools tools() {
		return (Tools) MainActivityTest.appView(activity).getPluginManager().getPlugin("Tools");
	}

	private static CharSequence message(AlertDialog dialog) {
		return shadowOf(dialog).getMessage();
	}

	@Test
	public void checkMyNetworkSendsWhetherConnected() throws Exception {
		// Robolectric's default active network counts as connected; clearing it makes the plugin
		// send the string false.
		assertEquals("true", call("checkMyNetwork").last().getStrMessage());
		ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(connectivity).setActiveNetworkInfo(null);
		assertEquals("false", call("checkMyNetwork").last().getStrMessage());
	}

	@Test
	public void getVerCodeAndModelSendWhatTheDeviceHolds() throws Exception {
		// getMessage gives the JSON encoding of the result, so an int result reads as 30 without
		// quotes; string results are compared through getStrMessage instead.
		assertEquals("30", call("getVerCode").last().getMessage());
		assertEquals(Build.MODEL, call("model").last().getStrMessage());
	}

	@Test
	public void sendEmailStartsMailOnlyWhereAnAppHandlesIt() throws Exception {
		// No app is registered for mailto yet, so nothing may start and a toast must say so.
		call("sendEmail");
		assertNull(shadowOf(activity).getNextStartedActivity());
		assertTrue(ShadowToast.getTextOfLatestToast().length() > 0);

		ResolveInfo mail = new ResolveInfo();
		mail.activityInfo = new ActivityInfo();
		mail.activityInfo.packageName = "mail.app";
		mail.activityInfo.name = "mail.app.Compose";
		// Registering a handler for ACTION_SENDTO with a mailto: URI lets the plugin's lookup find
		// one, so the mail intent is started.
		shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:")), mail);
		call("sendEmail");
		Intent sent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, sent.getAction());
		assertEquals("support@example.com", sent.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
		assertTrue(sent.hasExtra(Intent.EXTRA_SUBJECT) && sent.hasExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void showconfirmSendsOneForNegativeAndTwoForPositive() throws Exception {
		// Arguments in order: message, title, negative label, positive label.
		Answer no = call("showconfirm", "Delete?", "Confirm", "No", "Yes");
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("Delete?", message(dialog).toString());
		assertEquals("Confirm", shadowOf(dialog).getTitle().toString());
		assertEquals("Yes", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		ShadowLooper.idleMainLooper();
		// The negative button sends the int 1 and the positive button the int 2, which is why
		// getMessage shows them unquoted.
		assertEquals("1", no.last().getMessage());

		Answer yes = call("showconfirm", "Delete?", "Confirm", "No", "Yes");
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals("2", yes.last().getMessage());
	}

	@Test
	public void showSendsTwoForItsButton() throws Exception {
		Answer answer = call("show", "Saved", "Note", "OK");
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("Saved", message(dialog).toString());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals("2", answer.last().getMessage());
	}

	private Answer sendresultdata(String json) throws Exception {
		// The plugin takes the result JSON as Base64 of its UTF-8 bytes; Base64.DEFAULT wraps long
		// output in lines, and the plugin must accept that.
		return call("sendresultdata", Base64.encodeToString(json.getBytes("UTF-8"), Base64.DEFAULT));
	}

	@Test
	public void sendresultdataShowsTheTransactionsOutcome() throws Exception {
		// An Error status only shows a dialog and sends no result back.
		assertTrue(sendresultdata("{status:'Error'}").results.isEmpty());
		assertTrue(message((AlertDialog) ShadowDialog.getLatestDialog()).toString().contains("72"));

		// org.json accepts single quotes and unquoted keys; this prefix stops inside products, so
		// each case either adds details and closes it or closes it bare.
		String success = "{status:'Success',refId:'R-77',date:'1399/11/22',products:{name:'Card 10000'";
		assertTrue(sendresultdata(success + ",details:[{pin:'4321',serial:'S1'}]}}").results.isEmpty());
		// A successful purchase also toasts the first pin as pin:4321.
		assertEquals("pin:4321", ShadowToast.getTextOfLatestToast());
		String shown = message((AlertDialog) ShadowDialog.getLatestDialog()).toString();
		assertTrue(shown, shown.contains("Card 10000") && shown.contains("1399/11/22") && shown.contains("R-77") && shown.contains("4321"));

		// Without details the receipt dialog still shows, with the refId and no pin, yet the
		// plugin sends an error result.
		Answer noDetails = sendresultdata(success + "}}");
		assertEquals(PluginResult.Status.ERROR.ordinal(), noDetails.last().getStatus());
		shown = message((AlertDialog) ShadowDialog.getLatestDialog()).toString();
		assertTrue(shown, shown.contains("R-77") && !shown.contains("4321"));

		// Text that is not JSON ends in an error result.
		assertEquals(PluginResult.Status.ERROR.ordinal(), sendresultdata("paid").last().getStatus());
	}

	@Test
	public void shareStartsPlainTextSendForResult() throws Exception {
		call("share", "Subject", "Text");
		// share starts its chooser for a result, so the intent is read from the for-result queue.
		Intent sent = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_SEND, sent.getAction());
		assertEquals("text/plain", sent.getType());
		assertEquals("Subject", sent.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals("Text", sent.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void progressDialogIsMadeAndChangedAsAsked() throws Exception {
		// The single argument is a JSON string whose theme and progressStyle are named constants
		// of ProgressDialog.
		assertTrue(call("pdialoginit", "{theme:'HOLO_DARK',progressStyle:'HORIZONTAL',cancelable:false,title:'Wait',message:'Loading'}").handled);
		ProgressDialog dialog = (ProgressDialog) ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertFalse(shadowOf(dialog).isCancelable());
		assertEquals(ProgressDialog.STYLE_HORIZONTAL, shadowOf(dialog).getProgressStyle());
		assertEquals("Wait", shadowOf(dialog).getTitle().toString());
		assertEquals("Loading", shadowOf(dialog).getMessage().toString());

		// Surrounding quotes are stripped but inner ones stay: the argument "New "title"" with its
		// outer quotes becomes the title New "title".
		assertTrue(call("setTitle", "\"New \"title\"\"").handled);
		assertTrue(call("setMessage", "\"Almost\"").handled);
		assertTrue(call("setMax", "50").handled);
		assertTrue(call("setProgress", "20").handled);
		// TRUE in capitals is still read as true.
		assertTrue(call("setCancelable", "TRUE").handled);
		assertEquals("New \"title\"", shadowOf(dialog).getTitle().toString());
		assertEquals("Almost", shadowOf(dialog).getMessage().toString());
		assertEquals(50, dialog.getMax());
		assertEquals(20, dialog.getProgress());
		assertTrue(shadowOf(dialog).isCancelable());
		assertTrue(call("dismiss").handled);
		assertFalse(dialog.isShowing());
	}

	@Test
	public void progressDialogCallsSurviveEarlyOrBadArguments() throws Exception {
		// dismiss before any dialog exists must neither fail nor answer, and an argument that is
		// not JSON still shows a dialog with default settings.
		assertTrue(call("dismiss").results.isEmpty());
		assertTrue(call("pdialoginit", "no json").results.isEmpty());
		assertTrue(ShadowDialog.getLatestDialog().isShowing());

		// Cordova calls execute off the UI thread, so the dialog's work runs later on it.
		Answer answer = new Answer();
		// execute runs on this thread, as Cordova runs it off the UI thread, so the dialog work it
		// posts waits for the main looper.
		Thread bridge = new Thread(() -> {
			try {
				tools().execute("setProgress", new JSONArray().put("ten"), answer);
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		});
		bridge.start();
		// join first, so that the looper run below finds the posted work; ten is no number, so
		// that work sends an error.
		bridge.join();
		ShadowLooper.idleMainLooper();
		assertEquals(PluginResult.Status.ERROR.ordinal(), answer.last().getStatus());
	}

	/** Starts the payment stand-in and points config.xml's EasyChargeUrl preference at base. */
	private String serve(String base) throws Exception {
		service = EasyChargeStub.start(0);
		// Port 0 lets the system pick a free port, which is then read back from the bound address.
		String url = "http://127.0.0.1:" + service.getAddress().getPort() + base;
		((CordovaPreferences) ReflectionHelpers.getField(activity, "preferences")).set("EasyChargeUrl", url);
		return url;
	}

	private Answer buy(String type, String mobile) throws Exception {
		// Arguments: order type, two fixed values, the mobile number and a key; the test varies
		// only the type and the number.
		return call("onlinepostbuy", type, "7", "10000", mobile, "issuer-key");
	}

	@Test
	public void onlinepostbuyOpensThePaymentPageOfEachType() throws Exception {
		serve("/");
		// Each pair is the plugin's order type and the path name the server puts in the payment
		// URL it returns.
		String[][] types = {{"internet", "internetRecharge"}, {"topup", "topup"}, {"bill", "bill"}, {"chargecard", "BuyProduct"}};
		for (String[] type : types) {
			assertTrue(buy(type[0], "09121234567").results.isEmpty());
			// The payment page is started from the application context, so it is read from the
			// application's shadow rather than the activity's.
			Intent view = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, view.getAction());
			assertTrue(view.getDataString(), view.getDataString().contains("/payment/" + type[1] + "?"));
		}
	}

	@Test
	public void onlinepostbuyToastsTheServicesRefusal() throws Exception {
		serve("/");
		buy("topup", "12345");
		// The server rejects any cellphone that is not 09 followed by nine digits, and the plugin
		// toasts its errorMessage as given.
		assertEquals("cellphone is not a mobile number: 12345", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	@Test
	public void onlinepostbuyShowsProgressWhileTheOrderRuns() throws Exception {
		serve("/");
		buy("chargecard", "09121234567");
		ProgressDialog dialog = (ProgressDialog) ShadowDialog.getLatestDialog();
		// By the time the looper has run, the progress dialog was shown and then dismissed again
		// once the order came back.
		assertTrue(ShadowDialog.getShownDialogs().contains(dialog));
		assertFalse(dialog.isShowing());
	}

	@Test
	public void onlinepostbuySendsAnErrorWhenTheServiceFails() throws Exception {
		// The server answers 404 for any path outside its four, so the order fails, an error is
		// sent and the progress dialog is gone.
		serve("/nowhere/");
		assertEquals(PluginResult.Status.ERROR.ordinal(), buy("internet", "09121234567").last().getStatus());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		// With the server stopped the connection itself fails, which must also end in an error;
		// clearing the field keeps tearDown from stopping it twice.
		service.stop(0);
		service = null;
		assertEquals(PluginResult.Status.ERROR.ordinal(), buy("internet", "09121234567").last().getStatus());
	}
}
