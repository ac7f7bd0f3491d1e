/*
 * Exercises CommonMethod and RequestToServer under Robolectric: the Play Services check on a
 * device without them, a GET and a POST to the panel that App starts, the progress dialog after a
 * call that fails, and the helpers that read an id, cut a file name and turn a photo. Each test
 * sets up what it needs and waits on the main looper through App.await.
 */
package com.miderex.welmelix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Bitmap;

import com.miderex.welmelix.api.call.RequestToServer;
import com.miderex.welmelix.utils.CommonMethod;
import com.miderex.welmelix.utils.Constants;
import com.loopj.android.http.RequestParams;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class CommonMethodTest {

	@Test
	public void withoutPlayServicesTheLibrarysDialogShows() {
		Activity activity = Robolectric.setupActivity(Activity.class);
		// Robolectric has no Play Services, so the check answers false and shows the library's
		// install dialog, whose title is matched against the library's own string.
		assertFalse(CommonMethod.checkPlayServices(activity));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals(activity.getString(com.google.android.gms.R.string.common_google_play_services_install_title),
				shadowOf(dialog).getTitle().toString());
	}

	@Test
	public void requestToServerGivesTheRepliesJson() throws Exception {
		// Reading App.PANEL first runs App's static setup, so the panel address is a system
		// property before Constants is first used below and builds its URLs from it.
		String panel = App.PANEL;
		// A null activity is passed, so no progress dialog is shown; the reply is polled until
		// getJSONResponse is no longer null.
		RequestToServer get = new RequestToServer(null, Constants.URL_GET_OFFERS, null, RequestToServer.TYPE_GET);
		App.await(() -> get.getJSONResponse() != null);
		assertEquals("Spring Check-up", get.getJSONResponse().getJSONObject("first").getJSONArray("offers")
				.getJSONObject(0).getString("Title"));

		RequestParams params = new RequestParams();
		params.add("db_name", Constants.db_name);
		RequestToServer post = new RequestToServer(null, Constants.URL_REGISTER_USER, params, RequestToServer.TYPE_POST);
		App.await(() -> post.getJSONResponse() != null);
		// Registering answers a positive user_id.
		assertTrue(post.getJSONResponse().getInt("user_id") > 0);
		// This shows that Constants took its base from the panel that App set.
		assertTrue(Constants.URL_REGISTER_USER.startsWith(panel));

		// A call that fails takes its progress dialog away too.
		new RequestToServer(Robolectric.setupActivity(Activity.class), panel + "missing.php", null, RequestToServer.TYPE_GET);
		App.await(() -> ShadowDialog.getLatestDialog() != null && !ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void helpersReadIdsAndFileNamesAndTurnPhotos() {
		// getValidId pulls the user_id value out of the register reply as a string.
		assertEquals("12", CommonMethod.getValidId("{\"user_id\":12}"));
		assertEquals("a.png", CommonMethod.getFileName("http://host/img/a.png"));
		// A name with no path before it, and null, both give an empty string.
		assertEquals("", CommonMethod.getFileName("a.png"));
		assertEquals("", CommonMethod.getFileName(null));

		// 40x20 fitted into 50x100 turned a quarter: 25 wide and 50 high.
		Bitmap turned = CommonMethod.adjustPhotoImage(Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888), 90, 100, 50);
		assertEquals(25, turned.getWidth());
		assertEquals(50, turned.getHeight());
	}
}
