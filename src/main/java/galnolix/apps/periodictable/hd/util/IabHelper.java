/*
 * Binds to the Play Store billing service, then runs inventory queries, purchases and consumption
 * against it, and reports each outcome as an IabResult to a listener the caller supplies.
 * startSetup must succeed first, because flagStartAsync rejects any operation unless isReady
 * holds. All operations share one busy flag, changed only inside the synchronized flag methods,
 * and dispose can be deferred until that flag clears. Inventory and consume work run on a new
 * thread through the runnable classes, which call back into the static background methods and post
 * results through a Handler created on the starting thread. A purchase stays busy from
 * launchPurchaseFlow until handleActivityResult receives its request code.
 */
package galnolix.apps.periodictable.hd.util;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import com.android.vending.billing.IInAppBillingService;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONException;

/** Google Play in-app billing v3 client; one async operation at a time, listeners run on the caller's thread. */
public class IabHelper {
	/**
	 * Item type passed to each service call that takes one, and to each Purchase and SkuDetails
	 * built here.
	 */
	private static final String INAPP = "inapp";
	/**
	 * IabResult.isSuccess treats only 0 as success; the negative codes are set locally for
	 * remote-call failures and malformed replies.
	 */
	private static final int OK = 0, REMOTE_ERROR = -1001, BAD_RESPONSE = -1002;

	/**
	 * The application context is kept instead of ctx, so binding and unbinding use the same
	 * context and the helper holds no Activity.
	 */
	private final Context mContext;
	private final String mSignatureBase64;
	/**
	 * Null until onServiceConnected and again after dispose; methods that use it rely on
	 * flagStartAsync having checked readiness.
	 */
	private IInAppBillingService mService;
	private ServiceConnection mServiceConn;
	/**
	 * Volatile because the binder callback and worker threads read these without the lock;
	 * mDisposed is set only by dispose and is never cleared.
	 */
	private volatile boolean mSetupDone, mDisposed;
	/**
	 * Read and written only inside the synchronized disposeWhenFinished, flagStartAsync and
	 * flagEndAsync.
	 */
	private boolean mDisposeAfterAsync, mAsyncInProgress;
	/**
	 * Used only in the message of the in-progress exception.
	 */
	private String mAsyncOperation;
	/**
	 * mRequestCode and mPurchaseListener last from a launched buy intent until
	 * handleActivityResult takes them; a null listener means no purchase is pending.
	 */
	private int mRequestCode;
	private OnIabPurchaseFinishedListener mPurchaseListener;

	public interface OnIabSetupFinishedListener { void onIabSetupFinished(IabResult result); }

	public interface QueryInventoryFinishedListener { void onQueryInventoryFinished(IabResult result, Inventory inventory); }

	public interface OnIabPurchaseFinishedListener { void onIabPurchaseFinished(IabResult result, Purchase info); }

	public interface OnConsumeFinishedListener { void onConsumeFinished(Purchase purchase, IabResult result); }

	public interface OnConsumeMultiFinishedListener {
		void onConsumeMultiFinished(List<Purchase> purchases, List<IabResult> results);
	}

	public static class IabAsyncInProgressException extends Exception {
		IabAsyncInProgressException(String message) {
			super(message);
		}
	}

	/** Purchases that base64PublicKey doesn't verify are skipped. */
	public IabHelper(Context ctx, String base64PublicKey) {
		mContext = ctx.getApplicationContext();
		mSignatureBase64 = base64PublicKey;
	}

	/**
	 * The listener is called at once when no service answers the bind intent or binding fails,
	 * otherwise later from onServiceConnected; if the helper is disposed before the connection
	 * arrives, it is not called.
	 */
	public void startSetup(final OnIabSetupFinishedListener listener) {
		final IabResult unavailable = new IabResult(3, "Billing unavailable");
		mServiceConn = new ServiceConnection() {
			@Override public void onServiceDisconnected(ComponentName name) {
				// mService is left set, but isReady turns false, so new operations throw
				// IllegalStateException until onServiceConnected sets mSetupDone again.
				mSetupDone = false;
			}

			@Override public void onServiceConnected(ComponentName name, IBinder binder) {
				if (mDisposed) return;
				mService = IInAppBillingService.Stub.asInterface(binder);
				IabResult result = unavailable;
				try {
					if (mService != null) {
						// Version 3 support for in-app items decides readiness: any nonzero
						// response leaves mSetupDone false and reaches the listener unchanged.
						int response = mService.isBillingSupported(3, mContext.getPackageName(), INAPP);
						mSetupDone = response == OK;
						result = new IabResult(response, mSetupDone ? "Setup OK" : "Billing v3 unsupported");
					}
				} catch (RemoteException e) {
					result = new IabResult(REMOTE_ERROR, "Remote error");
				}
				listener.onIabSetupFinished(result);
			}
		};
		// The explicit package limits the bind to the Play Store app, and because of the
		// short-circuit an empty service query reports unavailable without calling bindService.
		Intent intent = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
		if (mContext.getPackageManager().queryIntentServices(intent, 0).isEmpty()
				|| !mContext.bindService(intent, mServiceConn, Context.BIND_AUTO_CREATE)) {
			listener.onIabSetupFinished(unavailable);
		}
	}

