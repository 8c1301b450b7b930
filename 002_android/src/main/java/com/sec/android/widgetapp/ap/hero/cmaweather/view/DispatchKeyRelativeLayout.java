/*
 * RelativeLayout that turns a back-key release into a message on a registered Handler before the
 * input method sees the key. setHandler supplies both the handler and the message code; until it
 * is called, a back key is only logged.
 */
package com.sec.android.widgetapp.ap.hero.cmaweather.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.RelativeLayout;

import com.sec.android.widgetapp.ap.hero.cmaweather.slog.SLog;

public class DispatchKeyRelativeLayout extends RelativeLayout {

	private Handler mHandler = null;
	private int mBackkeyMsgCode;

	public DispatchKeyRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mBackkeyMsgCode = -1;
	}

	@Override
	public boolean dispatchKeyEventPreIme(KeyEvent event) {

		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
			SLog.e("", "========================= back key");
			if ( mHandler != null ) {
				// Dropping pending messages with the same code means a rapid second press leaves
				// one queued message, not two.
				mHandler.removeMessages(mBackkeyMsgCode);
				Message message = mHandler.obtainMessage(mBackkeyMsgCode);
				mHandler.sendMessage(message);
			}
		}
		// The event is still passed on, so the back key is not consumed here.
		return super.dispatchKeyEventPreIme(event);
	}

	public void setHandler(Handler handler, int msgCode) {
		mHandler = handler;
		mBackkeyMsgCode = msgCode;
	}
}
