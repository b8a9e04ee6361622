/*
 * Button that sets its typeface from a font asset path taken from its attributes. The constructors
 * chain down to the three-argument one, which reads the font attribute and loads the typeface from
 * the application's assets. A static map caches each typeface, so every button naming the same
 * path shares one object.
 */
package pepper.android.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.Button;

import java.util.HashMap;
import java.util.Map;

import pepper.android.R;

/**
 * Button whose typeface is loaded from the asset path given in the font attribute, like
 * {@link CustomFontTextView}.
 */
public class CustomFontButton extends Button {

    /**
     * Shared by every instance and keyed by asset path. It is accessed only inside synchronized
     * (sTypefaces), so concurrent constructions load each path once.
     */
    private static final Map<String, Typeface> sTypefaces = new HashMap<String, Typeface>(1);

    public CustomFontButton(Context context) {
        this(context, null);
    }

    public CustomFontButton(Context context, AttributeSet attrs) {
        // Uses the platform button style as the default, as a plain Button does.
        this(context, attrs, android.R.attr.buttonStyle);
    }

    public CustomFontButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // Only the single font attribute is requested, so its value is at index 0.
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, new int[] { R.attr.font });
        String font = typedArray.getString(0);
        // The TypedArray is recycled as soon as the string has been copied out.
        typedArray.recycle();

        // Without a font attribute, the button keeps the typeface from its style.
        if (font != null) {
            synchronized (sTypefaces) {
                // The first button naming a path loads the font from the application's assets.
                // Later buttons reuse the cached Typeface.
                if (sTypefaces.get(font) == null) {
                    sTypefaces.put(font, Typeface.createFromAsset(context.getApplicationContext().getAssets(), font));
                }
                setTypeface(sTypefaces.get(font));
            }
        }
    }
}
