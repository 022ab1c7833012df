/*
 * Every call into the engine goes onto the GL thread through queueEvent, whether it comes from
 * touches, from pause and resume, or from the static main-thread handler that turns messages into
 * game events. The renderer starts the engine when the surface is created and renders one engine
 * frame per draw call. Once isExit is set, it ends the game from the GL thread instead.
 */
package org.cs.lib;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.MotionEvent;

import com.fenvitra.manghuangji.MangHuangJiApp;

import org.json.JSONException;
import org.json.JSONObject;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * The game's GL view: its renderer drives the engine, and touches and key requests reach the
 * engine on the GL thread.
 */
public class CrazySpriteView extends GLSurfaceView {
	public static final int HANDLER_SEND_ESC = 5;

	/**
	 * Static and bound to the main looper; each new view replaces it, so messages go to the latest
	 * view.
	 */
	public static Handler handler;

	public CrazySpriteRenderer mRenderer;
	private CrazySpriteEditText mTextField;
	private boolean mInputPointSingle = false;

	public CrazySpriteView(Context context) {
		super(context);
		setEGLContextClientVersion(2);
		mRenderer = new CrazySpriteRenderer();
		setRenderer(mRenderer);
		handler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case HANDLER_SEND_ESC:
					sendGameEvent("SG_ON_ESC", "");
					break;
				case MangHuangJiApp.CHANNEL_SEND_VERCODE:
					sendGameEvent("SG_ON_PLATFORM_INFO", getPlatformInfo());
					break;
				}
			}
		};
	}

	/**
	 * Needs MangHuangJiApp.mhj to be set. On the DJ channel it gives
	 * {"platform":"DJ","param1":1001,"param2":0,"vercode":...} with the activity's version code.
	 */
	private static String getPlatformInfo() {
		JSONObject info = new JSONObject();
		try {
			info.put("platform", MangHuangJiApp.mhj.GetPlatformID());
			info.put("param1", MangHuangJiApp.mhj.GetPlatformParam1());
			info.put("param2", MangHuangJiApp.mhj.GetPlatformParam2());
			info.put("vercode", CrazySpriteActivity.mVersionCode);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return info.toString();
	}

	private void sendGameEvent(final String event, final String text) {
		queueEvent(new Runnable() {
			public void run() {
				CrazySpriteLib.nativeSendGameEvent(event, text);
			}
		});
	}

	public void setInputPointSingle(boolean single) {
		mInputPointSingle = single;
	}

	public void setTextField(CrazySpriteEditText textField) {
		mTextField = textField;
	}

	@Override
	public void onPause() {
		// The pause event is queued before super.onPause pauses the GL thread; onResume works the
		// other way round, restarting the thread first and then queuing the resume.
		queueEvent(new Runnable() {
			public void run() {
				CrazySpriteLib.nativeOnPause();
			}
		});
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		queueEvent(new Runnable() {
			public void run() {
				CrazySpriteLib.nativeOnResume();
			}
		});
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// In single-point mode only the first pointer reaches the engine.
		int count = mInputPointSingle ? 1 : event.getPointerCount();
		int action = event.getActionMasked();
		if (action == MotionEvent.ACTION_MOVE) {
			for (int i = 0; i < count; i++) {
				queueTouch(action, event.getPointerId(i), event.getX(i), event.getY(i));
			}
		} else {
			// Down and up events name one pointer through the action index, and that pointer is
			// sent only when its index falls within count.
			int index = event.getActionIndex();
			if (index < count) {
				queueTouch(action, event.getPointerId(index), event.getX(index), event.getY(index));
			}
		}
		// Every touch is consumed, even those not sent to the engine.
		return true;
	}

	/**
	 * The id and coordinates are captured now and applied on the GL thread, where actions other
	 * than down, move, up and cancel are dropped.
	 */
	private void queueTouch(final int action, final int id, final float x, final float y) {
		queueEvent(new Runnable() {
			public void run() {
				switch (action) {
				case MotionEvent.ACTION_DOWN:
				case MotionEvent.ACTION_POINTER_DOWN:
					CrazySpriteLib.nativeTouchesBegin(id, x, y);
					break;
				case MotionEvent.ACTION_MOVE:
					CrazySpriteLib.nativeTouchesMove(id, x, y);
					break;
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_POINTER_UP:
				case MotionEvent.ACTION_CANCEL:
					CrazySpriteLib.nativeTouchesEnd(id, x, y);
					break;
				}
			}
		});
	}

	/**
	 * Starts the engine with the surface and renders its frames; once isExit is set it shuts the
	 * game down on the GL thread instead.
	 */
	public class CrazySpriteRenderer implements GLSurfaceView.Renderer {
		/**
		 * Set from another thread, so volatile lets the next frame see it.
		 */
		public volatile boolean isExit = false;

		public void onSurfaceCreated(GL10 gl, EGLConfig config) {
			// Uses the view's size when the surface is created; later size changes are not passed
			// on, since onSurfaceChanged does nothing.
			CrazySpriteLib.nativeInit(getWidth(), getHeight());
		}

		public void onSurfaceChanged(GL10 gl, int width, int height) {
		}

		public void onDrawFrame(GL10 gl) {
			// ExitGame is called in place of rendering on every frame for as long as isExit stays
			// set.
			if (isExit) {
				CrazySpriteActivity.ExitGame();
			} else {
				CrazySpriteLib.nativeRender();
			}
		}
	}
}
