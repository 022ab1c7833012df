/*
 * Exposes static entry points that take an Activity. Login and pay also take the caller's Intent,
 * and pay additionally takes callback data and a price. All of them share class-level static
 * state. A nested listener class keeps its own Context and has result methods that receive integer
 * codes, with login also receiving a CallbackInfo.
 */
package fly.fish.othersdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import unnamed.CallbackInfo;
import unnamed.OnSDKListener;
import unnamed.ShouMengSDKManager;

public class ShouMengSDK {
	/**
	 * Static, so one set of player and server values is shared by every caller in the process, and
	 * each assignment replaces the previous one.
	 */
	static  String playerName,playerId,serverid;
	/**
	 * Two separate static Intent fields exist, this one and mIntent further down. Each holds a
	 * single intent at a time for the whole process.
	 */
	static Intent myintent;
	static SharedPreferences sharedPreferences;
	/**
	 * Private static handles shared by all static entry points. Only code inside this class can
	 * reach them.
	 */
	private static ShouMengSDKManager sdk;
	private static OnSDKListener onSDKListener;
	 static  Intent mIntent;
	/**
	 * A static boolean starts as false until some code assigns it.
	 */
	static boolean isinit;

	public ShouMengSDK() {
		throw new Error("Unresolved compilation problems: \n\tThe import com.sdklm cannot be resolved\n\tThe import com.sdklm cannot be resolved\n\tThe import com.sdklm cannot be resolved\n\tThe import com.sdklm cannot be resolved\n\tThe import com.sdklm cannot be resolved\n\tThe import com.sdklm cannot be resolved\n\tThe import com.sdklm cannot be resolved\n\tShouMengSDKManager cannot be resolved to a type\n\tOnSDKListener cannot be resolved to a type\n\tOnSDKListener cannot be resolved to a type\n\tThe method onPay(int) of type ShouMengSDK.MyOnSDKListener must override or implement a supertype method\n\tStateCodes cannot be resolved to a variable\n\tThe method onLogout(int) of type ShouMengSDK.MyOnSDKListener must override or implement a supertype method\n\tCallbackInfo cannot be resolved to a type\n\tStateCodes cannot be resolved to a variable\n\tStateCodes cannot be resolved to a variable\n\tStateCodes cannot be resolved to a variable\n\tThe method onInit(int) of type ShouMengSDK.MyOnSDKListener must override or implement a supertype method\n\tStateCodes cannot be resolved to a variable\n\tOnSDKListener cannot be resolved to a type\n\tShouMengSDKManager cannot be resolved to a type\n\tShouMengSDKManager cannot be resolved\n\tSDKInitInfo cannot be resolved to a type\n\tSDKInitInfo cannot be resolved to a type\n\tOnSDKListener cannot be resolved to a type\n\tShouMengSDKManager cannot be resolved to a type\n\tSDKLoginInfo cannot be resolved to a type\n\tSDKLoginInfo cannot be resolved to a type\n\tShouMengSDKManager cannot be resolved to a type\n\tSDKPaymentInfo cannot be resolved to a type\n\tSDKPaymentInfo cannot be resolved to a type\n\tShouMengSDKManager cannot be resolved\n\tShouMengSDKManager cannot be resolved\n\tShouMengSDKManager cannot be resolved to a type\n\tShouMengSDKManager cannot be resolved to a type\n");
	}

	public static void initSDK(Activity mActivity){
		throw new Error("Unresolved compilation problems: \n\tOnSDKListener cannot be resolved to a type\n\tShouMengSDKManager cannot be resolved to a type\n\tShouMengSDKManager cannot be resolved\n\tSDKInitInfo cannot be resolved to a type\n\tSDKInitInfo cannot be resolved to a type\n\tOnSDKListener cannot be resolved to a type\n\tShouMengSDKManager cannot be resolved to a type\n");
	}
	public static void loginSDK(Activity mActivity,Intent intent){
		throw new Error("Unresolved compilation problems: \n\tSDKLoginInfo cannot be resolved to a type\n\tSDKLoginInfo cannot be resolved to a type\n\tShouMengSDKManager cannot be resolved to a type\n");
	}
	public static void paySDK(final Activity mActivity,Intent intent,
			String callBackData,
			String price){
		throw new Error("Unresolved compilation problems: \n\tSDKPaymentInfo cannot be resolved to a type\n\tSDKPaymentInfo cannot be resolved to a type\n\tShouMengSDKManager cannot be resolved\n");
	}

