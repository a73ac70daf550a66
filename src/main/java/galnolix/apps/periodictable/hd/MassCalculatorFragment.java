/*
 * Parses a chemical formula typed by the user and shows its molar mass broken down by element.
 * onCreate builds a symbol-to-atomic-number map from string resources. isCorrectFormula scans the
 * text with that map and fills the parallel slot arrays, and calculateAndDisplayMolarMass reads
 * those arrays, looks up each weight again and fills three column layouts plus a total line, so a
 * calculation is only run after the parse returns true. The formula text is kept in inputString
 * and recomputed when the view is recreated, while a settings flag decides whether the purchase
 * banner is hidden or a demo formula is filled in.
 */
package galnolix.apps.periodictable.hd;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.math.BigDecimal;
import java.util.HashMap;

public class MassCalculatorFragment extends Fragment
{
    private EditText etFormula;
    private TextView tvMolarMassTotal;
    /**
     * Last formula submitted, untrimmed. It is saved in onSaveInstanceState, parsed again in
     * onCreateView, and rendered with subscripts in the total line.
     */
    private String inputString = "";
    private LinearLayout llAtom, llAtomMolarMass, llSubtotal, llCalculation;
    /**
     * Index of the last filled slot in the two arrays below (parsed atom count minus one), so it
     * is -1 when the formula held no atoms and the display loops then run zero times.
     */
    private int numberOfAtomsInFormula = 0;   // a slot for each of the 118 elements
    /**
     * Parallel to atomicNumbersInFormula: slot i holds the total count of the element whose atomic
     * number is in atomicNumbersInFormula[i], with bracket and dot multipliers already applied.
     */
    private int[] numberOfEveryAtomInFormula = new int[118];
    private int[] atomicNumbersInFormula = new int[118];
    /**
     * Unit text appended to the total, cut out of a description string in onCreate.
     */
    private String atomicWeightUnit;
    /**
     * Read in onResume, which runs after onActivityCreated has set it.
     */
    private SharedPreferences ptSettings = null;
    private RelativeLayout rlExtraBundle = null;
    private Resources resources;
    /**
     * Symbol to atomic number, filled once in onCreate. Lookups are exact-case string matches on
     * the resource symbols.
     */
    private HashMap<String, Atom> atomMap;
    /**
     * Played on the formula field whenever a parse error is shown.
     */
    private Animation shakeAnimation;

    public MassCalculatorFragment()
    {    }


