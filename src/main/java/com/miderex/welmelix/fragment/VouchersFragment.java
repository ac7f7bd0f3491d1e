/*
 * Lists the user's vouchers and redeems them. On creation the list comes from the server when
 * online, or from the response cached in preferences when offline. The server reply is parsed into
 * the list the adapter shows and is also stored as the new cache. Redeeming asks for confirmation,
 * then posts a delete request. On an "ok" reply it starts a two-minute countdown, shows a dialog
 * with the voucher's discount, removes the row and refetches. The clicked view, its list position
 * and the toast flag are kept in fields because they are read again when the asynchronous replies
 * arrive.
 */
package com.miderex.welmelix.fragment;

import android.app.Dialog;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.welmelix.prodent.R;
import com.miderex.welmelix.adapter.VoucherAdapter;
import com.miderex.welmelix.bean.Option;
import com.miderex.welmelix.utils.CommonMethod;
import com.miderex.welmelix.utils.Constants;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VouchersFragment extends Fragment {

  public static final String TAG = "VouchersFragment";
  private View mScanForLoyalty;
  private ListView mListView;
  private VoucherAdapter mAdapter;
  private ArrayList<Option> mItemVouchers;
  private Context mActivity;
  private TextView tvTime;
  private ProgressBar progressBar;
  private View mView;
  /**
   * Static, so the value is shared by all instances of this fragment. It holds the list index read
   * from the last redeemed row's tag.
   */
  private static int mPosition = -1;
  private Dialog dialog;
  private ImageView ivCross;
  private TextView tvCountDown;
  /**
   * Static and set to false by the first confirmed redeem. Nothing in this class sets it back to
   * true, so later fetches in the same process skip the progress bar and toasts.
   */
  private static boolean showToast = true;

  /**
   * 1000 ms times 120 gives 120000 ms, which is two minutes.
   */
  private static final long TIME_COUNT_DOWN = 1000*120;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    return inflater.inflate(R.layout.fragment_vouchers, container, false);
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);

    mActivity = getActivity();
    progressBar = (ProgressBar) getView().findViewById(R.id.progressBar1);
    progressBar.setVisibility(View.INVISIBLE);
    tvCountDown = (TextView) getView().findViewById(R.id.tvCountDown);

    mItemVouchers = new ArrayList<>();
    mListView = (ListView) getView().findViewById(R.id.listview);
    // The adapter is given this same list object. parseResponse changes it in place, so
    // notifyDataSetChanged is enough to refresh the view.
    mAdapter = new VoucherAdapter(mActivity, mItemVouchers);
    mAdapter.setRedeemClickListener(onRedeemClickListener);
    mListView.setAdapter(mAdapter);

    // Offline, the last stored server response is parsed instead of making a request.
    if(CommonMethod.isOnline(mActivity)){
      getVouchersFromServer();
    }else{
      String content = CommonMethod.getPrefernces(mActivity, Constants.PREF_KEY_VOUCHER_DATA);
      parseResponse(content);
    }
  }

  private View.OnClickListener onRedeemClickListener = new View.OnClickListener() {
    @Override
    public void onClick(View view) {
    // Kept because the confirmation and the server reply arrive later, and both read this view's
    // tag.
    mView = view;
    if(CommonMethod.isOnline(mActivity)){
      CommonMethod.showDialog(mActivity, "Important",
        getResources().getString(R.string.message_redeem), "YES", "NO", new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int which) {
          // The clicked view's tag is read as the row's index into mItemVouchers.
          mPosition = (int)mView.getTag();
          Option item = mItemVouchers.get(mPosition);
          // The Option's text holds the voucher id, as set in parseResponse.
          deleteVoucherFromServer(item.getText());
          showToast = false;
          }
        }, new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int which) {}
        });
    }else{
      CommonMethod.toast(mActivity, getResources().getString(R.string.internet_not_available));
    }
    }
  };

  private AsyncHttpResponseHandler getAllVouchersResponseHanlder = new AsyncHttpResponseHandler() {

    @Override
    public void onStart() {
      super.onStart();
      // The progress bar and toast appear only while showToast is true, so refetches after a
      // redeem happen silently.
      if(showToast){
        progressBar.setVisibility(View.VISIBLE);
        CommonMethod.toast(mActivity, "Getting Rewards");
      }
    }

    @Override
    public void onFinish() {
      super.onFinish();
      progressBar.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onSuccess(String content) {
      try {
        progressBar.setVisibility(View.INVISIBLE);
        Log.i(TAG, content);
        // The reply is parsed before it is cached. The status check below only picks which toast
        // to show. A "failure" reply parses to an empty list.
        parseResponse(content);
        CommonMethod.setPrefernces(mActivity, Constants.PREF_KEY_VOUCHER_DATA, content);
        JSONObject json = new JSONObject(content);
        String status= json.getString("Status");
        if(status.equalsIgnoreCase("failure")){
          if(showToast)
          CommonMethod.toast(mActivity, "No Rewards");
        }else{
          if(showToast)
            CommonMethod.toast(mActivity, "Rewards updated");
        }
      } catch (JSONException e) {
        e.printStackTrace();
      }
    }
  };

  /**
   * gets the user's vouchers from the server
   */
  public void getVouchersFromServer(){
    AsyncHttpClient client = new AsyncHttpClient();
    RequestParams params = new RequestParams();
    params.add("db_name", Constants.db_name);
    params.add("User_id", CommonMethod.getPrefernces(mActivity, Constants.PREF_KEY_USER_ID));

    Log.i(TAG, Constants.URL_GET_VOUCHERS+"\n"+params);
    client.post(Constants.URL_GET_VOUCHERS, params, getAllVouchersResponseHanlder);
  }

  /**
   * parse vouchers response
   * @param content response content
   */
  private void parseResponse(String content){
    try {
      Log.i(TAG, "parseContent\n"+content);
      // The list is cleared rather than replaced, so the adapter keeps pointing at the list it
      // displays.
      if(mItemVouchers==null){
        mItemVouchers = new ArrayList<Option>();
      }else{
        if(mItemVouchers.size()>0){
          mItemVouchers.clear();
        }
      }
      JSONObject json = new JSONObject(content);
      String status= json.getString("Status");
      // Only "succuss" fills the list. Any other status leaves it empty, and the adapter is still
      // notified.
      if(status.equalsIgnoreCase("succuss")){
        JSONArray jsonArray = json.getJSONArray("Voucher");
        for (int i = 0; i < jsonArray.length(); i++) {
          JSONObject obj = jsonArray.getJSONObject(i);
          String voucher_id = obj.getString("Voucher_Id");
          String voucher_discount = obj.getString("Voucher_discount");

          // The voucher id goes in as the text and the discount as the price. Deleting reads
          // getText and the redeem dialog reads getPrice.
          mItemVouchers.add(new Option(voucher_id, voucher_discount));
        }
      }
      mAdapter.notifyDataSetChanged();
    } catch (JSONException e) {
      e.printStackTrace();
    }
  }

  /**
   * shows dialog for redeeming voucher with discount value
   * @param discount discount value to show
   */
  private void showRedeemingDialog(String discount){
    // Not shown once the screen has been left
    if(getActivity()==null)
      return;
    // Kept in a field so RedeemCountDown.onFinish can dismiss it.
    dialog = new Dialog(getActivity());
    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
    dialog.setContentView(R.layout.redeeming_dialog);
    TextView tvDiscount = (TextView) dialog.findViewById(R.id.tvDiscount);
    ivCross = (ImageView) dialog.findViewById(R.id.ic_cross);
    tvDiscount.setText(discount);
    tvTime = (TextView) dialog.findViewById(R.id.tvCountDown);
    ivCross.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
      // Stops the countdown so it does not keep ticking or try to dismiss the dialog after it has
      // been closed by hand.
      if(counter!=null)
      counter.cancel();
      dialog.dismiss();
      }
    });
    dialog.setCancelable(false);
    dialog.show();
  }

  /**
   * deletes voucher for given "voucher_id"
   * @param voucher_id id to send to backend
   */
  public void deleteVoucherFromServer(String voucher_id){
    AsyncHttpClient client = new AsyncHttpClient();
    RequestParams params = new RequestParams();
    params.add("db_name", Constants.db_name);
    params.add("voucher_id", voucher_id);

    Log.i(TAG, Constants.URL_DELETE_VOUCHER+"\n"+params);
    client.post(Constants.URL_DELETE_VOUCHER, params, deleteVoucherResponseHanlder);
  }

  private AsyncHttpResponseHandler deleteVoucherResponseHanlder = new AsyncHttpResponseHandler() {

    ProgressDialog progressDialog = null;
    @Override
    public void onStart() {
      super.onStart();
      progressDialog = new ProgressDialog(getActivity());
      progressDialog.setMessage("Sending your request");
    }

    @Override
    public void onFinish() {
      super.onFinish();
    }

    @Override
    public void onSuccess(String content) {
      try {
        Log.i(TAG, content);
        JSONObject json = new JSONObject(content);
        // This reply is checked under the key "check" for "ok", not under "Status" like the other
        // replies.
        String status= json.getString("check");
        if(status.equalsIgnoreCase("ok")){
          // Ticks every 1000 ms for TIME_COUNT_DOWN, so it ends after 120 seconds.
          counter  = new RedeemCountDown(TIME_COUNT_DOWN, 1000);
          counter.start();
          // The position is read again from mView's tag, because the index is needed only now that
          // the server has accepted the delete.
          mPosition = (int)mView.getTag();
          Option item = mItemVouchers.get(mPosition);
          String price = item.getPrice(); //discount value
          showRedeemingDialog(price);
          mItemVouchers.remove(mPosition);
          mAdapter.notifyDataSetChanged();
          // Asked only now, so that the list is not refreshed under the position above.
          getVouchersFromServer();
        }else{
          // Any value other than "ok" shows this message.
          CommonMethod.showDialog(mActivity, "Please check your internet connection");
        }
      } catch (JSONException e) {
        e.printStackTrace();
      }
    }
  };

  // countdown timer
  RedeemCountDown counter;
  /**
   * Updates the redeem dialog's seconds text and closes the dialog when time runs out. It uses the
   * dialog and tvTime fields set in showRedeemingDialog.
   */
  private class RedeemCountDown extends CountDownTimer{

    public RedeemCountDown(long millisInFuture, long countDownInterval) {
      super(millisInFuture, countDownInterval);
    }

    @Override
    public void onFinish() {
      // After the two minutes, the dialog closes by itself if the user has not closed it.
      if(dialog!=null && dialog.isShowing())
        dialog.dismiss();
    }

    @Override
    public void onTick(long millisUntilFinished) {
    if(tvTime!=null)
      tvTime.setText("Seconds Remaining: " + millisUntilFinished / 1000);
    }
  }
}
