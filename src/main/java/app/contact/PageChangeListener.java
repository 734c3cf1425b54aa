/*
 * Keeps a paged menu in step with its page dots. When a page is selected, it picks which home
 * section's entries the menu adapter shows, based on which way the user moved.
 */
package app.contact;

import androidx.viewpager.widget.ViewPager;

import app.adapters.MenuPagerAdapter;

final class PageChangeListener implements ViewPager.OnPageChangeListener
{
	
    @Override
    public void onPageScrollStateChanged(int state) 
    { 
    	
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) 
    {
    	
    }

    
    @Override
    public void onPageSelected(int position) 
    {
    	HomeFragment.setupPageDots(position);
    	if (HomeFragment.selectedIndex > position) 
        	MenuPagerAdapter.menuItems = HomeFragment.sections.get(0).getEntries();
        else if (HomeFragment.selectedIndex < position)	
        	MenuPagerAdapter.menuItems = HomeFragment.sections.get(1).getEntries();
        	
    	HomeFragment.selectedIndex = position;
    }
}
