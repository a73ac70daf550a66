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

import org.json.JSONException;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.List;

/**
 * Talks to Google Play's in-app billing service (API v3): setup, inventory queries, purchases and consumption.
 * Only one asynchronous operation runs at a time; listeners are called on the thread that started it.
 */
public class IabHelper
{
    private static final String TAG = "IabHelper";
    private static final int API_VERSION = 3;
    private static final String ITEM_TYPE_INAPP = "inapp";
    private static final String RESPONSE_CODE = "RESPONSE_CODE";

    private static final int BILLING_RESPONSE_RESULT_OK = 0;
    private static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;
    private static final int IABHELPER_REMOTE_EXCEPTION = -1001;
    private static final int IABHELPER_BAD_RESPONSE = -1002;
    private static final int IABHELPER_VERIFICATION_FAILED = -1003;
    private static final int IABHELPER_SEND_INTENT_FAILED = -1004;
    private static final int IABHELPER_USER_CANCELLED = -1005;
    private static final int IABHELPER_UNKNOWN_PURCHASE_RESPONSE = -1006;

    private final Context mContext;
    private final String mSignatureBase64;
    private IInAppBillingService mService;
    private ServiceConnection mServiceConn;
    private volatile boolean mSetupDone;
    private volatile boolean mDisposed;
    private boolean mDisposeAfterAsync;
    private boolean mAsyncInProgress;
    private String mAsyncOperation;
    private int mRequestCode;
    private OnIabPurchaseFinishedListener mPurchaseListener;

    public interface OnIabSetupFinishedListener
    {
        void onIabSetupFinished(IabResult result);
    }

    public interface QueryInventoryFinishedListener
    {
        void onQueryInventoryFinished(IabResult result, Inventory inv);
    }

    public interface OnIabPurchaseFinishedListener
    {
        void onIabPurchaseFinished(IabResult result, Purchase info);
    }

    public interface OnConsumeFinishedListener
    {
        void onConsumeFinished(Purchase purchase, IabResult result);
    }

    public interface OnConsumeMultiFinishedListener
    {
        void onConsumeMultiFinished(List<Purchase> purchases, List<IabResult> results);
    }

    /** Thrown when an asynchronous operation is started while another one runs. */
    public static class IabAsyncInProgressException extends Exception
    {
        IabAsyncInProgressException(String message)
        {
            super(message);
        }
    }

    /** @param base64PublicKey the store's public key; purchases whose signature it doesn't verify are not reported */
    public IabHelper(Context ctx, String base64PublicKey)
    {
        mContext = ctx.getApplicationContext();
        mSignatureBase64 = base64PublicKey;
    }

    /** Binds to the billing service; the listener learns whether in-app billing can be used. */
    public void startSetup(final OnIabSetupFinishedListener listener)
    {
        mServiceConn = new ServiceConnection()
        {
            @Override public void onServiceDisconnected(ComponentName name)
            {
                mSetupDone = false;
            }

            @Override public void onServiceConnected(ComponentName name, IBinder binder)
            {
                if (mDisposed) return;
                mService = IInAppBillingService.Stub.asInterface(binder);
                if (mService == null)
                {
                    listener.onIabSetupFinished(unavailable());
                    return;
                }
                try
                {
                    int response = mService.isBillingSupported(API_VERSION, mContext.getPackageName(), ITEM_TYPE_INAPP);
                    mSetupDone = response == BILLING_RESPONSE_RESULT_OK;
                    listener.onIabSetupFinished(new IabResult(response, mSetupDone ? "Setup successful." : "In-app billing v3 not supported."));
                }
                catch (RemoteException e)
                {
                    listener.onIabSetupFinished(new IabResult(IABHELPER_REMOTE_EXCEPTION, "RemoteException while setting up in-app billing."));
                }
            }
        };

        Intent intent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
        intent.setPackage("com.android.vending");
        if (mContext.getPackageManager().queryIntentServices(intent, 0).isEmpty()
                || !mContext.bindService(intent, mServiceConn, Context.BIND_AUTO_CREATE))
        {
            listener.onIabSetupFinished(unavailable());
        }
    }

    /** True once setup succeeded, until the helper is disposed. */
    public boolean isReady()
    {
        return mSetupDone && !mDisposed;
    }

