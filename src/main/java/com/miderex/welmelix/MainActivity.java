package com.miderex.welmelix;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.welmelix.prodent.R;
import com.miderex.welmelix.adapter.CustomAdapter;
import com.miderex.welmelix.bean.Category;
import com.miderex.welmelix.bean.Item;
import com.miderex.welmelix.bean.Request;
import com.miderex.welmelix.bean.SubCategory;
import com.miderex.welmelix.bean.TabItem;
import com.miderex.welmelix.fragment2.OffersFragment;
import com.miderex.welmelix.fragment2.RequestsFragment;
import com.miderex.welmelix.fragment2.ServicesFragment;
import com.miderex.welmelix.utils.CommonMethod;
import com.miderex.welmelix.utils.Constants;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The home screen. Services, Offers and Requests show one at a time in android.R.id.tabcontent,
 * the drawer opens MenuActivity's screens, and the request basket lives here. At start it loads
 * the user id, the tabs, the information and the services from the panel.
 */
public class MainActivity extends Activity {
	/**
	 * Tab positions, in the order of Constants.TAB_HOME to TAB_REQUESTS.
	 */
	public static int		TAB_SERVICES	= 1,
			TAB_OFFERS = 2,
			TAB_REQUESTS = 4;
	private DrawerLayout	mDrawerLayout;
	private View			mDrawerView;
	private ViewGroup		mTabBar;

	private ArrayList<Request>	mRequestItems	= new ArrayList<Request>();
	private ArrayList<Category>	mServices;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		initView();

