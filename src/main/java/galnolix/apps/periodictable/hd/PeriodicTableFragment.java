/*
 * Builds a scrollable periodic table in code and keeps one element selected at a time.
 * onCreateView inflates the layout, onActivityCreated classifies 118 entries by type and lays out
 * header and element cells, and onResume re-selects the element saved in preferences. A first tap
 * on a cell marks it, its legend row and its group and period headers, fills the large element
 * panel and saves its atomic number. A second tap on that cell, a long press on it, or a tap on
 * the large panel opens ElementDetail. The static helpers are entry points for the separate
 * listener and runnable classes, which pass this fragment in.
 */
package galnolix.apps.periodictable.hd;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;

import java.util.ArrayList;
import java.util.Arrays;

public class PeriodicTableFragment extends Fragment implements View.OnClickListener {
	
	//*****************************************************
	// Public members
	// 1 = nano (2x) table, 2 = large (4x) table
	public int MODE_TABLE = -1;

	//*****************************************************
	
	//*****************************************************
	// Static Members
	public static Typeface fontRobotoRegular= null;
	/**
	 * Static, so every instance shares it; onActivityCreated sets both fonts to the platform
	 * default faces if they are still null.
	 */
	public static Typeface fontRobotoBold= null;

	//*****************************************************

	//*****************************************************
	// Private members
	private int mainMargin= -1;

	/**
	 * Side of one element cell in pixels, halved in MODE_TABLE_1X; stays -1 until
	 * onActivityCreated runs, so the layout builders must not be called before then.
	 */
	private int cellPixelSize= -1;
	
	/**
	 * Width of the period header column and height of the group header row; unlike the cell size,
	 * it is not halved in nano mode.
	 */
	private int groupPeriodWidthOrHeightPixelSize= -1;
	
	/**
	 * Container that holds the whole built table; the view lookups by tag and the position helpers
	 * measure against it.
	 */
	private RelativeLayout rlMain= null;

	/**
	 * Viewport used by scrollToElement; its size decides where the selected cell lands after
	 * scrolling.
	 */
	private TwoDScrollView svMainTable= null;

	private LinearLayout llLegend= null;

	/**
	 * Large panel showing the selected element; onClick refills its text views each time the
	 * selection changes.
	 */
	private LinearLayout llBigElement;

	private SharedPreferences ptSettings= null;

	/**
	 * Currently selected cell, or null before the first click. onClick compares against it to tell
	 * a first tap from a second one, and onBigElementClick needs it to be set.
	 */
	private MiniElementView prevElementView;

	/**
	 * Group header currently drawn bold and bordered; stays on the last highlighted header when
	 * the selected element has no group.
	 */
	private TextView prevGroupView;
	private TextView prevPeriodView;

	private ScrollView svLegend;
	/**
	 * Extra bundle panel; onResume needs it from onCreateView, so that method must run first.
	 */
	private RelativeLayout rlExtraBundle = null;

	/**
	 * Maps the type codes set in onActivityCreated to legend row ids; a code outside 0 to 9 yields
	 * -1.
	 */
	public int getLegendViewIdByType(int type){
		switch (type){
			case 0: return R.id.llTypeOtherNonmetals;
			case 1: return R.id.llTypeNobleGases;
			case 2: return R.id.llTypeHalogens;
			case 3: return R.id.llTypeMetalloids;
			case 4: return R.id.llTypePostTransitionMetals;
			case 5: return R.id.llTypeTransitionMetals;
			case 6: return R.id.llTypeLanthanoids;
			case 7: return R.id.llTypeActinoids;
			case 8: return R.id.llTypeAlkalineEarthMetals;
			case 9: return R.id.llTypeAlkaliMetals;
		}

		return -1;
	}

	//*****************************************************
	