    /** Unbinds from the service now, or when the running asynchronous operation ends. */
    public synchronized void disposeWhenFinished()
    {
        if (mAsyncInProgress) mDisposeAfterAsync = true;
        else dispose();
    }

    /**
     * Queries the owned items (and, if querySkuDetails, the details of those and of moreItemSkus) on a worker
     * thread. The app sells no subscriptions, so moreSubsSkus is ignored.
     */
    @SuppressWarnings("deprecation") // new Handler(): the caller's looper
    public void queryInventoryAsync(boolean querySkuDetails, List<String> moreItemSkus, List<String> moreSubsSkus,
                                    QueryInventoryFinishedListener listener) throws IabAsyncInProgressException
    {
        checkSetupDone("queryInventory");
        flagStartAsync("refresh inventory");
        Handler handler = new Handler();
        new Thread(new _$$Lambda$IabHelper$XrixhPjqM88SGAClGkPeQnUzDlM(this, querySkuDetails, moreItemSkus, moreSubsSkus, listener, handler)).start();
    }

    static void _lambda$queryInventoryAsync$1(IabHelper helper, boolean querySkuDetails, List<String> moreItemSkus,
                                              List<String> moreSubsSkus, QueryInventoryFinishedListener listener, Handler handler)
    {
        Inventory inventory = new Inventory();
        IabResult result;
        try
        {
            result = helper.queryInventory(querySkuDetails, moreItemSkus, inventory);
        }
        catch (RemoteException e)
        {
            result = new IabResult(IABHELPER_REMOTE_EXCEPTION, "Remote exception while refreshing inventory.");
        }
        catch (JSONException e)
        {
            result = new IabResult(IABHELPER_BAD_RESPONSE, "Error parsing JSON response while refreshing inventory.");
        }
        if (result.isFailure()) inventory = new Inventory();
        helper.flagEndAsync();
        if (!helper.mDisposed) handler.post(new _$$Lambda$IabHelper$hhSbvtk65Eyw65QZWsW3w_5KGAI(listener, result, inventory));
    }

    static void _lambda$null$0(QueryInventoryFinishedListener listener, IabResult result, Inventory inventory)
    {
        listener.onQueryInventoryFinished(result, inventory);
    }

    private IabResult queryInventory(boolean querySkuDetails, List<String> moreItemSkus, Inventory inventory)
            throws RemoteException, JSONException
    {
        String packageName = mContext.getPackageName();
        ArrayList<String> skus = new ArrayList<>();
        String continuationToken = null;
        do
        {
            Bundle owned = mService.getPurchases(API_VERSION, packageName, ITEM_TYPE_INAPP, continuationToken);
            int response = responseOf(owned);
            if (response != BILLING_RESPONSE_RESULT_OK) return new IabResult(response, "Error refreshing inventory (querying owned items).");
            ArrayList<String> dataList = owned.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
            ArrayList<String> signatureList = owned.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
            if (dataList == null || signatureList == null || dataList.size() != signatureList.size())
            {
                return new IabResult(IABHELPER_BAD_RESPONSE, "Bad purchase list from getPurchases().");
            }
            for (int i = 0; i < dataList.size(); i++)
            {
                if (!verify(dataList.get(i), signatureList.get(i)))
                {
                    Log.w(TAG, "Purchase signature not verified; skipping the purchase.");
                    continue;
                }
                Purchase purchase = new Purchase(ITEM_TYPE_INAPP, dataList.get(i), signatureList.get(i));
                inventory.addPurchase(purchase);
                skus.add(purchase.getSku());
            }
            continuationToken = owned.getString("INAPP_CONTINUATION_TOKEN");
        }
        while (!TextUtils.isEmpty(continuationToken));

        if (querySkuDetails)
        {
            if (moreItemSkus != null)
            {
                for (String sku : moreItemSkus) if (!skus.contains(sku)) skus.add(sku);
            }
            if (!skus.isEmpty())
            {
                Bundle query = new Bundle();
                query.putStringArrayList("ITEM_ID_LIST", skus);
                Bundle details = mService.getSkuDetails(API_VERSION, packageName, ITEM_TYPE_INAPP, query);
                int response = responseOf(details);
                if (response != BILLING_RESPONSE_RESULT_OK) return new IabResult(response, "Error refreshing inventory (querying prices of items).");
                ArrayList<String> detailsList = details.getStringArrayList("DETAILS_LIST");
                if (detailsList == null) return new IabResult(IABHELPER_BAD_RESPONSE, "No DETAILS_LIST from getSkuDetails().");
                for (String json : detailsList) inventory.addSkuDetails(new SkuDetails(ITEM_TYPE_INAPP, json));
            }
        }
        return new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful.");
    }

