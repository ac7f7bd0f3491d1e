/*
 * Hosts the drawer-driven tab screen, showing one fragment at a time in android.R.id.tabcontent.
 * It reads a tab list and a starting position from the launching Intent and fills the drawer from
 * that list through CustomAdapter. selectTab is the single switch point: it detaches the tagged
 * tab fragments, then adds or reattaches the chosen one and sets the title bar. Drawer rows call
 * back into hideDrawerMenu, selectTab and setURL, and choosing the home position leaves for
 * MainActivity.
 */
package com.miderex.welmelix;

import android.app.Activity;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.welmelix.prodent.R;
import com.miderex.welmelix.adapter.CustomAdapter;
import com.miderex.welmelix.bean.TabItem;
import com.miderex.welmelix.fragment.InfoFragment;
import com.miderex.welmelix.fragment.LoyaltyFragment;
import com.miderex.welmelix.fragment.ShareFragment;
import com.miderex.welmelix.fragment.VouchersFragment;
import com.miderex.welmelix.fragment.WebViewFragment;

import java.util.ArrayList;

public class MenuActivity extends Activity {
	private static String	TAG						= "MenuActivity";
	/**
	 * Tab positions match indexes in the drawer list, and any position above MENU_FACEBOOK also
	 * falls to the web view tab. CURRENT_FRAGMENT is static, so every instance shares it, and it
	 * stays -1 until selectTab first runs.
	 */
	public static int		MENU_HOME				= 0,
			MENU_LOYALTY = 1,
			MENU_VOUCHERS = 2,
			MENU_INFO = 3,
			MENU_SHARE = 4,
			MENU_FACEBOOK = 5,
			CURRENT_FRAGMENT		= -1;
	/**
	 * Static and overwritten by each onCreate, so it points at the most recently created instance;
	 * the click listeners and the home branch of selectTab cast it back to MenuActivity.
	 */
	private static Context	mContext;
	private TextView				tvTitle;
	/**
	 * Web address for the current tab, seeded from the list item at the starting position and
	 * replaced through setURL when a drawer row at MENU_FACEBOOK or beyond is picked.
	 */
	String					mURL					= "";
	private View		ivMenu,mHome;
	private DrawerLayout	mDrawerLayout;
	private View			mDrawerView;
	private ListView		mDrawerList;
	private CustomAdapter	mDrawerAdapter;
	private static boolean	showToast				= false;
	
	private LoyaltyFragment	mLoyaltyFrag;
	private VouchersFragment	mVouchersFrag;
	private InfoFragment	mInfoFrag;
	private ShareFragment	mShareFrag;
	private WebViewFragment	mFBFrag;
	
