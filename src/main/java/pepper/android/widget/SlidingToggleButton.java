/*
 * Toggle button twice as wide as its widest label. The current label fills one half and a slider
 * drawable is clipped to the other half; the two swap sides when the checked state changes. The
 * view keeps its own padding in fields and uses the TextView padding to push the label into its
 * half, with mIsParentsPaddingInvalid marking when that padding must be recomputed before drawing.
 * Measurement measures both labels with zero padding and caches the sizes per measure-spec and
 * label combination. An optional onCheckChanged attribute names a method on the context, found and
 * called by reflection.
 */
package pepper.android.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.CompoundButton;
import android.widget.ToggleButton;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import pepper.android.R;

/**
 * A SlideToggleButton uses a slider which indicate by its position
 * if the button is enabled or disabled.
 *
 */
public class SlidingToggleButton extends ToggleButton {

    /**
     * Labels for the checked and unchecked states. A null label leaves the displayed text
     * unchanged for that state.
     */
    private String mTextOn = null;
    private String mTextOff = null;

    /**
     * The view's own padding, kept apart from the TextView padding, which onDraw overwrites to
     * move the label into its half.
     */
    private int mPaddingLeft = 0;
    private int mPaddingTop = 0;
    private int mPaddingRight = 0;
    private int mPaddingBottom = 0;

    /**
     * Drawn in whichever half the label does not use.
     */
    private Drawable mSliderDrawable = null;

    /**
     * Set whenever the TextView padding may not match the current state: on construction, on a
     * checked change, on an own-padding change, and after measuring zeroes it. onDraw clears it
     * once it re-applies the padding.
     */
    private boolean mIsParentsPaddingInvalid = true;
    /**
     * Scratch rectangle reused on every draw to receive the slider's clip bounds.
     */
    private Rect tSliderBounds = new Rect();

    /**
     * Measurement cache. It gains one entry for each distinct combination of width spec, height
     * spec, on-label and off-label.
     */
    private Map<ViewMeasureSpecHolder, TextMeasurement> mTextMeasurements =
        new HashMap<ViewMeasureSpecHolder, TextMeasurement>();

    public SlidingToggleButton(Context context) {
        this(context, null);
    }

    public SlidingToggleButton(Context context, AttributeSet attrs) {
        // Uses the library's sliding-toggle style attribute as the default style.
        this(context, attrs, R.attr.buttonStyleSlidingToggle);
    }

    public SlidingToggleButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        final TypedArray a = context.obtainStyledAttributes(attrs,
                R.styleable.SlidingToggleButton, defStyle, 0);

        mTextOn = a.getString(R.styleable.SlidingToggleButton_android_textOn);
        mTextOff = a.getString(R.styleable.SlidingToggleButton_android_textOff);

        // The general padding sets all four sides first; each per-side attribute then overrides
        // its own side. For example, padding 8px with paddingLeft 2px gives left 2 and top, right
        // and bottom 8.
        mPaddingBottom = mPaddingRight = mPaddingTop = mPaddingLeft = a.getDimensionPixelOffset(
                R.styleable.SlidingToggleButton_android_padding, 0);
        mPaddingLeft = a.getDimensionPixelOffset(
                R.styleable.SlidingToggleButton_android_paddingLeft, mPaddingLeft);
        mPaddingTop = a.getDimensionPixelOffset(
                R.styleable.SlidingToggleButton_android_paddingTop, mPaddingTop);
        mPaddingRight = a.getDimensionPixelOffset(
                R.styleable.SlidingToggleButton_android_paddingRight, mPaddingRight);
        mPaddingBottom = a.getDimensionPixelOffset(
                R.styleable.SlidingToggleButton_android_paddingBottom, mPaddingBottom);

        mSliderDrawable = a.getDrawable(R.styleable.SlidingToggleButton_slider);

        final String handlerName = a.getString(R.styleable.SlidingToggleButton_onCheckChanged);

        a.recycle();

        // Shows the label for the initial checked state.
        syncTextState();

