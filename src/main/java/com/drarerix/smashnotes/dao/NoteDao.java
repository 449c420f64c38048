package com.drarerix.smashnotes.dao;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.drarerix.smashnotes.entities.Note;

import java.util.List;

@Dao
public interface NoteDao {

    /**
     * Newest first, so row 0 is the note just added.
     */
    @Query("SELECT * FROM tblNote ORDER BY id DESC")
    List<Note> getAllNotes();

    @Query("SELECT * FROM tblNote ORDER BY color, id DESC")
    List<Note> filterColor();

    @Query("SELECT * FROM tblNote WHERE player1_name = :name ORDER BY id DESC")
    List<Note> filterP1(String name);

    @Query("SELECT * FROM tblNote WHERE player2_name = :name ORDER BY id DESC")
    List<Note> filterP2(String name);

    /**
     * A note with the id of a stored one replaces it; an id of 0 adds a new note.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertNote(Note note);

    @Delete
    void deleteNote(Note note);

    @Delete
    void deleteList(List<Note> notes);
}
