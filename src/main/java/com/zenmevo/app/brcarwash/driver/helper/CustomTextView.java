/*
 * TextView that applies a font from assets/fonts named by the fontName attribute in XML. All four
 * constructors call init; the one-argument constructor passes null, so views created in code keep
 * the default typeface.
 */
package com.zenmevo.app.brcarwash.driver.helper;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.TextView;

import com.zenmevo.app.brcarwash.driver.R;

public class CustomTextView extends TextView {
    /**
     * Only reachable on API 21 and above, where this super constructor was added.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public CustomTextView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(attrs);
    }

    public CustomTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    public CustomTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public CustomTextView(Context context) {
        super(context);
        init(null);
    }

    private void init(AttributeSet attrs) {
        if (attrs != null) {
            // The styled attributes must be recycled once read, which happens after the font step.
            TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.CustomTextView);
            String fontName = a.getString(R.styleable.CustomTextView_fontName);
            if (fontName != null) {
                try {
                    // fontName is a file name under assets/fonts, for example "x.ttf" opens
                    // fonts/x.ttf. A bad name throws, and the error is printed and the default
                    // font kept.
                    Typeface myTypeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/" + fontName);
                    setTypeface(myTypeface);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            a.recycle();
        }
    }
}
