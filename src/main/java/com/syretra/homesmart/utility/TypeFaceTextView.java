package com.syretra.homesmart.utility;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * TextView of the app's dialogs. Neither the layouts nor the code name a font file, so it keeps
 * the default typeface.
 */
public class TypeFaceTextView extends TextView {

    public TypeFaceTextView(Context context) {
        super(context);
    }

    public TypeFaceTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
