/*
 * A Gallery that advances itself. The two-argument constructor, which layout inflation calls,
 * creates a Handler and starts a loop: postDelayedScrollNext flings toward later items after 50
 * ms, then postDelayedWrapAndScrollNext waits 8000 ms, jumping to item 0 first if the last item is
 * selected. The two runnables reschedule each other until onDetachedFromWindow removes every
 * pending callback.
 */
package com.lanbefen.pariebookstoreenglish;

import android.content.Context;
import android.os.Handler;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.Display;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.widget.Gallery;

public class MyPromoGallery extends Gallery {

    private MotionEvent downEvent, upEvent;

    /**
     * Set only by the two-argument constructor. The other constructors leave it null, which is why
     * onDetachedFromWindow checks it.
     */
    private Handler handler;

    private WindowManager wm;

    private Display display;

    private void postDelayedScrollNext() {

        handler.postDelayed(new Runnable() {

            public void run() {

                // Read on every step so the velocity tracks the current display width. For a 480
                // px width, -480*3+50 gives -1390, and the negative x velocity moves toward later
                // items.
                display = wm.getDefaultDisplay();
                onFling(null, null, -display.getWidth() * 3 + 50, 0);
                postDelayedWrapAndScrollNext();
            }
        }, 50);
    }

    private void postDelayedWrapAndScrollNext() {

        handler.postDelayed(new Runnable() {

            public void run() {

                // When the last item is selected, the gallery wraps to 0 before the next fling.
                if (getSelectedItemPosition() == getCount() - 1) {

                        setSelection(0);
                        postDelayedScrollNext();
                }
                else
                    postDelayedScrollNext();
            }
        }, 8000);
    }

    public MyPromoGallery(Context context, AttributeSet attrs, int defStyle) {

        super(context, attrs, defStyle);
    }

    public MyPromoGallery(Context context) {

        super(context);
    }

    public MyPromoGallery(Context ctx, AttributeSet attrSet) {

        super(ctx, attrSet);

        handler = new Handler();

        wm = (WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE);

        downEvent = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock
                .uptimeMillis(), MotionEvent.ACTION_DOWN, 89.333336f,
                265.33334f, 0);

        upEvent = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock
                .uptimeMillis(), MotionEvent.ACTION_UP, 300, 238.00003f, 0);

        postDelayedScrollNext();
    }

    /** Ends the auto-scroll loop when the gallery leaves its window, as its screen is destroyed. */
    @Override
    protected void onDetachedFromWindow() {
        if (handler != null)
            handler.removeCallbacksAndMessages(null);
        super.onDetachedFromWindow();
    }
}
