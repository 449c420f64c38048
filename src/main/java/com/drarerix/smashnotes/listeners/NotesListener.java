/*
 * Note tap callbacks: edit passes the note and its position; select and long-click pass only the
 * position.
 */
package com.drarerix.smashnotes.listeners;

import com.drarerix.smashnotes.entities.Note;

public interface NotesListener {
    void onNoteClickedEdit(Note note, int position);
    void onNoteClickedSelect(int position);
    void onNoteLongClicked(int position);
}
