/*
 * Builds the home screen: an image gallery stepped by arrow buttons, a two-page icon menu with
 * page dots, and a scrolling ticker built from database records of mass timings, today's special
 * masses and flash messages. The lifecycle sets the order. onCreate stores the context and
 * activity in static fields and opens the database helper. onCreateView looks up views into static
 * fields, builds the menu and gallery, and fills the ticker, and onResume rebuilds the ticker. The
 * static methods read those static fields, so they work only after onCreate and onCreateView have
 * run.
 */
package app.contact;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.preference.PreferenceManager;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import app.adapters.GalleryAdapter;
import app.adapters.MenuPagerAdapter;
import app.database.ChurchDatabaseHelper;
import app.pushmessage.model.PageLink;
import app.pushmessage.model.PriorityLevel;
import app.pushmessage.model.PromoBanner;
import app.pushmessage.model.PushBanner;
import app.pushmessage.model.PushMessageBundle;
import app.pushmessage.model.PushMessageDetail;
import app.pushmessage.model.PushRecord;
import app.pushmessage.model.TextValue;
import app.pushmessage.model.UserDetails;

import com.rallatia.activities.AppMainActivity;
import com.rallatia.utils.AppSettings;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.mysmccschurch.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * Most views and menu data live in static fields, so a second instance overwrites what the first
 * stored, and the static methods act on whichever instance ran onCreateView last.
 */
public class HomeFragment extends Fragment implements app.listeners.OnFragmentListener, MenuPagerAdapter.PagerMarker {

    Animation slideInAnimation;
    Animation slideOutAnimation;
    private View containerView;
    Button okButton;
    Dialog popupDialog;
    /**
     * Set in onCreate and read by every static method here to load strings and colors, build views
     * and create adapters.
     */
    public static Context context;
    public static Activity activity;
    ArrayList<PushMessageDetail> messages;
    ArrayList<PageLink> parishMasses;
    ArrayList<PromoBanner> massTimes;
    ArrayList<PushBanner> specialMasses = null;
    ArrayList<PushRecord> specialMassTypes = null;
    public static Gallery galleryView;
    public static Boolean loaded;
    FloatingActionButton fab;
    public static TextView titleView;
    public static TextView messageView;
    static Dialog alertDialog;
    public static TextView pushMessageView;
    public static UserDetails userDetails;
    public static ArrayList<TextValue> homeDetails;
    public static PushMessageBundle currentSection;
    public static ArrayList<PushMessageBundle> sections;
    /**
     * Gallery position the arrow buttons move to; only the arrow handlers change it, keeping it
     * between 0 and homeDetails.size() - 1.
     */
    int pageIndex = 0;
    public static ViewPager menuPager;
    public static LinearLayout dotsLayout;
    public static TextView[] dotViews;
    public static ImageView leftArrow, rightArrow;
    /**
     * Built while the fields are initialized, with this fragment passed in; onViewCreated gives
     * the same listener to both the facebook and refresh buttons of the main activity.
     */
    View.OnClickListener menuClickListener = new ToolbarClickListener(this);
    public static int selectedIndex;
    public static ArrayList<PriorityLevel> menuItems;
    public static PriorityLevel menuItem;
    public static FragmentTransaction fragmentTransaction;
    public static FragmentManager fragmentManager;
    public static MenuPagerAdapter menuAdapter;
    SharedPreferences prefs;
    ChurchDatabaseHelper dataStore;

    public HomeFragment() {
        // Required empty public constructor
    }

    /**
     * A null list leaves the gallery untouched, which happens when no home details were saved in
     * preferences.
     */
    public static void setGalleryItems(ArrayList<TextValue> imageList) {
        if (imageList != null) {
            GalleryAdapter adapter = new GalleryAdapter(context, imageList);
            galleryView.setAdapter(adapter);
            // Starts on the second image, while pageIndex still starts at 0, so the first arrow
            // press moves from that state.
            galleryView.setSelection(1);
        }
    }

