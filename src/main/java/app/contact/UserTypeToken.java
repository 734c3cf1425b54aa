package app.contact;

import app.pushmessage.model.UserDetails;
import com.google.gson.reflect.TypeToken;

/**
 * Captures the UserDetails type for Gson deserialization.
 */
class UserTypeToken extends TypeToken<UserDetails> {
    final ParishPriestFragment fragment;

    UserTypeToken(ParishPriestFragment fragment) {
        super();
        this.fragment = fragment;
    }
}
