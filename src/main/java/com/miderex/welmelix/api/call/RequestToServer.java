/*
 * Sends one GET or POST, started from the constructor, through a single AsyncHttpClient shared by
 * all instances. While it runs, a progress dialog is shown if a Context was given. A successful
 * body is parsed into the JSONObject that getJSONResponse returns; the call is asynchronous, so
 * that value is null until onSuccess has parsed it, and stays null if parsing fails.
 */
package com.miderex.welmelix.api.call;

import android.app.ProgressDialog;
import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

public class RequestToServer {
	private Context mContext;
	private JSONObject mResponse;
	public static int TYPE_GET = 0;
	public static int TYPE_POST = 1;
	
    private static AsyncHttpClient client = new AsyncHttpClient();
    /**
     * Milliseconds, applied to the shared client before each request.
     */
    private static int TIME_OUT = 30000;
 
    public RequestToServer(Context context, String url, RequestParams params, int reqType) {
    	mContext = context;
    	// Only TYPE_GET selects GET, and params are then unused; any other reqType value posts.
    	if(reqType == TYPE_GET){
    		get(url);
    	}else{
    		post(url, params);
    	}
    }
    
    private void post(String url, RequestParams params){
        client.setTimeout(TIME_OUT);
        client.post(url, params, responseHanlder);
       
    }
    
    private void get(String url){
        client.setTimeout(TIME_OUT);
        client.get(url, responseHanlder);
    }
    
    /**
     * Field initializers run before the constructor body, so this handler already exists when the
     * constructor calls get or post.
     */
    private AsyncHttpResponseHandler responseHanlder = new AsyncHttpResponseHandler(){
    	ProgressDialog progressDialog = null;
    	
    	@Override
		public void onStart() {
			super.onStart();
			mResponse=null;
			if(mContext!=null){
				progressDialog = new ProgressDialog(mContext);
				progressDialog.setTitle("API Call");
				progressDialog.setMessage("Please wait..");
				progressDialog.show();
			}
		}
    	
		@Override
		public void onFinish() {
			super.onFinish();
			if (progressDialog != null && progressDialog.isShowing())
				progressDialog.dismiss();
		}
		
		@Override
		public void onSuccess(String content) {
			
			// onFinish dismisses as well, so the isShowing check keeps the later call from acting
			// on a closed dialog.
			if (progressDialog != null && progressDialog.isShowing())
				progressDialog.dismiss();
			
			try {
				mResponse = new JSONObject(content);
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
    };
    
    public JSONObject getJSONResponse(){
    	return mResponse;
    }
}
