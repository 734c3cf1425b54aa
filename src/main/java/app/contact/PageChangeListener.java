package app.contact;

import androidx.viewpager.widget.ViewPager;

import app.adapters.MenuPagerAdapter;

final class PageChangeListener implements ViewPager.OnPageChangeListener
{
	
    @Override
    public void onPageScrollStateChanged(int x) 
    { 
    	
    }

    @Override
    public void onPageScrolled(int x, float y, int z) 
    {
    	
    }

    
    @Override
    public void onPageSelected(int x) 
    {
    	// A lower page index loads section 0's entries and a higher one loads section 1's; the
    	// same index leaves menuItems unchanged.
    	HomeFragment.setupPageDots(x);
    	if (HomeFragment.selectedIndex > x) 
        	MenuPagerAdapter.menuItems = HomeFragment.sections.get(0).getEntries();
        else if (HomeFragment.selectedIndex < x)	
        	MenuPagerAdapter.menuItems = HomeFragment.sections.get(1).getEntries();
        	
    	// This is updated last because the comparisons above need the previous index.
    	HomeFragment.selectedIndex = x;
    }
}
