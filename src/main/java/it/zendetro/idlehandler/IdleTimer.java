package it.zendetro.idlehandler;

import android.os.Handler;
import android.os.Looper;

/**
 * One idle timer for the process: after timeout ms without a restart it tells the idle listener,
 * on the UI thread. Each user interaction restarts it.
 */
public class IdleTimer {

    public interface IdleListener {
        void onIdle();
    }

    private static IdleTimer instance;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private long timeout;
    private IdleListener idleListener;

    private final Runnable idleRunnable = new Runnable() {
        @Override
        public void run() {
            if (idleListener != null) idleListener.onIdle();
        }
    };

    /**
     * The timeout given here is used by the next startTimer.
     */
    public static synchronized IdleTimer getInstance(long timeout) {
        if (instance == null) instance = new IdleTimer();
        instance.timeout = timeout;
        return instance;
    }

    private IdleTimer() {
    }

    public void setIdleListener(IdleListener idleListener) {
        this.idleListener = idleListener;
    }

    public void startTimer() {
        handler.removeCallbacks(idleRunnable);
        if (timeout > 0) handler.postDelayed(idleRunnable, timeout);
    }

    public void stop() {
        handler.removeCallbacks(idleRunnable);
    }
}
