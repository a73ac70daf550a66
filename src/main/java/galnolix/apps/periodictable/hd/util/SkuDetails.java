package galnolix.apps.periodictable.hd.util;

import org.json.JSONException;
import org.json.JSONObject;

/** A product's store listing: its sku and formatted price. */
public class SkuDetails {
	private final String mSku;
	private final String mPrice;

	/** itemType is always "inapp" here: the app sells no subscriptions. */
	public SkuDetails(String itemType, String jsonSkuDetails) throws JSONException {
		JSONObject json = new JSONObject(jsonSkuDetails);
		mSku = json.optString("productId");
		mPrice = json.optString("price");
	}

	public String getSku() {
		return mSku;
	}

	public String getPrice() {
		return mPrice;
	}
}
