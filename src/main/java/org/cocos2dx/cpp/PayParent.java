/*
 * Lazily created singleton that sets up analytics and the GameInterface billing library, builds a
 * table of purchasable goods keyed by integer id, and runs purchases and game exit on the
 * activity. JniAndroidFunc forwards calls here. payStart looks up the good and starts billing on
 * the UI thread, and the billing callback goes through payEnd, which logs the result and reports
 * it to native code via payOverCallback. getInstance needs AppActivity's context to be set
 * already, since init reads it.
 */
package org.cocos2dx.cpp;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.SparseArray;
import android.widget.Toast;

import cn.cmgame.billing.api.GameInterface;

import com.umeng.analytics.MobclickAgent;
import com.umeng.analytics.game.UMGameAgent;

import skt.tools.StatisticsLog;

public class PayParent {

	private static PayParent pypt = null;
	protected Context appContext;
	private GoodFactory goodMap;
	
	/**
	 * The null check is not synchronized; every call in JniAndroidFunc runs inside a UI-thread
	 * runnable, which keeps creation on one thread.
	 */
	public static PayParent getInstance() {
		if (pypt == null) {
			pypt = new PayParent();
			// appContext must be set before init, which uses it for package metadata and SDK
			// setup.
			pypt.appContext = AppActivity.getContext();
			pypt.init();
		}
		return pypt;
	}
	
