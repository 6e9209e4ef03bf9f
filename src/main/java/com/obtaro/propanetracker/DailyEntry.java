package com.obtaro.propanetracker;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * One reading of the tank level on a date. A new entry is dated now.
 */
public class DailyEntry {

    /**
     * Month/day/year, the text the Daily Entry and Fill Up screens show and parse back.
     */
    static final SimpleDateFormat df = new SimpleDateFormat("MM/dd/yyyy");

    private long id;
    private Date date = new Date();
    private int level;
    private String notes;
    private boolean entryAfterFillUp;

    public void setId(long id) {
        this.id = id;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    /**
     * Parses month/day/year text such as a CSV row's first field.
     */
    public void setDate(String date) throws ParseException {
        this.date = df.parse(date);
    }

    public String getDateAsText() {
        return df.format(date);
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public String getNotes() {
        return notes;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public boolean isEntryAfterFillUp() {
        return entryAfterFillUp;
    }

    public void setIsEntryAfterFillUp(boolean entryAfterFillUp) {
        this.entryAfterFillUp = entryAfterFillUp;
    }
}
