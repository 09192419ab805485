/*
 * Counts a TextView down once per second from max, writing each value through text, which by
 * default shows the bare number. startTimer schedules a Timer whose ticks are handed to a Handler.
 * stopTimer cancels the Timer and puts defaultText back, which the caller sets beforehand.
 */
package com.jalvovel.android;

import android.os.Handler;
import android.os.Message;
import android.widget.TextView;

import java.util.Timer;
import java.util.TimerTask;

public class TimerCounterText {
    public TextView button;
    public String defaultText;
    private int timerCount;


    private Timer timer;

    private TimerTask task;

    private final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Ticks already queued when stopTimer cleared timer are dropped here, so the restored
            // text is not overwritten.
            if (timer!=null){
                switch (msg.what) {
                    case 1: {

                        timerCount--;

                        if (timerCount >= 0) {
                            setTimerCount();
                        } else {
                            stopTimer();
                        }
                        break;
                    }
                }
                super.handleMessage(msg);
            } else {
                return;
            }

        }
    };


    public Integer max = 60;//计数器最大时间
    public String text = "%s";

    public void startTimer() {
        timerCount = max;
        timer = new Timer();
        task = new TimerTask() {
            @Override
            public void run() {
                Message message = new Message();
                message.what = 1;
                handler.sendMessage(message);
            }
        };
        // There is no initial delay. With max 60, 59 shows at once and 0 after 59 seconds, and the
        // next tick stops the timer.
        timer.schedule(task, 0, 1000);
    }

    private void setTimerCount(){
        String btnStr = String.format(this.text, this.timerCount);
        button.setText(btnStr);
    }

    public void stopTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        button.setEnabled(true);
        button.setText(defaultText);
    }

}
