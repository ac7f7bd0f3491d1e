/*
 * Static helpers that a Context or Activity calls for one-off tasks. They check Play Services,
 * read and write string, int and boolean values, show toasts and alert dialogs, turn photos
 * upright from their EXIF data, hide the keyboard, test connectivity, start SMS, email, browser
 * and call intents, and read the last known location. The class keeps no state apart from
 * PREF_KEY, which all six preference methods share, so every stored value lives in one private
 * preferences file. Several methods cast the given Context to Activity, so they need an Activity.
 * The angle returned by getImageOrientation is in the form adjustPhotoImage takes as its
 * orientation.
 */
package com.miderex.welmelix.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.location.Location;
import android.location.LocationManager;
import android.media.ExifInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.welmelix.prodent.R;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;

import java.io.IOException;

public class CommonMethod {

    /**
     * Request code for the Play Services error dialog, so the Activity can match the result when
     * it comes back.
     */
    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;
    /**
     * Public and not final, so reassigning it sends every later preference read and write to a
     * different file.
     */
    public static String PREF_KEY = "TanneryPrefs";

    /**
     * Returns true only on SUCCESS. Otherwise it shows the resolution dialog when the error is
     * user-recoverable, or logs and finishes the Activity when it is not, and returns false either
     * way. On these failure paths the cast makes a non-Activity context throw ClassCastException.
     */
    public static boolean checkPlayServices(Context context) {
        int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(context);
        if (resultCode != ConnectionResult.SUCCESS) {
            if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
                GooglePlayServicesUtil.getErrorDialog(resultCode, (Activity) context,
                        PLAY_SERVICES_RESOLUTION_REQUEST).show();
            } else {
                // The context's toString value serves as the log tag.
                Log.i(context.toString(), "This device is not supported.");
                ((Activity) context).finish();
            }
            return false;
        }
        return true;
    }

    public static void setPrefernces(Context context, String key, String value) {
        SharedPreferences pref = context.getSharedPreferences(PREF_KEY, Context.MODE_PRIVATE);
        // commit writes synchronously and blocks the calling thread until the file is written; the
        // boolean it returns is ignored.
        pref.edit().putString(key, value).commit();
    }

    public static String getPrefernces(Context context, String key) {
        SharedPreferences pref = context.getSharedPreferences(PREF_KEY, Context.MODE_PRIVATE);
        // A missing key yields "", so callers cannot tell an absent value from a stored empty
        // string.
        return pref.getString(key, "");
    }

    public static void setPreferncesInt(Context context, String key, int value) {
        SharedPreferences pref = context.getSharedPreferences(PREF_KEY, Context.MODE_PRIVATE);
        pref.edit().putInt(key, value).commit();
    }

    public static int getPreferncesInt(Context context, String key) {
        SharedPreferences pref = context.getSharedPreferences(PREF_KEY, Context.MODE_PRIVATE);
        // A missing key yields 0, the same as a stored zero.
        return pref.getInt(key, 0);
    }

    public static boolean getPreferncesBoolean(Context context, String key) {
        SharedPreferences pref = context.getSharedPreferences(PREF_KEY, Context.MODE_PRIVATE);
        // A missing key yields false, the same as a stored false.
        return pref.getBoolean(key, false);
    }

    public static void setPreferncesBoolean(Context context, String key, boolean value) {
        SharedPreferences pref = context.getSharedPreferences(PREF_KEY, Context.MODE_PRIVATE);
        pref.edit().putBoolean(key, value).commit();
    }

    public static void toast(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    /**
     * Unlike the other overloads, this one neither casts to Activity nor checks isFinishing before
     * showing.
     */
    public static void showDialog(final Context context, String title, String message) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(context);
        dialog.setTitle(title);
        dialog.setMessage(message);
        dialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    public static void showDialog(final Context context, String title, String message, DialogInterface.OnClickListener onPositiveButtonClick) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(context);
        dialog.setTitle(title);
        dialog.setMessage(message);
        dialog.setPositiveButton("OK", onPositiveButtonClick);

        // Skips show when the Activity is already finishing, since its window may be going away.
        if (!((Activity) context).isFinishing()) {
            dialog.show();
        }
    }

    /**
     * Title and button texts must not be null, because isEmpty is called on each of them. An empty
     * title omits the title, and empty button texts fall back to "OK" and "Cancel". Example: ("",
     * "Delete?", "", "No", yes, no) shows no title and the buttons OK and No.
     */
    public static void showDialog(final Context context, String title, String message, String positiveButtonText, String negativeButtonText, DialogInterface.OnClickListener onPositiveButtonClick, DialogInterface.OnClickListener onNegativeButtonClick) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(context);
        if (!title.isEmpty()) {
            dialog.setTitle(title);
        }
        dialog.setMessage(message);
        if (!positiveButtonText.isEmpty()) {
            dialog.setPositiveButton(positiveButtonText, onPositiveButtonClick);
        } else {
            dialog.setPositiveButton("OK", onPositiveButtonClick);
        }
        if (!negativeButtonText.isEmpty()) {
            dialog.setNegativeButton(negativeButtonText, onNegativeButtonClick);
        } else {
            dialog.setNegativeButton("Cancel", onNegativeButtonClick);
        }

        if (!((Activity) context).isFinishing()) {
            dialog.show();
        }
    }

    public static void showDialog(final Context context, String message) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(context);
        dialog.setMessage(message);
        dialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        if (!((Activity) context).isFinishing()) {
            dialog.show();
        }
    }

    /**
     * This function checks the orientation information stored in the meta data
     * of a photo and passes back the angle that the photo must be rotated to be
     * upright.
     *
     * @param imagePath
     * @return int
     */
    public static int getImageOrientation(String imagePath) {
        // A missing orientation tag reads as 1, and only the three rotate values map to an angle.
        // Mirrored orientations, a missing tag and an IOException while reading all return 0.
        int rotate = 0;
        try {
            ExifInterface exif = new ExifInterface(imagePath);
            int orientation = exif.getAttributeInt(
                    ExifInterface.TAG_ORIENTATION, 1);

            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_270:
                    rotate = 270;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    rotate = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_90:
                    rotate = 90;
                    break;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        return rotate;
    }

    /**
     * This function accepts a photo and adjusts the orientation for which it
     * should be displayed and scales it accordingly.
     *
     * @param photo
     * @param orientation
     *            The number of degrees to rotate the image to display.
     * @param width
     *            The number of pixels wide that you want the image to occupy
     *            when displayed.
     * @param height
     *            The number of pixels high that you want the image to occuply
     *            when displayed.
     * @return
     */
    @SuppressWarnings("SuspiciousNameCombination")
    public static Bitmap adjustPhotoImage(Bitmap photo, int orientation,
                                          int width, int height) {
        // Fits the photo into a box while keeping its aspect ratio, then rotates it about the
        // photo's centre; createBitmap sizes the output to the transformed bounds. Example: a
        // 4000x3000 photo with orientation 90 and a 600x800 target is scaled by 0.2 into an
        // 800x600 box, then turned to 600x800.
        Matrix matrix = new Matrix();
        RectF imgRect = new RectF(0, 0, photo.getWidth(), photo.getHeight());
        RectF scaleRect;
        RectF destRect = new RectF(0, 0, width, height);

        // A quarter turn swaps the axes, so the box is fitted with swapped sides and ends up width
        // x height after rotation.
        if ((orientation == 90) || (orientation == 270)) {
            scaleRect = new RectF(0, 0, height, width);
        } else {
            scaleRect = new RectF(destRect);
        }

        // CENTER keeps the aspect ratio, so one side may fall short of the box: 4000x3000 into
        // 800x800 gives 800x600.
        matrix.setRectToRect(imgRect, scaleRect, Matrix.ScaleToFit.CENTER);
        matrix.postRotate(orientation,
                photo.getWidth() / 2, photo.getHeight() / 2);

        // The matrix is applied with filtering, and the input bitmap is not recycled here.
        return Bitmap.createBitmap(photo, 0, 0, photo.getWidth(),
                photo.getHeight(), matrix, true);
    }

    public static String getValidId(String content) {
        String arr[] = content.split(":");
        String id = arr[arr.length - 1];
        id = id.replaceAll("^\"|\"$", "");
        id = id.replace("\\", "");
        id = id.replace("u0027", "");
        id = id.replace("}", "");
        return id;
    }

    public static void hideKeyBoard(Context context, View v) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The view's window token identifies which window loses the keyboard, so v should be
        // attached to a window.
        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }

    public static boolean isOnline(Context context) {
        ConnectivityManager cm =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        // getActiveNetworkInfo returns null when no network is active, which leads to false.
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        if (netInfo != null && netInfo.isConnectedOrConnecting()) {
            return true;
        }
        return false;
    }

    public static void sendSMS(Context context, String message) {
        Intent smsIntent = new Intent(Intent.ACTION_VIEW);
        // This legacy MIME type selects messaging apps; the text goes in the sms_body extra.
        smsIntent.setType("vnd.android-dir/mms-sms");
        smsIntent.putExtra("sms_body", message);
        context.startActivity(Intent.createChooser(smsIntent, "SMS:"));
    }

    public static void sendEmail(Context context, String message) {
        Intent mailIntent = new Intent(Intent.ACTION_SEND);
        mailIntent.setType("text/plain");
        // The subject is the app_name string resource, and no recipient is set.
        mailIntent.putExtra(Intent.EXTRA_SUBJECT, context.getResources().getString(R.string.app_name));
        mailIntent.putExtra(Intent.EXTRA_TEXT, message);
        context.startActivity(Intent.createChooser(mailIntent, "Send Email"));
    }

    public static void sendEmail(Context context, String[] to, String subject, String body) {
        Intent mailIntent = new Intent(Intent.ACTION_SEND);
        mailIntent.setType("text/plain");
        // The recipients go in as an array, which is the form EXTRA_EMAIL expects.
        mailIntent.putExtra(Intent.EXTRA_EMAIL, to);
        mailIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
        mailIntent.putExtra(Intent.EXTRA_TEXT, body);
        context.startActivity(Intent.createChooser(mailIntent, "Send Email"));
    }

    public static void openURL(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        // Exceptions from startActivity, such as ActivityNotFoundException when no app can open
        // the URL, reach the caller.
        context.startActivity(intent);
    }

    public static void callPhone(Context context, String number) {
        try {
            String uri = "tel:" + number;
            // ACTION_CALL dials at once and needs the CALL_PHONE permission. The number is
            // appended to the URI without encoding. Any exception from starting the call is caught
            // and reported with a toast.
            Intent callIntent = new Intent(Intent.ACTION_CALL, Uri.parse(uri));
            context.startActivity(callIntent);
        } catch (Exception e) {
            toast(context, "Call Failed");
            e.printStackTrace();
        }

    }

    /**
     * Returns the text after the last slash. Example: "/sdcard/a/b.jpg" gives "b.jpg". Null,
     * empty, slash-free paths and paths ending in a slash all give "".
     */
    public static String getFileName(String filePath) {
        String fileName = "";
        if (filePath != null && !filePath.isEmpty()) {
            int start = filePath.lastIndexOf("/");
            if (start >= 0) {
                fileName = filePath.substring(start + 1);
            }
        }
        return fileName;
    }

    /**
     * Synchronized on the class. It checks mobile and Wi-Fi separately and returns true when
     * either counts as online; a null context or a null manager gives false.
     */
    public static synchronized boolean isNetworkAvailable(Context context) {
        boolean isOnline = false;
        if (context != null) {
            ConnectivityManager mgr = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            if (mgr != null) {
                boolean isMobileNetworkOnline = false;
                boolean isWifiNetworkOnline = false;
                NetworkInfo mobile = mgr
                        .getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                NetworkInfo wifi = mgr
                        .getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                if (mobile != null) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        // The state's name is compared, so CONNECTING counts as offline here.
                        // isOnline counts CONNECTING as online.
                        if (mobile.getState().toString().equals("CONNECTED")) {
                            isMobileNetworkOnline = true;
                        } else {
                            isMobileNetworkOnline = false;
                        }
                    } else {
                        // Before Lollipop only availability is checked, which can be true while
                        // the network is not yet connected.
                        isMobileNetworkOnline = mobile.isAvailable();
                    }
                }
                if (wifi != null) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        if (wifi.getState().toString().equals("CONNECTED")) {
                            isWifiNetworkOnline = true;
                        } else {
                            isWifiNetworkOnline = false;
                        }
                    } else {
                        isWifiNetworkOnline = wifi.isAvailable();
                    }
                }

                // Equivalent to isMobileNetworkOnline || isWifiNetworkOnline.
                if (!isMobileNetworkOnline && !isWifiNetworkOnline) {
                    isOnline = false;
                } else {
                    isOnline = true;
                }
            }
        }
        return isOnline;
    }

    public static Location getLocation(Context context) {

        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // The network provider is tried first, then GPS. Either may return a stale fix, and null
        // when both have none. Without a location permission, getLastKnownLocation throws
        // SecurityException.
        Location location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);

        if (location == null) {
            location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);

        }
        return location;
    }
}
