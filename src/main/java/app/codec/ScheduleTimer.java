package app.codec;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Calls its listener after a delay and then once every period, on a timer thread, until
 * cancelled.
 */
public class ScheduleTimer {
    public interface OnScheduleListener {
        void onSchedule();
    }

    public OnScheduleListener listener;
    public Timer timer;

    public void setOnScheduleListener(OnScheduleListener listener) {
        this.listener = listener;
    }

    public void start(long delay, long period) {
        cancel();
        timer = new Timer("ScheduleTimer", true);
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onSchedule();
                }
            }
        }, delay, period);
    }

    public void cancel() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }
}
