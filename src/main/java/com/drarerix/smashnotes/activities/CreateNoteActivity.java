/*
 * Edits one note and stores it through Room. onCreate wires the views, puts the saved main
 * character in slot 1, fills the fields from an opened or scanned note, restores its color and
 * then shows its stages. Players are picked in a character dialog built on first use, and
 * imagePlayer records which slot a pick changes. Stages are picked in a stage dialog, gathered in
 * selectedStageList and moved into addedStageList on confirm. Database work runs in AsyncTasks
 * whose onPostExecute fills lists or finishes with RESULT_OK, and deletion adds the isNoteDeleted
 * extra.
 */
package com.drarerix.smashnotes.activities;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.drarerix.smashnotes.R;
import com.drarerix.smashnotes.adapter.CharacterAdapter;
import com.drarerix.smashnotes.adapter.MyStageListAdapter;
import com.drarerix.smashnotes.adapter.StageAdapter;
import com.drarerix.smashnotes.database.NotesDatabase;
import com.drarerix.smashnotes.entities.Character;
import com.drarerix.smashnotes.entities.Note;
import com.drarerix.smashnotes.entities.Stage;
import com.drarerix.smashnotes.listeners.CharacterListener;
import com.drarerix.smashnotes.listeners.StageListener;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.regex.Pattern;

/**
 * The note editor: a new note, a note opened from the list ("isViewOrUpdate" and "note"), or a
 * note read from a QR code ("isImportNote" as well), which saving adds as a new note.
 */
public class CreateNoteActivity extends AppCompatActivity implements CharacterListener, StageListener {

    // The twelve swatches, in the order of activity_import_note.
    private static final String[] NOTE_COLORS = {"#FF3837", "#308AFF", "#FFBC16", "#29B548", "#FA8737", "#2ED2EB",
            "#FF9DB6", "#9471FF", "#87FFCD", "#FF23A5", "#6E69FA", "#ACACAC"};
    /**
     * VIEW_COLORS and IMAGE_COLORS line up with NOTE_COLORS by index: index 1 pairs viewColor2,
     * imageColor2 and #308AFF.
     */
    private static final int[] VIEW_COLORS = {R.id.viewColor1, R.id.viewColor2, R.id.viewColor3, R.id.viewColor4,
            R.id.viewColor5, R.id.viewColor6, R.id.viewColor7, R.id.viewColor8, R.id.viewColor9, R.id.viewColor10,
            R.id.viewColor11, R.id.viewColor12};
    private static final int[] IMAGE_COLORS = {R.id.imageColor1, R.id.imageColor2, R.id.imageColor3, R.id.imageColor4,
            R.id.imageColor5, R.id.imageColor6, R.id.imageColor7, R.id.imageColor8, R.id.imageColor9, R.id.imageColor10,
            R.id.imageColor11, R.id.imageColor12};

    private EditText inputNoteTitle, inputNoteText;
    private TextView textDateTime;
    private View viewTitleIndicator;
    /**
     * Starts at the first swatch; initMiscellaneous then sets it by clicking the stored note's
     * swatch.
     */
    private String selectedNoteColor = NOTE_COLORS[0];

    /**
     * The slot the character dialog will update, set by the tap on imagePlayer1 or imagePlayer2
     * just before the dialog shows.
     */
    private ImageView imagePlayer;
    private ImageView imagePlayer1;
    private ImageView imagePlayer2;
    /**
     * Image name and character name saved for each slot; ic_char_00 with an empty name is the
     * empty slot, which is what the None button sets.
     */
    private String player1Img = "ic_char_00", player1Name = "";
    private String player2Img = "ic_char_00", player2Name = "";

    private MyStageListAdapter addedStageAdapter;
    /**
     * The stages shown under the note and saved with it.
     */
    private final List<Stage> addedStageList = new ArrayList<>();
    /**
     * The stages offered in the stage dialog, null until that dialog is first built.
     */
    private List<Stage> selectStageList;
    // The pending stage selection; getStagesList moves it into addedStageList.
    private final List<Stage> selectedStageList = new ArrayList<>();

    /**
     * Both dialogs are built on first use, so characterList and selectStageList stay null until
     * then.
     */
    private AlertDialog dialogChangeCharacter;
    private CharacterAdapter characterAdapter;
    private List<Character> characterList;

