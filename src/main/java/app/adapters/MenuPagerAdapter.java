/*
 * Builds the pages of a swipeable home menu. Each PushMessageBundle in sections becomes one page
 * holding a grid of its PriorityLevel entries, shown through HomeGridAdapter. Tapping a grid cell
 * matches its label against fixed strings and opens the matching fragment over R.id.container,
 * with the toolbar title set to the same text; for "Route" it starts navigation in Google Maps
 * instead. Pages share static state: menuItems collects the entries of every instantiated page,
 * currentFragment holds the last fragment opened, and each page instantiation reloads
 * HomeFragment.userDetails and homeSections from default shared preferences.
 */
package app.adapters;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.PagerAdapter;

import app.contact.AboutUsFragment;
import app.contact.AnnouncementFragment;
import app.contact.ConfessionFragment;
import app.contact.ContactUsFragment;
import app.contact.EventsFragment;
import app.contact.FeedbackFragment;
import app.contact.HomeFragment;
import app.contact.MassTimingsFragment;
import app.contact.ParishPriestFragment;
import app.contact.PrayerRequestFragment;
import app.contact.PrayerServicesFragment;
import app.contact.PrayersAndLinksFragment;
import app.contact.ProfileFragment;
import app.contact.PushNotificationsFragment;
import app.contact.SpecialMassFragment;
import app.pushmessage.model.PriorityLevel;
import app.pushmessage.model.PushMessageBundle;
import app.pushmessage.model.TextValue;

import com.google.gson.Gson;
import com.rallatia.activities.AppMainActivity;
import com.rallatia.utils.AppSettings;
import com.mysmccschurch.R;

import java.util.ArrayList;

public class MenuPagerAdapter extends PagerAdapter {

	public interface PagerMarker{

	}

	/**
	 * Static and public, so it is shared by every adapter instance. Each tap that opens a fragment
	 * replaces it.
	 */
	public static Fragment currentFragment;
	/**
	 * The constructor empties this list and instantiateItem appends to it, so a page that the
	 * pager instantiates again adds its entries a second time.
	 */
	public static ArrayList<PriorityLevel> menuItems;
	private static ArrayList<TextValue> homeSections;
	private Context context;
	private ArrayList<PushMessageBundle> sections;
	private Activity activity;



	/**
	 * The size of sections is the page count and its order is the page order. act is used for the
	 * permission request and for reading preferences.
	 */
	public MenuPagerAdapter(Context context, Activity act, ArrayList<PushMessageBundle> sections) {
		this.context = context;
		this.sections = sections;
		this.activity = act;
		menuItems = new ArrayList<>();
	}

	@Override
	public int getCount() {
		return sections.size();
	}

