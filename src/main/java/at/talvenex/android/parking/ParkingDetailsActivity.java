/*
 * Shows the full details of one parking garage, looked up by the id passed in the starting Intent,
 * and handles the actions a user can take from that screen. onCreate makes sure the shared
 * ParkingEngine is initialized, loads the Garage, binds every view field once in findViews, and
 * then has initViews fill each block or hide it when the garage has no data for it. The click
 * handlers are wired from the layout and the context menu on the map snippet; they open maps,
 * navigation, the dialer, a browser or an email chooser. The winter-price checkbox rebuilds only
 * the long-term price rows.
 */
package at.talvenex.android.parking;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import at.talvenex.android.parking.model.Garage;
import at.talvenex.android.parking.model.GarageType;
import at.talvenex.android.parking.model.OpeningHour;
import at.talvenex.android.parking.model.ParkingEngine;
import at.talvenex.android.parking.widget.ParkingDetailsCapacityItem;
import at.talvenex.android.parking.widget.ParkingDetailsOpeningHourItem;
import at.talvenex.android.parking.widget.ParkingDetailsPriceItem;
import at.talvenex.android.util.Log;
import at.talvenex.android.view.MapSnippetImageView;
import at.talvenex.android.vw.R;

import com.google.android.maps.GeoPoint;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.DecimalFormat;
import java.util.GregorianCalendar;
import java.util.List;

import org.acra.ErrorReporter;

import pepper.android.widget.ErrorDialog;

public class ParkingDetailsActivity extends Activity {
    /**
     * Intent extra key under which the caller passes the garage id as a String; fetchGarage reads
     * it, and onEmendBtnClicked puts it into the correction email.
     */
    public static final String INTENT_KEY__GARAGE_ID = "garage_id";
    /**
     * Item ids for the map snippet's context menu; onContextItemSelected switches on them to pick
     * which URI to open.
     */
    private static final int CONTEXT_MENU__SHOW_ON_MAP = 0;
    private static final int CONTEXT_MENU__START_NAVIGATION = 1;

    /**
     * Set once by fetchGarage. When it stays null, onCreate finishes the activity before any view
     * method runs, so every later method can read it without a null check.
     */
    private Garage mGarage;
    private String mGarageId;
    /**
     * Shared engine singleton, used for garage and type lookups and for storing favorites.
     */
    private ParkingEngine mEngine;

    /** address bundle **/
    private ImageView vLogo;
    private TextView vTitle;
    private TextView vStreet;
    private TextView vCity;

    /** contact bundle **/
    private TextView vContactName;
    private ViewGroup vContactContainer;
    private TextView vContactPhone;

    /** vorteilspartner bundle **/
    private ViewGroup vVorteilspartnerContainer;
    private TextView vVorteilspartnerRebate;

    /** mapsnippet **/
    private MapSnippetImageView vMapSnippet;

    /** favorite icon **/
    private ImageView vFavIcon;

    /** prices **/
    private TextView vFree;
    private ViewGroup vPricesShortTermContainer;
    private ViewGroup vPricesLongTermContainer;
    private ViewGroup vPricesWinterContainer;
    private TextView vPricesWinterTimeCharge;
    private CheckBox vShowWinterPrices;
    private ViewGroup vFreeContainer;

    /** capacities **/
    private ViewGroup vCapacitiesContainer;

    /** opening hours **/
    private ViewGroup vOpeningHoursContainer;

    /** payment **/
    private ViewGroup vPaymentContainer;
    private TextView vPayment;

    /** type **/
    private ViewGroup vTypeContainer;
    private TextView vTypeTypes;

    /** services **/
    private ViewGroup vServiceContainer;
    private TextView vService;

    /** security **/
    private ViewGroup vSecurityContainer;
    private TextView vSecurity;

    /** additional info **/
    private ViewGroup vAdditionalInfoContainer;
    private WebView vAdditionalInfo;

    /** limits **/
    private ViewGroup vLimitContainer;
    private TextView vWeight;
    private TextView vWeightLabel;
    private TextView vLength;
    private TextView vLengthLabel;
    private TextView vWidth;
    private TextView vWidthLabel;
    private TextView vHeight;
    private TextView vHeightLabel;

    /** buttons **/
    private Button vScottyBtn;
    private Button vQandoBtn;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be inflated before findViews, because every findViewById call looks up
        // views in this content.
        setContentView(R.layout.parking__detailsactivity);

