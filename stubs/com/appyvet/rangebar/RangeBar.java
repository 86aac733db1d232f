/*
 * Stand-in for the appyvet material RangeBar (com.appyvet.rangebar.RangeBar), in the form this app
 * uses: a bar of ticks from tickStart to tickEnd in steps of tickInterval, with two thumbs (a range)
 * or one thumb (a seek bar), drawn on a Canvas. Touch moves the nearest thumb to the nearest tick;
 * pin moves go to the OnRangeBarChangeListener, and lifting the finger goes to the
 * RangebarDropListener. It takes no XML attributes: the bar starts as a range over 0 to 5, step 1.
 */
package com.appyvet.rangebar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class RangeBar extends View {

    /** Pin moves, by touch or by setSeekPinByIndex / setSeekPinByValue. */
    public interface OnRangeBarChangeListener {
        void onRangeChangeListener(RangeBar rangeBar, int leftPinIndex, int rightPinIndex, String leftPinValue, String rightPinValue);
    }

    /** The user lifted the finger off a thumb; value is that thumb's tick value. */
    public interface RangebarDropListener {
        String onDrop(int value);
    }

    private static final int NO_PIN = 0;
    private static final int LEFT_PIN = 1;
    private static final int RIGHT_PIN = 2;

    private final float density;
    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint connectingLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private float tickStart = 0;
    private float tickEnd = 5;
    private float tickInterval = 1;
    private boolean isRangeBar = true;
    private int leftIndex = 0;
    private int rightIndex = 5;
    private float connectingLineWeight;
    private int draggedPin = NO_PIN;

    private OnRangeBarChangeListener onRangeBarChangeListener;
    private RangebarDropListener onDropListener;

    public RangeBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = context.getResources().getDisplayMetrics().density;
        barPaint.setColor(Color.LTGRAY);
        barPaint.setStrokeWidth(2 * density);
        barPaint.setStrokeCap(Paint.Cap.ROUND);
        connectingLinePaint.setColor(0xFF33B5E5);
        connectingLinePaint.setStrokeCap(Paint.Cap.ROUND);
        setConnectingLineWeight(4);
        thumbPaint.setColor(0xFF33B5E5);
    }

    /** True while the bar has two thumbs, false when it is a single-thumb seek bar. */
    public boolean isRangeBar() {
        return isRangeBar;
    }

    /** Two thumbs when true; one thumb when false, the range then running from the first tick. */
    public void setRangeBarEnabled(boolean isRangeBar) {
        this.isRangeBar = isRangeBar;
        if (!isRangeBar) {
            leftIndex = 0;
        }
        invalidate();
    }

    public void setTickStart(float tickStart) {
        this.tickStart = tickStart;
        fitPinsToTicks();
    }

    public void setTickEnd(float tickEnd) {
        this.tickEnd = tickEnd;
        fitPinsToTicks();
    }

    public void setTickInterval(float tickInterval) {
        this.tickInterval = tickInterval;
        fitPinsToTicks();
    }

    /** Colour of the bar and its ticks. */
    public void setBarColor(int color) {
        barPaint.setColor(color);
        invalidate();
    }

    /** Colour of the line between the thumbs, and of the thumbs. */
    public void setConnectingLineColor(int color) {
        connectingLinePaint.setColor(color);
        thumbPaint.setColor(color);
        invalidate();
    }

    /** Thickness in dp of the line between the thumbs; 0 draws no line. */
    public void setConnectingLineWeight(float weight) {
        connectingLineWeight = weight;
        connectingLinePaint.setStrokeWidth(weight * density);
        invalidate();
    }

    public void setOnRangeBarChangeListener(OnRangeBarChangeListener listener) {
        onRangeBarChangeListener = listener;
    }

    public void setOnDropListener(RangebarDropListener listener) {
        onDropListener = listener;
    }

    /**
     * Puts the seek (right) thumb on the tick at index, the nearest end when index is out of range,
     * and reports the pins to the change listener.
     */
    public void setSeekPinByIndex(int index) {
        rightIndex = Math.max(0, Math.min(index, getTickCount() - 1));
        if (leftIndex > rightIndex) {
            leftIndex = rightIndex;
        }
        invalidate();
        notifyRangeChange();
    }

    /** Puts the seek (right) thumb on the tick nearest to value. */
    public void setSeekPinByValue(float value) {
        setSeekPinByIndex(Math.round((value - tickStart) / tickInterval));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = resolveSize((int) (250 * density), widthMeasureSpec);
        int height = resolveSize((int) (48 * density) + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float y = getBarY();
        canvas.drawLine(getBarLeft(), y, getBarRight(), y, barPaint);
        float tickRadius = 2 * density;
        for (int i = 0; i < getTickCount(); i++) {
            canvas.drawCircle(getTickX(i), y, tickRadius, barPaint);
        }
        if (connectingLineWeight > 0) {
            canvas.drawLine(getTickX(leftIndex), y, getTickX(rightIndex), y, connectingLinePaint);
        }
        int alpha = isEnabled() ? 255 : 96;
        thumbPaint.setAlpha(alpha);
        if (isRangeBar) {
            canvas.drawCircle(getTickX(leftIndex), y, getThumbRadius(), thumbPaint);
        }
        canvas.drawCircle(getTickX(rightIndex), y, getThumbRadius(), thumbPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        int index = getNearestTickIndex(event.getX());
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                draggedPin = pinNearestTo(event.getX());
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                movePin(index);
                return true;
            case MotionEvent.ACTION_MOVE:
                movePin(index);
                return true;
            case MotionEvent.ACTION_UP:
                if (draggedPin == NO_PIN) {
                    return false;
                }
                movePin(index);
                int droppedIndex = draggedPin == LEFT_PIN ? leftIndex : rightIndex;
                draggedPin = NO_PIN;
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(false);
                }
                if (onDropListener != null) {
                    onDropListener.onDrop((int) getTickValue(droppedIndex));
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                draggedPin = NO_PIN;
                return true;
            default:
                return false;
        }
    }

    /** Moves the dragged thumb to index, keeping the left thumb at or before the right one. */
    private void movePin(int index) {
        if (draggedPin == LEFT_PIN) {
            index = Math.min(index, rightIndex);
            if (index == leftIndex) {
                return;
            }
            leftIndex = index;
        } else if (draggedPin == RIGHT_PIN) {
            index = Math.max(index, isRangeBar ? leftIndex : 0);
            if (index == rightIndex) {
                return;
            }
            rightIndex = index;
        } else {
            return;
        }
        invalidate();
        notifyRangeChange();
    }

    /** The thumb closest to x; on a single-thumb bar always the right (seek) thumb. */
    private int pinNearestTo(float x) {
        if (!isRangeBar) {
            return RIGHT_PIN;
        }
        float toLeft = Math.abs(x - getTickX(leftIndex));
        float toRight = Math.abs(x - getTickX(rightIndex));
        if (toLeft < toRight || (toLeft == toRight && x < getTickX(leftIndex))) {
            return LEFT_PIN;
        }
        return RIGHT_PIN;
    }

    private void notifyRangeChange() {
        if (onRangeBarChangeListener != null) {
            onRangeBarChangeListener.onRangeChangeListener(this, leftIndex, rightIndex,
                    formatValue(getTickValue(leftIndex)), formatValue(getTickValue(rightIndex)));
        }
    }

    /** Keeps both pins on the ticks after the tick range changed. */
    private void fitPinsToTicks() {
        int last = getTickCount() - 1;
        rightIndex = Math.min(rightIndex, last);
        leftIndex = Math.min(leftIndex, rightIndex);
        invalidate();
    }

    private int getTickCount() {
        if (tickInterval <= 0 || tickEnd <= tickStart) {
            return 1;
        }
        return (int) ((tickEnd - tickStart) / tickInterval) + 1;
    }

    private float getTickValue(int index) {
        return tickStart + index * tickInterval;
    }

    /** Whole numbers without a decimal part ("3"), others as they are ("2.5"). */
    private static String formatValue(float value) {
        if (value == (int) value) {
            return String.valueOf((int) value);
        }
        return String.valueOf(value);
    }

    private int getNearestTickIndex(float x) {
        int count = getTickCount();
        if (count == 1) {
            return 0;
        }
        float step = (getBarRight() - getBarLeft()) / (count - 1);
        int index = Math.round((x - getBarLeft()) / step);
        return Math.max(0, Math.min(index, count - 1));
    }

    private float getTickX(int index) {
        int count = getTickCount();
        if (count == 1) {
            return getBarLeft();
        }
        return getBarLeft() + index * (getBarRight() - getBarLeft()) / (count - 1);
    }

    private float getThumbRadius() {
        return 10 * density;
    }

    private float getBarLeft() {
        return getPaddingLeft() + getThumbRadius();
    }

    private float getBarRight() {
        return getWidth() - getPaddingRight() - getThumbRadius();
    }

    private float getBarY() {
        return getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
    }
}