		/**
		 * Unlike the other entry points, this one takes only a String and no Activity.
		 */
		public static void myInGame(String gameInfo) {
			throw new Error("Unresolved compilation problem: \n");
		}

				public static void myPause(Activity mActivity) {
					throw new Error("Unresolved compilation problem: \n\tShouMengSDKManager cannot be resolved to a type\n");
				}

				public static void myResume(Activity mActivity) {
					throw new Error("Unresolved compilation problem: \n\tShouMengSDKManager cannot be resolved to a type\n");
				}

				public static void myExit(Activity mActivity) {
					throw new Error("Unresolved compilation problem: \n\tShouMengSDKManager cannot be resolved\n");
				}

				/**
				 * Declared static, so instances hold no reference to any ShouMengSDK object. Its
				 * only state is the Context passed in.
				 */
				static class MyOnSDKListener {
					/**
					 * Private, so only this listener's own methods can reach the context it was
					 * built with.
					 */
					private Context context;

					public MyOnSDKListener(Context mContext) {
						throw new Error("Unresolved compilation problems: \n\tThe import com.sdklm cannot be resolved\n\tThe import com.sdklm cannot be resolved\n\tThe import com.sdklm cannot be resolved\n\tThe import com.sdklm cannot be resolved\n\tThe import com.sdklm cannot be resolved\n\tThe import com.sdklm cannot be resolved\n\tThe import com.sdklm cannot be resolved\n\tShouMengSDKManager cannot be resolved to a type\n\tOnSDKListener cannot be resolved to a type\n\tOnSDKListener cannot be resolved to a type\n\tThe method onPay(int) of type ShouMengSDK.MyOnSDKListener must override or implement a supertype method\n\tStateCodes cannot be resolved to a variable\n\tThe method onLogout(int) of type ShouMengSDK.MyOnSDKListener must override or implement a supertype method\n\tCallbackInfo cannot be resolved to a type\n\tStateCodes cannot be resolved to a variable\n\tStateCodes cannot be resolved to a variable\n\tStateCodes cannot be resolved to a variable\n\tThe method onInit(int) of type ShouMengSDK.MyOnSDKListener must override or implement a supertype method\n\tStateCodes cannot be resolved to a variable\n\tOnSDKListener cannot be resolved to a type\n\tShouMengSDKManager cannot be resolved to a type\n\tShouMengSDKManager cannot be resolved\n\tSDKInitInfo cannot be resolved to a type\n\tSDKInitInfo cannot be resolved to a type\n\tOnSDKListener cannot be resolved to a type\n\tShouMengSDKManager cannot be resolved to a type\n\tSDKLoginInfo cannot be resolved to a type\n\tSDKLoginInfo cannot be resolved to a type\n\tShouMengSDKManager cannot be resolved to a type\n\tSDKPaymentInfo cannot be resolved to a type\n\tSDKPaymentInfo cannot be resolved to a type\n\tShouMengSDKManager cannot be resolved\n\tShouMengSDKManager cannot be resolved\n\tShouMengSDKManager cannot be resolved to a type\n\tShouMengSDKManager cannot be resolved to a type\n");
					}

					// 初始化SDK结果回掉
					public void onInit(int code) {
						throw new Error("Unresolved compilation problems: \n\tThe method onInit(int) of type ShouMengSDK.MyOnSDKListener must override or implement a supertype method\n\tStateCodes cannot be resolved to a variable\n");
					}

					// 登陆结果回掉
					public void onLogin(CallbackInfo callbackInfo, int code) {
						throw new Error("Unresolved compilation problems: \n\tCallbackInfo cannot be resolved to a type\n\tStateCodes cannot be resolved to a variable\n\tStateCodes cannot be resolved to a variable\n\tStateCodes cannot be resolved to a variable\n");
					}

					// 支付结果回掉
					public void onPay(int code) {
						throw new Error("Unresolved compilation problems: \n\tThe method onPay(int) of type ShouMengSDK.MyOnSDKListener must override or implement a supertype method\n\tStateCodes cannot be resolved to a variable\n");
					}

					// 账户登出结果回掉
					public void onLogout(int code) {
						throw new Error("Unresolved compilation problem: \n\tThe method onLogout(int) of type ShouMengSDK.MyOnSDKListener must override or implement a supertype method\n");
					}

					/**
					 * Takes the message text as its only argument. Any Context it needs would have
					 * to come from the field above.
					 */
					public void makeToast(String msg) {
						throw new Error("Unresolved compilation problem: \n");
					}
				}
	
}
