package app.alarm;

/**
 * One of the user's song requests as the server lists it.
 */
public class SongRequestItem {
    public String id;
    public String date;
    public String description;

    /**
     * All three values are kept exactly as given, with no parsing or null checks.
     */
    public SongRequestItem(String id, String date, String description) {
        this.id = id;
        this.date = date;
        this.description = description;
    }
}