	//*****************************************************
	// Private methods
	private LinearLayout createGroupHeaders(){
		// Builds the header row: a blank square above the period column, then 18 group labels read
		// from the string resources named group1 to group18.
		LayoutParams lpWrapWrap=new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

		LinearLayout llGroups= new LinearLayout(getActivity());
		llGroups.setLayoutParams(lpWrapWrap);
		llGroups.setOrientation(LinearLayout.HORIZONTAL);
		
		LinearLayout.LayoutParams lpCellWrap= new LinearLayout.LayoutParams(cellPixelSize, groupPeriodWidthOrHeightPixelSize);
		LinearLayout.LayoutParams lpWidhtHeightWrap= new LinearLayout.LayoutParams(groupPeriodWidthOrHeightPixelSize, 
				groupPeriodWidthOrHeightPixelSize);
		
		lpCellWrap.setMargins(mainMargin/2, mainMargin/2, mainMargin/2, mainMargin/2);
		lpWidhtHeightWrap.setMargins(mainMargin/2, mainMargin/2, mainMargin/2, mainMargin/2);

		for(int i= 0; i < 19; i++){
			if(i > 0){
				TextView tvGroup = new TextView(getActivity());
				String group= getString(getResources().getIdentifier("group" + i, "string", getActivity().getPackageName()));

				tvGroup.setText(group);
				// The tag holds the label text, not the index, so onClick finds this view only if
				// the element's group string matches this text exactly.
				tvGroup.setTag("tvGroup" + group);
				tvGroup.setGravity(Gravity.CENTER);
				tvGroup.setTypeface(fontRobotoRegular);
				tvGroup.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(
						MODE_TABLE == PeriodicTable.MODE_TABLE_1X? R.dimen.text_size_group_period_header_nano : 
									R.dimen.text_size_group_period_header));
				tvGroup.setTextColor(Color.BLACK);
				tvGroup.setLayoutParams(lpCellWrap);
				
				llGroups.addView(tvGroup);
			}
			else{
				View vFirstEmpty= new View(getActivity());
				vFirstEmpty.setLayoutParams(lpWidhtHeightWrap);
				
				llGroups.addView(vFirstEmpty);
			}
			
		}		
		
