/*
 * Draws frames onto a SurfaceHolder's canvas on its own thread, rendering each one through
 * LockView.instance. Other threads call wakeUp to request a frame and stopDrawing to end the loop.
 * While the Verifiable has not reported verified, one frame is drawn per wake-up. Once it has,
 * frames are drawn continuously, each paced to at least LockView.instance.frameInterval
 * milliseconds.
 */
package com.zalnora.voiceprintlock.lockscreen;

import android.graphics.Canvas;
import android.view.SurfaceHolder;

public final class DrawThread extends Thread {

    private SurfaceHolder holder;

    private Verifiable drawer;

    private boolean running;

    public DrawThread(SurfaceHolder holder, Verifiable drawer) {
        this.holder = holder;
        this.drawer = drawer;
        this.running = true;
    }

    public final void wakeUp() {
        synchronized (this) {
            this.notify();
        }
    }

    /**
     * The flag is cleared before notifying, so a thread waiting after a frame wakes, finishes its
     * pacing loop and then leaves the while loop.
     */
    public final void stopDrawing() {
        running = false;
        synchronized (this) {
            this.notify();
        }
    }

    @Override
    public final void run() {
        while (running) {
            long startDrawTime = System.currentTimeMillis();

            Canvas canvas = null;

            try {
                // 同步绘图。
                canvas = holder.lockCanvas(null);

                // Holding the holder's monitor keeps the frame drawing exclusive with other code
                // that locks the same holder.
                synchronized (holder) {
                    LockView.instance.drawFrame(canvas);
                }
            } finally {
                if (canvas != null) {
                    holder.unlockCanvasAndPost(canvas);
                }
            }

            // Until the drawer reports verified the thread sleeps after each frame and draws only
            // when woken; once stopped it does not wait.
            synchronized (this) {
                if (running && !drawer.isVerified()) {
                    try {
                        this.wait();
                    } catch (Exception ignore) {
                    }
                }
            }

            // Spins with yield until the frame interval has passed since this frame started. With
            // an interval of 40 ms and a 15 ms draw, it yields for about 25 ms.
            while (System.currentTimeMillis() - startDrawTime < LockView.instance.frameInterval) {
                Thread.yield();
            }
        }
    }

}
