package com.miderex.welmelix;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.welmelix.prodent.R;
import com.miderex.welmelix.utils.CommonMethod;
import com.miderex.welmelix.utils.Constants;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.Socket;
import java.net.URL;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

/**
 * Test helpers. The panel stand-in (stubs/panel) is started once for the test JVM, before the app
 * reads Constants.BASE_URL, unless the start already points the app at one.
 */
final class App {
	static {
		if (System.getProperty("panel.url") == null) {
			try {
				Process panel = new ProcessBuilder("python3", "stubs/panel/panel.py", "0").start();
				String port = new BufferedReader(new InputStreamReader(panel.getInputStream())).readLine();
				System.setProperty("panel.url", "http://127.0.0.1:" + port + "/");
				Runtime.getRuntime().addShutdownHook(new Thread(panel::destroy));
			} catch (Exception e) {
				throw new IllegalStateException("the panel stand-in did not start", e);
			}
		}
	}

	static final String PANEL = System.getProperty("panel.url");

	/** The activity that start() or menu() launched last, to end it as leaving it does. */
	static ActivityController<? extends Activity> started;

	/** Runs the main looper until done holds, while the app's calls to the panel are answered. */
	static void await(BooleanSupplier done) {
		long end = System.currentTimeMillis() + 20000;
		while (!done.getAsBoolean()) {
			if (System.currentTimeMillis() > end)
				throw new AssertionError("timed out");
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(5);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	static String pref(String key) {
		return CommonMethod.getPrefernces(RuntimeEnvironment.getApplication(), key);
	}

	/** Launches the app as the launcher does and waits for its startup loads. */
	static MainActivity start() {
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.welmelix.prodent");
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, launch).setup();
		MainActivity main = controller.get();
		started = controller;
		// Services hides its progress when the panel's services have come.
		await(() -> view(main, "ServicesFragment").findViewById(R.id.progressBar1).getVisibility() != View.VISIBLE
				&& !pref(Constants.PREF_KEY_USER_ID).isEmpty()
				&& !pref(Constants.PREF_KEY_INFO_DATA).isEmpty()
				&& !pref(Constants.TAB_OFFERS + Constants.PREF_KEY_WEB_VIEW_URL).isEmpty());
		return main;
	}

	/** Taps a drawer item and returns the activity it started, or null. */
	static Intent tapDrawer(Activity activity, int position) {
		ListView list = (ListView) activity.findViewById(R.id.drawer_main).findViewById(R.id.listview);
		list.getAdapter().getView(position, null, list).performClick();
		return shadowOf(activity).getNextStartedActivity();
	}

	/** Opens MenuActivity on a drawer position from MainActivity's drawer. */
	static MenuActivity menu(int position) {
		Intent intent = tapDrawer(start(), position);
		ActivityController<MenuActivity> controller = Robolectric.buildActivity(MenuActivity.class, intent).setup();
		started = controller;
		shadowOf(Looper.getMainLooper()).idle();
		return controller.get();
	}

	/** Whether the app has logged text under tag. */
	static boolean logged(String tag, String text) {
		return ShadowLog.getLogsForTag(tag).stream().anyMatch(item -> item.msg.contains(text));
	}

	static View view(Activity activity, String fragmentTag) {
		Fragment fragment = activity.getFragmentManager().findFragmentByTag(fragmentTag);
		return fragment == null || fragment.isDetached() ? null : fragment.getView();
	}

	/**
	 * Does what the user does, then leaves the activity that was launched last before the panel
	 * replies. The panel stand-in answers one call at a time, so a call of its own holds the app's
	 * calls back until the activity is gone.
	 */
	static void leaveBeforeTheReply(Runnable action) throws Exception {
		await(() -> calling() == 0);
		try (Socket hold = new Socket("127.0.0.1", new URL(PANEL).getPort())) {
			hold.getOutputStream().write("POST /hold HTTP/1.0\r\nContent-Length: 1\r\n\r\n".getBytes("UTF-8"));
			action.run();
			// The start of the app's call is handled, as it is before a user can leave.
			await(() -> calling() > 0);
			started.pause().stop().destroy();
			hold.getOutputStream().write('x');
			hold.getInputStream().readAllBytes();
		}
	}

	/** How many of the app's calls have sent their start and wait for the panel. */
	private static long calling() {
		return Thread.getAllStackTraces().values().stream().filter(stack -> Arrays.stream(stack)
				.anyMatch(frame -> frame.getMethodName().equals("makeRequestWithRetries"))).count();
	}

	/** Puts the device on the given network, null for none, and returns the one it was on. */
	static NetworkInfo network(Context context, NetworkInfo info) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo was = cm.getActiveNetworkInfo();
		shadowOf(cm).setActiveNetworkInfo(info);
		return was;
	}

	/** Posts a form to the panel as the app does, for a state that the test starts from. */
	static String post(String call, String form) throws Exception {
		HttpURLConnection connection = (HttpURLConnection) new URL(PANEL + call).openConnection();
		connection.setDoOutput(true);
		connection.getOutputStream().write(form.getBytes("UTF-8"));
		return new String(connection.getInputStream().readAllBytes(), "UTF-8");
	}
}
