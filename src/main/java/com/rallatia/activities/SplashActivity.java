/*
 * Shows the splash screen: onCreate sets the layout, stores the context and default preferences,
 * then starts a zoom-in animation on the background image while PlayGifView shows the loading GIF.
 * What happens when the animation ends is left to SplashAnimationListener, which receives this
 * activity.
 */
package com.rallatia.activities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.rallatia.utils.PlayGifView;
import com.mysmccschurch.R;

//Implementation of Splash Activity
public class SplashActivity extends AppCompatActivity {

    Intent intent;

    //Gif animation
    PlayGifView gifView;

    //Context
    Context context;

    //Shared Preference
    SharedPreferences preferences;

    // Starts the splash screen
    private void startSplashAnimation() {

        Animation animZoomIn = AnimationUtils.loadAnimation(this, R.anim.zoomin);
        // reset rewinds the loaded animation to its start before it is attached.
        animZoomIn.reset();
        gifView = findViewById(R.id.viewGif);
        gifView.setImageResource(R.drawable.ic_church_loading);

        ImageView imageView = findViewById(R.id.church_back);
        // Removes any animation already on the view, so the zoom runs from the beginning.
        imageView.clearAnimation();
        // The listener is set before startAnimation, so it gets the start callback as well as the
        // end.
        animZoomIn.setAnimationListener(new SplashAnimationListener(this));
        imageView.startAnimation(animZoomIn);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        //Initialising the context and fetching the shared preferences
        context = this;
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        //Start the Splash Animation
        startSplashAnimation();

    }
}
