package com.miderex.welmelix.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.welmelix.prodent.R;
import com.miderex.welmelix.MenuActivity;

/**
 * Shows the page of the drawer item that MenuActivity holds, Facebook and the items after it.
 */
public class WebViewFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_facebook, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		WebView webView = (WebView) getView().findViewById(R.id.webView1);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				// The page can finish after the fragment's view is gone.
				if (getView() != null)
					getView().findViewById(R.id.progressBar1).setVisibility(View.INVISIBLE);
			}
		});
		webView.loadUrl(((MenuActivity) getActivity()).getURL());
	}
}
