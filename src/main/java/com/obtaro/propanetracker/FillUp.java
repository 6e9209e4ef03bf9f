package com.obtaro.propanetracker;

import java.io.Serializable;
import java.util.Date;

/**
 * A fill-up of the tank: the levels before and after it, the volume bought and its price. A new
 * fill-up is dated now. Serializable so that it can travel in an Intent extra.
 */
public class FillUp implements Serializable {

    private long id;
    private Date date = new Date();
    private int levelBeforeFillUp;
    private int levelAfterFillUp;
    private String notes;
    private float price;
    private float volume;

    public void setId(long id) {
        this.id = id;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public String getDateAsText() {
        return DailyEntry.df.format(date);
    }

    public int getLevelBeforeFillUp() {
        return levelBeforeFillUp;
    }

    public void setLevelBeforeFillUp(int levelBeforeFillUp) {
        this.levelBeforeFillUp = levelBeforeFillUp;
    }

    public int getLevelAfterFillUp() {
        return levelAfterFillUp;
    }

    public void setLevelAfterFillUp(int levelAfterFillUp) {
        this.levelAfterFillUp = levelAfterFillUp;
    }

    public String getNotes() {
        return notes;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public float getPrice() {
        return price;
    }

    public void setPrice(float price) {
        this.price = price;
    }

    public float getVolume() {
        return volume;
    }

    public void setVolume(float volume) {
        this.volume = volume;
    }
}
