/*
 * Shows one element's facts, read from string resources by the atomic number in the launching
 * intent. The back, previous, next and buy listeners call back into the static handlers here.
 * Previous and next replace this activity with a fresh one for the neighbouring number. A stored
 * flag decides whether the extra-bundle banner appears.
 */
package galnolix.apps.periodictable.hd;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

/** One element's facts, with the previous and the next element a tap away. */
public class ElementDetail extends AppCompatActivity {

	/**
	 * The shown atomic number, which getElementString uses as the resource key and which the
	 * previous and next handlers step by one.
	 */
	private int number;

	private String getElementString(String key) {
		return Element.getString(this, number, key);
	}

	private void setText(int viewId, String text) {
		((TextView) findViewById(viewId)).setText(text);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_element_detail);

		// If the intent has no "number" extra, this falls back to hydrogen.
		number = getIntent().getIntExtra("number", 1);
		// A caller that already knows the type passes it as an extra; otherwise the type is
		// derived from the number.
		Element element = new Element(number - 1, getIntent().getIntExtra("type", Element.getTypeByNumber(number)),
				getElementString("name"));

		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		setTitle(element.getName());
		toolbar.setNavigationOnClickListener(new ElementDetailBackClickListener(this));

		findViewById(R.id.llDetailElement).setBackgroundResource(element.getTypeDrawableResId(false));
		setText(R.id.tvDetailAtomicNumber, getElementString("atomic_number"));
		setText(R.id.tvDetailSymbol, getElementString("symbol"));
		setText(R.id.tvDetailName, element.getName());
		setText(R.id.tvDetailAtomicWeight, getElementString("atomic_weight"));
		setText(R.id.tvDetailGroup, getElementString("group"));
		setText(R.id.tvDetailPeriod, getElementString("period"));
		setText(R.id.tvDetailBlock, getElementString("block"));
		// The key must match the resource name exactly as written. Spaces become hyphens, so a
		// value such as "2 8 1" shows as "2-8-1".
		setText(R.id.tvDetailElectronsPerShell, getElementString("eletrons_per_shell").replace(" ", "-"));
		// The type label may hold line breaks, which are flattened to spaces for this one-line
		// field.
		setText(R.id.tvDetailType, getString(element.getTypeText()).replace("\n", " "));

		View btnPrev = findViewById(R.id.btnPrevElement);
		View btnNext = findViewById(R.id.btnNextElement);
		// The buttons are hidden at 1 and 118, so previous and next never leave that range.
		// INVISIBLE rather than GONE keeps their space in the layout.
		btnPrev.setVisibility(number > 1 ? View.VISIBLE : View.INVISIBLE);
		btnNext.setVisibility(number < 118 ? View.VISIBLE : View.INVISIBLE);
		btnPrev.setOnClickListener(new ElementDetailPrevClickListener(this));
		btnNext.setOnClickListener(new ElementDetailNextClickListener(this));

		SharedPreferences ptSettings = getSharedPreferences(PeriodicTable.PREFS_APP, MODE_PRIVATE);
		// The flag defaults to true, so the banner appears only when the flag is stored as false.
		findViewById(R.id.rlExtraBundle).setVisibility(
				ptSettings.getBoolean(PeriodicTable.IS_EXTRA_BUNDLE, true) ? View.GONE : View.VISIBLE);
		findViewById(R.id.btnExtraBundle).setOnClickListener(new ElementDetailBuyClickListener(this, element));
	}

	/**
	 * Finishing after starting the new detail keeps a single detail screen on the back stack,
	 * however many steps are taken.
	 */
	private void showElement(int newNumber) {
		Intent intent = new Intent(this, ElementDetail.class);
		intent.putExtra("number", newNumber);
		intent.putExtra("type", Element.getTypeByNumber(newNumber));
		startActivity(intent);
		finish();
	}

	static void onBackClick(ElementDetail detail, View view) {
		detail.finish();
	}

	static void onPrevClick(ElementDetail detail, View view) {
		detail.showElement(detail.number - 1);
	}

	static void onBuyClick(ElementDetail detail, Element element, View view) {
		// The event label is the element's atomic number as text.
		GA.sendEvent(GA.createEvent("payments", "run_buy_from_element_detail", String.valueOf(element.AtomicNumber)));
		detail.startActivity(new Intent(detail, InAppListActivity.class));
	}

	static void onNextClick(ElementDetail detail, View view) {
		detail.showElement(detail.number + 1);
	}
}
