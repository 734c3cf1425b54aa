/*
 * Displays the installed app's version name over the configured background colour and hides the
 * main activity's controls both when the view is created and on every resume. onCreate stores the
 * context that onCreateView later uses for the package lookup, so it has to run first, which the
 * fragment lifecycle provides.
 */
package app.contact;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.rallatia.activities.AppMainActivity;
import com.rallatia.utils.AppSettings;
import com.mysmccschurch.R;

/**
 * Shows the app version on the background colour.
 */
public class AboutUsFragment extends Fragment {

    TextView versionText;
    /**
     * Stays 0.0 if the package lookup fails, so the screen then shows "0.0".
     */
    double appVersion;
    Context context;

    @Override
    public void onResume() {

        super.onResume();
        AppMainActivity.setControlsVisible(false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getContext();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = inflater
                .inflate(R.layout.about_us_fragment, container,
                        false);

        rootView.setBackgroundColor(Color.parseColor(AppSettings.backgroundColor));

        try {
            // The version name is parsed as a number, so a name such as "2.10" is displayed as
            // 2.1.
            appVersion = Double.parseDouble(context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        versionText = rootView.findViewById(R.id.txt_version);
        versionText.setText(String.valueOf(appVersion));

        return rootView;

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        super.onViewCreated(view, savedInstanceState);
        AppMainActivity.setControlsVisible(false);
    }

}