    /**
     * Builds one table cell; forColor is the row index, and its parity alternates the two row
     * backgrounds so that rows 0, 2, 4 share one drawable and rows 1, 3, 5 the other.
     */
    private TextView createTV(int forColor)
    {
        TextView t = new TextView(getActivity());

        // Fixed row height of 40 dp in pixels; adding 0.5 before the int cast rounds to the
        // nearest pixel instead of truncating.
        int pixels = (int) (PeriodicTable.getPixelsFromDP(getActivity(), 40) + 0.5f);
        ViewGroup.LayoutParams lParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                                                    pixels);
        t.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimensionPixelSize(R.dimen.solubility_table_text_size));
        t.setLayoutParams(lParams);
        t.setGravity(Gravity.CENTER);
        Drawable d;
        if (forColor % 2 == 0)
            d = resources.getDrawable(R.drawable.bg_mass_calculator_common_row);
        else
            d = resources.getDrawable(R.drawable.bg_mass_calculator_common_row_2);

        // View.setBackground only exists from API 16, so older devices need the deprecated setter.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN)
            //noinspection deprecation
            t.setBackgroundDrawable(d);
        else
            t.setBackground(d);

        return t;
    }


    /**
     * Returns the digit's value 0 to 9, or -1 for any other single character; callers only test it
     * against zero or -1.
     */
    private int isDigit(String oneChar)
    {
        return ("0123456789").indexOf(oneChar);
    }


    /**
     * Returns true when every character is an element symbol, digit, bracket or dot. As a side
     * effect it overwrites the slot arrays and numberOfAtomsInFormula, and that copy also runs
     * when an unknown character stopped the scan, so the arrays are only meaningful after a true
     * result.
     */
    private boolean isCorrectFormula(String mFormula)
    {
        if (mFormula.trim().equals("")) return false;

        int c, len, number, atomicNumber;
        int[] atomCount = new int[118];
        int[] atomType = new int[118];
        // Multiplier for atoms read from here on: set by an opening bracket from the number after
        // its partner, divided back at the closing bracket, and replaced outright after a dot.
        int mulPair = 1; // (,),.,[,] coefficient if any
        // c is the scan position; number is the next free slot and ends as one past the last slot
        // used.
        c = 0;
        number = 0;
        int n, m, k, index;
        boolean isAtomInMap;
        boolean isRepeated;
        boolean isWrongSymbol = false;
        String S;
        len = mFormula.length();

        try
        {
            while (c <= len - 1)
            {
                // look for the longest atom symbol (3, 2, then 1 characters) at the current position
                n = 3;
                m = 3;
                isAtomInMap = false;
                // Longest match wins, so with both "C" and "Co" in the map, "Co" at the current
                // position is read as one symbol rather than C followed by an unknown "o".
                while (m >= 1)
                {
                    if (m <= len - c)
                    {
                        S = mFormula.substring(c, c + m);
                        isAtomInMap = atomMap.containsKey(S);

                        if (isAtomInMap)
                        {
                            Atom a = atomMap.get(S);
                            n = a.AtomicNumber;
                            break;
                        }
                    }

                    m--;
                    isAtomInMap = false;
                }

                if (isAtomInMap)
                {
                    atomicNumber = n;
                    n = -1;
                    // Atomic numbers in the map start at 1, so the zero-filled unused slots of
                    // atomType never match and a hit means this element was seen earlier.
                    for (k = 0; k < atomType.length; k++)
                    {
                        if (atomType[k] == atomicNumber)
                        {
                            n = k;
                            break;
                        }
                    }

                    // an atom already met in the formula keeps its own slot
                    isRepeated = n >= 0;
                    index = isRepeated ? n : number;
                    // Offsets the number++ at the end of this branch, so number only grows for
                    // elements not seen before.
                    if (isRepeated)
                        number--;

                    c = c + m;
                    atomType[index] = atomicNumber;

                    // Counts the digits right after the symbol; with none the count is 1. Example
                    // "H2O": H gets slot 0 with count 2, O gets slot 1 with count 1, and number
                    // ends at 2.
                    n = 0;
                    while (true)
                    {
                        if (c + n <= len - 1)
                        {
                            if (isDigit(mFormula.substring(c + n, c + n + 1)) >= 0)
                            {
                                n++;
                                continue;
                            }
                        }

                        break;
                    }

                    if (n > 0)
                    {
                        if (isRepeated)
                        {
                            atomCount[index] = atomCount[index] + (Integer.parseInt(mFormula.substring(c, c + n)) * mulPair);
                        }
                        else
                        {
                            atomCount[index] = (Integer.parseInt(mFormula.substring(c, c + n)) * mulPair);
                        }
                    }
                    else
                        if (isRepeated)
                        {
                            atomCount[index] = atomCount[index] + (1 * mulPair);
                        }
                        else
                        {
                            atomCount[index] = (1 * mulPair);
                        }

                    c = c + n;
                    number++;
                }
                else
                {
                    // brackets and dot change the multiplier of the atoms that follow them
                    String str = mFormula.substring(c, c + 1);
                    k = "[]().".indexOf(str);
                    if (k == -1)
                    {
                        isWrongSymbol = true;
                        break;
                    }
                    // Opening bracket: find its partner and read the digits after it so the
                    // multiplier applies to everything inside. Example "(OH)2": the ")" is at
                    // index 3 and "2" follows, so mulPair becomes 2 and O and H each get count 2.
                    if (k == 0 || k == 2)
                    {
                        // If no partner is found, m stays at len, the digit loop below finds
                        // nothing and the multiplier is left unchanged.
                        m = len;
                        int depth = 0;
                        // depth counts only the bracket kind being matched, so nested pairs of the
                        // same kind are skipped over while other kinds are ignored.
                        if (k == 2)
                        {
                            for (int i = c; i <= len - 1; i++)
                            {
                                if (mFormula.substring(i, i + 1).equals("(")) depth++;
                                if (mFormula.substring(i, i + 1).equals(")") && --depth == 0)
                                {
                                    m = i;
                                    break;
                                }
                            }
                        } else {
                            for (int i = c; i <= len - 1; i++) {
                                if (mFormula.substring(i, i + 1).equals("[")) depth++;
                                if (mFormula.substring(i, i + 1).equals("]") && --depth == 0) {
                                    m = i;
                                    break;
                                }
                            }
                        }

                        n = 1;
                        while (true)
                        {
                            if (m + n <= len - 1)
                            {
                                if (isDigit(mFormula.substring(m + n, m + n + 1)) >= 0)
                                {
                                    n++;
                                    continue;
                                }
                            }

                            break;
                        }

                        if (n > 1) mulPair = mulPair * Integer.parseInt(mFormula.substring((m + 1), (m + n)));
                        // Only the bracket itself is consumed; the atoms inside are scanned next
                        // with the new multiplier.
                        c = c + 1;
                    }

                    // Closing bracket divides the multiplier by the number after it, undoing what
                    // the opening bracket applied, and skips past that number. In "(OH)2" this
                    // gives 2 / 2 = 1. A "0" there throws ArithmeticException, which the catch
                    // turns into false.
                    if (k == 1 || k == 3)
                    {
                        n = 1;
                        while (true)
                        {
                            if (c + n <= len - 1)
                            {
                                if (isDigit(mFormula.substring(c + n, c + n + 1)) >= 0)
                                {
                                    n++;
                                    continue;
                                }
                            }

                            break;
                        }

                        if (n > 1) mulPair = Math.round(mulPair / Integer.parseInt(mFormula.substring((c+1), (c+n))));
                        c = c + n;
                    }

                    // Dot, as in "CuSO4.5H2O": the part after it uses its own coefficient, so H
                    // gets 2 × 5 = 10 and O, already in a slot with 4, gains 5 for a total of 9.
                    if (k == 4)
                    {
                        n = 1;
                        while (true)
                        {
                            if (c + n <= len - 1)
                            {
                                if (isDigit(mFormula.substring(c + n, c + n + 1)) >= 0)
                                {
                                    n++;
                                    continue;
                                }
                            }

                            break;
                        }

                        // each dot starts a part with its own coefficient
                        mulPair = n > 1 ? Integer.parseInt(mFormula.substring((c + 1), (c + n))) : 1;
                        c = c + n;
                    }
                }
            }

            // number is one past the last slot, so this is the last filled index, or -1 when no
            // atom was read.
            numberOfAtomsInFormula = number - 1;
            for (index = 0; index <= numberOfAtomsInFormula; index++)
            {
                numberOfEveryAtomInFormula[index] = atomCount[index];
                atomicNumbersInFormula[index] = atomType[index];
            }
        }
        catch (NumberFormatException | ArithmeticException e)
        {
            // A digit run too long for int makes parseInt throw NumberFormatException, and a zero
            // divisor throws ArithmeticException; both count as a bad formula.
            return false;
        }

        return !isWrongSymbol;
    }


    /**
     * Rounds half-up to the given number of decimals and drops trailing zeros, so 12.0 at
     * precision 8 becomes "12" and 11.19 stays "11.19"; toPlainString avoids exponent notation.
     */
    private String round(double value, int precision)
    {
        return new BigDecimal(value).divide(new BigDecimal("1"), precision, BigDecimal.ROUND_HALF_UP).stripTrailingZeros().toPlainString();
    }


    private void showFormulaParseError()
    {
        etFormula.startAnimation(shakeAnimation);

        Toast toast = Toast.makeText(getActivity(), resources.getString(R.string.mass_calculator_formula_parse_error), Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();

        // Clears any earlier result so a stale table is not left under the error.
        showEmptyTable();
    }


    private void showEmptyTable()
    {
        llCalculation.setVisibility(View.GONE);
        llAtom.removeAllViews();
        llAtomMolarMass.removeAllViews();
        llSubtotal.removeAllViews();
    }


    /**
     * Reads the slot arrays left by a true isCorrectFormula. The first pass fills the name and
     * per-atom weight columns and sums the total; the second pass needs that finished total to
     * work out each element's percentage.
     */
    private void calculateAndDisplayMolarMass()
    {
        // Each call rebuilds the columns from scratch, so repeated calculations do not stack rows.
        llAtom.removeAllViews();
        llAtomMolarMass.removeAllViews();
        llSubtotal.removeAllViews();

        double dTMolar, dSubtotal;
        String s;
        int index, atomicNumber, offset;
        boolean wasError = false;
        StringBuilder sb;

        dTMolar = 0;
        offset = 0;

        // put atom names, molar mass...:
        for (index = offset; index <= numberOfAtomsInFormula; index++)
        {
            atomicNumber = atomicNumbersInFormula[index];
            int atomicWeight = resources.getIdentifier(String.format("element_%s_atomic_weight", atomicNumber), "string", getActivity().getPackageName());
            int atomicSymbol = resources.getIdentifier(String.format("element_%s_symbol", atomicNumber), "string", getActivity().getPackageName());
            int atomicName = resources.getIdentifier(String.format("element_%s_name", atomicNumber), "string", getActivity().getPackageName());

            // getIdentifier returns 0 when a resource name is missing; any missing string for an
            // element aborts the whole table and shows the parse error.
            if (atomicWeight == 0 || atomicSymbol == 0 || atomicName == 0)
            {
                wasError = true;
                break;
            }
            else
            {
                // Weights are stored as text and may be wrapped in parentheses, so "(98)" parses
                // as 98.
                dSubtotal = Double.valueOf(getString(atomicWeight).replace("(", "").replace(")", ""));

                TextView t = createTV(index);
                s = String.format("%s (%s)", getString(atomicName), getString(atomicSymbol));
                t.setText(s);
                llAtom.addView(t);

                TextView t1 = createTV(index);
                s = round(dSubtotal, 8);
                t1.setText(s);
                llAtomMolarMass.addView(t1);

                // Total mass is the weight times the count, summed over slots. For H2O that is 2 ×
                // H weight + 1 × O weight.
                dTMolar += dSubtotal * numberOfEveryAtomInFormula[index];
            }
        }

        if (wasError)
        {
            showFormulaParseError();
            return;
        }

        for (int i = offset; i <= numberOfAtomsInFormula; i++)
        {
            atomicNumber = atomicNumbersInFormula[i];
            int atomicWeight = resources.getIdentifier(String.format("element_%s_atomic_weight", atomicNumber), "string", getActivity().getPackageName());

            if (atomicWeight != 0)
            {
                dSubtotal = Double.valueOf(getString(atomicWeight).replace("(", "").replace(")",""));
                dSubtotal = dSubtotal * numberOfEveryAtomInFormula[i];

                TextView t = createTV(i);
                // Each row reads like "×2 = subtotal (percent %)", where "%%" is a literal percent
                // sign; the zero check keeps a total of 0 from dividing into NaN.
                s = String.format((Html.fromHtml("&times")) + "%s = %s\n(%s %%)", String.valueOf(numberOfEveryAtomInFormula[i]), round(dSubtotal, 8), round(dTMolar == 0 ? 0 : (dSubtotal / dTMolar)*100, 2));
                t.setText(s);
                llSubtotal.addView(t);
            }
        }

        // form string by inserting <small>% and <sub> tags for numbers in the formula:
        sb = new StringBuilder();

        for (index = 0; index < inputString.length(); index++)
        {
            String c = Character.toString(inputString.charAt(index));
            // Each digit is wrapped on its own, so "H2O" becomes H, then a small subscript 2, then
            // O, before Html.fromHtml renders it.
            if (-1 != isDigit(c)) sb.append("<small><sub>").append(c).append("</small></sub>");
            else sb.append(c);
        }

        s = sb.append(" = ").append(round(dTMolar, 8)).append(" ").append(atomicWeightUnit).toString();
        tvMolarMassTotal.setText(Html.fromHtml(s));

        llCalculation.setVisibility(View.VISIBLE);
    }


    /**
     * Value stored in atomMap for each symbol; the parser only reads AtomicNumber.
     */
    private class Atom
    {
        public int AtomicNumber;
        public Double AtomicWeight;

        public Atom(int atomicNumber, Double atomicWeight)
        {
            this.AtomicNumber = atomicNumber;
            this.AtomicWeight = atomicWeight;
        }

    }


    private void createAtomMap()
    {
        // Elements 1 to 118 are tried; one whose weight or symbol string is missing is left out,
        // so its symbol is later rejected as an unknown character.
        atomMap = new HashMap<String, Atom>(118);

        String sAtomicSymbol;
        Double weight;
        int atomicNumber;

        for (atomicNumber = 1; atomicNumber < 119; atomicNumber++)
        {
            int atomicWeight = resources.getIdentifier(String.format("element_%s_atomic_weight", atomicNumber), "string", getActivity().getPackageName());
            int atomicSymbol = resources.getIdentifier(String.format("element_%s_symbol", atomicNumber), "string", getActivity().getPackageName());

            if (atomicWeight != 0 && atomicSymbol != 0)
            {
                weight = Double.valueOf(resources.getString(atomicWeight).replace("(", "").replace(")",""));
                sAtomicSymbol = resources.getString(atomicSymbol);
                atomMap.put(sAtomicSymbol, new Atom(atomicNumber, weight));
            }
        }
    }


    /**
     * Takes no arguments; all state is built in the lifecycle callbacks.
     */
    public static MassCalculatorFragment newInstance()
    {
        MassCalculatorFragment fragment = new MassCalculatorFragment();
        return fragment;
    }


    @Override public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);

        ptSettings = getActivity().getSharedPreferences("PREFS_PT", Context.MODE_PRIVATE);
    }


    @Override public void onAttach(Context context)
    {
        super.onAttach(context);

        ((PeriodicTable) context).onSectionAttached(PeriodicTable.SECTION_MASS_CALCULATOR);
    }


    @Override public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // resources must be set before createAtomMap, which reads from it; onCreate runs before
        // onCreateView, so the map is ready when a saved formula is parsed there.
        resources = getActivity().getResources();
        shakeAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.shake);

        // get atomic weight unit (grams per mole or ..)
        String s = getString(R.string.desc_atomic_weight);
        // Takes the text before the first ":" and then its second comma-separated piece, so a
        // description shaped like "Atomic weight, g/mol: ..." yields "g/mol"; a string without a
        // comma before the colon would throw here.
        atomicWeightUnit = s.split(":")[0].split(",")[1].trim();          //  grams per mole

        createAtomMap();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_mass_calculator, container, false);

        llAtom = (LinearLayout) rootView.findViewById(R.id.llAtom);
        llAtomMolarMass = (LinearLayout) rootView.findViewById(R.id.llAtomMolarMass);
        llSubtotal = (LinearLayout) rootView.findViewById(R.id.llSubtotal);
        tvMolarMassTotal = (TextView) rootView.findViewById(R.id.tvMolarMassTotal);
        etFormula = (EditText) rootView.findViewById(R.id.etFormula);
        llCalculation = (LinearLayout) rootView.findViewById(R.id.llCalculation);

        rootView.findViewById(R.id.btnCalculate).setOnClickListener(new MassCalculatorFragmentCalculateClickListener(this));

        rlExtraBundle = (RelativeLayout) rootView.findViewById(R.id.rlExtraBundle);
        rootView.findViewById(R.id.btnExtraBundle).setOnClickListener(new MassCalculatorFragmentBuyClickListener(this));


        // Only the formula text is saved, so the result table is rebuilt by parsing it again.
        if (savedInstanceState != null)
        {
            inputString = savedInstanceState.getString("inputString");
            if (isCorrectFormula(inputString))
            {
                calculateAndDisplayMolarMass();
            }
            else
            {
                // show empty results without wrong formula error message
                showEmptyTable();
            }
        }
        else
        {
            showEmptyTable();
        }

        return rootView;
    }


    /**
     * Reached through MassCalculatorFragmentCalculateClickListener. An empty or blank field only
     * shows a toast and leaves the current table and inputString unchanged.
     */
    static void onCalculateClick(MassCalculatorFragment fragment, View view)
    {
        // hide soft keyboard if it's on the screen:
        InputMethodManager imm = (InputMethodManager) fragment.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(fragment.etFormula.getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

        if (fragment.etFormula.getText().toString().trim().equals(""))
        {
            Toast toast = Toast.makeText(fragment.getActivity(), fragment.resources.getString(R.string.mass_calculator_formula_empty), Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        }
        else
        {
            // The untrimmed text is stored, so a space inside the formula is not a known symbol
            // and makes the parse fail.
            fragment.inputString = fragment.etFormula.getText().toString();

            if (fragment.isCorrectFormula(fragment.inputString))
            {
                // send GA analytic event:
                GA.sendEvent(GA.createEvent("logic", "run_calculate_molar_mass_right_formula", fragment.inputString));

                fragment.calculateAndDisplayMolarMass();
            }
            else
            {
                // send GA analytic event:
                GA.sendEvent(GA.createEvent("logic", "run_calculate_molar_mass_wrong_formula", fragment.inputString));

                fragment.showFormulaParseError();
            }
        }
    }


    /**
     * Reached through MassCalculatorFragmentBuyClickListener; the purchase itself is left to the
     * host activity.
     */
    static void onBuyClick(MassCalculatorFragment fragment, View view)
    {
        // send GA analytic event:
        GA.sendEvent(GA.createEvent("payments", "run_buy_from_molar_calculator", null));

        ((PeriodicTable) fragment.getActivity()).runPurchase();
    }


    /**
     * Runs on every resume, so while the flag reads false the demo formula replaces whatever the
     * user had typed.
     */
    @Override public void onResume()
    {
        super.onResume();

        // presents in all "buy" extra bundle perspectives:
        if (ptSettings.getBoolean("IS_EXTRA_BUNDLE", true))
            rlExtraBundle.setVisibility(View.GONE);
        else
        {
            etFormula.setText("NH2CH(C4H5N2)COOH");
            inputString = etFormula.getText().toString();
            if (isCorrectFormula(inputString))
            {
                calculateAndDisplayMolarMass();
            }
        }
    }


    @Override public void onSaveInstanceState(Bundle savedInstanceState)
    {
        super.onSaveInstanceState(savedInstanceState);

        // Restored and recomputed in onCreateView.
        savedInstanceState.putString("inputString", inputString);
    }


}
