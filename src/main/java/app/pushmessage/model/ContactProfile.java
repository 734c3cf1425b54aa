/*
 * Mutable bean of one int and ten Strings, filled either field by field after the empty
 * constructor or all at once through the eleven-argument constructor; the getters and setters only
 * read and write the fields, with no checks or conversion.
 */
package app.pushmessage.model;

/**
 * A prayer-service row (prayer_service_child): type id, type, language, days, times, place,
 * name, notes and sessions.
 */
public class ContactProfile {

    /**
     * Stays 0 when the empty constructor is used and no setter runs, and 0 then cannot be told
     * apart from a real id of 0.
     */
    private int recordId;
    /**
     * All String fields start null and accept null or empty values, since no setter validates its
     * input.
     */
    private String firstName;
    private String lastName;
    private String email;
    private String phone;
    private String street;
    private String city;
    private String state;
    private String zipCode;
    private String country;
    private String notes;

    public ContactProfile() {
    }

    /**
     * Arguments bind by position: after recordId come ten Strings in field order, so swapping two
     * of them, for example street and city, still compiles and silently stores each in the other's
     * field.
     */
    public ContactProfile(int recordId, String firstName, String lastName, String email, String phone,
            String street, String city, String state, String zipCode, String country,
            String notes) {
        this.recordId = recordId;
        this.firstName = firstName;
        this.lastName = lastName;
        this.email = email;
        this.phone = phone;
        this.street = street;
        this.city = city;
        this.state = state;
        this.zipCode = zipCode;
        this.country = country;
        this.notes = notes;
    }

    public int getRecordId() {
        return recordId;
    }

    public void setRecordId(int recordId) {
        this.recordId = recordId;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getStreet() {
        return street;
    }

    public void setStreet(String street) {
        this.street = street;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getZipCode() {
        return zipCode;
    }

    public void setZipCode(String zipCode) {
        this.zipCode = zipCode;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getNotes() {
        return notes;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }
}
