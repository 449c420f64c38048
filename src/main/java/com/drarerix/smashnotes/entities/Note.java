/*
 * Describes one stored note: its texts, color, two player slots each kept as an image name and a
 * character name, and its stage list, mapped by Room onto tblNote columns. The stage list goes
 * through StageConverter so it fits in one column. The selected flag lives only in memory.
 */
package com.drarerix.smashnotes.entities;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;
import androidx.room.TypeConverters;

import com.drarerix.smashnotes.utils.StageConverter;

import java.io.Serializable;
import java.util.List;

/**
 * Room entity for tblNote. Serializable, so a note can travel in an Intent extra; Gson reads one
 * from JSON by these field names (QR code and file import).
 */
@Entity(tableName = "tblNote")
@TypeConverters(StageConverter.class)
public class Note implements Serializable {

    /**
     * 0 on a new Note means unsaved: with autoGenerate, Room assigns the next id on insert, which
     * is why saving a fresh Note adds a row.
     */
    @PrimaryKey(autoGenerate = true)
    private int id;

    @ColumnInfo(name = "title")
    private String title;

    /**
     * Kept as the formatted text the editor displayed, not as a timestamp.
     */
    @ColumnInfo(name = "date_time")
    private String dateTime;

    @ColumnInfo(name = "note_text")
    private String noteText;

    @ColumnInfo(name = "color")
    private String color;

    /**
     * The image is a drawable name such as ic_char_26, which the editor resolves by name.
     */
    @ColumnInfo(name = "player1_img")
    private String player1Img;

    @ColumnInfo(name = "player1_name")
    private String player1Name;

    @ColumnInfo(name = "player2_img")
    private String player2Img;

    @ColumnInfo(name = "player2_name")
    private String player2Name;

    /**
     * Stored through StageConverter in a single column.
     */
    @ColumnInfo(name = "stages")
    private List<Stage> stages;

    /**
     * Selection state of the notes list, not stored.
     */
    @Ignore
    private boolean selected;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDateTime() {
        return dateTime;
    }

    public void setDateTime(String dateTime) {
        this.dateTime = dateTime;
    }

    public String getNoteText() {
        return noteText;
    }

    public void setNoteText(String noteText) {
        this.noteText = noteText;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public String getPlayer1Img() {
        return player1Img;
    }

    public void setPlayer1Img(String player1Img) {
        this.player1Img = player1Img;
    }

    public String getPlayer1Name() {
        return player1Name;
    }

    public void setPlayer1Name(String player1Name) {
        this.player1Name = player1Name;
    }

    public String getPlayer2Img() {
        return player2Img;
    }

    public void setPlayer2Img(String player2Img) {
        this.player2Img = player2Img;
    }

    public String getPlayer2Name() {
        return player2Name;
    }

    public void setPlayer2Name(String player2Name) {
        this.player2Name = player2Name;
    }

    public List<Stage> getStages() {
        return stages;
    }

    public void setStages(List<Stage> stages) {
        this.stages = stages;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
