/*
 * A button that counts down after startTimer and stays disabled while a background thread posts
 * the remaining milliseconds once a second to a Handler, which updates the label and enables the
 * button again at zero. The countdown length defaults to 60 seconds, and setValidateLastTime
 * changes it for the next start.
 */
package com.tordelix.collocation.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.Button;

import java.lang.ref.WeakReference;
import com.tordelix.collocation.R;

public class VerifyCodeButton extends Button {

    private long lastTime;
    private ValidateCodeHandler handler;
    private LastTimeThread timerThread;

    public VerifyCodeButton(Context context) {
        super(context);
    	init();
    }

    public VerifyCodeButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    	init();
    }

    public VerifyCodeButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    	init();
    }
    
    private void init(){
    	lastTime = 60 * 1000;
    	// The handler is built on the constructing thread's looper, so label updates run on that
    	// thread; it holds the button only weakly.
    	handler = new ValidateCodeHandler(this);
    }
    
    public void startTimer() {
    	if (timerThread != null) {
    		// Stops the previous countdown through its flag, so two threads do not post at once.
    		timerThread.interrupt();
		}
    	
    	timerThread = new LastTimeThread(lastTime);
    	timerThread.start();
    	setValidateCodeValid(false);
    }
    

	public void stopTimer() {
		if (timerThread != null) {
			timerThread.interrupt();
		}
		setValidateCodeValid(true);
	}
    
    /**
     * At zero or below it shows the str_01c4 label; otherwise it shows whole seconds left, so
     * 59000 ms shows 59.
     */
    public void setValidateCodeTime(long time){
    	if(time <= 0){
    		setText(getResources().getString(R.string.str_01c4));
    	}else{
    		long restSecond = time / 1000;
    		setText(getResources().getString(R.string.str_01c5, restSecond));
    	}
    }

	public void setValidateCodeValid(boolean enable) {
		setEnabled(enable);
	}

    public void setValidateLastTime(long timeMillIs){
    	this.lastTime = timeMillIs;
    }
    
    private static class ValidateCodeHandler extends Handler {
        private WeakReference<VerifyCodeButton> buttonRef;

        public ValidateCodeHandler(VerifyCodeButton button) {
            this.buttonRef = new WeakReference<VerifyCodeButton>(button);
        }

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                // obj is the boxed Long passed to obtainMessage by LastTimeThread.
                long time = (Long) msg.obj;
                VerifyCodeButton button = buttonRef.get();
                if (button != null) {
                	if(time <= 0){
                		button.setValidateCodeValid(true);
                	}
                	button.setValidateCodeTime(time);
                }
            }
        }
    }
    

    private class LastTimeThread extends Thread{
    	private long time;
    	private boolean interrupted;

		public LastTimeThread(long time) {
			this.interrupted = false;
			this.time = time;
		}
    	
    	@Override
    	public void interrupt() {
    		interrupted = true;
    	}
    	
		@Override
		public void run() {
			// From the default 60000 this posts 60000, 59000 and so on down to 0, which is 61
			// messages, then ends; the interrupt override only sets the flag, which is checked
			// once a second.
			while (!interrupted && time >= 0) {
				handler.sendMessage(handler.obtainMessage(0, time));
				time = time - 1000;
				try {
					sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
    }
    
}
