/*
 * Checks the static JniAndroidFunc entry points against the activity the base class starts. The
 * tests cover events and statistics sent to analytics, toasts, opening a URL, device values,
 * listing files and the image check before sharing.
 */
package com.dallaria.Basketball;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import org.cocos2dx.cpp.AppActivity;
import org.cocos2dx.cpp.JniAndroidFunc;
import org.junit.Test;
import org.robolectric.shadows.ShadowTelephonyManager;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

public class JniAndroidFuncTest extends GameTest {

	@Test
	public void startMakesTheActivityTheGamesContext() {
		assertSame(activity, AppActivity.getContext());
		assertSame(activity, AppActivity.context);
		assertSame(activity, AppActivity.myMainActivity);
	}

	@Test
	public void onlyGameEndEventReachesAnalyticsAndGame() {
		JniAndroidFunc.sendEvent("levelUp");
		// A levelUp event records nothing, neither for analytics nor for the native callback.
		assertEquals(List.of(), calls);
		JniAndroidFunc.sendEvent("gameEnd");
		// gameEnd first logs CloseGame with the label empty, then calls the native gameEnd with 0;
		// the list comparison checks this order too.
		assertEquals(List.of("onEvent CloseGame empty", "gameEnd 0"), calls);
	}

	@Test
	public void statisticsReachAnalytics() {
		JniAndroidFunc.sendStatistics("level", "3");
		assertEquals(List.of("onEvent level 3"), calls);
	}

	@Test
	public void showToastShowsLongToast() {
		JniAndroidFunc.showToast("加油");
		assertEquals("加油", ShadowToast.getTextOfLatestToast());
		assertEquals(Toast.LENGTH_LONG, ShadowToast.getLatestToast().getDuration());
	}

	@Test
	public void openUrlStartsViewIntent() {
		JniAndroidFunc.openUrl("http://localhost/game");
		Intent it = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, it.getAction());
		assertEquals(Uri.parse("http://localhost/game"), it.getData());
	}

	@Test
	public void androidValues() {
		ShadowTelephonyManager tm = shadowOf(
				(android.telephony.TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE));
		// The shadow TelephonyManager serves these ids, and imei and imsi are expected back
		// unchanged.
		tm.setDeviceId("860000000000001");
		tm.setSubscriberId("460001234567890");
		assertEquals("860000000000001", JniAndroidFunc.getAndroidVal("imei"));
		assertEquals("460001234567890", JniAndroidFunc.getAndroidVal("imsi"));
		assertEquals("Basketball", JniAndroidFunc.getAndroidVal("appname"));
		assertEquals("1.1", JniAndroidFunc.getAndroidVal("version"));
		assertEquals("", JniAndroidFunc.getAndroidVal("model"));

		// The operator follows the start of the subscriber id. Each pair holds a five-digit prefix
		// and its expected name; 46011 and a null id both give unknown.
		String[][] operators = {{"46000", "mobile"}, {"46002", "mobile"}, {"46001", "unicom"},
				{"46003", "telecom"}, {"46011", "unknown"}, {null, "unknown"}};
		for (String[] operator : operators) {
			// Ten digits are appended to make a fifteen-digit id, e.g. 46001 becomes
			// 460011234567890.
			tm.setSubscriberId(operator[0] == null ? null : operator[0] + "1234567890");
			assertEquals(operator[1], JniAndroidFunc.getAndroidVal("operator"));
		}
	}

	@Test
	public void getAllFileNameListsOnlyThatEnding() {
		// Only the names in levels that end in .json are expected back, in this order.
		assertArrayEquals(new String[] {"1.json", "2.json"},
				JniAndroidFunc.getAllFileName("levels", ".json"));
	}

	@Test
	public void shareToWXReportsMissingImageUnlessInfoTypeIsZero() {
		// With an info type of 0, a path with no file shows no toast. With 1, the same path shows
		// a toast.
		JniAndroidFunc.shareToWX(0, 0, "text", "/no/such.png");
		assertEquals(0, ShadowToast.shownToastCount());
		JniAndroidFunc.shareToWX(1, 0, "text", "/no/such.png");
		assertEquals("路径图片不存在", ShadowToast.getTextOfLatestToast());
	}
}
