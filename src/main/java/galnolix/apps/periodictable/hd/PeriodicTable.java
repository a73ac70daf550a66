/*
 * Hosts the app's main screen: a toolbar, a navigation drawer and a container whose fragment
 * switches between a periodic table, a solubility chart and a mass calculator. onCreate opens the
 * shared preferences, may show a rating prompt, starts ads and in-app billing, and sets up the
 * drawer. A successful billing setup reaches onSetupFinished, which runs checkPurchases; its
 * inventory listener writes purchase flags into the preferences, then refreshes the menu and the
 * drawer list. currentSection is shared by drawer selection, onSectionAttached and
 * onPrepareOptionsMenu.
 */
package galnolix.apps.periodictable.hd;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;

import com.google.android.gms.ads.MobileAds;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.kobakei.ratethisapp.RateThisApp;

import java.util.ArrayList;

import galnolix.apps.periodictable.hd.util.IabHelper;
import galnolix.apps.periodictable.hd.util.IabResult;
import galnolix.apps.periodictable.hd.util.Inventory;
import galnolix.apps.periodictable.hd.util.PublicKeyGenerator;

public class PeriodicTable extends AppCompatActivity
		implements NavigationDrawerFragment.NavigationDrawerCallbacks {

	/**
	 * Section codes used by the drawer mapping, onSectionAttached and menu preparation; -1 stands
	 * for no known section.
	 */
	public static final int SECTION_PERIODIC_TABLE = 0;
	public static final int SECTION_SOLUBILITY_TABLE = 1;
	public static final int SECTION_MASS_CALCULATOR = 2;

	public static final String IS_EXTRA_BUNDLE = "IS_EXTRA_BUNDLE";
	/**
	 * Stored once, so the hack event is sent only the first time such an app is detected.
	 */
	public static final String IS_HACKER_USER = "IS_HACKER_USER";

	/**
	 * Name of the preferences file opened in onCreate and, if still null, on drawer selection.
	 */
	public static final String PREFS_APP = "PREFS_PT";

	private FirebaseAnalytics mFirebaseAnalytics;

	private IabHelper mHelper;

	/**
	 * Null until onCreate opens it; onNavigationDrawerItemSelected reopens it if it is still null
	 * when a selection arrives.
	 */
	public SharedPreferences ptSettings = null;

	private final IabHelper.QueryInventoryFinishedListener mGotInventoryListener =
		new IabHelper.QueryInventoryFinishedListener() {
			public void onQueryInventoryFinished(IabResult result,
					Inventory inventory) {

				// onDestroy nulls the helper, so a result arriving after that is dropped.
				if (mHelper == null) return;
	    
				if (result.isFailure()) {
					Log.e("PT", "Failed to query inventory: " + result);
					return;
				}

				// Default used when the no-ads flag has not been stored yet
				boolean defaultNoAds = false;

				// With a hacker app installed both flags are forced on, and defaultNoAds becomes
				// true, so the no-ads lookup below treats a missing IS_NO_ADS value as already
				// set.
				if (((PeriodicTableApp) getApplication()).isHackerAppInstalled()) {
					ptSettings.edit().putBoolean(IS_EXTRA_BUNDLE, true)
							.putBoolean(IS_NO_ADS, true).apply();
					defaultNoAds = true;
				}

				// Owning the extra bundle also counts as no ads for the default used in the lookup
				// below.
				if (inventory.getPurchase(SKU_PT_EXTRA_BUNDLE) != null) {
					defaultNoAds = true;
					if (!ptSettings.getBoolean(IS_EXTRA_BUNDLE, true)) {
						ptSettings.edit().putBoolean(IS_EXTRA_BUNDLE, true)
								.commit();
					}
				}

				if (inventory.getPurchase(SKU_PT_NO_ADS) != null) {
					// Writes only when the stored value (or defaultNoAds, if the key is unset) is
					// false, so a flag that is already set costs no disk write.
					if (!ptSettings.getBoolean(IS_NO_ADS, defaultNoAds)) {
						ptSettings.edit().putBoolean(IS_NO_ADS, true).commit();
					}
				}

				// Makes the options menu get rebuilt so it reflects the updated flags.
				supportInvalidateOptionsMenu();

				if (mNavigationDrawerFragment != null)
					mNavigationDrawerFragment.updateList();
			}
		};	  

	/**
	 * Called from onSetupFinished and from every onResume; it returns silently while the helper is
	 * null or not ready.
	 */
	public void checkPurchases() {
		if (mHelper == null)
			return;
	  
		if (!mHelper.isReady()) return;

		// The true argument asks for item details as well as owned purchases, for both product IDs
		// listed here.
		ArrayList<String> additionalSkuList = new ArrayList<String>();
		additionalSkuList.add(SKU_PT_EXTRA_BUNDLE);
		additionalSkuList.add(SKU_PT_NO_ADS);
		try {
			mHelper.queryInventoryAsync(true, additionalSkuList, null,
					mGotInventoryListener);
		} catch (IabHelper.IabAsyncInProgressException e) {
			// Only one async billing operation may run at a time, so an overlapping request is
			// dropped and logged; the next onResume tries again.
			Log.d("PT", "Error querying inventory. Another async operation in progress.");
		}
	}

	/**
	 * Product IDs queried in checkPurchases and looked up in the inventory listener.
	 */
	public static final String SKU_PT_EXTRA_BUNDLE = "extrabundle";
	public static final String SKU_PT_NO_ADS = "no_ads";
	public static final String IS_NO_ADS = "IS_NO_ADS";

	/**
	 * Values of the MODE_TABLE preference: classic (0) selects PeriodicTableClassicFragment, and
	 * any other value selects PeriodicTableFragment.
	 */
	public static final int MODE_TABLE_2X = 2;
	public static final int MODE_TABLE_1X = 1;
	public static final int MODE_TABLE_CLASSIC = 0;

	/**
	 * Scales by screen density; for example, 10 dp on a density-2.0 screen gives 20.0 px.
	 */
	public static float getPixelsFromDP(Context context, int dp) {
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
	}

	/**
	 * Fragment managing the behaviors, interactions and presentation of the
	 * navigation drawer.
	 */
	private NavigationDrawerFragment mNavigationDrawerFragment;

	/**
	 * Used to store the last screen title. For use in
	 * {@link #restoreActionBar()}.
	 */
	private CharSequence mTitle;

	@Override
	protected void onActivityResult(final int requestCode,final int resultCode,
			final Intent data) {
	  
		// After onDestroy the helper is null, and the result is not passed on to the default
		// handling at all.
		if (mHelper == null) return;
	    
		// Results the billing helper recognizes are consumed here; all others go to the default
		// handling.
		if (!mHelper.handleActivityResult(requestCode, resultCode, data)) {
			super.onActivityResult(requestCode, resultCode, data);
		} else {
			Log.d("PT", "onActivityResult handled by IABUtil.");
		}
	}

	@Override
    public void onBackPressed()
    {
        // Back first closes an open drawer instead of leaving the screen.
        if ((mNavigationDrawerFragment != null) && (mNavigationDrawerFragment.isDrawerOpen())) {
      	  mNavigationDrawerFragment.closeDrawer();
        } else {
          // If the default back handling throws, the activity is finished instead.
          try {
            super.onBackPressed();
          } catch (Exception e) {
            finish();
          }
        }
      }
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

		ptSettings = getSharedPreferences(PREFS_APP, 0);

		// Once the user has accepted the rating prompt, the rating library is neither initialized
		// nor shown again.
		boolean rateOnGP = ptSettings.getBoolean("rate_on_google_play", false);
		if (!rateOnGP) {
			RateThisApp.onCreate(this);
			RateThisApp.showRateDialogIfNeeded(this);
			RateThisApp.setCallback(new RateThisApp.Callback() {
				@Override
				public void onYesClicked() {
					logRatingEvent("rating_yes");
					ptSettings.edit().putBoolean("rate_dont_show", true).apply();
					ptSettings.edit().putBoolean("rate_on_google_play", true).apply();
				}
				@Override
				public void onNoClicked() {
					logRatingEvent("rating_no");
				}
				@Override
				public void onCancelClicked() {
					logRatingEvent("rating_later");
				}
			});
		}

		MobileAds.initialize(getApplicationContext(),
				getString(R.string.admob_app_id));

		// The event is sent only when the detection is new; the stored flag makes later launches
		// skip it.
		boolean isHacker = ptSettings.getBoolean(IS_HACKER_USER, false);
		if (!isHacker && ((PeriodicTableApp) getApplication()).isHackerAppInstalled()) {
			GA.sendEvent(GA.createEvent(
				"hack", "freedom", null));
			ptSettings.edit().putBoolean(IS_HACKER_USER, true).apply();
		}
		// Unlike the one-time event, the flags are rewritten on every launch while such an app is
		// installed.
		if (((PeriodicTableApp) getApplication()).isHackerAppInstalled()) {
			ptSettings.edit().putBoolean(IS_EXTRA_BUNDLE, true)
				.putBoolean(IS_NO_ADS, true).apply();
		}

		String base64EncodedPublicKey = PublicKeyGenerator.getPublicKey();
		mHelper = new IabHelper(this,base64EncodedPublicKey);

		if(mHelper != null) {
			// startSetup may throw when billing is unavailable; the error is logged and the screen
			// is still built.
			try {
				mHelper.startSetup(new PeriodicTableSetupListener(this));
			} catch (Exception e) {
				Log.e("PT","In-app Billing is not installed");
			}
		}

		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayShowTitleEnabled(true);

		mNavigationDrawerFragment = (NavigationDrawerFragment)
				getSupportFragmentManager().findFragmentById(R.id.navigation_drawer);

		mTitle = getTitle();

		// Set up the drawer.
		mNavigationDrawerFragment.setUp(
				R.id.navigation_drawer,
				(DrawerLayout) findViewById(R.id.drawer_layout));
		// a restored section attached while onCreate ran: its title, and currentSection for the menu
		onSectionAttached(currentSection);
		// The promo and sale dialogs are considered only when the drawer starts closed, and only
		// if the extra bundle flag and the dialog's key are both stored as false; both lookups
		// default to true, so unset keys show nothing.
		if (!mNavigationDrawerFragment.isDrawerOpen()) {

			if (!ptSettings.getBoolean(IS_EXTRA_BUNDLE, true)
					&& !ptSettings.getBoolean("promo_solitaire", true)) {
				PromoDialogFragment promoBubbleShooter = new PromoDialogFragment();
				promoBubbleShooter.show(getSupportFragmentManager(), "promo_solitaire");
			}

			if (!ptSettings.getBoolean(IS_EXTRA_BUNDLE, true)
				&& !ptSettings.getBoolean("winter_sale_get_pro_2019", true)) {
				FirebaseAnalytics.getInstance(this).logEvent("winter_sale_show_2019", null);
				new SaleDialogFragment().show(getSupportFragmentManager(), "sale");
			}
		}
	}

	/**
	 * Static and taking the activity explicitly; when setup succeeds it runs the first purchase
	 * check, unless onDestroy has already nulled the helper.
	 */
	static void onSetupFinished(PeriodicTable table, IabResult result){
		if (!result.isSuccess()) {
			Log.e("PT", "Problem setting up In-app Billing: " + result);
		} else {
			if (table.mHelper == null) return;
			table.checkPurchases();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// While the drawer is open the main menu is not inflated.
		if (!mNavigationDrawerFragment.isDrawerOpen()) {
			getMenuInflater().inflate(R.menu.main_menu, menu);
			return true;
		}
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public void onDestroy() {
		// Nulling the field after disposal makes the inventory listener, onActivityResult and
		// checkPurchases stop using the helper.
		if (mHelper != null){
			mHelper.disposeWhenFinished();
			mHelper=null;
		}
		super.onDestroy();
	}

	/**
	 * Starts at -1; compared with a newly chosen section so the fragment is not replaced again for
	 * the same section.
	 */
	private int currentSection = -1;

	@Override
	public void onNavigationDrawerItemSelected(int position) {
		// update the main content by replacing fragments
		int section;
		switch (position) {
			case R.id.mnuPeriodicTable:
				section = SECTION_PERIODIC_TABLE;
				break;
			case R.id.mnuSolubilityChart:
				section = SECTION_SOLUBILITY_TABLE;
				break;
			case R.id.mnuMassCalculator:
				section = SECTION_MASS_CALCULATOR;
				break;
			default:
				section = -1;
		}
		// Choosing the section already shown only refreshes the title; for example, picking the
		// periodic table twice keeps the existing fragment.
		if (currentSection == section) {
			onSectionAttached(section);
			return;
		}

		if (ptSettings == null) {
			ptSettings = getSharedPreferences(PREFS_APP, 0);
		}
		currentSection = section;

		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction tr = fragmentManager.beginTransaction();

		Fragment fragment = null;
		switch (section) {
			case SECTION_PERIODIC_TABLE:
				// The view mode is read at selection time, so a stored change takes effect on the
				// next selection or through refreshTableView.
				final int viewMode = ptSettings.getInt("MODE_TABLE",
						MODE_TABLE_CLASSIC);
				if (viewMode == MODE_TABLE_CLASSIC) {
					fragment = PeriodicTableClassicFragment.newInstance();
				} else {
					fragment = PeriodicTableFragment.newInstance();
				}
				break;
			case SECTION_SOLUBILITY_TABLE:
				fragment = SolubilityFragment.newInstance();
				break;
			case SECTION_MASS_CALCULATOR:
				fragment = MassCalculatorFragment.newInstance();
				break;
		}

		tr.setCustomAnimations(android.R.animator.fade_in, android.R.animator.fade_out);
		tr.replace(R.id.container, fragment);
		tr.commit();
	}

	/**
	 * Sets the title only for the three known sections, but records any number as currentSection;
	 * the action bar is updated only while the drawer is closed.
	 */
	public void onSectionAttached(int number) {
		switch (number) {
			case SECTION_PERIODIC_TABLE:
				mTitle = getString(R.string.app_name);
				break;
			case SECTION_SOLUBILITY_TABLE:
				mTitle = getString(R.string.solubility_chart);
				break;
			case SECTION_MASS_CALCULATOR:
				mTitle = getString(R.string.mass_calculator);
				break;
		}
		currentSection = number;
		if (mNavigationDrawerFragment != null)
			if (!mNavigationDrawerFragment.isDrawerOpen())
				restoreActionBar();
	}

	/**
	 * Applies mTitle to the toolbar set as the support action bar in onCreate.
	 */
	void restoreActionBar() {
		ActionBar actionBar = getSupportActionBar();
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
		actionBar.setDisplayShowTitleEnabled(true);
		actionBar.setTitle(mTitle);
	}

	/**
	 * Replaces the container with the table fragment for newMode without changing currentSection;
	 * newMode is unboxed for the comparison, so null throws.
	 */
	public void refreshTableView(Integer newMode) {
		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction tr = fragmentManager.beginTransaction();

		Fragment fragment = null;
		if (newMode == MODE_TABLE_CLASSIC) {
			fragment = PeriodicTableClassicFragment.newInstance();
		} else {
			fragment = PeriodicTableFragment.newInstance();
		}

		tr.setCustomAnimations(android.R.animator.fade_in, android.R.animator.fade_out);
		tr.replace(R.id.container, fragment);
		tr.commit();
	}

	/**
	 * Purchases run in InAppListActivity, not through this activity's billing helper.
	 */
	public void runPurchase() {
		startActivity(new Intent(this, InAppListActivity.class));
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle action bar item clicks here.

		int id = item.getItemId();

		if (id == R.id.mnuViewMode) {
			new ChooseTableViewDialogFragment().show(getSupportFragmentManager(), "choose_table_view_dialog");
			return true;
		} else if (id == R.id.mnuSearch) {
			Intent it = new Intent(this, SearchElementsActivity.class);
			startActivity(it);
			return true;
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		MenuItem viewMod = menu.findItem(R.id.mnuViewMode);
    	MenuItem searchMod = menu.findItem(R.id.mnuSearch);

		// When the menu was not inflated, as while the drawer is open, the items are missing and
		// their visibility is left alone.
		if ((viewMod == null) || (searchMod == null)) return super.onPrepareOptionsMenu(menu);
    	
    	// Only the periodic table shows the view-mode and search items; for -1 the visibility
    	// stays as it was.
    	switch (currentSection) {

	        case SECTION_PERIODIC_TABLE:
	        {
	        	viewMod.setVisible(true);
	        	searchMod.setVisible(true);
	          break;
	        }

	        case SECTION_SOLUBILITY_TABLE:
	        {
	        	viewMod.setVisible(false);
	        	searchMod.setVisible(false);
	          break;
	        }
		    case SECTION_MASS_CALCULATOR:
		    {
			    viewMod.setVisible(false);
	        	searchMod.setVisible(false);
		      break;
		    }

	    }
        return super.onPrepareOptionsMenu(menu);
      }

	@Override
	protected void onResume() {
		super.onResume();
		// Checks purchases again on every resume, so purchases made in InAppListActivity are
		// picked up on return.
		checkPurchases();
	}

	/**
	 * Used by the rating callbacks to record the choice as an analytics event with no parameters.
	 */
	private void logRatingEvent(String eventName) {
		mFirebaseAnalytics.logEvent(eventName, null);
	}
}
