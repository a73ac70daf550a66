// A plain stand-in for Google Play's billing service; it answers unpaid.
package com.android.vending.billing;

import android.os.Bundle;
import java.util.ArrayList;
import org.json.JSONObject;

/** "inapp" only; no details; buys fail (4, item unavailable); owns what addOwnedItem adds, as if bought. */
public class InAppBillingServiceStandIn extends IInAppBillingService.Stub {
    private final ArrayList<String> mSkus = new ArrayList<>(), mData = new ArrayList<>(), mSigs = new ArrayList<>();

    @Override public int isBillingSupported(int api, String pkg, String type) {
        return "inapp".equals(type) ? 0 : 3;
    }

    @Override public Bundle getSkuDetails(int api, String pkg, String type, Bundle skus) {
        Bundle b = response(0);
        // The requested SKUs are ignored and no details come back, whereas Play returns details
        // for the SKUs asked for.
        b.putStringArrayList("DETAILS_LIST", new ArrayList<>());
        return b;
    }

    @Override public Bundle getBuyIntent(int api, String pkg, String sku, String type, String payload) {
        return response(4);
    }

    @Override public synchronized Bundle getPurchases(int api, String pkg, String type, String token) {
        Bundle b = response(0);
        // The type and continuation token are ignored, so a subs query also gets these items,
        // unlike Play.
        b.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", new ArrayList<>(mSkus));
        b.putStringArrayList("INAPP_PURCHASE_DATA_LIST", new ArrayList<>(mData));
        b.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", new ArrayList<>(mSigs));
        return b;
    }

    /** 0 and removes the item with that token, else 8 (not owned). */
    @Override public synchronized int consumePurchase(int api, String pkg, String token) {
        for (int i = 0; token != null && i < mData.size(); i++) {
            try {
                if (!token.equals(new JSONObject(mData.get(i)).optString("purchaseToken", null))) continue;
            } catch (Exception e) {
                continue; // not JSON: no token
            }
            mSkus.remove(i); mData.remove(i); mSigs.remove(i);
            return 0;
        }
        return 8;
    }

    public synchronized void addOwnedItem(String sku, String purchaseData, String signature) {
        mSkus.add(sku);
        mData.add(purchaseData);
        mSigs.add(signature);
    }

    private static Bundle response(int code) {
        Bundle b = new Bundle();
        b.putInt("RESPONSE_CODE", code);
        return b;
    }
}
