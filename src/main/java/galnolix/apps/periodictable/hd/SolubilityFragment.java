/*
 * Builds a solubility table when the view is created, all from resources. An anion column pairs
 * tokens with names padded to a common width. A cation row holds 27 tokens. The grid has 23 anion
 * rows of 27 cells, each cell styled by a numeric code. The three TwoDScrollView panes are passed
 * to one another through setListener. The buy button forwards to the host PeriodicTable's
 * runPurchase, and onResume hides the purchase block once IS_EXTRA_BUNDLE is true in the PREFS_PT
 * preferences. onCreateView sets fontCondensed and view before the fill methods run, because they
 * read both.
 */
package galnolix.apps.periodictable.hd;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

public class SolubilityFragment extends Fragment {

    /**
     * Each of these 23 names is used twice: as a view id name and, with the prefix
     * "solubility_table_", as an array resource name. The spellings must match the resources
     * exactly.
     */
    private static final String[] ANION_NAMES = {
            "hydroxides", "fluorides",
            "chlorides", "bromides", "iodides",
            "sulphides", "sulfates", "hydrosulfates", "sulphites",
            "perchlorates", "chlorates", "nitrates", "nitrites",
            "phosphates", "hydrophosphates", "dihydrophospates",
            "acetates", "dichromates", "chromates",
            "permanganates",
            "carbonates", "bicarbonates",
            "silicates"
    };
    //objects of widgets
    private SharedPreferences ptSettings = null;
    /**
     * The inflated root; every findViewById in the fill and legend methods goes through it.
     */
    private View view;
    private RelativeLayout rlExtraBundle = null;
    private Typeface fontCondensed;

    /**
     * The first loop measures each name with the same padding and font that the visible label
     * uses, keeping the widest. For example, measured widths of 80.4 and 95.7 leave width at 95
     * after the int cast. The second loop gives every name label that width so the column lines
     * up.
     */
    private void fillAnions(LayoutInflater inflater) {
        LinearLayout anions = (LinearLayout) view.findViewById(R.id.anions);
        LinearLayout anionNames = (LinearLayout) view.findViewById(R.id.anions_name);
        String[] names = getResources().getStringArray(R.array.solubility_table_anion_names);
        String[] tokens = getResources().getStringArray(R.array.solubility_table_anion_tokens);
        TextView tvName = (TextView) inflater.inflate(R.layout.solubility_table_tv_name_anions, anionNames, false);
        tvName.setTypeface(fontCondensed);
        int width = 0;
        // The loop assumes both resource arrays hold at least 23 entries; otherwise it throws
        // ArrayIndexOutOfBoundsException.
        for (int i = 0; i < 23; ++i) {
            if (tvName.getPaint().measureText("   " + names[i] + "  ") > width)
                width = (int) tvName.getPaint().measureText("   " + names[i] + "  ");
        }
        for (int i = 0; i < 23; ++i) {
            TextView token = (TextView) inflater.inflate(R.layout.solubiltiy_table_tv_token_anion, anions, false);
            // &nbsp; is used because Html.fromHtml collapses ordinary leading spaces.
            token.setText(Html.fromHtml("&nbsp;&nbsp;&nbsp;" + tokens[i]));
            anions.addView(token);
            // Inflating with the parent but attachToRoot false applies the parent's layout params;
            // the view is added explicitly below.
            tvName = (TextView) inflater.inflate(R.layout.solubility_table_tv_name_anions, anionNames, false);
            tvName.setWidth(width);
            tvName.setText("   " + names[i]);
            tvName.setTypeface(fontCondensed);
            anionNames.addView(tvName);
        }
    }

    private void fillContent(LayoutInflater inflater) {
        LinearLayout llContentTable = (LinearLayout) view.findViewById(R.id.ll_content);
        ArrayList<LinearLayout> listAnions = new ArrayList<>();
        ArrayList<String[]> listTable = new ArrayList<>();
        for (int i = 0; i < 23; ++i) {
            // getIdentifier returns 0 for a name with no matching id or array, after which
            // findViewById returns null or getStringArray throws.
            int res_id = getResources().getIdentifier(ANION_NAMES[i], "id", getActivity().getPackageName());
            listAnions.add((LinearLayout) view.findViewById(res_id));
            res_id = getResources().getIdentifier("solubility_table_" + ANION_NAMES[i], "array", getActivity().getPackageName());
            listTable.add(getResources().getStringArray(res_id));
        }
        for (int i = 0; i < listAnions.size(); ++i) {
            for (int j = 0; j < 27; ++j) {
                // Each entry has the form text=code. A hypothetical "X=2" gives a cell showing X,
                // inflated from the no-soluble layout. An entry without '=' throws
                // ArrayIndexOutOfBoundsException, and a non-integer code throws
                // NumberFormatException.
                String[] parts = listTable.get(i)[j].split("=");
                TextView correlateTV = getCorrelateTV(Integer.valueOf(parts[1]), inflater, llContentTable);
                correlateTV.setText(parts[0]);
                listAnions.get(i).addView(correlateTV);
            }
        }
    }

