package galnolix.apps.periodictable.hd;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import java.util.ArrayList;

import galnolix.apps.periodictable.hd.util.IabHelper;
import galnolix.apps.periodictable.hd.util.IabResult;
import galnolix.apps.periodictable.hd.util.Inventory;
import galnolix.apps.periodictable.hd.util.PublicKeyGenerator;
import galnolix.apps.periodictable.hd.util.Purchase;
import galnolix.apps.periodictable.hd.util.SkuDetails;

public class InAppListActivity extends AppCompatActivity
{
    private static final int RC_REQUEST = 10001; // Some small number to identify a purchase event
    private IabHelper mHelper;
    private Button btnProBundle;
    public SharedPreferences ptSettings = null;


    public void checkPurchases()
    {
        if (mHelper == null || !mHelper.isReady()) return;

        ArrayList<String> skuList = new ArrayList<>();
        skuList.add("extrabundle");
        skuList.add("no_ads");

        try
        {
            mHelper.queryInventoryAsync(true, skuList, null, mGotInventoryListener);
        }
        catch (IabHelper.IabAsyncInProgressException e)
        {
            Log.d("PT", "Error querying inventory. Another async operation in progress.");
        }
    }


    public void clickProperty(View view)
    {
    }

    /** Callback for when a purchase is finished */
    private final IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener()
    {
        public void onIabPurchaseFinished(IabResult result, Purchase purchase)
        {
            if (mHelper == null) return;

            if (result.isFailure())
            {
                Log.d("PT", "Error purchasing: " + result);
                return;
            }

            if (purchase.getSku().equals("extrabundle"))
                ptSettings.edit().putBoolean("IS_EXTRA_BUNDLE", true).commit();

            InAppListActivity.this.finish();
        }
    };

    /** Listener that's called when we finish querying the items and subscriptions we own */
    private final IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener()
    {
        public void onQueryInventoryFinished(IabResult result, Inventory inventory)
        {
            if (mHelper == null) return;

            if (result.isFailure())
            {
                Log.e("PT", "Failed to query inventory: " + result);
                return;
            }

            if (inventory.hasDetails("extrabundle"))
            {
                SkuDetails itemDescription = inventory.getSkuDetails("extrabundle");
                String s = getString(R.string.buy_pro_bundle) + " (" + itemDescription.getPrice() + ")";
                btnProBundle.setText(s);
            }
        }
    };

    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        if (mHelper == null) return;

        // Pass on the activity result to the helper for handling
        if (!mHelper.handleActivityResult(requestCode, resultCode, data))
        {
            // not handled, so handle it ourselves (here's where you'd perform any handling of activity results not related to in-app
            // billing...
            super.onActivityResult(requestCode, resultCode, data);
        }
        else
        {
            Log.d("PT", "onActivityResult handled by IABUtil.");
        }
    }


    // We're being destroyed. It's important to dispose of the helper here!
    @Override public void onDestroy()
    {
        if (mHelper != null)
        {
            mHelper.disposeWhenFinished();
            mHelper = null;
        }

        super.onDestroy();
    }


    @Override protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_in_app_list);

        btnProBundle = (Button) findViewById(R.id.btnProBundle);

        //----------------------------------------------------
        // Set theme toolbar instead of ActionBar
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // Get a support ActionBar corresponding to this toolbar
        ActionBar ab = getSupportActionBar();

        // Enable the Up button
        ab.setDisplayHomeAsUpEnabled(true);
        //----------------------------------------------------

        ptSettings = getSharedPreferences("PREFS_PT", Context.MODE_PRIVATE);

        if (((PeriodicTableApp) getApplication()).isHackerAppInstalled())
            ptSettings.edit().putBoolean("IS_EXTRA_BUNDLE", true).putBoolean("IS_NO_ADS", true).apply();   // from first start it's cool!

        // Create the helper, passing it our context and the public key to verify signatures with
        String base64EncodedPublicKey = PublicKeyGenerator.getPublicKey();

        mHelper = new IabHelper(this, base64EncodedPublicKey);
        if (mHelper != null)
        {
            try
            {
                // Start setup. This is asynchronous and the specified listener will be called once setup completes.
                mHelper.startSetup(new InAppListActivitySetupListener(this));
            }
            catch (Exception e)
            {
                Log.e("PT", "In-app Billing is not installed");
            }
        }


        findViewById(R.id.btnProBundle).setOnClickListener(new InAppListActivityClickListener(this));

    }


    static void onSetupFinished(InAppListActivity activity, IabResult result)
    {
        if (!result.isSuccess())
        {
            Log.e("PT", "Problem setting up In-app Billing: " + result);
            return;
        }

        // Have we been disposed of in the meantime? If so, quit
        if (activity.mHelper == null) return;

        activity.checkPurchases();
    }


    static void onBuyClick(InAppListActivity activity, View view)
    {
        // for 1st start:
        if (((PeriodicTableApp) activity.getApplication()).isHackerAppInstalled()) activity.ptSettings.edit().putBoolean("IS_EXTRA_BUNDLE", true).putBoolean("IS_NO_ADS", true).apply();

        if (activity.mHelper != null)
        {
            try
            {
                activity.mHelper.launchPurchaseFlow(activity, "extrabundle", RC_REQUEST, activity.mPurchaseFinishedListener, "");
            }
            catch (Exception e)
            {
                Toast.makeText(activity, R.string.gplay_not_last, Toast.LENGTH_LONG).show();
                Log.e("PT", "IAP is being absent");
            }
        }
        else Toast.makeText(activity, R.string.gplay_not_last, Toast.LENGTH_LONG).show();
    }


    @Override protected void onResume()
    {
        super.onResume();

        checkPurchases();
    }


    @Override public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
            // Respond to the action bar's Up/Home button
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

}
