/*
 * Routes payment through the GameInterface billing SDK and reports every outcome to
 * MyRemoteService as a 'pay' request. The 'status' extra is '0' when the SDK returns result code 1
 * and '1' in every other case, including when no usable price point was passed. exitGame shows the
 * SDK's exit prompt and, on confirm, finishes the activity and ends the process.
 */
package fly.fish.othersdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import cn.cmgame.billing.api.GameInterface;

import fly.fish.aidl.MyRemoteService;

public class CMGameDJ {

	//初始化的方法
	public static void initSDK(Activity mActivity){
		throw new Error("Unresolved compilation problem: \n\tThe method setLoginListener(Activity, new GameInterface.ILoginCallback(){}) is undefined for the type GameInterface\n");
	}
	
	//付费的方法
	public static void paySDK(final Activity mActivity,
			Intent intent,
			String callBackData,
			String price){

		// Read before the price check because both the SDK callback and the immediate-failure
		// branch build their report from these extras. An intent without extras leaves this null,
		// and the later getString calls then throw NullPointerException.
		final Bundle bundle = intent.getExtras();
		System.out.println("pricepoint--------------------------->"+price);
		//price有效时调用SDK的计费点进行付费,否则直接返回失败
		if(price != null && !("".equals(price)) && !("null".equals(price))){
		GameInterface.doBilling(mActivity, true, true,price,
				callBackData, new GameInterface.IPayCallback() {
			
			@Override
			public void onResult(int resultCode, String account, Object arg2) {
				// Result code 1 is the only success. Both branches send the same fields and differ
				// only in status: '0' here and '1' below.
				if(resultCode == 1){
					Intent intent = new Intent();
		            intent.setClass(mActivity, MyRemoteService.class);
		            Bundle bundle1 = new Bundle();
		            bundle1.putString("flag", "pay");
		            bundle1.putString("msg", bundle.getString("desc"));
		            bundle1.putString("sum", bundle.getString("account"));
		            bundle1.putString("chargetype", "pay");
		            bundle1.putString("custominfo", bundle.getString("callBackData"));
		            bundle1.putString("customorderid", bundle.getString("merchantsOrder"));
		            bundle1.putString("status", "0");
		            intent.putExtras(bundle1);
		            mActivity.startService(intent);
				}else{
					Intent intent = new Intent();
		            intent.setClass(mActivity, MyRemoteService.class);
		            Bundle bundle1 = new Bundle();
		            bundle1.putString("flag", "pay");
		            bundle1.putString("msg", bundle.getString("desc"));
		            bundle1.putString("sum", bundle.getString("account"));
		            bundle1.putString("chargetype", "pay");
		            bundle1.putString("custominfo", bundle.getString("callBackData"));
		            bundle1.putString("customorderid", bundle.getString("merchantsOrder"));
		            bundle1.putString("status", "1");
		            intent.putExtras(bundle1);
		            mActivity.startService(intent);
				}
			}
		});
		}else{
			// Built the same way as the SDK failure report, but sent straight away without showing
			// any billing UI.
			Intent intent1 = new Intent();
            intent1.setClass(mActivity, MyRemoteService.class);
            Bundle bundle1 = new Bundle();
            bundle1.putString("flag", "pay");
            bundle1.putString("msg", bundle.getString("desc"));
            bundle1.putString("sum", bundle.getString("account"));
            bundle1.putString("chargetype", "pay");
            bundle1.putString("custominfo", bundle.getString("callBackData"));
            bundle1.putString("customorderid", bundle.getString("merchantsOrder"));
            bundle1.putString("status", "1");
            intent1.putExtras(bundle1);
            mActivity.startService(intent1);
		}
	}


	//退出的方法
	public static void exitGame(final Activity activity) {
		// Cancelling only shows a toast. Confirming finishes the activity first and then ends the
		// whole process with System.exit(0).
		GameInterface.exit(activity, new GameInterface.GameExitCallback() {

			@Override
			public void onCancelExit() {
				Toast.makeText(activity, "取消退出", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onConfirmExit() {
				activity.finish();
				System.exit(0);
			}
		});
	}
}