		// The kept reply stands in until the panel answers, and for good when offline.
		parseServices(CommonMethod.getPrefernces(this, Constants.PREF_KEY_SERVICES_DATA));
		selectTab(TAB_SERVICES);
	}

	/**
	 * The loads from the panel start once Services has its view, so that its progress shows.
	 */
	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		if (CommonMethod.isOnline(this)) {
			if (CommonMethod.getPrefernces(this, Constants.PREF_KEY_USER_ID).isEmpty())
				post(Constants.URL_REGISTER_USER, registerResponseHandler);
			post(Constants.URL_GET_TABS, tabsResponseHandler);
			post(Constants.URL_GET_INFO, infoResponseHandler);
			((ServicesFragment) getFragmentManager().findFragmentByTag("ServicesFragment")).showProgress();
			post(Constants.URL_GET_SERVICES, servicesResponseHandler);
		}
	}

	private void initView() {
		mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		mDrawerView = findViewById(R.id.drawer_main);
		findViewById(R.id.ivHome).setVisibility(View.GONE);

		ArrayList<TabItem> drawerItems = new ArrayList<TabItem>();
		drawerItems.add(new TabItem("Home", "", R.drawable.home, ""));
		drawerItems.add(new TabItem("Loyalty", "", R.drawable.loyalty, ""));
		drawerItems.add(new TabItem("Vouchers", "", R.drawable.vouchers, ""));
		drawerItems.add(new TabItem("Information", "", R.drawable.info, ""));
		drawerItems.add(new TabItem("Share", "", R.drawable.share, ""));
		drawerItems.add(new TabItem("Facebook", "", R.drawable.facebook, Constants.URL_FB_TEST));
		((ListView) findViewById(R.id.listview)).setAdapter(new CustomAdapter(this, drawerItems));

		findViewById(R.id.ivMenu).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mDrawerLayout.openDrawer(mDrawerView);
			}
		});

		// Each tab's tag is its position.
		mTabBar = (ViewGroup) findViewById(R.id.tabBar);
		for (int i = 0; i < mTabBar.getChildCount(); i++) {
			mTabBar.getChildAt(i).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					selectTab(Integer.parseInt(v.getTag().toString()));
				}
			});
		}
	}

	public void hideDrawerMenu() {
		mDrawerLayout.closeDrawer(mDrawerView);
	}

	/**
	 * Detaches the tagged tabs and adds or reattaches the chosen one in one transaction, as
	 * MenuActivity.selectTab does.
	 */
	public void selectTab(int currentTab) {
		FragmentManager fm = getFragmentManager();
		Fragment services = fm.findFragmentByTag("ServicesFragment");
		Fragment offers = fm.findFragmentByTag("OffersFragment");
		Fragment requests = fm.findFragmentByTag("RequestsFragment");

		FragmentTransaction ft = fm.beginTransaction();
		if (services != null)
			ft.detach(services);
		if (offers != null)
			ft.detach(offers);
		if (requests != null)
			ft.detach(requests);

		if (currentTab == TAB_OFFERS) {
			if (offers == null)
				ft.add(android.R.id.tabcontent, new OffersFragment(), "OffersFragment");
			else
				ft.attach(offers);
		} else if (currentTab == TAB_REQUESTS) {
			if (requests == null)
				ft.add(android.R.id.tabcontent, new RequestsFragment(), "RequestsFragment");
			else
				ft.attach(requests);
		} else {
			if (services == null)
				ft.add(android.R.id.tabcontent, new ServicesFragment(), "ServicesFragment");
			else
				ft.attach(services);
		}
		ft.commit();

		for (int i = 0; i < mTabBar.getChildCount(); i++) {
			View tab = mTabBar.getChildAt(i);
			tab.setSelected(tab.getTag().toString().equals(Integer.toString(currentTab)));
		}
	}

	public ArrayList<Request> getRequestItems() {
		return mRequestItems;
	}

	public void addRequestItem(String category, String subCategory, String option, String price) {
		mRequestItems.add(new Request(category, subCategory, option, price));
	}

	public ArrayList<Category> getServices() {
		return mServices;
	}

	/**
	 * One Item per category title, in getServices()'s order.
	 */
	public List<Item> getServiceCategories() {
		List<Item> categories = new ArrayList<Item>();
		for (Category category : mServices)
			categories.add(new Item(category.getCatTitle()));
		return categories;
	}

	/**
	 * Each category title's subcategory titles, in getServices()'s order.
	 */
	public HashMap<String, List<Item>> getServiceMap() {
		HashMap<String, List<Item>> map = new HashMap<String, List<Item>>();
		for (Category category : mServices) {
			List<Item> subCategories = new ArrayList<Item>();
			for (SubCategory subCategory : category.getSubCatList())
				subCategories.add(new Item(subCategory.getSubCatTitle()));
			map.put(category.getCatTitle(), subCategories);
		}
		return map;
	}

	private void parseServices(String content) {
		mServices = new ArrayList<Category>();
		try {
			JSONArray menus = new JSONArray(content);
			for (int i = 0; i < menus.length(); i++)
				mServices.add(new Category(menus.getJSONObject(i)));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void post(String url, AsyncHttpResponseHandler handler) {
		RequestParams params = new RequestParams();
		params.add("db_name", Constants.db_name);
		params.add("branch_id", CommonMethod.getPrefernces(this, Constants.PREF_KEY_BRANCH_ID));
		TanneryApp.client.post(url, params, handler);
	}

	private AsyncHttpResponseHandler registerResponseHandler = new AsyncHttpResponseHandler() {
		@Override
		public void onSuccess(String content) {
			CommonMethod.setPrefernces(MainActivity.this, Constants.PREF_KEY_USER_ID,
					CommonMethod.getValidId(content));
		}
	};

	/**
	 * Each tab of the reply says whether it shows as a web page, and which.
	 */
	private AsyncHttpResponseHandler tabsResponseHandler = new AsyncHttpResponseHandler() {
		@Override
		public void onSuccess(String content) {
			try {
				JSONArray tabs = new JSONArray(content);
				for (int i = 0; i < tabs.length(); i++) {
					JSONObject tab = tabs.getJSONObject(i);
					String name = tab.getString("name");
					CommonMethod.setPreferncesBoolean(MainActivity.this,
							name + Constants.PREF_KEY_WEB_VIEW_ENABLED, tab.getBoolean("web_view"));
					CommonMethod.setPrefernces(MainActivity.this,
							name + Constants.PREF_KEY_WEB_VIEW_URL, tab.getString("web_view_url"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * InfoFragment reads the whole reply; Loyalty and Share read the settings it carries, whose
	 * names are those of their preference keys.
	 */
	private AsyncHttpResponseHandler infoResponseHandler = new AsyncHttpResponseHandler() {
		@Override
		public void onSuccess(String content) {
			try {
				JSONObject info = new JSONObject(content);
				CommonMethod.setPrefernces(MainActivity.this, Constants.PREF_KEY_INFO_DATA, content);
				CommonMethod.setPreferncesBoolean(MainActivity.this, Constants.PREF_KEY_IS_LOYALTY_AVAILABLE,
						info.getBoolean(Constants.PREF_KEY_IS_LOYALTY_AVAILABLE));
				CommonMethod.setPreferncesBoolean(MainActivity.this, Constants.PREF_KEY_IS_SHARE_AVAILABLE,
						info.getBoolean(Constants.PREF_KEY_IS_SHARE_AVAILABLE));
				CommonMethod.setPreferncesInt(MainActivity.this, Constants.PREF_KEY_TARGETED_DOWNLOADS,
						info.getInt(Constants.PREF_KEY_TARGETED_DOWNLOADS));
				for (String key : new String[] { Constants.PREF_KEY_LOYALTY_TEXT,
						Constants.PREF_KEY_REFERRAL_TEXT, Constants.PREF_KEY_WELCOME_REWARD_TEXT })
					CommonMethod.setPrefernces(MainActivity.this, key, info.getString(key));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	};

	private AsyncHttpResponseHandler servicesResponseHandler = new AsyncHttpResponseHandler() {
		@Override
		public void onSuccess(String content) {
			CommonMethod.setPrefernces(MainActivity.this, Constants.PREF_KEY_SERVICES_DATA, content);
			parseServices(content);
			// Kept for the next start once the app has been left
			if (isDestroyed())
				return;
			Fragment services = getFragmentManager().findFragmentByTag("ServicesFragment");
			((ServicesFragment) services).hideProgress();
			// Services shows the lists once its view is built again, also if the reply comes
			// while another activity is in front.
			if (!services.isDetached()) {
				getFragmentManager().beginTransaction().detach(services).commitAllowingStateLoss();
				getFragmentManager().executePendingTransactions();
				getFragmentManager().beginTransaction().attach(services).commitAllowingStateLoss();
			}
		}
	};
}
