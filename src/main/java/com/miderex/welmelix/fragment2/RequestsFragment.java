/*
 * Shows the user's collected request items, or a web page instead when a per-tab preference turns
 * that on, and lets the user send the items as a booking. onCreateView reads the web-view flag and
 * picks a layout, and onActivityCreated then wires either the WebView or the list, so the flag
 * must be set first. The list is the activity's own item list, shared with the adapter and cleared
 * in place after a successful send. Sending goes through a two-panel dialog: contact details are
 * stored in preferences, date and time come from picker dialogs through static fields, and the
 * request button posts one JSON payload whose handler shows progress and reports the result.
 */
package com.miderex.welmelix.fragment2;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.TimePicker;

import com.welmelix.prodent.R;
import com.miderex.welmelix.MainActivity;
import com.miderex.welmelix.adapter.RequestAdapter;
import com.miderex.welmelix.bean.Request;
import com.miderex.welmelix.utils.CommonMethod;
import com.miderex.welmelix.utils.Constants;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RequestsFragment extends Fragment {

	public static final String TAG = "RequestsFragment";
	/**
	 * The same list object that MainActivity.getRequestItems returns, so clearing it here also
	 * empties the activity's list; the adapter reads it directly.
	 */
	private ArrayList<Request> mListItems;
	private RequestAdapter mListAdapter;
	private View emptyView, mAddItemsView, mSendRequestView;
	private ListView mListView;

	private WebView mWebView;
	/**
	 * Set in onCreateView and read in onActivityCreated; it decides which layout was inflated, so
	 * only one of the two groups of view fields is ever filled for an instance.
	 */
	private boolean isWebViewEnabled;
	/**
	 * Read only when the web view is enabled.
	 */
	private String URL;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view;
		// The key is the tab constant joined to the flag key, so each tab can keep its own
		// setting; the URL key below is built the same way.
		isWebViewEnabled = CommonMethod.getPreferncesBoolean(getActivity(),
				Constants.TAB_REQUESTS + Constants.PREF_KEY_WEB_VIEW_ENABLED);
		if (isWebViewEnabled) {
			URL = CommonMethod.getPrefernces(getActivity(),
					Constants.TAB_REQUESTS + Constants.PREF_KEY_WEB_VIEW_URL);
			view = inflater.inflate(R.layout.fragment_facebook, container,
					false);
		} else {
			view = inflater.inflate(R.layout.requests_fragment, container,
					false);
		}
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Views are looked up through getView(), which only returns the inflated view after
		// onCreateView has returned, so the wiring happens here.
		if (isWebViewEnabled) {
			initWebView();
		} else {
			initView();
		}
	}

	private void initView() {
		emptyView = getView().findViewById(R.id.emptyView);
		mAddItemsView = getView().findViewById(R.id.addItemsView);
		mSendRequestView = getView().findViewById(R.id.sendRequestView);
		mListView = (ListView) getView().findViewById(R.id.listview);

		mListItems = ((MainActivity) getActivity()).getRequestItems();
		mListAdapter = new RequestAdapter(getActivity(), mListItems);
		mListView.setAdapter(mListAdapter);

		// Defaults the date picker to today; DatePickerFragment.onCreateDialog parses these
		// strings back, so they must hold digits before that dialog opens.
		final Calendar c = Calendar.getInstance();
		mYear = Integer.toString(c.get(Calendar.YEAR));
		// mMonth is kept 1-based, as shown in the selected date
		mMonth = Integer.toString(c.get(Calendar.MONTH) + 1);
		mDay = Integer.toString(c.get(Calendar.DAY_OF_MONTH));

		// The empty view is only made visible here, never hidden; onSuccess shows it again after a
		// send clears the list.
		if (mListItems.size() == 0)
			emptyView.setVisibility(View.VISIBLE);

		mAddItemsView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				((MainActivity) getActivity()).selectTab(MainActivity.TAB_SERVICES);
			}
		});

		mSendRequestView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Connectivity is checked first, then that the list is non-empty; the dialog opens
				// only when both pass.
				if (CommonMethod.isOnline(getActivity())) {
					if (mListItems.size()!=0)
					showDialog();
					else CommonMethod.toast(getActivity(), "Please add items");
				} else {
					CommonMethod.showDialog(getActivity(),getResources()
							.getString(R.string.internet_not_available));
				}
			}
		});
	}

	private void initWebView() {
		mWebView = (WebView) getView().findViewById(R.id.webView1);
		WebSettings settings = mWebView.getSettings();
		settings.setJavaScriptEnabled(true);
		mWebView.setWebViewClient(new WebViewClient() {
			public void onPageFinished(WebView view, final String url) {
				// The callback can arrive after the fragment's view is gone, when getView()
				// returns null, so the progress bar lookup is skipped.
				if (getView() != null) {
					ProgressBar pb = (ProgressBar) getView().findViewById(
							R.id.progressBar1);
					if (pb != null)
						pb.setVisibility(ProgressBar.INVISIBLE);
				}
			}
		});
		mWebView.loadUrl(URL);
	}
	
	/**
	 * Static so the static DatePickerFragment can read and write them; they are shared by every
	 * instance of this fragment and kept between dialogs, so a date or time picked earlier is
	 * still sent later unless picked again.
	 */
	private static String mYear, mMonth, mDay, mSelectedDate, mSelectedTime;
	/**
	 * Reassigned each time showDialog runs, so the picker callbacks label the buttons of the most
	 * recently opened dialog.
	 */
	private static Button btnSetDate, btnSetTime;

	private void showDialog() {
		final Dialog dialog = new Dialog(getActivity());
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dialog_send_request);
		// The layout holds two panels switched by visibility: dialog1 edits contact info, and
		// dialog2 gathers the booking details.
		final View infoDialog = dialog.findViewById(R.id.dialog1);
		final View requestDialog = dialog.findViewById(R.id.dialog2);
		Button save = (Button) dialog.findViewById(R.id.btnSave);
		Button request = (Button) dialog.findViewById(R.id.btnRequest);
		View cancel1 = dialog.findViewById(R.id.tvCancel1);
		View cancel2 = dialog.findViewById(R.id.tvCancel2);
		Button btnEditInfo = (Button) dialog.findViewById(R.id.btnEditInfo);
		btnSetDate = (Button) dialog.findViewById(R.id.btnSetDate);
		btnSetTime = (Button) dialog.findViewById(R.id.btnSetTime);
		final TextView tvName = (TextView) dialog.findViewById(R.id.tvName);
		final TextView tvEmail = (TextView) dialog.findViewById(R.id.tvEmail);
		final TextView tvPhone = (TextView) dialog.findViewById(R.id.tvPhone);
		final TextView tvAddress = (TextView) dialog.findViewById(R.id.tvAddress);
		final TextView tvNoOfPeople = (TextView) dialog.findViewById(R.id.tvNoOfPeople);
		final TextView tvSpecialRequests = (TextView) dialog.findViewById(R.id.tvSpecialRequests);
		final EditText etName = (EditText) dialog.findViewById(R.id.etName);
		final EditText etEmail = (EditText) dialog.findViewById(R.id.etEmail);
		final EditText etPhone = (EditText) dialog.findViewById(R.id.etPhone);
		final EditText etAddress = (EditText) dialog.findViewById(R.id.etAddress);
		
		// The stored values fill both the editable fields and the read-only summary, so the two
		// panels start in agreement.
		final String name = CommonMethod.getPrefernces(getActivity(),
				Constants.PREF_KEY_NAME);
		final String email = CommonMethod.getPrefernces(getActivity(),
				Constants.PREF_KEY_EMAIL);
		final String phone = CommonMethod.getPrefernces(getActivity(),
				Constants.PREF_KEY_PHONE);
		final String address = CommonMethod.getPrefernces(getActivity(),
				Constants.PREF_KEY_ADDRESS);
		
		etName.setText(name);
		tvName.setText(name);
		etEmail.setText(email);
		tvEmail.setText(email);
		etPhone.setText(phone);
		tvPhone.setText(phone);
		etAddress.setText(address);
		tvAddress.setText(address);
		
		NumberPicker np = (NumberPicker) dialog.findViewById(R.id.numberPicker1);
		// Allows 0 to 10 people; with wrapping off, scrolling past 10 stops there instead of
		// jumping to 0.
		np.setMinValue(0);
		np.setMaxValue(10);
		np.setWrapSelectorWheel(false);
		
		save.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each field is written to its preference before validation, so even an incomplete
				// entry is stored and prefilled next time.
				String name = etName.getText().toString();
				tvName.setText(name);
				CommonMethod.setPrefernces(getActivity(),
						Constants.PREF_KEY_NAME, name);
				String email = etEmail.getText().toString();
				tvEmail.setText(email);
				CommonMethod.setPrefernces(getActivity(),
						Constants.PREF_KEY_EMAIL, email);
				String phone = etPhone.getText().toString();
				tvPhone.setText(phone);
				CommonMethod.setPrefernces(getActivity(),
						Constants.PREF_KEY_PHONE, phone);
				String address = etAddress.getText().toString();
				tvAddress.setText(address);
				CommonMethod.setPrefernces(getActivity(),
						Constants.PREF_KEY_ADDRESS, address);
				
				// Only name, email and phone must be non-empty to move to the request panel here.
				if (name.isEmpty() || email.isEmpty() || phone.isEmpty()) {
					CommonMethod.toast(getActivity(),
							"Plesae fill all fields correctly");
				} else {
					// Hides the keyboard from the last field before switching panels.
					CommonMethod.hideKeyBoard(getActivity(), etAddress);
					requestDialog.setVisibility(View.VISIBLE);
					infoDialog.setVisibility(View.GONE);
				}
			}
		});
		btnEditInfo.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
					infoDialog.setVisibility(View.VISIBLE);
					requestDialog.setVisibility(View.GONE);
			}
		});
		btnSetDate.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showDatePickerDialog();
			}
		});
		btnSetTime.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showTimePickerDialog();
			}
		});

		// The payload reads contact values from preferences rather than the edit fields, so it
		// uses what the save button last stored.
		request.setOnClickListener(new OnClickListener() {
			@SuppressLint("NewApi")
			public void onClick(final View v) {
				try {
					JSONObject json = new JSONObject();
					json.put("db_name", Constants.db_name);
					json.put("user_id", CommonMethod.getPrefernces(
							getActivity(), Constants.PREF_KEY_USER_ID));
					json.put("branch_id", CommonMethod.getPrefernces(
							getActivity(), Constants.PREF_KEY_BRANCH_ID));

					String name = CommonMethod.getPrefernces(getActivity(),
							Constants.PREF_KEY_NAME);
					String email = CommonMethod.getPrefernces(getActivity(),
							Constants.PREF_KEY_EMAIL);
					String phone = CommonMethod.getPrefernces(getActivity(),
							Constants.PREF_KEY_PHONE);
					String address = CommonMethod.getPrefernces(getActivity(),
							Constants.PREF_KEY_ADDRESS);

					json.put("name", name);
					json.put("email", email);
					json.put("phone", phone);
					json.put("address", address);
					json.put("date", mSelectedDate);
					json.put("time", mSelectedTime);
					// Sent as a string, e.g. a picker value of 4 becomes "4".
					json.put("no_of_people", Integer.toString(np.getValue()));
					json.put("special_requests", tvSpecialRequests.getText()
							.toString());

					// One object per item, in list order, collected under the "list" key.
					JSONArray jsonList = new JSONArray();
					for (Request item : mListItems) {
						JSONObject obj = new JSONObject();
						obj.put("menu", item.getCategory());
						obj.put("sub_menu", item.getSubCategory());
						obj.put("option", item.getOption());
						obj.put("price", item.getPrice());
						jsonList.put(obj);
					}
					json.put("list", jsonList);

					RequestParams params = new RequestParams();
					// The whole payload travels as a single form field named data that holds the
					// JSON text.
					params.add("data", json.toString());

					AsyncHttpClient client = new AsyncHttpClient();
					client.setTimeout(30 * 1000);
					Log.i(TAG, Constants.URL_BOOKING + "\n" + params.toString());
					// The response arrives later on the shared handler; the dialog is closed right
					// after this call, whatever the outcome.
					client.post(Constants.URL_BOOKING, params,
							requestResponseHanlder);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Also runs when building the JSON threw, so the dialog closes without anything
				// being posted.
				dialog.cancel();
			}
		});

		OnClickListener onCancalDialogListener = new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		};
		cancel1.setOnClickListener(onCancalDialogListener);
		cancel2.setOnClickListener(onCancalDialogListener);

		// On opening, the info panel is shown if any of the four stored values is empty; otherwise
		// the dialog goes straight to the request panel.
		if (name.isEmpty() || email.isEmpty() || phone.isEmpty()||address.isEmpty()) {
			infoDialog.setVisibility(View.VISIBLE);
			requestDialog.setVisibility(View.GONE);
		} else {
			requestDialog.setVisibility(View.VISIBLE);
			infoDialog.setVisibility(View.GONE);
		}
		dialog.show();
	}

	public void showDatePickerDialog() {
		DialogFragment newFragment = new DatePickerFragment();
		newFragment.show(getFragmentManager(), "datePicker");
	}

	/**
	 * A static nested class, so it keeps no reference to the fragment and reaches shared state
	 * only through the static fields.
	 */
	@SuppressLint("NewApi")
	public static class DatePickerFragment extends DialogFragment implements
			DatePickerDialog.OnDateSetListener {

		/**
		 * Parses the saved strings back to numbers; after onDateSet they may carry a leading zero,
		 * e.g. "05", which parseInt still reads as 5.
		 */
		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {
			// the picker expects a 0-based month
			return new DatePickerDialog(getActivity(), this,
					Integer.parseInt(mYear), Integer.parseInt(mMonth) - 1,
					Integer.parseInt(mDay));
		}

		/**
		 * The picker reports a 0-based month; adding one and padding to two digits turns day 7 and
		 * month index 2 into "07-03-" followed by the year.
		 */
		public void onDateSet(DatePicker view, int year, int month, int day) {
			mYear = Integer.toString(year);
			month = month + 1;
			mMonth = Integer.toString(month);
			mDay = Integer.toString(day);
			if (day < 10)
				mDay = "0" + day;
			if (month < 10)
				mMonth = "0" + mMonth;
			mSelectedDate = mDay + "-" + mMonth + "-" + mYear;
			btnSetDate.setText(mSelectedDate);
		}
	}

	/**
	 * Opens at the current hour and minute in 24-hour mode; only the picked result is kept, in
	 * mSelectedTime.
	 */
	public void showTimePickerDialog() {
		Calendar mcurrentTime = Calendar.getInstance();
		int hour = mcurrentTime.get(Calendar.HOUR_OF_DAY);
		int minute = mcurrentTime.get(Calendar.MINUTE);
		TimePickerDialog mTimePicker = new TimePickerDialog(getActivity(),
				new TimePickerDialog.OnTimeSetListener() {
					@Override
					public void onTimeSet(TimePicker timePicker,
							int selectedHour, int selectedMinute) {
						// Pads both parts to two digits, e.g. hour 9 and minute 5 become "09:05".
						String time = "";
						if (selectedHour < 10)
							time += "0" + selectedHour;
						else
							time += selectedHour;
						time += ":";
						if (selectedMinute < 10)
							time += "0" + selectedMinute;
						else
							time += selectedMinute;
						mSelectedTime = time;
						btnSetTime.setText(time);
					}
				}, hour, minute, true);
		mTimePicker.setTitle("Select Time");
		mTimePicker.show();
	}

	/**
	 * One handler per fragment instance, reused by every post; its progress dialog field is
	 * replaced at each start.
	 */
	private AsyncHttpResponseHandler requestResponseHanlder = new AsyncHttpResponseHandler() {
		ProgressDialog progressDialog = null;

		@Override
		public void onStart() {
			super.onStart();
			progressDialog = new ProgressDialog(getActivity());
			progressDialog.setMessage("Sending");
			progressDialog.show();
		}

		public void onFinish() {
			super.onFinish();
			// The progress dialog is dismissed in both onSuccess and onFinish; the isShowing check
			// keeps the second call from acting on a dialog that is already closed.
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
		};

		// Expects a JSON object with a "check" string; "OK" in any letter case counts as success.
		public void onSuccess(String content) {
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			// Nothing to tell once the app has been left
			if (getActivity() == null)
				return;
			// Success clears the shared list in place, refreshes the adapter and shows the empty
			// view; any other check value only shows a toast. A body that is not JSON, or one
			// without the check key, is caught and printed, with no message to the user.
			try {
				JSONObject object = new JSONObject(content);
				try {
					if (object.getString("check")
							.equalsIgnoreCase("OK")) {
						CommonMethod.toast(getActivity(),
								"Request sent successfully");
						mListItems.clear();
						mListAdapter.notifyDataSetChanged();
						emptyView.setVisibility(View.VISIBLE);
					} else {
						CommonMethod.toast(getActivity(),
								"Request NOT sent");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		};
	};
}
