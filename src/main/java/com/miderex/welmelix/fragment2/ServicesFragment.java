/*
 * Runs a two-level service browser. The list first shows the categories from MainActivity, then
 * the subcategories of the picked one, then a detail panel with photo, description and selectable
 * option rows. Which level is on screen is read from the adapter on mListView and from whether
 * that list is hidden, and ivBack steps back one level at a time. The chosen category,
 * subcategory, option and price are kept in fields until tvRequest passes them to
 * MainActivity.addRequestItem and switches to the requests tab.
 */
package com.miderex.welmelix.fragment2;

import android.app.Fragment;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.welmelix.prodent.R;
import com.miderex.welmelix.MainActivity;
import com.miderex.welmelix.TanneryApp;
import com.miderex.welmelix.adapter.OptionsAdapter;
import com.miderex.welmelix.adapter.ServicesAdapter;
import com.miderex.welmelix.bean.Item;
import com.miderex.welmelix.bean.Option;
import com.miderex.welmelix.utils.CommonMethod;
import com.miderex.welmelix.utils.Constants;

import java.util.ArrayList;
import java.util.List;

public class ServicesFragment extends Fragment {

	public static final String TAG = ServicesFragment.class.getSimpleName();

	private ListView mListView;
	private TextView tvTitle, tvSubTitle, tvDescription, tvOptions;
	private TextView tvRequest;
	private LinearLayout llOptions;
	private View mServiceDetailView;
	private ServicesAdapter mCategoriesAdapter,mSubCategoriesAdapter;
	private List<Item> mItemsCat, mItemDetails;

	private ListView mLvOptions;
	private OptionsAdapter mAdapterOptions;
	private List<Option> mItemsOptions;

	private ProgressBar pb;
	private ImageView ivBack, ivPhoto;
	
	/**
	 * Set on clicks and used to index getServices() and its getSubCatList(), while the shown names
	 * come from mItemsCat and mItemDetails, so the detail lookups rely on those lists sharing the
	 * same order.
	 */
	int catPosition, subCatPosition;

