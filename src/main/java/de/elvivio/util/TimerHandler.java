/*
 * Runs a Runnable at a fixed rate on the looper thread that created the handler, with a Timer used
 * only for timing. start stores the settings and calls resume, which builds a fresh Timer and
 * TimerTask. pause cancels both but keeps the settings, while stop also clears them. Each tick
 * posts to this handler and runs only while its TimerTask is still current.
 */
package de.elvivio.util;

import android.os.Handler;
import android.os.Looper;

import java.util.Timer;
import java.util.TimerTask;

public class TimerHandler extends Handler {

    private Runnable runnable;
    private Timer timer;
    private TimerTask timerTask;
    private long delay = -1;
    private long period = 0;

    public TimerHandler() {
        // Must be constructed on a thread that has a looper.
        super(Looper.myLooper());
    }

    public void start(Runnable runnable, final long delayMs, final long periodMs) {
        pause();

        this.period = periodMs;
        this.delay = delayMs;
        this.runnable = runnable;

        resume();
    }

    public boolean isStopped() {
        // Guards resume, because scheduleAtFixedRate rejects a negative delay or a period of zero
        // or less.
        return delay < 0 || period <= 0 || runnable == null;
    }

    public boolean isPaused() {
        return timer == null || timerTask == null;
    }

    public void resume() {
        if (isStopped() || !isPaused())
            return;

        timer = new Timer();
        final Runnable task = runnable;
        timerTask = new TimerTask() {
            @Override
            public void run() {
                // Hand the work over to this handler's looper thread
                final TimerTask tick = this;
                post(new Runnable() {
                    @Override
                    public void run() {
                        if (timerTask == tick)
                            task.run();
                    }
                });
            }
        };

        timer.scheduleAtFixedRate(timerTask, delay, period);
    }

    public void stop() {
        pause();

        runnable = null;
        delay = -1;
        period = 0;
    }

    public void pause() {
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }

        if (timer != null) {
            timer.cancel();
            timer.purge();
            timer = null;
        }
        // Posts that are queued but have not run yet are skipped by their check of timerTask.
    }
}
