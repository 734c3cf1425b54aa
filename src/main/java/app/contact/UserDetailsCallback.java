package app.contact;

import app.pushmessage.model.UserDetails;
import b.d.b.c.a_2;

/**
 * Holds the ContactUsFragment it was created for and adds no members beyond that reference.
 */
class UserDetailsCallback extends a_2<UserDetails> {

    final ContactUsFragment parent;

    /**
     * UserDetailsCallback - Parametric Constructor
     * @param activityParent - reference to the contact us fragment
     */
    UserDetailsCallback(ContactUsFragment activityParent) {
        super();
        this.parent = activityParent;
    }

}
