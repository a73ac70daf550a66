// Stand-in for Google Play's in-app billing AIDL interface (v3); not Google's code.
package com.android.vending.billing;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/** The billing service calls the app makes; in-process only, so no Parcel marshalling. */
public interface IInAppBillingService extends IInterface
{
    int isBillingSupported(int apiVersion, String packageName, String type) throws RemoteException;

    Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) throws RemoteException;

    Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) throws RemoteException;

    Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) throws RemoteException;

    int consumePurchase(int apiVersion, String packageName, String purchaseToken) throws RemoteException;

    abstract class Stub extends Binder implements IInAppBillingService
    {
        private static final String DESCRIPTOR = "com.android.vending.billing.IInAppBillingService";

        public Stub()
        {
            attachInterface(this, DESCRIPTOR);
        }

        /** The service behind a binder from this process, or null. */
        public static IInAppBillingService asInterface(IBinder obj)
        {
            return obj == null ? null : (IInAppBillingService) obj.queryLocalInterface(DESCRIPTOR);
        }

        @Override public IBinder asBinder()
        {
            return this;
        }
    }
}
