/*
 * Holds one element's atomic number and type, and maps the type to drawables, a colour and a label
 * through four parallel arrays indexed by Type. Static helpers read an element's string resources
 * by atomic number and derive its type from the number alone. Callers build an Element from
 * getTypeByNumber and then use the resource getters to style a cell or a detail screen.
 */
package galnolix.apps.periodictable.hd;

import android.content.Context;

/**
 * One chemical element. Type numbers 0 to 9 are those of
 * PeriodicTableFragment.getLegendViewIdByType.
 */
public class Element {

	public int AtomicNumber;
	public int Type;
	public String Symbol;
	public String AtomicWeight;

	private String name;

	/**
	 * Each of these four arrays is indexed by Type, so their orders must agree. A Type outside 0
	 * to 9 throws ArrayIndexOutOfBoundsException in every getter.
	 */
	private static final int[] TYPE_DRAWABLES = {
			R.drawable.type_other_nonmetals, R.drawable.type_noble_gases, R.drawable.type_halogens,
			R.drawable.type_metalloids, R.drawable.type_post_transition_metals,
			R.drawable.type_transition_metals, R.drawable.type_lanthanoids, R.drawable.type_actinoids,
			R.drawable.type_alkaline_earth_metals, R.drawable.type_alkali_metals };

	private static final int[] TYPE_SELECTED_DRAWABLES = {
			R.drawable.type_other_nonmetals_selected, R.drawable.type_noble_gases_selected,
			R.drawable.type_halogens_selected, R.drawable.type_metalloids_selected,
			R.drawable.type_post_transition_metals_selected, R.drawable.type_transition_metals_selected,
			R.drawable.type_lanthanoids_selected, R.drawable.type_actinoids_selected,
			R.drawable.type_alkaline_earth_metals_selected, R.drawable.type_alkali_metals_selected };

	private static final int[] TYPE_COLORS = {
			R.color.type_other_nonmetals, R.color.type_noble_gases, R.color.type_halogens,
			R.color.type_metalloids, R.color.type_post_transition_metals,
			R.color.type_transition_metals, R.color.type_lanthanoids, R.color.type_actinoids,
			R.color.type_alkaline_earth_metals, R.color.type_alkali_metals };

	private static final int[] TYPE_TEXTS = {
			R.string.type_other_nonmetals, R.string.type_noble_gases, R.string.type_halogens,
			R.string.type_metalloids, R.string.type_post_transition_metals,
			R.string.type_transition_metals, R.string.type_lanthanoids, R.string.type_actinoids,
			R.string.type_alkaline_earth_metals, R.string.type_alkali_metals };

	/** index is the atomic number less one. */
	public Element(int index, int type) {
		// For example, index 0 gives AtomicNumber 1 and index 117 gives 118.
		AtomicNumber = index + 1;
		Type = type;
	}

	public Element(int index, int type, String name) {
		this(index, type);
		this.name = name;
	}

	public String getName() {
		return name;
	}

	/** The type's colour; selected gives its darker shade, which marks the selected cell. */
	public int getTypeDrawableResId(boolean selected) {
		return selected ? TYPE_SELECTED_DRAWABLES[Type] : TYPE_DRAWABLES[Type];
	}

	public int getTypeColorResId() {
		return TYPE_COLORS[Type];
	}

	public int getTypeText() {
		return TYPE_TEXTS[Type];
	}

	/** The string resource element_<number>_<key> (name, symbol, group, ...) of an element. */
	public static String getString(Context context, int number, String key) {
		// The resource name is built at run time; for example, number 26 and key "symbol" look up
		// element_26_symbol. getIdentifier returns 0 when no such resource exists, and
		// getString(0) then throws Resources.NotFoundException.
		return context.getString(context.getResources().getIdentifier(
				"element_" + number + "_" + key, "string", context.getPackageName()));
	}

	/** The type of an atomic number from 1 to 118, as the table's fragments number it. */
	public static int getTypeByNumber(int number) {
		// The listed numbers map to types 0 to 4, 8 and 9. The numbers 57 and 89 are absent here,
		// so they fall to the range checks below.
		switch (number) {
			case 1: case 6: case 7: case 8: case 15: case 16: case 34:
				return 0;
			case 2: case 10: case 18: case 36: case 54: case 86: case 118:
				return 1;
			case 9: case 17: case 35: case 53: case 85: case 117:
				return 2;
			case 5: case 14: case 32: case 33: case 51: case 52: case 84:
				return 3;
			case 13: case 31: case 49: case 50: case 81: case 82: case 83: case 113: case 114: case 115: case 116:
				return 4;
			case 3: case 11: case 19: case 37: case 55: case 87:
				return 9;
			case 4: case 12: case 20: case 38: case 56: case 88:
				return 8;
		}
		// Numbers 57 to 71 give 6 and 89 to 103 give 7. Every other number, including any outside
		// 1 to 118 such as 0, gives 5; for example, 26 falls through to 5.
		if (number >= 57 && number <= 71) return 6;
		if (number >= 89 && number <= 103) return 7;
		return 5;
	}
}