    /**
     * Appends up to three sections in a fixed order: parish mass times, special masses, then
     * messages. Each section is added only when its list is non-empty, and all five lists must be
     * non-null. The result starts with eight spaces of padding.
     */
    public static void updateMessageTicker(ArrayList<PushMessageDetail> messages, ArrayList<PageLink> parishMasses, ArrayList<PromoBanner> massTimes, ArrayList<PushBanner> specialMasses, ArrayList<PushRecord> specialMassTypes) {
        String builtMessage = "        ";
        if (parishMasses.size() > 0 && massTimes.size() > 0) {
            for (int i = 0; i < parishMasses.size(); i++) {
                // The pattern is a regex alternation of two spaces or one space, so strings[0] is
                // the text before the first space; a url value of "Holy Cross" yields the label
                // "Holy Mass".
                String[] strings = parishMasses.get(i).getUrl().split("  | ");
                String churchName =  strings[0] + " Mass";
                builtMessage += churchName + "    :   ";
                for (int j = 0; j < massTimes.size(); j++) {
                    // A time is listed under a parish only when its sort index equals the parish
                    // sequence and its view count equals the parish page count.
                    if (parishMasses.get(i).getSequence() == massTimes.get(j).getSortIndex()) {
                        if (parishMasses.get(i).getPageCount() == massTimes.get(j).getViewCount()) {
                            builtMessage +=  massTimes.get(j).getTitle() + "       ";
                        }
                    }
                }
            }
        }

        if (specialMasses.size() > 0) {
            builtMessage += "          Special Mass >>  ";
            if (specialMassTypes.size() > 0) {
                // Holds the first word of the previous matched record's status, so consecutive
                // records of the same kind share one heading.
                String title = "";
                for (int i = 0; i < specialMasses.size(); i++) {
                    for (int j = 0; j < specialMassTypes.size(); j++) {
                        if (specialMasses.get(i).getMessageId() == specialMassTypes.get(j).getRecordId()) {
                            String[] temp = specialMassTypes.get(j).getStatus().split(" ");
                            // With statuses "Easter Vigil" then "Easter Day" the text gets one
                            // "Easter Mass : " heading followed by both owners. A later "Palm
                            // Sunday" adds a new "Palm Mass : " heading.
                            if (!title.equals(temp[0])) {
                                builtMessage += temp[0] + (" Mass : ");
                            }
                            title = temp[0];
                            builtMessage += specialMassTypes.get(j).getOwner() + ("        ");
                        }
                    }
                }
            }
        }

        if (messages.size() > 0) {
            builtMessage += "     Messages : ";
            for (int i = 0; i < messages.size(); i++) {
                builtMessage +=  messages.get(i).getDescription() + "     ";
            }
        }

        // The ticker view is static and set only in onCreateView, so a call made before that
        // leaves the built text unused.
        if (pushMessageView != null) {
            pushMessageView.setText(builtMessage);
            // Selecting the view is what starts a marquee scroll on a TextView set to marquee
            // ellipsizing; without it the text stays still.
            pushMessageView.setSelected(true);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_home, container, false);
        // The static views must be looked up before setupPageDots and loadMenuData, which use
        // them. context and activity are set in onCreate(Bundle), which must have run before this.
        galleryView = (Gallery) view.findViewById(R.id.gallary);
        loaded = false;
        selectedIndex = 0;
        fab = (FloatingActionButton) view.findViewById(R.id.fab_btn);
        pushMessageView = (TextView) view.findViewById(R.id.push_message);
        menuPager = (ViewPager) view.findViewById(R.id.menu_grid_pager);
        dotsLayout = (LinearLayout) view.findViewById(R.id.layoutDots);
        leftArrow = (ImageView) view.findViewById(R.id.left_arrow);
        rightArrow = (ImageView) view.findViewById(R.id.right_arrow);
        slideInAnimation = AnimationUtils.loadAnimation(context, R.anim.right_to_left);
        slideOutAnimation = AnimationUtils.loadAnimation(context, R.anim.left_to_right);

        // Draws the two dots and highlights the first, matching the first menu page.
        setupPageDots(0);
        fragmentManager = getFragmentManager();
        menuItems = new ArrayList<>();
        loadMenuData();

        prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        com.google.gson.Gson gson = new com.google.gson.Gson();
        // Gson returns null for a null JSON string, so with nothing saved both userDetails and
        // homeDetails stay null. The gallery then gets no adapter, and the right arrow refuses to
        // advance.
        userDetails = gson.fromJson(prefs.getString("userDetails", null), new UserDetailsType(this).getType());
        homeDetails = gson.fromJson(prefs.getString("homeDetails", null), new HomeDetailsType(this).getType());
        galleryView.setOnItemSelectedListener(new SpinnerSelectionListener(this));

        // Steps back one image but never below 0; at 0 it reselects the first image.
        leftArrow.setOnClickListener(v -> {
            if (pageIndex > 0)
                pageIndex--;
            galleryView.setSelection(pageIndex);
        });

        // Steps forward only while pageIndex is below the last index; with 4 images it stops at 3.
        rightArrow.setOnClickListener(v -> {
            if (homeDetails != null && pageIndex < homeDetails.size() - 1)
                pageIndex++;
            galleryView.setSelection(pageIndex);
        });

        parishMasses = new ArrayList<>();
        massTimes = new ArrayList<>();
        messages = new ArrayList<>();
        specialMasses = new ArrayList<>();
        specialMassTypes = new ArrayList<>();

        // Reads the five record lists from the database helper created in onCreate; the empty
        // lists assigned just above are replaced right away.
        parishMasses = dataStore.getMassTimingPushParents();
        massTimes = dataStore.getMassTimingPushMessages();
        messages = dataStore.getFlashMessages();
        specialMasses = dataStore.getSpecialMassParents();
        specialMassTypes = dataStore.getSpecialMassChildren();
        ArrayList<PushBanner> specialMassList = new ArrayList<>();
        Date today = new Date();
        // Keeps only special masses whose body holds a millisecond timestamp equal to local
        // midnight of today.
        for (int i = 0; i < specialMasses.size(); i++) {
            SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());
            String dateString = dateFormat.format(today);
            try {
                Date commencementDate = new Date(Long.parseLong(specialMasses.get(i).getBody()));
                // Formatting today as dd/MM/yyyy and parsing it back drops the time of day. At
                // 15:40 on a given day, now becomes 00:00 of that day, so only a timestamp of
                // exactly that midnight compares equal.
                Date now = dateFormat.parse(dateString);
                int compValue = now.compareTo(commencementDate);
                if (compValue == 0)
                    specialMassList.add(specialMasses.get(i));
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        ArrayList<PushRecord> specialList = new ArrayList<>();
        // Joins today's special masses to their child records by message id against record id, so
        // the ticker gets only the types of today's masses, in the order of the special masses.
        for (int i = 0; i < specialMassList.size(); i++) {
            for (int j = 0; j < specialMassTypes.size(); j++) {
                if (specialMassList.get(i).getMessageId() == specialMassTypes.get(j).getRecordId())
                    specialList.add(specialMassTypes.get(j));
            }
        }
        // Same ticker refresh as onResume; both paths build the filtered lists identically before
        // the call.
        updateMessageTicker(messages, parishMasses, massTimes, specialMassList, specialList);

        setGalleryItems(homeDetails);
        return view;
    }

    void showAlertDialog(String message) {
        // The local dialog hides the static alertDialog field within this method.
        final Dialog alertDialog = new Dialog(context);
        alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        alertDialog.setCancelable(false);
        alertDialog.setContentView(R.layout.customdialog);
        titleView = (TextView) alertDialog.findViewById(R.id.welcome);
        messageView = (TextView) alertDialog.findViewById(R.id.msg);
        okButton = (Button) alertDialog.findViewById(R.id.btn_ok);
        Window window = alertDialog.getWindow();
        // A transparent window background lets the custom layout's own shape and corners show
        // instead of the default dialog frame.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        titleView.setText("Alert");
        messageView.setText(message);
        okButton.setOnClickListener(view -> alertDialog.dismiss());
        alertDialog.show();
    }

    /**
     * Recreates exactly two dots each call and colors the one at position with the theme color, or
     * black when none is set. Position must therefore be 0 or 1, and dotsLayout, context and
     * activity must already be set.
     */
    public static void setupPageDots(int position) {
        dotViews = new TextView[2];
        dotsLayout.removeAllViews();
        dotsLayout.removeAllViews();
        for (int i = 0; i < dotViews.length; i++) {
            dotViews[i] = new TextView(context);
            dotViews[i].setText(Html.fromHtml("&#8226;"));
            dotViews[i].setTextSize(30);
            dotViews[i].setTextColor(activity.getResources().getColor(R.color.dard));
            dotViews[i].setPadding(10, 0, 10, 0);
            dotsLayout.addView(dotViews[i]);
        }
        if (dotViews.length > 0) {
            // Color.parseColor throws IllegalArgumentException for a theme color it cannot parse,
            // such as one without a leading hash.
            if (AppSettings.themeColor != null && !AppSettings.themeColor.equalsIgnoreCase(""))
                dotViews[position].setTextColor(Color.parseColor(AppSettings.themeColor));
            else
                dotViews[position].setTextColor(Color.parseColor("#000000"));
        }
    }

    /**
     * Opens a page in the facebook app when its package is installed, otherwise in whatever
     * handles the plain url.
     */
    void openFacebook(String url) {
        try {
            // getPackageInfo throws when the package is absent, which jumps to the fallback before
            // any rewrite happens.
            int versionCode = context.getPackageManager().getPackageInfo("com.facebook.katana", 0).versionCode;
            String facebookUrl;
            if (versionCode >= 3002850) {
                url = url.toLowerCase().replace("www.", "m.");
                if (!url.startsWith("https"))
                    url = "https://" + url;
                facebookUrl = "fb://facewebmodal/f?href=" + url;
            }
            else {
                String firstPart = "fb://page";
                facebookUrl = firstPart + url.substring(url.lastIndexOf("/"));
            }

            Uri uri = Uri.parse(facebookUrl);
            Log.d("test","startFacebook: uri = "+ uri.toString());
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(intent);
        }
        catch (Throwable ignored) {
            Intent facebookIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            startActivity(facebookIntent);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Both dialogs close only when both are showing; if just one is showing it stays open.
        if(popupDialog != null && popupDialog.isShowing()){
            if(alertDialog != null && alertDialog.isShowing()){
                popupDialog.dismiss();
                alertDialog.dismiss();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // Same rule as in onDestroy(): both dialogs close only when both are showing.
        if(popupDialog != null && popupDialog.isShowing()){
            if(alertDialog != null && alertDialog.isShowing()){
                popupDialog.dismiss();
                alertDialog.dismiss();
            }
        }
    }

    /**
     * Builds the two menu pages. Page one has 9 items, or 8 when isGuest drops prayer
     * request. Page two has 6 items, or 4 without profile and feedback.
     */
    public static void loadMenuData() {
        // Needs context, activity and menuPager to be set, so it can run only after onCreate and
        // the view lookups in onCreateView.
        selectedIndex = 0;
        menuItems = new ArrayList<>();
        menuItem = new PriorityLevel(R.drawable.ic_priest_50, context.getString(R.string.parish_priest));
        menuItems.add(menuItem);
        menuItem = new PriorityLevel(R.drawable.ic_timings_50, context.getString(R.string.mass_timings));
        menuItems.add(menuItem);
        menuItem = new PriorityLevel(R.drawable.ic_specialmass_50, context.getString(R.string.special_mass));
        menuItems.add(menuItem);
        menuItem = new PriorityLevel(R.drawable.ic_confession_50, context.getString(R.string.confessions));
        menuItems.add(menuItem);
        menuItem = new PriorityLevel(R.drawable.ic_prayer_services_50, context.getString(R.string.blessings_and_prayers));
        menuItems.add(menuItem);
        menuItem = new PriorityLevel(R.drawable.ic_announcements_50, context.getString(R.string.announcements));
        menuItems.add(menuItem);
        menuItem = new PriorityLevel(R.drawable.ic_events_50, context.getString(R.string.events_news));
        menuItems.add(menuItem);
        menuItem = new PriorityLevel(R.drawable.ic_prayers_50, context.getString(R.string.prayers_and_links));
        menuItems.add(menuItem);
        if (!AppSettings.isGuest) {
            menuItem = new PriorityLevel(R.drawable.ic_request_50, context.getString(R.string.prayer_request));
            menuItems.add(menuItem);
        }
        // The first page wraps the list built so far; sections is recreated here, so each call
        // replaces both pages rather than adding more.
        currentSection = new PushMessageBundle();
        sections = new ArrayList<>();
        currentSection.setEntries(menuItems);
        sections.add(currentSection);

        // A fresh list is needed because the first section still refers to the previous one;
        // reusing it would put both pages' items on page one.
        menuItems = new ArrayList<>();
        currentSection = new PushMessageBundle();
        menuItem = new PriorityLevel(R.drawable.ic_contact_50, context.getString(R.string.contact_us));
        menuItems.add(menuItem);
        if (!AppSettings.isGuest) {
            menuItem = new PriorityLevel(R.drawable.ic_profiler_50, context.getString(R.string.profile));
            menuItems.add(menuItem);

            menuItem = new PriorityLevel(R.drawable.ic_feedback_50, context.getString(R.string.feedback));
            menuItems.add(menuItem);
        }
        menuItem = new PriorityLevel(R.drawable.ic_direction_50, context.getString(R.string.route));
        menuItems.add(menuItem);

        menuItem = new PriorityLevel(R.drawable.ic_notification_50, context.getString(R.string.pushmessage));
        menuItems.add(menuItem);

        menuItem = new PriorityLevel(R.drawable.is_about_50, context.getString(R.string.about));
        menuItems.add(menuItem);
        currentSection.setEntries(menuItems);
        sections.add(currentSection);

        // A new adapter and a new page listener are attached on each call.
        menuAdapter = new MenuPagerAdapter(context, activity, sections);
        menuPager.setAdapter(menuAdapter);
        menuPager.addOnPageChangeListener(new PageChangeListener());
    }

    @Override
    public void onResume() {
        super.onResume();
        // Shows the main activity's controls again, since other screens may hide them.
        AppMainActivity.setControlsVisible(true);
        parishMasses = new ArrayList<>();
        massTimes = new ArrayList<>();
        messages = new ArrayList<>();
        specialMasses = new ArrayList<>();
        specialMassTypes = new ArrayList<>();

        // Repeats the ticker refresh from view creation, so the special-mass filter and messages
        // reflect the current day and database each time onResume runs.
        parishMasses = dataStore.getMassTimingPushParents();
        massTimes = dataStore.getMassTimingPushMessages();
        messages = dataStore.getFlashMessages();
        specialMasses = dataStore.getSpecialMassParents();
        specialMassTypes = dataStore.getSpecialMassChildren();
        ArrayList<PushBanner> specialMassList = new ArrayList<>();
        Date today = new Date();
        for (int i = 0; i < specialMasses.size(); i++) {
            SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());
            String dateString = dateFormat.format(today);
            try {
                Date commencementDate = new Date(Long.parseLong(specialMasses.get(i).getBody()));
                Date now = dateFormat.parse(dateString);
                int compValue = now.compareTo(commencementDate);
                if (compValue == 0)
                    specialMassList.add(specialMasses.get(i));
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        ArrayList<PushRecord> specialList = new ArrayList<>();
        for (int i = 0; i < specialMassList.size(); i++) {
            for (int j = 0; j < specialMassTypes.size(); j++) {
                if (specialMassList.get(i).getMessageId() == specialMassTypes.get(j).getRecordId())
                    specialList.add(specialMassTypes.get(j));
            }
        }
        updateMessageTicker(messages, parishMasses, massTimes, specialMassList, specialList);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        containerView = view.findViewById(R.id.container);
        AppMainActivity.setControlsVisible(true);
        String facebook = AppSettings.facebookUrl;
        // The url also counts as missing when it holds the literal text "null", as a null stored
        // as text would be.
        if (facebook == null || facebook.equals("") || AppSettings.facebookUrl.equals("null")){
            AppMainActivity.facebookButton.setVisibility(View.GONE);
            AppMainActivity.pipeText.setVisibility(View.GONE);
        }
        else {
            AppMainActivity.facebookButton.setVisibility(View.VISIBLE);
            AppMainActivity.pipeText.setVisibility(View.VISIBLE);
        }

        // Both toolbar buttons share one listener, which tells them apart itself.
        AppMainActivity.facebookButton.setOnClickListener(menuClickListener);
        AppMainActivity.refreshImage.setOnClickListener(menuClickListener);

        // For one specific application id, the whole flash ticker row is hidden, while the ticker
        // text is still built.
        if ("com.myjebelali".equals(getContext().getPackageName())){
            view.findViewById(R.id.flash_linear_layout).setVisibility(View.GONE);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // These static fields must be set here, before onCreateView, since the view setup and
        // static methods read them.
        context = getContext();
        activity = getActivity();
        prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        // The helper is created once per fragment instance; onCreateView and onResume both read
        // from it.
        dataStore = new ChurchDatabaseHelper(context);
        setHasOptionsMenu(false);

        // On API levels above 15 this replaces the calling thread's StrictMode policy with one
        // that permits all operations, so StrictMode no longer flags disk or network work on that
        // thread.
        if(Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }
    }
}
