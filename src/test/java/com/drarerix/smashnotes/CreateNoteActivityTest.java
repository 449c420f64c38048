/*
 * Drives the note editor from MainActivity end to end under Robolectric and checks both the screen
 * and the rows stored by Room. The tests cover adding a note with players, color and stages,
 * refusing a save with no character, starting player 1 from the main character, editing and
 * deleting an opened note, and saving a scanned note as a new one. Each test opens the editor from
 * the intent MainActivity asked for and hands the result back through finishInto.
 */
package com.drarerix.smashnotes;

import static com.drarerix.smashnotes.MainActivityTest.notesList;
import static com.drarerix.smashnotes.MainActivityTest.start;
import static com.drarerix.smashnotes.MainActivityTest.waitForTitles;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.drarerix.smashnotes.activities.CreateNoteActivity;
import com.drarerix.smashnotes.activities.MainActivity;
import com.drarerix.smashnotes.entities.Note;
import com.google.zxing.client.android.Intents;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CreateNoteActivityTest extends AppTestSupport {

    @Test
    public void anAddedNoteHeadsTheListWithItsPlayersColourAndStages() throws Exception {
        // Stored first, so the new note must appear above it.
        saveNote("older", "#FF3837", "mario", "link");
        MainActivity main = start();
        main.findViewById(R.id.imageAddNoteMain).performClick();
        CreateNoteActivity editor = openEditor(main);

        ((EditText) editor.findViewById(R.id.inputNoteTitle)).setText("Set 1");
        ((EditText) editor.findViewById(R.id.inputNoteText)).setText("Shield more");
        // viewColor2 is the second swatch, #308AFF, which is checked after saving.
        editor.findViewById(R.id.viewColor2).performClick();
        editor.findViewById(R.id.imagePlayer1).performClick();
        // kirby resolves to ic_char_07 and sonic to ic_char_41, as the checks after saving expect.
        pickCharacter("kirby");
        editor.findViewById(R.id.imagePlayer2).performClick();
        pickCharacter("sonic");
        editor.findViewById(R.id.layoutAddStage).performClick();
        Dialog stageDialog = ShadowDialog.getLatestDialog();
        RecyclerView stages = stageDialog.findViewById(R.id.addStageRecyclerView);
        // The stage list holds 14 entries, and its rows exist only after they load.
        waitUntil(() -> stages.getAdapter().getItemCount() == 14);
        // A tap that the cancel button drops is not chosen when the dialog opens again.
        row(stages, 0).performClick();
        stageDialog.findViewById(R.id.textCancelStage).performClick();
        // Runs the main looper once, so the cancel and dismiss listeners fire.
        waitUntil(() -> true);
        // The same dialog is shown again, so stages still refers to its list.
        editor.findViewById(R.id.layoutAddStage).performClick();
        row(stages, 2).performClick();
        // The tick is checked again after notifyDataSetChanged rebinds the row.
        assertEquals(View.VISIBLE, row(stages, 2).findViewById(R.id.imageState).getVisibility());
        stages.getAdapter().notifyDataSetChanged();
        assertEquals(View.VISIBLE, row(stages, 2).findViewById(R.id.imageState).getVisibility());
        // Confirm makes row 2, Final Destination, the only stage; the dropped tap on row 0 is not
        // included.
        stageDialog.findViewById(R.id.textAddStage).performClick();
        row(editor.findViewById(R.id.stagelistRecyclerView), 0).performClick();
        editor.findViewById(R.id.imageSave).performClick();
        finishInto(editor, main);

        // The main list shows the newest note first.
        waitForTitles(main, "Set 1", "older");
        assertEquals(R.drawable.ic_char_07, image(row(notesList(main), 0).findViewById(R.id.imageNoteP1)));
        Note saved = storedNotes().get(0);
        assertEquals("kirby", saved.getPlayer1Name());
        assertEquals("ic_char_41", saved.getPlayer2Img());
        assertEquals("#308AFF", saved.getColor());
        // Only one stage, which shows the cancelled tap on row 0 was dropped.
        assertEquals(1, saved.getStages().size());
        assertEquals("Final Destination", saved.getStages().get(0).getName());
        assertFalse(saved.getStages().get(0).isGood());
    }

    @Test
    public void savingWithNoCharacterShowsTheMessageAndSavesNothing() throws Exception {
        MainActivity main = start();
        main.findViewById(R.id.imageAddNoteMain).performClick();
        CreateNoteActivity editor = openEditor(main);
        ((EditText) editor.findViewById(R.id.inputNoteTitle)).setText("nobody");

        // Neither slot has a name, because no main character was set.
        editor.findViewById(R.id.imageSave).performClick();
        waitUntil(() -> true);

        assertEquals(editor.getString(R.string.selecione_um_personagem_no_minimo), ShadowToast.getTextOfLatestToast());
        assertFalse(editor.isFinishing());
        // The check in saveNote returns before any database work.
        assertTrue(storedNotes().isEmpty());
    }

    @Test
    public void aNewNoteStartsWithTheMainCharacterAsPlayer1() throws Exception {
        MainActivity main = start();
        main.findViewById(R.id.imageChangeMain).performClick();
        // ganon matches only ganondorf, which becomes the main character.
        pickCharacter("ganon");
        main.findViewById(R.id.imageAddNoteMain).performClick();
        CreateNoteActivity editor = openEditor(main);

        // The editor puts the main character in slot 1 without any tap, so saving alone succeeds.
        assertEquals(R.drawable.ic_char_26, image(editor.findViewById(R.id.imagePlayer1)));
        editor.findViewById(R.id.imageSave).performClick();
        finishInto(editor, main);

        // The title was left empty.
        waitForTitles(main, "");
        // No toast was shown, so the character check passed.
        assertNull(ShadowToast.getTextOfLatestToast());
        assertEquals("ganondorf", storedNotes().get(0).getPlayer1Name());
        assertEquals("ic_char_26", storedNotes().get(0).getPlayer1Img());
    }

    @Test
    public void anOpenedNoteIsFilledInAndItsChangeShowsInTheList() throws Exception {
        saveNote("first", "#FF3837", "mario", "link");
        saveNote("second", "#29B548", "fox", "ness");
        MainActivity main = start();
        waitForTitles(main, "second", "first");

        row(notesList(main), 0).performClick();
        CreateNoteActivity editor = openEditor(main);
        EditText title = editor.findViewById(R.id.inputNoteTitle);
        assertEquals("second", title.getText().toString());
        assertEquals("text of second", ((EditText) editor.findViewById(R.id.inputNoteText)).getText().toString());
        // #29B548 is the fourth color, so the fourth swatch holds the tick.
        assertEquals(R.drawable.ic_done, image(editor.findViewById(R.id.imageColor4)));
        assertEquals(R.drawable.ic_char_02, image(editor.findViewById(R.id.imagePlayer2)));
        title.setText("second, changed");
        // The stored id is kept, so the save replaces the note instead of adding one.
        editor.findViewById(R.id.imageSave).performClick();
        finishInto(editor, main);

        waitForTitles(main, "second, changed", "first");
        List<Note> stored = storedNotes();
        // Still two rows, because the edit replaced the note.
        assertEquals(2, stored.size());
        assertEquals("fox", stored.get(0).getPlayer1Name());
        assertEquals("#29B548", stored.get(0).getColor());
    }

    @Test
    public void aNoteDeletedFromTheEditorLeavesTheList() throws Exception {
        saveNote("keep", "#FF3837", "mario", "link");
        saveNote("drop", "#FF3837", "fox", "ness");
        MainActivity main = start();
        waitForTitles(main, "drop", "keep");

        row(notesList(main), 0).performClick();
        CreateNoteActivity editor = openEditor(main);
        // Visible because the note came from the list and is not an import.
        editor.findViewById(R.id.layoutDeleteNote).performClick();
        finishInto(editor, main);

        assertTrue(shadowOf(editor).getResultIntent().getBooleanExtra("isNoteDeleted", false));
        waitForTitles(main, "keep");
        assertEquals(1, storedNotes().size());
    }

    @Test
    public void aScannedNoteOpensAsAnImportAndSavingAddsIt() throws Exception {
        Note existing = saveNote("existing", "#FF3837", "mario", "link");
        MainActivity main = start();
        waitForTitles(main, "existing");
        main.findViewById(R.id.imageQrScanner).performClick();
        Intent scan = shadowOf(main).getNextStartedActivityForResult().intent;
        // The JSON reuses the stored note's id, yet saving must add a second note, because the
        // editor drops the id of an import.
        String json = "{\"id\": " + storedNotes().get(0).getId() + ", \"title\": \"scanned\", \"noteText\": \"x\","
                + " \"color\": \"#9471FF\", \"player1Name\": \"ness\", \"player1Img\": \"ic_char_11\","
                + " \"stages\": [{\"name\": \"Smashville\", \"img\": \"ic_stage_07\", \"good\": false}]}";

        shadowOf(main).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra(Intents.Scan.RESULT, json));
        CreateNoteActivity editor = openEditor(main);
        assertTrue(editorIntent.getBooleanExtra("isImportNote", false));
        assertEquals("scanned", ((EditText) editor.findViewById(R.id.inputNoteTitle)).getText().toString());
        // An imported note is not stored yet, so it cannot be deleted.
        assertEquals(View.GONE, editor.findViewById(R.id.layoutDeleteNote).getVisibility());
        editor.findViewById(R.id.imageSave).performClick();
        finishInto(editor, main);

        waitForTitles(main, "scanned", existing.getTitle());
        Note imported = storedNotes().get(0);
        // The scanned color and stage are saved with the new note.
        assertEquals("#9471FF", imported.getColor());
        assertEquals("Smashville", imported.getStages().get(0).getName());
    }
}
