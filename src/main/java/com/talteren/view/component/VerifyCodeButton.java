/*
 * Countdown button for verification codes. startCountdown disables the button and starts a thread
 * that lowers remainingSeconds once a second and posts each step to a main-looper handler. The
 * handler shows the remaining seconds; once the count drops below zero it resets the button and
 * notifies the listener. The thread stops when running is cleared, when the handler is nulled by
 * release, or when a newer thread replaces it.
 */
package com.talteren.view.component;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * 注意：由于启动了一个新的线程，使用后一定要release方法
 */
public class VerifyCodeButton extends Button {

	private static final int COUNTDOWN_SECONDS = 60;
	private static final int STATE_FINISHED = 2;
	private static final int STATE_COUNTING = 1;
	volatile boolean running; // 控制计时线程是否运行
	volatile int remainingSeconds = COUNTDOWN_SECONDS;
	volatile Thread countdownThread;
	/**
	 * Caller-owned flag that startCountdown and resetWithText set back to false.
	 */
	boolean handled = false;
	VerifyCountdownListener listener;

	public interface VerifyCountdownListener {
		public void onCountdownFinished();
	}

	private Runnable countdownTask = new Runnable() {
		@Override
		public void run() {
			// Checking thread identity makes an older thread exit once startCountdown has started
			// a newer one.
			while (running && Thread.currentThread() == countdownThread) {
				try {
					// A local copy is taken so that a concurrent release cannot null the handler
					// between the check and its use.
					Handler h = handler;
					if (h == null) {
						break;
					}
					// Starting from 60, the ticks show 59 down to 0. The 61st tick reaches -1 and
					// sends FINISHED, whose reset clears running and ends the loop.
					remainingSeconds--;
					if (remainingSeconds < 0) {
						h.sendEmptyMessage(STATE_FINISHED);
					} else {
						h.sendEmptyMessage(STATE_COUNTING);
					}
					Thread.sleep(1000);

				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}

		}
	};
	/**
	 * Reads remainingSeconds when the message is handled, not when it was sent.
	 */
	volatile Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) { // handler接收到消息后就会执行此方法
			int state = msg.what;
			switch (state) {
			case STATE_COUNTING:
				setText(remainingSeconds + "秒");
				break;
			case STATE_FINISHED:
				resetWithText("获取验证码");
				if (listener != null) {
					listener.onCountdownFinished();
				}
				break;
			default:
				break;
			}
		}
	};


	public VerifyCodeButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public VerifyCodeButton(Context context) {
		super(context);
	}

	public void startCountdown() {
		setEnabled(false);
		running = true;
		handled = false;
		remainingSeconds = COUNTDOWN_SECONDS;
		countdownThread = new Thread(countdownTask);
		countdownThread.start();
	}

	public boolean isHandled() {
		return handled;
	}

	public void setHandled(boolean handled) {
		this.handled = handled;
	}

	public VerifyCountdownListener getListener() {
		return listener;
	}

	public void setListener(VerifyCountdownListener listener) {
		this.listener = listener;
	}
	
	public void resetWithText(String text){
		running = false;
		remainingSeconds = COUNTDOWN_SECONDS;
		setEnabled(true);
		setText(text);
		handled = false;
	}
	
	/**
	 * Nulling the handler makes the thread leave its loop on the next pass. A message already
	 * queued still runs, but with no listener to call.
	 */
	public void release(){
		running = false;
		listener = null;
		handler = null;
	}
}
