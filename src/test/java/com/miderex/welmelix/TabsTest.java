/*
 * Drives the tabs of MainActivity under Robolectric: offers that are loaded, kept for the next
 * visit and missed when offline, offers that fail or arrive late, and the request form with its
 * two dialog steps. Each test switches tabs through select, which clicks the tab tagged with its
 * position, idles the main looper and returns the fragment found by its tag.
 * OffersFragment.clearResponse is called even on a fresh instance, so what it clears is not tied
 * to one fragment object. The offers URL is a shared static and is restored in a finally block.
 */
package com.miderex.welmelix;

import static com.miderex.welmelix.MainActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.NumberPicker;

import com.welmelix.prodent.R;
import com.miderex.welmelix.fragment2.OffersFragment;
import com.miderex.welmelix.utils.Constants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class TabsTest {

	@Test
	public void offersAreShownKeptForTheNextVisitAndMissedOffline() {
		MainActivity main = App.start();
		OffersFragment offers = select(main, "2", "OffersFragment");
		// Dropping the kept reply makes the next visit load the offers again.
		offers.clearResponse();
		// Leaving the tab and coming back builds the offers view anew, which starts the load.
		select(main, "1", "ServicesFragment");
		select(main, "2", "OffersFragment");
		App.await(() -> App.view(main, "OffersFragment").findViewById(R.id.content).getVisibility() == View.VISIBLE);
		ViewGroup content = (ViewGroup) App.view(main, "OffersFragment").findViewById(R.id.content);
		// the offer, the image, the news item, the event and the spacer
		assertEquals(5, content.getChildCount());
		assertEquals("Spring Check-up", text(content.getChildAt(0), R.id.tvTitle));
		assertEquals("Open Day", text(content.getChildAt(3), R.id.tvTitle));

		// Offline, the kept reply still fills all five children.
		App.network(main, null);
		select(main, "1", "ServicesFragment");
		select(main, "2", "OffersFragment");
		assertEquals(5, ((ViewGroup) App.view(main, "OffersFragment").findViewById(R.id.content)).getChildCount());

		// With nothing kept and no network, the error text is shown.
		offers.clearResponse();
		select(main, "1", "ServicesFragment");
		select(main, "2", "OffersFragment");
		assertEquals(View.VISIBLE, App.view(main, "OffersFragment").findViewById(R.id.tvInternetError).getVisibility());
	}

	@Test
	public void offersThatFailShowTheErrorAndOnesThatComeLateAreKept() throws Exception {
		MainActivity main = App.start();
		String url = Constants.URL_GET_OFFERS;
		Constants.URL_GET_OFFERS = App.PANEL + "missing.php";
		// The kept reply is cleared so that the missing URL is actually requested.
		new OffersFragment().clearResponse();
		try {
			select(main, "2", "OffersFragment");
			View offers = App.view(main, "OffersFragment");
			App.await(() -> offers.findViewById(R.id.tvInternetError).getVisibility() == View.VISIBLE);
			// After the failure the progress bar is hidden as well.
			assertEquals(View.INVISIBLE, offers.findViewById(R.id.progressBar1).getVisibility());
		} finally {
			Constants.URL_GET_OFFERS = url;
		}

		select(main, "1", "ServicesFragment");
		// The tab is left before the reply; the reply is still logged and kept, so a later start
		// shows content at once.
		App.leaveBeforeTheReply(() -> select(main, "2", "OffersFragment"));
		App.await(() -> App.logged("OffersFragment", "Spring Check-up"));
		MainActivity again = App.start();
		select(again, "2", "OffersFragment");
		assertEquals(View.VISIBLE, App.view(again, "OffersFragment").findViewById(R.id.content).getVisibility());
	}

	@Test
	public void aRequestIsSentOnceTheDetailsAreFilledIn() throws Exception {
		MainActivity main = App.start();
		select(main, "4", "RequestsFragment");
		View requests = App.view(main, "RequestsFragment");
		assertEquals(View.VISIBLE, requests.findViewById(R.id.emptyView).getVisibility());
		requests.findViewById(R.id.sendRequestView).performClick();
		// Sending with no items only shows a toast.
		assertEquals("Please add items", ShadowToast.getTextOfLatestToast());

		main.addRequestItem("Cosmetic", "Teeth Whitening", "Both arches", "£250");
		requests.findViewById(R.id.sendRequestView).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		View save = dialog.findViewById(R.id.btnSave);
		assertEquals(View.VISIBLE, dialog.findViewById(R.id.dialog1).getVisibility());
		((EditText) dialog.findViewById(R.id.etName)).setText("Ann Lee");
		// With only the name filled in, the form stays on the first step.
		save.performClick();
		assertEquals("Plesae fill all fields correctly", ShadowToast.getTextOfLatestToast());
		assertEquals(View.VISIBLE, dialog.findViewById(R.id.dialog1).getVisibility());

		((EditText) dialog.findViewById(R.id.etEmail)).setText("ann@example.com");
		((EditText) dialog.findViewById(R.id.etPhone)).setText("07700 900123");
		((EditText) dialog.findViewById(R.id.etAddress)).setText("1 Mill Lane");
		// With all four fields filled in, the form moves to the second step.
		save.performClick();
		assertEquals(View.VISIBLE, dialog.findViewById(R.id.dialog2).getVisibility());
		((NumberPicker) dialog.findViewById(R.id.numberPicker1)).setValue(2);
		dialog.findViewById(R.id.btnRequest).performClick();
		// The chosen number of people appears in the logged request as the string "2".
		assertTrue(App.logged("RequestsFragment", "\"no_of_people\":\"2\""));

		App.await(() -> "Request sent successfully".equals(ShadowToast.getTextOfLatestToast()));
		// A successful send empties the items and shows the empty view again.
		assertTrue(main.getRequestItems().isEmpty());
		assertEquals(View.VISIBLE, requests.findViewById(R.id.emptyView).getVisibility());

		// A reply that comes once the app has been left.
		MainActivity left = App.start();
		select(left, "4", "RequestsFragment");
		left.addRequestItem("Cosmetic", "Teeth Whitening", "Both arches", "£250");
		App.view(left, "RequestsFragment").findViewById(R.id.sendRequestView).performClick();
		App.leaveBeforeTheReply(() -> ShadowDialog.getLatestDialog().findViewById(R.id.btnRequest).performClick());
		// A dismissed progress dialog shows that the late reply was handled after leaving.
		App.await(() -> ShadowDialog.getLatestDialog() instanceof ProgressDialog && !ShadowDialog.getLatestDialog().isShowing());

		// Offline, the request is not sent.
		main.addRequestItem("Cosmetic", "Teeth Whitening", "Single arch", "£150");
		// Offline, the refusal comes as an alert dialog rather than a toast.
		App.network(main, null);
		requests.findViewById(R.id.sendRequestView).performClick();
		assertEquals(main.getString(R.string.internet_not_available),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	/**
	 * Tabs are found by tag, "1" through "4"; the cast is unchecked, so the caller's type must
	 * match the fragment behind the tag.
	 */
	private static <T> T select(MainActivity main, String position, String tag) {
		((ViewGroup) main.findViewById(R.id.tabBar)).findViewWithTag(position).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		@SuppressWarnings("unchecked")
		T fragment = (T) main.getFragmentManager().findFragmentByTag(tag);
		return fragment;
	}
}
