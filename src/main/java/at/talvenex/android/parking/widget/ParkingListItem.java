/*
 * A garage list row whose setters each fill one part: texts, the price with its per-hour or
 * per-month suffix, free lots, distance, partner badge, parking symbol, brand logo, open state and
 * background. Views are looked up once after inflation and are only updated afterwards. Because
 * rows are recycled, setIsOpen must follow setUtilisation: opening a row shows the free-lot count
 * again only if setUtilisation left text in it.
 */
package at.talvenex.android.parking.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import at.talvenex.android.vw.R;

import java.text.DecimalFormat;

public class ParkingListItem extends RelativeLayout {

	private TextView vTitle;
	private TextView vStreet;
	private TextView vCity;
	private TextView vDistance;
	private TextView vPrice;
	private TextView vUtilisation;
	private ImageView vReserved;
	private TextView vPriceIsHour;
	private View vPartnerText;
	private TextView vClosedTxt;
	private ViewGroup vLogoContainer;
	private ImageView vLogo;

	public ParkingListItem(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.initialize();
	}

	public ParkingListItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.initialize();
	}

	public ParkingListItem(Context context) {
		super(context);
		this.initialize();
	}

	private void initialize() {
		inflate(this.getContext(), R.layout.parking__list_item, this);
		this.findViews();
	}

	private void findViews() {
		this.vTitle = (TextView) this
				.findViewById(R.id.parking__list_item_title);
		this.vStreet = (TextView) this
				.findViewById(R.id.parking__list_item_street);
		this.vCity = (TextView) this.findViewById(R.id.parking__list_item_city);
		this.vDistance = (TextView) this
				.findViewById(R.id.parking__list_item_distance);
		this.vPrice = (TextView) this.findViewById(R.id.parking__list_item_price);
		this.vPriceIsHour = (TextView) this
				.findViewById(R.id.parking__list_item_price_per);
		this.vUtilisation = (TextView) this
				.findViewById(R.id.parking__list_item_utilisation);
		this.vPartnerText = this
				.findViewById(R.id.parking__list_item_vorteilspartner);
		this.vReserved = (ImageView) this
				.findViewById(R.id.parking__list_item_reserved);
		this.vClosedTxt = (TextView) this
				.findViewById(R.id.parking__list_item_closed);
		this.vLogo = (ImageView) this
				.findViewById(R.id.parking__list_item_logo);
		this.vLogoContainer = (ViewGroup) this.findViewById(R.id.parking__list_item_logo_frame);
	}

	/**
	 * Visibility is set in both branches so a recycled row does not keep an earlier garage's
	 * badge.
	 */
	public void setPartner(boolean isPartner) {
		if (!isPartner) {
			this.vPartnerText.setVisibility(View.GONE);
		} else {
			this.vPartnerText.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * This method, setPSymbol and setPBusSymbol all write the same image view, so the last call
	 * wins.
	 */
	public void setPDauerSymbol() {
		this.vReserved
				.setImageResource(R.drawable.parking__list_activity_symbol_pdauer);
	}

	public void setTitle(String title) {
		this.vTitle.setText(title);
	}

	public void setStreet(String street) {
		this.vStreet.setText(street);
	}

	public void setCity(String city) {
		this.vCity.setText(city);
	}

	public void setPriceIsHour(boolean isHour) {
		if (isHour) {
			this.vPriceIsHour.setText("/h");
		} else {
			this.vPriceIsHour.setText("/M");
		}
	}

	/**
	 * Always two decimals with at least one integer digit, e.g. 0.5 gives "0.50" and 3 gives
	 * "3.00", with the separator following the default locale. A missing price shows the
	 * placeholder instead.
	 */
	public void setPrice(Double price) {
		DecimalFormat df = new DecimalFormat("##0.00");
		if (price == null) {
			this.vPrice.setText("-,--");
		} else {
			this.vPrice.setText(df.format(price));
		}
	}

	public void setDistance(String distance) {
		this.vDistance.setText(distance);
	}

	/**
	 * A null count empties and hides the badge, and that emptied text is what setIsOpen later
	 * checks. The background is red when the garage is short on capacity and green otherwise.
	 */
	public void setUtilisation(Integer utilisation, boolean isShort) {
		if (utilisation == null) {
			this.vUtilisation.setText(null);
			this.vUtilisation.setVisibility(View.GONE);
		} else {
			this.vUtilisation.setVisibility(View.VISIBLE);
			this.vUtilisation.setText(utilisation.toString());
			if (isShort) {
				this.vUtilisation
						.setBackgroundResource(R.color.parking__utilisation_red);
			} else {
				this.vUtilisation
						.setBackgroundResource(R.color.parking__utilisation_green);
			}
		}
	}

	public void setIsOpen(boolean isOpen) {
		// Closed rows grey their texts, hide the count and the distance, and show the closed label
		// and the closed logo view.
		if (!isOpen) {
			this.vTitle.setTextColor(Color.DKGRAY);
			this.vStreet.setTextColor(Color.DKGRAY);
			this.vCity.setTextColor(Color.DKGRAY);
			this.vPrice.setTextColor(Color.DKGRAY);
			this.vPriceIsHour.setTextColor(Color.DKGRAY);
			this.vUtilisation.setVisibility(View.GONE);
			this.vDistance.setVisibility(View.GONE);
			this.vClosedTxt.setVisibility(View.VISIBLE);
			this.findViewById(R.id.parking_list_item_logo_closed).setVisibility(View.VISIBLE);
		} else {
			// Open rows reset every text to the white resource color, undoing a closed state left
			// on a recycled row.
			int c = this.getContext().getResources().getColor(R.color.text_white);
			this.vTitle.setTextColor(c);
			this.vStreet.setTextColor(c);
			this.vCity.setTextColor(c);
			this.vPrice.setTextColor(c);
			this.vPriceIsHour.setTextColor(c);
			// Shows the count only if setUtilisation supplied one, so a badge hidden for lack of
			// data stays hidden.
			if (this.vUtilisation.getText() != null
					&& this.vUtilisation.getText().length() > 0) {
				this.vUtilisation.setVisibility(View.VISIBLE);
			}
			// Distance is always shown again here, even when setDistance was given null text.
			this.vDistance.setVisibility(View.VISIBLE);
			this.vClosedTxt.setVisibility(View.GONE);
			this.findViewById(R.id.parking_list_item_logo_closed).setVisibility(View.GONE);
		}
	}
	
	/**
	 * Even positions use background and odd positions use background_odd, giving alternating
	 * stripes.
	 */
	public void setBackgroundColor(boolean even) {
		if(even) {
			this.setBackgroundResource(R.color.background);
		} else {
			this.setBackgroundResource(R.color.background_odd);
		}
	}

	public void setPSymbol() {
		this.vReserved
				.setImageResource(R.drawable.parking__list_activity_symbol_p);
	}

	public void setPBusSymbol() {
		this.vReserved
				.setImageResource(R.drawable.parking__list_activity_symbol_pbus);		
	}

	/**
	 * A garage without a brand drawable gets the default brand image, replacing any logo left on a
	 * recycled row.
	 */
	public void setLogo(Drawable brandSymbol) {
		if(brandSymbol != null) {
			this.vLogo.setImageDrawable(brandSymbol);
		} else {
			this.vLogo.setImageResource(R.drawable.parking__default_brand);
			
		}		
	}
}
