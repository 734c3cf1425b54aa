package app.contact;

import app.pushmessage.model.UserDetails;
import com.google.gson.reflect.TypeToken;

/**
 * Holds the ContactUsFragment it was created for and adds no members beyond that reference.
 */
class UserDetailsCallback extends TypeToken<UserDetails> {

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
