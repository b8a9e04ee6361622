/*
 * A preference row that shows a single TextView with optional side drawables, text, input type and
 * text size. The three-argument constructor reads these from the XML attributes. onBindView then
 * pushes the stored values into the TextView each time the row is bound. setText and
 * setCompoundDrawablesWithIntrinsicBounds only change the stored fields, so their values appear on
 * the next bind.
 */
package pepper.android.preference;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.preference.Preference;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import at.talvenex.android.container.R;

public class TextViewPreference extends Preference {

	private Drawable mDrawableLeft;
	private Drawable mDrawableRight;
	/**
	 * Top and bottom drawables are not read from XML; they stay null unless set through
	 * setCompoundDrawablesWithIntrinsicBounds.
	 */
	private Drawable mDrawableBottom;
	private Drawable mDrawableTop;
	private CharSequence mText;
	private int mInputType;
	private int mTextSize;
	private TextView mTextView;

	public TextViewPreference(Context pContext) {
		this (pContext, null);
	}

	public TextViewPreference(Context context, AttributeSet attrs) {
		this (context, attrs, 0);
	}

	public TextViewPreference(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		setLayoutResource(R.layout.or_preference__text_view_preference);
		// The style id is passed on as the widget layout. With the one- and two-argument
		// constructors it is 0, which means no widget area.
		setWidgetLayoutResource(defStyle);

		// The indices used below (0 to 4) follow the order of this attribute array, so reordering
		// it means changing every getter.
		TypedArray a = context.obtainStyledAttributes(attrs, new int [] { android.R.attr.drawableLeft, android.R.attr.drawableRight, android.R.attr.defaultValue, android.R.attr.inputType, android.R.attr.textSize });

		mDrawableLeft = a.getDrawable(0);
		mDrawableRight = a.getDrawable(1);
		mText = a.getString(2);
		// -1 marks "no inputType given", and onBindView then leaves the TextView's input type
		// untouched.
		mInputType = a.getInt(3, -1);
		// The fallback is 16sp converted to whole pixels. For example, a scaled density of 2.0
		// gives 32.
		mTextSize = a.getDimensionPixelSize(4, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, context.getResources().getDisplayMetrics()));

		a.recycle();
	}

	@Override
	protected View onCreateView(ViewGroup parent) {
		View v = super.onCreateView(parent);
		mTextView = (TextView)v.findViewById(R.id.preference_textview);
		return v;
	}

	@Override
	protected void onBindView(View view) {
		super.onBindView(view);
		// The view is looked up again rather than reusing the one from onCreateView, because the
		// bound view may be a recycled one.
		mTextView = (TextView)view.findViewById(R.id.preference_textview);

		mTextView.setCompoundDrawablesWithIntrinsicBounds(mDrawableLeft, mDrawableTop, mDrawableRight, mDrawableBottom);
		mTextView.setText(mText);
		if (mInputType != -1) mTextView.setInputType(mInputType);
		mTextView.invalidate();
		// The unit is pixels because mTextSize already holds pixels; using sp here would scale it
		// a second time.
		mTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSize);
	}

	@Override
	public View getView(View convertView, ViewGroup parent) {
		return super.getView(convertView, parent);
	}

	public void setText(String pString) {
		mText = pString;
	}

	public void setCompoundDrawablesWithIntrinsicBounds(Drawable pLeft, Drawable pTop, Drawable pRight, Drawable pBottom) {
		mDrawableLeft = pLeft;
		mDrawableRight = pRight;
		mDrawableBottom = pBottom;
		mDrawableTop = pTop;
	}

}
