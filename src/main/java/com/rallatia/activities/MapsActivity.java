package com.rallatia.activities;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The activity type MapsUserDetailsType is made for. Nothing starts it; the parish directions
 * open in the maps app instead.
 */
public class MapsActivity extends AppCompatActivity {
}
