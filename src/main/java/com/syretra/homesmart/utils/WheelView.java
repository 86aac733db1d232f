package com.syretra.homesmart.utils;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Vertical picker: a column of items that scrolls and snaps so that one item sits in the middle
 * row, with offset rows visible above and below it. The middle item is the selected one.
 */
public class WheelView extends ScrollView {

    private static final int SCROLL_CHECK_DELAY = 50;
    private static final int COLOR_SELECTED = Color.BLACK;
    private static final int COLOR_UNSELECTED = Color.GRAY;

    private LinearLayout itemsLayout;
    /**
     * The items with offset empty rows before and after them.
     */
    private List<String> items = new ArrayList<>();
    private int offset = 1;
    private int selectedIndex = 1;
    private int itemHeight;
    private int initialY;
    private Runnable scrollerTask;

    public WheelView(Context context) {
        super(context);
        init(context);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setVerticalScrollBarEnabled(false);
        itemsLayout = new LinearLayout(context);
        itemsLayout.setOrientation(LinearLayout.VERTICAL);
        addView(itemsLayout);
        // Checks every SCROLL_CHECK_DELAY ms whether the scroll has stopped, then snaps to the
        // nearest item.
        scrollerTask = new Runnable() {
            @Override
            public void run() {
                if (initialY != getScrollY()) {
                    initialY = getScrollY();
                    postDelayed(scrollerTask, SCROLL_CHECK_DELAY);
                } else if (itemHeight > 0) {
                    int remainder = initialY % itemHeight;
                    int divided = initialY / itemHeight;
                    if (remainder > itemHeight / 2) {
                        divided++;
                    }
                    selectedIndex = divided + offset;
                    smoothScrollTo(0, divided * itemHeight);
                    refreshItems(selectedIndex);
                }
            }
        };
    }

    /**
     * Number of rows shown above and below the selected one; set it before setItems.
     */
    public void setOffset(int offset) {
        this.offset = offset;
    }

    public void setItems(List<String> list) {
        items = new ArrayList<>();
        for (int i = 0; i < offset; i++) {
            items.add("");
        }
        items.addAll(list);
        for (int i = 0; i < offset; i++) {
            items.add("");
        }
        itemsLayout.removeAllViews();
        for (String item : items) {
            itemsLayout.addView(createItemView(item));
        }
        View first = itemsLayout.getChildAt(0);
        first.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        itemHeight = first.getMeasuredHeight();
        ViewGroup.LayoutParams params = getLayoutParams();
        if (params != null) {
            params.height = itemHeight * (offset * 2 + 1);
            setLayoutParams(params);
        }
        selectedIndex = offset;
        refreshItems(selectedIndex);
    }

    /**
     * Selects the item at position (0 is the first item) and scrolls it to the middle row.
     */
    public void setSeletion(final int position) {
        selectedIndex = position + offset;
        refreshItems(selectedIndex);
        post(new Runnable() {
            @Override
            public void run() {
                smoothScrollTo(0, position * itemHeight);
            }
        });
    }

    /**
     * The item in the middle row.
     */
    public String getSeletedItem() {
        return items.get(selectedIndex);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_UP) {
            initialY = getScrollY();
            postDelayed(scrollerTask, SCROLL_CHECK_DELAY);
        }
        return super.onTouchEvent(ev);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (itemHeight > 0) {
            refreshItems(Math.round((float) t / itemHeight) + offset);
        }
    }

    private TextView createItemView(String item) {
        TextView textView = new TextView(getContext());
        textView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        textView.setSingleLine(true);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        textView.setText(item);
        textView.setGravity(Gravity.CENTER);
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10,
                getResources().getDisplayMetrics());
        textView.setPadding(padding, padding, padding, padding);
        return textView;
    }

    /**
     * Highlights the item in the middle row.
     */
    private void refreshItems(int middle) {
        for (int i = 0; i < itemsLayout.getChildCount(); i++) {
            ((TextView) itemsLayout.getChildAt(i)).setTextColor(i == middle ? COLOR_SELECTED : COLOR_UNSELECTED);
        }
    }
}
