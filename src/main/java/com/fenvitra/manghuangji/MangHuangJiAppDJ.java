/*
 * Connects the base game activity to a channel SDK. InitSDK sets the result listener and
 * initializes the SDK; LoginSDK, PaySDK and QuitSDK call into it; and results come back through
 * onChannelResult, which turns them into the engine events SG_ON_LOGIN and SG_ON_PAY with JSON
 * text. The pay page that UserCenterSDK opens reports through a broadcast, and the receiver
 * registered in onCreate forwards it to the engine the same way. onCreate also stores this
 * activity in DradarioUtils.Browser and Game.game for that page.
 */
package com.fenvitra.manghuangji;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Message;

import com.dradario.util.DradarioPayActivity;
import com.dradario.util.DradarioUtils;
import com.dradario.util.Game;
import com.fenvitra.manghuangji.splash.ReadSplashService;
import com.fenvitra.manghuangji.util.DJLog;

import fly.fish.aidl.OutFace;
import fly.fish.othersdk.CMCame;
import fly.fish.othersdk.CMGameDJ;

import org.cs.lib.CrazySpriteLib;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The game activity of the "DJ" channel: the China Mobile game SDK through the channel adapters.
 */
public class MangHuangJiAppDJ extends MangHuangJiApp
{
    private static final String TAG = MangHuangJiAppDJ.class.getCanonicalName();
    public static final String PAY_CALLBACK_ACTION = "com.fenvitra.manghuangji.paycallpack";
    /** This game's id on the pay platform. */
    public static final int GAME_ID = 1001;

    public static boolean isInGame = false;

    private final BroadcastReceiver payCallbackReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            // The "str" extra is passed on unchanged as the SG_ON_PAY text.
            CrazySpriteLib.nativeSendGameEvent("SG_ON_PAY", intent.getStringExtra("str"));
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        DradarioUtils.Browser = this;
        Game.game = new Game(this);
        // Registered as not exported, so broadcasts from other apps do not reach it; onDestroy
        // unregisters it to match.
        registerReceiver(payCallbackReceiver, new IntentFilter(PAY_CALLBACK_ACTION), Context.RECEIVER_NOT_EXPORTED);
    }

    @Override
    protected void onDestroy()
    {
        unregisterReceiver(payCallbackReceiver);
        super.onDestroy();
    }

    @Override
    protected void InitSDK()
    {
        // Every SDK result, login or pay, arrives through this one listener.
        OutFace.getInstance(this).callBack(new OutFace.CallBackListener()
        {
            public void callback(Bundle result)
            {
                onChannelResult(result);
            }
        });
        CMCame.initsdk(this);
        // Success is reported as soon as initsdk returns, without waiting for any SDK result.
        handler.sendEmptyMessage(CHANNEL_SDK_INIT_SUCCESS);
    }

    /** A result of the channel SDK: sign-in or payment. */
    private void onChannelResult(Bundle result)
    {
        String flag = result.getString("flag");
        // Two sign-in forms succeed: "gamelogin" whatever its status, and "login" with status "0".
        // The sid is the username for the first and the session id for the second. Any other
        // "login" status fails, and unknown flags are ignored.
        if ("gamelogin".equals(flag) || ("login".equals(flag) && "0".equals(result.getString("status"))))
        {
            mChannelSDKLogin = true;
            mSid = "gamelogin".equals(flag) ? result.getString("username") : result.getString("sessionid");
            CrazySpriteLib.nativeSendGameEvent("SG_ON_LOGIN", toJson("sid", mSid));
        }
        else if ("login".equals(flag))
        {
            handler.sendEmptyMessage(CHANNEL_LOGIN_FAILED);
        }
        else if ("pay".equals(flag))
        {
            // Example: status "0" with customorderid "A1" gives {"status":"0","orderid":"A1"}.
            CrazySpriteLib.nativeSendGameEvent("SG_ON_PAY", toJson("status", result.getString("status"), "orderid", result.getString("customorderid")));
        }
        else if ("sec_confirmation".equals(flag))
        {
            // sec_confirmation carries the ware of a paid billing.
            CrazySpriteLib.nativeSendGameEvent("SG_ON_PAY", toJson("status", "0", "orderid", result.getString("merchantsOrder")));
        }
    }

    /**
     * Takes key and value pairs in turn, so it needs an even number of arguments. A null value
     * leaves its key out, because JSONObject.put removes the key for null. Example: toJson("sid",
     * "u7") gives {"sid":"u7"}.
     */
    private static String toJson(String... keysAndValues)
    {
        JSONObject json = new JSONObject();
        try
        {
            for (int i = 0; i < keysAndValues.length; i += 2)
                json.put(keysAndValues[i], keysAndValues[i + 1]);
        }
        catch (JSONException e)
        {
            DJLog.e(TAG, "json", e);
        }
        return json.toString();
    }

    @Override
    protected void LoginSDK()
    {
        Intent intent = new Intent();
        // The platform id "DJ" goes to the SDK as the login callback data.
        intent.putExtra("callBackData", GetPlatformID());
        CMCame.loginsdk(this, intent);
    }

    @Override
    protected void QuitSDK()
    {
        CMGameDJ.exitGame(this);
    }

    @Override
    protected void UserCenterSDK()
    {
        Intent intent = new Intent(this, DradarioPayActivity.class);
        // Sent as text; the pay page builds its address from it, so 1001 loads gameid/1001 under
        // the base address.
        intent.putExtra("id", String.valueOf(GAME_ID));
        startActivity(intent);
    }

    @Override
    protected void PaySDK(String orderID, String customInfo, long l64UID, int waresID, int price, int money, String wareName)
    {
        Intent intent = new Intent();
        intent.putExtra("desc", wareName);
        intent.putExtra("account", String.valueOf(price));
        intent.putExtra("callBackData", customInfo);
        intent.putExtra("merchantsOrder", orderID);
        // The SDK's billing points are the ware ids written with three digits.
        CMGameDJ.paySDK(this, intent, customInfo, String.format("%03d", waresID));
    }

    @Override
    protected void HandleCustomMessage(Message msg)
    {
        DJLog.d(TAG, "no custom function on this channel: " + msg.arg1 + " " + msg.obj);
    }

    @Override
    public String GetPlatformID()
    {
        return "DJ";
    }

    @Override
    public int GetPlatformParam1()
    {
        // Read along with the other platform values into the SG_ON_PLATFORM_INFO event.
        return GAME_ID;
    }

    @Override
    public int GetPlatformParam2()
    {
        return 0;
    }

    @Override
    protected int getSplashCount()
    {
        // The list is empty until ReadSplashService has listed the assets.
        return ReadSplashService.splashImages.size();
    }

    @Override
    protected String getSplashImageAt(int index)
    {
        return ReadSplashService.splashImages.get(index);
    }
}
