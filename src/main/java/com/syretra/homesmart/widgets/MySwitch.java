package com.syretra.homesmart.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.CompoundButton;

/**
 * Slide switch drawn as a rounded track with a round thumb. The user drags the thumb (or taps)
 * to change the checked state. With disableClick a tap does nothing, only a slide counts. With
 * fixate(true) a user change is not applied: the thumb springs back and the
 * OnChangeAttemptListener is told instead, with the checked state the switch keeps. setChecked
 * and toggle from code always apply.
 */
public class MySwitch extends CompoundButton {

    /**
     * Told when the user tries to change a fixated switch.
     */
    public interface OnChangeAttemptListener {
        void onChangeAttempted(boolean isChecked);
    }

    private static final int TRACK_WIDTH_DP = 56;
    private static final int TRACK_HEIGHT_DP = 30;
    private static final int COLOR_TRACK_ON = Color.rgb(0x2E, 0x9B, 0xE6);
    private static final int COLOR_TRACK_OFF = Color.rgb(0x9E, 0x9E, 0x9E);

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF track = new RectF();
    private final int touchSlop;

    private OnChangeAttemptListener onChangeAttemptListener;
    private boolean isClickDisabled;
    private boolean isFixated;

    /**
     * Thumb position from 0 (unchecked, left) to 1 (checked, right).
     */
    private float thumbPosition;
    private float touchDownX;
    private float touchDownPosition;
    private boolean isDragging;

    public MySwitch(Context context) {
        this(context, null);
    }

    public MySwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        setClickable(true);
        thumbPosition = isChecked() ? 1 : 0;
    }

    public void setOnChangeAttemptListener(OnChangeAttemptListener listener) {
        onChangeAttemptListener = listener;
    }

    /**
     * From now on a tap no longer toggles the switch; only a slide does.
     */
    public void disableClick() {
        isClickDisabled = true;
    }

    /**
     * While fixated, user changes are reported to the OnChangeAttemptListener and not applied.
     */
    public void fixate(boolean fixate) {
        isFixated = fixate;
    }

    @Override
    public void setChecked(boolean checked) {
        super.setChecked(checked);
        thumbPosition = checked ? 1 : 0;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        int width = getPaddingLeft() + getPaddingRight() + Math.round(TRACK_WIDTH_DP * density);
        int height = getPaddingTop() + getPaddingBottom() + Math.round(TRACK_HEIGHT_DP * density);
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                touchDownX = event.getX();
                touchDownPosition = thumbPosition;
                isDragging = false;
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getX() - touchDownX;
                if (!isDragging && Math.abs(dx) > touchSlop) {
                    isDragging = true;
                }
                if (isDragging) {
                    thumbPosition = Math.max(0, Math.min(1, touchDownPosition + dx / getThumbTravel()));
                    invalidate();
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (isDragging) {
                    boolean newState = thumbPosition > 0.5f;
                    if (newState != isChecked()) {
                        attemptChange();
                    } else {
                        setChecked(isChecked());
                    }
                } else if (!isClickDisabled) {
                    performClick();
                }
                isDragging = false;
                return true;
            case MotionEvent.ACTION_CANCEL:
                isDragging = false;
                setChecked(isChecked());
                return true;
            default:
                return true;
        }
    }

    /**
     * A tap. A fixated switch keeps its state: the click listener is called and the attempt
     * reported.
     */
    @Override
    public boolean performClick() {
        if (!isFixated) {
            return super.performClick();
        }
        callOnClick();
        if (onChangeAttemptListener != null) {
            onChangeAttemptListener.onChangeAttempted(isChecked());
        }
        return true;
    }

    /**
     * A completed slide to the other side.
     */
    private void attemptChange() {
        if (isFixated) {
            setChecked(isChecked());
            if (onChangeAttemptListener != null) {
                onChangeAttemptListener.onChangeAttempted(isChecked());
            }
        } else {
            setChecked(!isChecked());
        }
    }

    private float getThumbTravel() {
        float travel = getWidth() - getPaddingLeft() - getPaddingRight() - getTrackHeight();
        return travel > 0 ? travel : 1;
    }

    private float getTrackHeight() {
        return getHeight() - getPaddingTop() - getPaddingBottom();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float height = getTrackHeight();
        track.set(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(), getPaddingTop() + height);
        paint.setColor(thumbPosition > 0.5f ? COLOR_TRACK_ON : COLOR_TRACK_OFF);
        canvas.drawRoundRect(track, height / 2, height / 2, paint);

        float radius = height / 2 - height / 10;
        float cx = getPaddingLeft() + height / 2 + thumbPosition * getThumbTravel();
        paint.setColor(Color.WHITE);
        canvas.drawCircle(cx, getPaddingTop() + height / 2, radius, paint);
    }
}
