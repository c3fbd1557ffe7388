/*
 * Static bridge that native game code calls into the Android side. Most entry points take the
 * AppActivity from its static context and post their work to the UI thread, so payment, events,
 * analytics, toasts, exit and URL opening run there rather than on the calling thread. Payment,
 * event and exit calls go to the PayParent singleton, whose results come back through the two
 * native methods at the end. getAndroidVal and getAllFileName run synchronously and return their
 * result directly.
 */
package org.cocos2dx.cpp;

import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.net.Uri;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.widget.Toast;

import com.dallaria.Basketball.R;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class JniAndroidFunc {

	/**
	 * Posts the purchase to the UI thread; PayParent later parses code as an integer item id, and
	 * the outcome returns through payOverCallback.
	 */
	public static void pay(final int price,final String code, final String title) {
		// 渠道支付接入
		AppActivity aty = (AppActivity) AppActivity.getContext();
		aty.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				PayParent.getInstance().payStart(price, code, title);
			}
		});
	}
	
	/**
	 * Only the name "gameEnd" triggers anything in PayParent.event; other names are ignored.
	 */
	public static void sendEvent(final String evName){
        AppActivity aty = (AppActivity) AppActivity.getContext();
		aty.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				PayParent.getInstance().event(evName);
			}
		});
	}

	/**
	 * Records a MobclickAgent event with a single string argument, posted to the UI thread.
	 */
	public static void sendStatistics(final String name, final String arg) {
        AppActivity aty = (AppActivity) AppActivity.getContext();
		aty.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// 渠道自已的统计接入
				MobclickAgent.onEvent(aty, name, arg);
			}
		});
	}

	public static void showToast(final String text) {
		final AppActivity aty = (AppActivity) AppActivity.getContext();
		aty.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(aty, text, Toast.LENGTH_LONG).show();
			}
		});
	}

	/**
	 * The text argument is not passed on; PayParent shows the billing library's exit confirmation
	 * instead.
	 */
	public static void exitGame(String text) {
		AppActivity aty = (AppActivity) AppActivity.getContext();
		aty.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				PayParent.getInstance().exitGame();
			}
		});
	}

	/**
	 * Opens the URL with an ACTION_VIEW intent, so the system chooses which app handles it.
	 */
	public static void openUrl(final String urlstr) {
		final AppActivity appActivity = (AppActivity) AppActivity.getContext();
		appActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Uri uri = Uri.parse(urlstr);
				Intent it = new Intent(Intent.ACTION_VIEW, uri);
				appActivity.startActivity(it);
			}
		});
	}

	/**
	 * Returns a string selected by name; an unrecognised name yields the empty string, and the
	 * telephony branches return whatever TelephonyManager reports.
	 */
	public static String getAndroidVal(final String name) {
		Context context = AppActivity.getContext();
		String strVal = "";
		if (name.equals("imei")) {
			// 取设备号
			TelephonyManager tpMgr = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			strVal = tpMgr.getDeviceId();
		} else if (name.equals("imsi")) {
			// 取SIM卡序列号
			TelephonyManager tpMgr = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			strVal = tpMgr.getSubscriberId();
		} else if (name.equals("appname")) {
			// 取应用名
			strVal = context.getString(R.string.app_name);
		} else if (name.equals("version")) {
			// 取应用版本
			String pkName = context.getPackageName();
			// Fallback kept if the package lookup throws, since the exception is swallowed.
			strVal = "1.0";
			try {
				strVal = context.getPackageManager().getPackageInfo(pkName, 0).versionName;
			} catch (Exception ex) {
			}
		} else if (name.equals("operator")) {
			// 运营商类型
			TelephonyManager tpm = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			// Maps the subscriber id to a label by prefix, e.g. an id starting "46001" returns
			// "unicom"; a null id or an unlisted prefix returns "unknown".
			String imsi = tpm.getSubscriberId();
			if (imsi != null) {
				if (imsi.startsWith("46000") || imsi.startsWith("46002")) {
					return "mobile";
				} else if (imsi.startsWith("46001")) {
					return "unicom";
				} else if (imsi.startsWith("46003")) {
					return "telecom";
				}
			}
			return "unknown";
		}
		return strVal;
	}
	
	/**
	 * Lists the asset directory and keeps entries whose name ends with extName, e.g. extName
	 * ".png" keeps "a.png" but drops "a.jpg"; order follows AssetManager.list.
	 */
	public static String[] getAllFileName(String filePath,String extName){
		String[] pathName = null;
		AssetManager asset = AppActivity.getContext().getAssets();
		try {
			pathName=asset.list(filePath);
		} catch (IOException e) {
			Log.e("FileSearch Error", e.getMessage());
		}
		List<String> nameList = new ArrayList<String>();
		for (String string : pathName) {
			if(string.endsWith(extName)){
				nameList.add(string);
			}
		}
		// Copies the filtered list into an array of exactly its size for the native caller.
		String []names = new String[nameList.size()];
		for (int i=0;i<nameList.size();i++) {
			names[i] = nameList.get(i);
		}
		return names;
	}

	/**
	 * native调用 分享微信（仅检查图片路径，分享未接入）
	 * @param infoType  int类型 分享内容类型
	 * @param shareType  int类型 分享类型
	 * @param shareText  String类型 分享的文字内容
	 * @param imgPath    String类型 分享的图片路径
	 */
	public static void shareToWX(final int infoType,final int shareType,final String shareText,final String imgPath){
		final AppActivity appActivity = (AppActivity) AppActivity.getContext();
		appActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Only checks that the image exists: a missing file is tolerated when infoType is
				// 0, otherwise a toast is shown, and nothing is shared either way.
				File file = new File(imgPath);
				if(file.exists()==false&&infoType!=0){
					Toast.makeText(appActivity, "路径图片不存在", Toast.LENGTH_LONG).show();
				}
			}
		});
	}

	/**
	 * Implemented natively; PayParent.payEnd passes 0 on success and -1 on failure or cancel.
	 */
	public static native void payOverCallback(int errorid);
	/**
	 * Implemented natively; PayParent.event calls it with 0 when "gameEnd" arrives.
	 */
	public static native void gameEnd(int val);
}
