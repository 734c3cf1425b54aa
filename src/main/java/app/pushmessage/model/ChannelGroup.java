/*
 * Mutable holder of a group name and the ChannelSetting list under it, built empty and filled
 * through setters.
 */
package app.pushmessage.model;

import java.util.ArrayList;

/** A prayers-and-links group: the prayer name and its links. */
public class ChannelGroup {

    private String groupName;
    private ArrayList<ChannelSetting> settings;

    public ChannelGroup() {
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public ArrayList<ChannelSetting> getSettings() {
        return settings;
    }

    /**
     * Keeps the caller's list itself, not a copy, so later edits to it show through getSettings;
     * it is null before this runs.
     */
    public void setSettings(ArrayList<ChannelSetting> settings) {
        this.settings = settings;
    }
}
