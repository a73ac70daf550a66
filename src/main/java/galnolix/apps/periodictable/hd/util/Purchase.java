package galnolix.apps.periodictable.hd.util;

import org.json.JSONException;
import org.json.JSONObject;

/** An owned item, parsed from the purchase data the billing service signed. */
public class Purchase {
	private final String mSku;
	private final String mToken;

	/** itemType is always "inapp" here: the app sells no subscriptions. */
	public Purchase(String itemType, String jsonPurchaseInfo, String signature) throws JSONException {
		JSONObject json = new JSONObject(jsonPurchaseInfo);
		mSku = json.optString("productId");
		mToken = json.optString("purchaseToken", json.optString("token"));
	}

	public String getSku() {
		return mSku;
	}

	public String getToken() {
		return mToken;
	}
}