	public boolean isReady() {
		return mSetupDone && !mDisposed;
	}

	/** Unbinds now, or when the running async operation ends. */
	public synchronized void disposeWhenFinished() {
		// Synchronized with flagEndAsync, so an operation ending on another thread cannot miss the
		// deferred request.
		if (mAsyncInProgress) mDisposeAfterAsync = true;
		else dispose();
	}

	/** moreSubsSkus is ignored: the app sells no subscriptions. */
	@SuppressWarnings("deprecation")
	public void queryInventoryAsync(boolean querySkuDetails, List<String> moreItemSkus, List<String> moreSubsSkus,
			QueryInventoryFinishedListener listener) throws IabAsyncInProgressException {
		// Throws before any thread starts when the helper is not ready or is busy; new Handler()
		// binds to the calling thread's Looper, and the listener later runs on that thread.
		flagStartAsync("queryInventory");
		new Thread(new IabHelperQueryInventoryRunnable(this, querySkuDetails, moreItemSkus, moreSubsSkus,
				listener, new Handler())).start();
	}

	/**
	 * Runs on the worker thread. Remote and JSON failures become results instead of escaping, and
	 * a failed result swaps any partly filled inventory for an empty one. The busy flag clears
	 * before posting, so the listener may start another operation; if the helper is disposed,
	 * including by a deferred dispose inside flagEndAsync, nothing is posted and the listener
	 * never runs.
	 */
	static void queryInventoryInBackground(IabHelper helper, boolean querySkuDetails, List<String> moreItemSkus, List<String> moreSubsSkus,
			QueryInventoryFinishedListener listener, Handler handler) {
		Inventory inventory = new Inventory();
		IabResult result;
		try {
			result = helper.queryInventory(querySkuDetails, moreItemSkus, inventory);
		} catch (RemoteException e) {
			result = new IabResult(REMOTE_ERROR, "Remote error");
		} catch (JSONException e) {
			result = new IabResult(BAD_RESPONSE, "Bad JSON");
		}
		if (result.isFailure()) inventory = new Inventory();
		helper.flagEndAsync();
		if (!helper.mDisposed) handler.post(new IabHelperInventoryResultRunnable(listener, result, inventory));
	}

	/**
	 * Reached from IabHelperInventoryResultRunnable on the Handler's thread.
	 */
	static void notifyQueryInventoryFinished(QueryInventoryFinishedListener listener, IabResult result, Inventory inventory) {
		listener.onQueryInventoryFinished(result, inventory);
	}

	/**
	 * Adds each purchase whose signature verifies, then optionally fetches details for those skus
	 * plus moreItemSkus. Example: a verified purchase of a with moreItemSkus [a, b] makes one
	 * details query for [a, b]. The first failing response is returned at once, leaving the
	 * inventory partly filled.
	 */
	private IabResult queryInventory(boolean querySkuDetails, List<String> moreItemSkus, Inventory inventory) throws RemoteException, JSONException {
		String packageName = mContext.getPackageName();
		Bundle bundle = mService.getPurchases(3, packageName, INAPP, null);
		int response = responseOf(bundle);
		if (response != OK) return new IabResult(response, "getPurchases failed");
		ArrayList<String> data = bundle.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
		ArrayList<String> sigs = bundle.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
		// Data and signatures are paired by index, so a size mismatch rejects the whole reply.
		if (data == null || sigs == null || data.size() != sigs.size()) return new IabResult(BAD_RESPONSE, "Bad purchases");
		ArrayList<String> skus = new ArrayList<>();
		for (int i = 0; i < data.size(); i++) {
			if (!verify(data.get(i), sigs.get(i))) {
				Log.w("IabHelper", "Unverified purchase skipped");
				continue;
			}
			Purchase purchase = new Purchase(INAPP, data.get(i), sigs.get(i));
			inventory.addPurchase(purchase);
			skus.add(purchase.getSku());
		}
		if (moreItemSkus != null) for (String sku : moreItemSkus) if (!skus.contains(sku)) skus.add(sku);
		// With no skus, or details not requested, no details call is made and the result is still
		// success.
		if (querySkuDetails && !skus.isEmpty()) {
			Bundle query = new Bundle();
			query.putStringArrayList("ITEM_ID_LIST", skus);
			bundle = mService.getSkuDetails(3, packageName, INAPP, query);
			response = responseOf(bundle);
			if (response != OK) return new IabResult(response, "getSkuDetails failed");
			ArrayList<String> list = bundle.getStringArrayList("DETAILS_LIST");
			if (list == null) return new IabResult(BAD_RESPONSE, "No DETAILS_LIST");
			for (String json : list) inventory.addSkuDetails(new SkuDetails(INAPP, json));
		}
		return new IabResult(OK, "Inventory OK");
	}

