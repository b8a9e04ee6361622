/*
 * List row for one of the user's vehicles. It shows make and model, plate number and color, and
 * keeps those values for the getters. A tap anywhere on the inner row selects its radio button. It
 * keeps its own integer id through the overridden getId and setId.
 */
package at.talvenex.android.assistance.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import at.talvenex.android.vw.R;

public class AssistanceUserVehicleItem extends LinearLayout {

	/**
	 * Inner row container found after inflation; it takes the click listener and the alternating
	 * background.
	 */
	private LinearLayout mLinearLayout;
	private RadioButton mRadioButton;
	private int itemId;
	private String mMake;
	private String mModel;
	private String mPlateNr;
	private String mColor;
	
	public AssistanceUserVehicleItem(Context context) {
		super(context);
		inflate();
	}
	
	public AssistanceUserVehicleItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		inflate();
	}
	
	private void inflate() {
		// mOnClickListener is a field initializer, so it is already set when the constructors call
		// this method.
		inflate(getContext(), R.layout.assistance__uservehicle_item, this);
		mRadioButton = (RadioButton) findViewById(R.id.assistance__uservehicle_item_rbtn);
		mLinearLayout = (LinearLayout) findViewById(R.id.assistance__uservehicle_item_lay);
		mLinearLayout.setOnClickListener(mOnClickListener);
	}
	
	public String getMake() {
		return mMake;
	}
	
	public String getModel() {
		return mModel;
	}
	
	public String getPlateNr() {
		return mPlateNr;
	}
	
	public String getColor() {
		return mColor;
	}
	
	public void setMakeAndType(String make, String model) {
		mMake = make;
		mModel = model;
		TextView tv = (TextView) findViewById(R.id.assistance__uservehicle_item_type);
		// Shown as make and model separated by a space; a null part appears as the text "null".
		tv.setText(make + " " + model);
	}
	
	public void setPlateNr(String plateNr) {
		mPlateNr = plateNr;
		TextView tv = (TextView) findViewById(R.id.assistance__uservehicle_item_platenr);
		tv.setText(plateNr);
	}

	public void setColor(String color) {
		mColor = color;
		TextView tv = (TextView) findViewById(R.id.assistance__uservehicle_item_color);
		tv.setText(color);
	}
	
	/**
	 * Colors the inner container, not this view, by row parity: even uses background, odd
	 * background_odd.
	 */
	public void setBackgroundColor(boolean even) {
		if (even) {
			((LinearLayout) findViewById(R.id.assistance__uservehicle_item_lay)).setBackgroundResource(R.color.background);
		}
		else {
			((LinearLayout) findViewById(R.id.assistance__uservehicle_item_lay)).setBackgroundResource(R.color.background_odd);
		}
	}

	public RadioButton getRadioButton() {
		return mRadioButton;
	}
	
	private OnClickListener mOnClickListener = new OnClickListener() {
		public void onClick(View v) {
			// A tap only ever checks the button; nothing in this class unchecks it.
			if (mRadioButton.isChecked() == false) {
				mRadioButton.setChecked(true);
			}
		}
	};

	/**
	 * @return the itemId
	 */
	@Override
	public int getId() {
		// Returns the value last passed to setId, kept in itemId, which is zero until then.
		return itemId;
	}

	/**
	 * @param id the itemId to set
	 */
	@Override
	public void setId(int id) {
		this.itemId = id;
	}

}
