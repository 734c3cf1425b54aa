package com.rallatia.activities;

import app.pushmessage.model.UserDetails;
import com.google.gson.reflect.TypeToken;

//Helper for the Maps Activity
class MapsHelper extends TypeToken<UserDetails> {

    /**
     * Holds the MapsActivity this helper was created for.
     */
    final MapsActivity activity;

    MapsHelper(MapsActivity activity){
        this.activity=activity;
    }
}
