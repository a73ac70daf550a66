/*
 * Adapts list item clicks to SearchElementsFragment.onElementItemClick, passing the held fragment
 * and all AdapterView arguments through unchanged.
 */
package galnolix.apps.periodictable.hd;

import android.view.View;
import android.widget.AdapterView;

public final class SearchElementsFragmentItemClickListener implements AdapterView.OnItemClickListener {
    private final SearchElementsFragment fragment;

    public SearchElementsFragmentItemClickListener(SearchElementsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onItemClick(AdapterView adapterView, View view, int i, long l) {
        // Per the AdapterView API, i is the clicked position and l is that row's id.
        SearchElementsFragment.onElementItemClick(fragment, adapterView, view, i, l);
    }
}