    /**
     * Asks the store for the item's buy intent and starts it; the activity must pass its results to
     * {@link #handleActivityResult}. The listener is told the outcome.
     */
    @SuppressWarnings("deprecation") // Bundle.getParcelable(String): the typed one needs API 33
    public void launchPurchaseFlow(Activity act, String sku, int requestCode, OnIabPurchaseFinishedListener listener,
                                   String extraData) throws IabAsyncInProgressException
    {
        checkSetupDone("launchPurchaseFlow");
        flagStartAsync("launchPurchaseFlow");
        IabResult result;
        try
        {
            Bundle buyIntentBundle = mService.getBuyIntent(API_VERSION, mContext.getPackageName(), sku, ITEM_TYPE_INAPP, extraData);
            int response = responseOf(buyIntentBundle);
            PendingIntent pendingIntent = response == BILLING_RESPONSE_RESULT_OK ? buyIntentBundle.getParcelable("BUY_INTENT") : null;
            if (pendingIntent != null)
            {
                mRequestCode = requestCode;
                mPurchaseListener = listener;
                act.startIntentSenderForResult(pendingIntent.getIntentSender(), requestCode, new Intent(), 0, 0, 0);
                return;
            }
            result = new IabResult(response == BILLING_RESPONSE_RESULT_OK ? IABHELPER_BAD_RESPONSE : response, "Unable to buy item");
        }
        catch (IntentSender.SendIntentException e)
        {
            result = new IabResult(IABHELPER_SEND_INTENT_FAILED, "Failed to send intent.");
        }
        catch (RemoteException e)
        {
            result = new IabResult(IABHELPER_REMOTE_EXCEPTION, "Remote exception while starting purchase flow.");
        }
        mPurchaseListener = null;
        flagEndAsync();
        listener.onIabPurchaseFinished(result, null);
    }

