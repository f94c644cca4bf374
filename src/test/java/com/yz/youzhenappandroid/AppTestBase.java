package com.yz.youzhenappandroid;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Base64;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpServer;
import com.yz.youzhenappandroid.app.MyApplication;
import com.yz.youzhenappandroid.entity.Doctor;
import com.yz.youzhenappandroid.global.AbConstant;
import com.yz.youzhenappandroid.util.FormFile;
import com.yz.youzhenappandroid.util.SocketHttpRequester;

import stubserver.BackEndServer;

/**
 * Starts the stub back-end on a loopback port with the tests' data file before each test, and points
 * the app at it (AbConstant.HTTP_HOME is read once, so every test reuses the first port).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	/** A 1x1 PNG. */
	protected static final byte[] PNG = Base64.getDecoder().decode(
			"iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNkYPhfDwAChwGA60e6kgAAAABJRU5ErkJggg==");
	protected BackEndServer server;
	/** Answers in the back-end's place after replyToAll, until restartServer. */
	private HttpServer replies;
	/** Requests answered by the last replyToAll. */
	protected final AtomicInteger replied = new AtomicInteger();

	@Before
	public void startServer() throws IOException {
		String home = System.getProperty("youzhen.http.home");
		int port = home == null ? 0 : Integer.parseInt(home.replaceAll(".*:(\\d+)/youzhen", "$1"));
		server = BackEndServer.start("src/test/resources/test-data.json", port);
		System.setProperty("youzhen.http.home", server.base());
		MyApplication.setDoctor(null);
		MyApplication.setUserPhone("");
		MyApplication.setUserPwd("");
		AbConstant.ISDOCTOR = 1;
	}

	@After
	public void stopServer() {
		if (replies != null) {
			replies.stop(0);
		}
		server.stop();
	}

	/** Stops the back-end and answers every request on its port with status 200 and body ("": no body). */
	protected void replyToAll(String body) throws IOException {
		server.stop();
		replied.set(0);
		replies = HttpServer.create(new InetSocketAddress("127.0.0.1", server.port()), 0);
		replies.createContext("/", ex -> {
			byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
			ex.sendResponseHeaders(200, bytes.length == 0 ? -1 : bytes.length);
			ex.getResponseBody().write(bytes);
			ex.close();
			replied.incrementAndGet();
		});
		replies.start();
	}

	/** Uploads PNG as a diagnosis image of the apply and makes it the customer's first report image. */
	protected void uploadReportImage(int customer, String applyId) throws Exception {
		File report = File.createTempFile("report", ".png");
		Files.write(report.toPath(), PNG);
		SocketHttpRequester.post(server.base() + "/front/customerdiagnosis/addCustomerDiagnosisByDidAndCid",
				Map.of("apply.id", applyId), new FormFile[] { new FormFile("report.png", report, "image", null) });
		record("customers", customer).getAsJsonArray("reportImages").get(0).getAsJsonObject().add("reportImageUrl",
				record("customerDiagnoses", 0).getAsJsonArray("images").get(0));
	}

	/** Starts the back-end again on its port, with the test data as the file has it. */
	protected void restartServer() throws IOException {
		if (replies != null) {
			replies.stop(0);
			replies = null;
		}
		server = BackEndServer.start("src/test/resources/test-data.json", server.port());
	}

	/** Signs in the test data's doctor (index 0) or assistant (1) as the sign-in screen leaves it. */
	protected Doctor signIn(int index) {
		Doctor doctor = MyApplication.gson.fromJson(server.data().getAsJsonArray("doctors").get(index), Doctor.class);
		MyApplication.setDoctor(doctor);
		AbConstant.ISDOCTOR = doctor.isDoctorHealper() ? 0 : 1;
		return doctor;
	}

	protected JsonObject record(String kind, int index) {
		return server.data().getAsJsonArray(kind).get(index).getAsJsonObject();
	}

	/** Runs the main looper until the condition holds, while the app's worker threads talk to the server. */
	protected static void waitUntil(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			assertTrue("timed out", System.currentTimeMillis() < end);
			SystemClock.sleep(0);
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	protected static void waitForToast(String text) {
		waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	protected static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** The text of view id in the list's row at position, as its adapter makes it. */
	protected static String row(ListView list, int position, int id) {
		return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
	}

	protected static void type(Activity activity, int id, String value) {
		((TextView) activity.findViewById(id)).setText(value);
	}

	/** A finger drag on the view: down (dy > 0) pulls to refresh, up (dy < 0) loads more. */
	protected static void drag(View view, int dy) {
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 300, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, 300 + dy / 2, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 100, 300 + dy, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, 100, 300 + dy, 0));
	}
}
