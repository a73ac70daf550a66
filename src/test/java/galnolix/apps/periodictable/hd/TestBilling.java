/*
 * Makes a bindService for the Play billing intent (the BIND action plus the package
 * com.android.vending) land on a new InAppBillingServiceStandIn inside the test process. The
 * package manager is taught to resolve the intent, and the binding hands back the object itself.
 * Each call creates a fresh object, which the caller gets back to add owned items.
 */
package galnolix.apps.periodictable.hd;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;

import com.android.vending.billing.InAppBillingServiceStandIn;

import org.robolectric.RuntimeEnvironment;

/** Registers the billing stand-in with Robolectric as the bound Play billing service. */
public final class TestBilling {

	public static InAppBillingServiceStandIn register() {
		Application app = RuntimeEnvironment.getApplication();
		Intent intent = new Intent("com.android.vending.billing.InAppBillingService.BIND")
				.setPackage("com.android.vending");
		ResolveInfo info = new ResolveInfo();
		info.serviceInfo = new ServiceInfo();
		info.serviceInfo.packageName = "com.android.vending";
		info.serviceInfo.name = "InAppBillingService";
		shadowOf(app.getPackageManager()).addResolveInfoForIntent(intent, info);
		InAppBillingServiceStandIn service = new InAppBillingServiceStandIn();
		// Because the object is a local Binder, the app's asInterface call gets this same object
		// back.
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent,
				new ComponentName("com.android.vending", "InAppBillingService"), service);
		return service;
	}
}
