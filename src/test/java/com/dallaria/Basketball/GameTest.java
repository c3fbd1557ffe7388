/*
 * Base for the game's tests. Before each test it empties the call record and fully starts a new
 * AppActivity. The shadows replace the native callbacks and the analytics onEvent, so each of them
 * only appends one line to calls. Tests can then compare calls with the exact calls they expect,
 * in order.
 */
package com.dallaria.Basketball;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

import org.cocos2dx.cpp.AppActivity;
import org.cocos2dx.cpp.JniAndroidFunc;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.List;

/**
 * Starts AppActivity as Android does, then lets each test call JniAndroidFunc as the game does.
 * The game's native callbacks and the analytics' events are recorded in calls, in order.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = {"org.cocos2dx.cpp", "com.umeng.analytics"},
		shadows = {GameTest.ShadowJniAndroidFunc.class, GameTest.ShadowMobclickAgent.class})
public abstract class GameTest {

	// Static because the shadow methods are static. It is shared by every test, so startGame
	// clears it first.
	static final List<String> calls = new ArrayList<>();

	protected AppActivity activity;

	@Before
	public void startGame() {
		calls.clear();
		// setup() takes the activity through create to resume, so onCreate has filled
		// AppActivity's static fields before any test body runs.
		activity = Robolectric.buildActivity(AppActivity.class).setup().get();
	}

	@Implements(JniAndroidFunc.class)
	public static class ShadowJniAndroidFunc {
		@Implementation
		protected static void payOverCallback(int errorid) {
			calls.add("payOverCallback " + errorid);
		}

		@Implementation
		protected static void gameEnd(int val) {
			calls.add("gameEnd " + val);
		}
	}

	@Implements(MobclickAgent.class)
	public static class ShadowMobclickAgent {
		@Implementation
		protected static void onEvent(Context context, String eventId, String label) {
			calls.add("onEvent " + eventId + " " + label);
		}
	}
}