    private AlertDialog dialogAddStage;
    private StageAdapter selectStageAdapter;

    /**
     * Null for a new note; otherwise the note from the Intent, opened from the list or scanned.
     */
    private Note alreadyAvailableNote;
    /**
     * True for a scanned note: its stored date is not shown, it cannot be deleted and saving drops
     * its id.
     */
    private boolean isImportNote;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_import_note);

        inputNoteTitle = findViewById(R.id.inputNoteTitle);
        inputNoteText = findViewById(R.id.inputNoteText);
        textDateTime = findViewById(R.id.textDateTime);
        viewTitleIndicator = findViewById(R.id.viewTitleIndicator);
        imagePlayer1 = findViewById(R.id.imagePlayer1);
        imagePlayer2 = findViewById(R.id.imagePlayer2);

        imagePlayer1.setOnClickListener((imgView) -> {
            imagePlayer = imagePlayer1;
            showChangeCharacterDialog();
        });
        imagePlayer2.setOnClickListener((imgView) -> {
            imagePlayer = imagePlayer2;
            showChangeCharacterDialog();
        });
        findViewById(R.id.imageBack).setOnClickListener((view) -> onBackPressed());
        findViewById(R.id.imageSave).setOnClickListener((view) -> saveNote());

        // Every note starts with the current time in the padrao_data pattern; only an opened,
        // non-imported note shows its stored date instead.
        DateFormat dateFormat = new SimpleDateFormat(getString(R.string.padrao_data), Locale.getDefault());
        textDateTime.setText(dateFormat.format(new Date()));

        // The main character chosen on the main screen starts as player 1, as in the file import;
        // an opened or scanned note's own player 1 replaces it below.
        Set<String> mainCharacter = getSharedPreferences(MainActivity.SHARED_PREFS, MODE_PRIVATE)
                .getStringSet(MainActivity.IMAGE_MAIN, null);
        // The set holds an image name and a character name in no fixed order, so each entry is
        // told apart by the ic_char_ plus two digits pattern: for {"ganondorf", "ic_char_26"}, img
        // is ic_char_26 and name is ganondorf.
        if (mainCharacter != null) {
            String img = "", name = "";
            for (String entry : mainCharacter) {
                if (Pattern.matches("ic_char_\\d\\d", entry)) {
                    img = entry;
                } else {
                    name = entry;
                }
            }
            setPlayer(imagePlayer1, img, name);
        }

        // A scanned note also arrives with isViewOrUpdate, so the import flag is read only here.
        if (getIntent().getBooleanExtra("isViewOrUpdate", false)) {
            alreadyAvailableNote = (Note) getIntent().getSerializableExtra("note");
            isImportNote = getIntent().getBooleanExtra("isImportNote", false);
            setViewOrUpdateNote();
        }

        // Runs after the note is loaded, because the swatch choice and the delete button depend on
        // alreadyAvailableNote and isImportNote.
        initMiscellaneous();
        setTitleIndicatorColor();

        RecyclerView addedStageRecyclerView = findViewById(R.id.stagelistRecyclerView);
        addedStageRecyclerView.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.HORIZONTAL));
        addedStageAdapter = new MyStageListAdapter(addedStageList);
        addedStageRecyclerView.setAdapter(addedStageAdapter);
        // The adapter must exist first: this moves the stages that setViewOrUpdateNote put in
        // selectedStageList into the shown list.
        getStagesList();
    }

    /**
     * Copies the note into the fields; a player slot is replaced only when both its image and its
     * name are present, so a scan without player 2 keeps that slot empty.
     */
    private void setViewOrUpdateNote() {
        inputNoteTitle.setText(alreadyAvailableNote.getTitle());
        inputNoteText.setText(alreadyAvailableNote.getNoteText());
        if (alreadyAvailableNote.getDateTime() != null && !isImportNote) {
            textDateTime.setText(alreadyAvailableNote.getDateTime());
        }
        if (alreadyAvailableNote.getPlayer1Img() != null && alreadyAvailableNote.getPlayer1Name() != null) {
            setPlayer(imagePlayer1, alreadyAvailableNote.getPlayer1Img(), alreadyAvailableNote.getPlayer1Name());
        }
        if (alreadyAvailableNote.getPlayer2Img() != null && alreadyAvailableNote.getPlayer2Name() != null) {
            setPlayer(imagePlayer2, alreadyAvailableNote.getPlayer2Img(), alreadyAvailableNote.getPlayer2Name());
        }
        // The stages go to the pending list, not the shown one; onCreate moves them over once the
        // adapter exists.
        if (alreadyAvailableNote.getStages() != null) {
            selectedStageList.addAll(alreadyAvailableNote.getStages());
        }
    }

    private void initMiscellaneous() {
        LinearLayout layoutMiscellaneous = findViewById(R.id.layoutMiscellaneous);
        BottomSheetBehavior<LinearLayout> bottomSheetBehavior = BottomSheetBehavior.from(layoutMiscellaneous);
        // Tapping the header toggles the sheet between expanded and collapsed.
        layoutMiscellaneous.findViewById(R.id.textMiscellaneous).setOnClickListener((view) -> {
            if (bottomSheetBehavior.getState() != BottomSheetBehavior.STATE_EXPANDED) {
                bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
            } else {
                bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
            }
        });

        // One handler for the twelve swatches: the tapped one takes ic_done and gives its color.
        for (int i = 0; i < VIEW_COLORS.length; i++) {
            final int index = i;
            layoutMiscellaneous.findViewById(VIEW_COLORS[i]).setOnClickListener((view) -> {
                selectedNoteColor = NOTE_COLORS[index];
                for (int j = 0; j < IMAGE_COLORS.length; j++) {
                    ImageView imageColor = layoutMiscellaneous.findViewById(IMAGE_COLORS[j]);
                    // Resource 0 clears the image, so only the tapped swatch keeps its tick.
                    imageColor.setImageResource(j == index ? R.drawable.ic_done : 0);
                }
                setTitleIndicatorColor();
            });
        }
        // No match, including a null stored color, keeps index 0; equalsIgnoreCase also lets
        // #29b548 match #29B548, which gives index 3.
        int colorIndex = 0;
        if (alreadyAvailableNote != null) {
            for (int i = 0; i < NOTE_COLORS.length; i++) {
                if (NOTE_COLORS[i].equalsIgnoreCase(alreadyAvailableNote.getColor())) {
                    colorIndex = i;
                }
            }
        }
        // Clicking runs the swatch handler, so new and stored notes get the tick,
        // selectedNoteColor and the indicator color by the same path.
        layoutMiscellaneous.findViewById(VIEW_COLORS[colorIndex]).performClick();

        layoutMiscellaneous.findViewById(R.id.layoutAddStage).setOnClickListener((view) -> {
            // The sheet is collapsed before the dialog opens.
            bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
            showAddStageDialog();
        });

        // Only a note opened from the list can be deleted; a new or an imported one is not stored.
        if (alreadyAvailableNote != null && !isImportNote) {
            View layoutDeleteNote = layoutMiscellaneous.findViewById(R.id.layoutDeleteNote);
            layoutDeleteNote.setVisibility(View.VISIBLE);
            layoutDeleteNote.setOnClickListener((view) -> {
                bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                deleteNote();
            });
        }
    }

    private void setTitleIndicatorColor() {
        // The indicator's background must be a GradientDrawable for this cast; only its fill color
        // changes.
        GradientDrawable gradientDrawable = (GradientDrawable) viewTitleIndicator.getBackground();
        gradientDrawable.setColor(Color.parseColor(selectedNoteColor));
    }

    private void setPlayer(ImageView img, String drawable, String name) {
        // The image name is looked up by name as a drawable of this package.
        img.setImageResource(getResources().getIdentifier(drawable, "drawable", getPackageName()));
        // Any view other than imagePlayer1 writes the player 2 fields.
        if (img == imagePlayer1) {
            player1Img = drawable;
            player1Name = name;
        } else {
            player2Img = drawable;
            player2Name = name;
        }
    }

    @SuppressLint("StaticFieldLeak")
    private void getCharacters() {
        class GetCharacterTask extends AsyncTask<Void, Void, List<Character>> {
            @Override
            protected List<Character> doInBackground(Void... voids) {
                // Runs on a worker thread; onPostExecute then fills the list on the main thread.
                return NotesDatabase.getDatabase(getApplicationContext()).characterDao().getAllCharacter();
            }

            @SuppressLint("NotifyDataSetChanged")
            @Override
            protected void onPostExecute(List<Character> characters) {
                super.onPostExecute(characters);
                // The dialog is built once, so the characters are read once.
                characterList.addAll(characters);
                characterAdapter.notifyDataSetChanged();
            }
        }
        new GetCharacterTask().execute();
    }

    @SuppressLint("StaticFieldLeak")
    private void getStages() {
        class GetStageTask extends AsyncTask<Void, Void, List<Stage>> {
            @Override
            protected List<Stage> doInBackground(Void... voids) {
                return NotesDatabase.getDatabase(getApplicationContext()).stageDao().getAllStage();
            }

            @SuppressLint("NotifyDataSetChanged")
            @Override
            protected void onPostExecute(List<Stage> stages) {
                super.onPostExecute(stages);
                // Fills the list the stage dialog was built with, so the dialog shows the stages
                // once they are loaded.
                selectStageList.addAll(stages);
                selectStageAdapter.notifyDataSetChanged();
            }
        }
        new GetStageTask().execute();
    }

    @SuppressLint("NotifyDataSetChanged")
    private void getStagesList() {
        // Each confirm replaces the shown stages with the pending selection, then empties it.
        addedStageList.clear();
        addedStageList.addAll(selectedStageList);
        addedStageAdapter.notifyDataSetChanged();
        selectedStageList.clear();
    }

    private void showChangeCharacterDialog() {
        // Built once and reused; imagePlayer, set by the tapped slot, decides which slot a choice updates.
        if (dialogChangeCharacter == null) {
            View view = LayoutInflater.from(this).inflate(R.layout.layout_change_character,
                    findViewById(R.id.layoutChangeCharacterContainer));
            dialogChangeCharacter = new AlertDialog.Builder(this).setView(view).create();
            // getWindow can return null, so the transparent background is set only when there is a
            // window.
            if (dialogChangeCharacter.getWindow() != null) {
                dialogChangeCharacter.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            }

            RecyclerView characterRecyclerView = view.findViewById(R.id.characterRecyclerView);
            // Three rows that scroll sideways.
            characterRecyclerView.setLayoutManager(new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.HORIZONTAL));
            characterList = new ArrayList<>();
            characterAdapter = new CharacterAdapter(characterList, this);
            characterRecyclerView.setAdapter(characterAdapter);
            // Started after the adapter is set, so onPostExecute can notify it.
            getCharacters();

            EditText inputSearchCharacter = view.findViewById(R.id.inputSearchCharacter);
            inputSearchCharacter.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Called before afterTextChanged on each change, so the adapter's timer is
                    // cancelled ahead of the new search.
                    characterAdapter.cancelTimer();
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // While the characters are still loading, no search runs.
                    if (characterList.size() != 0) {
                        characterAdapter.searchCharacter(s.toString());
                    }
                }
            });

            view.findViewById(R.id.textCancelCharacter).setOnClickListener((v) -> dialogChangeCharacter.dismiss());
            view.findViewById(R.id.textNoneCharacter).setOnClickListener((v) -> {
                // None empties the current slot to ic_char_00 with an empty name; saving then
                // needs the other slot to have a name.
                setPlayer(imagePlayer, "ic_char_00", "");
                dialogChangeCharacter.dismiss();
            });
            // Runs after every close, whether by pick, cancel or None: the list scrolls back to
            // the top, and clearing the text fires the watcher again, so the next opening starts
            // with an empty search.
            dialogChangeCharacter.setOnDismissListener((dialog) -> {
                characterRecyclerView.smoothScrollToPosition(0);
                inputSearchCharacter.setText("");
            });
        }
        dialogChangeCharacter.show();
    }

    private void showAddStageDialog() {
        if (dialogAddStage == null) {
            View view = LayoutInflater.from(this).inflate(R.layout.layout_add_stage,
                    findViewById(R.id.layoutAddStageContainer));
            dialogAddStage = new AlertDialog.Builder(this).setView(view).create();
            if (dialogAddStage.getWindow() != null) {
                dialogAddStage.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            }

            RecyclerView addStageRecyclerView = view.findViewById(R.id.addStageRecyclerView);
            // Two rows that scroll sideways.
            addStageRecyclerView.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.HORIZONTAL));
            selectStageList = new ArrayList<>();
            selectStageAdapter = new StageAdapter(selectStageList, this);
            addStageRecyclerView.setAdapter(selectStageAdapter);
            getStages();

            // Confirm makes the pending taps the note's stages, replacing the stages shown before.
            view.findViewById(R.id.textAddStage).setOnClickListener((v) -> {
                getStagesList();
                dialogAddStage.dismiss();
            });
            // cancel rather than dismiss, so the cancel listener drops the pending taps; the
            // dismiss listener still runs after it.
            view.findViewById(R.id.textCancelStage).setOnClickListener((v) -> dialogAddStage.cancel());
            dialogAddStage.setOnCancelListener((dialog) -> selectedStageList.clear());
            dialogAddStage.setOnDismissListener((dialog) -> {
                // On every close the dialog gets a new adapter over the same loaded list, so the
                // next opening does not reuse the old adapter.
                selectStageAdapter = new StageAdapter(selectStageList, this);
                addStageRecyclerView.setAdapter(selectStageAdapter);
            });
        }
        dialogAddStage.show();
    }

    @SuppressLint("StaticFieldLeak")
    private void saveNote() {
        final Note note = new Note();
        note.setTitle(inputNoteTitle.getText().toString());
        note.setNoteText(inputNoteText.getText().toString());
        note.setDateTime(textDateTime.getText().toString());
        note.setColor(selectedNoteColor);
        note.setPlayer1Img(player1Img);
        note.setPlayer1Name(player1Name);
        note.setPlayer2Img(player2Img);
        note.setPlayer2Name(player2Name);
        // A copy, so later changes to addedStageList do not reach the saved note.
        note.setStages(new ArrayList<>(addedStageList));

        // Both names empty means no character was chosen: the toast shows and the activity stays
        // open with nothing stored.
        if (note.getPlayer1Name().isEmpty() && note.getPlayer2Name().isEmpty()) {
            Toast.makeText(this, getString(R.string.selecione_um_personagem_no_minimo), Toast.LENGTH_SHORT).show();
            return;
        }
        // An opened note keeps its id, so insertNote replaces it; an imported one is added anew.
        if (alreadyAvailableNote != null && !isImportNote) {
            note.setId(alreadyAvailableNote.getId());
        }

        class SaveNoteTask extends AsyncTask<Void, Void, Void> {
            @Override
            protected Void doInBackground(Void... voids) {
                // Room runs off the main thread here; onPostExecute then returns RESULT_OK and
                // closes the editor.
                NotesDatabase.getDatabase(getApplicationContext()).noteDao().insertNote(note);
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                // An empty Intent; the isNoteDeleted extra is added only on deletion.
                setResult(RESULT_OK, new Intent());
                finish();
            }
        }
        new SaveNoteTask().execute();
    }

    @SuppressLint("StaticFieldLeak")
    private void deleteNote() {
        class DeleteNoteTask extends AsyncTask<Void, Void, Void> {
            @Override
            protected Void doInBackground(Void... voids) {
                // Deletes the note read from the Intent; Room matches it by its primary key.
                NotesDatabase.getDatabase(getApplicationContext()).noteDao().deleteNote(alreadyAvailableNote);
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                Intent intent = new Intent();
                // Tells the caller that this result is a deletion, not a save.
                intent.putExtra("isNoteDeleted", true);
                setResult(RESULT_OK, intent);
                finish();
            }
        }
        new DeleteNoteTask().execute();
    }

    @Override
    public void onCharacterClicked(Character character, int position) {
        // A click acts only once the character dialog exists; imagePlayer names the slot being
        // changed.
        if (dialogChangeCharacter != null) {
            setPlayer(imagePlayer, character.getImg(), character.getName());
            dialogChangeCharacter.dismiss();
        }
    }

    @Override
    public void onStageClicked(Stage stage, int position) {
        // Tapping a stage again removes it from the pending list, so each tap toggles it;
        // membership uses Stage's equals.
        if (selectedStageList.contains(stage)) {
            selectedStageList.remove(stage);
        } else {
            selectedStageList.add(stage);
        }
    }
}
