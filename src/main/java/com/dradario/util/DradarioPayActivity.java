/*
 * Hosts a full-screen WebView payment page and turns its outcome into a broadcast and the
 * activity's exit. onCreate builds the page address from DradarioUtils.POST_URL and the "id"
 * extra. DJWebViewClient checks each URL the page navigates to; when the payment callback address
 * appears, doCloseCallPack broadcasts a finish notice and the activity finishes. MyReceiver and
 * closeProgress share the flag field to choose a success or failure message in a non-cancelable
 * dialog whose button closes the activity. onActivityResult feeds a card-capture result back into
 * the page as a javascript: call.
 */
package com.dradario.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;

@SuppressLint("SetJavaScriptEnabled")
public class DradarioPayActivity extends Activity {
	private static final int APK_DOWNLOADING = 4001;
	private static final int APK_DOWNLOAD_ERROR = 4003;
	private static final FrameLayout.LayoutParams FILL = null;

	public static final String PAY_ACTION = "pay_action";
	public static final String PAY_CANCEL_ACTION = "pay_cancel_action";
	
	public static final String MEMBER_PAY_URL= "pay.jsp";
	
	public String mMode = "00";
	public int DOWN_APK_SUCCESS=0,DOWN_APK_FAILED=1,DOWN_APK_CANCEL=-1,INSTALL_APK_STATE=-2;
	
	private RelativeLayout dialogTitle;
	private TextView titleView;
	private LinearLayout mContent;
	private WebView webView;
	private Handler mHandler; //获取异步操作返回值
	private Handler handler;
	private String url,payInfo;
	private String filePath;
	private ProgressBar pb;
	private Message msg; 
	/**
	 * Set by MyReceiver from the TAG extra and read by closeProgress; true selects the success
	 * message, false the failure one.
	 */
	private boolean flag;
	private boolean mIsStopped;
	private ProgressDialog mProgress;
	private AlertDialog alertDialog;
	private Button cancelBtn;
	private static ProgressDialog pd = null;
	private static int progress = 0;
	private Intent intent,brIntent;
	private MyReceiver myReceiver;
	private WebViewClient webViewClient;
	
	SharedPreferences sp;
	SharedPreferences.Editor ed;
	private String tn;
	
	/**
	 * Returns true when the package is installed. getPackageInfo throws NameNotFoundException for
	 * an unknown name, which leaves packageInfo null and yields false.
	 */
	public boolean isMobile_spExist(String packageName) {
		PackageInfo packageInfo = null;
		try {
			packageInfo = getPackageManager().getPackageInfo(packageName, 0);
		} catch (NameNotFoundException e) {
			packageInfo = null;
			e.printStackTrace();
		}
		if (packageInfo == null) {
			return false;
		} else {
			return true;
		}
	}
	public class UPPay{
		
		@JavascriptInterface public void UPPlug(String tn, String mode)
		{
			
		}
		//跨应用安全拨集成接口
		//传递参数相同
		@JavascriptInterface public void safePay(String result,String version){
			
		}
		
	
	}
	
	private void downloadApk(final String tn, final String scheme) {

	}	
	
	static Handler dwhandler;
	
	private void setUpTitle() {

	}


