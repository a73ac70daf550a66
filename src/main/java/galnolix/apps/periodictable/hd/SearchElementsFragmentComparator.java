package galnolix.apps.periodictable.hd;

import java.util.Comparator;

/**
 * Stateless, so the single shared INSTANCE can be reused for every sort.
 */
public final class SearchElementsFragmentComparator implements Comparator {
    public static final SearchElementsFragmentComparator INSTANCE = new SearchElementsFragmentComparator();

    private SearchElementsFragmentComparator() {
    }

    @Override
    public final int compare(Object t1, Object t2) {
        // Both arguments must be Element; anything else throws ClassCastException here.
        return SearchElementsFragment.compareByName((Element) t1, (Element) t2);
    }
}