	/**
	 * An empty string means nothing is chosen; the request button tests mOptionSelected this way.
	 */
	String mCatSelected = "", mSubCatSelected = "", mOptionSelected = "",
			mOptionPrice = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		return inflater.inflate(R.layout.services_fragment, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {

		super.onActivityCreated(savedInstanceState);

		// initView calls getView(), which returns the layout only after onCreateView has returned
		// it, and onActivityCreated runs after that.
		initView();

	}

	private void initView() {

		mListView = (ListView) getView().findViewById(R.id.listview);

		llOptions = (LinearLayout) getView().findViewById(R.id.llOptions);

		pb = (ProgressBar) getView().findViewById(R.id.progressBar1);

		// RELATING TO SERVICE DETAIL INFORMATION...

		mServiceDetailView = getView().findViewById(
				R.id.services_details_layout);

		tvTitle = (TextView) getView().findViewById(R.id.tvTitle);
		
		tvSubTitle = (TextView) getView().findViewById(R.id.tvSubCategory);

		tvDescription = (TextView) getView().findViewById(R.id.tvDescription);

		tvOptions = (TextView) getView().findViewById(R.id.tvOptions);
		
		tvRequest = (TextView) getView().findViewById(R.id.tvRequest);

		ivBack = (ImageView) getView().findViewById(R.id.ivBack);
		
		ivPhoto = (ImageView) getView().findViewById(R.id.ivPhoto);
		
		// At the category level there is nothing to go back to and no subcategory to request, so
		// both controls start hidden.
		ivBack.setVisibility(View.INVISIBLE);
		
		tvRequest.setVisibility(View.INVISIBLE);

		mItemsCat = ((MainActivity) getActivity()).getServiceCategories();

		// With no categories no adapter is set, so the list stays empty and no item clicks arrive.
		if (mItemsCat != null) {
			mCategoriesAdapter = new ServicesAdapter(getActivity(), mItemsCat);
			mListView.setAdapter(mCategoriesAdapter);
		}
		

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				
				ivBack.setVisibility(View.VISIBLE);

				// The adapter currently set on the list tells which level is shown:
				// mCategoriesAdapter lists categories and mSubCategoriesAdapter lists the
				// subcategories of the category picked last.
				if (mListView.getAdapter() == mCategoriesAdapter) {

					catPosition = position;
					
					mCatSelected = mItemsCat.get(position).getText();
					setTitle(mCatSelected);
					
					tvRequest.setVisibility(View.GONE);

					// Subcategories are looked up by the category's text; with no entry
					// mItemDetails is null, the list keeps the category adapter and the next click
					// is handled as a category again.
					mItemDetails = ((MainActivity) getActivity())
							.getServiceMap().get(mCatSelected);

					if (mItemDetails != null) {
						mSubCategoriesAdapter = new ServicesAdapter(getActivity(),
								mItemDetails);
						mListView.setAdapter(mSubCategoriesAdapter);
					}
				} else if (mListView.getAdapter() == mSubCategoriesAdapter) {

					subCatPosition = position;
					
					String imgUrl = ((MainActivity) getActivity())
							.getServices().get(catPosition).getSubCatList().get(subCatPosition).getImage_url();
					
					// The default menu image URL counts as no image, so the photo is hidden as for
					// an empty URL.
					if (!imgUrl.isEmpty() && !imgUrl.equals(Constants.IMAGES_MENU_DEF_URL)) {
						ivPhoto.setVisibility(View.VISIBLE);
						TanneryApp.mImageLoader.displayImage(imgUrl,
								ivPhoto, TanneryApp.getImageOptions());
					} else {
						ivPhoto.setVisibility(View.GONE);
					}

					
					ArrayList<Option> optionsList = ((MainActivity) getActivity())
							.getServices().get(catPosition).getSubCatList().get(subCatPosition).getOptions();
					
					
					// Option rows are appended to llOptions and stay there until the back arrow
					// leaves the detail panel, which removes them all.
					if(optionsList.size() == 0) {
						tvOptions.setVisibility(View.GONE);
					} else {
						tvOptions.setVisibility(View.VISIBLE);
						for(Option option: optionsList) {
							addOptionItem(option.getText(), option.getPrice());
						}
					}
					

					mSubCatSelected = mItemDetails.get(position).getText();
					String description = ((MainActivity) getActivity())
							.getServices().get(catPosition).getSubCatList().get(subCatPosition).getDescription();
					
					
					tvSubTitle.setText(mSubCatSelected);
					
					description = replaceURLWithHttp(description);
					
					if (description.isEmpty()) {
						tvDescription.setVisibility(View.GONE);
					} else {
						tvDescription.setVisibility(View.VISIBLE);

						// Html.fromHtml turns the markup into styled text, and LinkMovementMethod
						// makes its links open on tap.
						try {
							tvDescription.setText(Html.fromHtml(description));
							tvDescription.setClickable(true);
							tvDescription.setMovementMethod(LinkMovementMethod.getInstance());
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					mListView.setVisibility(View.GONE);
					
					// The preference key joins the requests tab constant with the web view flag
					// key; when that tab uses a web view the request button stays hidden.
					boolean isRequestWebView = CommonMethod.getPreferncesBoolean(getActivity(), Constants.TAB_REQUESTS+Constants.PREF_KEY_WEB_VIEW_ENABLED);
					if(isRequestWebView) {
						tvRequest.setVisibility(View.GONE);
					} else {
						tvRequest.setVisibility(View.VISIBLE);
					}
					mServiceDetailView.setVisibility(View.VISIBLE);
					
					
				} 
			}

			// Prefixes "http://" to the first link target when it has no scheme
			private String replaceURLWithHttp(String description) {
				String URL,tempUrl;
				int start,end;
				try {
					if(description.contains("<a href") && description.contains("www.")) {
						start=description.indexOf("<a href");
						// Skips the seven characters of "<a href" plus the one after them, which
						// in <a href="x"> is the equals sign.
						start = start + 8;
						end=description.indexOf(">", start);
						URL = description.substring(start, end).replaceAll("[\"']", "");
						tempUrl=URL;
						if(URL.startsWith("http://") || URL.startsWith("https://")) {
							// URL no need to add http
						}else {
							URL = "http://".concat(URL);
						}
						// Every occurrence of the old target in the text is replaced, not only the
						// one inside the anchor.
						description=description.replace(tempUrl, URL);
					}
				} catch(Exception e) {
					e.printStackTrace();
				}
				return description;
			}
		});
		
		tvRequest.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// A request is blocked only when option rows exist and none is checked; a
				// subcategory with no options is requested with an empty option and price.
				if (mOptionSelected.isEmpty() && llOptions != null
						&& llOptions.getChildCount() != 0) {

					CommonMethod.toast(getActivity(), "No item selected");
				} else {					
						
				((MainActivity) getActivity()).addRequestItem(mCatSelected, mSubCatSelected, mOptionSelected, mOptionPrice);
				((MainActivity) getActivity()).selectTab(MainActivity.TAB_REQUESTS);
				
				// The category is kept, so a further request from the same category only needs a
				// new subcategory.
				mSubCatSelected = "";
				mOptionSelected = "";				
				mOptionPrice = "";
				}
			}
		});

		ivBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// A hidden list means the detail panel is open, so back returns to the same
				// subcategory list and drops the option rows and choice.
				if( mListView.getVisibility() == View.GONE) {
					removeAllOptions();
					mOptionSelected = "";
					mOptionPrice = "";

					mListView.setVisibility(View.VISIBLE);
					tvRequest.setVisibility(View.GONE);
					mServiceDetailView.setVisibility(View.GONE);
					
				} else	if(mListView.getAdapter() == mSubCategoriesAdapter) {	
					
					// Leaving the subcategory list restores the category adapter, which also makes
					// the next item click take the category branch.
					setTitle("Please Choose");
					mSubCatSelected = "";
					mListView.setAdapter(mCategoriesAdapter);
					ivBack.setVisibility(View.INVISIBLE);
				}
			}
		});
	}

	private void setTitle(String text) {
		tvTitle.setText(text);
	}

	@Deprecated
	private void initOptionsList() {

		mLvOptions = (ListView) getView().findViewById(R.id.lvOptions);

		// Items List
		mItemsOptions = new ArrayList<Option>();
		mItemsOptions.add(new Option("Gel Nails", "€30", false));
		mItemsOptions.add(new Option("White Refill", "€25", false));
		mItemsOptions.add(new Option("2 Week Polish Manicure", "€18", false));
		mItemsOptions.add(new Option("2 Week Polish Pedicure", "€18", false));
		mItemsOptions.add(new Option("French Polish", "€15", false));
		mItemsOptions.add(new Option("Color Refill", "€20", false));
		mItemsOptions.add(new Option("(Change of Colour)", "€25", false));

		mAdapterOptions = new OptionsAdapter(getActivity(), mItemsOptions);
		mLvOptions.setAdapter(mAdapterOptions);

		mLvOptions.setVisibility(View.VISIBLE);
	}

	
	public void showProgress() {
		pb.setVisibility(View.VISIBLE);
	}

	public void hideProgress() {
		// INVISIBLE keeps the bar's space in the layout, unlike GONE.
		pb.setVisibility(View.INVISIBLE);
	}

	private void removeAllOptions() {
		llOptions.removeAllViews();
	}

	/**
	 * Each row keeps its two text views as keyed tags and its check state in the plain tag, as the
	 * string "Unchecked" or "Checked".
	 */
	private void addOptionItem(String text, String price) {
		View item = getActivity().getLayoutInflater().inflate(
				R.layout.options_list_item, null);

		TextView tv = (TextView) item.findViewById(R.id.textview);
		TextView tvPrice = (TextView) item.findViewById(R.id.tvPrice);
		tv.setText(text);
		tvPrice.setText(price);

		item.setTag(R.id.textview, tv);
		item.setTag(R.id.tvPrice, tvPrice);
		item.setTag("Unchecked");

		llOptions.addView(item);

		item.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Checking a row records its text and price; unchecking it clears only the option
				// text, so mOptionPrice keeps its last value.
				if (v.getTag().toString().equals("Unchecked")) {

					TextView tv = (TextView) v.getTag(R.id.textview);
					TextView tvPrice = (TextView) v.getTag(R.id.tvPrice);
					
					mOptionSelected = tv.getText().toString();
					mOptionPrice = tvPrice.getText().toString();
					ImageView ivCheck = (ImageView) v.findViewById(R.id.ivCheck);
					ivCheck.setVisibility(View.VISIBLE);
					v.setTag("Checked");
				} else {
					mOptionSelected = "";
					ImageView ivCheck = (ImageView) v.findViewById(R.id.ivCheck);
					ivCheck.setVisibility(View.INVISIBLE);
					v.setTag("Unchecked");
				}
				
				// Runs after either branch, so at most one row shows its check at any time.
				unselectOtherOptions(v);

			}

			private void unselectOtherOptions(View view) {
				
				int count = llOptions.getChildCount();
				
				for(int i=0; i<count; i++) {
					View v = llOptions.getChildAt(i);
					if(view != v & v.getTag().toString().equals("Checked")) {
						
						ImageView ivCheck = (ImageView) v.findViewById(R.id.ivCheck);
						ivCheck.setVisibility(View.INVISIBLE);
						v.setTag("Unchecked");
					}
				}
			}
		});

	}

}
