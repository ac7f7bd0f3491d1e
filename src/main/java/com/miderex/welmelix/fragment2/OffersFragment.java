/*
 * Shows a branch's offers in one of two modes, chosen by a saved preference when the view is
 * created. In web mode it inflates a WebView layout and loads a URL read from preferences.
 * Otherwise it fetches offers JSON from the server and builds one row per offer, image, news item
 * and event in a LinearLayout. The last good reply is kept in a static string, so a new instance
 * redraws from it without a request until clearResponse empties it. onCreateView must run before
 * onActivityCreated, because it sets the mode flag and URL that the second reads.
 */
package com.miderex.welmelix.fragment2;

import android.app.Fragment;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.welmelix.prodent.R;
import com.miderex.welmelix.TanneryApp;
import com.miderex.welmelix.utils.CommonMethod;
import com.miderex.welmelix.utils.Constants;
import com.miderex.welmelix.utils.Fonts;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OffersFragment extends Fragment {

	public static final String TAG = "OffersFragment";

	/**
	 * Static, so these values are shared by every instance: the last created view decides the mode
	 * and URL, and the cached reply survives the fragment being recreated.
	 */
	private static String URL;
	private static String mResponse = "";
	private static boolean isWebViewEnabled;

	private LinearLayout llOffers;

	private ProgressBar progressBar;

	private TextView tvInternet;
	private View mContent;
	private WebView mWebView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// The preference key is the offers tab constant followed by the web-view key, so each tab
		// can hold its own setting.
		isWebViewEnabled = CommonMethod
				.getPreferncesBoolean(
						getActivity(),
						Constants.TAB_OFFERS
								+ Constants.PREF_KEY_WEB_VIEW_ENABLED);

		

		if (isWebViewEnabled) {
			URL = CommonMethod
					.getPrefernces(getActivity(), Constants.TAB_OFFERS
							+ Constants.PREF_KEY_WEB_VIEW_URL);

			return inflater.inflate(R.layout.fragment_facebook, container,
					false);
		}
		else
		return inflater.inflate(R.layout.offers, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Runs after onCreateView, so getView() is non-null here, and initView and initWebView
		// depend on that.
		if (!isWebViewEnabled) {
			initView();
			// A cached reply is drawn at once with no request; the network is used only when the
			// cache is empty and the device is online, and otherwise the offline message is shown.
			if (!mResponse.isEmpty()) {
				parseResponse(mResponse);
			} else if (CommonMethod.isOnline(getActivity())) {
				getOffersFromServer();
			} else {
				tvInternet.setVisibility(View.VISIBLE);
			}
		} else {
			initWebView();
		}
	}

	/**
	 * Shows the progress bar when the request starts and hides it when it finishes; parses the
	 * body only on success.
	 */
	private AsyncHttpResponseHandler responseHanlder = new AsyncHttpResponseHandler() {

		@Override
		public void onStart() {
			super.onStart();
			if (progressBar != null)
				progressBar.setVisibility(View.VISIBLE);
		}

		@Override
		public void onFinish() {
			super.onFinish();
			// Whatever the reply, the spinner goes, and the error shows when there is nothing to show.
			if (progressBar != null)
				progressBar.setVisibility(View.INVISIBLE);
			if (mResponse.isEmpty() && tvInternet != null)
				tvInternet.setVisibility(View.VISIBLE);
		}

		@Override
		public void onSuccess(String result) {
			try {
				Log.i(TAG, result);
				JSONObject json = new JSONObject(result);
				String check = json.getString("check");
				// Only a reply whose "check" is "OK" (any case) is cached, and shown while the
				// fragment is in its activity. Any other reply, or unparseable JSON, is only logged.
				if (check.equalsIgnoreCase("OK")) {
					mResponse = result;
					if (getActivity() != null)
						parseResponse(mResponse);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * Empties the shared cache, so the next onActivityCreated fetches from the server again
	 * instead of redrawing the old reply.
	 */
	public void clearResponse()
	{
		mResponse = "";
	}
	
	private void initView() {
		// Both fields point at the same view: llOffers receives the rows, and mContent stays GONE
		// until parseResponse has added them all.
		llOffers = (LinearLayout) getView().findViewById(R.id.content);
		mContent = getView().findViewById(R.id.content);
		mContent.setVisibility(View.GONE);
		tvInternet = (TextView) getView().findViewById(R.id.tvInternetError);
		progressBar = (ProgressBar) getView().findViewById(R.id.progressBar1);
	}

	/**
	 * Posts the database name and the saved branch id; the reply arrives in responseHanlder.
	 */
	private void getOffersFromServer() {
		AsyncHttpClient httpClient = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.add("db_name", Constants.db_name);
		params.add("branch_id",
				CommonMethod.getPrefernces(getActivity(),
						Constants.PREF_KEY_BRANCH_ID));
		httpClient.post(Constants.URL_GET_OFFERS, params, responseHanlder);
	}

	private void addImageItem(String url) {
		View item = getActivity().getLayoutInflater().inflate(
				R.layout.offers_image_section, null);

		ImageView image1 = (ImageView) item.findViewById(R.id.imageView1);
		// The shared image loader fetches and sets the image itself, so the row is added to the
		// list before its image has loaded.
		TanneryApp.mImageLoader.displayImage(url, image1,
				TanneryApp.getImageOptions());
		llOffers.addView(item);
	}

	private void addOfferItem(String title, String desc, String price,
			String from, String to, String terms, boolean last) {
		View item = getActivity().getLayoutInflater().inflate(
				R.layout.offers_section, null);

		TextView tvTitle = (TextView) item.findViewById(R.id.tvTitle);
		TextView tvDesc = (TextView) item.findViewById(R.id.tvDescription);
		TextView tvPrice = (TextView) item.findViewById(R.id.tvPrice);
		TextView tvDatefrom = (TextView) item.findViewById(R.id.tvDateFrom);
		TextView tvDateto = (TextView) item.findViewById(R.id.tvDateTo);
		TextView tvTermsH = (TextView) item.findViewById(R.id.tvTermsH);
		TextView tvTerms = (TextView) item.findViewById(R.id.tvTerms);

		tvTitle.setTypeface(Fonts.getRalewayRegular(getActivity()));
		tvDesc.setTypeface(Fonts.getRalewayRegular(getActivity()));
		tvTermsH.setTypeface(Fonts.getRalewayRegular(getActivity()));
		tvTerms.setTypeface(Fonts.getRalewayRegular(getActivity()));

		// The two dates and the fixed "Terms" heading are underlined over their full length, from
		// 0 to length().
		SpannableString content = new SpannableString(from);
		SpannableString content1 = new SpannableString(to);
		SpannableString content2 = new SpannableString("Terms");
		content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
		content1.setSpan(new UnderlineSpan(), 0, content1.length(), 0);
		content2.setSpan(new UnderlineSpan(), 0, content2.length(), 0);

		// INVISIBLE rather than GONE keeps the price's space, so rows with and without a price
		// line up.
		if (price.isEmpty()) {
			tvPrice.setVisibility(View.INVISIBLE);
		}
		tvTitle.setText(title);
		tvDesc.setText(desc);
		tvPrice.setText(price);
		tvDatefrom.setText(content);
		tvDateto.setText(content1);
		tvTermsH.setText(content2);
		tvTerms.setText(terms);

		llOffers.addView(item);
	}

	private void addEventItem(String title, String desc, String date) {
		View item = getActivity().getLayoutInflater().inflate(
				R.layout.offers_events_section, null);

		TextView tvTitle = (TextView) item.findViewById(R.id.tvTitle);
		TextView tvDesc = (TextView) item.findViewById(R.id.tvDescription);
		TextView tvDate = (TextView) item.findViewById(R.id.tvDate);

		tvTitle.setTypeface(Fonts.getRalewayRegular(getActivity()));
		tvDesc.setTypeface(Fonts.getRalewayRegular(getActivity()));

		tvTitle.setText(title);
		tvDesc.setText(desc);
		tvDate.setText(date);

		llOffers.addView(item);
	}

	private void addNewsItem(String title, String desc) {
		View item = getActivity().getLayoutInflater().inflate(
				R.layout.offers_news_section, null);

		TextView tvTitle = (TextView) item.findViewById(R.id.tvTitle);
		TextView tvDesc = (TextView) item.findViewById(R.id.tvDescription);

		tvTitle.setText(title);
		tvTitle.setTypeface(Fonts.getRalewayRegular(getActivity()));
		tvDesc.setTypeface(Fonts.getRalewayRegular(getActivity()));
		tvDesc.setText(desc);
		llOffers.addView(item);
	}

	// Invisible trailing item used as bottom spacing in the list
	private void addDummyItem() {
		// Reuses the news row layout, with no text set, as the spacer added after every other row.
		View item = getActivity().getLayoutInflater().inflate(
				R.layout.offers_news_section, null);
		item.setVisibility(View.INVISIBLE);
		llOffers.addView(item);
	}

	/**
	 * JavaScript is enabled for the loaded page, and the client only hides the spinner once a page
	 * has finished loading.
	 */
	private void initWebView() {
		mWebView = (WebView) getView().findViewById(R.id.webView1);
		WebSettings webSetting = mWebView.getSettings();
		webSetting.setJavaScriptEnabled(true);
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				// The page can finish after the fragment has lost its view, so the spinner is
				// looked up afresh and each step is null-checked.
				if(getView() != null) {
					ProgressBar pb = (ProgressBar)getView().findViewById(R.id.progressBar1);
					if(pb != null) {
						pb.setVisibility(View.INVISIBLE);
					}
				}
			}
		});
		mWebView.loadUrl(URL);
	}

	/**
	 * Allows navigation only when the URL's host equals Constants.URL_FB_TEST: returning false
	 * lets the WebView load it, while true stops any other host.
	 */
	private class MyWebViewClient extends WebViewClient {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			Uri uri = Uri.parse(url);
			if (uri.getHost().equals(Constants.URL_FB_TEST)) {
				return false;
			}
			return true;
		}
	}

	/**
	 * Clears the list, then reads the "first" and "second" objects in that order, and from each
	 * one adds offers, images, news and then events. For example, a reply with two offers under
	 * "first" and empty arrays everywhere else yields two offer rows plus the spacer.
	 */
	private void parseResponse(String response) {
		// Removing the old rows first means that redrawing from the cache or from a new reply
		// never shows rows twice.
		if (llOffers != null)
			llOffers.removeAllViews();

		try {
			JSONObject root = new JSONObject(response);
			JSONObject json;
			JSONArray array;
			for (int i = 1; i <= 2; i++) {
				if (i == 1) {
					json = root.getJSONObject("first");
				} else {
					json = root.getJSONObject("second");
				}
				array = json.getJSONArray("offers");
				for (int j = 0; j < array.length(); j++) {
					String title, desc, from, to, price, terms;
					title = array.getJSONObject(j).getString("Title");
					desc = array.getJSONObject(j).getString("Detail");
					terms = array.getJSONObject(j).getString("Offer_terms");
					from = array.getJSONObject(j).getString("ValidFrom");
					to = array.getJSONObject(j).getString("ValidTo");
					price = array.getJSONObject(j).getString("Price");
					if (j == array.length() - 1) {
						addOfferItem(title, desc, price, from, to, terms, true);
					} else {
						addOfferItem(title, desc, price, from, to, terms, false);
					}
				}

				array = json.getJSONArray("image_offers");
				for (int j = 0; j < array.length(); j++) {
					String url;
					url = array.getJSONObject(j).getString("image");
					// Entries that are empty or equal to the default offers image URL get no row.
					if (!url.isEmpty()
							&& !url.equals(Constants.IMAGES_OFFERS_DEF_URL)) {
						addImageItem(url);
					}
				}
				array = json.getJSONArray("news_item");
				for (int j = 0; j < array.length(); j++) {
					String title, desc;
					title = array.getJSONObject(j).getString("Title");
					desc = array.getJSONObject(j).getString("Detail");
					// A news item or event gets a row when either its title or its description is
					// non-empty; only when both are empty is it skipped.
					if (!title.isEmpty() || !desc.isEmpty()) {
						addNewsItem(title, desc);
					}
				}

				array = json.getJSONArray("events");
				for (int j = 0; j < array.length(); j++) {
					String title, desc, date;
					title = array.getJSONObject(j).getString("Title");
					desc = array.getJSONObject(j).getString("Description");
					date = array.getJSONObject(j).getString("Date");
					if (!title.isEmpty() || !desc.isEmpty()) {
						addEventItem(title, desc, date);
					}
				}

			}
			// The content becomes visible only after both sections parse, so a missing key in
			// either section leaves it hidden.
			addDummyItem();
			mContent.setVisibility(View.VISIBLE);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// Runs whether or not parsing failed, so the spinner never stays visible after a reply has
		// been handled.
		if (progressBar != null)
			progressBar.setVisibility(View.INVISIBLE);
	}
}
