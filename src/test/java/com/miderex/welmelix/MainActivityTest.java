/*
 * Drives MainActivity and MenuActivity end to end against the panel: App.start launches as the
 * launcher does and waits for the startup loads, then each test clicks views and checks fragments,
 * preferences and the request basket. Fragment transactions commit later, so the tests idle the
 * main looper after a tab change before reading App.view, which gives null for a detached
 * fragment.
 */
package com.miderex.welmelix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.welmelix.prodent.R;
import com.miderex.welmelix.bean.Item;
import com.miderex.welmelix.bean.Request;
import com.miderex.welmelix.utils.CommonMethod;
import com.miderex.welmelix.utils.Constants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Test
	public void startOpensServicesWithThePanelsCategoriesAndTheDrawer() throws Exception {
		// App.start returns only once Services has hidden its progress and the user id, info and
		// Offers tab URL are saved.
		MainActivity main = App.start();

		assertTrue(TanneryApp.mImageLoader.isInited());
		assertTrue(TanneryApp.displayMetrics.widthPixels > 0);
		ListView services = (ListView) App.view(main, "ServicesFragment").findViewById(R.id.listview);
		// The panel sends two categories; position 1 is the second title.
		assertEquals(2, services.getAdapter().getCount());
		assertEquals("Cosmetic", ((Item) services.getAdapter().getItem(1)).getText());
		ListView drawer = (ListView) main.findViewById(R.id.drawer_main).findViewById(R.id.listview);
		// The drawer holds the six items that initView builds.
		assertEquals(6, drawer.getAdapter().getCount());

		// A second start keeps the user id, and the panel's kept services show before it answers.
		String userId = App.pref(Constants.PREF_KEY_USER_ID);
		// The user id is already saved, so onPostCreate skips registering, and onCreate fills the
		// services from the kept reply before the panel answers.
		MainActivity again = App.start();
		assertEquals(userId, App.pref(Constants.PREF_KEY_USER_ID));
		assertEquals(2, again.getServiceCategories().size());

		// The services that come once the app has been left are kept for the next start.
		CommonMethod.setPrefernces(main, Constants.PREF_KEY_SERVICES_DATA, "");
		// With the kept reply cleared, only the reply that arrives after the new activity is
		// destroyed can fill it; servicesResponseHandler saves it before its isDestroyed check.
		App.leaveBeforeTheReply(() -> App.started = Robolectric.buildActivity(MainActivity.class).setup());
		App.await(() -> !App.pref(Constants.PREF_KEY_SERVICES_DATA).isEmpty());
	}

	@Test
	public void servicesLeadToADetailWhoseRequestFillsTheBasket() {
		MainActivity main = App.start();
		View services = App.view(main, "ServicesFragment");
		ListView list = (ListView) services.findViewById(R.id.listview);
		View back = services.findViewById(R.id.ivBack);

		// The first click opens Hygiene's subcategories, the second the detail of Scale and
		// Polish.
		list.performItemClick(null, 0, 0);
		assertEquals("Scale and Polish", ((Item) list.getAdapter().getItem(0)).getText());
		list.performItemClick(null, 0, 0);
		assertEquals(View.VISIBLE, services.findViewById(R.id.services_details_layout).getVisibility());
		assertEquals("Scale and Polish", text(services, R.id.tvSubCategory));
		// The panel's description has a tag before its link, and the link has no scheme.
		Spanned description = (Spanned) ((TextView) services.findViewById(R.id.tvDescription)).getText();
		assertEquals("http://www.brightsmile.example/hygiene",
				description.getSpans(0, description.length(), URLSpan.class)[0].getURL());

		// Back goes to the subcategories, then to the categories.
		back.performClick();
		assertEquals(View.VISIBLE, list.getVisibility());
		assertEquals("Scale and Polish", ((Item) list.getAdapter().getItem(0)).getText());
		back.performClick();
		assertEquals("Hygiene", ((Item) list.getAdapter().getItem(0)).getText());
		// At the top level the back arrow is hidden.
		assertEquals(View.INVISIBLE, back.getVisibility());

		list.performItemClick(null, 0, 0);
		list.performItemClick(null, 0, 0);
		ViewGroup options = (ViewGroup) services.findViewById(R.id.llOptions);
		assertEquals(2, options.getChildCount());
		services.findViewById(R.id.tvRequest).performClick();
		// Requesting with no option picked adds nothing to the basket.
		assertTrue(main.getRequestItems().isEmpty());
		options.getChildAt(0).performClick();
		options.getChildAt(1).performClick();
		// Picking the second option clears the first one's check, so only one is chosen.
		assertEquals(View.INVISIBLE, options.getChildAt(0).findViewById(R.id.ivCheck).getVisibility());
		assertEquals(View.VISIBLE, options.getChildAt(1).findViewById(R.id.ivCheck).getVisibility());

		services.findViewById(R.id.tvRequest).performClick();
		// The request switches to the Requests tab; idling runs that transaction, after which
		// Services is detached.
		shadowOf(Looper.getMainLooper()).idle();
		Request request = main.getRequestItems().get(0);
		assertEquals("Hygiene / Scale and Polish / 45 minutes / £60", request.getCategory() + " / "
				+ request.getSubCategory() + " / " + request.getOption() + " / " + request.getPrice());
		assertNull(App.view(main, "ServicesFragment"));
		ListView basket = (ListView) App.view(main, "RequestsFragment").findViewById(R.id.listview);
		View row = basket.getAdapter().getView(0, null, basket);
		assertEquals("Scale and Polish", text(row, R.id.tvTitle));
		// The row's cross takes its request out of the basket.
		row.findViewById(R.id.ivCross).performClick();
		assertTrue(main.getRequestItems().isEmpty());

		// An option picked in one service is not requested with another.
		tab(main, "1").performClick();
		shadowOf(Looper.getMainLooper()).idle();
		services = App.view(main, "ServicesFragment");
		list = (ListView) services.findViewById(R.id.listview);
		list.performItemClick(null, 0, 0);
		list.performItemClick(null, 0, 0);
		((ViewGroup) services.findViewById(R.id.llOptions)).getChildAt(1).performClick();
		services.findViewById(R.id.ivBack).performClick();
		list.performItemClick(null, 1, 0);
		services.findViewById(R.id.tvRequest).performClick();
		request = main.getRequestItems().get(0);
		// The service requested after going back carries an empty option and price, not the option
		// picked in the other service.
		assertEquals("Fluoride Varnish /  / ", request.getSubCategory() + " / " + request.getOption() + " / " + request.getPrice());
	}

	@Test
	public void aTabMarkedAsAWebPageShowsIt() {
		MainActivity main = App.start();
		String url = App.pref(Constants.TAB_OFFERS + Constants.PREF_KEY_WEB_VIEW_URL);
		// The tabs reply saved each tab's page under its name followed by the URL key.
		assertEquals(App.PANEL + "offers.html", url);
		// Turning the web-view flag on makes these tabs show their page instead of their lists.
		CommonMethod.setPreferncesBoolean(main, Constants.TAB_OFFERS + Constants.PREF_KEY_WEB_VIEW_ENABLED, true);
		CommonMethod.setPreferncesBoolean(main, Constants.TAB_REQUESTS + Constants.PREF_KEY_WEB_VIEW_ENABLED, true);

		tab(main, "2").performClick();
		shadowOf(Looper.getMainLooper()).idle();
		WebView page = (WebView) App.view(main, "OffersFragment").findViewById(R.id.webView1);
		assertEquals(url, shadowOf(page).getLastLoadedUrl());
		// selectTab marks as selected the tab whose tag equals the chosen position.
		assertTrue(tab(main, "2").isSelected());

		tab(main, "1").performClick();
		shadowOf(Looper.getMainLooper()).idle();
		ListView list = (ListView) App.view(main, "ServicesFragment").findViewById(R.id.listview);
		list.performItemClick(null, 1, 0);
		list.performItemClick(null, 0, 0);
		// With the Requests tab set to a web page, the detail shows no Request button.
		assertEquals(View.GONE, App.view(main, "ServicesFragment").findViewById(R.id.tvRequest).getVisibility());
	}

	@Test
	public void theDrawerOpensMenuScreensAndHomeComesBack() {
		MainActivity main = App.start();
		// A recycled row shows and opens its new item.
		ListView drawer = (ListView) main.findViewById(R.id.drawer_main).findViewById(R.id.listview);
		// Row 0's view is passed back as the convert view, so the row must rebind its text and its
		// click to item 1.
		View row = drawer.getAdapter().getView(1, drawer.getAdapter().getView(0, null, drawer), drawer);
		assertEquals("Loyalty", text(row, R.id.textview));
		row.performClick();
		// Tapping Loyalty starts MenuActivity; the test builds it itself from that intent.
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(MenuActivity.class.getName(), intent.getComponent().getClassName());

		MenuActivity menu = Robolectric.buildActivity(MenuActivity.class, intent).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		assertNotNull(App.view(menu, "LoyaltyFragment"));
		assertEquals("Loyalty", text(menu.getWindow().getDecorView(), R.id.tvTitle));

		// Drawer position 3 is Information, which replaces LoyaltyFragment with InfoFragment.
		App.tapDrawer(menu, 3);
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(App.view(menu, "LoyaltyFragment"));
		assertNotNull(App.view(menu, "InfoFragment"));

		// Home starts MainActivity and finishes the menu screen.
		menu.findViewById(R.id.ivHome).performClick();
		assertEquals(MainActivity.class.getName(),
				shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
		assertTrue(menu.isFinishing());
	}

	/**
	 * Tabs are found by their tag, which is the position as a string.
	 */
	private static View tab(MainActivity main, String position) {
		return ((ViewGroup) main.findViewById(R.id.tabBar)).findViewWithTag(position);
	}

	static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}
}
