/*
 * Handles the home toolbar's icons: each click plays a click animation and then branches on the
 * view id. The Facebook icon opens the configured page, and the refresh icon asks the host
 * activity to start a sync. When there is no network, both show an alert on the home fragment
 * instead of acting.
 */
package app.contact;

import android.view.View;
import android.view.animation.AnimationUtils;

import com.rallatia.activities.AppMainActivity;
import com.rallatia.utils.AppSettings;
import com.mysmccschurch.R;

class ToolbarClickListener implements View.OnClickListener {
	final HomeFragment screen;
	
	ToolbarClickListener(HomeFragment screen) 
	{
		this.screen = screen;
	}

	@Override
	public void onClick(View view) 
	{
		view.startAnimation(AnimationUtils.loadAnimation(HomeFragment.context, R.anim.click_anim));
		switch (view.getId()) 
		{
			case R.id.img_fb: 
				if(AppSettings.isNetworkAvailable(HomeFragment.context))
				{
					String url = AppSettings.facebookUrl;
					// The URL counts as missing if it is null, empty, or the literal text "null".
					if (url != null && !url.equals("") && !AppSettings.facebookUrl.equals("null")) 
					{
						screen.openFacebook(AppSettings.facebookUrl);
					} 
					else 
						screen.showAlertDialog("The Facebook Url is not available!");
				}
				
				else
				{
					screen.showAlertDialog("Please enable your internet connectivity!"); 
				}
				break;
						
			case R.id.img_refresh:
				if(AppSettings.isNetworkAvailable(HomeFragment.context))
				{
					// Sync runs only when screen.getActivity() is non-null, and that result is cast to
					// AppMainActivity.
					if(screen.getActivity() != null)
						((AppMainActivity) screen.getActivity()).startSync();
				}
				else {
					screen.showAlertDialog("Please enable your internet connectivity!"); 
				}
			break;
		}		
	}
}
