/*
 * Hosts the navigation menu and the extra-bundle button in the drawer. Menu picks and the initial
 * selection go through selectItem, which closes the drawer and reports the item id to the host
 * activity. setUp must run before the drawer can open, close or sync its toggle icon. The button's
 * visibility follows a stored flag and is refreshed through updateList.
 */
package galnolix.apps.periodictable.hd;

import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

/**
 * The navigation drawer: the sections' menu and the extra-bundle button. The host activity
 * implements NavigationDrawerCallbacks.
 */
public class NavigationDrawerFragment extends Fragment {

	public interface NavigationDrawerCallbacks {
		/** Called with the id of the drawer's menu item that was selected. */
		void onNavigationDrawerItemSelected(int position);
	}

	private NavigationDrawerCallbacks mCallbacks;
	private ActionBarDrawerToggle mDrawerToggle;
	private DrawerLayout mDrawerLayout;
	private View mFragmentContainerView;
	private View btnExtraBundle;

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// Throws ClassCastException if the host activity does not implement
		// NavigationDrawerCallbacks.
		mCallbacks = (NavigationDrawerCallbacks) context;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A re-created activity keeps the section fragment it had.
		if (savedInstanceState == null)
			selectItem(R.id.mnuPeriodicTable);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_navigation_drawer, container, false);
		NavigationView navigationView = (NavigationView) view.findViewById(R.id.navigation_view);
		navigationView.setNavigationItemSelectedListener(new NavigationDrawerFragmentItemSelectedListener(this));
		btnExtraBundle = view.findViewById(R.id.btnExtraBundle);
		btnExtraBundle.setOnClickListener(new NavigationDrawerFragmentClickListener(this));
		// Called after btnExtraBundle is assigned, because updateList returns early while it is
		// null.
		updateList();
		return view;
	}

	/**
	 * Returning true tells NavigationView to show the item as selected.
	 */
	static boolean onItemSelected(NavigationDrawerFragment fragment, MenuItem item) {
		fragment.selectItem(item.getItemId());
		return true;
	}

	static void onBuyClick(NavigationDrawerFragment fragment, View view) {
		// Logs the drawer as the purchase source with no label, then hands off to the activity's
		// purchase flow.
		GA.sendEvent(GA.createEvent("payments", "run_buy_from_drawer", null));
		((PeriodicTable) fragment.getActivity()).runPurchase();
	}

	static void syncToggleState(NavigationDrawerFragment fragment) {
		// syncState matches the toolbar's drawer icon to the drawer's current open or closed
		// state. mDrawerToggle is null until setUp has run.
		fragment.mDrawerToggle.syncState();
	}

	/** Shows the extra-bundle button only while the bundle is stored as not bought. */
	public void updateList() {
		// The early return covers both a view that is not yet created and a fragment that is
		// detached.
		if (btnExtraBundle == null || getActivity() == null) return;
		// The flag defaults to true, so the button appears only when the bundle is stored as not
		// bought.
		boolean isExtraBundle = getActivity().getSharedPreferences(PeriodicTable.PREFS_APP, 0)
				.getBoolean(PeriodicTable.IS_EXTRA_BUNDLE, true);
		btnExtraBundle.setVisibility(isExtraBundle ? View.GONE : View.VISIBLE);
	}

	/**
	 * Needs the activity's views to exist, since it looks up the drawer container and the toolbar
	 * by id.
	 */
	public void setUp(int fragmentId, DrawerLayout drawerLayout) {
		mFragmentContainerView = getActivity().findViewById(fragmentId);
		mDrawerLayout = drawerLayout;
		Toolbar toolbar = (Toolbar) getActivity().findViewById(R.id.toolbar);

		mDrawerToggle = new ActionBarDrawerToggle(getActivity(), mDrawerLayout, toolbar,
				R.string.navigation_drawer_open, R.string.navigation_drawer_close) {
			@Override
			public void onDrawerOpened(View drawerView) {
				super.onDrawerOpened(drawerView);
				// Rebuilds the options menu so the activity can change its actions while the
				// drawer is open.
				getActivity().supportInvalidateOptionsMenu();
			}

			@Override
			public void onDrawerClosed(View drawerView) {
				super.onDrawerClosed(drawerView);
				// the section's title, which onSectionAttached keeps back while the drawer is open
				((PeriodicTable) getActivity()).restoreActionBar();
				getActivity().supportInvalidateOptionsMenu();
			}
		};

		// The runnable is posted to run after the drawer's pending layout.
		mDrawerLayout.post(new NavigationDrawerFragmentRunnable(this));
		mDrawerLayout.addDrawerListener(mDrawerToggle);
	}

	public boolean isDrawerOpen() {
		// Returns false before setUp, when no drawer layout is known.
		return mDrawerLayout != null && mDrawerLayout.isDrawerOpen(mFragmentContainerView);
	}

	public void closeDrawer() {
		// Call this only after setUp, because mDrawerLayout is null until then.
		mDrawerLayout.closeDrawer(mFragmentContainerView);
	}

	private void selectItem(int itemId) {
		// onCreate calls selectItem before setUp has run, so the drawer may not exist yet.
		if (mDrawerLayout != null)
			closeDrawer();
		if (mCallbacks != null)
			mCallbacks.onNavigationDrawerItemSelected(itemId);
	}
}
