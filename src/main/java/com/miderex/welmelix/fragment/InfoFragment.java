/*
 * Shows stored business details in three sections, built from a JSON string kept in preferences.
 * onActivityCreated finds the section views, then parseResponse reads each field and adds rows
 * through the add methods, each of which inflates a layout and appends it to one section. Contact
 * rows carry a numeric position tag that their click handler uses to open a map, a dial dialog, an
 * email or a web page. The parsed coordinates and the first address line are kept in fields so the
 * map row can pass them on later.
 */
package com.miderex.welmelix.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.welmelix.prodent.R;
import com.miderex.welmelix.MapActivity;
import com.miderex.welmelix.utils.CommonMethod;
import com.miderex.welmelix.utils.Constants;

import org.json.JSONException;
import org.json.JSONObject;

public class InfoFragment extends Fragment {

	private Activity mActivity;
	/**
	 * Sections hold, in order, contact rows, opening hours, and the trailing extra row.
	 */
	private ViewGroup mSection1, mSection2, mSection3;
	/**
	 * Holds the first address line, which is sent to the map screen under the "company" extra.
	 */
	private String mCompanyName; 
	/**
	 * Stays null until parseResponse runs; otherwise holds a parsed coordinate or the fixed
	 * default.
	 */
	private Double mLat, mLng;
	public static final String TAG="InfoFragment";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.activity_info, container, false);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mActivity = getActivity();
		// The sections must be looked up before parseResponse, because every add method appends to
		// these fields.
		mSection1 = (ViewGroup) getView().findViewById(R.id.section1);
		mSection2 = (ViewGroup) getView().findViewById(R.id.section2);
		mSection3 = (ViewGroup) getView().findViewById(R.id.section3);
		
		String contents = CommonMethod.getPrefernces(getActivity(), Constants.PREF_KEY_INFO_DATA);
		Log.i(TAG, "Info Contents\n"+contents);
		parseResponse(contents);
		// Runs after parsing, so this row always comes after anything parsing put in the third
		// section, and it is still added if parsing failed.
		addExtraItem("Powered by Sample Builder", "http://www.samplebuilder.example");
	}
	
	/**
	 * The position decides what a tap does, and the same text that is shown is also used as the
	 * phone number, address or email.
	 */
	private void addInfoItem(int position, String text, int iconResource) {
		View v = mActivity.getLayoutInflater().inflate(R.layout.info_list_item, null);
		TextView tvAction = (TextView) v.findViewById(R.id.textview);
		tvAction.setText(text);
		ImageView ivIcon = (ImageView) v.findViewById(R.id.icon);
		ivIcon.setImageResource(iconResource);
		// The position is stored as an Integer and read back through toString and parseInt; the
		// TextView goes under a keyed tag so the listener can read the current text.
		v.setTag(position);
		v.setTag(R.id.textview, tvAction);
		mSection1.addView(v);
		
		v.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int pos = Integer.parseInt(v.getTag().toString());
				
				TextView tvAction = (TextView) v.getTag(R.id.textview);
				String text = tvAction.getText().toString().trim();
				
				if(pos == 1) {
					Intent i = new Intent(getActivity(), MapActivity.class);
					i.putExtra("lat", mLat);
					i.putExtra("lng", mLng);
					i.putExtra("company", mCompanyName);
					startActivity(i);
				} else if(pos == 2) {
					showCallDialog(text);
				} else if(pos == 3) {
					if(!(text.startsWith("http://") || text.startsWith("https://"))) {
						text = "http://" + text;
					}
					CommonMethod.openURL(mActivity, text);
				} else if(pos == 4) {
					if(!(text.startsWith("http://") || text.startsWith("https://"))) {
						text = "http://" + text;
					}
					CommonMethod.openURL(mActivity, text);
				} else if(pos == 5) {
					String[] TO = {text};
					CommonMethod.sendEmail(mActivity, TO, "", "");
				} else {
					if(!(text.startsWith("http://") || text.startsWith("https://"))) {
						text = "http://" + text;
					}
					CommonMethod.openURL(mActivity, text);
				}
			}
		});
	}
	
	private void addHoursItem(String text1, String text2) {
		View v = mActivity.getLayoutInflater().inflate(R.layout.hours_list_item, null);
		TextView tvAction = (TextView) v.findViewById(R.id.textview);
		tvAction.setText(text1);
		TextView tvValue = (TextView) v.findViewById(R.id.textview2);
		tvValue.setText(text2);
		v.setTag("Unchecked");
		mSection2.addView(v);
	}
	
	private void addExtraItem(String text1, String text2) {
		View v = mActivity.getLayoutInflater().inflate(R.layout.extra_info_list_item, null);
		TextView tvAction = (TextView) v.findViewById(R.id.textview);
		tvAction.setText(text1);
		TextView tvValue = (TextView) v.findViewById(R.id.textview2);
		tvValue.setText(text2);
		v.setTag("Unchecked");
		mSection3.addView(v);
	}
	
	/**
	 * An empty number does nothing; the message names the branch only when one is stored in
	 * preferences.
	 */
	private void showCallDialog(final String phone) {
		if(!phone.isEmpty()) {
			AlertDialog.Builder dialog = new AlertDialog.Builder(mActivity); 
			String branchName = CommonMethod.getPrefernces(mActivity, Constants.PREF_KEY_BRANCH_NAME);
			
			if(branchName.isEmpty()) {
				dialog.setMessage("Call " + getString(R.string.app_name) + " ? ");	
			} else {
				dialog.setMessage("Call " + getString(R.string.app_name) + " - " + branchName +  " ? ");
			}
			 
			dialog.setPositiveButton("DIAL", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					CommonMethod.callPhone(mActivity, phone);
				}
			});

			dialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			
			// The dialog is shown only if the host activity is not finishing, since showing it
			// over a closing window would fail.
			if(!mActivity.isFinishing())
				dialog.show();
		}
	}
	
	
	/**
	 * getString throws when a key is absent, which aborts the rest, so no rows after that point
	 * get added; a malformed coordinate does the same through the general catch.
	 */
	private void parseResponse(String response) {
		try {
			JSONObject object = new JSONObject(response);
			String address1 = object.getString("address_one");
			String address2 = object.getString("address_two");
			String city = object.getString("city");
			String state = object.getString("state");
			String zip_code = object.getString("zip_code");
			String lat = object.getString("lat");
			String lng = object.getString("long");
			
			mCompanyName = address1;
			// Fallback coordinates used when the response gives an empty lat or long string.
			mLat = 51.5;
			mLng = 0.1167; 
			if(!lat.isEmpty())
				mLat = Double.parseDouble(lat);
			if(!lng.isEmpty())
				mLng = Double.parseDouble(lng);
			
			String public_email_add = object.getString("public_email_add");
			String website_add = object.getString("website_add");
			String telephone = object.getString("telephone");
			String fb_add = object.getString("fb_add");
			String twitter_add = object.getString("twitter_add");
			String insta_add = object.getString("insta_add");
			
			String monday = object.getString("monday");
			String tuesday = object.getString("tuesday");
			String wednesday = object.getString("wednesday");
			String thursday = object.getString("thursday");
			String friday = object.getString("friday");
			String saturday = object.getString("saturday");
			String sunday = object.getString("sunday");
			
			// Non-empty parts are joined; for address1 "A", empty address2, city "C" and zip "Z"
			// the result is "A , C , Z".
			String address = "";
			if(!address1.isEmpty())
				address += address1;
			if(!address2.isEmpty())
				address += " " + address2;
			if(!city.isEmpty())
				address += " , " + city;
			if(!state.isEmpty())
				address += " , " + state;
			if(!zip_code.isEmpty())
				address += " , " + zip_code;
			
			// The contact section is hidden only when all five of these fields are empty.
			if ( address.isEmpty() && telephone.isEmpty() && website_add.isEmpty()
					&& fb_add.isEmpty() && public_email_add.isEmpty()) {
				mSection1.setVisibility(View.GONE);
			}
			if(!address.isEmpty()) {
				addInfoItem(1, address, R.drawable.location_old);
			}
			if(!telephone.isEmpty()) {
				addInfoItem(2, telephone, R.drawable.phone);
			}
			if(!website_add.isEmpty()) {
				addInfoItem(3, website_add, R.drawable.earth);
			}
			if(!fb_add.isEmpty()) {
				addInfoItem(4, fb_add, R.drawable.facebook);
			}
			if(!public_email_add.isEmpty()) {
				addInfoItem(5, public_email_add, R.drawable.message);
			}
			if(!twitter_add.isEmpty()) {
				addInfoItem(6, twitter_add, R.drawable.twitter);
			}
			if(!insta_add.isEmpty()) {
				addInfoItem(7, insta_add, R.drawable.instagram);
			}
			
			// All seven hour rows are always added, even when a day's value is empty.
			addHoursItem("Monday", monday);
			addHoursItem("Tuesday", tuesday);
			addHoursItem("Wednesday", wednesday);
			addHoursItem("Thursday", thursday);
			addHoursItem("Friday", friday);
			addHoursItem("Saturday", saturday);
			addHoursItem("Sunday", sunday);
			
		} catch (JSONException e) {
			e.printStackTrace();
		} catch(Exception e) {
			e.printStackTrace();
		}
	}
}
