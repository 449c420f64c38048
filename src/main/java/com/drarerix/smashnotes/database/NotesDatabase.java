/*
 * Holds the single Room database for notes, characters and stages, opened on first use through
 * getDatabase and shared by every caller. The first call builds it with a callback that, when the
 * database file is first created, inserts the built-in characters and stages as raw ContentValues
 * rows. The three DAOs are obtained from that instance.
 */
package com.drarerix.smashnotes.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import androidx.annotation.NonNull;
import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteDatabase;

import com.drarerix.smashnotes.dao.CharacterDao;
import com.drarerix.smashnotes.dao.NoteDao;
import com.drarerix.smashnotes.dao.StageDao;
import com.drarerix.smashnotes.entities.Character;
import com.drarerix.smashnotes.entities.Note;
import com.drarerix.smashnotes.entities.Stage;

/**
 * The app's one Room database. The characters and stages are seeded inside its creation, so the
 * first read already sees them.
 */
@Database(entities = {Note.class, Character.class, Stage.class}, version = 1, exportSchema = false)
public abstract class NotesDatabase extends RoomDatabase {

    private static NotesDatabase notesDatabase;

    // synchronized, so two threads calling at once still build only one instance; the first
    // caller's context is the one used to build it.
    public static synchronized NotesDatabase getDatabase(Context context) {
        if (notesDatabase == null) {
            notesDatabase = Room.databaseBuilder(context, NotesDatabase.class, "notes_db")
                    .addCallback(new Callback() {
                        @Override
                        public void onCreate(@NonNull SupportSQLiteDatabase db) {
                            super.onCreate(db);
                            for (Character character : Character.populateData()) {
                                ContentValues values = new ContentValues();
                                values.put("name", character.getName());
                                values.put("img", character.getImg());
                                // Inserted through the raw handle, with only the named columns
                                // set.
                                db.insert("tblCharacter", SQLiteDatabase.CONFLICT_NONE, values);
                            }
                            for (Stage stage : Stage.populateData()) {
                                ContentValues values = new ContentValues();
                                values.put("name", stage.getName());
                                values.put("img", stage.getImg());
                                // ContentValues stores the boolean good as an SQLite integer.
                                values.put("good", stage.isGood());
                                db.insert("tblStage", SQLiteDatabase.CONFLICT_NONE, values);
                            }
                        }
                    })
                    .build();
        }
        return notesDatabase;
    }

    public abstract NoteDao noteDao();

    public abstract CharacterDao characterDao();

    public abstract StageDao stageDao();
}
