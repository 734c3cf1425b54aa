/*
 * TypeToken subclass whose generic superclass TypeToken reads when constructed, so getType() gives
 * Gson UserDetails as the type; it also keeps a ParishPriestFragment.
 */
package app.contact;

import app.pushmessage.model.UserDetails;
import com.google.gson.reflect.TypeToken;

/**
 * Captures the UserDetails type for Gson deserialization.
 */
class PriestUserDetailsType extends TypeToken<UserDetails> {
    final ParishPriestFragment fragment;

    PriestUserDetailsType(ParishPriestFragment fragment) {
        super();
        this.fragment = fragment;
    }
}