	private ArrayList<TabItem>		mDrawerListItems;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_menu);
		mContext = this;
		
		// A missing position defaults to 0, which is MENU_HOME and sends the user straight back to
		// MainActivity. A position outside the list makes the get below throw
		// IndexOutOfBoundsException.
		int position = getIntent().getIntExtra("position", 0);
		
		mDrawerListItems = (ArrayList<TabItem>) getIntent().getSerializableExtra("list");
		
		// The list is read before initView because the drawer adapter is built from it, and
		// initView runs before selectTab because setTitle writes to tvTitle.
		initView();
		mURL = mDrawerListItems.get(position).getUrl();
		selectTab(position);
	}
	
	private void initView() {
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		ivMenu = findViewById(R.id.ivMenu);
		
		// Drawer Menu
		mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		mDrawerView = findViewById(R.id.drawer_main);
		mDrawerList = (ListView) findViewById(R.id.listview);
		
		mDrawerAdapter = new CustomAdapter(mContext, mDrawerListItems);
		mDrawerList.setAdapter(mDrawerAdapter);
		
		mHome = findViewById(R.id.ivHome);
		mHome.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Unlike the home branch of selectTab, this path adds the fromApp extra and keeps
				// the current task instead of clearing it.
				Intent intent = new Intent(mContext, MainActivity.class);
				intent.putExtra("fromApp", true);
				startActivity(intent);
				((Activity) mContext).finish();
				
			}
		});
		
		ivMenu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mDrawerView.bringToFront();
				mDrawerLayout.requestLayout();
				mDrawerLayout.openDrawer(mDrawerView);
			}
		});
		
	}
	
	public void hideDrawerMenu() {
		mDrawerLayout.closeDrawer(mDrawerView);
	}
	
	public void setURL(String url) {
		mURL = url;
	}
	
	public String getURL() {
		return mURL;
	}
	
	public void selectTab(int currentTab) {
		if (currentTab == MENU_VOUCHERS)
			showToast = true;
		else
			showToast = false;
		
		FragmentManager fm = getFragmentManager();
		
		mLoyaltyFrag = (LoyaltyFragment) fm.findFragmentByTag("LoyaltyFragment");
		mVouchersFrag = (VouchersFragment) fm.findFragmentByTag("VouchersFragment");
		mInfoFrag = (InfoFragment) fm.findFragmentByTag("InfoFragment");
		mShareFrag = (ShareFragment) fm.findFragmentByTag("ShareFragment");
		mFBFrag = (WebViewFragment) fm.findFragmentByTag("WebViewFragment");
		
		// The existing tab fragments are detached in this transaction, and the branch below
		// attaches or adds only the chosen one, so at most one shows in the container.
		FragmentTransaction mft = fm.beginTransaction();
		if (mLoyaltyFrag != null)
			mft.detach(mLoyaltyFrag);
		if (mVouchersFrag != null)
			mft.detach(mVouchersFrag);
		if (mInfoFrag != null)
			mft.detach(mInfoFrag);
		if (mShareFrag != null)
			mft.detach(mShareFrag);
		if (mFBFrag != null)
			mft.detach(mFBFrag);
		
		// The home branch attaches nothing. It clears the task and starts MainActivity, and the
		// transaction with its detaches is still committed below.
		if (currentTab == MENU_HOME) {
			
			CURRENT_FRAGMENT = MENU_HOME;
			
			MenuActivity menuAct = (MenuActivity) mContext;
			menuAct.hideDrawerMenu();
			
			Intent intent = new Intent(mContext, MainActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
			startActivity(intent);
			
			finish();
			
		} else if (currentTab == MENU_LOYALTY) {
			
			CURRENT_FRAGMENT = MENU_LOYALTY;
			setTitle("Loyalty");
			setupLoyaltyFragment(mft);
		
		} else if (currentTab == MENU_VOUCHERS) {
			
			CURRENT_FRAGMENT = MENU_VOUCHERS;
			setTitle("Vouchers");
			setupVouchersFragment(mft);
		
		} else if (currentTab == MENU_INFO) {
			
			CURRENT_FRAGMENT = MENU_INFO;
			setTitle("Information");
			setupInfoFragment(mft);
		
		} else if (currentTab == MENU_SHARE) {
			
			CURRENT_FRAGMENT = MENU_SHARE;
			setTitle("Share");
			setupShareFragment(mft);
			
		} else {
			CURRENT_FRAGMENT = MENU_FACEBOOK;
			hideTitle();
			setupFBFragment(mft);
		}
		
		// A reply that selects a tab can come once this activity has stopped.
		mft.commitAllowingStateLoss();
	}

	public void setTitle(String title) {
		tvTitle.setText(title);
		tvTitle.setVisibility(View.VISIBLE);
	}

	public void hideTitle() {
		tvTitle.setVisibility(View.GONE);
	}
	
	/**
	 * The first visit adds a new fragment under its tag; later visits reattach the one detached
	 * earlier in the same transaction.
	 */
	private void setupLoyaltyFragment(FragmentTransaction ft) {
		if (mLoyaltyFrag == null)
			ft.add(android.R.id.tabcontent, new LoyaltyFragment(), "LoyaltyFragment");
		else
			ft.attach(mLoyaltyFrag);
	}
	
	private void setupVouchersFragment(FragmentTransaction ft) {
		if (mVouchersFrag == null)
			ft.add(android.R.id.tabcontent, new VouchersFragment(), "VouchersFragment");
		else
			ft.attach(mVouchersFrag);
	}
	
	private void setupInfoFragment(FragmentTransaction ft) {
		if (mInfoFrag == null)
			ft.add(android.R.id.tabcontent, new InfoFragment(), "InfoFragment");
		else
			ft.attach(mInfoFrag);
	}
	
	private void setupShareFragment(FragmentTransaction ft) {
		if (mShareFrag == null)
			ft.add(android.R.id.tabcontent, new ShareFragment(), "ShareFragment");
		else
			ft.attach(mShareFrag);
	}
	
	private void setupFBFragment(FragmentTransaction ft) {
		if (mFBFrag == null)
			ft.add(android.R.id.tabcontent, new WebViewFragment(), "WebViewFragment");
		else
			ft.attach(mFBFrag);
	}
	
}
