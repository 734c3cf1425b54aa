/*
 * Subclasses Gson's TypeToken so that the full type UserDetails is kept at runtime when JSON is
 * turned into that model.
 */
package com.rallatia.activities;

import app.pushmessage.model.UserDetails;
import com.google.gson.reflect.TypeToken;

//Helper for the Maps Activity
class MapsUserDetailsType extends TypeToken<UserDetails> {

    /**
     * Holds the MapsActivity this helper was created for.
     */
    final MapsActivity activity;

    MapsUserDetailsType(MapsActivity activity){
        this.activity=activity;
    }
}
