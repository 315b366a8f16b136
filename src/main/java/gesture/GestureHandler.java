/*
 * Wraps an Android GestureDetector and ScaleGestureDetector and forwards their callbacks to one
 * GestureListener. handleTouch gives every MotionEvent to both detectors and combines their
 * consumed flags. It also adds scroll-start, scroll-end and up notifications. The firstScroll flag
 * is shared by the anonymous scroll callback and handleTouch. It is cleared on the first onScroll
 * of a gesture and reset on the final up or cancel, so onScrollStart fires at most once per
 * gesture and onScrollEnd only when a scroll happened.
 */
package gesture;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

public class GestureHandler {

    private GestureDetector gestureDetector;
    private ScaleGestureDetector scaleDetector;
    private GestureListener listener;
    private Context context;
    /**
     * True between gestures; false once onScroll has run in the current gesture.
     */
    private boolean firstScroll = true;

    /**
     * Defaults do nothing and return false, so a subclass overrides only what it needs. Any
     * callback left alone reports the event as not consumed.
     */
    public static class GestureListener {
        public boolean onDown(MotionEvent e) {
            return false;
        }

        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            return false;
        }

        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            return false;
        }

        public void onLongPress(MotionEvent e) {

        }

        public void onShowPress(MotionEvent e) {

        }

        public boolean onSingleTapUp(MotionEvent e) {
            return false;
        }

        public boolean onScale(ScaleGestureDetector detector) {
            return false;
        }

        public boolean onScaleBegin(ScaleGestureDetector detector) {
            return false;
        }

        public void onScaleEnd(ScaleGestureDetector detector) {

        }

        public boolean onScrollEnd(MotionEvent event) {
            return false;
        }

        /**
         * Driven from onScroll rather than by GestureDetector; its return value is ignored.
         */
        public boolean onScrollStart(MotionEvent event) {
            return false;
        }

        /**
         * Its result is ORed into handleTouch's return value, so returning true marks the up or
         * cancel event as consumed.
         */
        public boolean onUp(MotionEvent event) {
            return false;
        }
    }

    /**
     * The listener must be non-null, because every forwarded callback dereferences it. Both fields
     * are assigned before initDetectors, which captures them.
     */
    public GestureHandler(Context context, GestureListener listener) {
        this.listener = listener;
        this.context = context;
        initDetectors();
    }

    private void initDetectors() {
        // Every callback is passed straight to the listener except onScroll, which also triggers
        // onScrollStart.
        gestureDetector = new GestureDetector(context, new GestureDetector.OnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return listener.onDown(e);
            }

            @Override
            public void onShowPress(MotionEvent e) {
                listener.onShowPress(e);
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                return listener.onSingleTapUp(e);
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // onScrollStart receives e2, the current move event, not the initial down event
                // e1.
                if (firstScroll) {
                    listener.onScrollStart(e2);
                    firstScroll = false;
                }
                return listener.onScroll(e1, e2, distanceX, distanceY);
            }

            @Override
            public void onLongPress(MotionEvent e) {
                listener.onLongPress(e);
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                return listener.onFling(e1, e2, velocityX, velocityY);
            }
        });
        // With long press disabled, onLongPress is never delivered by this detector.
        gestureDetector.setIsLongpressEnabled(false);
        // Android stops feeding a scale gesture when onScaleBegin returns false. With the default
        // listener, onScale is therefore never reached unless onScaleBegin is overridden.
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.OnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                return listener.onScale(detector);
            }

            @Override
            public boolean onScaleBegin(ScaleGestureDetector detector) {
                return listener.onScaleBegin(detector);
            }

            @Override
            public void onScaleEnd(ScaleGestureDetector detector) {
                listener.onScaleEnd(detector);
            }
        });
    }

    public boolean handleTouch(MotionEvent event) {
        boolean result = false;

        // Only the whole gesture's up or cancel matches; a secondary pointer lifting does not end
        // the scroll.
        if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            // The scroll-end callback is notified, but its result does not consume the event
            if (!firstScroll) {
                listener.onScrollEnd(event);
            }
            // Reset so that the next gesture's first scroll fires onScrollStart again.
            firstScroll = true;
            result |= listener.onUp(event);
        }

        // Runs after the up handling, so onScrollEnd and onUp come before any onFling or
        // onSingleTapUp derived from the same up event. The non-short-circuit |= means the scale
        // detector still sees every event even when the gesture detector consumed it.
        result |= gestureDetector.onTouchEvent(event);
        result |= scaleDetector.onTouchEvent(event);

        return result;
    }

}
