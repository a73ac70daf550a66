// Stand-in for Google Play's billing AIDL interface (v3), in-process only; not Google's code.
package com.android.vending.billing;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IInAppBillingService extends IInterface {
    int isBillingSupported(int api, String pkg, String type) throws RemoteException;
    Bundle getSkuDetails(int api, String pkg, String type, Bundle skus) throws RemoteException;
    Bundle getBuyIntent(int api, String pkg, String sku, String type, String payload) throws RemoteException;
    Bundle getPurchases(int api, String pkg, String type, String token) throws RemoteException;
    int consumePurchase(int api, String pkg, String purchaseToken) throws RemoteException;

    abstract class Stub extends Binder implements IInAppBillingService {
        private static final String D = "com.android.vending.billing.IInAppBillingService";

        public Stub() {
            attachInterface(this, D);
        }

        /** The service behind a binder from this process, or null. */
        public static IInAppBillingService asInterface(IBinder b) {
            // A binder from another process gives null here, whereas the generated AIDL stub wraps
            // such a binder in a proxy.
            return b == null ? null : (IInAppBillingService) b.queryLocalInterface(D);
        }

        @Override public IBinder asBinder() {
            return this;
        }
    }
}