	public void init(){
		String umengChannel = "" ;
		try {  
			ApplicationInfo applicationInfo = appContext.getPackageManager()
		             .getApplicationInfo(appContext.getPackageName(),
		                     PackageManager.GET_META_DATA);   
			// The channel comes from the UMENG_CHANNEL manifest meta-data and stays empty if the
			// package lookup fails.
			umengChannel = applicationInfo.metaData.getString("UMENG_CHANNEL");
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		StatisticsLog.init(appContext,"http://203.0.113.10:10017/fishLog/newLog", umengChannel);
        UMGameAgent.init(appContext);
        UMGameAgent.setScenarioType(appContext, MobclickAgent.EScenarioType.E_UM_GAME);
        // The billing library is initialised with the activity here, before any payStart calls
        // doBilling.
        GameInterface.initializeApp((Activity) AppActivity.context);

        // The price field is stored, but payStart bills by payCode alone.
        GoodInfo good1 = new GoodInfo(100,"001","1元购买30金币");
        GoodInfo good2 = new GoodInfo(300,"002","3元购买100金币");
        GoodInfo good3 = new GoodInfo(600,"003","6元购买240金币");
        GoodInfo good4 = new GoodInfo(1000,"004","10元购买450金币");
        GoodInfo good5 = new GoodInfo(1500,"005","15元购买720金币");
        GoodInfo good6 = new GoodInfo(1800,"006","18元购买900金币");
        
        GoodInfo good7 = new GoodInfo(300,"007","3元购买酒吧街场景");
        GoodInfo good8 = new GoodInfo(300,"008","3元购买学校场景");
        
        GoodInfo good9 = new GoodInfo(100,"009","1元购买山羊角色");
        GoodInfo good10 = new GoodInfo(100,"010","1元购买女超人角色");
        GoodInfo good11 = new GoodInfo(300,"011","3元购买萌神角色");
        GoodInfo good12 = new GoodInfo(300,"012","3元购买黑曼巴角色");
        
        GoodInfo good13 = new GoodInfo(600,"013","6元购买超值礼包,礼包内含篮筐x5,辅助线x3,挡风篮板x5,金币x180");
        GoodInfo good14 = new GoodInfo(10,"014","0.1元购买新手礼包,礼包内含篮筐x1,辅助线x1,挡风篮板x1");
        
        // Each group gets consecutive ids from its start: 0–5 coin packs, 101–104 characters,
        // 204–205 scenes, 300–301 gift packs. So code "102" from native resolves to good10, with
        // pay code "010".
        goodMap = new GoodFactory();
        goodMap.putInfo(0, new GoodInfo[]{good1, good2, good3, good4, good5, good6});
        goodMap.putInfo(101, new GoodInfo[]{good9, good10, good11, good12});
        goodMap.putInfo(204, new GoodInfo[]{good7, good8});
        goodMap.putInfo(300, new GoodInfo[]{good13, good14});
	}

	/**
	 * 事件触发，在此响应触发事件
	 * @param evName
	 */
	public void event(String evName){
		// Logs a CloseGame event and then notifies native code with 0; any other event name is
		// ignored.
		if(evName.equals("gameEnd")){ //游戏结束
			MobclickAgent.onEvent(appContext, "CloseGame", "empty");
			JniAndroidFunc.gameEnd(0);
		}
	}

	class GoodInfo{
		public int price;
		public String payCode;
		public String name;
		
		GoodInfo(int p,String pc,String n){
			price = p;
			payCode = pc;
			name = n;
		}
	}
	
	class GoodFactory {
		/**
		 * The SparseArray maps int ids to goods; get returns null for an id that was never put.
		 */
		private SparseArray<GoodInfo> data = new SparseArray<GoodInfo>();

		public GoodInfo getInfo(int id) {
			return data.get(id);
		}

		/**
		 * Stores goods[i] at startId + i, so an overlapping range would overwrite earlier entries.
		 */
		public void putInfo(int startId, GoodInfo[] goods) {
			GoodInfo it;
			for (int i = 0; i < goods.length; i++) {
				it = goods[i];
				data.put(startId + i, it);
			}
		}
	}
	
	/************************************************************
	******************** 	移动计费接入 	*******************
	************************************************************/
    /**
     * 
     * @param price 计费金额
     * @param code 商品编号
     * @param title 计费信息
     */
	public void payStart(final int price,final String code, final String title) {
		// Logs the start to both StatisticsLog and MobclickAgent with a "price_<p>_code_<c>"
		// label.
		StatisticsLog.sendLog("PayStart","price_"+price+"_code_"+code,"");
		MobclickAgent.onEvent(appContext, "PayStart","price_"+price+"_code_"+code);
		// code must parse as an integer id from the table; parseInt throws NumberFormatException
		// otherwise.
		final GoodInfo info = goodMap.getInfo(Integer.parseInt(code));
		((Activity) AppActivity.context).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Billing uses only info.payCode from the good; the other arguments are fixed
				// constants.
				GameInterface.doBilling(AppActivity.context, 2,
						info.payCode, null, 1, new GameInterface.IPayCallback() {

							@Override
							public void onResult(int resultCode,
									String billingIndex, Object obj) {
								String result = null;
								// Result code 1 is success and is reported as 0; 2 and any other
								// code are both reported as -1, differing only in the toast text.
								switch (resultCode) {
								case 1:
									result = "购买道具成功！";
									payEnd(0,"Success",info.payCode);
									break;
								case 2:
									result = "购买道具失败！";
									payEnd(-1,"Failed",info.payCode);
									break;
								default:
									result = "取消购买道具！";
									payEnd(-1,"Failed",info.payCode);
									break;
								}
								Toast.makeText(AppActivity.context, result,
										Toast.LENGTH_SHORT).show();
							}
						});

			}
		});
		return;
	}

	/**
	 * type 0 means success; it is sent to native code via payOverCallback after both analytics
	 * logs.
	 */
	public void payEnd(int type,String status,String payCode) {
		// 数据自已做了，统一发至jni
		StatisticsLog.sendLog("PayEnd",status,payCode);
		MobclickAgent.onEvent(appContext, "PayEnd", type==0?"Success":"Fail");
		JniAndroidFunc.payOverCallback(type);
	}

	
	public void exitGame(){
		// Shows the library's exit dialog: confirming finishes the main activity and terminates
		// the process, while cancelling only shows a toast.
		GameInterface.exit(AppActivity.context, new GameInterface.GameExitCallback() {
			@Override
			public void onConfirmExit() {
				AppActivity.myMainActivity.finish();
				System.exit(0);
			}

			@Override
			public void onCancelExit() {
				Toast.makeText(AppActivity.context,  "取消退出", Toast.LENGTH_SHORT).show();
			}
		});
	}
}