        // The handler method is looked up lazily on the first change, on the context's class. It
        // tries (CompoundButton, boolean) first and then (CompoundButton, Boolean). If neither
        // exists, the error comes from that first change, not from construction.
        if (handlerName != null) {
            // Calling into the context by reflection is refused for restricted contexts.
            if (context.isRestricted()) {
                throw new IllegalStateException("The onCheckChanged attribute cannot " +
                        "be used within a restricted context");
            }

            setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                private Method mHandler;

                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (mHandler == null) {
                        try {
                            mHandler = getContext().getClass().getMethod(handlerName,
                                    new Class[] { CompoundButton.class, boolean.class });
                        } catch (NoSuchMethodException e) {
                            try {
                                mHandler = getContext().getClass().getMethod(handlerName,
                                        new Class[] { CompoundButton.class, Boolean.class });
                            } catch (NoSuchMethodException e2) {
                                throw new IllegalStateException("Could not find a method " +
                                        handlerName + "(CompoundButton, boolean) in the activity", e2);
                            }
                        }
                    }

                    try {
                        // Calls the handler on the context with this button and its current
                        // checked state. Any access or invocation failure is rethrown as
                        // IllegalStateException.
                        mHandler.invoke(getContext(), SlidingToggleButton.this, isChecked());
                    } catch (IllegalAccessException e) {
                        throw new IllegalStateException("Could not execute non public method of the activity", e);
                    } catch (InvocationTargetException e) {
                        throw new IllegalStateException("Could not execute method of the activity", e);
                    }
                }
            });
        }
    }

    /** {@inheritDoc} */
    @Override
    public void setChecked(boolean checked){
        // Updates the label, and makes the next draw re-apply the TextView padding so the label
        // moves to the other half.
        super.setChecked(checked);
        syncTextState();
        mIsParentsPaddingInvalid = true;
    }

    /**
     * Stores the padding in this view's fields instead of passing it to TextView, whose padding
     * onDraw controls. Layout is requested only if at least one side actually changed.
     */
    @Override
    public void setPadding(int left, int top, int right, int bottom) {
        boolean isPaddingChanged = false;

        if (mPaddingLeft != left) {
            mPaddingLeft = left;
            isPaddingChanged = true;
        }
        if (mPaddingTop != top) {
            mPaddingTop = top;
            isPaddingChanged = true;
        }
        if (mPaddingRight != right) {
            mPaddingRight = right;
            isPaddingChanged = true;
        }
        if (mPaddingBottom != bottom) {
            mPaddingBottom = bottom;
            isPaddingChanged = true;
        }

        if (isPaddingChanged) {
            mIsParentsPaddingInvalid = true;
            requestLayout();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Each call builds a new key. Lookups still hit because the key compares by value.
        final ViewMeasureSpecHolder tMeasureSpecHolder = new ViewMeasureSpecHolder(
                widthMeasureSpec, heightMeasureSpec, mTextOn, mTextOff);

        TextMeasurement tTextMeasurement = mTextMeasurements.get(tMeasureSpecHolder);
        if (tTextMeasurement == null) {
            // If not computed so far, compute the measurements of both texts
            // temporarily with disabled padding to get the biggest size needed
            // for the view.
            super.setPadding(0, 0, 0, 0);
            mIsParentsPaddingInvalid = true;

            // Measures each label in turn through TextView's own measuring, reading the result
            // back from getMeasuredWidth and getMeasuredHeight.
            super.setText(mTextOn);
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            int textOnWidth = getMeasuredWidth();
            int textOnHeight = getMeasuredHeight();

            super.setText(mTextOff);
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            int textOffWidth = getMeasuredWidth();
            int textOffHeight = getMeasuredHeight();

            // Measuring left the off-label set, so the label matching the checked state is
            // restored.
            syncTextState();

            tTextMeasurement = new TextMeasurement(textOnWidth, textOnHeight,
                    textOffWidth, textOffHeight);
            mTextMeasurements.put(tMeasureSpecHolder, tTextMeasurement);
        }

        // The half size is the largest of the suggested minimum and both labels, so switching
        // labels never needs a new layout.
        int w = Math.max(getSuggestedMinimumWidth(),
                        Math.max(tTextMeasurement.textOnWidth,
                                 tTextMeasurement.textOffWidth));
        int h = Math.max(getSuggestedMinimumHeight(),
                        Math.max(tTextMeasurement.textOnHeight,
                                 tTextMeasurement.textOffHeight));

        // One padded half for the label and one for the slider. For example, labels 40x20 and
        // 50x20, padding 4 on every side and minimums of 0 give w=50, h=20, mw=(4+50+4)*2=116 and
        // mh=28.
        int mw = (mPaddingLeft + w + mPaddingRight) * 2;
        int mh = mPaddingTop + h + mPaddingBottom;

        setMeasuredDimension(mw, mh);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        /*
         * The padding of the ToggleButton moves the current text into one half
         * of the view; the slider drawable is then clipped to the other half.
         */

        final int tCanvasSave = canvas.save();
        final int w = getWidth();
        final int h = getHeight();

        // When checked, the right padding becomes half the width, so the label sits in the left
        // half. When unchecked, the left padding becomes half the width, so the label sits in the
        // right half. At width 116 that padding is 58.
        if (mIsParentsPaddingInvalid) {
            if (isChecked())
                super.setPadding(mPaddingLeft, mPaddingTop, w/2, mPaddingBottom);
            else
                super.setPadding(w/2, mPaddingTop, mPaddingRight, mPaddingBottom);
            mIsParentsPaddingInvalid = false;
        }
        super.onDraw(canvas);
        // Restores the canvas before clipping for the slider, so TextView drawing is unaffected by
        // the clip.
        canvas.restoreToCount(tCanvasSave);

        // The slider takes the half the label does not use: the right half when checked, the left
        // half when not.
        if (isChecked()) {
            canvas.clipRect(w/2, 0, w, h);
        } else {
            canvas.clipRect(0, 0, w/2, h);
        }

        // The clip bounds become the drawable's bounds, so the slider is stretched to fill its
        // half exactly.
        canvas.getClipBounds(tSliderBounds);
        mSliderDrawable.setBounds(tSliderBounds);
        mSliderDrawable.draw(canvas);

        canvas.restoreToCount(tCanvasSave);
    }

    private void syncTextState(){
        boolean checked = isChecked();
        // A state without a label keeps whatever text is currently shown.
        if (checked && mTextOn != null) {
            setText(mTextOn);
        } else if (!checked && mTextOff != null) {
            setText(mTextOff);
        }
    }

    /**
     * Returns the text which will shown to the user if the button is enabled.
     * @return On-text
     */
    @Override
    public String getTextOn() {
        return mTextOn;
    }

    /**
     * Sets the text which will shown to the user if the button is enabled.
     * @param textOn On-text
     */
    public void setTextOn(String textOn) {
        // Takes effect in measurement through the cache key. The shown text changes on the next
        // setChecked.
        mTextOn = textOn;
    }

    /**
     * Returns the text which will shown to the user if the button is disabled.
     * @return Off-text
     */
    @Override
    public String getTextOff() {
        return mTextOff;
    }

    /**
     * Sets the text which will shown to the user if the button is disabled.
     * @param textOff Off-text
     */
    public void setTextOff(String textOff) {
        mTextOff = textOff;
    }


    /**
     * Cache key made of the two measure specs and both labels. equals and hashCode cover the same
     * four fields, and two null labels count as equal.
     */
    private static class ViewMeasureSpecHolder {
        public final int widthMeasureSpec;
        public final int heightMeasureSpec;
        public final String textOn;
        public final String textOff;

        public ViewMeasureSpecHolder(int widthMeasureSpec, int heightMeasureSpec,
                String textOn, String textOff) {

            this.widthMeasureSpec = widthMeasureSpec;
            this.heightMeasureSpec = heightMeasureSpec;
            this.textOn = textOn;
            this.textOff = textOff;
        }

        @Override
        public int hashCode() {
            final int prime = 31;
            int result = 1;
            result = prime * result + heightMeasureSpec;
            result = prime * result + ((textOff == null) ? 0 : textOff.hashCode());
            result = prime * result + ((textOn == null) ? 0 : textOn.hashCode());
            result = prime * result + widthMeasureSpec;
            return result;
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj)
                return true;
            if (obj == null)
                return false;
            if (getClass() != obj.getClass())
                return false;
            ViewMeasureSpecHolder other = (ViewMeasureSpecHolder) obj;
            if (heightMeasureSpec != other.heightMeasureSpec)
                return false;
            if (textOff == null) {
                if (other.textOff != null)
                    return false;
            }
            else
                if (!textOff.equals(other.textOff))
                    return false;
            if (textOn == null) {
                if (other.textOn != null)
                    return false;
            }
            else
                if (!textOn.equals(other.textOn))
                    return false;
            if (widthMeasureSpec != other.widthMeasureSpec)
                return false;
            return true;
        }
    }

    /**
     * Cached sizes of both labels, measured without padding for one key.
     */
    private static class TextMeasurement {
        public final int textOnWidth;
        public final int textOnHeight;
        public final int textOffWidth;
        public final int textOffHeight;

        public TextMeasurement(int textOnWidth, int textOnHeight,
                int textOffWidth, int textOffHeight) {

            this.textOnWidth = textOnWidth;
            this.textOnHeight = textOnHeight;
            this.textOffWidth = textOffWidth;
            this.textOffHeight = textOffHeight;
        }

        @Override
        public int hashCode() {
            final int prime = 31;
            int result = 1;
            result = prime * result + textOffHeight;
            result = prime * result + textOffWidth;
            result = prime * result + textOnHeight;
            result = prime * result + textOnWidth;
            return result;
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj)
                return true;
            if (obj == null)
                return false;
            if (getClass() != obj.getClass())
                return false;
            TextMeasurement other = (TextMeasurement) obj;
            if (textOffHeight != other.textOffHeight)
                return false;
            if (textOffWidth != other.textOffWidth)
                return false;
            if (textOnHeight != other.textOnHeight)
                return false;
            if (textOnWidth != other.textOnWidth)
                return false;
            return true;
        }
    }
}