	/**
	 * JavaScript must be on for the payment page, and the custom client sends page-initiated
	 * navigations through the callback check below.
	 */
	private void setUpWebView() {
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new DJWebViewClient());
	}

	private class DJWebViewClient extends WebViewClient{
		private ProgressDialog progressDialog;
		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
		};
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
		};
		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
			// A load error only shows a short toast; the page and the activity stay as they are.
			Toast.makeText(DradarioPayActivity.this, "网络连接异常...", Toast.LENGTH_SHORT).show();
		}
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// The URL is loaded here first. The return value of dealPayCallback then tells the
			// WebView whether to treat the navigation as already handled (true) or to load it
			// itself (false).
			view.loadUrl(url);

			System.out.println("[支付完回调]:"+url);
			return dealPayCallback(DradarioPayActivity.this,url);
		}
		
		/**
		 * 处理支付回调地址
		 */
		@SuppressWarnings("unused")
		private boolean dealPayCallback(Context mContext, String url) {
			// Any address outside the callback prefix is reported as handled, since the caller has
			// already loaded it.
			if (!url.startsWith("http://www.gamepay.example/pay/callback")) {
				return true;
			}
			try {

				// Extracts the status parameter. For a callback URL ending in
				// ?status=true&order=7, the decoded URL splits after "status=" into
				// "true&order=7", then before "&" into "true". A URL without "status=" throws
				// ArrayIndexOutOfBoundsException, which the catch absorbs, so the activity is
				// neither notified nor finished.
				if (Uri.decode(url).split("status=")[1].split("&")[0].contains("true")) {

					// Both status values take the same steps: broadcast the finish notice, then
					// close this activity.
					doCloseCallPack();
					finish();
				} else {

					doCloseCallPack();
					finish();
				}

			} catch (Exception e) {

				e.printStackTrace();
			}

			// Reached for callback URLs, so the WebView goes on to load the callback address
			// itself.
			return false;
		}
	}

	public WebView getWebView()
	{
		return webView;
	} 
	
	/**
	 * Dismisses the progress dialog and shows a result dialog whose text depends on flag; its only
	 * button closes the activity.
	 */
	public void closeProgress() {

			String tag1 = "尊敬的用户,您的游戏已经支付完毕! ";
			String tag2 = "尊敬的用户,您的游戏已经支付失败! ";
			final int mGameId = 0;
			final String mTag;
			if (flag) {
				mTag = tag1;
			} else {
				mTag = tag2;
			}
			mProgress.dismiss();

			AlertDialog.Builder builder = new AlertDialog.Builder(
					DradarioPayActivity.this);
			builder.setTitle("温馨提示");
			builder.setMessage(mTag);
			builder.setIconAttribute(android.R.attr.alertDialogIcon);

			// Because the dialog is not cancelable, back cannot dismiss it, so the only way out is
			// the button that finishes the activity.
			builder.setCancelable(false);
			builder.setPositiveButton("确定",
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int arg1) {
							Intent intent = new Intent(PAY_ACTION);
							intent.putExtra("ORDERID", mGameId);
							intent.putExtra("TAG", mTag);
							dialog.dismiss();
							DradarioPayActivity.this.finish();
						}
					});
			
			builder.create().show();

	}

	public void doCloseCallPack()
	{
		Intent i = new Intent();
		// FLAG_INCLUDE_STOPPED_PACKAGES lets receivers in apps that are in the stopped state also
		// get this broadcast; a receiver matches on this action and reads the "str" extra.
		i.setAction("com.fenvitra.manghuangji.paycallpack");
		i.putExtra("str", "youxiskypayfinish");
		i.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES); 
		this.sendBroadcast(i);
	}
	
	
	/**
	 * Protocol key names and request codes; RQF_PAY and RQF_INSTALL_CHECK come out as 1 and 2 from
	 * BASE_ID 0.
	 */
	final class AlixDefine {
		public static final int BASE_ID=0;
		public static final String action			= "action";
		public static final String actionUpdate		= "update";
		public static final String AlixPay			= "AlixPay";
		public static final String URL				= "URL";

		public static final String split			= "&";
		public static final String data				= "data";
		public static final String KEY				= "key";
		public static final String IMSI				= "imsi";
		public static final String IMEI				= "imei";
		public static final String partner			= "partner";
		public static final String charset			= "charset";
		public static final String sign_type		= "sign_type";
		public static final String sign				= "sign";
		public static final String VERSION			= "version";
		public static final String SID				= "sid";
		public static final String platform			= "platform";
		public static final String DEVICE			= "device";
		public static final String USER_AGENT		= "user_agent";

		public static final int RQF_PAY				= BASE_ID+1; 
		public static final int RQF_INSTALL_CHECK	= BASE_ID+2;
	}

	/**
	 * Both arguments are ignored; the call only finishes the activity.
	 */
	public void finish(String msg, Bundle data) {
		
		this.finish();
	}

	/**
	 * Turns a result broadcast into the result dialog. A TAG int extra equal to 1 means success;
	 * any other value, or a missing extra (default 0), means failure.
	 */
	private class MyReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			AlertDialog.Builder builder = new AlertDialog.Builder(DradarioPayActivity.this);
			// The dialog is kept in the alertDialog field so that the button's listener can
			// dismiss it by reference.
			alertDialog = builder.create();
			String tag1 = "尊敬的用户,您的游戏已经支付完毕! ";
			String tag2 = "尊敬的用户,您的游戏已经支付失败! ";
			final int mGameId = intent.getIntExtra("ORDERID", 0);
			int mOrderId = intent.getIntExtra("TAG", 0);
			
			if (mOrderId == 1) {
				flag=true;
			} else {
				flag=false;
			}
		
			final String mTag;
			if (flag) {
				mTag = tag1;
			} else {
				mTag = tag2;
			}
			// mProgress may never have been created, so it is only dismissed when it exists.
			if(mProgress!=null){
				mProgress.dismiss();
			}
			

			alertDialog.setTitle("温馨提示");
			alertDialog.setMessage(mTag);
			alertDialog.setIconAttribute(android.R.attr.alertDialogIcon);
			alertDialog.setCancelable(false);
			alertDialog.setButton("确定",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							alertDialog.dismiss();
							DradarioPayActivity.this.finish();
						}
					});
			alertDialog.show();
		}
	}	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.youxi_sky_web_view);
		getWindow().setLayout(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		Intent intent = getIntent();
	
		String id = intent.getStringExtra("id");
		// Without DradarioUtils.Browser the activity returns before finding the WebView, which
		// leaves webView null; onDestroy guards against that.
		if 	(DradarioUtils.Browser==null)
		{
			return;
		}
		
		webView = (WebView)findViewById(R.id.webView);
		setUpWebView();
		// For id "12" this gives POST_URL + "gameid/12"; a missing extra gives "gameid/null".
		String url = DradarioUtils.POST_URL + "gameid/"+id;
		System.out.println("查看[url]:"+url);
		// The page is loaded only when the built URL contains "version0"; otherwise the WebView
		// stays blank.
		if(url!=null&&url.contains("version0"))
		webView.loadUrl(url);
		cancelBtn = (Button) findViewById(R.id.close_btn);

		
		cancelBtn.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
System.out.println("[查看是否在前台]：" + Game.game.IsFront());
				// When Game.game reports it is in front, the WebView is hidden and
				// Game.game.Hide() is called; otherwise the whole task is moved to the back.
				// Neither branch finishes this activity.
				if (Game.game.IsFront()) {
					webView.setVisibility(View.GONE);
					Game.game.Hide();
				}
				else 
				{
					Game.game.moveTaskToBack(true);
				}

			}
		});
		// The receiver is only created here; it gets no broadcasts until it is registered for a
		// matching action.
		myReceiver = new MyReceiver();
	}

	/**
	 * Reads package metadata, including activities, from an APK file that need not be installed;
	 * an unparsable file or any exception gives null.
	 */
	public static PackageInfo getApkInfo(Context context, String path) {
		PackageManager pm = context.getPackageManager();
		PackageInfo packInfo = null;
		try {
			packInfo = pm.getPackageArchiveInfo(path,
					PackageManager.GET_ACTIVITIES);
		} catch (Exception e) {
			packInfo = null;
			e.printStackTrace();
		}
		return packInfo;
	}

	
	private String getPath(String urls) throws IOException {
		return urls;
	}
	
	

	@Override
	protected void onDestroy() {

		// webView is null when onCreate returned early, so it is only destroyed if it was set.
		if (webView != null) {
			webView.destroy();
		}
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Turns a card-capture result into a script call. With code 0, msg ok and callback abc, it
		// builds PREFIX + CAPTURE_CARD_ACTION + "?code=0&msg=ok&callback=abc".
		if (requestCode == Constants.CAPTURE_CARD_REQUEST_CODE)
		{
			// 接受Activity回传的数据
			String indeticateID = data.getStringExtra(Constants.INDENTICATE_ID);
			String errorCode = data.getStringExtra(Constants.ERROR_CODE);
			String errorMsg = data.getStringExtra(Constants.ERROR_MSG);
			// 设置url
			String url = Constants.PREFIX + Constants.CAPTURE_CARD_ACTION + "?code=" + errorCode + "&msg=" + errorMsg + "&callback=" + indeticateID;
			// finish(url, null) ignores its arguments and starts finishing the activity; the
			// WebView still receives the script call below.
			finish(url,null);

			
			webView.loadUrl("javascript:" + url);
		}
	}

}
