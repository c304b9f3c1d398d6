/*
 * Serializable record of one alarm as read from the database. Every field except the boxed Integer
 * id is a String, including the day, vibrate and active flags, which readers treat as on only when
 * they equal the text "true".
 */
package app.alarm;

import java.io.Serializable;

public class Alarm implements Serializable {
    public Integer id;
    public String marker;
    public String hour;
    /**
     * AlarmAdapter compares each day flag with equals("true"), so any other value, such as "false"
     * or "TRUE", shows as off, and a null value throws.
     */
    public String monday;
    public String tuesday;
    public String wednesday;
    public String thursday;

    public String friday;
    public String saturday;
    public String sunday;
    public String vibrate;
    public String active;

    public String getSunday(){
        return sunday;
    }

    /**
     * Returns the hour field; no separate time field is kept.
     */
    public String getTime(){
        return hour;
    }

    public String getActive(){
        return active;
    }

    public String getMarker(){
        return marker;
    }

    public String getWednesday(){
        return wednesday;
    }

    public String getThursday(){

        return thursday;
    }

    public String getSaturday(){

        return saturday;
    }

    public String getMonday(){
        return monday;
    }

    public String getFriday(){
        return friday;
    }

    public String getTuesday(){
        return tuesday;
    }

    public String getVibrate(){
        return vibrate;
    }


}
