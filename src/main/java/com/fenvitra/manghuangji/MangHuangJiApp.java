/*
 * Runs a game's startup and its bridge to a channel SDK, as an abstract activity that subclasses
 * finish by supplying the SDK hooks and the splash list. onCreate must run first: it sets mhj,
 * packmark, the handler, the storage paths and the native paths that every static method here
 * relies on. The static Channel* and Set* entry points store their arguments in static fields and
 * post Message codes. ChannelHandler.handleMessage then turns those codes into calls to the
 * abstract SDK methods or into the update and error dialogs. PackMark keeps the APK's asset
 * version in marker files under szRootPath and compares them with the version inside the APK,
 * which decides whether pack0, pack1 and CrazySprite content must be laid out again. A six-digit
 * runoff code in mErrno is posted in the background by UploadRunOffThread when the activity stops
 * and on failures.
 */
package com.fenvitra.manghuangji;

import android.app.AlertDialog;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.fenvitra.lib.audio.FenvitraAudioThread;
import com.fenvitra.manghuangji.push.ReadPushNotificationService;
import com.fenvitra.manghuangji.splash.ReadSplashService;
import com.fenvitra.manghuangji.util.APKUpdateHelper;
import com.fenvitra.manghuangji.util.DJLog;

import fly.fish.aidl.OutFace;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.cs.lib.CrazySpriteActivity;
import org.cs.lib.CrazySpriteCrashHandler;
import org.cs.lib.CrazySpriteEditText;
import org.cs.lib.CrazySpriteLib;
import org.cs.lib.CrazySpriteView;
import org.cs.lib.UnzipAssets;


/**
 * Subclasses implement the SDK hooks (InitSDK, LoginSDK, PaySDK and the rest) and the splash list;
 * the static methods in this class reach them through mhj.
 */
public abstract class MangHuangJiApp extends CrazySpriteActivity
{
    private static final String TAG = MangHuangJiApp.class.getCanonicalName();

    /**
     * Message.what codes handled by ChannelHandler. Codes with no case in its switch
     * (CHANNEL_INIT, CHANNEL_LOGIN_SERVER and others) are seen only by super.handleMessage.
     */
    public static final int	CHANNEL_INIT				= 3001;
    public static final int	CHANNEL_LOGIN				= 3002;
    public static final int	CHANNEL_LOGIN_COMPLETE		= 3003;
    public static final int	CHANNEL_LOGIN_SERVER		= 3004;
    public static final int	CHANNEL_USER_CENTER			= 3005;
    public static final int	CHANNEL_PAY					= 3006;
    public static final int	CHANNEL_PAY_COMPLETE		= 3007;
    public static final int	CHANNEL_QUIT				= 3008;
    public static final int	CHANNEL_LOGIN_FAIL			= 3009;
    public static final int CHANNEL_CUSTOM_HANDLER		= 3010;

    /**
     * Unlike the other codes, this one is posted to CrazySpriteView.handler by
     * ChannelQueryPlatformInfo, not to this activity's handler.
     */
    public static final int CHANNEL_SEND_VERCODE		= 3020;	// 平台信息

    public static final int CHANNEL_UPDATE_APK_2		= 3022;
    public static final int CHANNEL_CHECK_UPDATE		= 3023;
    public static final int CHANNEL_SDK_INIT_SUCCESS	= 3024;
    public static final int CHANNEL_SDK_INIT_FAILED		= 3025;
    public static final int CHANNEL_LOGIN_FAILED		= 3026;
    public static final int SET_RUNOFF_ERRNO			= 3030;

    /**
     * The running instance, assigned at the top of onCreate. Every static entry point dereferences
     * it, so none of them may be called before onCreate.
     */
    public static MangHuangJiApp mhj = null;
    /**
     * ChannelLogin posts a login request only while this is false and mEnableAutoLogin is true.
     */
    public static boolean mChannelSDKLogin = false;
    /**
     * A progress dialog shown by onCheckUpdateApk. onInitSDKFailed, onInitGameWorld and
     * onUpdateAPK2 dismiss it and set it back to null, so non-null means one is on screen, and
     * onCheckUpdateApk uses that to avoid stacking a second one.
     */
    public static ProgressDialog mWaitNetDialog = null;
    public static ProgressDialog mWaitSDKDialog = null;
    /**
     * Becomes true once the update check passes or the user picks the continue button. From then
     * on ChannelLogin may proceed and onCheckUpdateApk shows nothing more.
     */
    public static boolean mEnableAutoLogin = false;

    /**
     * Runoff code, changed digit-wise by onSetRunOffErrno and uploaded with a step offset. Trace:
     * starting at 110000, a stop uploads 110006 and an SDK-init failure uploads 110009. Once it is
     * -1, both of those uploads are skipped.
     */
    public static int	 mErrno = 110000;
    /**
     * Breadcrumb trail built by SetRunOffErrno, with entries joined by "->". It is sent as the msg
     * form field, or as "0" when null or empty.
     */
    public static String mRunoffMsg;

    /**
     * Login values kept as static state. Of these, only mSid is read in this class, as the sid
     * form field of an upload.
     */
    public static String mToken360;
    public static String mQID360;
    public static String mSid;
    public static long   ml64DJUid;

    /**
     * Copies of the last ChannelPay arguments. PaySDK gets the same values through the message;
     * these statics stay readable afterwards.
     */
    public static String mOrderID;
    public static String mCustomInfo;
    public static int mWaresID;
    public static int mPrice;
    public static int mMoney;
    public static String mWareName;
    public static String mRoleID;
    public static String mRoleName;
    public static String mGrade;

    /**
     * Written by ChannelUpdateAPK2 before it posts, then read by onUpdateAPK2 when the handler
     * runs, so the message itself carries only the stage.
     */
    public static boolean mUpdateError;
    public static boolean mNeedUpdate;
    public static boolean mForceUpdate;
    public static String mPatchNote;
    public static String mAPKUrl;

    /**
     * Background unzip threads started by unzipSplashAsserts and unzipSecondAsserts. They are shut
     * down and cleared on UNZIP_ASSERT_PROGRESS_SUCCESS, or interrupted in finish.
     */
    public static UnzipAssets.UnzipAssetsThread assertUnzipLoadingThr = null;
    public static UnzipAssets.UnzipAssetsThread assertUnzipSplashThr = null;
    

    /**
     * A 1 MiB copy buffer allocated in onCreate before unzipFirstAsserts runs. Every _CopyAssets
     * call, including the recursive ones, reuses it in turn.
     */
    byte[]    buf = null;

