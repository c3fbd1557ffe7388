/*
 * Drives JniAndroidFunc.pay and exitGame through the billing, analytics and log paths. One test
 * serves the statistics.url address with a local HTTP server to catch the posted logs. Other tests
 * install AnsweringBilling, so the billing callback returns a chosen code. The expected calls
 * lists fix the order in which analytics, billing and the native callback are reached.
 */
package com.dallaria.Basketball;

import static java.util.concurrent.TimeUnit.SECONDS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Looper;

import cn.cmgame.billing.api.GameInterface;

import com.sun.net.httpserver.HttpServer;

import org.cocos2dx.cpp.JniAndroidFunc;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

public class PayParentTest extends GameTest {

	@Test
	public void unpaidGoodFailsAndIsLoggedToTheLogServer() throws Exception {
		URI url = URI.create(System.getProperty("statistics.url"));
		BlockingQueue<String> logs = new LinkedBlockingQueue<>();
		// The statistics.url property must be set, or URI.create fails on null. The server binds
		// its host and port and handles only its path.
		HttpServer server = HttpServer.create(new InetSocketAddress(url.getHost(), url.getPort()), 0);
		server.createContext(url.getPath(), exchange -> {
			// Each request body is queued as text, so the test reads the logs in the order they
			// arrive.
			logs.add(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
			// A length of -1 sends the response with no body.
			exchange.sendResponseHeaders(200, -1);
			exchange.close();
		});
		server.start();
		try {
			JniAndroidFunc.pay(100, "0", "1元购买30金币");
			// The default doBilling answers BILLING_FAILED. So pay records PayStart, then PayEnd
			// Fail, then payOverCallback -1.
			assertEquals(List.of("onEvent PayStart price_100_code_0", "onEvent PayEnd Fail",
					"payOverCallback -1"), calls);
			assertEquals("购买道具失败！", ShadowToast.getTextOfLatestToast());
			assertEquals("type=PayStart&info=price_100_code_0&code=&channel=default",
					logs.poll(10, SECONDS));
			assertEquals("type=PayEnd&info=Failed&code=001&channel=default", logs.poll(10, SECONDS));
		} finally {
			server.stop(0);
		}
	}

	@Test
	@Config(shadows = AnsweringBilling.class)
	public void paidGoodBillsThePayCodeOfItsId() {
		AnsweringBilling.answer = 1;
		// Each pair holds a good id passed to pay and the pay code billed for it, e.g. id 205
		// bills 008.
		String[][] goods = {{"0", "001"}, {"5", "006"}, {"101", "009"}, {"104", "012"},
				{"204", "007"}, {"205", "008"}, {"300", "013"}, {"301", "014"}};
		for (String[] good : goods) {
			// The record is cleared for each good, so each pass checks only its own four calls.
			calls.clear();
			JniAndroidFunc.pay(300, good[0], "");
			assertEquals(List.of("onEvent PayStart price_300_code_" + good[0], "doBilling " + good[1],
					"onEvent PayEnd Success", "payOverCallback 0"), calls);
			assertEquals("购买道具成功！", ShadowToast.getTextOfLatestToast());
		}
	}

	@Test
	@Config(shadows = AnsweringBilling.class)
	public void cancelledPaymentFails() {
		// Answer 3 still ends in payOverCallback -1, but it shows its own toast instead of the
		// failure one.
		AnsweringBilling.answer = 3;
		JniAndroidFunc.pay(100, "101", "");
		assertEquals("payOverCallback -1", calls.get(calls.size() - 1));
		assertEquals("取消购买道具！", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void exitAsksThePlayerAndCancelKeepsTheGame() {
		JniAndroidFunc.exitGame("退出");
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		// The button's listener is run by the main looper, so the looper is idled before the toast
		// is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("取消退出", ShadowToast.getTextOfLatestToast());
	}

	/** The billing as a test wants it to answer: 1 pays, any value but 2 cancels. */
	@Implements(GameInterface.class)
	public static class AnsweringBilling {
		static int answer;

		@Implementation
		protected static void doBilling(Context context, int mode, String billingIndex,
				String extra, int count, GameInterface.IPayCallback callback) {
			calls.add("doBilling " + billingIndex);
			// The callback answers at once on the calling thread, so the result is recorded before
			// pay returns.
			callback.onResult(answer, billingIndex, null);
		}
	}
}
