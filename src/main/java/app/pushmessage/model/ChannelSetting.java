/*
 * Mutable pair of an int id and a String value, built empty for filling through setters or whole
 * through the two-argument constructor.
 */
package app.pushmessage.model;

/** A prayer link row: prayer id and description. */
public class ChannelSetting {

    private int settingId;
    private String settingValue;

    /**
     * Leaves settingId 0 and settingValue null until the setters run.
     */
    public ChannelSetting() {
    }

    /**
     * Arguments go id first, then value.
     */
    public ChannelSetting(int settingId, String settingValue) {
        this.settingId = settingId;
        this.settingValue = settingValue;
    }

    public int getSettingId() {
        return settingId;
    }

    public void setSettingId(int settingId) {
        this.settingId = settingId;
    }

    public String getSettingValue() {
        return settingValue;
    }

    public void setSettingValue(String settingValue) {
        this.settingValue = settingValue;
    }
}
