/*
 * Supplies purchase rows to a list view: each row is a SkuItemView built lazily from parallel
 * lists indexed by position (SKU details, thumbnail names, item keys) and cached, so later calls
 * return the same View for a position.
 */
package de.zallarex.video.tv.cast.browser.tivo.iab;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.android.billingclient.api.SkuDetails;

import java.util.ArrayList;
import java.util.List;

/**
 * Content adapter for Android List views
 */
public class SkuListAdapter extends BaseAdapter {

	protected Context context;

	protected List viewCache;

	protected List skus;
	protected ArrayList ownedSkuIds;
	protected ArrayList itemKeys;
	protected ArrayList thumbNames;
	protected boolean showPrices;
	protected boolean fullVersion;

	public SkuListAdapter(Context context, List skus, ArrayList ownedSkuIds, ArrayList itemKeys, ArrayList thumbNames, boolean showPrices, boolean fullVersion) {
		this.context = context;
		this.skus = skus;
		this.ownedSkuIds = ownedSkuIds;
		this.itemKeys = itemKeys;
		this.thumbNames = thumbNames;
		this.showPrices = showPrices;
		this.fullVersion = fullVersion;
		initCache();
	}

	public View createView(int position) {
		// Positions past itemKeys, or a missing SKU list, give null; a row is owned when any owned
		// id equals its SKU id, and prices are hidden when showPrices is false.
		if(position >= itemKeys.size() || skus == null)
			return null;

		SkuDetails sku = (SkuDetails)skus.get(position);
		boolean owned = false;
		for(int j=0; j<ownedSkuIds.size(); j++) {
			if(((String)ownedSkuIds.get(j)).equals(sku.getSku()))
				owned = true;
		}

		return new SkuItemView(context, sku, (String)thumbNames.get(position), owned, !showPrices);
	}

	protected void initCache() {
		viewCache = new ArrayList();
	}

	@Override
	public int getCount() {
		// Without the full version the last nine SKUs are left out, e.g. 12 SKUs give 3 rows.
		if(fullVersion)
			return skus.size();
		else
			return skus.size()-9;
	}

	@Override
	public Object getItem(int index) {
		return null;
	}

	@Override
	public long getItemId(int index) {
		return index;
	}

	@Override
	public View getView(int index, View convertView, ViewGroup parent) {
		// convertView is ignored; missing views up to index are built in order, e.g. with 2 cached
		// and index 4, views 2, 3 and 4 are created.
		for(int i=viewCache.size(); i<index+1; i++) {
			View curView = createView(i);
			viewCache.add(i, curView);
		}

		if(index >= 0 && index < viewCache.size())
			return (View)viewCache.get(index);
		else
			return null;
	}

}
