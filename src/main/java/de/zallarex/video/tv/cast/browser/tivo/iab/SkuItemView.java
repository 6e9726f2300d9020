package de.zallarex.video.tv.cast.browser.tivo.iab;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.billingclient.api.SkuDetails;

import de.zallarex.video.tv.cast.browser.tivo.R;

/**
 * Content item view for a SKU item
 */
public class SkuItemView extends LinearLayout  {

	protected Context context;

	protected SkuDetails sku;
	protected String drawableName;
	protected boolean owned;
	protected boolean hidePrice;

	protected ImageView imageView;
	protected LinearLayout infoLayout;
	protected TextView titleView;
	protected TextView subtitleView;
	protected TextView priceView;

	/**
	 * Inflates the card into this layout, keeps its child views, then calls onPostInit and
	 * bindData. Both run from the constructor, so subclass overrides run before subclass fields
	 * are initialised.
	 */
	public SkuItemView(Context context, SkuDetails sku, String drawableName, boolean owned, boolean hidePrice) {
		super(context);

		// get ui elements and keep references for later
		LayoutInflater layoutInflater = LayoutInflater.from(context);
		layoutInflater.inflate(R.layout.purchase_item_card_tivo, this);
		this.context = context;
		this.sku = sku;
		this.drawableName = drawableName;
		this.owned = owned;
		this.hidePrice = hidePrice;

		this.imageView = (ImageView) findViewById(R.id.tlImageView);
		this.infoLayout = (LinearLayout) findViewById(R.id.tlInfoLayout);
		this.titleView = (TextView) findViewById(R.id.tlTitle);
		this.subtitleView = (TextView) findViewById(R.id.tlText1);
		this.priceView = (TextView) findViewById(R.id.tlText2);

		onPostInit();

		// fill the views with the SKU data
		bindData();
	}

	/**
	 * Hook for subclasses. It runs after the child views are found and before any data is bound.
	 */
	protected void onPostInit() {
	}


	/**
	 * Bind the data to the view objects. This is called from the constructor
	 * and needs to set text on the various text view objects and the image
	 * on the image view.
	 */
	protected void bindData() {

		// image from the drawable resource with the thumb's name
		int drawableId = getResources().getIdentifier(drawableName, "drawable", getContext().getPackageName());
		// getIdentifier yields 0 when no drawable has the name held in drawableName.
		imageView.setImageResource(drawableId);

		// Bind text data
		titleView.setText(getTextTitle());
		subtitleView.setText(getText1());
		priceView.setText(getText2());
	}

	protected String getImageUrl() {
		return "";
	}

	/**
	 * Return text to put in the Text1 view
	 */
	protected String getText1() {

		// Known SKU ids use the app's own description strings, and any other SKU falls back to the
		// store description. Returns null when there is no SKU.
		if(sku != null) {
			if(sku.getSku().equals("de.zallarex.video.tv.cast.browser.tivo.aapremium")) {
				return getResources().getString(R.string.aapremium_des);
			}
			else if(sku.getSku().equals("de.zallarex.video.tv.cast.browser.tivo.playbar")) {
				return getResources().getString(R.string.playbar_des);
			}
			else if(sku.getSku().equals("de.zallarex.video.tv.cast.browser.tivo.adblocker")) {
				return getResources().getString(R.string.adblocker_des);
			}
			else if(sku.getSku().equals("de.zallarex.video.tv.cast.browser.tivo.fakeuseragent")) {
				return getResources().getString(R.string.fakeuseragent_des);
			}
			else if(sku.getSku().equals("de.zallarex.video.tv.cast.browser.tivo.home")) {
				return getResources().getString(R.string.home_des);
			}
			else if(sku.getSku().equals("de.zallarex.video.tv.cast.browser.tivo.bookmarks")) {
				return getResources().getString(R.string.bookmarks_des);
			}
			else if(sku.getSku().equals("de.zallarex.video.tv.cast.browser.tivo.removeads1")) {
				return getResources().getString(R.string.removeads1_des);
			}
			else if(sku.getSku().equals("de.zallarex.video.tv.cast.browser.tivo.removeads2")) {
				return getResources().getString(R.string.removeads2_des);
			}
			else if(sku.getSku().equals("de.zallarex.video.tv.cast.browser.tivo.removeads3")) {
				return getResources().getString(R.string.removeads3_des);
			}
			else if(sku.getSku().equals("de.zallarex.video.tv.cast.browser.tivo.removeads4")) {
				return getResources().getString(R.string.removeads4_des);
			}
			else {
				return sku.getDescription();
			}
		}
		else
			return null;
	}

	/**
	 * Return text to put in the Text2 view
	 */
	protected String getText2() {
		if(sku != null) {
			// Either flag replaces the price with the fixed "Purchased" label.
			if(hidePrice || owned) {
				return "Purchased";
			}
			else {
				return sku.getPrice();
			}
		}
		else
			return null;
	}

	/**
	 * Return text to put in the Title view
	 */
	protected String getTextTitle() {
		// The pattern removes each bracketed part along with one following space, so "A (x) B"
		// becomes "A B". Returns null when there is no SKU.
		if(sku != null)
			return sku.getTitle().replaceAll("\\(.*?\\) ?",""); // remove any text between brackets
		else
			return null;
	}

	protected String getThumbFieldName() {
		return "Thumb";
	}


}
