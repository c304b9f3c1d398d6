/*
 * Holds one schedule entry's name, start time, host and photo address, filled from the schedule
 * JSON by the main screen.
 */
package app.alarm;

/**
 * One programme of the station's schedule.
 */
public class ProgramItem {
    public String programName;
    public String startTime;
    public String host;
    public String photoUrl;

    public ProgramItem(String programName, String startTime, String host, String photoUrl) {
        this.programName = programName;
        this.startTime = startTime;
        this.host = host;
        this.photoUrl = photoUrl;
    }
}
