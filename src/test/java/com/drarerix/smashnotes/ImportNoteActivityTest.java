/*
 * Drives ImportNoteActivity under Robolectric the way a file manager would. Each test registers
 * JSON bytes behind a content URI, confirms that the manifest routes a VIEW intent for that URI to
 * the activity, and then checks what the editor fills in. Saving must store the note and start
 * MainActivity, and a file that is not a note must show a toast. Leaving through the back dialog
 * must clear the player entries that the import put in shared preferences.
 */
package com.drarerix.smashnotes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.drarerix.smashnotes.activities.ImportNoteActivity;
import com.drarerix.smashnotes.activities.MainActivity;
import com.drarerix.smashnotes.entities.Note;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class ImportNoteActivityTest extends AppTestSupport {

    /**
     * Holds a single stage, marked good; the colour, player names and image names must reappear in
     * the filled-in views and in the saved note.
     */
    private static final String NOTE = "{\"title\": \"from file\",\n \"noteText\": \"punish rolls\","
            + " \"color\": \"#FF23A5\", \"player1Name\": \"mario\", \"player1Img\": \"ic_char_01\","
            + " \"player2Name\": \"sora\", \"player2Img\": \"ic_char_87\","
            + " \"stages\": [{\"name\": \"Dream Land\", \"img\": \"ic_stage_12\", \"good\": true}]}";

    /** A VIEW intent of a JSON file, as a file manager sends it, resolved by the manifest. */
    private static ImportNoteActivity open(String json) {
        // The content resolver shadow hands these bytes to whatever opens this URI, so the
        // activity reads the JSON as if it came from a real file.
        Uri uri = Uri.parse("content://files/note.json");
        shadowOf(context().getContentResolver())
                .registerInputStream(uri, new ByteArrayInputStream(json.getBytes(StandardCharsets.UTF_8)));
        Intent intent = new Intent(Intent.ACTION_VIEW).setDataAndType(uri, "application/json");
        // Fails if the manifest's intent filter stops sending a JSON VIEW intent to this activity.
        assertEquals(ImportNoteActivity.class.getName(),
                context().getPackageManager().resolveActivity(intent, 0).activityInfo.name);
        // setup() runs the activity through create, start and resume, so the intent's data has
        // been read before the views are checked.
        ImportNoteActivity activity = Robolectric.buildActivity(ImportNoteActivity.class, intent).setup().get();
        waitUntil(() -> true);
        return activity;
    }

    private static SharedPreferences prefs() {
        // Player images are kept in this preferences file under the string form of each image
        // view's id, and the tests read those keys to see what the import left behind.
        return context().getSharedPreferences("sharefPrefs", Context.MODE_PRIVATE);
    }

    @Test
    public void aJsonFileIsFilledInAndSavingInsertsItAndOpensTheMainScreen() throws Exception {
        ImportNoteActivity activity = open(NOTE);

        assertEquals("from file", ((EditText) activity.findViewById(R.id.inputNoteTitle)).getText().toString());
        assertEquals("punish rolls", ((EditText) activity.findViewById(R.id.inputNoteText)).getText().toString());
        ImageView player2 = activity.findViewById(R.id.imagePlayer2);
        // The player2Img name from the JSON becomes the drawable of the second player image.
        assertEquals(R.drawable.ic_char_87, shadowOf(player2.getDrawable()).getCreatedFromResId());
        ImageView swatch = activity.findViewById(R.id.imageColor10);
        // The file's colour is shown as chosen by the done mark on the tenth swatch.
        assertEquals(R.drawable.ic_done, shadowOf(swatch.getDrawable()).getCreatedFromResId());
        RecyclerView added = activity.findViewById(R.id.stagelistRecyclerView);
        assertEquals(1, added.getAdapter().getItemCount());
        // The stages are changed; a tap that the cancel button drops is not chosen.
        activity.findViewById(R.id.layoutAddStage).performClick();
        RecyclerView stages = ShadowDialog.getLatestDialog().findViewById(R.id.addStageRecyclerView);
        // The dialog's list fills asynchronously, so the test waits for all 14 stages before
        // tapping a row.
        waitUntil(() -> stages.getAdapter().getItemCount() == 14);
        row(stages, 0).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.textCancelStage).performClick();
        waitUntil(() -> true);
        activity.findViewById(R.id.layoutAddStage).performClick();
        row(stages, 2).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.textAddStage).performClick();
        // The one existing row changes instead of a second row being added, so an added stage
        // replaces the imported one.
        waitUntil(() -> !stageName(added).equals("Dream Land"));
        assertEquals(1, added.getAdapter().getItemCount());

        activity.findViewById(R.id.imageSave).performClick();
        waitUntil(activity::isFinishing);

        // The finishing importer must start MainActivity.
        Intent launched = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), launched.getComponent().getClassName());
        Note saved = storedNotes().get(0);
        assertEquals("from file", saved.getTitle());
        assertEquals("sora", saved.getPlayer2Name());
        assertEquals("#FF23A5", saved.getColor());
        // The saved stage is the third row, the one tapped before Add; the first row, tapped
        // before Cancel, was dropped.
        assertEquals("Final Destination", saved.getStages().get(0).getName());
        // After saving, no entry is left under the second player's key.
        assertFalse(prefs().contains(String.valueOf(R.id.imagePlayer2)));
    }

    private static String stageName(RecyclerView list) {
        return ((TextView) row(list, 0).findViewById(R.id.textStageName)).getText().toString();
    }

    @Test
    public void aFileThatIsNoJsonNoteShowsItsMessage() {
        open("this is not { json");

        // Malformed JSON is reported with the arquivo_invalido string and no note is filled in.
        assertEquals(context().getString(R.string.arquivo_invalido), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void backAsksToLeaveAndYesForgetsThePlayers() {
        ImportNoteActivity activity = open(NOTE);
        // Opening the file stores the first player under its view id key.
        assertTrue(prefs().contains(String.valueOf(R.id.imagePlayer1)));

        activity.onBackPressed();
        // Back only opens the confirmation dialog; the activity stays until textExitNote is
        // tapped.
        assertFalse(activity.isFinishing());
        ShadowDialog.getLatestDialog().findViewById(R.id.textExitNote).performClick();

        assertTrue(activity.isFinishing());
        assertFalse(prefs().contains(String.valueOf(R.id.imagePlayer1)));
        assertFalse(prefs().contains(String.valueOf(R.id.imagePlayer2)));
    }
}