	/** The activity must pass its results to {@link #handleActivityResult}. */
	@SuppressWarnings("deprecation")
	public void launchPurchaseFlow(Activity activity, String sku, int requestCode, OnIabPurchaseFinishedListener listener,
			String extraData) throws IabAsyncInProgressException {
		// On success the operation stays busy and the listener is kept; only handleActivityResult
		// ends it, so until the activity forwards its result every other async call throws
		// IabAsyncInProgressException.
		flagStartAsync("launchPurchaseFlow");
		IabResult result;
		try {
			Bundle bundle = mService.getBuyIntent(3, mContext.getPackageName(), sku, INAPP, extraData);
			int response = responseOf(bundle);
			PendingIntent pendingIntent = response == OK ? bundle.getParcelable("BUY_INTENT") : null;
			if (pendingIntent != null) {
				mRequestCode = requestCode;
				mPurchaseListener = listener;
				activity.startIntentSenderForResult(pendingIntent.getIntentSender(), requestCode, new Intent(), 0, 0, 0);
				return;
			}
			// A success code with no BUY_INTENT becomes BAD_RESPONSE, so the listener never sees
			// success without a purchase flow.
			result = new IabResult(response == OK ? BAD_RESPONSE : response, "Unable to buy item");
		} catch (IntentSender.SendIntentException e) {
			result = new IabResult(-1004, "Send intent failed");
		} catch (RemoteException e) {
			result = new IabResult(REMOTE_ERROR, "Remote error");
		}
		// A missing intent and both caught exceptions reach this point: the pending listener is
		// cleared and the operation ends before the listener gets a null Purchase.
		mPurchaseListener = null;
		flagEndAsync();
		listener.onIabPurchaseFinished(result, null);
	}

