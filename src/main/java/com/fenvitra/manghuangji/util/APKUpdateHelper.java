/*
 * Downloads an APK to a given path on a worker thread and installs it only when its signatures
 * match the running app's. DownloadAPk stores the context and path in static fields, shows a
 * horizontal progress dialog and starts the thread. The thread posts progress, error or completion
 * codes to the static handler. The handler updates the dialog and, on completion, runs the
 * signature check before handing the file to the system installer or deleting it. Because all this
 * state is static, a second download started before the first ends overwrites the context, path
 * and dialog that the first one reports to.
 */
package com.fenvitra.manghuangji.util;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.Arrays;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class APKUpdateHelper {

	private static final int APK_DOWNLOADING = 4001;
	private static final int APK_DOWNLOAD_COMPLETE = 4002;
	private static final int APK_DOWNLOAD_ERROR = 4003;
	
	private static ProgressDialog pd = null;
	private static int progress = 0;
	
	private static Context mContext = null;
	private static String mApkPathString = null;
	@SuppressLint("HandlerLeak")
	static Handler handler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch(msg.what){
			case APK_DOWNLOADING:
				pd.setProgress(progress);
				break;
			case APK_DOWNLOAD_COMPLETE:
				pd.cancel();
				// A mismatching, unsigned or unreadable archive is deleted and reported as missing
				// or damaged instead of being installed.
				if (isSignedLikeInstalledApp(mContext, mApkPathString)) {
					InstallAPK(mContext, mApkPathString);
				} else {
					new File(mApkPathString).delete();
					AlertDialog.Builder dialog = new AlertDialog.Builder(mContext);
					dialog.setMessage("更新文件不存在或者已经损坏!");
					dialog.show();
				}
				break;
			case APK_DOWNLOAD_ERROR:
				// The same dialog is reused for the error: it is cancelled, retitled and shown
				// again, now cancelable so the user can close it.
				pd.cancel();
				pd.setTitle("错误");
				pd.setMessage("网络链接异常,下载失败!");
				pd.show();
				pd.setCancelable(true);
				break;
			}	
		}
	};

	private static boolean isSignedLikeInstalledApp(Context context, String apkFilePath)
	{
		try {
			PackageManager pm = context.getPackageManager();
			PackageInfo archive = pm.getPackageArchiveInfo(apkFilePath, PackageManager.GET_SIGNATURES);
			if (archive == null || archive.signatures == null || archive.signatures.length == 0) {
				return false;
			}
			PackageInfo installed = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
			// Arrays.equals compares the two signature arrays element by element in order, so
			// every certificate must match. Any exception, such as from an unparsable file, counts
			// as a mismatch.
			return installed.signatures != null && Arrays.equals(installed.signatures, archive.signatures);
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	public static void InstallAPK(Context context, String apkFilePath)
	{	
		//安装APK
		Intent installAPKintent = new Intent(Intent.ACTION_VIEW);
		// NEW_TASK is needed because the context passed in may not be an Activity; a failed launch
		// shows the same damaged-file alert.
		installAPKintent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		File file = new File(apkFilePath);
		try{
			installAPKintent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
			context.startActivity(installAPKintent);	
		}
		catch (Exception e)
		{
			e.printStackTrace();
			AlertDialog.Builder dialog = new AlertDialog.Builder(context);
			dialog.setMessage("更新文件不存在或者已经损坏!");			
			dialog.show();
		}	
	}	
		
	public static void DownloadAPk(final Context mContext,final String url,final String apkFilePath)
	{
		APKUpdateHelper.mContext = mContext;
		mApkPathString = apkFilePath;
		final ConnectivityManager cm = (ConnectivityManager)mContext.getSystemService(Context.CONNECTIVITY_SERVICE);		
		pd = new ProgressDialog(mContext);
		pd.setTitle("游戏更新");   //设置标题
		pd.setMessage("正在下载更新，请稍后……");//设置正文   
		pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);//设置进度条样式为横向样式   
		pd.show();  //让进度条显示   
		// Back cannot dismiss the dialog while the download runs; only the handler closes it.
		pd.setCancelable(false);//设置是否能用back键取消   
		Thread t =  new Thread(){     //让网络资源的更新放在一个线程中，避免阻塞主线程
		public void run(){
			  HttpClient client = new DefaultHttpClient();
			  HttpGet get = new HttpGet(url);
			  FileOutputStream fos = null;
			  InputStream is = null;
			  try{
				  HttpResponse response = client.execute(get);
				  HttpEntity entity = response.getEntity();
				  long length = entity.getContentLength();
				  is = entity.getContent();
				  if(is != null){
					  File file = new File(apkFilePath);
					  fos = new FileOutputStream(file);
					  byte[] buf = new byte[1024];
					  int lenth = 0;
					  int process = 0;
					  while(true){
						  lenth = is.read(buf);
						  if(lenth == -1)
						  {
							  break;
						  }
						  // Network state is checked after every chunk of up to 1024 bytes. Losing
						  // the connection sends an error and returns, and the finally block still
						  // closes the streams and shuts down the client.
						  NetworkInfo info = cm.getActiveNetworkInfo();
						  if(info != null && info.getState() == NetworkInfo.State.CONNECTED){
							  handler.sendEmptyMessage(APK_DOWNLOADING);
						  }
						  else{
							  handler.sendEmptyMessage(APK_DOWNLOAD_ERROR);
							  return;
						  }
						  process += lenth;
						  // Progress is a percentage of the declared length; for example, 512000
						  // of 1024000 bytes gives 50. When the server gives no length (0 or -1),
						  // progress keeps its previous value.
						  if(length > 0)
							  progress = (int)(((float)process/(float)length) * 100);
						  fos.write(buf,0,lenth);
					  }
				 }
				 // If the entity has no content stream, fos is still null here, so flush throws
				 // and the catch reports a download error instead of completion.
				 fos.flush();
				 if(fos != null){
					  fos.close();
					  }
				 handler.sendEmptyMessage(APK_DOWNLOAD_COMPLETE);	
				  }catch(Exception e){
					  e.printStackTrace();
					  handler.sendEmptyMessage(APK_DOWNLOAD_ERROR);
				  }finally{
					  try{
						  if(fos != null) fos.close();
						  if(is != null) is.close();
					  }catch(Exception e){
						  e.printStackTrace();
					  }
					  client.getConnectionManager().shutdown();
				  }
			  }
		};		
		t.start();	
	}	
}
