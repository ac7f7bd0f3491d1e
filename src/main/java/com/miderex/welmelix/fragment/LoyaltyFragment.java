/*
 * Shows a six-slot loyalty card that fills as scans succeed and requests a reward voucher once it
 * is full. onActivityCreated binds the slots and shows the card or a not-available view, depending
 * on a stored flag. Each scan runs in ScannerActivity; a result code of 1 in onActivityResult
 * raises a shared counter and redraws the ticks. When the count reaches six and the device is
 * online, a POST is sent, and its handler resets the card, stores the reply as voucher data and
 * switches to the vouchers tab.
 */
package com.miderex.welmelix.fragment;

import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.welmelix.prodent.R;
import com.miderex.welmelix.MenuActivity;
import com.miderex.welmelix.ScannerActivity;
import com.miderex.welmelix.utils.CommonMethod;
import com.miderex.welmelix.utils.Constants;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

public class LoyaltyFragment extends Fragment {
	private View mContainer, mNotAvailble;
	private View mRewards, mScanForLoyalty;
	/**
	 * Static, so the scan count is shared by every instance and survives re-creation of the
	 * fragment while the process lives; it is not saved anywhere.
	 */
	private static int mCount = 0;
	
	private ImageView[] scan;
	private Context mContext;
	private TextView tvLoyaltyReward;
	public static final String TAG="LoyaltyFragment";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.activity_loyalty, container, false);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		mContext = getActivity();
		mContainer = getView().findViewById(R.id.container);
		
		tvLoyaltyReward = (TextView) getView().findViewById(R.id.tvReward);
		mNotAvailble = getView().findViewById(R.id.notAvailable);
		mRewards = getView().findViewById(R.id.rewards);
		mScanForLoyalty = getView().findViewById(R.id.scanForLoyalty);
		// The six slots map one-to-one to scan[0] through scan[5], which setScanningArea and
		// resetScanningArea index.
		scan = new ImageView[6];
		scan[0] = (ImageView) getView().findViewById(R.id.ivScan1);
		scan[1] = (ImageView) getView().findViewById(R.id.ivScan2);
		scan[2] = (ImageView) getView().findViewById(R.id.ivScan3);
		scan[3] = (ImageView) getView().findViewById(R.id.ivScan4);
		scan[4] = (ImageView) getView().findViewById(R.id.ivScan5);
		scan[5] = (ImageView) getView().findViewById(R.id.ivScan6);
		setScanningArea();
		
		mRewards.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				((MenuActivity)mContext).selectTab(MenuActivity.MENU_VOUCHERS);
			}
		});
		
		mScanForLoyalty.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, ScannerActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
				// The current count is passed to the scanner, and request code 0 is not checked
				// when the result arrives.
				intent.putExtra("mCount", mCount);
				startActivityForResult(intent, 0);
			}
		});
			
		boolean isLoyaltyFeatureActive = CommonMethod.getPreferncesBoolean(mContext, Constants.PREF_KEY_IS_LOYALTY_AVAILABLE);
		String loyaltyReward = CommonMethod.getPrefernces(mContext, Constants.PREF_KEY_LOYALTY_TEXT);
		
		// When the feature flag is off, only the not-available view is shown, so neither button is
		// reachable.
		if(isLoyaltyFeatureActive) {
			tvLoyaltyReward.setText(loyaltyReward);
			mContainer.setVisibility(View.VISIBLE);
			mNotAvailble.setVisibility(View.GONE);	
		} else {
			mContainer.setVisibility(View.GONE);
			mNotAvailble.setVisibility(View.VISIBLE);
		}
	}
	
	// Mark the first mCount slots as scanned
	private void setScanningArea() {
		// With mCount 3 this ticks scan[0] to scan[2]. Slots are only ever set to ticks here,
		// never cleared. Once mCount exceeds 6, the mCount<7 guard stops the loop from running at
		// all.
		for(int i=0; i<mCount && mCount<7; i++) {
			scan[i].setImageResource(R.drawable.ic_tick);
		}
	}
	
	private void resetScanningArea() {
		for(int i=0; i<6; i++) {
			scan[i].setImageResource(R.drawable.ic_cross);
		}
	}
	
	//Call Back Methods
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only result code 1 counts as a scan; any other code leaves the card unchanged.
		if (resultCode == 1) {
			mCount++;	
			setScanningArea();
			// If the device is offline, the count is kept, so the next successful scan retries the
			// request with a count above six.
			if(mCount>=6) {
				if(CommonMethod.isOnline(mContext)) {
					generateLoyaltyReward();
				} else {
					CommonMethod.toast(mContext, 
							getResources().getString(R.string.internet_not_available));
				}
			}
			
		}
	}
	
	//Generate Loyalty Reward
	private void generateLoyaltyReward() {
		AsyncHttpClient client = new AsyncHttpClient();

		RequestParams params = new RequestParams();
		params.add("db_name", Constants.db_name);
		params.add("User_id", CommonMethod.getPrefernces(mContext, Constants.PREF_KEY_USER_ID));

		Log.i(TAG, Constants.URL_GENERATE_LOYALTY_VOUCHER + "\n" + params);
		client.post(Constants.URL_GENERATE_LOYALTY_VOUCHER, params, generateLoyaltyResponseHanlder);
	}
	
	/**
	 * One handler instance is reused for every request, and its dialog field is replaced each time
	 * onStart runs.
	 */
	private AsyncHttpResponseHandler generateLoyaltyResponseHanlder = new AsyncHttpResponseHandler() {

		ProgressDialog progressDialog = null;

		public void onStart() {
			super.onStart();

			progressDialog = new ProgressDialog(mContext);
			progressDialog.setMessage(getString(R.string.sending));
			progressDialog.show();
		};

		public void onFinish() {
			super.onFinish();
			progressDialog.hide();
		};

		public void onSuccess(String content) {
			try {
				progressDialog.hide();
				Log.i(TAG, content);
				
				JSONObject obj = new JSONObject(content);
				String result = obj.getString("Status");

				// The status is compared case-insensitively with this exact literal; any other
				// value only shows a toast and leaves the count as it is.
				if (result.equalsIgnoreCase("succuss")) {
					CommonMethod.toast(mContext, "Loyalty Reward Received");
					
					// The count is cleared and the slots redrawn before switching tabs, and the
					// whole reply is saved so the vouchers screen can read it from preferences.
					mCount = 0;
					resetScanningArea();
					CommonMethod.setPrefernces(mContext, Constants.PREF_KEY_VOUCHER_DATA, content);
					
					((MenuActivity)mContext).selectTab(MenuActivity.MENU_VOUCHERS);
					
				} else {
					CommonMethod.toast(mContext, "Reward Not updated");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	};
}
