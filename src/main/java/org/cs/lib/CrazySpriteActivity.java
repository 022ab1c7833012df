/*
 * Base game Activity that checks external storage on start, gathers app, device and network
 * details into public static fields, and routes dialog requests through a static Handler so static
 * methods can trigger UI work. onCreate stores the instance in the static main and, only when
 * storage is mounted, collects device info and creates handler; the static helpers
 * showEditBoxDialog, ShowExitGameDialog, openURL and ExitGame rely on that having run. Exiting
 * either shows a confirmation dialog or, once confirmed, sets the view renderer's isExit flag when
 * mView exists; otherwise ExitGame calls the native shutdown, finishes the Activity and kills the
 * process.
 */
package org.cs.lib;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.KeyEvent;

import com.fenvitra.manghuangji.MangHuangJiApp;
import com.fenvitra.manghuangji.MangHuangJiAppDJ;
import com.fenvitra.manghuangji.util.DJLog;

import fly.fish.aidl.OutFace;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;

public class CrazySpriteActivity extends Activity{

	    /**
	     * Nothing in this class assigns it; while it is null, pause and resume are not forwarded
	     * and every exit path calls ExitGame directly.
	     */
	    protected CrazySpriteView mView;
	    public static final int HANDLER_SHOW_DIALOG = 1;
	    public static final int HANDLER_SHOW_EDITBOX_DIALOG = 2;
	    public static final int HANDLER_SHOW_EXIT_DIALOG = 3;
	    /**
	     * Created in onCreate only after checkSDCard passes, so the static senders need a
	     * successful onCreate first.
	     */
	    public static Handler handler;
	    /**
	     * Set at the start of onCreate, before the storage check; static methods and the exit
	     * dialog's quit call use it.
	     */
	    public static CrazySpriteActivity main;	    ///< static main Activity
	    private final static String TAG = CrazySpriteActivity.class.getCanonicalName();
		// 设备唯一标识码
		public static String mIMEI = null;
		// 系统版本
		public static String mOSVersion = null;
		// 设备型号
		public static String mModel = null;
		// 版本名称
		public static String mVersionName = null;
		// 版本号码
		public static int mVersionCode = 0;
		// 网络运营商
		public static String mOpName = null;
		// 网络制式
		public static String mNetworkType = null;
		// 是否使用wifi或者是手机网络，
		public static String mWifiOrMobile = null;
		//手机网络类型
		public static String mMobileType = null;
	    //added for checking sdcard
	    private boolean checkSDCard()
	    {
	    	String state = Environment.getExternalStorageState();
	    	DJLog.d("SDCard", "sdcard stat: " + state);
	        // MEDIA_SHARED (storage exported over USB) gets the unplug hint; every other
	        // non-mounted state gets the generic hint about inserting the card.
	        if(!state.equals(Environment.MEDIA_MOUNTED)){
	        	String hint;
	        	if(state.equals(Environment.MEDIA_SHARED)){
	        		hint = "无法访问SD卡。" + 
	        				"请关闭您手机的USB大容量储存设备共享，并断开与计算机的连接后重新启动游戏。";
	        	}
	        	else{
	        		hint = "无法访问SD卡。" + 
	        				"请检查您的手机SD卡是否插好。";
	        	}
	        	AlertDialog.Builder alertDialog =
	        			new AlertDialog.Builder(this);
	        	alertDialog.setMessage(hint);
	        	alertDialog.setPositiveButton(
	        			"退出游戏",
	        			new DialogInterface.OnClickListener(){
	        				public void onClick(DialogInterface dialog,int which) {
	        					dialog.dismiss();
	        					System.exit(0);
	        				}
	        			});
	        	// Not cancelable, so the only way out is the exit button, which ends the process.
	        	alertDialog.setCancelable(false);
	        	alertDialog.show();
        		DJLog.d(TAG, "on sdcard error send Runoff");
	    		// Reports code 1 through UploatRunOff, then returns false, which makes onCreate
	    		// skip device info and handler setup.
	    		MangHuangJiApp.mhj.UploatRunOff(1);
	        	return false;
	        }else{
	        	return true;
	        }
	    }
		/**
		 * 网络未连接警告
		 */
		protected void alertNewworkDisconnect() {
			AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
			alertDialog.setMessage("网络未连接，请设置网络");
			alertDialog.setPositiveButton("设置",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							Intent intent = new Intent(
									android.provider.Settings.ACTION_SETTINGS);
							// The settings button opens the system settings screen with request
							// code 0; the back button ends the process.
							startActivityForResult(intent, 0);
						}
					});

			alertDialog.setNegativeButton("返回",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							System.exit(0);
						}
					});
			alertDialog.show();
		}

	    //back key opens the exit dialog
	    
	    @Override
		public boolean onKeyDown(int keyCode, KeyEvent event) {
	    	// Back is always consumed by returning true, and only the first press (repeat count 0)
	    	// starts the exit flow, so holding the key does not stack dialogs. Other keys get the
	    	// default handling.
	    	boolean bRet = true;
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
					ShowExitGameDialog();
				}
			} else {
				bRet = super.onKeyDown(keyCode, event);
			}
			return bRet;
		}
	    
	    /**
		 * 收集设备参数信息
		 * */
	    private void collectDeviceInfo() {
			try {
				PackageManager pm = getPackageManager();
				PackageInfo pi = pm.getPackageInfo(getPackageName(),
						PackageManager.GET_CONFIGURATIONS);
				mVersionName = pi.versionName;
				mVersionCode = pi.versionCode;

				TelephonyManager telephonyManager = (TelephonyManager) this
						.getSystemService(Context.TELEPHONY_SERVICE);
				mModel = Build.MODEL;
				mIMEI = telephonyManager.getDeviceId();
				// Falls back to the Wi-Fi MAC when getDeviceId returns null, and stores the
				// literal text "null" when both are null or empty, so mIMEI is non-null after this
				// point.
				if(mIMEI == null){
					mIMEI = getLocalMacAddress();
				}
				if(mIMEI == null || mIMEI.equals("")){
					mIMEI = "null";
				}
				mOSVersion = android.os.Build.VERSION.RELEASE;
				String iNumeric = telephonyManager.getSimOperator();
				// The SIM operator string is matched against the listed codes; 46000 and 46002
				// share one label, and anything else, including an empty string with no SIM, gets
				// the fallback label.
				if (iNumeric.equals("46000") || iNumeric.equals("46002")) {
					mOpName = "中国移动";
				} else if (iNumeric.equals("46001")) {
					mOpName = "中国联通";
				} else if (iNumeric.equals("46003")) {
					mOpName = "中国电信";
				} else {
					mOpName = "其他运营商";
				}
				switch (telephonyManager.getNetworkType()) {
				case TelephonyManager.NETWORK_TYPE_UNKNOWN:
					mNetworkType = "Unkown Networ type";
					break;
				case TelephonyManager.NETWORK_TYPE_GPRS:
					mNetworkType = "GPRS";
					break;
				case TelephonyManager.NETWORK_TYPE_EDGE:
					mNetworkType = "EDGE";
					break;
				case TelephonyManager.NETWORK_TYPE_UMTS:
					mNetworkType = "UMTS";
					break;
				case TelephonyManager.NETWORK_TYPE_CDMA:
					mNetworkType = "CDMA";
					break;
				case TelephonyManager.NETWORK_TYPE_EVDO_0:
					mNetworkType = "EVDO_0";
					break;
				case TelephonyManager.NETWORK_TYPE_EVDO_A:
					mNetworkType = "EVDO_A";
					break;
				case TelephonyManager.NETWORK_TYPE_1xRTT:
					mNetworkType = "1xRTT";
					break;
				case TelephonyManager.NETWORK_TYPE_HSDPA:
					mNetworkType = "HSDPA";
					break;
				case TelephonyManager.NETWORK_TYPE_HSUPA:
					mNetworkType = "HSUPA";
					break;
				case TelephonyManager.NETWORK_TYPE_HSPA:
					mNetworkType = "HSPA";
					break;
				// Types not listed, such as LTE, fall to the same label as NETWORK_TYPE_UNKNOWN.
				default:
					mNetworkType = "Unkown Networ type";
					break;
				}

				// Also fills mWifiOrMobile and mMobileType as a side effect; when offline the
				// alert is shown but startup continues.
				if(!isNetworkAvailable())
				{
					alertNewworkDisconnect();
				}
			} catch (PackageManager.NameNotFoundException e) {
				DJLog.e(TAG, "Collect device info exception", e);
			}
		}
	    
	    /**
		 * 得到wifi的mac地址
		 * */
	    public String getLocalMacAddress() {
		    WifiManager wifi = (WifiManager) getSystemService(Context.WIFI_SERVICE); 
		    WifiInfo info = wifi.getConnectionInfo();

		    // May return null, which collectDeviceInfo handles by storing "null".
		    return info.getMacAddress();
		}
	    
	    protected boolean isNetworkAvailable() {  
	    	boolean result = false;
	        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);  
	        NetworkInfo network = cm.getActiveNetworkInfo();  
	        // Counts only a CONNECTED active network; mMobileType becomes the text "null" for
	        // WIFI, the network's extra info for MOBILE, and is left unchanged for other types.
	        if ( network != null && network.getState() == NetworkInfo.State.CONNECTED) {  
	        	this.mWifiOrMobile = network.getTypeName();
	        	if("WIFI".equals(mWifiOrMobile)){
	        		this.mMobileType = "null";
	        	}
	        	else if("MOBILE".equals(mWifiOrMobile)){
	        		
	        		this.mMobileType = network.getExtraInfo();//mobile net type
	        	}
	            result = true;  
	        }  
	        return result;  
		} 
	    
	    @Override
	    protected void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	    	main = this;
    		if(this.checkSDCard()){
		        collectDeviceInfo();
				// Created on the UI thread here, so its messages are handled on the main looper
				// whichever thread sends them.
				handler = new ShowDialogHandler(this);
    		}
	    }

	    @Override
	    protected void onPause() {
	    	super.onPause();
	        if (mView != null) {
	            mView.onPause();
	        }
	    }
	    @Override
	    protected void onResume() {
	        super.onResume();
	        if (mView != null) {
	            mView.onResume();
	        }
	    }
	    
	    public static class ShowDialogHandler extends Handler {
	    	
	    	/**
	    	 * Weak so that a queued message does not keep a finished Activity from being
	    	 * collected.
	    	 */
	    	protected WeakReference<CrazySpriteActivity> mActivity;
	    	
	    	protected ShowDialogHandler(CrazySpriteActivity activity) {
	    		this.mActivity = new WeakReference<CrazySpriteActivity>(activity);
	    	}
			public void handleMessage(Message msg) {
				
				CrazySpriteActivity activity = this.mActivity.get();
				
				// For HANDLER_SHOW_EXIT_DIALOG, outside a game the dialog is always shown; in a
				// game, arg1 0 exits at once and any other value shows the dialog.
				// ShowExitGameDialog sends this message only outside a game, so its requests
				// always reach the dialog.
				switch (msg.what) {
				case HANDLER_SHOW_DIALOG:
					activity.showDialog(((DialogMessage) msg.obj).title,
							((DialogMessage) msg.obj).message);
					break;
				case HANDLER_SHOW_EDITBOX_DIALOG:
					activity.onShowEditBoxDialog((EditBoxMessage)msg.obj);
					break;
				case HANDLER_SHOW_EXIT_DIALOG:
					if (!MangHuangJiAppDJ.isInGame) {
						activity.showExitDialog("确定要退出游戏吗?");
					} else if (msg.arg1 == 0) {
						activity.ExitTheGame();
					} else {
						activity.showExitDialog("确定要退出游戏吗?");
					}
					break;
				}
			}
		}

	    private void showDialog(String title, String message) {
	        new AlertDialog.Builder(CrazySpriteActivity.this).setTitle(title)
	                .setMessage(message).setPositiveButton("Ok", new DialogInterface.OnClickListener() {
	                    @Override
	                    public void onClick(DialogInterface dialog, int which) { }
	                }).create().show();
	    }
	    											   
	    public void showExitDialog(String message) {
			final OutFace out = OutFace.getInstance(this);
			AlertDialog.Builder ab = new AlertDialog.Builder(this);
			ab.setMessage(message);
			ab.setTitle("提示");
			ab.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					out.quit(main);
					// A non-negative mErrno is reported shifted by five, e.g. mErrno 2 is sent as
					// 7; a negative value sends nothing.
					if(MangHuangJiApp.mErrno >=0)
					{
						System.out.println("********退出1");
						DJLog.d(TAG, "on press back send Runoff");
						MangHuangJiApp.mhj.UploatRunOff(MangHuangJiApp.mErrno + 5);
						
					}
					// With a view, exit is left to the renderer through its isExit flag; without
					// one, ExitGame ends the process immediately.
					if (mView != null) {
						System.out.println("********退出2");
			            mView.mRenderer.isExit = true;
			        } else {
		        		System.out.println("********退出3");
			        	ExitGame();
			        } 
				}
			});
			ab.setNegativeButton("取消", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			ab.create().show();
		}
	    
	    public void ExitTheGame() {
	        if (mView != null) {
	            mView.mRenderer.isExit = true;
	        } else {
	        	ExitGame();
	        }        
	    }
	    
	    protected static void openURL(String url){
	    	// Uses the static main, so onCreate must have run; the URL goes to whatever app
	    	// handles ACTION_VIEW for it.
	    	Intent myIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
	    	main.startActivity(myIntent);
	    }

	    //editbox related
	    
	    private static void showEditBoxDialog(String title, String content, int inputMode, int inputFlag, int returnType, int maxLength){
			// Packs the edit-box parameters into an EditBoxMessage and posts it, so
			// onShowEditBoxDialog builds the dialog on the handler's thread.
			Message msg = new Message();
			msg.what = HANDLER_SHOW_EDITBOX_DIALOG;
			msg.obj = new EditBoxMessage(title, content, inputMode, inputFlag, returnType, maxLength);
			handler.sendMessage(msg);
	    }
	    
		private void onShowEditBoxDialog(EditBoxMessage msgObj){
			CrazySpriteEditBoxDialog editBoxDialog = new CrazySpriteEditBoxDialog(this,msgObj);
			editBoxDialog.show();
		}
		
		public void setEditBoxResult(String text){
			Log.i("editbox_content", text);
			try {
				// The text becomes UTF-8 bytes on the calling thread and reaches native code only
				// through mView.queueEvent; with no view the text is dropped.
				final byte[] bytesUTF8 = text.getBytes("UTF8");
				
				if (mView != null) {
					
					mView.queueEvent(new Runnable(){
						public void run() {
							CrazySpriteLib.nativeSetEditboxText(bytesUTF8);
							
						}});
				}
			} catch (UnsupportedEncodingException e1) {
				e1.printStackTrace();
			}
		}

		public static void ShowExitGameDialog() {
			// Outside a game, posts HANDLER_SHOW_EXIT_DIALOG with arg1 0, which handleMessage
			// turns into the confirmation dialog.
			if(!MangHuangJiAppDJ.isInGame)
			{
				Message msg = new Message();
				msg.what = HANDLER_SHOW_EXIT_DIALOG;
				msg.arg1 = 0;
				handler.sendMessage(msg);
			}
			else
			{
				// While in game, the request goes to the view's handler as HANDLER_SEND_ESC
				// instead of the exit dialog.
				Message msg = CrazySpriteView.handler.obtainMessage(CrazySpriteView.HANDLER_SEND_ESC);
				CrazySpriteView.handler.sendMessage(msg);
			}
		}
		
		public static void ExitGame()
		{
			// Native teardown runs first, then finish, then System.exit, which ends the process so
			// nothing after it runs.
			CrazySpriteLib.nativeDone();
		    main.finish();
		    System.exit(0);
		}
}