    /**
     * Handles CHANNEL_SDK_INIT_FAILED. It clears any wait dialog and shows an error whose button
     * uploads the runoff code and then exits the game.
     */
    public static void onInitSDKFailed()
    {
        if(mWaitNetDialog != null)
        {
            mWaitNetDialog.dismiss();
            mWaitNetDialog = null;
        }

        AlertDialog.Builder ad = new AlertDialog.Builder(mhj);
        ad.setMessage("SDK初始化失败，请检查网络连接并重新启动。");
        ad.setPositiveButton("确定", new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int which)
            {
                dialog.dismiss();
                // A -1 code (see onSetRunOffErrno) suppresses the upload; otherwise the offset is
                // 9, for example 110000 becomes 110009.
                if(mErrno >= 0)
                {
                    DJLog.d(TAG, "on press back send Runoff");
                    mhj.UploatRunOff(mErrno + 9);
                }
                CrazySpriteActivity.ExitGame();
            }
        });
        ad.create().show();
    }

    /**
     * Handles CHANNEL_SDK_INIT_SUCCESS. It drops the wait dialog, builds the game layout on first
     * use and makes it the content view.
     */
    public static void onInitGameWorld()
    {
        DJLog.d(TAG, "creating game FrameLayout...");

        if(mWaitNetDialog != null)
        {
            mWaitNetDialog.dismiss();
            mWaitNetDialog = null;
        }
        
        if(mhj.gameLayout == null)
        	mhj.createGameFrameLayout();

        mhj.setContentView(mhj.gameLayout);

        DJLog.d(TAG, "Set contentview successful.");
        
    }

    /**
     * Hooks for the concrete channel. InitSDK is called directly from onCreate, before the storage
     * paths are set up; the others are called from ChannelHandler when their message arrives.
     */
    protected abstract void InitSDK();
    protected abstract void LoginSDK();
    protected abstract void QuitSDK();
    protected abstract void UserCenterSDK();
    protected abstract void PaySDK(String orderID, String customInfo, long l64UID, int waresID, int price, int money, String wareName);
    protected abstract void HandleCustomMessage(Message msg);

    /**
     * Sent as the platform field of every runoff upload.
     */
    public abstract String GetPlatformID();

    /**
     * Reached through JniGetSplashCount and JniGetSplashImageAt.
     */
    abstract protected int getSplashCount();
    abstract protected String getSplashImageAt(int index);

    public abstract int GetPlatformParam1();

    public abstract int GetPlatformParam2();

    /**
     * Null until createGameFrameLayout runs; onInitGameWorld reuses an existing one.
     */
    protected FrameLayout          gameLayout = null;

    /**
     * Stacks an edit text and then the CrazySpriteView in one frame. The view is given the edit
     * text as its text field so that keyboard input can reach it. Calling this when the layout
     * already exists does nothing.
     */
    protected void createGameFrameLayout()
    {
        if( gameLayout == null)
        {
            ViewGroup.LayoutParams rlp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);

            gameLayout = new FrameLayout(this);
            gameLayout.setLayoutParams(rlp);

            // To be able use keyboard, this must be a EditText type
            ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            CrazySpriteEditText edittext = new CrazySpriteEditText(this);
            edittext.setLayoutParams(lp);

            gameLayout.addView(edittext);

            // mView is created with the application context, not the activity, and accepts a
            // single input point.
            mView = new CrazySpriteView(getApplication());
            mView.setInputPointSingle(true);

            mView.setTextField(edittext);
            gameLayout.addView(mView);

            // Keeps the screen on for as long as this window shows the game.
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    public static void LoginComplete()
    {
    }

    /**
     * Selects how the pack1 and CrazySprite content is laid out: EUnzipAssets extracts zip
     * archives on an UnzipAssetsThread, while ECopyFoldors copies asset folders synchronously with
     * _CopyAssets.
     */
    enum EAssetsCopyType
    {
        ECopyFoldors,
        EUnzipAssets
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // mhj is set before super.onCreate, so static helpers already have an instance while the
        // base class initializes.
        mhj		= this;
        super.onCreate(savedInstanceState);

        // Must exist before the install-time checks and unzipFirstAsserts below use it.
        packmark = new PackMark(this);	// mark files class

        // The handler is replaced before InitSDK runs, so anything posted from then on is
        // dispatched by ChannelHandler.
        handler = new ChannelHandler(this);

        InitSDK();

        // Allocated before unzipFirstAsserts, which copies through this buffer.
        buf = new byte[1024*1024];

        Application app = getApplication();

        // set sg path
        try
        {
            // Paths built below, for a package named a.b: szResPath is
            // <external>/Android/data/a.b, szUserPath is <external>/Fenvitra/a.b/user.xml, and
            // szRootPath is szResPath/CrazySprite/Media.
            szResPath = Environment.getExternalStorageDirectory().getAbsolutePath();
            DJLog.d(TAG, szResPath);
            szUserPath = szResPath + File.separator + "Fenvitra";
            szResPath = szResPath + File.separator + "Android"
                    + File.separator + "data" + File.separator
                    + app.getPackageName();
            szRootPath = szResPath;
            File resDir = null;

            // create user resource path
            resDir = new File(szUserPath);
            if (!resDir.exists())
            {
                // mkdir creates only one level, which is enough here because the levels are
                // created one at a time from the external storage root.
                resDir.mkdir();
            }
            szUserPath = szUserPath + File.separator
                    + app.getPackageName();
            resDir = new File(szUserPath);
            if (!resDir.exists())
            {
                resDir.mkdir();
            }
            szUserPath = szUserPath + File.separator + "user.xml";
            File fUser = new File(szUserPath);
            if (fUser.exists() == false)
            {
                fUser.createNewFile();
            }
            // Native code gets the user file path only after the file has been made sure to exist.
            CrazySpriteLib.nativeSetUserPath(szUserPath);

            // create root resource path
            resDir = new File(szRootPath);
            if (!resDir.exists())
            {
                resDir.mkdirs();
            }
            szRootPath = szRootPath + File.separator + "CrazySprite";
            resDir = new File(szRootPath);
            if (!resDir.exists())
            {
                resDir.mkdirs();
            }
            szRootPath = szRootPath + File.separator + "Media";
            resDir = new File(szRootPath);
            if (!resDir.exists())
            {
                resDir.mkdirs();
            }

            //set cpprint focus files
            CrazySpriteCrashHandler.setLogCatPath(szRootPath + "/", "_cpplogcat.txt");

            //----------------------------------------------------------------------------------------------------------
            //-read installapk info
            long FirstInstallTime=0,UpdataTime=0,NowInstallTime=0,NowUpdataTime=0;
            // Stored install and update times are compared with PackageManager's. On the first
            // launch (stored FIRST is 0), or when lastUpdateTime has changed, the times are saved
            // again and every marker file is deleted, so the asset packs are laid out afresh.
            SharedPreferences settings = getSharedPreferences("FITST_INSTALL", 0);

            //now apk day
            try
            {
                PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
                NowInstallTime = packageInfo.firstInstallTime;
                NowUpdataTime = packageInfo.lastUpdateTime;
            }
            catch (PackageManager.NameNotFoundException e)
            {
                // If the package lookup fails, both Now values stay 0 and are what gets stored.
                e.printStackTrace();
            }

            FirstInstallTime = settings.getLong("FIRST", 0);//1st install day
            UpdataTime = settings.getLong("UPDATA", 0);//last update day

            if(FirstInstallTime == 0)
            {
                //first install apk,save apk day
                SharedPreferences.Editor editor = settings.edit();
                editor.putLong("FIRST", NowInstallTime);
                editor.putLong("UPDATA", NowUpdataTime);
                editor.commit();

                //delete pack mark file
                packmark.deleteAllInstallMarkFile();
                packmark.deleteAllHighAPKMarkFile();

                // The four existence checks below only print to standard output; they change no
                // state.
                String testFile;
                testFile = szRootPath + File.separator + PackMark.pack0UnzipMarkFile;
                File tfile = new File(testFile);

                if (tfile.exists()) {
                    System.out.println("--wocao testFile exists: " + testFile);
                } else {
                    System.out.println("--wocao testFile does not exists: " + testFile);
                }

                testFile = szRootPath + File.separator + PackMark.pack1UnzipMarkFile;
                tfile = new File(testFile);

                if (tfile.exists()) {
                    System.out.println("--wocao testFile exists: " + testFile);
                } else {
                    System.out.println("--wocao testFile does not exists: " + testFile);
                }

                testFile = szRootPath + File.separator + PackMark.pack2UnzipMarkFile;
                tfile = new File(testFile);

                if (tfile.exists()) {
                    System.out.println("--wocao testFile exists: " + testFile);
                } else {
                    System.out.println("--wocao testFile does not exists: " + testFile);
                }

                testFile = szRootPath + File.separator + PackMark.packSuccessUnzipMarkFile;
                tfile = new File(testFile);

                if (tfile.exists()) {
                    System.out.println("--wocao testFile exists: " + testFile);
                } else {
                    System.out.println("--wocao testFile does not exists: " + testFile);
                }

            }
            else if(UpdataTime != NowUpdataTime)
            {
                Log.e("error", NowInstallTime + " " + NowUpdataTime + " " + FirstInstallTime + " " + UpdataTime);

                //apk update,apk day save
                SharedPreferences.Editor editor = settings.edit();
                editor.putLong("FIRST", NowInstallTime);
                editor.putLong("UPDATA", NowUpdataTime);
                editor.commit();

                //delete pack mark file
                packmark.deleteAllInstallMarkFile();
                packmark.deleteAllHighAPKMarkFile();

                String testFile;
                testFile = szRootPath + File.separator + PackMark.pack0UnzipMarkFile;
                File tfile = new File(testFile);

                if (tfile.exists()) {
                    System.out.println("--wocao testFile exists: " + testFile);
                } else {
                    System.out.println("--wocao testFile does not exists: " + testFile);
                }

                testFile = szRootPath + File.separator + PackMark.pack1UnzipMarkFile;
                tfile = new File(testFile);

                if (tfile.exists()) {
                    System.out.println("--wocao testFile exists: " + testFile);
                } else {
                    System.out.println("--wocao testFile does not exists: " + testFile);
                }

                testFile = szRootPath + File.separator + PackMark.pack2UnzipMarkFile;
                tfile = new File(testFile);

                if (tfile.exists()) {
                    System.out.println("--wocao testFile exists: " + testFile);
                } else {
                    System.out.println("--wocao testFile does not exists: " + testFile);
                }

                testFile = szRootPath + File.separator + PackMark.packSuccessUnzipMarkFile;
                tfile = new File(testFile);

                if (tfile.exists()) {
                    System.out.println("--wocao testFile exists: " + testFile);
                } else {
                    System.out.println("--wocao testFile does not exists: " + testFile);
                }
            }

            //check assets data version
            checkSDDataVersion();
        }
        catch (Exception e)
        {
            DJLog.e(TAG, "set root path exception", e);
        }
        CrazySpriteLib.nativeSetDefaultPath(szRootPath);

        //assets path
        String asset = getApplication().getPackageResourcePath(); //apk path
        String assetpath = "assets";
        CrazySpriteLib.nativeSetDefaultAssetPath(asset, assetpath);
        CrazySpriteLib.nativeDumpConfig();

        //unzip first time assets
        unzipFirstAsserts();

        startService(new Intent(this, ReadSplashService.class));

        // The audio thread is rooted at the media folder. It is paused and resumed with the
        // activity and interrupted in finish.
        audiothr = new FenvitraAudioThread(getApplicationContext(), szRootPath);
        audiothr.setPriority(Thread.MIN_PRIORITY);
        audiothr.start();
    }

    @Override
    protected void onStop()
    {
        // Posts the runoff code plus 6 every time the activity stops while the code is
        // non-negative, for example 110000 becomes 110006.
        if(mErrno >= 0)
        {
            DJLog.d(TAG, "on press home send Runoff");
            UploatRunOff(mErrno + 6);
        }

        super.onStop();
    }

    /**
     * Each call starts its own thread, so the network post stays off the caller's thread; the
     * result is not reported back.
     */
    public void 	UploatRunOff(int errno)
    {
        UploadRunOffThread runoff = new UploadRunOffThread();
        runoff.SetErrno(errno);
        new Thread(runoff).start();
    }

    /**
     * HandleCustomMessage receives the whole Message, with param1 in arg1 and the JSON string in
     * obj.
     */
    public static void ChannelCustomFunction(int param1, String jsonStr)
    {
        Message msg 	= new Message();
        msg.what 		= CHANNEL_CUSTOM_HANDLER;
        msg.arg1 		= param1;
        msg.obj 		= jsonStr;
        handler.sendMessage(msg);
    }

    /**
     * The value 100 only sets MangHuangJiAppDJ.isInGame. Any other type is forwarded as arg1 of
     * HANDLER_SHOW_EXIT_DIALOG to the base activity's handler.
     */
    public static void ChannelEnterExitGame(int type)
    {
        if(type == 100)
        {
            MangHuangJiAppDJ.isInGame = true;
        }
        else
        {
            Message msg		= new Message();
            msg.what 		= HANDLER_SHOW_EXIT_DIALOG;
            msg.arg1 		= type;
            CrazySpriteActivity.handler.sendMessage(msg);
        }
    }

    /**
     * ChannelHandler has no case for CHANNEL_INIT, so this message reaches only
     * super.handleMessage.
     */
    public static void ChannelInit()
    {
        Message msg     = new Message();
        msg.what        = CHANNEL_INIT;
        handler.sendMessage(msg);
    }

    /**
     * The request is dropped unless the update flow has set mEnableAutoLogin and mChannelSDKLogin
     * is still false.
     */
    public static void ChannelLogin()
    {
        if(mChannelSDKLogin == false && mEnableAutoLogin)
        {
            Message msg     = new Message();
            msg.what        = CHANNEL_LOGIN;
            handler.sendMessage(msg);
        }
    }
    
    public static void ChannelQuit()
    {
        Message msg     = new Message();
        msg.what        = CHANNEL_QUIT;
        handler.sendMessage(msg);
    }

    /**
     * Like ChannelInit, this code has no case in ChannelHandler's switch.
     */
    public static void ChannelLoginServer()
    {
        Message msg     = new Message();
        msg.what        = CHANNEL_LOGIN_SERVER;
        handler.sendMessage(msg);
    }

    /**
     * Unlike the Channel* methods, this calls OutFace directly on the caller's thread, without
     * going through the handler.
     */
    public static void SendCpUserInfo(String roleInfo)
	{
		System.out.println("cpinfo----1");
		System.out.println(roleInfo);
		System.out.println("cpinfo----2");
		OutFace.getInstance(mhj).outInGame(
				roleInfo);

	}
    
    /**
     * Starts the push-notification reading service through the running instance.
     */
    public static void JniReadPushNotification()
    {
        mhj.startService(new Intent(mhj, ReadPushNotificationService.class));
    }
    
    /**
     * Delegates to the subclass; mhj must already be set.
     */
    public static int JniGetSplashCount()
    {
    	return mhj.getSplashCount();
    }
    
    public static String JniGetSplashImageAt(int idx)
    {
    	return mhj.getSplashImageAt(idx);
    }
    
    public static void ChannelUserCenter()
    {
        Message msg     = new Message();
        msg.what        = CHANNEL_USER_CENTER;
        handler.sendMessage(msg);
    }

    /**
     * Stores the arguments and packs all seven into an Object[] in parameter order; the long and
     * the ints are boxed as Long and Integer. ChannelHandler unboxes them by position with
     * matching casts, so the order and types here must stay in step with CHANNEL_PAY there.
     */
    public static void ChannelPay(String orderID, String customInfo, long l64UID, int waresID, int price, int money, String wareName)
    {
        mOrderID 	= orderID;
        mCustomInfo = customInfo;
        ml64DJUid 	= l64UID;
        mWaresID 	= waresID;
        mPrice		= price;
        mMoney		= money;
        mWareName	= wareName;

        System.out.println("mOrderID = " + mOrderID + "##" + "mCustomInfo = " + mCustomInfo + "##" +
                "mPrice = " + mPrice + "##" + "mWareName = " + mWareName);

        Message msg     = new Message();
        msg.what        = CHANNEL_PAY;
        msg.obj         = new Object[] { orderID, customInfo, l64UID, waresID, price, money, wareName };
        handler.sendMessage(msg);
    }

    /**
     * Goes to CrazySpriteView's handler, not to ChannelHandler.
     */
    public static void ChannelQueryPlatformInfo()
    {
        Message msg     = new Message();
        msg.what        = CHANNEL_SEND_VERCODE;
        CrazySpriteView.handler.sendMessage(msg);
    }

    /**
     * The static fields are written before the message is posted, so onUpdateAPK2 reads this
     * call's values. A stage of 0 means the client update check; any other stage means connecting
     * to the login server.
     */
    public static void ChannelUpdateAPK2(String apkurl, String patchnote, boolean bUpdate, boolean bForce, boolean bProcError, int stage)
    {
        mAPKUrl			= apkurl;
        mPatchNote		= patchnote;
        mNeedUpdate		= bUpdate;
        mForceUpdate	= bForce;
        mUpdateError	= bProcError;

        Message msg     = new Message();
        msg.what        = CHANNEL_UPDATE_APK_2;
        msg.arg1		= stage;
        handler.sendMessage(msg);
    }
    /**
     * There are three outcomes. An error gives a non-cancelable dialog whose only button exits. A
     * needed update at stage 0 offers a download, with exit as the alternative when the update is
     * forced and continue when it is optional. Anything else, including a needed update at a
     * non-zero stage, just enables auto-login.
     */
    public static void onUpdateAPK2(int stage)
    {
        if(mWaitNetDialog != null)
        {
            mWaitNetDialog.dismiss();
            mWaitNetDialog = null;
        }
        if(mUpdateError)
        {
            String info;
            if(stage == 0)
            	info = "检查客户端更新";
            else
            	info = "连接登录服务器";
            AlertDialog.Builder ad = new AlertDialog.Builder(mhj);
            ad.setMessage(info + "时发生错误。请检查网络连接并稍后重试。");
            ad.setPositiveButton("退出游戏", new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialog, int which)
                {
                    dialog.dismiss();
                    System.exit(0);
                }
            });
            ad.setCancelable(false);
            ad.show();
            DJLog.d(TAG, "on connect webservice error send Runoff");
            // This upload uses the fixed code 4, sent as "000004", and ignores mErrno.
            mhj.UploatRunOff(4);
        }
        else if(mNeedUpdate && stage == 0)
        {
            if(mForceUpdate)
            {
                AlertDialog.Builder ad = new AlertDialog.Builder(mhj);
                ad.setMessage("检测到新版本客户端。" +
                        "本次更新为强制更新，不更新将无法继续游戏。是否立即更新？" +
                        "\r\n" + mPatchNote);
                ad.setPositiveButton("立即更新", new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int which)
                    {
                        // The downloaded file is named mhjupdate.apk at the external storage root.
                        APKUpdateHelper.DownloadAPk(mhj, mAPKUrl, Environment.getExternalStorageDirectory().getAbsolutePath()+File.separator+"mhjupdate.apk");
                        dialog.dismiss();
                    }
                });
                ad.setNegativeButton("退出游戏", new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int which)
                    {
                        dialog.dismiss();
                        System.exit(0);
                    }
                });
                ad.setCancelable(false);
                ad.show();
            }
            else
            {
                AlertDialog.Builder ad = new AlertDialog.Builder(mhj);
                ad.setMessage("检测到新版本客户端。是否立即更新？" +
                        "\r\n" + mPatchNote);
                ad.setPositiveButton("立即更新", new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int which)
                    {
                        APKUpdateHelper.DownloadAPk(mhj, mAPKUrl, Environment.getExternalStorageDirectory().getAbsolutePath()+File.separator+"mhjupdate.apk");
                        dialog.dismiss();
                    }
                });
                ad.setNegativeButton("继续游戏", new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int which)
                    {
                        dialog.dismiss();
                        // Choosing to continue enables auto-login, so the next ChannelLogin goes
                        // ahead.
                        mEnableAutoLogin = true;
                    }
                });
                ad.setCancelable(false);
                ad.show();
            }
        }
        else
        {
            mEnableAutoLogin = true;
        }
    }

    /**
     * Only posts the stage; the dialog is created when the handler runs onCheckUpdateApk.
     */
    public static void ChannelCheckAPKUpdate(int stage)
    {
        Message msg     = new Message();
        msg.what        = CHANNEL_CHECK_UPDATE;
        msg.arg1		= stage;
        handler.sendMessage(msg);
    }
    /**
     * Shows an indeterminate, non-cancelable wait dialog. It does nothing once the update flow has
     * finished (auto-login enabled) or while a dialog is already showing.
     */
    public static void onCheckUpdateApk(int stage)
    {
        if(mEnableAutoLogin || mWaitNetDialog != null)
            return;

        String info;
        if(stage == 0)
        	info = "正在检查版本更新...";
        else
        	info = "正在连接登录服务器...";
        mWaitNetDialog = ProgressDialog.show(mhj, "", info, true);
        mWaitNetDialog.setCancelable(false);
    }

    /**
     * The message is appended at once on the caller's thread, while the digit change is applied
     * later on the handler. For example, "a" followed by "b" gives "a->b".
     */
    public static void SetRunOffErrno(String addMsg, int errno)
    {
        if(mRunoffMsg == null || mRunoffMsg.isEmpty())
            mRunoffMsg = addMsg;
        else
            mRunoffMsg = (mRunoffMsg + "->" + addMsg);

        Message msg     = new Message();
        msg.what        = SET_RUNOFF_ERRNO;
        msg.arg1        = errno;
        handler.sendMessage(msg);
    }
    /**
     * Edits mErrno digit-wise. Traces from 110000: errno 0 clears the 100000 digit, giving 10000;
     * errno 100000 clears the 10000 digit, giving 100000; errno -1 sets -1, which stops later
     * uploads; any other errno replaces everything below 10000.
     */
    public static void onSetRunOffErrno(int errno)
    {
        if(0 == errno)
        {
            if(mErrno >= 100000)
                mErrno = mErrno - 100000;
        }
        else if(100000 == errno)
        {
            if(mErrno % 100000 >= 10000)
                mErrno = mErrno - 10000;
        }
        else if(-1 == errno)
        {
            mErrno =  errno;
        }
        else
        {
            // For example, mErrno 110025 with errno 37 becomes 110037, since the old low part is
            // discarded rather than added to.
            mErrno = (mErrno/10000)*10000 + errno;
        }
    }

    /**
     * Every message is also passed to super.handleMessage after the switch, including the ones
     * handled here, so ShowDialogHandler sees all traffic.
     */
    public static class ChannelHandler extends ShowDialogHandler
    {
        ChannelHandler(CrazySpriteActivity act)
        {
            super(act);
        }

        @Override
        public void handleMessage(Message msg)
        {
            switch(msg.what)
            {
                case  CHANNEL_LOGIN:
                    mhj.LoginSDK();
                    break;
                case  CHANNEL_QUIT:
                    mhj.QuitSDK();
                    break;
                case  CHANNEL_USER_CENTER:
                    mhj.UserCenterSDK();
                    break;
                case  CHANNEL_PAY:
                    // The casts read the array in the order ChannelPay built it: two Strings, a
                    // Long, three Integers and a String.
                    Object[] pay = (Object[]) msg.obj;
                    mhj.PaySDK((String) pay[0], (String) pay[1], (Long) pay[2], (Integer) pay[3], (Integer) pay[4], (Integer) pay[5], (String) pay[6]);
                    break;
                case  CHANNEL_CUSTOM_HANDLER:
                    mhj.HandleCustomMessage(msg);
                    break;
                case CHANNEL_SDK_INIT_SUCCESS:
                    onInitGameWorld();
                    break;
                case CHANNEL_SDK_INIT_FAILED:
                    onInitSDKFailed();
                    break;
                case CHANNEL_CHECK_UPDATE:
                    onCheckUpdateApk(msg.arg1);
                    break;
                case CHANNEL_UPDATE_APK_2:
                    onUpdateAPK2(msg.arg1);
                    break;
                case SET_RUNOFF_ERRNO:
                    onSetRunOffErrno(msg.arg1);
                    break;
                // The native escape event is sent as soon as the dialog is shown, not when it is
                // dismissed.
                case CHANNEL_LOGIN_FAILED:
                {
                    AlertDialog.Builder ad = new AlertDialog.Builder(mhj);
                    ad.setMessage("登录失败");
                    ad.setPositiveButton("确定", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    ad.show();
                    CrazySpriteLib.nativeSendGameEvent("SG_ON_ESC", "");
                }
                    break;
                case FenvitraAudioThread.MUSIC_PLAY_SUCC:
                    FenvitraAudioThread.log("music play succ:" + msg.obj);
                    break;
                case FenvitraAudioThread.MUSIC_PLAY_FAIL:
                    FenvitraAudioThread.log("music play fail:" + msg.obj);
                    break;
                case FenvitraAudioThread.SOUND_PLAY_FAIL:
                    FenvitraAudioThread.log("sound play fail:" + msg.obj);
                    break;
                // Both unzip threads are stopped. The first-install success markers are written
                // only if the CrazySprite.zip thread was still registered, and those markers make
                // later launches classify as Update.
                case UnzipAssets.UnzipAssetsThread.UNZIP_ASSERT_PROGRESS_SUCCESS:
                	if(assertUnzipLoadingThr != null)
                	{
                		assertUnzipLoadingThr.shutdown();
    					assertUnzipLoadingThr.interrupt();
    					assertUnzipLoadingThr = null;
    					
    					//mark first install as complete
                    	PackMark.CreateFirstInstallAPKSuccessFile();
                	}
                	if(assertUnzipSplashThr != null)
                	{
                		assertUnzipSplashThr.shutdown();
                		assertUnzipSplashThr.interrupt();
                		assertUnzipSplashThr = null;
                	}
                    break;
            }

            super.handleMessage(msg);
        }
    }

    /** The runoff server's address. */
    public static String RUNOFF_URL = "http://203.0.113.25:88/Default.aspx";

    /**
     * An inner class, so GetPlatformID resolves on the enclosing activity. It posts one
     * URL-encoded form with version, platform, model, imei, sid, uid, code and msg; missing values
     * are sent as "0".
     */
    public class UploadRunOffThread implements Runnable
    {
        /**
         * Stays -1 if SetErrno is never called, which the format below sends as "-00001".
         */
        private int errno = -1;

        public void SetErrno(int errno)
        {
            this.errno = errno;
        }
        public void run()
        {
            HttpPost request = new HttpPost(RUNOFF_URL);
            List <NameValuePair> params = new ArrayList<NameValuePair>();

            params.add(new BasicNameValuePair("version", String.format("%d", CrazySpriteActivity.mVersionCode)));
            params.add(new BasicNameValuePair("platform", GetPlatformID()));
            if(mModel != null && mModel != "")
                params.add(new BasicNameValuePair("model", CrazySpriteActivity.mModel));
            else
                params.add(new BasicNameValuePair("model", "0"));

            if(mIMEI != null && mIMEI != "")
                params.add(new BasicNameValuePair("imei", CrazySpriteActivity.mIMEI));
            else
                params.add(new BasicNameValuePair("imei", "0"));

            if(mSid != null && mSid != "")
                params.add(new BasicNameValuePair("sid", mSid));
            else
                params.add(new BasicNameValuePair("sid", "0"));

            params.add(new BasicNameValuePair("uid", "0"));

            // Zero-padded to six characters: 4 becomes "000004" and 110006 stays "110006".
            params.add(new BasicNameValuePair("code", String.format("%06d", this.errno)));

            if(mRunoffMsg != null && !mRunoffMsg.isEmpty())
                params.add(new BasicNameValuePair("msg", mRunoffMsg));
            else
                params.add(new BasicNameValuePair("msg", "0"));

            // The response is ignored and failures are only printed; there is no retry.
            try
            {
                request.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
                new DefaultHttpClient().execute(request);
                DJLog.d(TAG, "Post runoff successful..");
            }
            catch (UnsupportedEncodingException e)
            {
                e.printStackTrace();
            }
            catch (ClientProtocolException e)
            {
                e.printStackTrace();
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
        }
    }

    /**
     * All four are static and set during onCreate; the static unzip methods read them without any
     * other setup.
     */
    protected static PackMark packmark;
    protected static String szResPath = null;
    protected static String szRootPath = null;
    protected static String szUserPath = null;
    //install state mark files
    static class PackMark
    {
        //set cp mark file
        public static final String pack0UnzipMarkFile = "_sgxx_log_init_pack0.txt";
        /**
         * Marker file names, all stored under szRootPath. When a marker is written here, its first
         * line holds the APK asset version.
         */
        public static final String pack1UnzipMarkFile = "_sgxx_log_init_pack1.txt";
        public static final String pack2UnzipMarkFile = "_sgxx_log_init_pack2.txt";
        public static final String packSuccessUnzipMarkFile = "_sgxx_log_init_success.txt";
        /**
         * Whether this file exists under szRootPath tells CheckPackMarkType if any data was ever
         * laid out. Copying pack0 into szResPath puts the APK's
         * pack0/CrazySprite/Media/rVersion.xml at exactly that spot.
         */
        public static final String versionFile = "rVersion.xml";
        //high apk mark file
        public static final String highApkCopyOkFilesMarkFile = "_sgxx_log_hapk_oks.txt";
        /**
         * Of the high-APK markers, only the success file is written in this class; the other two
         * are only deleted.
         */
        public static final String highApkCopyWaitFilesMarkFile = "_sgxx_log_hapk_waits.txt";
        public static final String highApkCopySuccessMarkFile = "_sgxx_log_hapk_success.txt";

        /**
         * The last constructed instance and its activity, used by the static Create* methods;
         * these hold only after the constructor has run.
         */
        private static PackMark sme;
        private static MangHuangJiApp owner;

        /**
         * Cached asset version, where 0 means not read yet; each new PackMark resets it.
         */
        public static int nAPKVersion;

        /**
         * Null until CheckPackMarkType assigns it.
         */
        public MarkType marktype;
        /**
         * FristInstall means the packs must be laid out, APKHighVersionCopy means the high-APK
         * copy is incomplete or older than the APK, and Update means the data is current.
         */
        enum MarkType
        {
            FristInstall,APKHighVersionCopy,Update
        }

        public PackMark(MangHuangJiApp own)
        {
            sme = this;
            owner = own;
            nAPKVersion = 0;
        }

        public MarkType GetMarkType()
        {
            return marktype;
        }

        /**
         * Decision order: no version file means FristInstall with every marker wiped; a missing
         * install-success marker means FristInstall; a missing or stale high-APK success marker
         * means APKHighVersionCopy; otherwise the type stays Update.
         */
        public void CheckPackMarkType()
        {
            //default: Update
            marktype = MarkType.Update;

            //check first install apk,create assets files
            String versionFiles = owner.szRootPath + File.separator + PackMark.versionFile;
            File fFirst = new File(versionFiles);

            if(fFirst.exists() == false)
            {
                marktype = MarkType.FristInstall;
                deleteAllInstallMarkFile();//delete all mark files
                deleteAllHighAPKMarkFile();
            }
            else //check install asset data complete ex.(unzip asets)
            {
                //when first install apk but don't install all aeests files compelte
                if(!IsFirstInstallAPKSuccess())
                {
                    marktype = MarkType.FristInstall;
                }
                else if(!IsHighApkDataCopySuccess()) // when high apk waits assets compelte
                    marktype = MarkType.APKHighVersionCopy;
            }
        }

        /**
         * Checks only whether the marker exists; its version line is not compared.
         */
        public boolean IsFirstInstallAPKSuccess() 
        {
            String successFile = owner.szRootPath + File.separator + PackMark.packSuccessUnzipMarkFile;
            File fSuccess = new File(successFile);
            if(fSuccess.exists())
                return true;

            return false;
        }

        /**
         * Recreates the pack0 marker with the APK version as its first line. Next launch,
         * unzipFirstAsserts compares that line with GetAPKVersion to skip the copy.
         */
        public static void CreatePack0SuccessFile()
        {
            try
            {
                // delete pack0 mark
                sme.deleteFile(owner.szRootPath + File.separator + PackMark.pack0UnzipMarkFile);
                // create pack0 mark
                sme.createFile(owner.szRootPath + File.separator + PackMark.pack0UnzipMarkFile);
                String mark0File = owner.szRootPath + File.separator + PackMark.pack0UnzipMarkFile;
                File f0Pack = new File(mark0File);
                if(f0Pack.exists())
                {
                    FileWriter fw = new FileWriter(f0Pack);
                    BufferedWriter bw = new BufferedWriter(fw);
                    bw.write(Integer.toString(sme.GetAPKVersion()));
                    bw.write("\n");
                    bw.close();
                }
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
        }
        /**
         * Writes the install-success marker and the high-APK success marker, each with the current
         * version, so the next CheckPackMarkType for this APK yields Update.
         */
        public static void CreateFirstInstallAPKSuccessFile()
        {
            try
            {
                //create success
                sme.deleteFile(owner.szRootPath + File.separator + PackMark.packSuccessUnzipMarkFile);
                sme.createFile(owner.szRootPath + File.separator + PackMark.packSuccessUnzipMarkFile);
                String successFile = owner.szRootPath + File.separator + PackMark.packSuccessUnzipMarkFile;
                File fSuccess = new File(successFile);
                if(fSuccess.exists())
                {
                    FileWriter fw = new FileWriter(fSuccess);
                    BufferedWriter bw = new BufferedWriter(fw);
                    //1st line write apk version
                    bw.write(Integer.toString(sme.GetAPKVersion()));
                    bw.write("\n");
                    bw.close();	
                }

                //create high apk copy success mark
                sme.deleteFile(owner.szRootPath + File.separator + PackMark.highApkCopySuccessMarkFile);
                sme.createFile(owner.szRootPath + File.separator + PackMark.highApkCopySuccessMarkFile);
                String copySuccess = owner.szRootPath + File.separator + PackMark.highApkCopySuccessMarkFile;
                File cSuccess = new File(copySuccess);
                if(cSuccess.exists())
                {
                    FileWriter fw = new FileWriter(cSuccess);
                    BufferedWriter bw = new BufferedWriter(fw);
                    //1st line write apk version
                    bw.write(Integer.toString(sme.GetAPKVersion()));
                    bw.write("\n");
                    bw.close();	
                }

            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
        }
        /**
         * True only if the marker exists and its first line equals the APK version; for example, a
         * marker holding 57 against an APK at 58 gives false.
         */
        public boolean IsHighApkDataCopySuccess() 
        {
            String successFile = owner.szRootPath + File.separator + PackMark.highApkCopySuccessMarkFile;
            File fSuccess = new File(successFile);

            boolean bright = false;

            if(!fSuccess.exists())
                bright = false;
            else if(GetAPKVersion() == GetPackMarkFileVersion(successFile))
                bright = true;

            return bright;
        }	

        public  void deleteAllInstallMarkFile()
        {
            //delete install pack marks
            deleteFile(owner.szRootPath + File.separator + PackMark.pack0UnzipMarkFile);
            deleteFile(owner.szRootPath + File.separator + PackMark.pack1UnzipMarkFile);
            deleteFile(owner.szRootPath + File.separator + PackMark.pack2UnzipMarkFile);
            deleteFile(owner.szRootPath + File.separator + PackMark.packSuccessUnzipMarkFile);
        }

        public void deleteAllHighAPKMarkFile()
        {
            deleteFile(owner.szRootPath + File.separator + PackMark.highApkCopyOkFilesMarkFile);
            deleteFile(owner.szRootPath + File.separator + PackMark.highApkCopyWaitFilesMarkFile);
            deleteFile(owner.szRootPath + File.separator + PackMark.highApkCopySuccessMarkFile);
        }

        /**
         * Does nothing when the file is absent; the result of delete is not checked.
         */
        public void deleteFile(String file)
        {
            File cfile = new File(file);
            if(cfile.exists())
            {
                cfile.delete();
            }
        }

        /**
         * Does nothing if the file already exists, which is why callers delete first when they
         * want a fresh marker.
         */
        public void createFile(String file)
        {
            File cfile = new File(file);
            if(!cfile.exists())
            {
                try
                {
                    cfile.createNewFile();
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                }
            }
        }

        /**
         * Reads the first line of the bundled rVersion.xml, splits it on double quotes and parses
         * the second piece. For example, a line holding version="58" splits into pieces whose
         * second is 58. If reading fails the value stays 0, and the next call tries again.
         */
        public  int GetAPKVersion()
        {
            if(nAPKVersion == 0)
            {
                try
                {
                    InputStream input0; 
                    input0 = mhj.getResources().getAssets().open("pack0/CrazySprite/Media/rVersion.xml");
                    DataInputStream in0 = new DataInputStream(input0);
                    String line = in0.readLine();
                    //version is the first quoted value of the first line
                    String [] lineinfos = line.split("\"");
                    nAPKVersion = Integer.valueOf(lineinfos[1]);
                    in0.close();
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                }	
            }

            return nAPKVersion;
        }
        /**
         * Parses the first line as an int. A missing file or an empty file yields 0, which never
         * equals a non-zero APK version.
         */
        public  int GetPackMarkFileVersion(String file)
        {
            int version = 0;
            try
            {
                FileReader fr = new FileReader(file);
                BufferedReader bf = new BufferedReader(fr);
                String line = bf.readLine();

                if(line != null)
                {
                    version = Integer.valueOf(line);
                }
                bf.close();
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }

            return version;
        }
    }

    /**
     * Defaults to unzipping archives; nothing in this class changes it.
     */
    EAssetsCopyType eAssetCopyType = EAssetsCopyType.EUnzipAssets;

    private void checkSDDataVersion()
    {
        packmark.CheckPackMarkType();
    }

    /**
     * Copies the pack0 asset folder when its marker is missing or holds another version. It
     * returns false when pack0 is current and true after copying. The marker starts empty and gets
     * the version only after the copy, so an interrupted copy reads as 0 and is redone next
     * launch.
     */
    private boolean unzipFirstAsserts()
    {
        Environment.getExternalStorageDirectory();
        String cvtPath = szResPath;

        //pack0
        String mark0File = szRootPath + File.separator + PackMark.pack0UnzipMarkFile;

        File fPack0info = new File(mark0File);
        if(fPack0info.exists())
        {
            int version = packmark.GetPackMarkFileVersion(mark0File);
            int localVersion = packmark.GetAPKVersion();
            if(version == localVersion)
                return false;

            // version changed, renew the mark and copy assets again
            packmark.deleteFile(mark0File);
            packmark.createFile(mark0File);
        }
        else
        {
            packmark.createFile(mark0File);
        }

        //copy foldor
        _CopyAssets("pack0", cvtPath + "/");
        PackMark.CreatePack0SuccessFile();
        return true;
    }

    /**
     * Lays out pack1 only for the FristInstall or APKHighVersionCopy mark types and reports
     * progress slot 0 to native code. For any other type, including a null type before
     * CheckPackMarkType, it reports 100 at once.
     */
    public static void unzipSplashAsserts() 
    {
        if(packmark.GetMarkType() == PackMark.MarkType.FristInstall || packmark.GetMarkType() == PackMark.MarkType.APKHighVersionCopy)
        {
            Environment.getExternalStorageDirectory();
            String cvtPath = szResPath;

            if(mhj.eAssetCopyType == EAssetsCopyType.EUnzipAssets)
            {
                //pack1
                String mark1File = szRootPath + File.separator + PackMark.pack1UnzipMarkFile;
                if(new File(mark1File).exists())
                {
                    int version = packmark.GetPackMarkFileVersion(mark1File);
                    int localVersion = packmark.GetAPKVersion();
                    // A marker that already matches the APK version is left as it is; a stale one
                    // is replaced by an empty file.
                    if(version != localVersion)
                    {
                        // version changed, renew the mark
                        packmark.deleteFile(mark1File);
                        packmark.createFile(mark1File);
                    }
                }
                else
                {
                    packmark.createFile(mark1File);
                }

                CrazySpriteLib.nativeSetUnzipPackProgress(0, 0.0f);
                assertUnzipSplashThr = new UnzipAssets.UnzipAssetsThread(mhj, "pack1.zip", cvtPath, 0);
                assertUnzipSplashThr.setPackMarkFileData(packmark.GetAPKVersion(), mark1File);
                // If init fails the thread never starts, and nothing here moves progress past 0.
                if(assertUnzipSplashThr.init())
                {
                    assertUnzipSplashThr.start();
                }
            }
            else if(mhj.eAssetCopyType == EAssetsCopyType.ECopyFoldors)
            {
                CrazySpriteLib.nativeSetUnzipPackProgress(0, 0.0f);
                mhj._CopyAssets("pack1", cvtPath + "/");
                CrazySpriteLib.nativeSetUnzipPackProgress(0, 100.0f);
            }
        }
        else 
        {
            CrazySpriteLib.nativeSetUnzipPackProgress(0, 100.0f);
        }
    }


    /**
     * Same flow as unzipSplashAsserts for CrazySprite.zip on progress slot 1. Its thread is the
     * one whose success message writes the first-install success markers.
     */
    public static void unzipSecondAsserts() throws IOException 
    {
        Log.i("unzip Second Aeests Type :",
                packmark.GetMarkType().toString());

        if(packmark.GetMarkType() == PackMark.MarkType.FristInstall || packmark.GetMarkType() == PackMark.MarkType.APKHighVersionCopy)
        {
            Environment.getExternalStorageDirectory();
            String cvtPath = szResPath;

            if(mhj.eAssetCopyType == EAssetsCopyType.EUnzipAssets)
            {
                //pack2
                if(mhj.eAssetCopyType == EAssetsCopyType.EUnzipAssets)
                {
                    String mark2File = szRootPath + File.separator + PackMark.pack2UnzipMarkFile;
                    if(new File(mark2File).exists())
                    {
                        int version = packmark.GetPackMarkFileVersion(mark2File);
                        int localVersion = packmark.GetAPKVersion();
                        if(version != localVersion)
                        {
                            // version changed, renew the mark
                            packmark.deleteFile(mark2File);
                            packmark.createFile(mark2File);
                        }
                    }
                    else
                    {
                        packmark.createFile(mark2File);
                    }

                    CrazySpriteLib.nativeSetUnzipPackProgress(1, 0.0f);
                    assertUnzipLoadingThr = new UnzipAssets.UnzipAssetsThread(mhj, "CrazySprite.zip", cvtPath,1);
                    assertUnzipLoadingThr.setPackMarkFileData(packmark.GetAPKVersion(), mark2File);
                    if(assertUnzipLoadingThr.init()){
                        assertUnzipLoadingThr.start();
                    }
                }
            }
            else if(mhj.eAssetCopyType == EAssetsCopyType.ECopyFoldors)
            {
                CrazySpriteLib.nativeSetUnzipPackProgress(1, 0.0f);
                mhj._CopyAssets("CrazySprite", cvtPath + "/");
                CrazySpriteLib.nativeSetUnzipPackProgress(1, 100.0f);
            }
        }
        else 
        {
            CrazySpriteLib.nativeSetUnzipPackProgress(1, 100.0f);
        }
    }

    /**
     * Recursive copy from an asset path into dir, which is expected to end in a slash. A name
     * containing a dot is copied as a file; any other name is descended into as a folder. An empty
     * asset path means the asset root.
     */
    private void _CopyAssets(String asstes, String dir)
    {
        String[] fileNames;
        try
        {
            fileNames = this.getResources().getAssets().list(asstes);
        }
        catch (IOException e1)
        {
            // An asset path that cannot be listed is skipped silently.
            return;
        }

        File dirFile = new File(dir);
        if (!dirFile.exists())
        {
            if (dirFile.mkdirs())
            {

            }
        }

        for (int i = 0; i < fileNames.length; ++i)
        {
            try
            {
                String fileName = fileNames[i];
                if (fileName.contains("."))
                {
                    File file = new File(dirFile, fileName);
                    if (file.exists())
                    {
                        // An existing target file is removed first, so the copy always replaces
                        // it.
                        file.delete();
                    }

                    InputStream in;
                    if (asstes.length() != 0)
                        in = this.getAssets().open(asstes + "/" + fileName);
                    else
                        in = this.getAssets().open(fileName);
                    // Both streams are closed even if the copy fails; the exception is caught per
                    // entry and the loop moves on.
                    try (in; FileOutputStream out = new FileOutputStream(file))
                    {
                        int size = 0;
                        while ((size = in.read(buf)) > 0)
                        {
                            out.write(buf, 0, size);
                        }
                    }
                }
                else
                {
                    if (asstes.length() == 0)
                        _CopyAssets(fileName, dir + fileName + "/");
                    else
                        _CopyAssets(asstes + "/" + fileName, dir + fileName
                                + "/");
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }

    /**
     * Created in onCreate; cleared in finish after it is told to stop.
     */
    public static FenvitraAudioThread audiothr = null;

    @Override
    public void finish() {

        // The stop requests follow super.finish and only set interrupt flags; they do not wait for
        // the threads to end.
        super.finish();
        if(audiothr != null)
        {
            FenvitraAudioThread.SetInterrupt(true);
            audiothr = null;
        }
        if(assertUnzipLoadingThr != null){
        	assertUnzipLoadingThr.SetInterrupt(true);
        	assertUnzipLoadingThr = null;
        }
        
        if(assertUnzipSplashThr != null){
        	assertUnzipSplashThr.SetInterrupt(true);
        	assertUnzipSplashThr = null;
        }
    }

    @Override
    protected void onPause() {
        // Audio pauses and resumes together with the activity.
        super.onPause();
        if(audiothr != null)
            audiothr.onPause();

    }

    @Override
    protected void onResume() {
        super.onResume();
        if(audiothr != null)
            audiothr.onResume();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // The base class sees every key first. The return value below is always true, whatever the
        // base returned, so every key counts as consumed.
        super.onKeyDown(keyCode, event);
        if(keyCode==KeyEvent.KEYCODE_VOLUME_UP)
        {
            // Raises the music volume by one step, clamped to the maximum; at the maximum, the +1
            // is pulled back.
            int vol = FenvitraAudioThread.dhmusicmg.getMusicVol() + 1;
            if(vol > FenvitraAudioThread.dhmusicmg.getMusicMaxVol())
            {
                vol = FenvitraAudioThread.dhmusicmg.getMusicMaxVol();
            }

            FenvitraAudioThread.dhmusicmg.setMusicVol(vol);

            System.out.println("===---------------KEY DOWN VOL UP---------------===");
        }
        if(keyCode==KeyEvent.KEYCODE_VOLUME_DOWN)
        {
            // Lowers the music volume by one step, never below 0.
            int vol = FenvitraAudioThread.dhmusicmg.getMusicVol() - 1;
            if(vol < 0)
            {
                vol = 0;
            }

            FenvitraAudioThread.dhmusicmg.setMusicVol(vol);

            System.out.println("===---------------KEY DOWN VOL Down---------------===");
        }
        return true;
    }
}
