/*
 * Bean of 27 fields, a mix of ints and Strings, all set at once by a single constructor; it has no
 * setters, so values are fixed after construction, and four getters read the location and priest
 * fields.
 */
package app.pushmessage.model;

/** The logged-in user with the parish and priest details, stored as JSON in the prefs ("userDetails"). */
public class UserDetails {

    private int userId;
    private String name;
    private String emailId;
    private String contactNo;
    private int languageId;
    private String languageName;
    private int ministryId;
    private String ministryName;
    private int roleId;
    private String password;
    private String colorCode;
    private String parishName;
    private int parishId;
    private String parishLogoPath;
    private String parishHistory;
    /**
     * Coordinates are Strings, so whoever needs numbers must parse them, and a null or malformed
     * value fails at that point.
     */
    private String latitude;
    private String longitude;
    private String priestName;
    private String priestNote;
    private String priestImage;
    private String priestEmailId;
    private String priestContactNo;
    private int gender;
    private int maritalStatus;
    private String emiratesId;
    private String nationality;
    private String feedbackEmailId;

    /**
     * The 27 parameters bind by position and switch irregularly between int and String, so
     * swapping two neighbouring Strings, such as priestEmailId and priestContactNo, compiles and
     * silently stores each in the other's field; only a swap between an int and a String is
     * caught.
     */
    public UserDetails(int userId, String name, String emailId, String contactNo, int languageId,
            String languageName, int ministryId, String ministryName, int roleId,
            String password, String colorCode, String parishName, int parishId,
            String parishLogoPath, String parishHistory, String latitude, String longitude,
            String priestName, String priestNote, String priestImage, String priestEmailId,
            String priestContactNo, int gender, int maritalStatus, String emiratesId,
            String nationality, String feedbackEmailId) {
        this.userId = userId;
        this.name = name;
        this.emailId = emailId;
        this.contactNo = contactNo;
        this.languageId = languageId;
        this.languageName = languageName;
        this.ministryId = ministryId;
        this.ministryName = ministryName;
        this.roleId = roleId;
        this.password = password;
        this.colorCode = colorCode;
        this.parishName = parishName;
        this.parishId = parishId;
        this.parishLogoPath = parishLogoPath;
        this.parishHistory = parishHistory;
        this.latitude = latitude;
        this.longitude = longitude;
        this.priestName = priestName;
        this.priestNote = priestNote;
        this.priestImage = priestImage;
        this.priestEmailId = priestEmailId;
        this.priestContactNo = priestContactNo;
        this.gender = gender;
        this.maritalStatus = maritalStatus;
        this.emiratesId = emiratesId;
        this.nationality = nationality;
        this.feedbackEmailId = feedbackEmailId;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public String getPriestNote() {
        return priestNote;
    }

    /**
     * Returns the stored String unchanged, or null if the constructor was given null.
     */
    public String getPriestImage() {
        return priestImage;
    }
}
