package com.syretra.homesmart.utility;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.syretra.homesmart.R;

/**
 * Toasts built from custom_toast_layout. Overloads that check isShowToast show nothing while it is
 * false, and it starts false.
 */
public class CustomToast {
    public enum Type {
        HAPPY,
        WTF
    }

    private final static int MINIMUM_TOAST_FONT_SIZE = 12;
    private static final String TAG = CustomToast.class.getSimpleName();
    public static boolean isShowToast = false;


    /**
     * Show Toast; the text size is applied only when larger than 12.
     *
     * @param context  Activity or Application context
     * @param message  Message to show
     * @param duration Toast.LENGTH_SHORT or Toast.LENGTH_LONG
     * @param style    Type.HAPPY or Type.WTF
     */
    private static void showToast(Context context, String message, int duration, CustomToast.Type style, int textSize) {
        // Any failure, such as a missing layout or view, is logged and no toast is shown.
        try {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            Logger.d("CustomToast", "CustomToast");
            ViewGroup container;
            // Inflated with no parent, because the toast supplies its own window.
            container = (ViewGroup) inflater.inflate(R.layout.custom_toast_layout, null);
            Logger.d("CustomToast", "Custom " + container.toString());
            final TextView tvMessage;
            tvMessage = container.findViewById(R.id.message);
            tvMessage.setText(message);
            // 0, which most overloads pass, keeps the layout's own size. setTextSize takes scaled
            // pixels.
            if (textSize > MINIMUM_TOAST_FONT_SIZE) {
                tvMessage.setTextSize(textSize);
            }

            Toast toast = new Toast(context);
            toast.setDuration(duration);
            toast.setView(container);
            toast.show();
            Logger.d("CustomToast", "CustomToast finish");
        } catch (Exception e) {
            Logger.e(TAG, e.toString());
        }
    }

    /**
     * Show Toast with message and font size 20.
     */
    public static void showLargeToast(Context context, String msg) {
        showToast(context, msg, Toast.LENGTH_LONG, CustomToast.Type.HAPPY, 20);
    }

    /**
     * Show Toast with font size 20 and {@link Type#HAPPY}.
     */
    public static void showLargeToast(Context context, int resId) {
        // Unlike the String overload, this one is gated by isShowToast.
        if (isShowToast)
            showToast(context, context.getString(resId), Toast.LENGTH_LONG, CustomToast.Type.HAPPY, 20);
    }

    /**
     * Show Toast with default font size.
     *
     * @param context Activity or Application context
     * @param message Message to show
     * @param style   Type.HAPPY or Type.WTF
     */
    public static void showLongToast(Context context, String message, CustomToast.Type style) {
        showToast(context, message, Toast.LENGTH_LONG, style, 0);
    }


    /**
     * Show Toast with default font size.
     *
     * @param context Activity or Application context
     * @param message Message to show
     * @param style   Type.HAPPY or Type.WTF
     */
    public static void showShortToast(Context context, String message, CustomToast.Type style) {
        showToast(context, message, Toast.LENGTH_SHORT, style, 0);
    }

    /**
     * Show Toast with default font size.
     *
     * @param context Activity or Application context
     * @param resId   String resource to show
     * @param style   Type.HAPPY or Type.WTF
     */
    public static void showLongToast(Context context, int resId, CustomToast.Type style) {
        showToast(context, context.getString(resId), Toast.LENGTH_LONG, style, 0);
    }

    /**
     * Show Toast with default font size.
     *
     * @param context Activity or Application context
     * @param resId   String resource to show
     * @param style   Type.HAPPY or Type.WTF
     */
    public static void showShortToast(Context context, int resId, CustomToast.Type style) {
        showToast(context, context.getString(resId), Toast.LENGTH_SHORT, style, 0);
    }

    /**
     * Show Toast with short duration.
     */
    public static void showShortToast(Context context, String msg) {
        if (isShowToast)
            showToast(context, msg, Toast.LENGTH_SHORT, CustomToast.Type.HAPPY, 0);
    }


    /**
     * Show short Toast with {@link Type#HAPPY}.
     *
     * @param resId String resource
     */
    public static void showShortToast(Context context, int resId) {
        if (isShowToast)
            showToast(context, context.getString(resId), Toast.LENGTH_SHORT, CustomToast.Type.HAPPY, 0);
    }

    /**
     * Show long Toast with {@link Type#HAPPY}.
     *
     * @param resId String resource
     */
    public static void showLongToast(Context context, int resId) {
        if (isShowToast)
            showToast(context, context.getString(resId), Toast.LENGTH_LONG, CustomToast.Type.HAPPY, 0);
    }

    /**
     * Show Toast with long duration.
     */
    public static void showLongToast(Context context, String msg) {
        showToast(context, msg, Toast.LENGTH_LONG, CustomToast.Type.HAPPY, 0);
    }

    /**
     * Show Toast with long duration.
     */
    public static void showLongToastPermanent(Context context, String msg) {
        // Ignores isShowToast, so it always shows.
        showToast(context, msg, Toast.LENGTH_LONG, CustomToast.Type.HAPPY, 0);
    }

    /**
     * Short-duration variant that also ignores isShowToast.
     */
    public static void showShortToastPermanent(Context context, String msg) {
        showToast(context, msg, Toast.LENGTH_SHORT, CustomToast.Type.HAPPY, 0);
    }

    /**
     * Show Toast with long duration.
     * This Toast will not fire if {@link #isShowToast} is false
     */
    public static void showLongToastTemp(Context context, String msg) {
        if (isShowToast)
            showToast(context, msg, Toast.LENGTH_LONG, CustomToast.Type.HAPPY, 0);
    }

    /**
     * show error type toast
     * @param context
     * @param msg
     */
    public static void showErrorToast(Context context, String msg) {
        if (isShowToast)
            showToast(context, msg, Toast.LENGTH_LONG, CustomToast.Type.WTF, 0);
    }

    /*** Show error toast
     * @param context
     * @param resId String resource of text to show.
     */
    public static void showErrorToast(Context context, int resId){
        if (isShowToast)
            showToast(context, context.getString(resId), Toast.LENGTH_LONG, CustomToast.Type.WTF, 0);
    }
}
