/*
 * Global holder for layout size factors plus dp/px conversion helpers. Every member is static, so
 * the object that getInstance creates lazily carries no state of its own. The float factors are
 * mutable statics read through getters, and three of them can be overwritten through setters,
 * which changes them for all callers.
 */
package com.syretra.homesmart.utility;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

public class DisplayDimentionReader {

    /**
     * Nothing in this class assigns the display sizes, so they read 0 until code outside sets
     * these public fields.
     */
    public static int displayH;
    public static int displayW;
    public static DisplayDimentionReader _instance = null;
    public static float toolbarH = 7.23f;
    public static float gudgetLH = 8.88f;
    public static float roomLH = 9.86f;
    public static float roomIconH = 3.48f;
    public static float listLItemH = 15.78f;
    public static float listLItemPaddingBottom = 3.94f;
    public static float listLItemPaddingTop = 4.6f;
    public static float listIconWithTextH = 6.57f;
    public static float listIconH = 3.78f;
    public static float listIconHSTATUS = 4.8f;
    public static float gudgetIconH = 4.27f;
    public static float leftRightArrowH = 0.210f;
    public static float tabLH = 5.93f;
    public static float textH = 0.65f;

    private DisplayDimentionReader() {
    }

    public static DisplayDimentionReader getInstance() {
        if(_instance == null) {
            _instance = new DisplayDimentionReader();
        }
        return _instance;
    }


    /**
     * Casts the view's current layout params to LinearLayout.LayoutParams, so params of any other
     * type make the cast throw ClassCastException; the existing params object gets the new weight
     * and is returned.
     */
    public static LinearLayout.LayoutParams setLayoutParamView(View yourview, float weightid){
        LinearLayout.LayoutParams parms;
        parms = (LinearLayout.LayoutParams) yourview.getLayoutParams();
        parms.weight = weightid;
        return parms;
    }
    /**
     * Rounds to the nearest pixel: 10 dp at density 2.75 is 27.5, returned as 28.
     */
    public static int dpToPx(Context context, int dp) {
        float density = context.getResources().getDisplayMetrics().density;
        return Math.round((float) dp * density);
    }

    /**
     * Inverse of pxFromDp without rounding; 30 px at density 2.0 gives 15.0.
     */
    public static float dpFromPx(Context context, float px) {
        return px / context.getResources().getDisplayMetrics().density;
    }

    public static float pxFromDp(Context context, float dp) {
        return dp * context.getResources().getDisplayMetrics().density;
    }

    public static int getDisplayH() {
        return displayH;
    }

    public static int getDisplayW() {
        return displayW;
    }

    public static float getToolbarH() {
        return toolbarH;
    }

    public static float getGudgetLH() {
        return gudgetLH;
    }

    public static float getRoomLH() {
        return roomLH;
    }

    public static float getRoomIconH() {
        return roomIconH;
    }

    public static float getListLItemH() {
        return listLItemH;
    }

    public static float getListIconH() {
        return listIconH;
    }

    public static float getGudgetIconH() {
        return gudgetIconH;
    }

    public static float getLeftRightArrowH() {
        return leftRightArrowH;
    }

    public static float getTabLH() {
        return tabLH;
    }

    public static float getListIconWithTextH() {
        return listIconWithTextH;
    }

    public static void setListIconWithTextH(float listIconWithTextH) {
        DisplayDimentionReader.listIconWithTextH = listIconWithTextH;
    }

    public static float getListLItemPaddingBottom() {
        return listLItemPaddingBottom;
    }

    public static void setListLItemPaddingBottom(float listLItemPaddingBottom) {
        DisplayDimentionReader.listLItemPaddingBottom = listLItemPaddingBottom;
    }

    public static float getListLItemPaddingTop() {
        return listLItemPaddingTop;
    }

    public static void setListLItemPaddingTop(float listLItemPaddingTop) {
        DisplayDimentionReader.listLItemPaddingTop = listLItemPaddingTop;
    }
}
