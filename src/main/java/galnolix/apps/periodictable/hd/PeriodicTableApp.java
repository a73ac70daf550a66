/*
 * Sets up analytics once when the process starts. It can also report whether the package named by
 * HACKER_APP_PACKAGE is installed.
 */
package galnolix.apps.periodictable.hd;

import android.app.Application;
import android.content.pm.PackageManager;

public class PeriodicTableApp extends Application {

	private static final String HACKER_APP_PACKAGE = "cc.madkite.freedom";

	@Override
	public void onCreate() {
		super.onCreate();
		GA.init(this);
	}

	/** Whether the purchase-faking app that the "hack"/"freedom" event names is installed. */
	public boolean isHackerAppInstalled() {
		// The package manager throws NameNotFoundException for a package that is not installed,
		// and that exception is the only path to false.
		try {
			getPackageManager().getPackageInfo(HACKER_APP_PACKAGE, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}
}
