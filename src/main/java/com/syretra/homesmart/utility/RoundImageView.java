package com.syretra.homesmart.utility;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.widget.ImageView;

import com.syretra.homesmart.R;

/**
 * Custom ImageView class that allows a themeable round border to be placed around an image.
 *
 * This class handles rendering the image and border together. The image is drawn as a circle
 * whose radius is half the view width.
 *
 */
public class RoundImageView extends ImageView {

    public static final String TAG = RoundImageView.class.getName();
    /**
     * With both defaults the border is a transparent hairline and is not visible.
     */
    private static final int DEFAULT_COLOR = 0;
    private static final float DEFAULT_STROKE_WIDTH = 0.0F;

    // The paint used to draw the border.
    protected Paint circlePaint;
    // Attributes
    protected int circleColor = DEFAULT_COLOR;
    protected float strokeWidth = DEFAULT_STROKE_WIDTH;
    private Paint paint;
    private boolean dirty = true;

    /**
     * Constructor
     *
     * @param context The context.
     */
    public RoundImageView(Context context) {
        super(context);

        init();
    }

    /**
     * Constructor
     *
     * @param context The context.
     * @param attrs
     *            The layout attributes. This will read the theme from the layout.
     */
    public RoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // parse the attributes.
        TypedArray t = null;
        try {

            t= context.obtainStyledAttributes(attrs, R.styleable.round_image_view, 0, 0);

            // The attribute is read as a plain float and treated as dp in init.
            strokeWidth = t.getFloat(R.styleable.round_image_view_quote_round_image_stroke_width,DEFAULT_STROKE_WIDTH);
            circleColor  = t.getColor(R.styleable.round_image_view_quote_round_image_stroke_color, DEFAULT_COLOR);

        } catch (Exception ex) {
            Log.d(TAG, "Exception", ex);
        } finally {
            if(t != null) {
                t.recycle();
            }
        }
        init();
    }

    /**
     * Initialize the view.
     */
    private void init() {
        // Create the border paint.
        circlePaint = new Paint();
        circlePaint.setColor(circleColor);
        circlePaint.setAntiAlias(true);
        circlePaint.setDither(true);
        circlePaint.setStyle(Paint.Style.STROKE);
        // The conversion to pixels is done in place, so init must run exactly once per instance or
        // the width is scaled twice.
        strokeWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, strokeWidth, getResources().getDisplayMetrics());


        circlePaint.setStrokeWidth(strokeWidth);

    }


    @Override
    public void setImageBitmap(Bitmap bm) {
        // This forces the shader to be rebuilt on the next draw; a null bitmap also clears the
        // paint.
        dirty = true;
        if (bm == null) {
            paint = null;
        }
        super.setImageBitmap(bm);


    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        dirty = true;
        super.setImageDrawable(drawable);
    }

    @Override
    public void setImageResource(int resId) {
        dirty = true;
        super.setImageResource(resId);
    }

    @Override
    public void setImageURI(Uri uri) {
        dirty = true;
        super.setImageURI(uri);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        dirty = true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Set up the paint and shader
        if (paint == null || dirty) {
            initializeRoundCorners();
        }

        if (paint != null) {
            // Integer division here: a width of 101 gives centre 50 and radius 50, while the
            // border uses 50.5.
            canvas.drawCircle(getWidth()/2, getHeight()/2, getWidth()/2, paint);
        }

        // Draw the circle around the edge of the image
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, getWidth() / 2-(strokeWidth / 2f), circlePaint);
    }


    private void initializeRoundCorners() {

        dirty = false;

        Drawable drawable = getDrawable();
        if (drawable == null) {
            paint = null;
        }
        else if (drawable instanceof BitmapDrawable) {
            Bitmap image = ((BitmapDrawable) drawable).getBitmap();
            if (image == null) {
                paint = null;
            }
            else {
                // The shader that will draw the bitmap.
                BitmapShader shader = new BitmapShader(resizeImage(image, getWidth(), getHeight()),Shader.TileMode.CLAMP,Shader.TileMode.CLAMP);
                paint = new Paint();
                paint.setAntiAlias(true);
                paint.setDither(true);
                paint.setShader(shader);
            }
        }
        else {
            paint = null;
        }
    }

    public Bitmap resizeImage(Bitmap image,int width,int height){

        if(image != null && width != 0 && height != 0) {
            // Scaling happens when either dimension differs. A zero view size returns the
            // bitmap unchanged.
            if ((image.getWidth() != width) || (image.getHeight() != height)) {
                image = Bitmap.createScaledBitmap(image, width, height, true);
            }
        }
        return image;
    }

}
