/*
 * Records the spinner's chosen page on the home fragment and shows or hides the left and right
 * arrows so that neither points past the ends of homeDetails.
 */
package app.contact;

import android.view.View;
import android.widget.AdapterView;

class SpinnerSelectionListener implements AdapterView.OnItemSelectedListener 
{
	final HomeFragment screen;
	
	SpinnerSelectionListener(HomeFragment screen) 
	{
		this.screen = screen;
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) 
	{
		screen.pageIndex = position;
		if (position == 0) 
			HomeFragment.leftArrow.setVisibility(View.GONE);
		else if (position == HomeFragment.homeDetails.size()-1) {
			HomeFragment.leftArrow.setVisibility(View.VISIBLE);
			HomeFragment.rightArrow.setVisibility(View.GONE);
			return;
		} else HomeFragment.leftArrow.setVisibility(View.VISIBLE);
		
		HomeFragment.rightArrow.setVisibility(View.VISIBLE);
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) 
	{
	}
}
