/*
 * A Gson type token for a single UserDetails, used by ContactUsFragment to parse the stored user
 * details JSON.
 */
package app.contact;

import app.pushmessage.model.UserDetails;
import com.google.gson.reflect.TypeToken;

/**
 * Holds the ContactUsFragment it was created for and adds no members beyond that reference.
 */
class ContactUserDetailsType extends TypeToken<UserDetails> {

    final ContactUsFragment parent;

    /**
     * ContactUserDetailsType - Parametric Constructor
     * @param activityParent - reference to the contact us fragment
     */
    ContactUserDetailsType(ContactUsFragment activityParent) {
        // TypeToken's constructor reads UserDetails from this subclass's generic supertype.
        super();
        this.parent = activityParent;
    }

}