		return llGroups;
	}
	
	/**
	 * The cell is as tall as an element cell, so each period label lines up with its row; the tag
	 * lets onClick find it from the element's period string.
	 */
	private TextView createPeriodHeaderView(int period){
		LinearLayout.LayoutParams lpWidhtHeightCell= new LinearLayout.LayoutParams(groupPeriodWidthOrHeightPixelSize, 
				cellPixelSize);
		lpWidhtHeightCell.setMargins(mainMargin/2, mainMargin/2, mainMargin/2, mainMargin/2);

		TextView tvPeriod= new TextView(getActivity());
		tvPeriod.setText(Integer.toString(period));
		tvPeriod.setTag("tvPeriod" + period);
		tvPeriod.setGravity(Gravity.CENTER);
		tvPeriod.setTypeface(fontRobotoRegular);
		tvPeriod.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(
				MODE_TABLE == PeriodicTable.MODE_TABLE_1X? R.dimen.text_size_group_period_header_nano : 
									R.dimen.text_size_group_period_header));
		tvPeriod.setTextColor(Color.BLACK);
		tvPeriod.setLayoutParams(lpWidhtHeightCell);
		
		return tvPeriod;
	}
	
	/**
	 * Adds each view's left offset while walking up the parent chain, stopping at a direct child
	 * of rlMain, so the view must sit inside rlMain for this to end there.
	 */
	private int getRelativeLeft(View myView) {
		if (myView.getParent() == rlMain)
			return myView.getLeft();
		else
			// Recursive call.
			return myView.getLeft() + getRelativeLeft((View) myView.getParent());
    }

	private int getRelativeTop(View myView) {
		if (myView.getParent() == rlMain)
			return myView.getTop();
		else
			// Recursive call.
			return myView.getTop() + getRelativeTop((View) myView.getParent());
    }

	/**
	 * Same walk as getRelativeTop but stopping at a child of llLegend; a null view or parent ends
	 * the sum with 0.
	 */
	private int getRelativeTopLegend(View myView) {
		if(myView == null)
			return 0;

		return (myView.getParent() == llLegend)?
				myView.getTop() : myView.getTop() + getRelativeTopLegend(myView.getParent() == null? null : (View) myView.getParent());
	}

	/**
	 * Reads the saved atomic number, defaulting to 1, and looks up the cell tagged with it; tags
	 * are boxed Integers, so the lookup matches by value.
	 */
	private void restoreCurrentElementPosition(){
		final int atomicNumberCurrentElement= ptSettings.getInt("CURRENT_ELEMENT", 1);
		final MiniElementView mvCurrentElement= (MiniElementView)rlMain.findViewWithTag(atomicNumberCurrentElement);

		//Prevent double click
		if(prevElementView != null && mvCurrentElement.getElement().AtomicNumber == prevElementView.getElement().AtomicNumber) return;

		mvCurrentElement.performClick();

		// The follow-up work is posted so it runs later on the UI thread, after the click above
		// has been handled.
		mvCurrentElement.post(new PeriodicTableFragmentElementRunnable(this, mvCurrentElement));
	}

	/**
	 * Puts the cell about a third of the viewport from the top-left corner. For example, a cell
	 * 900 pixels from the left in a 600-pixel-wide viewport gives newX = 900 - 200 = 700.
	 */
	static void scrollToElement(PeriodicTableFragment fragment, MiniElementView mvCurrentElement) {
		if(fragment.svMainTable != null){
			int newX= fragment.getRelativeLeft(mvCurrentElement) - fragment.svMainTable.getWidth()/3;
			int newY= fragment.getRelativeTop(mvCurrentElement) - fragment.svMainTable.getHeight()/3;

			fragment.svMainTable.scrollTo(newX, newY);
		}
	}

	//*****************************************************
	
	//*****************************************************
	// Life Cycle
	public PeriodicTableFragment() {
	}
	
	/**
	 * The fragment takes no arguments; everything it shows comes from the host activity's
	 * preferences and resources.
	 */
	public static PeriodicTableFragment newInstance() {
		PeriodicTableFragment fragment = new PeriodicTableFragment();
		return fragment;
	}
	
	//*****************************************************
	
	//*****************************************************
	// Override
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		ptSettings= ((PeriodicTable)getActivity()).ptSettings;

		// The mode decides cell size, margins, header text size and analytics labels, so it must
		// be read before any view is built.
		MODE_TABLE = ptSettings.getInt("MODE_TABLE", PeriodicTable.MODE_TABLE_1X);

		ArrayList<Element> elements= new ArrayList<Element>(118);

		if(fontRobotoRegular == null) fontRobotoRegular= Typeface.DEFAULT;
		if(fontRobotoBold == null) fontRobotoBold= Typeface.DEFAULT_BOLD;
		
		llLegend= (LinearLayout)getView().findViewById(R.id.llLegend);

		llBigElement = (LinearLayout)getView().findViewById(R.id.llBigElement);
		llBigElement.setOnClickListener(new PeriodicTableFragmentBigElementClickListener(this));
		
		//Create elements data
		ArrayList<Integer> nonmetals = new ArrayList<Integer>(Arrays.asList(1, 6, 7, 8, 15, 16, 34));
		// Membership lists by atomic number; the if-chain below tests them in order, then the
		// numeric ranges for transition metals, lanthanoids and actinoids.
		ArrayList<Integer> alkaliMetals = new ArrayList<Integer>(Arrays.asList(3, 11, 19, 37, 55, 87));
		ArrayList<Integer> alkalineEarthMetals = new ArrayList<Integer>(Arrays.asList(4, 12, 20, 38, 56, 88));
		ArrayList<Integer> Metalloids = new ArrayList<Integer>(Arrays.asList(5, 14, 32, 33, 51, 52, 84));
		ArrayList<Integer> NobleGasses = new ArrayList<Integer>(Arrays.asList(2, 10, 18, 36, 54, 86, 118));
		ArrayList<Integer> Halogens = new ArrayList<Integer>(Arrays.asList(9, 17, 35, 53, 85, 117));
		ArrayList<Integer> PostTransitionMetals = new ArrayList<Integer>(Arrays.asList(13, 31, 49, 50, 81, 82, 83, 113, 114, 115, 116));
		
		// Type values match getLegendViewIdByType
		int type = -1;
		// Each atomic number from 1 to 118 falls into one branch, so every entry gets a code from
		// 0 to 9. For example, 26 is in none of the lists and in 21 to 30, so it gets 5.
		for (int i = 0; i < 118; i++) {
			if (nonmetals.contains(i + 1)) {
				type = 0;
			}
			else if (alkaliMetals.contains(i + 1)) {
				type = 9;
			}
			else if (alkalineEarthMetals.contains(i + 1)) {
				type = 8;
			}
			else if (Metalloids.contains(i + 1)) {
				type = 3;
			}
			else if (NobleGasses.contains(i + 1)) {
				type = 1;
			}
			else if (Halogens.contains(i + 1)) {
				type = 2;
			}
			else if (PostTransitionMetals.contains(i + 1)) {
				type = 4;
			}
			else if ((i + 1 >= 21 && i + 1 <= 30) || (i + 1 >= 39 && i + 1 <= 48)|| (i + 1 >= 72 && i + 1 <= 80)
					|| (i + 1 >= 104 && i + 1 <= 112)) {
				type = 5;
			}
			else if (i + 1 >= 57 && i + 1 <= 71) {
				type = 6;
			}
			else if (i + 1 >= 89 && i + 1 <= 103) {
				type= 7;
			}
			
			// List index i holds the entry classified as atomic number i + 1, which is why every
			// lookup below uses number - 1.
			elements.add(new Element(i, type));
		}
	
		//Resources
		mainMargin= getResources().getDimensionPixelSize(R.dimen.main_margin_standard);
		// Nano mode halves the margin, just as it halves the cell size below.
		if(MODE_TABLE == PeriodicTable.MODE_TABLE_1X) mainMargin/= 2;
		
		//Variables
		cellPixelSize= getResources().getDimensionPixelSize(R.dimen.cell_size);
		if(MODE_TABLE == PeriodicTable.MODE_TABLE_1X) cellPixelSize/= 2;
		
		groupPeriodWidthOrHeightPixelSize= getResources().getDimensionPixelSize(R.dimen.text_size_group_period_widht_or_height);
		
		//Main table
		rlMain= (RelativeLayout) getView().findViewById(R.id.rlMainTable);
		svMainTable = (TwoDScrollView)getView().findViewById(R.id.svMainTable);
		
		// The table wraps its content and is centred in rlMain.
		RelativeLayout.LayoutParams lpMainTable=new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lpMainTable.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
		
		// Holds the rows top to bottom; right gravity right-aligns rows that are narrower than the
		// widest one.
		LinearLayout llMainTable= new LinearLayout(getActivity());
		llMainTable.setLayoutParams(lpMainTable);
		llMainTable.setOrientation(LinearLayout.VERTICAL);
		llMainTable.setGravity(Gravity.RIGHT);
				
		
		llMainTable.addView(createGroupHeaders());
		
		LinearLayout.LayoutParams lpWrapWrap= new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				
		// Horizontal strip for periods 1 to 3, built column by column. Bottom gravity drops the
		// shorter columns down, so a column of two cells starts at period 2.
		LinearLayout llPeriodAndGroup= new LinearLayout(getActivity());
		llPeriodAndGroup.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 
				LayoutParams.WRAP_CONTENT));
		llPeriodAndGroup.setOrientation(LinearLayout.HORIZONTAL);
		llPeriodAndGroup.setGravity(Gravity.BOTTOM);
		
		llMainTable.addView(llPeriodAndGroup);
				
		LinearLayout llPeriods= new LinearLayout(getActivity());
		llPeriods.setLayoutParams(lpWrapWrap);
		llPeriods.setOrientation(LinearLayout.VERTICAL);
		
		llPeriodAndGroup.addView(llPeriods);
				
		MiniElementView miniElementView= null;
		
		//Periods
		for(int i= 1; i < 4; i++){
			// Period headers 1 to 3 stack in their own column at the left of the strip.
			llPeriods.addView(createPeriodHeaderView(i));
		}
		
		// Atomic numbers in the order the strip's columns take them: index 0 to 2 for group 1, 3
		// to 4 for group 2, 5 to 14 in pairs for groups 13 to 17, and 15 to 17 for group 18.
		int[] ELEMENT_ATOMIC_NUMBERS_FOR_MAIN_TABLE= {1,
													3, 11, 4, 12, 5, 13, 6, 14, 7, 15, 8, 16, 9, 17, 2, 10, 18};
		
		// startIndex and endIndex are reused as array bounds for each block below; the last pair
		// also seeds the counter for period 4.
		int currentElementIndex= 0, startIndex, endIndex;
		LinearLayout linearLayout= null;
		
		// Group 1
		startIndex= 0; endIndex= 3;
		
			// Column for group 1 (atomic numbers 1, 3 and 11), the only column besides group 18
			// that reaches period 1.
			linearLayout= new LinearLayout(getActivity());
			linearLayout.setLayoutParams(lpWrapWrap);
			linearLayout.setOrientation(LinearLayout.VERTICAL);
			llPeriodAndGroup.addView(linearLayout);
				
		// Every element cell is tagged with its atomic number and uses this fragment as its click
		// listener; onClick relies on both.
		for(int i= startIndex; i < endIndex; i++){
			currentElementIndex= ELEMENT_ATOMIC_NUMBERS_FOR_MAIN_TABLE[i];
			
			miniElementView= new MiniElementView(getActivity(), cellPixelSize, elements.get(currentElementIndex - 1), MODE_TABLE);
			
			miniElementView.setTag(currentElementIndex);
			miniElementView.setOnClickListener(this);
			
			linearLayout.addView(miniElementView);
		}
		
		//Group 2
		startIndex= 3; endIndex= 5; 
		
			// Group 2 column holds only 4 and 12 and sits at the bottom of the strip.
			linearLayout= new LinearLayout(getActivity());
			linearLayout.setLayoutParams(lpWrapWrap);
			linearLayout.setOrientation(LinearLayout.VERTICAL);
			llPeriodAndGroup.addView(linearLayout);
				
		for(int i= startIndex; i < endIndex; i++){
			currentElementIndex= ELEMENT_ATOMIC_NUMBERS_FOR_MAIN_TABLE[i];
			
			miniElementView= new MiniElementView(getActivity(), cellPixelSize, elements.get(currentElementIndex - 1), MODE_TABLE);
			miniElementView.setTag(currentElementIndex);
			miniElementView.setOnClickListener(this);
			
			linearLayout.addView(miniElementView);
		}
		
		//Groups 13 to 17
		startIndex= 5; endIndex= 10;
		
		// Weighted filler with zero base width that takes the width left over between group 2 and
		// group 13, so the right-hand block lines up with the full rows below.
		LinearLayout llStartingSpaceForPeriod3= new LinearLayout(getActivity());
		LayoutParams lpWrapWrapWithMargin= new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT);
		lpWrapWrapWithMargin.setMargins(mainMargin*2, mainMargin*2, mainMargin*2, mainMargin*2);
		lpWrapWrapWithMargin.weight= 1.0f;
		
		llStartingSpaceForPeriod3.setLayoutParams(lpWrapWrapWithMargin);
		llStartingSpaceForPeriod3.setOrientation(LinearLayout.HORIZONTAL);
			
		llPeriodAndGroup.addView(llStartingSpaceForPeriod3);
			
		// One column per group from 13 to 17, each holding a period 2 and a period 3 element.
		for(int i= startIndex; i < endIndex; i++){
			linearLayout= new LinearLayout(getActivity());
			linearLayout.setLayoutParams(lpWrapWrap);
			linearLayout.setOrientation(LinearLayout.VERTICAL);
			llPeriodAndGroup.addView(linearLayout);
			
			for(int j= 1; j < 3; j++){
				// With startIndex 5, column i takes indexes (i - 5) * 2 + 5 and + 6. For i = 5
				// these are 5 and 6, giving 5 and 13; for i = 9, 13 and 14, giving 9 and 17.
				currentElementIndex= ELEMENT_ATOMIC_NUMBERS_FOR_MAIN_TABLE[(i - 5)*2 + j + (startIndex - 1)]; // two elements per column
				
				miniElementView= new MiniElementView(getActivity(), cellPixelSize, elements.get(currentElementIndex - 1), MODE_TABLE);
				miniElementView.setTag(currentElementIndex);
				miniElementView.setOnClickListener(this);

				linearLayout.addView(miniElementView);
			}
		}
		
		//Group 18
		startIndex= 15; endIndex= 18; 

			// Group 18 column holds 2, 10 and 18, the full height of the strip.
			linearLayout= new LinearLayout(getActivity());
			linearLayout.setLayoutParams(lpWrapWrap);
			linearLayout.setOrientation(LinearLayout.VERTICAL);
			llPeriodAndGroup.addView(linearLayout);
			
		for(int i= startIndex; i < endIndex; i++){
			currentElementIndex= ELEMENT_ATOMIC_NUMBERS_FOR_MAIN_TABLE[i];
			
			miniElementView= new MiniElementView(getActivity(), cellPixelSize, elements.get(currentElementIndex - 1), MODE_TABLE);
			miniElementView.setTag(currentElementIndex);
			miniElementView.setOnClickListener(this);
			
			linearLayout.addView(miniElementView);
		}
		
		//Next atomic number to place; lanthanoids and actinoids are placed in the two bottom rows
		int _57TimesCycle= endIndex + 1;
		// Once true, the 57 and 89 placeholder checks stop firing, so those numbers are placed as
		// real cells in the bottom rows instead.
		boolean actinoids=false;
		
		//Periods 4 to 7, then lanthanoids and actinoids
		for(int i= 4; i <= 10; i++){
			// Loop values 4 to 7 are periods, 8 is a half-cell gap, and 9 and 10 are the
			// lanthanoid and actinoid rows.
			if(i == 8){
				View vNewRow= new View(getActivity());
				LayoutParams lpLegendRow= new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, cellPixelSize/2);
				vNewRow.setLayoutParams(lpLegendRow);
				
				llMainTable.addView(vNewRow);
			}
			else{
				linearLayout= new LinearLayout(getActivity());
				linearLayout.setLayoutParams(lpWrapWrap);
				linearLayout.setOrientation(LinearLayout.HORIZONTAL);
				llMainTable.addView(linearLayout);
				
				// Full rows keep slot 0 for the period header; the bottom two rows start at slot 3
				// and put a filler in that slot.
				startIndex= i == 9 || i == 10 ? 3 : 0;
				
				int j;
				
				
				// Slot 0 or 3 is the header or filler, and the remaining slots up to 18 take
				// elements, giving 18 cells per full row and 15 per bottom row.
				for(j= startIndex; j < 19; j++){
				
 				if(j > startIndex){
					// In period 6, after 55 and 56, the counter reaches 57. A placeholder cell for
					// 57 takes group 3's slot, and the counter skips to 72. The placeholder has no
					// tag or listener, so tag lookups and clicks find only the real 57 cell below.
					if(!actinoids && _57TimesCycle == 57){ //Have to be inserted the missing element (Lanthanoids)
						miniElementView= new MiniElementView(getActivity(), cellPixelSize, elements.get(56), true, MODE_TABLE);
						linearLayout.addView(miniElementView);
						
						_57TimesCycle= 72;
						continue;
					}
					else if(!actinoids && _57TimesCycle == 89){ //Have to be inserted the missing element (Actinoids)
						miniElementView= new MiniElementView(getActivity(), cellPixelSize, elements.get(88), true, MODE_TABLE);
						linearLayout.addView(miniElementView);
						
						_57TimesCycle= 104;
						continue;
					}
					
					// After period 7 ends at 118, the counter is 119; on the first slot of the
					// lanthanoid row it restarts at 57 and switches to the bottom rows.
					if(_57TimesCycle > 118){
						_57TimesCycle= 57;
						actinoids= true;
					}
					// The lanthanoid row ends after 71 with the counter at 72; the actinoid row's
					// first slot turns it into 89, so that row holds 89 to 103.
					if(actinoids && _57TimesCycle == 72){
						_57TimesCycle= 89;
					}
					
 					miniElementView= new MiniElementView(getActivity(), cellPixelSize, elements.get(_57TimesCycle - 1), MODE_TABLE);
 					miniElementView.setTag(_57TimesCycle);
 					miniElementView.setOnClickListener(this);
 					
 					linearLayout.addView(miniElementView);
 					_57TimesCycle++;
 				}
				else{
					// Only full rows have a period header; a bottom row gets a weighted filler
					// here.
					if(startIndex == 0){
						linearLayout.addView(createPeriodHeaderView(i));
					}
					else{
						View vStartingSpace= new View(getActivity());
	
						LinearLayout.LayoutParams lpCell= new LinearLayout.LayoutParams(
								0, cellPixelSize);
						lpCell.setMargins(mainMargin/2, mainMargin/2, mainMargin/2, mainMargin/2);
						lpCell.weight= 1.0f;
						
						vStartingSpace.setLayoutParams(lpCell);
										
						linearLayout.addView(vStartingSpace);
					}
				}
			  }	 			 
			}
		}
	
		// The table is attached to rlMain only after it is complete, so tag lookups succeed only
		// after onActivityCreated has run.
		rlMain.addView(llMainTable);
	}
	
	/**
	 * The cast means the host must be PeriodicTable; it is told that this section is the one
	 * showing.
	 */
	@Override
	public void onAttach(Context context) {
      super.onAttach(context);
      
      ((PeriodicTable)context).onSectionAttached(PeriodicTable.SECTION_PERIODIC_TABLE);
	}
	
	/**
	 * Handles taps on element cells only, since only they register this fragment; placeholders
	 * never reach here.
	 */
	@Override
    public void onClick(View v){
    	MiniElementView mCurrentElement= (MiniElementView) v;

		// The tap can arrive when the fragment has no activity or view; the case is logged and
		// ignored, since every step below needs both.
		if(getActivity() == null){
			Crashlytics.logException(new Exception("Activity is null"));
			return;
		}

		View mainView = getView();
		if(mainView == null){
    		Crashlytics.logException(new Exception("Fragment view is null"));
    		return;
    	}
    	
    	if(prevElementView != null){
			// A second tap on the selected cell opens the detail screen and leaves the selection
			// as it is.
			if(mCurrentElement.getElement().AtomicNumber == prevElementView.getElement().AtomicNumber) {
				GA.sendEvent(GA.createEvent("ux", MODE_TABLE == PeriodicTable.MODE_TABLE_1X ? "run_element_detail_from_element_on_main_2x" : "run_element_detail_from_element_on_main_4x", String.valueOf(mCurrentElement.getElement().AtomicNumber)));

				showElementDetail(mCurrentElement);
				return;
			}
    		
    		// Only the selected cell keeps a long-press listener, so a long press opens details
    		// only for the current element.
    		prevElementView.setActivated(false);
    		prevElementView.setOnLongClickListener(null);
    		
    		Element prevElement= prevElementView.getElement();

			if (prevElement == null) {
				Crashlytics.setString("Atomic number", prevElementView.getTag() != null ? prevElementView.getTag() + "" : "");
				Crashlytics.logException(new Exception("Element is null"));
			}

			int valueForColorLegend = -1;
    		if(prevElement != null) {
    			valueForColorLegend = prevElement.Type;
    		}

			if(valueForColorLegend == -1){
				Crashlytics.setString("Atomic number", prevElement != null ? prevElement.AtomicNumber + "" : "");
				Crashlytics.logException(new Exception("Element Type is -1"));
			}

			// The previous legend row is cleared only when its type is known; the logs above
			// record the failing cases.
			if(prevElement != null && valueForColorLegend != -1){
				View prevLegendTypeLinearLayout= mainView.findViewById(getLegendViewIdByType(valueForColorLegend));
				prevLegendTypeLinearLayout.setBackgroundResource(0);
	    	}
    	}
    	
    	mCurrentElement.setActivated(true);
    	
    	// The new legend row is looked up by the element's type code and bordered; the work posted
    	// next runs after this pass.
    	final View newLegendTypeLinearLayout= mainView.findViewById(getLegendViewIdByType(mCurrentElement.getElement().Type));
		newLegendTypeLinearLayout.setBackgroundResource(R.drawable.border_type_selected);
		newLegendTypeLinearLayout.post(new PeriodicTableFragmentViewRunnable(this, newLegendTypeLinearLayout));

		mCurrentElement.setOnLongClickListener(new PeriodicTableFragmentLongClickListener(this));

    	// Element text lives in string resources named element_<number>_<field>, found by name at
    	// run time.
    	String elementKeyPrefix = "element_" + mCurrentElement.getElement().AtomicNumber + "_";
    	String group= getString(getResources().getIdentifier(elementKeyPrefix + "group", "string", getActivity().getPackageName()));
    	String period= getString(getResources().getIdentifier(elementKeyPrefix + "period", "string", getActivity().getPackageName()));
  
    	//group
    	if(prevGroupView != null){
    		prevGroupView.setBackgroundResource(0);
    		prevGroupView.setTypeface(fontRobotoRegular);
    	}
    	
    	// When the group string equals the groupna resource there is no header to mark, and
    	// prevGroupView is left unchanged.
    	if(!group.equals(getString(R.string.groupna))){
    		TextView tvCurrentGroup = (TextView)rlMain.findViewWithTag("tvGroup" + group);
        	tvCurrentGroup.setBackgroundResource(R.drawable.border_period_and_group);
        	tvCurrentGroup.setTypeface(fontRobotoBold);
        	
        	prevGroupView= tvCurrentGroup;
    	}
    	
    	// period
    	if(prevPeriodView != null){
    		prevPeriodView.setBackgroundResource(0);
    		prevPeriodView.setTypeface(fontRobotoRegular);
    	}
    	
    	// Every element has a period, so a period header is always highlighted; the string must
    	// match the period header tags, which run from 1 to 7.
    	TextView tvCurrentPeriod= (TextView)rlMain.findViewWithTag("tvPeriod" + period);
    	tvCurrentPeriod.setBackgroundResource(R.drawable.border_period_and_group);
    	tvCurrentPeriod.setTypeface(fontRobotoBold);
    	
    	prevPeriodView= tvCurrentPeriod;
    	
    	//Big element
    	llBigElement.setBackgroundResource(mCurrentElement.getElement().getTypeDrawableResId(false));
    		
    	// Shows group, period and block joined by commas, read from the same resources as above.
    	TextView tvGPB= (TextView)llBigElement.findViewById(R.id.tvGroupPeriodBlock);
    	tvGPB.setText(
    			getString(getResources().getIdentifier(elementKeyPrefix + "group", "string", getActivity().getPackageName())) + ", " +
    			getString(getResources().getIdentifier(elementKeyPrefix + "period", "string", getActivity().getPackageName())) + ", " +
    			getString(getResources().getIdentifier(elementKeyPrefix + "block", "string", getActivity().getPackageName()))
    			);
    	
    	TextView tvBigAtomicNumber= (TextView)llBigElement.findViewById(R.id.tvBigAtomicNumber);
    	// getIdentifier returns a resource id, so this setText overload loads the string itself.
    	tvBigAtomicNumber.setText(getResources().getIdentifier(elementKeyPrefix + "atomic_number", "string", getActivity().getPackageName()));
    	
    	TextView tvBigSymbol= (TextView)llBigElement.findViewById(R.id.tvBigSymbol);
    	tvBigSymbol.setText(getResources().getIdentifier(elementKeyPrefix + "symbol", "string", getActivity().getPackageName()));
		
		TextView tvBigElementName = (TextView)llBigElement.findViewById(R.id.tvBigElementName);
		tvBigElementName.setText(getResources().getIdentifier(elementKeyPrefix + "name", "string", getActivity().getPackageName()));
		
		TextView tvBigElementAtomicWeight = (TextView)llBigElement.findViewById(R.id.tvBigElementAtomicWeight);
		tvBigElementAtomicWeight.setText(getResources().getIdentifier(elementKeyPrefix + "atomic_weight", "string", getActivity().getPackageName()));

		// Spaces become hyphens, so a resource value of 2 8 1 shows as 2-8-1.
		String electronsPerShell = getString(getResources().getIdentifier(elementKeyPrefix + "eletrons_per_shell", "string", getActivity().getPackageName())).replace(" ", "-");
		TextView tvBigElementElectronsPerShell = (TextView)llBigElement.findViewById(R.id.tvBigElementElectronsPerShell);
		tvBigElementElectronsPerShell.setText(electronsPerShell);
		
    	// Stored before saving so the next click and onBigElementClick see this cell as the
    	// selection.
    	prevElementView= mCurrentElement;
    	
    	//Store atomicNumber of current element to preferences
    	SharedPreferences.Editor prefsEditor= ((PeriodicTable)getActivity()).ptSettings.edit();
    	// The tag is the boxed atomic number set during layout; commit writes it at once, so the
    	// next onResume restores this element.
    	prefsEditor.putInt("CURRENT_ELEMENT", (int)prevElementView.getTag());
    	prefsEditor.commit();
	}

    /**
     * Only inflates and wires the purchase button; the table itself is built later in
     * onActivityCreated.
     */
    @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.periodic_table_fragment, container, false);

		svLegend= (ScrollView) view.findViewById(R.id.svLegend);
		rlExtraBundle = (RelativeLayout)view.findViewById(R.id.rlExtraBundle);

		view.findViewById(R.id.btnExtraBundle).setOnClickListener(new PeriodicTableFragmentBuyClickListener(this));

	    return view;
	}

	/**
	 * Records the event, then hands the purchase to the host activity.
	 */
	static void onBuyClick(PeriodicTableFragment fragment, View v) {
		GA.sendEvent(GA.createEvent("payments", "run_buy_from_main_4x", null));

		((PeriodicTable)fragment.getActivity()).runPurchase();
	}

	/**
	 * Opens the detail screen for the selected cell, so a selection must already exist; onResume
	 * makes one by clicking the saved element.
	 */
	static void onBigElementClick(PeriodicTableFragment fragment, View v) {
		GA.sendEvent(GA.createEvent("ux", 
				fragment.MODE_TABLE == PeriodicTable.MODE_TABLE_1X? "run_element_detail_from_big_element_on_main_2x" : "run_element_detail_from_big_element_on_main_4x"
				, String.valueOf(fragment.prevElementView.getElement().AtomicNumber)));

		fragment.showElementDetail(fragment.prevElementView);
	}

	/**
	 * Scrolls the legend so the given row's top, measured inside llLegend, reaches the top of the
	 * viewport.
	 */
	static void scrollLegendTo(PeriodicTableFragment fragment, View newLegendTypeLinearLayout) {
		if (fragment.svLegend != null) {
			int newY= fragment.getRelativeTopLegend(newLegendTypeLinearLayout);
			fragment.svLegend.smoothScrollTo(0, newY);
		}
	}

	/**
	 * Returning true marks the long press as handled.
	 */
	static boolean onElementLongClick(PeriodicTableFragment fragment, View v) {
		GA.sendEvent(GA.createEvent("ux", fragment.MODE_TABLE == PeriodicTable.MODE_TABLE_1X? "run_element_detail_from_long_element_on_main_2x"
				: "run_element_detail_from_long_element_on_main_4x", String.valueOf(((MiniElementView)v).getElement().AtomicNumber)));

		fragment.showElementDetail(v);
		return true;
	}
	
	@Override
	public void onResume(){
		super.onResume();

		// The extra bundle panel can appear only in MODE_TABLE_2X, and only when IS_EXTRA_BUNDLE
		// is false; the default of true keeps it hidden.
		if(MODE_TABLE == PeriodicTable.MODE_TABLE_2X) {
			if (ptSettings.getBoolean("IS_EXTRA_BUNDLE", true)) {
				rlExtraBundle.setVisibility(View.GONE);
			} else {
				rlExtraBundle.setVisibility(View.VISIBLE);
			}
		}
		else{
			rlExtraBundle.setVisibility(View.GONE);
		}

		// Runs after onActivityCreated has built the table, so the saved cell can be found by its
		// tag.
		restoreCurrentElementPosition();
	}

	//*****************************************************

	private void showElementDetail(View v){
		// The cast requires an element cell; the three callers pass one.
		MiniElementView mCurrentElement= (MiniElementView) v;

		//Open intent for element
		Intent intent = new Intent(getActivity(), ElementDetail.class);
		// ElementDetail receives only the atomic number and the type code.
		intent.putExtra("number", mCurrentElement.getElement().AtomicNumber);
		intent.putExtra("type", mCurrentElement.getElement().Type);
		startActivity(intent);
	}

}
