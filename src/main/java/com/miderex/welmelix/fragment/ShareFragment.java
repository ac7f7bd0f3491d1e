/*
 * Shows the user's referral code and a share screen, and lets a new user enter someone else's code
 * once to get a welcome reward. onActivityCreated binds the views and reads stored preferences.
 * From those it builds the share message and decides whether the share content and the "enter
 * referral code" row are visible. On the first visit with sharing active, it opens the code dialog
 * by itself. A submitted code is posted to the server, and the response handler records that the
 * reward was handled and, on success, caches the returned voucher data.
 */
package com.miderex.welmelix.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.welmelix.prodent.R;
import com.miderex.welmelix.MenuActivity;
import com.miderex.welmelix.utils.CommonMethod;
import com.miderex.welmelix.utils.Constants;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

public class ShareFragment extends Fragment {

  public static final String TAG = "ShareFragment";

  private TextView tvRewards, tvShare, tvCollectRewards, tvReffer, tvReferralCode, tvEnterReferralCode;
  private ImageView ivMessage, ivEmail, ivFacebook;
  private View container, notAvailable, lineReferral;
  /**
   * Set in onActivityCreated. The click listeners cast it to MenuActivity and the response handler
   * casts it to Activity, so it must be the hosting activity.
   */
  private Context mActivity;
  /**
   * Built once in onActivityCreated and read later by the SMS and email listeners.
   */
  String shareMessage;
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    return inflater.inflate(R.layout.fragment_share, container, false);
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);

    // Must be assigned before the preference reads below and before any listener or response
    // handler runs, because all of them use it.
    mActivity = getActivity();
    notAvailable = getView().findViewById(R.id.notAvailable);
    container = getView().findViewById(R.id.container);
    tvRewards = (TextView) getView().findViewById(R.id.tvRewards);
    tvShare = (TextView) getView().findViewById(R.id.tvShare);
    tvCollectRewards = (TextView) getView().findViewById(R.id.tvCollectRewards);
    tvReffer = (TextView) getView().findViewById(R.id.tvReffer);
    tvReferralCode = (TextView) getView().findViewById(R.id.tvReferralCode);
    tvEnterReferralCode = (TextView) getView().findViewById(R.id.tvEnterReferralCode);
    lineReferral = getView().findViewById(R.id.lineReferralCode);
    ivMessage = (ImageView) getView().findViewById(R.id.ivMessage);
    ivEmail = (ImageView) getView().findViewById(R.id.ivEmail);
    ivFacebook = (ImageView) getView().findViewById(R.id.ivFacebook);

    //display referral code
    String userId = CommonMethod.getPrefernces(mActivity, Constants.PREF_KEY_USER_ID);
    // With no stored user id, the screen shows a placeholder, but the share message below is still
    // built with the empty id.
    if(!userId.isEmpty()){
      tvReferralCode.setText(userId);
    }else{
      tvReferralCode.setText("NOT REGISTERED");
    }
    boolean hasReceived = CommonMethod.getPreferncesBoolean(mActivity, Constants.PREF_KEY_WELCOME_REWARD);
    boolean dialgNotShown = CommonMethod.getPreferncesBoolean(mActivity, Constants.PREF_KEY_SHOW_REFERRAL_DIALOG);
    boolean isShareFeatureActive = CommonMethod.getPreferncesBoolean(mActivity, Constants.PREF_KEY_IS_SHARE_AVAILABLE);
    int target = CommonMethod.getPreferncesInt(mActivity, Constants.PREF_KEY_TARGETED_DOWNLOADS);
    String referralReward = CommonMethod.getPrefernces(mActivity, Constants.PREF_KEY_REFERRAL_TEXT);
    String welcomeReward = CommonMethod.getPrefernces(mActivity, Constants.PREF_KEY_WELCOME_REWARD_TEXT);
    // For example, with user id 42 and welcome text "10% off", the message reads "Download <app
    // name> use code {42} for 10% off - <short link>". Without welcome text, the braces and the
    // "for" part are left out.
    if(!welcomeReward.isEmpty()){
      shareMessage = "Download "+ getResources().getString(R.string.app_name)
        +" use code {" + userId + "}" + " for "+welcomeReward+" - "+ Constants.App_Short_Link;
    }else{
      shareMessage = "Download "+ getResources().getString(R.string.app_name)
        +" use code "+ userId + " - "+ Constants.App_Short_Link;
    }

    //show text for referral rewards
    if(isShareFeatureActive){
      // For example, a target of 5 with reward text "a free drink" gives "Refer 5 times for a free
      // drink".
      tvReffer.setText("Refer "+target+" times for " + referralReward);
      container.setVisibility(View.VISIBLE);
      notAvailable.setVisibility(View.GONE);
    }else{
      container.setVisibility(View.GONE);
      notAvailable.setVisibility(View.VISIBLE);
    }
    //dont show referral dialog if already shown once
    if(!dialgNotShown && isShareFeatureActive){
      lineReferral.setVisibility(View.VISIBLE);
      tvEnterReferralCode.setVisibility(View.VISIBLE);
      // The flag is stored before the dialog opens. If the device is offline, the dialog is
      // replaced by a toast and will not open by itself again, but the visible row still lets the
      // user tap to retry.
      CommonMethod.setPreferncesBoolean(mActivity, Constants.PREF_KEY_SHOW_REFERRAL_DIALOG, true);
      showInputCodeDialog();
    }else if(!hasReceived && isShareFeatureActive){
      lineReferral.setVisibility(View.VISIBLE);
      tvEnterReferralCode.setVisibility(View.VISIBLE);
    }else{
      lineReferral.setVisibility(View.GONE);
      tvEnterReferralCode.setVisibility(View.GONE);
    }

    // Switches the host activity to its vouchers tab.
    tvRewards.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        ((MenuActivity) mActivity).selectTab(MenuActivity.MENU_VOUCHERS);
      }
    });

    ivMessage.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        CommonMethod.sendSMS(getActivity(), shareMessage);
      }
    });

    ivEmail.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        CommonMethod.sendEmail(getActivity(), shareMessage);
      }
    });

    ivFacebook.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Unlike the SMS and email buttons, this sends only the short link, not shareMessage,
        // through the system chooser.
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("text/plain");
        share.putExtra(Intent.EXTRA_TEXT, Constants.App_Short_Link);
        startActivity(Intent.createChooser(share, "Share with"));
      }
    });

    tvEnterReferralCode.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        showInputCodeDialog();
      }
    });
  }

  private void showInputCodeDialog(){
    // Without a connection, a toast is shown instead of the dialog, since submitting a code needs
    // the server.
    if(CommonMethod.isOnline(mActivity)){
      AlertDialog.Builder dialog = new AlertDialog.Builder(mActivity);
      dialog.setTitle(getString(R.string.title_referral_code));
      dialog.setMessage(getString(R.string.message_referral_code));
      final EditText input = new EditText(mActivity);
      // The input accepts numbers only, matching the numeric user ids shown as referral codes.
      input.setInputType(InputType.TYPE_CLASS_NUMBER);
      dialog.setView(input);
      dialog.setPositiveButton(getString(R.string.btn_submit),
        new android.content.DialogInterface.OnClickListener() {
          public void onClick(DialogInterface dialog, int whichButton) {
            String code = input.getText().toString();
            // Empty input closes the dialog without a request, and any other input is posted as
            // the referral code.
            if(!code.isEmpty()){
              code.trim();
              generateWelcomeReward(code);
            }else{
              dialog.dismiss();
            }
          }
        });

      dialog.setNegativeButton(getString(R.string.btn_no_code), new android.content.DialogInterface.OnClickListener() {
        public void onClick(DialogInterface dialog, int whichButton) {
          dialog.dismiss();
        }
      });
      // Not cancelable, so only the submit or no-code buttons close the dialog.
      dialog.setCancelable(false);
      dialog.show();
    }else{
      CommonMethod.toast(mActivity, getString(R.string.internet_not_available));
    }

  }

  /**
   * One handler instance is shared by every submission. Its progress dialog is recreated on each
   * request start.
   */
  private AsyncHttpResponseHandler generateWelcomeRewardResponseHanlder = new AsyncHttpResponseHandler() {

    ProgressDialog progressDialog = null;

    @Override
    public void onStart() {
      super.onStart();
      progressDialog = new ProgressDialog(mActivity);
      progressDialog.setMessage(getString(R.string.sending));
      // Showing a dialog while the activity is finishing would attach it to a closing window, so
      // it is skipped then.
      if(!((Activity)mActivity).isFinishing())
        progressDialog.show();
    }

    @Override
    public void onFinish() {
      super.onFinish();
      if (progressDialog!=null && !((Activity)mActivity).isFinishing())
        progressDialog.hide();
    }

    @Override
    public void onSuccess(String content) {
      try {
        // The reward is marked handled before the reply is parsed, whatever its status, so on
        // later visits hasReceived is true and the entry row stays hidden.
        CommonMethod.setPreferncesBoolean(mActivity, Constants.PREF_KEY_WELCOME_REWARD, true);
        if (progressDialog!=null && !((Activity)mActivity).isFinishing())
          progressDialog.hide();
        Log.i(TAG, content);
        JSONObject json = new JSONObject(content);
        String status = json.getString("Status");
        // The status is compared case-insensitively with the literal "succuss", the same value
        // VouchersFragment.parseResponse checks for.
        if(status.equalsIgnoreCase("succuss")){
          CommonMethod.toast(mActivity, "Welcome Reward Received");
          // The whole response is cached under the voucher key, which VouchersFragment parses when
          // it loads while offline.
          CommonMethod.setPrefernces(mActivity, Constants.PREF_KEY_VOUCHER_DATA, content);
          tvEnterReferralCode.setVisibility(View.GONE);
          lineReferral.setVisibility(View.GONE);
        }else{
          CommonMethod.toast(mActivity, "Wrong Code.");
          // Both outcomes hide the entry row, so a code can be submitted only once from this
          // screen.
          lineReferral.setVisibility(View.GONE);
          tvEnterReferralCode.setVisibility(View.GONE);
        }
      } catch (JSONException e) {
        e.printStackTrace();
      }
    }
  };

  /**
   * Posts the database name, the entered code and the stored user id, and the reply goes to
   * generateWelcomeRewardResponseHanlder.
   */
  private void generateWelcomeReward(String short_code){
    AsyncHttpClient client = new AsyncHttpClient();
    RequestParams params = new RequestParams();
    params.add("db_name", Constants.db_name);
    params.add("Short_code", short_code);
    params.add("User_id", CommonMethod.getPrefernces(mActivity, Constants.PREF_KEY_USER_ID));

    Log.i(TAG, Constants.URL_GENERATE_WELCOME_VOUCHER+"\n"+params);
    client.post(Constants.URL_GENERATE_WELCOME_VOUCHER, params, generateWelcomeRewardResponseHanlder);
  }
}