	/**
	 * instantiateItem returns the inflated page view itself as its key, so an identity comparison
	 * is enough to match a view to its page.
	 */
	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {

		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View itemView = inflater.inflate(R.layout.grid_menu_adapter_layout,
				container, false);
		GridView menu = (GridView) itemView.findViewById(R.id.grid_menu);
		// The click listener below captures menuEntries, so itemPosition indexes this page's own
		// list, not menuItems.
		ArrayList<PriorityLevel> menuEntries = sections.get(position).getEntries();

		menuItems.addAll(menuEntries);
		menu.setAdapter(new HomeGridAdapter(context, menuEntries));

		menu.setOnItemClickListener(( parent,  view,  itemPosition,  id) -> {

			PriorityLevel item = menuEntries
					.get(itemPosition);


			// Labels are compared exactly and case-sensitively, and a label that matches none of
			// the strings below makes the tap do nothing. Each check is a separate if, but the
			// strings all differ, so at most one matches.
			if (item.getLabel().equals("Parish Priest")) {

				currentFragment = new ParishPriestFragment();

				AppMainActivity.toolbar.setTitle("Parish Priest");
				// Every tap creates a fresh fragment, even when the same item is tapped again.
				showFragment(currentFragment);


			}
			if (item.getLabel().equals("Mass Timings")) {
				currentFragment = new MassTimingsFragment();

				AppMainActivity.toolbar.setTitle("Mass Timings");
				showFragment(currentFragment);
			}
			if (item.getLabel().equals("Special Masses")) {

				currentFragment = new SpecialMassFragment();

				AppMainActivity.toolbar.setTitle("Special Masses");
				showFragment(currentFragment);
			}
			if (item.getLabel().equals("Confessions")) {
				currentFragment = new ConfessionFragment();

				AppMainActivity.toolbar.setTitle("Confessions");
				showFragment(currentFragment);
			}
			if (item.getLabel().equals("Announcements")) {
				currentFragment = new AnnouncementFragment();

				AppMainActivity.toolbar.setTitle("Announcements");
				showFragment(currentFragment);
			}
			// Profile, Feedback and Prayer Request open only while
			// AppSettings.isGuest is false. Otherwise taps on them do nothing.
			if (!AppSettings.isGuest) {
				if (item.getLabel().equals("Profile")) {
					currentFragment = new ProfileFragment();

					AppMainActivity.toolbar.setTitle("Profile");
					showFragment(currentFragment);
				}
				if (item.getLabel().equals("Feedback")) {
					currentFragment = new FeedbackFragment();

					AppMainActivity.toolbar.setTitle("Feedback");
					showFragment(currentFragment);
				}

				if (item.getLabel().equals("Prayer Request")) {
					currentFragment = new PrayerRequestFragment();

					AppMainActivity.toolbar.setTitle("Prayer Request");
					showFragment(currentFragment);
				}




			}

			if (item.getLabel().equals("Events News")) {
				currentFragment = new EventsFragment();

				AppMainActivity.toolbar.setTitle("Events News");
				showFragment(currentFragment);
			}
			if (item.getLabel().equals("Blessings & Prayers")) {
				currentFragment = new PrayerServicesFragment();

				AppMainActivity.toolbar.setTitle("Blessings & Prayers");
				showFragment(currentFragment);
			}
			if (item.getLabel().equals("Contact Us")) {
				currentFragment = new ContactUsFragment();

				AppMainActivity.toolbar.setTitle("Contact Us");
				showFragment(currentFragment);
			}
			if (item.getLabel().equals("Prayers & Links")) {
				currentFragment = new PrayersAndLinksFragment();

				AppMainActivity.toolbar.setTitle("Prayers & Links");
				showFragment(currentFragment);
			}
			if (item.getLabel().equals("About")) {
				currentFragment = new AboutUsFragment();

				AppMainActivity.toolbar.setTitle("About");
				showFragment(currentFragment);
			}

			if (item.getLabel().equals("Push Messages")) {
				currentFragment = new PushNotificationsFragment();

				AppMainActivity.toolbar.setTitle("Push Messages");
				showFragment(currentFragment);
			}

			if(item.getLabel().equals("Route")){
				// Only fine location is checked. If it is missing, both coarse and fine location
				// are requested with request code 99, and this tap goes no further.
				if (ContextCompat.checkSelfPermission(context,
						Manifest.permission.ACCESS_FINE_LOCATION)
						!= PackageManager.PERMISSION_GRANTED) {

					ActivityCompat.requestPermissions(activity,
							new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION},
							99);
					HomeFragment.loaded = true;

				} else {
					HomeFragment.loaded = true;

					// The coordinates come from HomeFragment.userDetails, which instantiateItem
					// loads from the "userDetails" preference. Before any login there is none, and
					// the tap has no effect.
					if (HomeFragment.userDetails == null) {
						return;
					}
					// With latitude 12.5 and longitude 77.3 the URI is
					// google.navigation:q=12.5,77.3, which asks Google Maps for directions to that
					// point.
					Uri gmmIntentUri = Uri.parse("google.navigation:q=" + HomeFragment.userDetails.getLatitude() + "," + HomeFragment.userDetails.getLongitude());
					Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
					// Setting the package limits the intent to Google Maps. If nothing can handle
					// it, resolveActivity returns null and nothing starts, so startActivity is
					// never called without a handler.
					mapIntent.setPackage("com.google.android.apps.maps");
					if (mapIntent.resolveActivity(context.getPackageManager()) != null ) {
						context.startActivity(mapIntent);
					}

				}

			}
		});
		SharedPreferences prefs= PreferenceManager.getDefaultSharedPreferences(activity);
		Gson gson = new Gson();

		// Both strings are null until something stores them. Gson returns null for null input, so
		// userDetails and homeSections are then null.
		String userDetailsString = prefs.getString("userDetails", null);
		String homeDetailsString = prefs.getString("homeDetails", null);

		// These reads run on every page instantiation before the page is added to the container,
		// so a tap on that page sees the values stored at the time the page was built.
		HomeFragment.userDetails = gson.fromJson(userDetailsString, new UserDetailsType(this).getType());
		homeSections = gson.fromJson(homeDetailsString, new HomeDetailsType(this).getType());
		// PagerAdapter expects instantiateItem to add the view it returns to the container itself.
		container.addView(itemView);

		return itemView;
	}



	/**
	 * Places fragment into R.id.container through HomeFragment.fragmentTransaction.
	 * HomeFragment.fragmentManager must be set before any grid item is tapped.
	 */
	private static void showFragment(Fragment fragment) {

		// add, unlike replace, stacks the new fragment on top of whatever R.id.container already
		// holds. addToBackStack(null) lets Back remove it again.
		HomeFragment.fragmentTransaction = HomeFragment.fragmentManager.beginTransaction();
	
		HomeFragment.fragmentTransaction.add(R.id.container, fragment);
		HomeFragment.fragmentTransaction.addToBackStack(null);
		HomeFragment.fragmentTransaction.commit();


	}

	@Override
	public void destroyItem(ViewGroup container, int position,
							Object object) {

		// The cast requires the root of grid_menu_adapter_layout to be a LinearLayout. Any other
		// root type throws ClassCastException.
		container.removeView((LinearLayout) object);
	}

}
