package galnolix.apps.periodictable.hd.util;

import android.app.*;
import android.content.*;
import android.os.*;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import com.android.vending.billing.IInAppBillingService;
import java.nio.charset.StandardCharsets;
import java.security.*;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONException;

/** Google Play in-app billing v3 client; one async operation at a time, listeners run on the caller's thread. */
public class IabHelper {
	private static final String INAPP = "inapp";
	private static final int OK = 0, REMOTE_ERROR = -1001, BAD_RESPONSE = -1002;

	private final Context mContext;
	private final String mSignatureBase64;
	private IInAppBillingService mService;
	private ServiceConnection mServiceConn;
	private volatile boolean mSetupDone, mDisposed;
	private boolean mDisposeAfterAsync, mAsyncInProgress;
	private String mAsyncOperation;
	private int mRequestCode;
	private OnIabPurchaseFinishedListener mPurchaseListener;

	public interface OnIabSetupFinishedListener { void onIabSetupFinished(IabResult result); }

	public interface QueryInventoryFinishedListener { void onQueryInventoryFinished(IabResult result, Inventory inv); }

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

	public void startSetup(final OnIabSetupFinishedListener listener) {
		final IabResult unavailable = new IabResult(3, "Billing unavailable");
		mServiceConn = new ServiceConnection() {
			@Override public void onServiceDisconnected(ComponentName name) {
				mSetupDone = false;
			}

			@Override public void onServiceConnected(ComponentName name, IBinder binder) {
				if (mDisposed) return;
				mService = IInAppBillingService.Stub.asInterface(binder);
				IabResult r = unavailable;
				try {
					if (mService != null) {
						int rc = mService.isBillingSupported(3, mContext.getPackageName(), INAPP);
						mSetupDone = rc == OK;
						r = new IabResult(rc, mSetupDone ? "Setup OK" : "Billing v3 unsupported");
					}
				} catch (RemoteException e) {
					r = new IabResult(REMOTE_ERROR, "Remote error");
				}
				listener.onIabSetupFinished(r);
			}
		};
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
		if (mAsyncInProgress) mDisposeAfterAsync = true;
		else dispose();
	}

	/** moreSubsSkus is ignored: the app sells no subscriptions. */
	@SuppressWarnings("deprecation")
	public void queryInventoryAsync(boolean querySkuDetails, List<String> moreItemSkus, List<String> moreSubsSkus,
			QueryInventoryFinishedListener listener) throws IabAsyncInProgressException {
		flagStartAsync("queryInventory");
		new Thread(new _$$Lambda$IabHelper$XrixhPjqM88SGAClGkPeQnUzDlM(this, querySkuDetails, moreItemSkus, moreSubsSkus,
				listener, new Handler())).start();
	}

	static void _lambda$queryInventoryAsync$1(IabHelper h, boolean details, List<String> skus, List<String> subs,
			QueryInventoryFinishedListener l, Handler handler) {
		Inventory inv = new Inventory();
		IabResult r;
		try {
			r = h.queryInventory(details, skus, inv);
		} catch (RemoteException e) {
			r = new IabResult(REMOTE_ERROR, "Remote error");
		} catch (JSONException e) {
			r = new IabResult(BAD_RESPONSE, "Bad JSON");
		}
		if (r.isFailure()) inv = new Inventory();
		h.flagEndAsync();
		if (!h.mDisposed) handler.post(new _$$Lambda$IabHelper$hhSbvtk65Eyw65QZWsW3w_5KGAI(l, r, inv));
	}

	static void _lambda$null$0(QueryInventoryFinishedListener l, IabResult r, Inventory inv) {
		l.onQueryInventoryFinished(r, inv);
	}

	private IabResult queryInventory(boolean details, List<String> more, Inventory inv) throws RemoteException, JSONException {
		String pkg = mContext.getPackageName();
		Bundle b = mService.getPurchases(3, pkg, INAPP, null);
		int rc = responseOf(b);
		if (rc != OK) return new IabResult(rc, "getPurchases failed");
		ArrayList<String> data = b.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
		ArrayList<String> sigs = b.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
		if (data == null || sigs == null || data.size() != sigs.size()) return new IabResult(BAD_RESPONSE, "Bad purchases");
		ArrayList<String> skus = new ArrayList<>();
		for (int i = 0; i < data.size(); i++) {
			if (!verify(data.get(i), sigs.get(i))) {
				Log.w("IabHelper", "Unverified purchase skipped");
				continue;
			}
			Purchase p = new Purchase(INAPP, data.get(i), sigs.get(i));
			inv.addPurchase(p);
			skus.add(p.getSku());
		}
		if (more != null) for (String sku : more) if (!skus.contains(sku)) skus.add(sku);
		if (details && !skus.isEmpty()) {
			Bundle query = new Bundle();
			query.putStringArrayList("ITEM_ID_LIST", skus);
			b = mService.getSkuDetails(3, pkg, INAPP, query);
			rc = responseOf(b);
			if (rc != OK) return new IabResult(rc, "getSkuDetails failed");
			ArrayList<String> list = b.getStringArrayList("DETAILS_LIST");
			if (list == null) return new IabResult(BAD_RESPONSE, "No DETAILS_LIST");
			for (String json : list) inv.addSkuDetails(new SkuDetails(INAPP, json));
		}
		return new IabResult(OK, "Inventory OK");
	}

