/*
 * Orders Elements by deferring entirely to SearchElementsFragment.compareByName; it holds no
 * state, so the one shared INSTANCE serves every sort.
 */
package galnolix.apps.periodictable.hd;

import java.util.Comparator;

public final class SearchElementsFragmentComparator implements Comparator<Element> {
    public static final SearchElementsFragmentComparator INSTANCE = new SearchElementsFragmentComparator();

    /**
     * Kept private so INSTANCE stays the only instance.
     */
    private SearchElementsFragmentComparator() {
    }

    @Override
    public final int compare(Element t1, Element t2) {
        return SearchElementsFragment.compareByName(t1, t2);
    }
}
