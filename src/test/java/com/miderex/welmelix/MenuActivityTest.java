/*
 * Drives the screens MenuActivity hosts under Robolectric: a web page, loyalty stamps fed by
 * scanner results, information rows, voucher listing and redeeming, and referral codes. Each test
 * reaches a screen through App, acts by clicks and by faking the activity results a scanner would
 * send, waits on asynchronous replies with App.await, and then checks views, toasts, dialogs and
 * saved preferences. Several tests leave the screen before a reply arrives and check that the
 * reply is still handled. Constants URLs are static and shared, so any test that swaps one
 * restores it in a finally block.
 */
package com.miderex.welmelix;

import static com.miderex.welmelix.MainActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.Camera;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.welmelix.prodent.R;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.miderex.welmelix.utils.CommonMethod;
import com.miderex.welmelix.utils.Constants;

import me.dm7.barcodescanner.zxing.ZXingScannerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MenuActivityTest {

	@Test
	public void facebookShowsTheItemsPageAndTheNextScreenItsTitle() {
		// On the screen App.menu(5) opens, the WebViewFragment has loaded the Facebook test URL
		// and the title bar is hidden.
		MenuActivity menu = App.menu(5);
		WebView page = (WebView) App.view(menu, "WebViewFragment").findViewById(R.id.webView1);
		assertEquals(Constants.URL_FB_TEST, shadowOf(page).getLastLoadedUrl());
		assertEquals(View.GONE, menu.findViewById(R.id.tvTitle).getVisibility());

		App.tapDrawer(menu, 1);
		// Idling the main looper runs the fragment change from the drawer tap before the title is
		// read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.VISIBLE, menu.findViewById(R.id.tvTitle).getVisibility());
		assertEquals("Loyalty", text(menu.getWindow().getDecorView(), R.id.tvTitle));
	}

	@Test
	public void aCodeReadByTheScannerAddsALoyaltyStamp() throws Exception {
		ActivityController<ScannerActivity> controller = Robolectric.buildActivity(ScannerActivity.class).setup();
		ScannerActivity scanner = controller.get();
		ViewGroup content = (ViewGroup) scanner.findViewById(android.R.id.content);
		ZXingScannerView view = (ZXingScannerView) content.getChildAt(0);
		// The view gains a child once the camera has opened, and frames sent before that would
		// have nowhere to go.
		App.await(() -> view.getChildCount() > 0); // the camera has opened
		// A layout pass gives the scanner view a real 480 by 800 size, which Robolectric does not
		// supply on its own.
		view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		view.layout(0, 0, 480, 800);

		// The preview size must match the frame qrFrame builds, 640 by 480, so that the decoder
		// reads the bytes with the right width and height.
		Camera camera = Camera.open();
		Camera.Parameters parameters = camera.getParameters();
		parameters.setPreviewSize(640, 480);
		camera.setParameters(parameters);
		view.onPreviewFrame(qrFrame("STAMP", 640, 480), camera);
		// The scanner finishes after it decodes the code, and the result code 1 it sets is the one
		// the menu is fed below.
		App.await(scanner::isFinishing);
		assertEquals(1, shadowOf(scanner).getResultCode());

		MenuActivity menu = App.menu(1);
		int stamps = stamps(menu);
		menu.findViewById(R.id.scanForLoyalty).performClick();
		// The menu side does not run the scanner; the test takes the intent the click started and
		// returns result code 1 for it.
		Intent scan = shadowOf(menu).getNextStartedActivityForResult().intent;
		assertEquals(ScannerActivity.class.getName(), scan.getComponent().getClassName());
		shadowOf(menu).receiveResult(scan, 1, null);
		assertEquals(stamps + 1, stamps(menu));
	}

	@Test
	public void theSixthStampGetsALoyaltyVoucherAndOpensVouchers() throws Exception {
		MenuActivity menu = App.menu(1);
		assertEquals("Free scale and polish", text(menu.getWindow().getDecorView(), R.id.tvReward));
		// Counting from the current stamps brings the card to five, whatever earlier scans left
		// behind.
		for (int i = stamps(menu); i < 5; i++)
			scan(menu);
		// The sixth stamp comes offline, so the next one gets the reward.
		NetworkInfo online = App.network(menu, null);
		scan(menu);
		assertEquals(menu.getString(R.string.internet_not_available), ShadowToast.getTextOfLatestToast());
		App.network(menu, online);
		scan(menu);
		App.await(() -> App.view(menu, "VouchersFragment") != null);
		assertTrue(ShadowToast.showedToast("Loyalty Reward Received"));
		assertTrue(App.pref(Constants.PREF_KEY_VOUCHER_DATA).contains("Free scale and polish"));

		// A reward whose reply comes once the screen has been left is kept.
		MenuActivity left = App.menu(1);
		App.leaveBeforeTheReply(() -> {
			for (int i = 0; i < 6; i++)
				scan(left);
		});
		// String.split drops trailing empty pieces, so three pieces means the reward text occurs
		// twice with more data after the last one: the earlier voucher plus the one whose reply
		// came after leaving.
		App.await(() -> App.pref(Constants.PREF_KEY_VOUCHER_DATA).split("Free scale and polish").length == 3);
	}

	/**
	 * Clicks the scan button and answers the started intent with result code 1, as a successful
	 * scan would.
	 */
	private static void scan(MenuActivity menu) {
		menu.findViewById(R.id.scanForLoyalty).performClick();
		shadowOf(menu).receiveResult(shadowOf(menu).getNextStartedActivityForResult().intent, 1, null);
	}

	@Test
	public void informationRowsOpenTheMapTheCallAndTheBrowser() {
		MenuActivity menu = App.menu(3);
		View info = App.view(menu, "InfoFragment");
		ViewGroup rows = (ViewGroup) info.findViewById(R.id.section1);
		// The second section holds seven rows, the last one Sunday, and the third section holds
		// one.
		assertEquals(5, rows.getChildCount()); // address, phone, web, email, Twitter
		assertEquals(7, ((ViewGroup) info.findViewById(R.id.section2)).getChildCount());
		assertEquals("Sunday", text(((ViewGroup) info.findViewById(R.id.section2)).getChildAt(6), R.id.textview));
		assertEquals(1, ((ViewGroup) info.findViewById(R.id.section3)).getChildCount());

		rows.getChildAt(0).performClick();
		Intent map = shadowOf(menu).getNextStartedActivity();
		// The intent from the address row is fed to a real MapActivity, whose map view lists its
		// centre and its marker.
		MapActivity mapActivity = Robolectric.buildActivity(MapActivity.class, map).setup().get();
		ViewGroup mapView = (ViewGroup) ((ViewGroup) mapActivity.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals("Map centred on 51.5155, -0.0722\nBright Smile Dental at 51.5155, -0.0722",
				((TextView) mapView.getChildAt(0)).getText().toString());

		rows.getChildAt(1).performClick();
		// The phone row asks for confirmation before calling.
		assertEquals("Call Prodent ? ", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		rows.getChildAt(2).performClick();
		assertEquals("http://www.brightsmile.example", shadowOf(menu).getNextStartedActivity().getDataString());
	}

	@Test
	public void aVoucherIsListedAndRedeemedWithItsCountdown() throws Exception {
		MainActivity main = App.start();
		// A loyalty voucher is created on the server for the stored user, so the vouchers list
		// starts with exactly one entry.
		App.post("generate_Loylity_voucher.php", "db_name=db_prodent&User_id=" + App.pref(Constants.PREF_KEY_USER_ID));
		MenuActivity menu = Robolectric.buildActivity(MenuActivity.class, App.tapDrawer(main, 2)).setup().get();
		App.await(() -> App.view(menu, "VouchersFragment") != null && list(menu).getAdapter().getCount() == 1);
		// The row is built straight from the adapter, so its views can be clicked without a
		// laid-out list.
		View row = list(menu).getAdapter().getView(0, null, list(menu));
		assertEquals("Free scale and polish", text(row, R.id.tvDiscount));

		row.findViewById(R.id.redeemView).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The redeeming dialog is a different dialog from the confirmation; it is recognised by
		// its discount view.
		App.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.tvDiscount) != null);
		Dialog redeeming = ShadowDialog.getLatestDialog();
		assertEquals("Free scale and polish", text(redeeming.getWindow().getDecorView(), R.id.tvDiscount));
		App.await(() -> text(redeeming.getWindow().getDecorView(), R.id.tvCountDown).startsWith("Seconds Remaining: "));
		// Redeeming removes the voucher from the list and from the server, whose list call then
		// reports failure with no vouchers.
		assertEquals(0, list(menu).getAdapter().getCount());
		assertEquals("{\"Status\":\"failure\",\"Voucher\":[]}",
				App.post("get_All_vouchers.php", "User_id=" + App.pref(Constants.PREF_KEY_USER_ID)));

		// A redeem whose reply comes once the screen has been left.
		App.post("generate_Loylity_voucher.php", "db_name=db_prodent&User_id=" + App.pref(Constants.PREF_KEY_USER_ID));
		MenuActivity left = App.menu(2);
		App.await(() -> list(left).getAdapter().getCount() == 1);
		list(left).getAdapter().getView(0, null, list(left)).findViewById(R.id.redeemView).performClick();
		// The log is cleared so that App.logged only matches lines from this redeem.
		ShadowLog.clear();
		App.leaveBeforeTheReply(() -> ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick());
		App.await(() -> App.logged("VouchersFragment", "{\"check\":\"ok\"}") && App.logged("VouchersFragment", "parseContent"));
	}

	@Test
	public void aFriendsCodeGetsTheWelcomeVoucher() throws Exception {
		// Stripping every non-digit from the registration reply leaves the new user's id, which
		// serves as the friend's code.
		String friend = App.post("Register_user.php", "db_name=db_prodent").replaceAll("\\D", "");
		MenuActivity menu = App.menu(4);
		assertEquals(App.pref(Constants.PREF_KEY_USER_ID), text(menu.getWindow().getDecorView(), R.id.tvReferralCode));

		menu.findViewById(R.id.ivMessage).performClick();
		// The share click starts a chooser that carries the SMS intent in EXTRA_INTENT.
		Intent sms = shadowOf(menu).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertTrue(sms.getStringExtra("sms_body").contains("use code {" + App.pref(Constants.PREF_KEY_USER_ID) + "}"));

		enterCode(friend);
		App.await(() -> "Welcome Reward Received".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(App.pref(Constants.PREF_KEY_VOUCHER_DATA).contains("10% off your first visit"));
		// Once the reward has arrived, the entry for a referral code is hidden.
		assertEquals(View.GONE, menu.findViewById(R.id.tvEnterReferralCode).getVisibility());
	}

	@Test
	public void aCodeThatFailsToGoCanBeEnteredAgainAndAWrongCodeSaysSo() {
		MenuActivity menu = App.menu(4);
		String url = Constants.URL_GENERATE_WELCOME_VOUCHER;
		// Pointing the URL at a missing page makes the voucher request fail.
		Constants.URL_GENERATE_WELCOME_VOUCHER = App.PANEL + "missing.php";
		try {
			enterCode("999999");
			// A dismissed progress dialog means the failed request has ended.
			App.await(() -> ShadowDialog.getLatestDialog() instanceof ProgressDialog && !ShadowDialog.getLatestDialog().isShowing());
		} finally {
			Constants.URL_GENERATE_WELCOME_VOUCHER = url;
		}
		// After a failure the welcome flag stays false and the entry stays visible, so the code
		// can be entered again.
		assertFalse(CommonMethod.getPreferncesBoolean(menu, Constants.PREF_KEY_WELCOME_REWARD));
		assertEquals(View.VISIBLE, menu.findViewById(R.id.tvEnterReferralCode).getVisibility());

		menu.findViewById(R.id.tvEnterReferralCode).performClick();
		enterCode("999999");
		// With the real URL restored, the server rejects the code 999999.
		App.await(() -> "Wrong Code.".equals(ShadowToast.getTextOfLatestToast()));
	}

	/** The first visit to Share asks for a friend's code. */
	private static void enterCode(String code) {
		// The latest alert dialog is the code prompt, and its custom view is the EditText.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(dialog).getView()).setText(code);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	private static ListView list(MenuActivity menu) {
		return (ListView) App.view(menu, "VouchersFragment").findViewById(R.id.listview);
	}

	/**
	 * Counts the six stamp images that currently show the tick drawable.
	 */
	private static int stamps(MenuActivity menu) {
		int ticks = 0;
		for (int id : new int[] { R.id.ivScan1, R.id.ivScan2, R.id.ivScan3, R.id.ivScan4, R.id.ivScan5, R.id.ivScan6 })
			if (shadowOf(((ImageView) menu.findViewById(id)).getDrawable()).getCreatedFromResId() == R.drawable.ic_tick)
				ticks++;
		return ticks;
	}

	/** A camera preview frame (NV21) of a QR code, centred, on white. */
	private static byte[] qrFrame(String text, int width, int height) throws Exception {
		// The code is encoded at 160 by 160 modules, a size that fits inside the 640 by 480 frame.
		BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 160, 160);
		// An NV21 frame holds a full luminance plane plus half as many chroma bytes: 640 by 480
		// gives 307200 plus 153600, or 460800 bytes.
		byte[] frame = new byte[width * height * 3 / 2];
		// Every byte is set to 255, so the luminance plane starts white.
		java.util.Arrays.fill(frame, (byte) 255);
		// For 640 by 480 the code starts at x 240 and y 160.
		int left = (width - 160) / 2, top = (height - 160) / 2;
		for (int y = 0; y < 160; y++)
			for (int x = 0; x < 160; x++)
				if (code.get(x, y))
					frame[(top + y) * width + left + x] = 0;
		return frame;
	}
}
