/*
 * Lists all 118 chemical elements in a searchable ListView. Once the activity exists, each
 * element's name, symbol and atomic weight are loaded from string resources named by atomic
 * number. Each element gets a category code chosen from fixed number lists and ranges, and the
 * list is then sorted. Typing in the search box either restores the full list or runs the inner
 * adapter's Filter, which matches by number, symbol or name prefix. Tapping a row opens
 * ElementDetail and stores the chosen atomic number under CURRENT_ELEMENT. onCreateView must run
 * before onActivityCreated, because the latter uses etSearch and lvElementList.
 */
package galnolix.apps.periodictable.hd;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class SearchElementsFragment extends Fragment {

    private EditText etSearch;
    private ListView lvElementList;

    /**
     * Assigned in onActivityCreated and read by onElementItemClick when a row is tapped.
     */
    public SharedPreferences ptSettings = null;

    /**
     * The full sorted list. The adapter either points at this same object or at a filtered list
     * built from it.
     */
    private ArrayList<Element> elementList = null;

    /**
     * Because the instance is retained across configuration changes, fields survive; views are
     * still rebuilt in onCreateView, and elementList is rebuilt in each onActivityCreated.
     */
    public SearchElementsFragment() {
        // Required empty public constructor
        super();
        // retain instance
        setRetainInstance(true);
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // set pt settings
        ptSettings = getActivity().getSharedPreferences("PREFS_PT", Context.MODE_PRIVATE);


        // The capacity matches the 118 iterations of the loop below.
        elementList = new ArrayList<>(118);

        // These lists are tested in order, then the ranges; the first match sets cat. For example,
        // 13 falls through to categories_other_metals_2 and gets 4, 26 hits the 21–30 range and
        // gets 5, and 58 hits 57–71 and gets 6. Every number from 1 to 118 is matched by some
        // branch, so cat never stays -1.
        List<Integer> categories_no_metals = new ArrayList<Integer>(Arrays.asList(1,6,7,8,15,16,34));
        List<Integer> categories_metals = new ArrayList<Integer>(Arrays.asList(3,11,19,37,55,87));
        List<Integer> categories_metalloids = new ArrayList<Integer>(Arrays.asList(4,12,20,38,56,88));
        List<Integer> categories_other_no_metals = new ArrayList<Integer>(Arrays.asList(5,14,32,33,51,52,84));
        List<Integer> categories_other_metals = new ArrayList<Integer>(Arrays.asList(2,10,18,36,54,86,118));
        List<Integer> categories_halogens = new ArrayList<Integer>(Arrays.asList(9,17,35,53,85,117));
        List<Integer> categories_other_metals_2 = new ArrayList<Integer>(Arrays.asList(13,31,49,50,81,82,83,113,114,115,116));


        int cat = -1;
        int count = 0;
        for (int i = 0; i < 118; ++i) {
            int number = i + 1;
            if (categories_no_metals.contains(number))
                cat = 0;
            else if (categories_metals.contains(number))
                cat = 9;
            else if (categories_metalloids.contains(number))
                cat = 8;
            else if (categories_other_no_metals.contains(number))
                cat = 3;
            else if (categories_other_metals.contains(number))
                cat = 1;
            else if (categories_halogens.contains(number))
                cat = 2;
            else if (categories_other_metals_2.contains(number))
                cat = 4;
            else   if ((number >= 21) && (number <= 30) ||
                    (number >= 39) && (number <= 48) ||
                    (number >= 72) && (number <= 80) ||
                    (number >= 104) && (number <= 112) )
                cat = 5;
            else if (number >= 57 && number <= 71)
                cat = 6;
            else if (number >= 89 && number <= 103)
                cat = 7;

            // Resource names follow the pattern element_<number>_name. getIdentifier returns 0 for
            // a missing name, and getString(0) then throws Resources.NotFoundException.
            String resString = "element_"+number+"_";
            // count++ passes 0 for the first element and 117 for the last, always equal to i.
            Element element = new Element(count++, cat, getString(getResources().getIdentifier(resString + "name", "string", getActivity().getPackageName())));
            element.Symbol = getString(getResources().getIdentifier(resString + "symbol", "string", getActivity().getPackageName()));
            element.AtomicWeight = getString(getResources().getIdentifier(resString + "atomic_weight", "string", getActivity().getPackageName()));
            elementList.add(element);
        }

        // отсортировать по имени
        Collections.sort(elementList, SearchElementsFragmentComparator.INSTANCE);

        // watcher on search field
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            // An empty box skips the Filter and restores the full list at once; any other text
            // starts an asynchronous filter. The adapter field is read when the callback fires,
            // and it is assigned below, before the user can type.
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // при редактировании названия
                if (s.length() == 0) {
                    adapter.populateOriginalData();
                } else {
                    adapter.performSearch(s.toString());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // fill adapter
        adapter = new ElementListAdapter(getActivity());
        // The adapter constructor reads elementList, so it must be created after the list has been
        // built and sorted.
        lvElementList.setAdapter(adapter);
    }

    /**
     * Package-visible so that the anonymous TextWatcher can reach it; it is null until the end of
     * onActivityCreated.
     */
    ElementListAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With a null root, the attributes of the root of fragment_search_elements are not applied
        // as layout params.
        View fragmentView = inflater.inflate(R.layout.fragment_search_elements, null);
        etSearch = (EditText) fragmentView.findViewById(R.id.etSearch);
        lvElementList = (ListView) fragmentView.findViewById(R.id.lvElementList);

        // click listener
        lvElementList.setOnItemClickListener(new SearchElementsFragmentItemClickListener(this));

        return fragmentView;
    }

    /**
     * getItemAtPosition asks the adapter, so the position refers to the currently shown, possibly
     * filtered, list. The activity starts before the setting is committed.
     */
    static void onElementItemClick(SearchElementsFragment fragment, AdapterView<?> parent, View v, int position, long id)
    {
        Element element = (Element) fragment.lvElementList.getItemAtPosition(position);
        GA.sendEvent(GA.createEvent("ux", "run_element_detail_on_search", String.valueOf(element.AtomicNumber)));
        Intent elementDetailIntent = new Intent(fragment.getActivity(), ElementDetail.class);
        elementDetailIntent.putExtra("number", element.AtomicNumber);
        elementDetailIntent.putExtra("type", element.Type);
        fragment.startActivity(elementDetailIntent);
        // set current element number into settings
        SharedPreferences.Editor ed = fragment.ptSettings.edit();
        ed.putInt("CURRENT_ELEMENT", element.AtomicNumber);
        ed.commit();
    }

    /**
     * String.compareTo is case-sensitive and compares by UTF-16 code units, so uppercase initials
     * sort before lowercase ones.
     */
    static int compareByName(Element lhs, Element rhs) {
        return lhs.getName().compareTo(rhs.getName());
    }


    /**
     * mElementList either aliases the fragment's elementList or holds a filter result; getCount,
     * getItem and getView all read whichever is current.
     */
    public class ElementListAdapter extends BaseAdapter implements Filterable {

        private LayoutInflater inflater;
        private ArrayList<Element> mElementList;

        /**
         * Calling populateOriginalData here means mElementList is never null when the ListView
         * first asks for its count.
         */
        public ElementListAdapter(Context context) {
            inflater = LayoutInflater.from(context);
            populateOriginalData();
        }

        @Override
        public int getCount() {
            return mElementList.size();
        }

        @Override
        public Filter getFilter() {
            // A new Filter is built on each call. performFiltering runs on a worker thread and
            // publishResults on the UI thread, so mElementList is only swapped on the UI thread.
            Filter filter = new Filter() {

                @SuppressWarnings("unchecked")
                @Override
                protected void publishResults(CharSequence constraint, FilterResults results) {
                    // performFiltering here always returns a non-null result, so this check only
                    // matters if that changes.
                    if (results != null) {
                        mElementList = (ArrayList<Element>) results.values;
                        notifyDataSetChanged();
                    }
                }

                @Override
                protected FilterResults performFiltering(CharSequence constraint) {
                    FilterResults results = new FilterResults();

                    // At the beginning, we must check constraint
                    // if it is null or its length equals to 0, do nothing. publish all list source
                    if (constraint == null || constraint.length() == 0) {

                        // Set results to original values
                        results.values = elementList;
                        results.count = elementList.size();
                    } else { // performing filter when constraint is not NULL or length not equals 0
                        ArrayList<Element> mElementListFilter = new ArrayList<Element>();
                        // stringToInt yields 0 for any non-numeric query, which turns the number
                        // test off. For example, "26" and "026" both parse to 26 and match the
                        // element whose AtomicNumber is 26.
                        String query = constraint.toString().toLowerCase().trim();
                        int searchedNumber = stringToInt(query, 0);
                        // traversing all elements
                        for (Element element : elementList) {
                            // number filter
                            if ((searchedNumber > 0 ) && (searchedNumber <= elementList.size())
                                    && (searchedNumber == element.AtomicNumber)) {
                                mElementListFilter.add(element);
                                break;
                            }
                            // symbol filter
                            if (element.Symbol.equalsIgnoreCase(query)) {
                                mElementListFilter.add(element);
                                break;
                            }
                            // name filter
                            if (element.getName().toLowerCase().trim().startsWith(query)) {
                                mElementListFilter.add(element);
                            }
                        }

                        results.values = mElementListFilter;
                        results.count = mElementListFilter.size();
                    }

                    return results;
                }
            };

            return filter;
        }

        @Override
        public Element getItem(int position) {
            return mElementList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The ID is simply the row position and changes whenever the filter changes the list.
            return position;
        }

        /**
         * Holds the views of one row so that recycled rows skip repeated findViewById calls.
         */
        class ViewHolder {
            LinearLayout llElementQuickInfo;
            TextView
                    tvName,
                    tvAtomicNumber,
                    tvAtomicSymbol,
                    tvAtomicWeight,
                    tvElementType;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            ViewHolder holder;
            // A null view means no recycled row is available, so a row is inflated and its holder
            // is stored as the tag; otherwise the tag set earlier is reused.
            if (view == null) {
                holder = new ViewHolder();
                view = inflater.inflate(R.layout.row_search_list, parent, false);
                holder.llElementQuickInfo = (LinearLayout) view.findViewById(R.id.llElementQuickInfo);
                holder.tvName = (TextView) view.findViewById(R.id.tvName);
                holder.tvAtomicNumber = (TextView) view.findViewById(R.id.tvAtomicNumber);
                holder.tvAtomicSymbol = (TextView) view.findViewById(R.id.tvAtomicSymbol);
                holder.tvElementType = (TextView) view.findViewById(R.id.tvElementType);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }

            Element element = getItem(position);
            holder.tvName.setText(element.getName());
            holder.llElementQuickInfo.setBackgroundResource(element.getTypeDrawableResId(false));
            holder.tvAtomicNumber.setText(String.valueOf(element.AtomicNumber));
            holder.tvAtomicSymbol.setText(element.Symbol);
            holder.tvElementType.setTextColor(getResources().getColor(element.getTypeColorResId()));
            // Type text may contain line breaks; they are flattened to spaces so the label fits on
            // one row.
            holder.tvElementType.setText(getString(element.getTypeText()).replace("\n", " "));

            return view;
        }

        public void performSearch(String query) {
            getFilter().filter(query);
        }

        /**
         * Restores the full list without copying it and redraws synchronously, skipping the
         * Filter.
         */
        public void populateOriginalData() {
            mElementList = elementList;
            notifyDataSetChanged();
        }

        /**
         * Any input Integer.parseInt rejects returns defValue, including letters, an empty string
         * or an out-of-range number such as "99999999999".
         */
        public int stringToInt(String text, int defValue) {
            try {
                return Integer.parseInt(text);
            } catch (NumberFormatException e) {
                return defValue;
            }
        }
    }
}
