/*
 * Counts down from millisInFuture, calling onTick roughly every countdownInterval and onFinish at
 * the end, by having one Handler message repost itself. start records the end time against
 * elapsedRealtime and posts the first message at once. Each message then measures the time left
 * and either ticks, waits or finishes. start and each message run under the timer's lock, and the
 * cancelled flag stops the chain at the next message.
 */
package app.util;

import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;

/**
 * 倒计时器，用法：
 *     CancelableCountDownTimer countDownTimer=new CancelableCountDownTimer(10 * 1000,200){
 *
 *       @Override
 *       public void onTick(long millisUntilFinished) {
 *           tv_time.setText(""+millisUntilFinished/1000);
 *       }
 *
 *       @Override
 *       public void onFinish() {
 *           tv_time.setText("finish");
 *       }
 * }.start();
 * tv_time.setTag(countDownTimer);
 */
public abstract class CancelableCountDownTimer {
    public final long millisInFuture;
    public final long countdownInterval;
    /**
     * Set by start to elapsedRealtime plus millisInFuture; every message measures the time left
     * against it.
     */
    public long endTime;
    /**
     * Setting this to true stops the countdown: the next message returns without a tick, a finish
     * or a new message.
     */
    public boolean cancelled = false;
    public CancelableCountDownTimer(long millisInFuture, long countDownInterval) {
        this.millisInFuture = millisInFuture;
        this.countdownInterval = countDownInterval;
    }

    /**
     * Resets cancelled and the end time, so the timer can be restarted. A duration of 0 or less
     * calls onFinish at once, with no tick.
     */
    public synchronized final CancelableCountDownTimer start() {
        cancelled = false;
        if (millisInFuture <= 0) {
            onFinish();
            return this;
        }
        // elapsedRealtime keeps counting through wall-clock changes and deep sleep.
        endTime = SystemClock.elapsedRealtime() + millisInFuture;
        // The first message goes out without delay, so the first onTick reports nearly the whole
        // duration, about 10000 for a 10000 ms timer.
        mHandler.sendMessage(mHandler.obtainMessage(MSG));
        return this;
    }

    public abstract void onTick(long millisUntilFinished);
    public abstract void onFinish();

    private static final int MSG = 1;


    // handles counting down
    public Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            // Shares the lock with start(), so a restart cannot interleave with a tick.
            synchronized (CancelableCountDownTimer.this) {
                if (cancelled) {
                    return;
                }

                final long millisLeft = endTime - SystemClock.elapsedRealtime();

                // The timer ends with onFinish only. No final onTick(0) is sent.
                if (millisLeft <= 0) {
                    onFinish();
                } else if (millisLeft < countdownInterval) {
                    // no tick, just delay until done
                    sendMessageDelayed(obtainMessage(MSG), millisLeft);
                } else {
                    long lastTickStart = SystemClock.elapsedRealtime();
                    onTick(millisLeft);

                    // take into account user's onTick taking time to execute
                    long delay = lastTickStart + countdownInterval - SystemClock.elapsedRealtime();

                    // special case: user's onTick took more than interval to
                    // complete, skip to next interval
                    while (delay < 0) delay += countdownInterval;

                    // Example: interval 200 and an onTick taking 450 gives a delay of -250, then
                    // -50, then 150. Missed ticks are dropped.
                    sendMessageDelayed(obtainMessage(MSG), delay);
                }
            }
        }
    };
}
