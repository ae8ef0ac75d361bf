package com.dalritra.android.me;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.android.sdksandbox.flags.FakeFeatureFlagsImpl;
import com.android.sdksandbox.flags.FeatureFlagsImpl;
import com.android.sdksandbox.flags.Flags;
import com.dalritra.android.UltraApplocationWapper;
import com.dalritra.android.me.baseapplication.BaseApplication;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.lang.reflect.Proxy;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import com.sun.net.httpserver.HttpServer;

import stub.server.BackendStandIn;

/**
 * Runs each job from the app's own start (the manifest's application, real activities) against
 * the backend stand-in on 127.0.0.1.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestSupport {

	@Before
	public void startBackend() {
		BackendStandIn.start();
		Contants.meServerIp = "127.0.0.1";
		BaseApplication.tokenCode = null;
		// SDK 35 asks the SDK sandbox about each activity an ActivityGroup launches, which
		// Robolectric's package manager can't answer: the host runs with that feature off
		FakeFeatureFlagsImpl flags = new FakeFeatureFlagsImpl(new FeatureFlagsImpl());
		flags.setFlag(Flags.FLAG_SANDBOX_ACTIVITY_SDK_BASED_CONTEXT, false);
		ReflectionHelpers.setStaticField(Flags.class, "FEATURE_FLAGS", flags);
		// Robolectric answers getParent() from its shadow: hand it the parent the group attached
		application().registerActivityLifecycleCallbacks((Application.ActivityLifecycleCallbacks) Proxy.newProxyInstance(
				getClass().getClassLoader(), new Class<?>[] { Application.ActivityLifecycleCallbacks.class }, (proxy, method, args) -> {
					if (method.getName().equals("onActivityPreCreated"))
						shadowOf((Activity) args[0]).setParent(ReflectionHelpers.<Activity>getField(args[0], "mParent"));
					return null;
				}));
	}

	private static final List<HttpServer> troubled = new ArrayList<HttpServer>();

	/** Stops the stand-in and answers every request on the port with 200 and the body, as a server in trouble would. */
	protected static void serveOnly(int port, String body) {
		BackendStandIn.stop();
		try {
			HttpServer s = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
			s.createContext("/", ex -> {
				byte[] b = body.getBytes("UTF-8");
				ex.sendResponseHeaders(200, b.length);
				ex.getResponseBody().write(b);
				ex.close();
			});
			s.start();
			troubled.add(s);
		} catch (IOException e) {
			throw new AssertionError(e);
		}
	}

	@After
	public void stopTroubledServers() {
		for (HttpServer s : troubled)
			s.stop(0);
		troubled.clear();
	}

	protected static Application application() {
		return RuntimeEnvironment.getApplication();
	}

	protected static UltraMeApplication app() {
		return (UltraMeApplication) ((UltraApplocationWapper) application()).getApp();
	}

	/** Runs the main looper until the condition holds, while the app's threads talk to the stand-in. */
	protected static void waitFor(Callable<Boolean> condition) {
		long end = System.currentTimeMillis() + 15000;
		try {
			while (!Boolean.TRUE.equals(condition.call())) {
				if (System.currentTimeMillis() > end)
					fail("timed out");
				shadowOf(Looper.getMainLooper()).idle();
				Thread.sleep(20);
			}
		} catch (Exception e) {
			throw new AssertionError(e);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Waits for the next activity the app starts, and takes it off the queue. */
	protected static Intent nextStarted() {
		waitFor(() -> shadowOf(application()).peekNextStartedActivity() != null);
		return shadowOf(application()).getNextStartedActivity();
	}

	/** Starts the activity the intent names, as the system would. */
	@SuppressWarnings("unchecked")
	protected static <T extends Activity> T launch(Intent intent) {
		try {
			Class<T> c = (Class<T>) Class.forName(intent.getComponent().getClassName());
			return Robolectric.buildActivity(c, intent).setup().get();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	protected static AlertDialog waitForDialog() {
		waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	protected static String dialogMessage(AlertDialog dialog) {
		return shadowOf(dialog).getMessage().toString();
	}

	/** Starts the app at its launcher and returns the screen it hands over to. */
	protected static Intent startApp() {
		Robolectric.buildActivity(com.dalritra.android.me.ui.ActivityLaunch.class).setup();
		return nextStarted();
	}

	/** Signs in through the app's own CA call, as ActivityLogin does. */
	protected static void signIn(String account, String password) {
		final boolean[] done = new boolean[1];
		app().getTokenManager().setOnCaBootTokenListener(new com.dalritra.android.ca2.TokenManager.CaBootTokenListener() {
			public void onCaBootTokenSuccess(com.dalritra.android.ca2.TokenBean tokenBean) {
				done[0] = true;
			}

			public void onCaBootTokenFail(String errMessage) {
				throw new AssertionError(errMessage);
			}
		});
		app().getTokenManager().getBootTokenFromCAOnOtherThread(account, password);
		waitFor(() -> done[0]);
		app().getTokenManager().setOnCaBootTokenListener(null);
	}

	protected static void click(Activity activity, int id) {
		View v = activity.findViewById(id);
		v.performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}
}