    /** Handles the result of the purchase flow; returns false if the request code isn't the pending purchase's. */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data)
    {
        OnIabPurchaseFinishedListener listener = mPurchaseListener;
        if (listener == null || requestCode != mRequestCode) return false;
        mPurchaseListener = null;
        flagEndAsync();

        IabResult result;
        Purchase purchase = null;
        if (data == null)
        {
            result = new IabResult(IABHELPER_BAD_RESPONSE, "Null data in IAB result.");
        }
        else
        {
            int response = data.getIntExtra(RESPONSE_CODE, BILLING_RESPONSE_RESULT_OK);
            String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
            String signature = data.getStringExtra("INAPP_DATA_SIGNATURE");
            if (resultCode == Activity.RESULT_OK && response == BILLING_RESPONSE_RESULT_OK)
            {
                if (!verify(purchaseData, signature))
                {
                    result = new IabResult(IABHELPER_VERIFICATION_FAILED, "Signature verification failed.");
                }
                else
                {
                    try
                    {
                        purchase = new Purchase(ITEM_TYPE_INAPP, purchaseData, signature);
                        result = new IabResult(BILLING_RESPONSE_RESULT_OK, "Success");
                    }
                    catch (JSONException e)
                    {
                        result = new IabResult(IABHELPER_BAD_RESPONSE, "Failed to parse purchase data.");
                    }
                }
            }
            else if (resultCode == Activity.RESULT_CANCELED)
            {
                result = new IabResult(IABHELPER_USER_CANCELLED, "User cancelled.");
            }
            else
            {
                result = new IabResult(response != BILLING_RESPONSE_RESULT_OK ? response : IABHELPER_UNKNOWN_PURCHASE_RESPONSE,
                        "Problem purchasing item.");
            }
        }
        listener.onIabPurchaseFinished(result, purchase);
        return true;
    }

    /** Consumes the purchases on a worker thread, then tells whichever listeners are given. */
    @SuppressWarnings({"unused", "deprecation"})
    private void consumeAsyncInternal(List<Purchase> purchases, OnConsumeFinishedListener singleListener,
                                      OnConsumeMultiFinishedListener multiListener) throws IabAsyncInProgressException
    {
        checkSetupDone("consume");
        flagStartAsync("consume");
        Handler handler = new Handler();
        new Thread(new _$$Lambda$IabHelper$ZcfcQ_EJX6bV8yPRfv9hr9yyvUQ(this, purchases, singleListener, handler, multiListener)).start();
    }

    static void _lambda$consumeAsyncInternal$4(IabHelper helper, List<Purchase> purchases, OnConsumeFinishedListener singleListener,
                                               Handler handler, OnConsumeMultiFinishedListener multiListener)
    {
        List<IabResult> results = new ArrayList<>();
        for (Purchase purchase : purchases)
        {
            try
            {
                int response = helper.mService.consumePurchase(API_VERSION, helper.mContext.getPackageName(), purchase.getToken());
                results.add(new IabResult(response, (response == BILLING_RESPONSE_RESULT_OK ? "Consumed sku " : "Error consuming sku ") + purchase.getSku()));
            }
            catch (RemoteException e)
            {
                results.add(new IabResult(IABHELPER_REMOTE_EXCEPTION, "Remote exception while consuming sku " + purchase.getSku()));
            }
        }
        helper.flagEndAsync();
        if (!helper.mDisposed && singleListener != null)
        {
            handler.post(new _$$Lambda$IabHelper$9zFFP_tSoLcmgtZhe3_xEP2_sYA(singleListener, purchases, results));
        }
        if (!helper.mDisposed && multiListener != null)
        {
            handler.post(new _$$Lambda$IabHelper$wpPNI9vSB9k2I0mUyiX8AvlCbQM(multiListener, purchases, results));
        }
    }

    static void _lambda$null$2(OnConsumeFinishedListener singleListener, List<Purchase> purchases, List<IabResult> results)
    {
        singleListener.onConsumeFinished(purchases.get(0), results.get(0));
    }

    static void _lambda$null$3(OnConsumeMultiFinishedListener multiListener, List<Purchase> purchases, List<IabResult> results)
    {
        multiListener.onConsumeMultiFinished(purchases, results);
    }

    private void checkSetupDone(String operation)
    {
        if (!isReady()) throw new IllegalStateException("IAB helper is not set up. Can't perform operation: " + operation);
    }

    private synchronized void flagStartAsync(String operation) throws IabAsyncInProgressException
    {
        if (mAsyncInProgress)
        {
            throw new IabAsyncInProgressException("Can't start async operation (" + operation
                    + ") because another async operation (" + mAsyncOperation + ") is in progress.");
        }
        mAsyncOperation = operation;
        mAsyncInProgress = true;
    }

    private synchronized void flagEndAsync()
    {
        mAsyncInProgress = false;
        if (mDisposeAfterAsync) dispose();
    }

    private synchronized void dispose()
    {
        if (mServiceConn != null) mContext.unbindService(mServiceConn);
        mServiceConn = null;
        mService = null;
        mPurchaseListener = null;
        mSetupDone = false;
        mDisposed = true;
    }

    /** True if the signature is the store's SHA1withRSA signature of the data; never true without a key. */
    private boolean verify(String data, String signature)
    {
        if (TextUtils.isEmpty(mSignatureBase64) || TextUtils.isEmpty(data) || TextUtils.isEmpty(signature)) return false;
        try
        {
            byte[] key = Base64.decode(mSignatureBase64, Base64.DEFAULT);
            Signature sig = Signature.getInstance("SHA1withRSA");
            sig.initVerify(KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(key)));
            sig.update(data.getBytes(StandardCharsets.UTF_8));
            return sig.verify(Base64.decode(signature, Base64.DEFAULT));
        }
        catch (Exception e)
        {
            Log.d(TAG, "Signature verification error", e);
            return false;
        }
    }

    private static IabResult unavailable()
    {
        return new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE, "Billing service unavailable on device.");
    }

    /** The bundle's RESPONSE_CODE (0 if absent); a missing bundle is a bad response. */
    private static int responseOf(Bundle bundle)
    {
        return bundle == null ? IABHELPER_BAD_RESPONSE : bundle.getInt(RESPONSE_CODE);
    }
}