	/** The activity must pass its results to {@link #handleActivityResult}. */
	@SuppressWarnings("deprecation")
	public void launchPurchaseFlow(Activity act, String sku, int requestCode, OnIabPurchaseFinishedListener listener,
			String extraData) throws IabAsyncInProgressException {
		flagStartAsync("launchPurchaseFlow");
		IabResult r;
		try {
			Bundle b = mService.getBuyIntent(3, mContext.getPackageName(), sku, INAPP, extraData);
			int rc = responseOf(b);
			PendingIntent pi = rc == OK ? b.getParcelable("BUY_INTENT") : null;
			if (pi != null) {
				mRequestCode = requestCode;
				mPurchaseListener = listener;
				act.startIntentSenderForResult(pi.getIntentSender(), requestCode, new Intent(), 0, 0, 0);
				return;
			}
			r = new IabResult(rc == OK ? BAD_RESPONSE : rc, "Unable to buy item");
		} catch (IntentSender.SendIntentException e) {
			r = new IabResult(-1004, "Send intent failed");
		} catch (RemoteException e) {
			r = new IabResult(REMOTE_ERROR, "Remote error");
		}
		mPurchaseListener = null;
		flagEndAsync();
		listener.onIabPurchaseFinished(r, null);
	}

	/** False if requestCode isn't the pending purchase's. */
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		OnIabPurchaseFinishedListener l = mPurchaseListener;
		if (l == null || requestCode != mRequestCode) return false;
		mPurchaseListener = null;
		flagEndAsync();
		IabResult r = new IabResult(-1003, "Signature not verified");
		Purchase p = null;
		int rc = data == null ? BAD_RESPONSE : data.getIntExtra("RESPONSE_CODE", OK);
		if (rc == OK && resultCode == Activity.RESULT_OK) {
			String json = data.getStringExtra("INAPP_PURCHASE_DATA"), sig = data.getStringExtra("INAPP_DATA_SIGNATURE");
			if (verify(json, sig)) {
				try {
					p = new Purchase(INAPP, json, sig);
					r = new IabResult(OK, "Success");
				} catch (JSONException e) {
					r = new IabResult(BAD_RESPONSE, "Bad purchase data");
				}
			}
		} else if (data != null && resultCode == Activity.RESULT_CANCELED) {
			r = new IabResult(-1005, "User cancelled");
		} else {
			r = new IabResult(rc != OK ? rc : -1006, "Purchase failed"); // no data: BAD_RESPONSE
		}
		l.onIabPurchaseFinished(r, p);
		return true;
	}

	@SuppressWarnings({"unused", "deprecation"})
	private void consumeAsyncInternal(List<Purchase> purchases, OnConsumeFinishedListener singleListener,
			OnConsumeMultiFinishedListener multiListener) throws IabAsyncInProgressException {
		flagStartAsync("consume");
		new Thread(new _$$Lambda$IabHelper$ZcfcQ_EJX6bV8yPRfv9hr9yyvUQ(this, purchases, singleListener, new Handler(),
				multiListener)).start();
	}

	static void _lambda$consumeAsyncInternal$4(IabHelper h, List<Purchase> ps, OnConsumeFinishedListener single,
			Handler handler, OnConsumeMultiFinishedListener multi) {
		List<IabResult> rs = new ArrayList<>();
		for (Purchase p : ps) {
			try {
				int rc = h.mService.consumePurchase(3, h.mContext.getPackageName(), p.getToken());
				rs.add(new IabResult(rc, (rc == OK ? "Consumed " : "Not consumed: ") + p.getSku()));
			} catch (RemoteException e) {
				rs.add(new IabResult(REMOTE_ERROR, "Remote error: " + p.getSku()));
			}
		}
		h.flagEndAsync();
		if (!h.mDisposed && single != null) handler.post(new _$$Lambda$IabHelper$9zFFP_tSoLcmgtZhe3_xEP2_sYA(single, ps, rs));
		if (!h.mDisposed && multi != null) handler.post(new _$$Lambda$IabHelper$wpPNI9vSB9k2I0mUyiX8AvlCbQM(multi, ps, rs));
	}

	static void _lambda$null$2(OnConsumeFinishedListener l, List<Purchase> ps, List<IabResult> rs) {
		l.onConsumeFinished(ps.get(0), rs.get(0));
	}

	static void _lambda$null$3(OnConsumeMultiFinishedListener l, List<Purchase> ps, List<IabResult> rs) {
		l.onConsumeMultiFinished(ps, rs);
	}

	/** Throws IllegalStateException unless set up. */
	private synchronized void flagStartAsync(String op) throws IabAsyncInProgressException {
		if (!isReady()) throw new IllegalStateException("IAB helper not set up: " + op);
		if (mAsyncInProgress) throw new IabAsyncInProgressException(op + ": " + mAsyncOperation + " in progress");
		mAsyncOperation = op;
		mAsyncInProgress = true;
	}

	private synchronized void flagEndAsync() {
		mAsyncInProgress = false;
		if (mDisposeAfterAsync) dispose();
	}

	private synchronized void dispose() {
		if (mServiceConn != null) mContext.unbindService(mServiceConn);
		mServiceConn = null;
		mService = null;
		mPurchaseListener = null;
		mSetupDone = false;
		mDisposed = true;
	}

	/** True if signature is the store key's SHA1withRSA signature of data. */
	private boolean verify(String data, String signature) {
		if (TextUtils.isEmpty(mSignatureBase64) || TextUtils.isEmpty(data) || TextUtils.isEmpty(signature)) return false;
		try {
			Signature sig = Signature.getInstance("SHA1withRSA");
			byte[] key = Base64.decode(mSignatureBase64, Base64.DEFAULT);
			sig.initVerify(KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(key)));
			sig.update(data.getBytes(StandardCharsets.UTF_8));
			return sig.verify(Base64.decode(signature, Base64.DEFAULT));
		} catch (Exception e) {
			return false;
		}
	}

	/** RESPONSE_CODE (0 if absent); no bundle is a bad response. */
	private static int responseOf(Bundle b) {
		return b == null ? BAD_RESPONSE : b.getInt("RESPONSE_CODE");
	}
}
