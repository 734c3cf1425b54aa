/*
 * Mutable pair of an int and a String, made empty or through the two-argument constructor.
 */
package app.pushmessage.model;

/** A prayer row: prayer id and name. */
public class SoundOption {

    private int soundId;
    private String soundName;

    /**
     * Leaves soundId 0 and soundName null until the setters run.
     */
    public SoundOption() {
    }

    public SoundOption(int soundId, String soundName) {
        this.soundId = soundId;
        this.soundName = soundName;
    }

    public int getSoundId() {
        return soundId;
    }

    public void setSoundId(int soundId) {
        this.soundId = soundId;
    }

    public String getSoundName() {
        return soundName;
    }

    public void setSoundName(String soundName) {
        this.soundName = soundName;
    }
}
