/*
 * Before each test, the private AppManager singleton is cleared, the SDK's user-center code reset,
 * the pid fixed and free storage registered. A loopback server is also installed as the JVM's HTTP
 * proxy, so outgoing requests land in the requests list. Static helpers poll while idling the main
 * looper and follow each activity the app asks to start.
 */
package db.sevenq.uc;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowStatFs;

import cn.uc.gamesdk.UCGameSDK;
import uc.db.AppManager;

/**
 * Starts the app as a device would: a fresh AppManager, storage with room, and a local server that
 * takes every request the app sends (as the JVM's HTTP proxy), recorded as "METHOD uri\nbody".
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	/**
	 * Copy-on-write because the server's handler thread adds entries while tests read on the main
	 * thread.
	 */
	protected final List<String> requests = new CopyOnWriteArrayList<String>();
	private HttpServer server;

	@Before
	public void startFresh() throws Exception {
		// Nulling the private static field forces a fresh AppManager, instead of one left over
		// from an earlier test.
		Field instance = AppManager.class.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, null);
		UCGameSDK.defaultSDK().setUserCenterCode(0);
		ShadowProcess.setPid(4321);
		storage(100);
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			// ISO-8859-1 maps each byte to one char, so binary bodies such as zip data survive and
			// plain text inside them can still be searched.
			requests.add(exchange.getRequestMethod() + " " + exchange.getRequestURI() + "\n"
					+ new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1));
			exchange.sendResponseHeaders(200, 2);
			exchange.getResponseBody().write("ok".getBytes());
			exchange.close();
		});
		server.start();
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", "" + server.getAddress().getPort());
	}

	@After
	public void stopServer() {
		server.stop(0);
		ShadowLog.stream = null;
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
	}

	static void storage(int freeMb) {
		// Robolectric's StatFs blocks are 4096 bytes, so 256 blocks make one MiB; 100 gives 25600
		// blocks, which FileTools reports as 100.
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), freeMb * 256, freeMb * 256, freeMb * 256);
	}

	static void waitFor(Callable<Boolean> condition) throws Exception {
		// Up to 500 rounds of idling the main looper plus a 10 ms sleep, about five seconds,
		// before the final assertion.
		for (int i = 0; i < 500 && !condition.call(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		assertTrue(condition.call());
	}

	/** The last activity started, to drive its lifecycle. */
	static ActivityController<? extends Activity> controller;

	@SuppressWarnings("unchecked")
	static <T extends Activity> ActivityController<T> build(Intent intent) throws Exception {
		// The class comes from the intent's component, so the intent must be explicit.
		Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
		ActivityController<T> built = Robolectric.buildActivity(type, intent);
		controller = built;
		return built;
	}

	static <T extends Activity> T start(Intent intent) throws Exception {
		return AppTest.<T>build(intent).setup().get();
	}

	/** The activity that the app asks to start next, started. */
	static <T extends Activity> T next() throws Exception {
		waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		return start(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	static Intent launchIntent() {
		Context app = RuntimeEnvironment.getApplication();
		return app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
	}

	/** From the launcher through the resource install and the update screen to the game screen. */
	static SQActivity startGame() throws Exception {
		// Launcher, then two follow-on activities; the last one started is the game screen.
		start(launchIntent());
		next();
		return next();
	}
}
