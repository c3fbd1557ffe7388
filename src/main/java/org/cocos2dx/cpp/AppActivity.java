/*
 * Keeps the created activity in two static fields, set after the superclass onCreate, so other
 * code can reach it.
 */
package org.cocos2dx.cpp;

import android.content.Context;
import android.os.Bundle;

import org.cocos2dx.lib.Cocos2dxActivity;

public class AppActivity extends Cocos2dxActivity {

	public static Context context;
	public static AppActivity myMainActivity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		myMainActivity = this;
	}
}