	/** False if requestCode isn't the pending purchase's. */
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		OnIabPurchaseFinishedListener listener = mPurchaseListener;
		if (listener == null || requestCode != mRequestCode) return false;
		// Clearing the listener first means a second delivery of the same result returns false
		// instead of reporting twice.
		mPurchaseListener = null;
		// Ending before the listener runs lets it start another operation, and a deferred dispose
		// happens before it is called.
		flagEndAsync();
		// Stays the result when the service reported success but verify rejects the data, for
		// example when either extra is missing.
		IabResult result = new IabResult(-1003, "Signature not verified");
		Purchase purchase = null;
		// A missing RESPONSE_CODE extra counts as success, so resultCode alone then decides.
		int response = data == null ? BAD_RESPONSE : data.getIntExtra("RESPONSE_CODE", OK);
		if (response == OK && resultCode == Activity.RESULT_OK) {
			String json = data.getStringExtra("INAPP_PURCHASE_DATA"), signature = data.getStringExtra("INAPP_DATA_SIGNATURE");
			if (verify(json, signature)) {
				try {
					purchase = new Purchase(INAPP, json, signature);
					result = new IabResult(OK, "Success");
				} catch (JSONException e) {
					result = new IabResult(BAD_RESPONSE, "Bad purchase data");
				}
			}
		} else if (data != null && resultCode == Activity.RESULT_CANCELED) {
			result = new IabResult(-1005, "User cancelled");
		} else {
			// Example: RESULT_OK with RESPONSE_CODE 5 reports 5, and an unexpected resultCode with
			// code 0 reports -1006.
			result = new IabResult(response != OK ? response : -1006, "Purchase failed"); // no data: BAD_RESPONSE
		}
		listener.onIabPurchaseFinished(result, purchase);
		return true;
	}

	@SuppressWarnings({"unused", "deprecation"})
	private void consumeAsyncInternal(List<Purchase> purchases, OnConsumeFinishedListener singleListener,
			OnConsumeMultiFinishedListener multiListener) throws IabAsyncInProgressException {
		flagStartAsync("consume");
		new Thread(new IabHelperConsumeRunnable(this, purchases, singleListener, new Handler(),
				multiListener)).start();
	}

	/**
	 * Consumes by token one purchase at a time and records one result per purchase in the same
	 * order, so results.get(i) belongs to purchases.get(i); a remote failure is recorded and the
	 * loop goes on.
	 */
	static void consumeInBackground(IabHelper helper, List<Purchase> purchases, OnConsumeFinishedListener singleListener,
			Handler handler, OnConsumeMultiFinishedListener multiListener) {
		List<IabResult> results = new ArrayList<>();
		for (Purchase purchase : purchases) {
			try {
				int response = helper.mService.consumePurchase(3, helper.mContext.getPackageName(), purchase.getToken());
				results.add(new IabResult(response, (response == OK ? "Consumed " : "Not consumed: ") + purchase.getSku()));
			} catch (RemoteException e) {
				results.add(new IabResult(REMOTE_ERROR, "Remote error: " + purchase.getSku()));
			}
		}
		helper.flagEndAsync();
		// When both listeners are given, both receive the same lists; once the helper is disposed
		// neither is posted.
		if (!helper.mDisposed && singleListener != null) handler.post(new IabHelperConsumeResultRunnable(singleListener, purchases, results));
		if (!helper.mDisposed && multiListener != null) handler.post(new IabHelperConsumeMultiResultRunnable(multiListener, purchases, results));
	}

	static void notifyConsumeFinished(OnConsumeFinishedListener listener, List<Purchase> purchases, List<IabResult> results) {
		// Reports only the first purchase and its result, so it needs lists with at least one
		// entry.
		listener.onConsumeFinished(purchases.get(0), results.get(0));
	}

	static void notifyConsumeMultiFinished(OnConsumeMultiFinishedListener listener, List<Purchase> purchases, List<IabResult> results) {
		listener.onConsumeMultiFinished(purchases, results);
	}

	/** Throws IllegalStateException unless set up. */
	private synchronized void flagStartAsync(String operation) throws IabAsyncInProgressException {
		if (!isReady()) throw new IllegalStateException("IAB helper not set up: " + operation);
		if (mAsyncInProgress) throw new IabAsyncInProgressException(operation + ": " + mAsyncOperation + " in progress");
		// From here the caller holds the busy flag and must reach flagEndAsync on every outcome,
		// or later operations keep throwing.
		mAsyncOperation = operation;
		mAsyncInProgress = true;
	}

	private synchronized void flagEndAsync() {
		mAsyncInProgress = false;
		// A dispose deferred by disposeWhenFinished runs here, on whichever thread ends the
		// operation.
		if (mDisposeAfterAsync) dispose();
	}

	private synchronized void dispose() {
		// mServiceConn is null after the first dispose, so a second call does not unbind again.
		if (mServiceConn != null) mContext.unbindService(mServiceConn);
		mServiceConn = null;
		mService = null;
		mPurchaseListener = null;
		mSetupDone = false;
		mDisposed = true;
	}

	/** True if signature is the store key's SHA1withRSA signature of data. */
	private boolean verify(String data, String signature) {
		// Any empty input is rejected before the key is parsed.
		if (TextUtils.isEmpty(mSignatureBase64) || TextUtils.isEmpty(data) || TextUtils.isEmpty(signature)) return false;
		try {
			Signature verifier = Signature.getInstance("SHA1withRSA");
			// The key is decoded and parsed on each call; any failure to decode, parse or verify
			// is caught and returns false instead of throwing.
			byte[] key = Base64.decode(mSignatureBase64, Base64.DEFAULT);
			verifier.initVerify(KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(key)));
			// The signed bytes are the UTF-8 form of the JSON exactly as received, so it must not
			// be reformatted before this check.
			verifier.update(data.getBytes(StandardCharsets.UTF_8));
			return verifier.verify(Base64.decode(signature, Base64.DEFAULT));
		} catch (Exception e) {
			return false;
		}
	}

	/** RESPONSE_CODE (0 if absent); no bundle is a bad response. */
	private static int responseOf(Bundle bundle) {
		return bundle == null ? BAD_RESPONSE : bundle.getInt("RESPONSE_CODE");
	}
}
