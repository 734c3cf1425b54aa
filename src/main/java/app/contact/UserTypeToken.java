package app.contact;

import app.pushmessage.model.UserDetails;
import b.d.b.c.a_2;

/**
 * Captures the UserDetails type for Gson deserialization.
 */
class UserTypeToken extends a_2<UserDetails> {
    final ParishPriestFragment fragment;

    UserTypeToken(ParishPriestFragment fragment) {
        super();
        this.fragment = fragment;
    }
}
