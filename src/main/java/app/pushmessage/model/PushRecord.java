/*
 * Mutable bean of an int id and four Strings, created empty or whole through the five-argument
 * constructor.
 */
package app.pushmessage.model;

/**
 * A special-mass detail row (special_mass_child): time in owner, place in kind,
 * language in status, notes in payload.
 */
public class PushRecord {

    private int recordId;
    private String owner;
    private String kind;
    /**
     * An open String, not an enum, so any value, including null, is accepted.
     */
    private String status;
    private String payload;

    public PushRecord() {
    }

    /**
     * Order is recordId, owner, kind, status, payload; the four Strings can be swapped without a
     * compile error.
     */
    public PushRecord(int recordId, String owner, String kind, String status, String payload) {
        this.recordId = recordId;
        this.owner = owner;
        this.kind = kind;
        this.status = status;
        this.payload = payload;
    }

    public int getRecordId() {
        return recordId;
    }

    public void setRecordId(int recordId) {
        this.recordId = recordId;
    }

    public String getOwner() {
        return owner;
    }

    public void setOwner(String owner) {
        this.owner = owner;
    }

    public String getKind() {
        return kind;
    }

    public void setKind(String kind) {
        this.kind = kind;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getPayload() {
        return payload;
    }

    public void setPayload(String payload) {
        this.payload = payload;
    }
}
