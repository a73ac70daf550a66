package galnolix.apps.periodictable.hd.util;

import java.util.HashMap;
import java.util.Map;

/** The verified purchases and the product details an inventory query found, by sku. */
public class Inventory {
	private final Map<String, Purchase> mPurchases = new HashMap<>();
	private final Map<String, SkuDetails> mSkuDetails = new HashMap<>();

	/** The owned purchase of the sku, or null if it isn't owned. */
	public Purchase getPurchase(String sku) {
		return mPurchases.get(sku);
	}

	public boolean hasDetails(String sku) {
		return mSkuDetails.containsKey(sku);
	}

	public SkuDetails getSkuDetails(String sku) {
		return mSkuDetails.get(sku);
	}

	void addPurchase(Purchase purchase) {
		mPurchases.put(purchase.getSku(), purchase);
	}

	void addSkuDetails(SkuDetails details) {
		mSkuDetails.put(details.getSku(), details);
	}
}
