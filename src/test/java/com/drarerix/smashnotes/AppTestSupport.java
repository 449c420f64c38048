/*
 * Gives the Robolectric screen tests shared helpers: starting CreateNoteActivity from the intent
 * MainActivity launched, handing its result back, reading which drawable a view shows, writing and
 * reading notes through Room on a worker thread, and running the main looper until a condition
 * holds. After each test it closes the shared database and clears the static instance, so the next
 * test builds a new one.
 */
package com.drarerix.smashnotes;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import com.drarerix.smashnotes.activities.CreateNoteActivity;
import com.drarerix.smashnotes.activities.MainActivity;
import com.drarerix.smashnotes.database.NotesDatabase;
import com.drarerix.smashnotes.entities.Character;
import com.drarerix.smashnotes.entities.Note;
import com.drarerix.smashnotes.entities.Stage;

import org.junit.After;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;
import java.util.function.BooleanSupplier;

/** Shared steps of the screen tests: the database on a worker thread, and waiting for the app. */
public abstract class AppTestSupport {

    /**
     * Kept by openEditor so finishInto can return the result for the same request.
     */
    protected Intent editorIntent;

    /** The editor that MainActivity has just asked for. */
    protected CreateNoteActivity openEditor(MainActivity main) {
        // MainActivity started the editor for a result; its intent carries the extras that decide
        // between a new, opened or imported note.
        editorIntent = shadowOf(main).getNextStartedActivityForResult().intent;
        return Robolectric.buildActivity(CreateNoteActivity.class, editorIntent).setup().get();
    }

    /** Hands the editor's result back to MainActivity, as the framework does when it finishes. */
    protected void finishInto(CreateNoteActivity editor, MainActivity main) {
        // The save and delete tasks finish the editor from onPostExecute, so the looper must run
        // until that happens.
        waitUntil(editor::isFinishing);
        shadowOf(main).receiveResult(editorIntent, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
    }

    protected static int image(View view) {
        // Gives the resource id the drawable was created from, for example R.drawable.ic_char_26.
        return shadowOf(((ImageView) view).getDrawable()).getCreatedFromResId();
    }

    @After
    public void closeDatabase() throws Exception {
        // The singleton is private and static, so reflection closes it and nulls it; otherwise the
        // next test's getDatabase would return this instance.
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
        // A fresh single-thread executor per call; get() blocks until the work ends and rethrows
        // any failure wrapped in an ExecutionException.
        return Executors.newSingleThreadExecutor().submit(work).get();
    }

    protected static Note saveNote(String title, String color, String player1, String player2) throws Exception {
        Note note = new Note();
        note.setTitle(title);
        note.setNoteText("text of " + title);
        // Fixed values; the player images ic_char_01 and ic_char_02 are what the opened-note test
        // expects.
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
        // At most ten seconds of wall time, polling every 10 ms.
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            // Background tasks post their results to the main looper, which only runs when it is
            // idled here.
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

    /** A row view of a list, laid out tall enough that every row has its holder. */
    protected static View row(RecyclerView list, int position) {
        // A width of at least 720 and a height of up to 10000 let the list lay out every row it
        // holds, so each position gets a holder.
        list.measure(View.MeasureSpec.makeMeasureSpec(Math.max(list.getWidth(), 720), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(10_000, View.MeasureSpec.AT_MOST));
        list.layout(list.getLeft(), list.getTop(), list.getLeft() + list.getMeasuredWidth(),
                list.getTop() + list.getMeasuredHeight());
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** In the open character dialog: waits for the characters, searches, taps the only match. */
    protected static void pickCharacter(String search) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        RecyclerView list = dialog.findViewById(R.id.characterRecyclerView);
        // Waits first for all seeded characters, so the search runs on the full list.
        waitUntil(() -> list.getAdapter().getItemCount() == Character.populateData().length);
        ((EditText) dialog.findViewById(R.id.inputSearchCharacter)).setText(search);
        // The search result arrives later, so this waits until a single row remains.
        waitUntil(() -> list.getAdapter().getItemCount() == 1);
        row(list, 0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static Context context() {
        return RuntimeEnvironment.getApplication();
    }
}
