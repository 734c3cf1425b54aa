package com.rallatia.activities;

import app.pushmessage.model.UserDetails;
import b.d.b.c.a_2;

//Helper for the Maps Activity
class MapsHelper extends a_2<UserDetails> {

    /**
     * Holds the MapsActivity this helper was created for.
     */
    final MapsActivity activity;

    MapsHelper(MapsActivity activity){
        this.activity=activity;
    }
}
