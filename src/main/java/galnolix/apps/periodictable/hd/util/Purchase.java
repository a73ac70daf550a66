package galnolix.apps.periodictable.hd.util;

import org.json.JSONException;
import org.json.JSONObject;

/** An owned item, parsed from the purchase data the billing service signed. */
public class Purchase
{
    private final String mOriginalJson;
    private final String mSignature;
    private final String mSku;
    private final String mToken;
    private final String mDeveloperPayload;

    /** itemType is always "inapp" here: the app sells no subscriptions. */
    public Purchase(String itemType, String jsonPurchaseInfo, String signature) throws JSONException
    {
        JSONObject o = new JSONObject(jsonPurchaseInfo);
        mOriginalJson = jsonPurchaseInfo;
        mSignature = signature;
        mSku = o.optString("productId");
        mToken = o.optString("purchaseToken", o.optString("token"));
        mDeveloperPayload = o.optString("developerPayload");
    }

    public String getSku()
    {
        return mSku;
    }

    public String getToken()
    {
        return mToken;
    }

    public String getDeveloperPayload()
    {
        return mDeveloperPayload;
    }

    public String getOriginalJson()
    {
        return mOriginalJson;
    }

    public String getSignature()
    {
        return mSignature;
    }
}
