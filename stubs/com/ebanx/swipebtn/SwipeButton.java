// Stand-in for the swipe-button library (not available here): a small control that a click or a
// horizontal swipe toggles, telling the listener the new state.
package com.ebanx.swipebtn;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.TextView;

import swipe.OnStateChangeListener;

/**
 * Unlike the library's control, which is a layout whose thumb must be dragged past a threshold,
 * this stub is a TextView that also toggles on any tap or on a horizontal swipe beyond the touch
 * slop.
 */
public class SwipeButton extends TextView {
    private OnStateChangeListener listener;
    private boolean active;
    private float downX;
    private float downY;

    public SwipeButton(Context context) {
        this(context, null);
    }

    public SwipeButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (getText().length() == 0) {
            setText("Deslize");
        }
        setGravity(Gravity.CENTER);
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        setPadding(padding, padding, padding, padding);
        setClickable(true);
        setTextColor(Color.WHITE);
        showState();
    }

    public void setOnStateChangeListener(OnStateChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean performClick() {
        super.performClick();
        toggle();
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                return true;
            case MotionEvent.ACTION_UP:
                float dx = Math.abs(event.getX() - downX);
                float dy = Math.abs(event.getY() - downY);
                int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
                if (dx >= slop && dx > dy) {
                    // a horizontal swipe
                    toggle();
                } else if (dx < slop && dy < slop) {
                    // a tap
                    performClick();
                }
                return true;
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_CANCEL:
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private void toggle() {
        active = !active;
        showState();
        if (listener != null) {
            listener.onStateChange(active);
        }
    }

    private void showState() {
        // white text on dark grey while inactive, on dark green once active
        setBackgroundColor(active ? Color.rgb(46, 125, 50) : Color.rgb(51, 51, 51));
    }
}
