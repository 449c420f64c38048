/*
 * Exercises MainActivity's note list under Robolectric, using notes saved beforehand through the
 * test support class. The tests cover newest-first order, search by title and player name, the
 * spinner's colour sort and player filters, and multi-select delete. They also cover how edits
 * made in CreateNoteActivity land in a narrowed list. Other tests check the seeded character and
 * stage tables, the main character kept in shared preferences, and the toasts for QR scans that
 * yield no note. The helpers read row titles straight from the RecyclerView, and waitForTitles
 * polls until those titles match exactly, because list updates arrive off the main thread.
 */
package com.drarerix.smashnotes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.ActionBarContextView;
import androidx.recyclerview.widget.RecyclerView;

import com.drarerix.smashnotes.activities.CreateNoteActivity;
import com.drarerix.smashnotes.activities.MainActivity;
import com.drarerix.smashnotes.entities.Character;
import com.drarerix.smashnotes.entities.Stage;
import com.google.zxing.client.android.Intents;
import com.skydoves.powerspinner.PowerSpinnerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends AppTestSupport {

    /**
     * setup() takes the activity through create, start and resume before any list is read.
     */
    static MainActivity start() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitUntil(() -> true);
        return activity;
    }

    static RecyclerView notesList(Activity activity) {
        return activity.findViewById(R.id.notesRecyclerView);
    }

    /**
     * Reads the title view of each adapter row in adapter order, so the result shows what the list
     * displays rather than what the database holds.
     */
    static List<String> titles(MainActivity activity) {
        RecyclerView list = notesList(activity);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            titles.add(((TextView) row(list, i).findViewById(R.id.textTitle)).getText().toString());
        }
        return titles;
    }

    /**
     * Order matters, and passing no titles means an empty list is expected.
     */
    static void waitForTitles(MainActivity activity, String... titles) {
        waitUntil(() -> titles(activity).equals(Arrays.asList(titles)));
    }

    private static int mainImage(MainActivity activity) {
        ImageView imageMain = activity.findViewById(R.id.imageChangeMain);
        return shadowOf(imageMain.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void startListsSavedNotesNewestFirstAndRestoresTheMainCharacter() throws Exception {
        saveNote("first", "#FF3837", "mario", "link");
        saveNote("second", "#308AFF", "fox", "ness");
        // The main character is stored as a string set that holds a name and a drawable name; the
        // screen must show the drawable named in it.
        context().getSharedPreferences(MainActivity.SHARED_PREFS, Context.MODE_PRIVATE).edit()
                .putStringSet(MainActivity.IMAGE_MAIN, new HashSet<>(Arrays.asList("kirby", "ic_char_07"))).commit();

        MainActivity activity = start();

        // "second" was saved last, so it is listed first.
        waitForTitles(activity, "second", "first");
        assertEquals(R.drawable.ic_char_07, mainImage(activity));
    }

    @Test
    public void theDatabaseIsSeededWithTheCharactersAndStagesInOrder() throws Exception {
        List<Character> characters = inBackground(() -> database().characterDao().getAllCharacter());
        List<Stage> stages = inBackground(() -> database().stageDao().getAllStage());

        // Both tables must match populateData element by element, compared through toString.
        assertEquals(Arrays.toString(Character.populateData()), characters.toString());
        assertEquals(Arrays.toString(Stage.populateData()), stages.toString());
        // Index 13 is the fourteenth stage, the one that is marked good.
        assertTrue(stages.get(13).isGood());
    }

    @Test
    public void selectedNotesAreDeletedFromTheListAndTheDatabase() throws Exception {
        saveNote("one", "#FF3837", "mario", "link");
        saveNote("two", "#FF3837", "mario", "link");
        saveNote("three", "#FF3837", "mario", "link");
        saveNote("four", "#FF3837", "mario", "link");
        MainActivity activity = start();
        // A note deleted from a searched list leaves it too.
        EditText search = activity.findViewById(R.id.inputSearch);
        // Only "four" contains an f, so the search leaves a single row.
        search.setText("f");
        waitForTitles(activity, "four");
        // A long click starts selection mode with that row selected, which enables the delete
        // action.
        row(notesList(activity), 0).performLongClick();
        waitUntil(() -> true);
        activity.findViewById(R.id.action_delete).performClick();
        // Once the searched note is deleted the filtered list is empty; clearing the search then
        // shows the three notes that remain.
        waitForTitles(activity);
        search.setText("");
        waitForTitles(activity, "three", "two", "one");

        row(notesList(activity), 0).performLongClick();
        waitUntil(() -> true);
        // A plain click during selection mode adds a row to the selection; row 0 is "three" and
        // row 2 is "one".
        row(notesList(activity), 2).performClick();
        waitUntil(() -> true);
        ActionBarContextView modeBar = activity.findViewById(androidx.appcompat.R.id.action_mode_bar);
        // The action mode title shows the number of selected rows.
        assertEquals("2", modeBar.getTitle().toString());

        activity.findViewById(R.id.action_delete).performClick();

        waitForTitles(activity, "two");
        assertEquals(1, storedNotes().size());
        assertEquals("two", storedNotes().get(0).getTitle());
    }

    @Test
    public void searchNarrowsByTitleAndPlayerNameAndClearingBringsAllBack() throws Exception {
        saveNote("alpha", "#FF3837", "mario", "link");
        saveNote("beta", "#FF3837", "fox", "ness");
        saveNote("gamma", "#FF3837", "kirby", "mario");
        MainActivity activity = start();
        waitForTitles(activity, "gamma", "beta", "alpha");
        EditText search = activity.findViewById(R.id.inputSearch);

        // Upper case still finds "beta", so title matching ignores case.
        search.setText("BETA");
        // Past the half second, the list still shows what the main thread was last told of.
        Thread.sleep(700);
        assertEquals(Arrays.asList("gamma", "beta", "alpha"), titles(activity));
        waitForTitles(activity, "beta");
        // "mario" is player 1 of alpha and player 2 of gamma, so both player fields are searched.
        search.setText("mario");
        waitForTitles(activity, "gamma", "alpha");
        search.setText("");
        waitForTitles(activity, "gamma", "beta", "alpha");
    }

    @Test
    public void theSpinnerSortsByColourAndFiltersByEachPlayer() throws Exception {
        saveNote("red", "#FF3837", "fox", "ness");
        saveNote("green", "#29B548", "ness", "fox");
        saveNote("blue", "#308AFF", "fox", "mario");
        MainActivity activity = start();
        waitForTitles(activity, "blue", "green", "red");
        PowerSpinnerView spinner = activity.findViewById(R.id.imgFiltro);

        // Index 1 sorts by colour string in ascending order: "#29B548" < "#308AFF" < "#FF3837"
        // gives green, blue, red.
        spinner.selectItemByIndex(1);
        waitForTitles(activity, "green", "blue", "red");

        // Index 2 filters on player 1 once a character is picked; red and blue have fox as player
        // 1.
        spinner.selectItemByIndex(2);
        pickCharacter("fox");
        waitForTitles(activity, "blue", "red");

        // Index 3 filters on player 2, and only green has fox there.
        spinner.selectItemByIndex(3);
        pickCharacter("fox");
        waitForTitles(activity, "green");

        // Index 0 goes back to newest first with no filter.
        spinner.selectItemByIndex(0);
        waitForTitles(activity, "blue", "green", "red");

        // A player filter whose character dialog is cancelled leaves no filter behind.
        spinner.selectItemByIndex(2);
        ShadowDialog.getLatestDialog().findViewById(R.id.textCancelCharacter).performClick();
        activity.findViewById(R.id.imageAddNoteMain).performClick();
        CreateNoteActivity editor = openEditor(activity);
        ((EditText) editor.findViewById(R.id.inputNoteTitle)).setText("kirby");
        editor.findViewById(R.id.imagePlayer1).performClick();
        pickCharacter("kirby");
        editor.findViewById(R.id.imageSave).performClick();
        finishInto(editor, activity);
        // The new kirby note heads the full list, so the cancelled dialog left no fox filter in
        // place.
        waitForTitles(activity, "kirby", "blue", "green", "red");
    }

    @Test
    public void anEditedNoteShowsInASearchedSortedOrFilteredList() throws Exception {
        saveNote("Luigi set", "#29B548", "luigi", "");
        saveNote("Fox game", "#308AFF", "fox", "luigi");
        saveNote("Kirby notes", "#FF3837", "kirby", "");
        MainActivity activity = start();
        waitForTitles(activity, "Kirby notes", "Fox game", "Luigi set");

        ((EditText) activity.findViewById(R.id.inputSearch)).setText("luigi");
        // The search matches the title "Luigi set" and the second player of "Fox game".
        waitForTitles(activity, "Fox game", "Luigi set");
        row(notesList(activity), 1).performClick();
        CreateNoteActivity editor = openEditor(activity);
        ((EditText) editor.findViewById(R.id.inputNoteTitle)).setText("Luigi set 2");
        editor.findViewById(R.id.imageSave).performClick();
        finishInto(editor, activity);
        // After saving, all three notes show again and the renamed note keeps its place.
        waitForTitles(activity, "Kirby notes", "Fox game", "Luigi set 2");

        PowerSpinnerView spinner = activity.findViewById(R.id.imgFiltro);
        spinner.selectItemByIndex(1);
        // Sorted by colour, the green, blue and red notes run in that order.
        waitForTitles(activity, "Luigi set 2", "Fox game", "Kirby notes");
        row(notesList(activity), 0).performClick();
        editor = openEditor(activity);
        editor.findViewById(R.id.viewColor12).performClick();
        editor.findViewById(R.id.imageSave).performClick();
        finishInto(editor, activity);
        // The colour from swatch 12 places the edited note between the blue and red notes.
        waitForTitles(activity, "Fox game", "Luigi set 2", "Kirby notes");

        spinner.selectItemByIndex(2);
        pickCharacter("kirby");
        waitForTitles(activity, "Kirby notes");
        row(notesList(activity), 0).performClick();
        editor = openEditor(activity);
        editor.findViewById(R.id.imagePlayer1).performClick();
        pickCharacter("fox");
        editor.findViewById(R.id.imageSave).performClick();
        finishInto(editor, activity);
        // Once player 1 is changed to fox, the note no longer passes the kirby filter and the list
        // empties.
        waitForTitles(activity);
        assertEquals("fox", storedNotes().get(0).getPlayer1Name());
    }

    @Test
    public void theMainCharacterIsPickedSavedRestoredAndResetByNone() throws Exception {
        MainActivity activity = start();
        activity.findViewById(R.id.imageChangeMain).performClick();
        RecyclerView characters = ShadowDialog.getLatestDialog().findViewById(R.id.characterRecyclerView);
        // Waits for the dialog list to hold every seeded character before searching.
        waitUntil(() -> characters.getAdapter().getItemCount() == Character.populateData().length);
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.inputSearchCharacter)).setText("kirby");
        // Past the half second, the list still holds what the main thread was last told of.
        Thread.sleep(700);
        assertEquals(Character.populateData().length, characters.getAdapter().getItemCount());
        // The search leaves one character, and tapping it sets the main image.
        waitUntil(() -> characters.getAdapter().getItemCount() == 1);
        row(characters, 0).performClick();
        assertEquals(R.drawable.ic_char_07, mainImage(activity));

        MainActivity restarted = start();
        // A fresh activity restores the choice from shared preferences.
        assertEquals(R.drawable.ic_char_07, mainImage(restarted));

        restarted.findViewById(R.id.imageChangeMain).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.textNoneCharacter).performClick();
        // Choosing none sets the default drawable and removes the stored key.
        assertEquals(R.drawable.ic_char_00, mainImage(restarted));
        SharedPreferences prefs = context().getSharedPreferences(MainActivity.SHARED_PREFS, Context.MODE_PRIVATE);
        assertFalse(prefs.contains(MainActivity.IMAGE_MAIN));
    }

    @Test
    public void aCancelledScanAndAScanThatIsNoNoteEachShowTheirMessage() {
        MainActivity activity = start();

        activity.findViewById(R.id.imageQrScanner).performClick();
        Intent scan = shadowOf(activity).getNextStartedActivityForResult().intent;
        // A cancelled scan shows the cancelado string.
        shadowOf(activity).receiveResult(scan, Activity.RESULT_CANCELED, null);
        assertEquals(activity.getString(R.string.cancelado), ShadowToast.getTextOfLatestToast());

        activity.findViewById(R.id.imageQrScanner).performClick();
        scan = shadowOf(activity).getNextStartedActivityForResult().intent;
        // A scan result whose text is not a note shows the anotacao_invalida string.
        shadowOf(activity).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra(Intents.Scan.RESULT, "not a note"));
        assertEquals(activity.getString(R.string.anotacao_invalida), ShadowToast.getTextOfLatestToast());
    }
}
