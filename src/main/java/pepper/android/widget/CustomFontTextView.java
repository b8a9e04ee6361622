/*
 * Gives a TextView a typeface loaded from the app's assets, using the asset path in the custom
 * font attribute. The static holder caches Typefaces by that path and all instances share it. A
 * font that several views use is therefore created once and reused, not reloaded for each view.
 */
package pepper.android.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

import pepper.android.R;

public class CustomFontTextView extends TextView {
    private String mFont = null;

    /**
     * Shared by every instance. The method is synchronized so that views built on different
     * threads don't race on the unsynchronized HashMap.
     */
    private static TypefaceHolder sTypefaceHolder = new TypefaceHolder() {
        private Map<String, Typeface> mTypefaces = new HashMap<String, Typeface>(1);

        @Override
        public synchronized Typeface getTypeface(Context context, String fontName) {
            // A null entry means the font has not been loaded yet. The assets come from the
            // application context, so the cached Typeface does not depend on which view's context
            // loaded it.
            if (mTypefaces.get(fontName) == null) {
                mTypefaces.put(fontName, Typeface.createFromAsset(context.getApplicationContext().getAssets(), fontName));
            }
            return mTypefaces.get(fontName);
        }
    };

    private interface TypefaceHolder {
        Typeface getTypeface(Context context, String fontName);
    }

    public CustomFontTextView(Context context) {
        this(context, null);
    }

    public CustomFontTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomFontTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // Only the font attribute is requested, so its value is at index 0 of the returned array.
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, new int[] { R.attr.font });
        mFont = typedArray.getString(0);
        typedArray.recycle();

        // Without the attribute the view keeps the typeface TextView chose from its normal
        // styling.
        if (mFont != null) {
            this.setTypeface(sTypefaceHolder.getTypeface(getContext(), mFont));
            invalidate();
        }
    }

}