        mEngine = ParkingEngine.instance();
        // The garage lookup in fetchGarage needs an initialized engine, so init runs here first
        // when the process was started straight into this screen.
        if (!mEngine.isInitialized()) {
            mEngine.init(this);
        }
        fetchGarage();
        // With no garage there is nothing to show, and each set* method would fail on the null
        // mGarage, so the activity closes instead. findViews has to run before initViews, because
        // the set* methods write into the bound fields.
        if (mGarage != null) {
            findViews();
            initViews();
        } else {
            finish();
        }
    }

    /*************************
     * context menu handlers *
     ************************/

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        Log.v(this, "onCreateContextMenu");
        // Only the map snippet is registered for a context menu (in setMapSnippet), so only it
        // gets the two navigation entries.
        if(v == vMapSnippet) {
            menu.setHeaderTitle(getResources().getString(R.string.talvenex__details_navigation_title));
            menu.add(0, CONTEXT_MENU__SHOW_ON_MAP, 0, getResources().getString(R.string.talvenex__details_navigation_map));
            menu.add(0, CONTEXT_MENU__START_NAVIGATION, 0, getResources().getString(R.string.talvenex__details_navigation_nav));
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        double lat = mGarage.getLatitude();
        double lon = mGarage.getLongitude();
        // Builds a "lat,lon" query from the double values as text, for example 48.2 and 16.37
        // become "48.2,16.37", used by both menu actions.
        String location = new StringBuilder(String.valueOf(lat)).append(",").append(lon).toString();
        Uri intentUri;
        switch (item.getItemId()) {
        case CONTEXT_MENU__SHOW_ON_MAP:
            intentUri = Uri.parse("http://maps.google.at/maps?q="+location);
            break;
        case CONTEXT_MENU__START_NAVIGATION:
            intentUri = Uri.parse("google.navigation:q="+location);
            break;
        // Unknown item ids return false so the framework can pass the selection on; the two known
        // ids fall through to the shared launch code.
        default:
            return false;
        }
        Intent navigation = new Intent(Intent.ACTION_VIEW, intentUri);
        try {
            // When no app can handle the URI, the exception is sent to ACRA without crashing and a
            // German "not supported" dialog is shown. A failure while showing the dialog is
            // reported the same way. The method still returns true, because the item was consumed.
            startActivity(navigation);
        } catch (ActivityNotFoundException e) {
            ErrorReporter.getInstance().handleSilentException(e);
            try {
                ErrorDialog.newDialog(ParkingDetailsActivity.this, "Nicht unterstützt","Ihr Telefon unterstützt diese Aktion nicht.").show();
            } catch (Exception ee) {
                ErrorReporter.getInstance().handleSilentException(ee);
            }
        }
        return true;
    }


    /*****************
     * init methods *
     ***************/

    private void fetchGarage() {
        // A missing extra leaves mGarageId null and skips the lookup. An unknown id gives a null
        // garage from the engine. Both cases are logged, and onCreate then finishes.
        mGarageId = getIntent().getStringExtra(INTENT_KEY__GARAGE_ID);
        if (mGarageId != null) {
            mGarage = mEngine.getGarageById(mGarageId);
        }
        if (mGarageId == null || mGarage == null) {
            Log.e(this, "could not get garage from id "+mGarageId);
        }
    }

    /**
     * Binds every view field from the layout once. Each id must exist with the matching widget
     * type, or the cast fails at startup.
     */
    private void findViews() {
        vLogo = (ImageView) findViewById(R.id.parking__details_icon);
        vTitle = (TextView) findViewById(R.id.parking__details_title);
        vStreet = (TextView) findViewById(R.id.parking__details_street);
        vCity = (TextView) findViewById(R.id.parking__details_city);
        vContactName = (TextView) findViewById(R.id.parking__details_contact_name);
        vContactContainer = (ViewGroup) findViewById(R.id.parking__details_contact_container);
        vContactPhone = (TextView) findViewById(R.id.parking__details_contact_phone);
        vVorteilspartnerContainer = (ViewGroup) findViewById(R.id.parking__details_vorteilspartner_container);
        vVorteilspartnerRebate = (TextView) findViewById(R.id.parking__details_vorteil_rebate);
        vMapSnippet = (MapSnippetImageView) findViewById(R.id.parking__details_mapsnippet);
        vFavIcon = (ImageView) findViewById(R.id.parking__details_favourite_star);
        vPricesShortTermContainer = (ViewGroup) findViewById(R.id.parking__details_prices_shortterm_container);
        vPricesLongTermContainer = (ViewGroup) findViewById(R.id.parking__details_prices_longterm_container);
        vPricesWinterContainer = (ViewGroup) findViewById(R.id.parking__details_prices_winter_container);
        vPricesWinterTimeCharge = (TextView) findViewById(R.id.parking__details_prices_wintertimecharge);
        vShowWinterPrices = (CheckBox) findViewById(R.id.parking__details_prices_showwintercharge);
        vCapacitiesContainer = (ViewGroup) findViewById(R.id.parking__details_capacities_container);
        vOpeningHoursContainer = (ViewGroup) findViewById(R.id.parking__details_openinghours_container);
        vPaymentContainer = (ViewGroup) findViewById(R.id.parking__details_payment_container);
        vPayment = (TextView) findViewById(R.id.parking__details_payment);
        vTypeContainer = (ViewGroup) findViewById(R.id.parking__details_type_container);
        vTypeTypes = (TextView) findViewById(R.id.parking__details_type_types);
        vServiceContainer = (ViewGroup) findViewById(R.id.parking__details_services_container);
        vService = (TextView) findViewById(R.id.parking__details_service);
        vSecurityContainer = (ViewGroup) findViewById(R.id.parking__details_security_container);
        vSecurity = (TextView) findViewById(R.id.parking__details_security);
        vAdditionalInfoContainer = (ViewGroup) findViewById(R.id.parking__details_additionalinfo_container);
        vAdditionalInfo = (WebView) findViewById(R.id.parking__details_additionalinfo);
        vLimitContainer = (ViewGroup) findViewById(R.id.parking__details_limits_container);
        vWeight = (TextView) findViewById(R.id.parking__details_limits_weight);
        vWeightLabel = (TextView) findViewById(R.id.parking__details_limits_weight_label);
        vLength = (TextView) findViewById(R.id.parking__details_limits_length);
        vLengthLabel = (TextView) findViewById(R.id.parking__details_limits_length_label);
        vWidth = (TextView) findViewById(R.id.parking__details_limits_width);
        vWidthLabel = (TextView) findViewById(R.id.parking__details_limits_width_label);
        vHeight = (TextView) findViewById(R.id.parking__details_limits_height);
        vHeightLabel = (TextView) findViewById(R.id.parking__details_limits_height_label);
        vFree = (TextView) findViewById(R.id.parking__details_price_freetime);
        vFreeContainer = (ViewGroup) findViewById(R.id.parking__details_prices_freetime_container);
        vScottyBtn = (Button) findViewById(R.id.parking__details_scottybtn);
        vQandoBtn = (Button) findViewById(R.id.parking__details_quandobtn);
    }

    /**
     * Each step reads mGarage and either fills its block or hides it; the button listeners are
     * wired last.
     */
    private void initViews() {
        setAddress();
        setVorteilspartner();
        setContact();
        setFavIcon();
        setMapSnippet();
        setPrices();
        setCapacities();
        setOpeningHours();
        setPayment();
        setService();
        setSecurity();
        setAdditionalInfo();
        setLimits();
        setButtonListeners();
    }

    private void setButtonListeners() {
        // 3rd party services buttons
        if (mGarage.getLinkScotty() != null) {
            vScottyBtn.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(mGarage.getLinkScotty()));
                    try {
                        startActivity(browserIntent);
                    } catch (ActivityNotFoundException e) {
                        ErrorReporter.getInstance().handleSilentException(e);
                        try {
                            ErrorDialog.newDialog(ParkingDetailsActivity.this, "Nicht unterstützt","Ihr Telefon unterstützt diese Aktion nicht.").show();
                        } catch (Exception ee) {
                            ErrorReporter.getInstance().handleSilentException(ee);
                        }
                    }
                }
            });
        } else {
            vScottyBtn.setVisibility(View.GONE);
        }
        if (mGarage.isQandoEnabled()) {
            vQandoBtn.setOnClickListener(new View.OnClickListener() {

                public void onClick(View v) {
                    // The URL template comes from a string resource and is filled by position:
                    // address line, hour, minute, day, month, year, all taken from the device
                    // clock at click time.
                    String paramterizedQandoUrl = getString(R.string.parking__qando_param_url);

                    StringBuilder addressLine = new StringBuilder(mGarage.getAddressStreet());
                    addressLine.append(" ").append(mGarage.getAddressHouseNumber()).append(", ").append(mGarage.getAddressCity());

                    GregorianCalendar now = new GregorianCalendar();
                    int minute = now.get(GregorianCalendar.MINUTE);
                    int hour = now.get(GregorianCalendar.HOUR_OF_DAY);
                    int day = now.get(GregorianCalendar.DAY_OF_MONTH);
                    // Calendar.MONTH counts from zero, so 1 is added; January becomes 1.
                    int month = now.get(GregorianCalendar.MONTH) + 1;
                    int year = now.get(GregorianCalendar.YEAR);

                    StringWriter qandoUrl = new StringWriter();
                    PrintWriter formatter = new PrintWriter(qandoUrl);
                    formatter.format(paramterizedQandoUrl, addressLine.toString(), hour, minute, day, month, year);
                    // PrintWriter buffers its output, so it is flushed before the StringWriter's
                    // text is read.
                    formatter.flush();

                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(qandoUrl.toString()));
                    try {
                        startActivity(browserIntent);
                    } catch (ActivityNotFoundException e) {
                        ErrorReporter.getInstance().handleSilentException(e);
                        try {
                            ErrorDialog.newDialog(ParkingDetailsActivity.this, "Nicht unterstützt","Ihr Telefon unterstützt diese Aktion nicht.").show();
                        } catch (Exception ee) {
                            ErrorReporter.getInstance().handleSilentException(ee);
                        }
                    }
                }
            });
        } else {
            // Garages without Qando support have no button at all, rather than a button that does
            // nothing.
            vQandoBtn.setVisibility(View.GONE);
        }
    }

    private void setAddress() {
        // Falls back to the generic brand drawable when the garage has no brand symbol of its own.
        Drawable brand = mGarage.getBrandSymbol(this);
        if (brand == null) {
            brand = getResources().getDrawable(R.drawable.parking__default_brand);
        }
        vLogo.setImageDrawable(brand);
        vTitle.setText(mGarage.getTitle());
        // The street line is "street housenumber" and the city line is "plz city", each joined
        // with one space.
        vStreet.setText(new StringBuilder(String.valueOf(mGarage.getAddressStreet())).append(" ").append(mGarage.getAddressHouseNumber()).toString());
        vCity.setText(new StringBuilder(String.valueOf(mGarage.getAddressPlz())).append(" ").append(mGarage.getAddressCity()).toString());

        // type
        List<String> typeIds = mGarage.getGarageTypeIds();
        // The type block is hidden only when the id list is null or empty. Ids the engine can't
        // resolve are skipped, and the names that remain are joined with newlines.
        if (typeIds != null && typeIds.size() > 0) {
            StringBuffer types = new StringBuffer();
            for (String id : typeIds) {
                GarageType gt = mEngine.getGarageTypeById(id);
                if (gt != null) {
                    types.append(gt.getName());
                    types.append("\n");
                }
            }
            // Removes the trailing newline left after the last name, so ["A", "B"] shows as
            // "A\nB". When no name was appended, nothing is deleted.
            if (types.length() > 0) {
                types.delete(types.length() - 1, types.length());
            }
            vTypeTypes.setText(types);
        } else {
            vTypeContainer.setVisibility(View.GONE);
        }
    }

    private void setVorteilspartner() {
        // The partner block is hidden for package names containing "at.my" and for non-partner
        // garages. Otherwise the rebate is shown with a percent sign, for example 10 becomes
        // "10%". When the rebate is null, the layout's default text stays.
        if (getPackageName().contains("at.my") || !mGarage.isIsVorteilspartner()) {
            vVorteilspartnerContainer.setVisibility(View.GONE);
        } else if (mGarage.getVorteilspartnerRebate() != null) {
            vVorteilspartnerRebate.setText(mGarage.getVorteilspartnerRebate() + "%");
        }
    }

    private void setContact() {
        // The contact block is shown only when the phone number is non-blank; a name without a
        // phone is hidden too. This is why onPhoneClicked can rely on the phone view holding
        // either a number or nothing.
        if ((mGarage.getOperatorName() == null || mGarage.getOperatorName().trim().length() == 0) && (mGarage.getOperatorPhone() == null || mGarage.getOperatorPhone().trim().length() == 0)) {
            vContactContainer.setVisibility(View.GONE);
        } else if (mGarage.getOperatorPhone() != null && mGarage.getOperatorPhone().trim().length() != 0) {
            vContactName.setText(mGarage.getOperatorName());
            vContactPhone.setText(mGarage.getOperatorPhone());
        } else {
            vContactContainer.setVisibility(View.GONE);
        }
    }

    private void setMapSnippet() {
        // GeoPoint takes integer microdegrees, so each coordinate is scaled by one million and
        // truncated toward zero: 48.2082 becomes 48208200.
        final GeoPoint center = new GeoPoint((int) (mGarage.getLatitude() * 1e6), (int) (mGarage.getLongitude() * 1e6));
        vMapSnippet.setCenter(center);
        vMapSnippet.setZoomLevel(getResources().getInteger(R.integer.container__mapsnippet_zoomdefault));
        vMapSnippet.setMarkerDrawable(mGarage.getGarageMarker(this));
        // The center, zoom level and marker are set before the download starts, so the snippet is
        // fetched for the right area. Registering the view enables the menu that
        // onMapSnippetClicked opens.
        vMapSnippet.startMapSnippetDownload();
        registerForContextMenu(vMapSnippet);
    }

    /**
     * Picks the star image from the garage's current favorite flag. onFavStarClicked calls this
     * again after toggling.
     */
    private void setFavIcon() {
        if (mGarage.isFavorite()) {
            vFavIcon.setImageResource(R.drawable.talvenex__star_active);
        } else {
            vFavIcon.setImageResource(R.drawable.talvenex__star_inactive);
        }
    }

    private void setPrices() {
        GregorianCalendar now = new GregorianCalendar();
        // The calendar starts weeks on Monday and is passed to Garage.isWinter to decide whether
        // the winter surcharge applies today.
        now.setFirstDayOfWeek(GregorianCalendar.MONDAY);
        now.setTimeInMillis(System.currentTimeMillis());
        Double price;
        DecimalFormat df = new DecimalFormat("0.00");
        if (!mGarage.hasShortTermPrices()) {
            vPricesShortTermContainer.setVisibility(View.GONE);
        }
        if (!mGarage.hasLongTermPrices()) {
            vPricesLongTermContainer.setVisibility(View.GONE);
        }
        // With neither short-term nor long-term prices, both blocks are already hidden and only
        // the "free" text is shown. No rows are built in that case.
        if (!mGarage.hasShortTermPrices() && !mGarage.hasLongTermPrices()) {
            findViewById(R.id.parking__details_price_isfree_txt).setVisibility(View.VISIBLE);
        } else {
            // free
            if (mGarage.getPricesFree() != null) {
                vFree.setText(mGarage.getPricesFree());
                vFreeContainer.setVisibility(View.VISIBLE);
            } else {
                vFreeContainer.setVisibility(View.GONE);
            }
            // short term
            price = mGarage.getPricesPriceHour();
            if (price != null) {
                // Prices are shown with exactly two decimals, so 2.5 becomes "2.50".
                vPricesShortTermContainer.addView(new ParkingDetailsPriceItem(this, "Stunde", df.format(price)));
            }
            // night price
            price = mGarage.getNightPriceHour();
            if (price != null) {
                vPricesShortTermContainer.addView(new ParkingDetailsPriceItem(this, "Stunde (nachts)", df.format(price)));
                if (mGarage.getNightStart() != null && mGarage.getNightEnd() != null) {
                    TextView nightHours = (TextView) findViewById(R.id.parking__details_prices_nighthours);
                    // The night start and end are split into hours and remaining minutes by
                    // dividing by 60. For example, 1290 gives 21 and 30, shown as "21:30". Minutes
                    // below 10 get a leading zero (5 becomes "05"), while hours are not padded
                    // (360 becomes "6:00").
                    int start = mGarage.getNightStart();
                    int startHour = start/60;
                    int startMin = start - (startHour*60);
                    int end = mGarage.getNightEnd();
                    int endHour = end/60;
                    int endMin = end - (endHour*60);
                    StringBuilder nightTime = new StringBuilder("Nachtpreise gelten von ");
                    nightTime.append(startHour).append(":").append(startMin < 10 ? "0"+startMin : startMin);
                    nightTime.append(" - ");
                    nightTime.append(endHour).append(":").append(endMin < 10 ? "0"+endMin : endMin);
                    nightTime.append(" Uhr");
                    nightHours.setText(nightTime.toString());
                    nightHours.setVisibility(View.VISIBLE);

                    // Removing and adding the night-hours text again moves it to the end of the
                    // short-term container, below the price rows added so far.
                    vPricesShortTermContainer.removeView(nightHours);
                    vPricesShortTermContainer.addView(nightHours);
                }
            }
            // half hour
            price = mGarage.getPricesPriceHalfHour();
            if (price != null) {
                vPricesShortTermContainer.addView(new ParkingDetailsPriceItem(this, "1/2 Stunde", df.format(price)));
            }
            // After the rows are added, the short-term block is hidden when it holds exactly two
            // children. The layout's own children count toward this number.
            if (vPricesShortTermContainer.getChildCount() == 2) {
                vPricesShortTermContainer.setVisibility(View.GONE);
            }

            //long term
            double charge = 1;
            // The checkbox starts checked only during the garage's winter period, matching the
            // charge applied below.
            if (mGarage.isWinter(now)) {
                vShowWinterPrices.setChecked(true);
            } else {
                vShowWinterPrices.setChecked(false);
            }
            if (mGarage.getPricesWinterCharge() != null && mGarage.isWinter(now)) {
                // The surcharge percentage becomes a multiplier: 20 gives 1.2. It stays 1 when
                // there is no surcharge or it is not winter.
                charge = 1 + mGarage.getPricesWinterCharge() / 100d;
            }
            setLongTermPrices(charge, df);
            // One child left means only the title remains, so no long-term price was available and
            // the block is hidden.
            if (vPricesLongTermContainer.getChildCount() == 1) {
                vPricesLongTermContainer.setVisibility(View.GONE);
            }
            // The winter note is shown only when a surcharge greater than zero is in effect. It
            // reads, for example, "Von 1.11. bis 31.3. 20% höhere Kosten."
            if (charge > 1) {
                vPricesWinterContainer.setVisibility(View.VISIBLE);
                StringBuilder winterTimeCharge = new StringBuilder("Von ");
                winterTimeCharge.append(mGarage.getPricesWinterStartDay()).append(".").append(mGarage.getPricesWinterStartMonth()).append(".");
                winterTimeCharge.append(" bis ").append(mGarage.getPricesWinterEndDay()).append(".").append(mGarage.getPricesWinterEndMonth()).append(". ");
                winterTimeCharge.append(mGarage.getPricesWinterCharge()).append("% höhere Kosten.");
                vPricesWinterTimeCharge.setText(winterTimeCharge);
            }
        }
    }

    /**
     * Rebuilds the long-term rows for the given multiplier. It is called from setPrices and again
     * each time the winter checkbox changes, so it first clears the earlier rows instead of adding
     * duplicates.
     */
    private void setLongTermPrices(double charge, DecimalFormat df) {
        int childCount = vPricesLongTermContainer.getChildCount();
        if (childCount > 1) {
            // The first child is always removed at index 1, which shifts the next one down. With 5
            // children, the loop runs 4 times and leaves only index 0.
            for (int i = 1; i < childCount; i++) {
                vPricesLongTermContainer.removeViewAt(1); // remove all but title
            }
        }
        Double price;

        price = mGarage.getPricesPriceDay();
        if (price != null) {
            vPricesLongTermContainer.addView(new ParkingDetailsPriceItem(this, "Tag", df.format(price)));
        }
        price = mGarage.getPricesPriceWeek();
        if (price != null) {
            vPricesLongTermContainer.addView(new ParkingDetailsPriceItem(this, "Woche", df.format(price)));
        }
        price = mGarage.getPricesPriceMonth();
        if (price != null) {
            // Only the month price is multiplied by the charge. With a charge of 1.2, a month
            // price of 100 shows as "120.00", while the day, week and year prices are shown
            // unchanged.
            vPricesLongTermContainer.addView(new ParkingDetailsPriceItem(this, "Monat", df.format(price * charge)));
        }
        price = mGarage.getPricesPriceYear();
        if (price != null) {
            vPricesLongTermContainer.addView(new ParkingDetailsPriceItem(this, "Jahr", df.format(price)));
        }
    }

    private void setCapacities() {
        Integer cap;
        cap = mGarage.getCapacityPassengerCar();
        if (cap != null) {
            Integer free = mGarage.getFreePassengerCarParkingLots();
            String capText = String.valueOf(cap);
            if (free != null) {
                // When the free count is known, it is appended to the capacity: 250 and 12 give
                // "250 (12 frei)". The car row is added only for a capacity above zero.
                capText = new StringBuilder(capText).append(" (").append(mGarage.getFreePassengerCarParkingLots()).append(" frei)").toString();
            }
            if (cap > 0) {
                vCapacitiesContainer.addView(new ParkingDetailsCapacityItem(this, "Autos", capText));
            }
        }
        cap = mGarage.getCapacityBus();
        // Bus and lorry rows appear only for positive counts. The disabled, motorbike and charging
        // flags add a "Ja" row each when set.
        if (cap != null && cap > 0) {
            vCapacitiesContainer.addView(new ParkingDetailsCapacityItem(this, "Busse", cap.toString()));
        }
        cap = mGarage.getCapacityLorry();
        if (cap != null && cap > 0) {
            vCapacitiesContainer.addView(new ParkingDetailsCapacityItem(this, "LKWs", cap.toString()));
        }
        if (mGarage.isCapacityHasDisabled()) {
            vCapacitiesContainer.addView(new ParkingDetailsCapacityItem(this, "Behindertenstellplätze", "Ja"));
        }
        if (mGarage.isCapacityHasMotorbike()) {
            vCapacitiesContainer.addView(new ParkingDetailsCapacityItem(this, "Motorradstellplätze", "Ja"));
        }
        if (mGarage.isCapacityHasChargingStations()) {
            vCapacitiesContainer.addView(new ParkingDetailsCapacityItem(this, "Ladestationen", "Ja"));
        }
        if (vCapacitiesContainer.getChildCount() == 0) {
            // INVISIBLE keeps the empty container's space in the layout, unlike the GONE used for
            // the other blocks.
            vCapacitiesContainer.setVisibility(View.INVISIBLE);
        }
    }

    private void setOpeningHours() {
        List<OpeningHour> openingHours = mGarage.getOpeningHour();
        if (openingHours != null) {
            // one row per weekday, one column per opening hour type
            OpeningHour[][] hourMatrix = new OpeningHour[7][2];
            for (OpeningHour oh : openingHours) {
                hourMatrix[oh.getDayStart() - 1][oh.getType().ordinal()] = oh;
            }
            // Rows are added in day order, one for each day that has an entrance or an exit entry.
            // The item receives the entrance entry first and the exit entry second, with null for
            // a missing side.
            for (OpeningHour[] ohPair : hourMatrix) {
                if (ohPair[0] != null || ohPair[1] != null) {
                    vOpeningHoursContainer.addView(new ParkingDetailsOpeningHourItem(this, ohPair[OpeningHour.OpeningHourType.ENTRANCE.ordinal()], ohPair[OpeningHour.OpeningHourType.EXIT.ordinal()]));
                }
            }
        } else {
            // The hint is shown only when the list is null. An empty list adds no rows and leaves
            // the hint as the layout sets it.
            TextView hintTextV = (TextView) findViewById(R.id.parking__details_openinghours_hint);
            hintTextV.setVisibility(View.VISIBLE);
        }
    }

    private void setPayment() {
        List<String> paymentList = mGarage.getPayment();
        // The payment, service and security blocks all follow the same rule: a non-empty list is
        // shown one entry per line, and a null or empty list hides its block.
        if (paymentList != null && paymentList.size() > 0) {
            vPayment.setText(getStringFromStringList(paymentList));
        } else {
            vPaymentContainer.setVisibility(View.GONE);
        }
    }

    private void setService() {
        List<String> services = mGarage.getServices();
        if (services != null && services.size() > 0) {
            vService.setText(getStringFromStringList(services));
        } else {
            vServiceContainer.setVisibility(View.GONE);
        }
    }

    private void setSecurity() {
        List<String> secList = mGarage.getSecurity();
        if (secList != null && secList.size() > 0) {
            vSecurity.setText(getStringFromStringList(secList));
        } else {
            vSecurityContainer.setVisibility(View.GONE);
        }
    }

    private void setAdditionalInfo() {
        if (mGarage.getMisc() != null) {
            // Wraps the garage's misc text as the body of an HTML page that declares UTF-8. This
            // lets the WebView render markup in the text and display non-ASCII characters
            // correctly.
            String serviceHtml = "<html><head><meta http-equiv=\"Content-Type\" content=\"text/html; charset=utf-8\" /></head><body>" + mGarage.getMisc() + "</body></html>";
            vAdditionalInfo.loadDataWithBaseURL(null, serviceHtml, "text/html", "UTF-8", null);
        } else {
            vAdditionalInfoContainer.setVisibility(View.GONE);
        }
    }

    private void setLimits() {
        DecimalFormat limitFormat = new DecimalFormat("0.00");
        // Counts the missing limits. Each missing limit hides its label, and the block disappears
        // only when all four are missing. Present values use two decimals, so 2.1 becomes "2.10".
        int nullCount = 0;
        if (mGarage.getLimitWeight() != null) {
            vWeight.setText(limitFormat.format(mGarage.getLimitWeight()));
        } else {
            nullCount++;
            vWeightLabel.setVisibility(View.GONE);
        }
        if (mGarage.getLimitLength() != null) {
            vLength.setText(limitFormat.format(mGarage.getLimitLength()));
        } else {
            nullCount++;
            vLengthLabel.setVisibility(View.GONE);
        }
        if (mGarage.getLimitWidth() != null) {
            vWidth.setText(limitFormat.format(mGarage.getLimitWidth()));
        } else {
            nullCount++;
            vWidthLabel.setVisibility(View.GONE);
        }
        if (mGarage.getLimitHeight() != null) {
            vHeight.setText(limitFormat.format(mGarage.getLimitHeight()));
        } else {
            nullCount++;
            vHeightLabel.setVisibility(View.GONE);
        }
        if (nullCount == 4) {
            vLimitContainer.setVisibility(View.GONE);
        }
    }


    /****************
     * click-handler *
     ***************/

    public void onFavStarClicked(View v) {
        // The engine is asked to store or drop the favorite. The icon is then redrawn from
        // mGarage.isFavorite() as read after that call.
        if (mGarage.isFavorite()) {
            mEngine.removeFavorite(mGarage);
        } else {
            mEngine.setFavorite(mGarage);
        }
        setFavIcon();
    }

    public void onMapSnippetClicked(View v) {
        // Tapping the snippet opens the same menu as a long press, built in onCreateContextMenu.
        v.showContextMenu();
    }

    public void onPhoneClicked(View v) {
        // The number comes from the phone view, which setContact fills only with a non-blank
        // number. A blank value does nothing.
        String number = vContactPhone.getText().toString();
        if (number == null || number.trim().length() == 0) {
            return;
        } else {
            String telNr = "tel:"+number;
            // ACTION_DIAL opens the dialer with the number filled in, without placing the call.
            Intent phoneIntent = new Intent(Intent.ACTION_DIAL, Uri.parse(telNr));
            phoneIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                startActivity(phoneIntent);
            } catch (ActivityNotFoundException e) {
                ErrorReporter.getInstance().handleSilentException(e);
                try {
                    ErrorDialog.newDialog(ParkingDetailsActivity.this, "Nicht unterstützt","Ihr Telefon unterstützt diese Aktion nicht.").show();
                } catch (Exception ee) {
                    ErrorReporter.getInstance().handleSilentException(ee);
                }
            }
        }

    }

    public void onShowWinterPricesChanged(View v) {
        boolean checked = ((CheckBox)v).isChecked();
        Log.v(this, "checked: " + checked);
        DecimalFormat df = new DecimalFormat("0.00");
        GregorianCalendar now = new GregorianCalendar();
        now.setFirstDayOfWeek(GregorianCalendar.MONDAY);
        now.setTimeInMillis(System.currentTimeMillis());
        double charge = 1;
        // The surcharge applies only when the box is checked, the garage has a surcharge and it is
        // currently winter. Checking the box outside winter leaves the prices unchanged. The
        // long-term block's visibility and the winter note are not updated here.
        if (checked && mGarage.getPricesWinterCharge() != null && mGarage.isWinter(now)) {
            charge = 1 + mGarage.getPricesWinterCharge() / 100d;
        }
        setLongTermPrices(charge, df);
    }

    public void onEmendBtnClicked(View v) {
        final Intent emailIntent = new Intent(Intent.ACTION_SEND);
        emailIntent.setType("plain/text");
        // The recipient comes from a string resource. The body carries the garage id and title,
        // followed by a line where the user writes the correction.
        emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{getString(R.string.parking__emend_email_address)});
        emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Garagen-Daten berichtigen");
        StringBuilder emailBody = new StringBuilder();
        emailBody.append("ID der Garage: ").append(mGarageId).append("\n");
        emailBody.append("Name: ").append(mGarage.getTitle()).append("\n\n");
        emailBody.append("Ihre Berichtigung:").append("\n");
        emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, emailBody.toString());
        // The chooser lets the user pick which app sends the email.
        startActivity(Intent.createChooser(emailIntent, getString(R.string.feedback__email_chooser)));
    }


    /**********
     * helper *
     *********/

    private String getStringFromStringList(List<String> stringList) {
        // Joins the entries with newlines and adds none after the last one: ["Bar", "Karte"]
        // becomes "Bar\nKarte", and an empty list gives "". Callers only pass non-null lists.
        StringBuilder result = new StringBuilder();
        for (int i = 0; i < stringList.size(); i++) {
            String s = stringList.get(i);
            result.append(s);
            if (i < (stringList.size()-1)) {
                result.append("\n");
            }
        }
        return result.toString();
    }
}
