// A plain stand-in for Google Play's billing service; it answers unpaid.
package com.android.vending.billing;

import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/** Supports "inapp" only, offers no product details, refuses every buy request and owns what a test adds. */
public class InAppBillingServiceStandIn extends IInAppBillingService.Stub
{
    private static final int RESULT_OK = 0;
    private static final int BILLING_UNAVAILABLE = 3;
    private static final int ITEM_UNAVAILABLE = 4;
    private static final int ITEM_NOT_OWNED = 8;

    private final ArrayList<String> mSkus = new ArrayList<>();
    private final ArrayList<String> mPurchaseData = new ArrayList<>();
    private final ArrayList<String> mSignatures = new ArrayList<>();

    @Override public int isBillingSupported(int apiVersion, String packageName, String type)
    {
        return "inapp".equals(type) ? RESULT_OK : BILLING_UNAVAILABLE;
    }

    @Override public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle)
    {
        Bundle bundle = response(RESULT_OK);
        bundle.putStringArrayList("DETAILS_LIST", new ArrayList<>());
        return bundle;
    }

    @Override public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload)
    {
        return response(ITEM_UNAVAILABLE);
    }

    @Override public synchronized Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken)
    {
        Bundle bundle = response(RESULT_OK);
        bundle.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", new ArrayList<>(mSkus));
        bundle.putStringArrayList("INAPP_PURCHASE_DATA_LIST", new ArrayList<>(mPurchaseData));
        bundle.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", new ArrayList<>(mSignatures));
        return bundle;
    }

    @Override public synchronized int consumePurchase(int apiVersion, String packageName, String purchaseToken)
    {
        for (int i = 0; i < mPurchaseData.size(); i++)
        {
            if (purchaseToken != null && purchaseToken.equals(tokenOf(mPurchaseData.get(i))))
            {
                mSkus.remove(i);
                mPurchaseData.remove(i);
                mSignatures.remove(i);
                return RESULT_OK;
            }
        }
        return ITEM_NOT_OWNED;
    }

    /** Makes the service own an item, as if it had been bought (for tests). */
    public synchronized void addOwnedItem(String sku, String purchaseData, String signature)
    {
        mSkus.add(sku);
        mPurchaseData.add(purchaseData);
        mSignatures.add(signature);
    }

    private static Bundle response(int code)
    {
        Bundle bundle = new Bundle();
        bundle.putInt("RESPONSE_CODE", code);
        return bundle;
    }

    private static String tokenOf(String purchaseData)
    {
        try
        {
            return new JSONObject(purchaseData).optString("purchaseToken", null);
        }
        catch (JSONException e)
        {
            return null; // not JSON: it has no token to match
        }
    }
}
