package com.drarerix.smashnotes;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.RuntimeEnvironment;

import com.drarerix.smashnotes.database.NotesDatabase;
import com.drarerix.smashnotes.entities.Note;
import com.drarerix.smashnotes.entities.Stage;

import org.junit.After;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;
import java.util.function.BooleanSupplier;

/** Shared steps of the screen tests: the database on a worker thread, and waiting for the app. */
public abstract class AppTestSupport {

    @After
    public void closeDatabase() throws Exception {
        Field field = NotesDatabase.class.getDeclaredField("notesDatabase");
        field.setAccessible(true);
        NotesDatabase database = (NotesDatabase) field.get(null);
        if (database != null) {
            database.close();
            field.set(null, null);
        }
    }

    protected static NotesDatabase database() {
        return NotesDatabase.getDatabase(RuntimeEnvironment.getApplication());
    }

    /** Room refuses the main thread, as the app's AsyncTasks do. */
    protected static <T> T inBackground(Callable<T> work) throws Exception {
        return Executors.newSingleThreadExecutor().submit(work).get();
    }

    protected static Note saveNote(String title, String color, String player1, String player2) throws Exception {
        Note note = new Note();
        note.setTitle(title);
        note.setNoteText("text of " + title);
        note.setDateTime("01/01/2026 10:00");
        note.setColor(color);
        note.setPlayer1Name(player1);
        note.setPlayer1Img("ic_char_01");
        note.setPlayer2Name(player2);
        note.setPlayer2Img("ic_char_02");
        note.setStages(new ArrayList<Stage>());
        inBackground(() -> {
            database().noteDao().insertNote(note);
            return null;
        });
        return note;
    }

    protected static List<Note> storedNotes() throws Exception {
        return inBackground(() -> database().noteDao().getAllNotes());
    }

    /** Runs the main looper until the condition holds: background tasks and timers are real. */
    protected static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The row views of a list, laid out so that every row has its holder. */
    protected static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(10_000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, list.getMeasuredWidth(), list.getMeasuredHeight());
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    protected static Context context() {
        return RuntimeEnvironment.getApplication();
    }
}