    private void fillKations(LayoutInflater inflater) {
        LinearLayout kations = (LinearLayout) view.findViewById(R.id.kations);
        String[] tokens = getResources().getStringArray(R.array.solubility_table_kations_tokens);
        for (int i = 0; i < 27; ++i) {
            TextView token = (TextView) inflater.inflate(R.layout.solubility_table_tv_token_kation, kations, false);
            token.setText(Html.fromHtml(tokens[i]));
            kations.addView(token);
        }
    }

    /**
     * Codes 0 to 3 choose the four legend-styled layouts; any other value, for example 5, falls
     * through to the common layout.
     */
    private TextView getCorrelateTV(int value, LayoutInflater inflater, ViewGroup llContentTable) {
        switch (value) {
            case 0:
                return (TextView) inflater.inflate(R.layout.solubility_table_tv_soluble, llContentTable, false);
            case 1:
                return (TextView) inflater.inflate(R.layout.solubility_table_tv_low_soluble, llContentTable, false);
            case 2:
                return (TextView) inflater.inflate(R.layout.solubility_table_tv_no_soluble, llContentTable, false);
            case 3:
                return (TextView) inflater.inflate(R.layout.solubility_table_tv_destroy, llContentTable, false);
        }
        return (TextView) inflater.inflate(R.layout.solubility_table_tv_value_common, llContentTable, false);
    }

    /**
     * The cast assumes the host activity is PeriodicTable; the event is sent before the purchase
     * starts.
     */
    static void onBuyClick(SolubilityFragment fragment, View v) {
        GA.sendEvent(GA.createEvent("payments", "run_buy_from_solubility_table", null));
        PeriodicTable pt = (PeriodicTable) fragment.getActivity();
        pt.runPurchase();
    }

    public static SolubilityFragment newInstance() {
        SolubilityFragment fragment = new SolubilityFragment();
        return fragment;
    }

    public SolubilityFragment() {
        // Required empty public constructor
    }

    private void setTypeFaceForLegenda() {
        TextView tvSoluble = (TextView) view.findViewById(R.id.tv_soluble_descr);
        TextView tvLowSoluble = (TextView) view.findViewById(R.id.tv_low_soluble_descr);
        TextView tvNoSoluble = (TextView) view.findViewById(R.id.tv_no_soluble_descr);
        TextView tvDestroy = (TextView) view.findViewById(R.id.tv_destroy_descr);
        TextView tvNoData = (TextView) view.findViewById(R.id.tv_no_data_descr);
        TextView tvNoExists = (TextView) view.findViewById(R.id.tv_no_exist_descr);
        TextView tvHeader = (TextView) view.findViewById(R.id.tv_header);
        tvSoluble.setTypeface(fontCondensed);
        tvLowSoluble.setTypeface(fontCondensed);
        tvNoSoluble.setTypeface(fontCondensed);
        tvDestroy.setTypeface(fontCondensed);
        tvNoData.setTypeface(fontCondensed);
        tvNoExists.setTypeface(fontCondensed);
        tvHeader.setTypeface(fontCondensed);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // set pt settings
        ptSettings = getActivity().getSharedPreferences("PREFS_PT", Context.MODE_PRIVATE);
    }

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        ((PeriodicTable) activity).onSectionAttached(PeriodicTable.SECTION_SOLUBILITY_TABLE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The font is loaded from assets on every view creation, before the fill methods that
        // apply it.
        fontCondensed = Typeface.createFromAsset(getActivity().getAssets(), "RobotoCondensed-Regular.ttf");
        view = inflater.inflate(R.layout.solubility_table_fragment, container, false);
        // UI-refs
        rlExtraBundle = (RelativeLayout) view.findViewById(R.id.rlExtraBundle);
        TwoDScrollView scrollContent = (TwoDScrollView) view.findViewById(R.id.scroll_content);
        TwoDScrollView scrollAnions = (TwoDScrollView) view.findViewById(R.id.scroll_anions);
        TwoDScrollView scrollKat = (TwoDScrollView) view.findViewById(R.id.scroll_kat);
        View btnBuy = view.findViewById(R.id.btnExtraBundle);
        btnBuy.setOnClickListener(new SolubilityFragmentClickListener(this));

        // Each scroll view is given the other two; the anion and cation panes also get scroll
        // types 1 and 2, while scrollContent keeps its default.
        scrollContent.setListener(scrollAnions);
        scrollContent.setListener(scrollKat);
        scrollAnions.setListener(scrollContent);
        scrollAnions.setListener(scrollKat);
        scrollAnions.setScrollType(1);
        scrollKat.setListener(scrollContent);
        scrollKat.setListener(scrollAnions);
        scrollKat.setScrollType(2);
        fillAnions(inflater);
        fillKations(inflater);
        fillContent(inflater);
        setTypeFaceForLegenda();

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // hide the purchase block when the extra bundle is owned
        boolean isExtraBundle = ptSettings.getBoolean("IS_EXTRA_BUNDLE", false);
        if (isExtraBundle) {
            rlExtraBundle.setVisibility(View.GONE);
        }
    }
}
