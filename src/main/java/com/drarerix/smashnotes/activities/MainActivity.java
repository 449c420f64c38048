/*
 * Shows the stored notes in a two-column grid and lets the user add, open, search, multi-select
 * and delete them, filter them by color or by a chosen character, import one from a scanned QR
 * code, and pick a header character icon kept in shared preferences. Every load goes through
 * getNotes. Its background query is chosen by the FILTER field, and its requestCode decides how
 * the result is merged into noteList, the list that notesAdapter shows. The character dialog is
 * built once and serves two roles, switched by isFilter: picking the header icon, or picking the
 * character for the P1/P2 filter. Results from CreateNoteActivity and the QR scanner come back
 * through onActivityResult, which calls getNotes again.
 */
package com.drarerix.smashnotes.activities;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.view.ActionMode;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.drarerix.smashnotes.R;
import com.drarerix.smashnotes.adapter.CharacterAdapter;
import com.drarerix.smashnotes.adapter.NotesAdapter;
import com.drarerix.smashnotes.database.NotesDatabase;
import com.drarerix.smashnotes.entities.Character;
import com.drarerix.smashnotes.entities.Note;
import com.drarerix.smashnotes.listeners.CharacterListener;
import com.drarerix.smashnotes.listeners.NotesListener;
import com.skydoves.powerspinner.IconSpinnerAdapter;
import com.skydoves.powerspinner.IconSpinnerItem;
import com.skydoves.powerspinner.OnSpinnerItemSelectedListener;
import com.skydoves.powerspinner.PowerSpinnerView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Pattern;

/**
 * Receives note taps from NotesAdapter through NotesListener and character taps from the dialog's
 * CharacterAdapter through CharacterListener.
 */
public class MainActivity extends AppCompatActivity implements NotesListener, CharacterListener {

    private RecyclerView notesRecyclerView;
    /**
     * Backing list shared with notesAdapter. It is assigned once in onCreate and afterwards only
     * changed in place, with the adapter notified, because the adapter holds this same reference.
     */
    private List<Note> noteList;
    private NotesAdapter notesAdapter;
    private PowerSpinnerView spinnerFiltro;

    //Char Rv e List
    private RecyclerView characterRecyclerView;
    /**
     * Created together with characterAdapter when the dialog is first built, and null until then,
     * so its search and clicks can only happen from inside the dialog.
     */
    private List<Character> characterList;
    private CharacterAdapter characterAdapter;

    /**
     * Index in noteList of the note opened for editing; it is read when the editor reports that
     * the note was deleted.
     */
    private int noteClickedPosition = -1;
    private AlertDialog dialogChangeCharacter;

    /**
     * Header image showing the chosen character's icon, restored from preferences in onCreate.
     */
    private ImageView imageChangeMain;

    /**
     * Request codes passed to startActivityForResult; getNotes also takes them as its requestCode
     * to choose how onPostExecute merges the query result.
     */
    public static final int REQUEST_CODE_ADD_NOTE = 1;
    public static final int REQUEST_CODE_UPDATE_NOTE = 2;
    public static final int REQUEST_CODE_SHOW_NOTES = 3;
    public static final int REQUEST_CODE_DELETE_LIST = 4;
    public static final int REQUEST_CODE_FILTER = 4;

    /**
     * Preferences file name, and the key under which the chosen character's image name and name
     * are saved together as a string set.
     */
    public static final String SHARED_PREFS = "sharefPrefs";
    public static final String IMAGE_MAIN = "imageMain";

    /**
     * Spinner index of the active filter: 0 all notes, 1 color, 2 P1 and 3 P2, both of which use
     * CHAR_FILTER. It is read on the background thread when each query runs.
     */
    private int FILTER = 0;
    /**
     * Character name chosen while in filter mode; only the P1 and P2 queries use it.
     */
    private String CHAR_FILTER = "";

    /**
     * True while the character dialog is open to choose a filter character. filtrarNotas sets it,
     * and a character click or the dismiss listener clears it.
     */
    private boolean isFilter = false;

    /**
     * Non-null only while notes are selected; onDestroyActionMode sets it back to null, so the
     * next selection starts a new mode.
     */
    private ActionMode actionMode;
    private EditText inputSearch;

    // Override the onCreate method to initialize the activity
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Find and assign references to various views in the layout
        ImageView imageAddNote = findViewById(R.id.imageAddNoteMain);
        ImageView imageQrScanner = findViewById(R.id.imageQrScanner);
        imageChangeMain = findViewById(R.id.imageChangeMain);
        inputSearch = findViewById(R.id.inputSearch);
        notesRecyclerView = findViewById(R.id.notesRecyclerView);
        spinnerFiltro = findViewById(R.id.imgFiltro);

        // Set OnClickListener for the add note image view
        imageAddNote.setOnClickListener(v -> {
            // Any selection is ended before leaving for the editor, the scanner or the dialog.
            fecharActionMode();
            Intent intent = new Intent(getApplicationContext(), CreateNoteActivity.class);
            startActivityForResult(intent, REQUEST_CODE_ADD_NOTE);
        });

        // Set OnClickListener for the QR scanner image view
        imageQrScanner.setOnClickListener(v -> {
            fecharActionMode();
            IntentIntegrator intentIntegrator = new IntentIntegrator(this);
            intentIntegrator.setDesiredBarcodeFormats(IntentIntegrator.QR_CODE);
            intentIntegrator.setBeepEnabled(false);
            intentIntegrator.setOrientationLocked(false);
            // Starts the scanner restricted to QR codes, with no beep and a free orientation; the
            // scan result returns through onActivityResult.
            intentIntegrator.initiateScan();
        });

        // Set OnClickListener for the image change main view
        imageChangeMain.setOnClickListener(v -> {
            fecharActionMode();
            showChangeCharacterDialog();
        });

        // Add TextWatcher to the search input field
        inputSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each change first cancels the adapter's timer, before afterTextChanged starts a
                // new search with the full current text.
                notesAdapter.cancelTimer();
            }

            @Override
            public void afterTextChanged(Editable currentValue) {
                fecharActionMode();
                // An empty noteList runs no search.
                if (noteList.size() != 0) {
                    notesAdapter.searchNotes(currentValue.toString());
                }
            }
        });

        // Initialize the notes RecyclerView
        notesRecyclerView.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        // noteList and the adapter must exist before getNotes, because its onPostExecute fills and
        // notifies them.
        noteList = new ArrayList<>();
        notesAdapter = new NotesAdapter(noteList, this);
        notesRecyclerView.setAdapter(notesAdapter);

        // Initial load: FILTER is still 0, so all notes are queried, and the SHOW_NOTES branch
        // appends them to the still-empty list.
        getNotes(REQUEST_CODE_SHOW_NOTES, false, null);

        // Restore the previously selected image if available
        SharedPreferences sharedPreferences = getSharedPreferences(SHARED_PREFS, MODE_PRIVATE);
        // The stored set holds both the image name and the character name, and only the entry
        // shaped like ic_char_ plus two digits is a drawable name. For example, from the set
        // {"ic_char_07", a character name}, ic_char_07 is shown.
        Set<String> set = sharedPreferences.getStringSet(IMAGE_MAIN, null);
        if (set != null) {
            for (String s : set) {
                if (Pattern.matches("ic_char_\\d\\d", s)) {
                    imageChangeMain.setImageResource(getResources().getIdentifier(s, "drawable", getPackageName()));
                }
            }
        }
        // The spinner is set up after the initial load has been started.
        initFiltro();
    }

    // Method to fetch notes from the database using AsyncTask
    @SuppressLint("StaticFieldLeak")
    @SuppressWarnings("unchecked")
    private void getNotes(final int requestCode, final boolean isNoteDeleted, List<Note> deletar) {
        // Local AsyncTask: doInBackground runs the query off the main thread, and onPostExecute
        // changes noteList on the main thread. Both use the captured requestCode, isNoteDeleted
        // and deletar.
        class GetNotesTask extends AsyncTask<Void, Void, List<Note>> {

            @Override
            protected List<Note> doInBackground(Void... voids) {
                // FILTER and CHAR_FILTER are read when the task runs, so the query follows the
                // latest spinner and character choice. For example, index 2 with character X
                // chosen runs filterP1("X").
                switch (FILTER) {
                    case 1:
                        return NotesDatabase.getDatabase(getApplicationContext()).noteDao().filterColor();
                    case 2:
                        Log.d("DebugSN", "doInBackground: " + CHAR_FILTER);
                        return NotesDatabase.getDatabase(getApplicationContext()).noteDao().filterP1(CHAR_FILTER);
                    case 3:
                        return NotesDatabase.getDatabase(getApplicationContext()).noteDao().filterP2(CHAR_FILTER);

                    default:
                        return NotesDatabase.getDatabase(getApplicationContext()).noteDao().getAllNotes();
                }
            }

            @Override
            protected void onPostExecute(List<Note> notes) {
                super.onPostExecute(notes);

                // A filter change replaces the whole list with the query result for the current
                // FILTER; the search in the field is run again, as its shown result is of the old list.
                if (requestCode == REQUEST_CODE_FILTER) {
                    noteList.clear();
                    noteList.addAll(notes);
                    notesAdapter.notifyDataSetChanged();
                    notesAdapter.searchNotes(inputSearch.getText().toString());
                } else if (requestCode == REQUEST_CODE_SHOW_NOTES) {
                    // Appends without clearing; only onCreate uses this code, when noteList is
                    // still empty.
                    noteList.addAll(notes);
                    notesAdapter.notifyDataSetChanged();
                } else if (requestCode == REQUEST_CODE_ADD_NOTE) {
                    if (FILTER == -1) {
                        noteList.add(0, notes.get(0));
                        notesAdapter.notifyItemInserted(0);
                        notesRecyclerView.smoothScrollToPosition(0);
                    } else {
                        // The list is rebuilt from the query for the current FILTER, so the new
                        // note lands wherever that query places it, or not at all if the filter
                        // excludes it.
                        noteList.clear();
                        noteList.addAll(notes);
                        notesAdapter.notifyDataSetChanged();
                    }
                } else if (requestCode == REQUEST_CODE_UPDATE_NOTE) {
                    // noteClickedPosition is the opened note's index in noteList, set in
                    // onNoteClickedEdit before the editor opens; its initial -1 must never reach here.
                    if (isNoteDeleted) {
                        noteList.remove(noteClickedPosition);
                        notesAdapter.notifyItemRemoved(noteClickedPosition);
                    } else {
                        // The edit may move the note in the query's order or out of the filter, so
                        // the list is rebuilt from the query for the current FILTER.
                        noteList.clear();
                        noteList.addAll(notes);
                        notesAdapter.notifyDataSetChanged();
                    }
                } else if (requestCode == REQUEST_CODE_DELETE_LIST) {
                    for (Note note : deletar) {
                        int position = noteList.indexOf(note);
                        if (position != -1) {
                            noteList.remove(note);
                            notesAdapter.notifyItemRemoved(position);
                        }
                    }
                }
            }
        }
        new GetNotesTask().execute();
    }

    // Method to fetch characters from the database using AsyncTask
    @SuppressLint("StaticFieldLeak")
    private void getCharacters() {
        // Loads every character once, when the dialog is first built, and appends the result to
        // characterList.
        class GetCharacterTask extends AsyncTask<Void, Void, List<Character>> {

            @Override
            protected List<Character> doInBackground(Void... voids) {
                return NotesDatabase.getDatabase(getApplicationContext()).characterDao().getAllCharacter();
            }

            @Override
            protected void onPostExecute(List<Character> characters) {
                super.onPostExecute(characters);
                characterList.addAll(characters);
                characterAdapter.notifyDataSetChanged();
            }
        }
        new GetCharacterTask().execute();
    }

    // Method to show the dialog for changing character
    private void showChangeCharacterDialog() {
        // The dialog, its grid and its listeners are built only on the first call; later calls
        // just show it again, so characterList keeps its loaded contents.
        if (dialogChangeCharacter == null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            View view = LayoutInflater.from(this).inflate(R.layout.layout_change_character, findViewById(R.id.layoutChangeCharacterContainer));
            builder.setView(view);
            dialogChangeCharacter = builder.create();
            if (dialogChangeCharacter.getWindow() != null) {
                // A transparent window background leaves only the inflated layout's own drawing
                // visible.
                dialogChangeCharacter.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            }

            characterRecyclerView = view.findViewById(R.id.characterRecyclerView);
            // Characters are shown in four columns.
            characterRecyclerView.setLayoutManager(new StaggeredGridLayoutManager(4, RecyclerView.VERTICAL));
            characterList = new ArrayList<>();
            characterAdapter = new CharacterAdapter(characterList, this);
            characterRecyclerView.setAdapter(characterAdapter);

            getCharacters();

            EditText inputSearchCharacter = view.findViewById(R.id.inputSearchCharacter);
            // Add TextWatcher to the search input field
            inputSearchCharacter.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    characterAdapter.cancelTimer();
                }

                @Override
                public void afterTextChanged(Editable currentValue) {
                    // searchCharacter runs only after the characters have loaded; until then,
                    // typing does nothing.
                    if (characterList.size() != 0) {
                        characterAdapter.searchCharacter(currentValue.toString());
                    }
                }
            });

            // Set OnClickListener for the cancel button in the dialog
            view.findViewById(R.id.textCancelCharacter).setOnClickListener(v -> dialogChangeCharacter.dismiss());
            // Set OnClickListener for the none button in the dialog
            view.findViewById(R.id.textNoneCharacter).setOnClickListener(v -> {
                // "None" resets the header to ic_char_00 and removes the saved key, so onCreate
                // restores nothing on the next start.
                imageChangeMain.setImageResource(getResources().getIdentifier("ic_char_00", "drawable", getPackageName()));
                SharedPreferences sharedPreferences = getSharedPreferences(SHARED_PREFS, MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.remove(IMAGE_MAIN);
                editor.apply();

                dialogChangeCharacter.dismiss();
            });

            // Runs on every close, whether by cancel, none, a character pick or a back press. It
            // also clears the search text and scrolls the grid to the top, so the dialog opens
            // fresh the next time.
            dialogChangeCharacter.setOnDismissListener(dialog -> {
                // Still set here, the P1/P2 filter was left with no character: back to all notes.
                if (isFilter) {
                    spinnerFiltro.selectItemByIndex(0);
                }
                isFilter = false;
                characterRecyclerView.smoothScrollToPosition(0);
                inputSearchCharacter.setText("");
            });
        }
        dialogChangeCharacter.show();
    }

    // Method to enable the ActionMode
    @SuppressLint("StaticFieldLeak")
    private void enableActionMode(int position) {
        // The mode is created on the first selection only; later taps reuse it and just toggle
        // their item.
        if (actionMode == null) {
            actionMode = startSupportActionMode(new ActionMode.Callback() {
                @Override
                public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                    mode.getMenuInflater().inflate(R.menu.menu_delete, menu);
                    return true;
                }

                @Override
                public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                    // Returning false leaves the menu as built in onCreateActionMode.
                    return false;
                }

                @Override
                public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                    if (item.getItemId() == R.id.action_delete) {

                        //delete code na thread
                        class DeleteNoteTask extends AsyncTask<Void, Void, Void> {
                            @Override
                            protected Void doInBackground(Void... voids) {
                                // getSelectedNotes returns the notes to remove, and the same list is
                                // passed on so the matching items are removed from noteList.
                                List<Note> deletar = notesAdapter.getSelectedNotes();
                                // The selected notes are deleted from the database off the main
                                // thread, and then getNotes is started with the same list to
                                // refresh the grid.
                                NotesDatabase.getDatabase(getApplicationContext()).noteDao().deleteList(deletar);
                                getNotes(REQUEST_CODE_DELETE_LIST, false, deletar);
                                return null;
                            }

                            @Override
                            protected void onPostExecute(Void aVoid) {
                                // finish triggers onDestroyActionMode, which clears the selection
                                // and resets actionMode.
                                mode.finish();
                            }
                        }
                        new DeleteNoteTask().execute();
                    }
                    return true;
                }

                @Override
                public void onDestroyActionMode(ActionMode mode) {
                    notesAdapter.clearSelection();
                    actionMode = null;
                }
            });
        }

        // Toggles the tapped note and titles the mode with the selected count; a count of 0 ends
        // the mode. For example: select A gives 1, select B gives title 2, unselect A gives 1, and
        // unselect B gives 0, which finishes the mode.
        notesAdapter.toggleSelection(position);
        int count = notesAdapter.getSelectedSize();

        if (count == 0) {
            actionMode.finish();
        } else {
            actionMode.setTitle("" + count);
            actionMode.invalidate();
        }
    }

    // Method to close the action mode when it is active
    private boolean fecharActionMode() {
        if (actionMode != null) {
            actionMode.finish();
        }
        return true;
    }

    @Override
    public void onNoteClickedEdit(Note note, int position) {
        // position is the row in the shown list, which a search may narrow; noteList holds the
        // same Note objects.
        noteClickedPosition = noteList.indexOf(note);
        // Opens the note in view/update mode; the outcome returns to onActivityResult under
        // REQUEST_CODE_UPDATE_NOTE.
        Intent intent = new Intent(getApplicationContext(), CreateNoteActivity.class);
        intent.putExtra("isViewOrUpdate", true);
        intent.putExtra("note", note);
        startActivityForResult(intent, REQUEST_CODE_UPDATE_NOTE);
    }

    @Override
    public void onNoteClickedSelect(int position) {
        // A tap while selecting and a long press both toggle the note through enableActionMode.
        enableActionMode(position);
    }

    @Override
    public void onNoteLongClicked(int position) {
        enableActionMode(position);
    }

    @Override
    public void onCharacterClicked(Character character, int position) {
        // Character clicks only come from the dialog's grid, so nothing happens before the dialog
        // exists.
        if (dialogChangeCharacter != null) {
            if (isFilter) {
                CHAR_FILTER = character.getName();
                // isFilter is cleared before dismiss, so the dismiss listener does not reset the
                // spinner to index 0.
                isFilter = false;
                getNotes(REQUEST_CODE_FILTER, false, null);
            } else {
                imageChangeMain.setImageResource(getResources().getIdentifier(character.getImg(), "drawable", getPackageName()));
                // The image name and the character name go into one set; onCreate tells them apart
                // with the ic_char_ pattern.
                Set<String> set = new HashSet<>();
                set.add(character.getImg());
                set.add(character.getName());
                SharedPreferences sharedPreferences = getSharedPreferences(SHARED_PREFS, MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putStringSet(IMAGE_MAIN, set);
                editor.apply();
            }
            dialogChangeCharacter.dismiss();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Parse the result from the QR code scanning activity
        IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);

        // Remover o texto ao adicionar
        inputSearch.setText("");
        // Clearing the search text fires afterTextChanged, which ends any action mode and searches
        // with empty text. This happens for every result, including cancelled ones.
        inputSearch.clearFocus();

        // Handle the result based on the request and result codes
        if (requestCode == REQUEST_CODE_ADD_NOTE && resultCode == RESULT_OK && result == null) {
            // A saved new note reloads through the ADD_NOTE merge; an editor closed without
            // RESULT_OK changes nothing.
            getNotes(REQUEST_CODE_ADD_NOTE, false, null);
        } else if (requestCode == REQUEST_CODE_UPDATE_NOTE && resultCode == RESULT_OK && result == null) {
            // Without data, the deleted flag cannot be read, so no reload happens.
            if (data != null) {
                getNotes(REQUEST_CODE_UPDATE_NOTE, data.getBooleanExtra("isNoteDeleted", false), null);
            }
        } else if (result != null) {
            // Null contents means the scan was cancelled.
            if (result.getContents() == null) {
                Toast.makeText(this, getString(R.string.cancelado), Toast.LENGTH_LONG).show();
            } else {
                try {
                    String str = result.getContents();

                    if (str != null) {
                        // Empty scanned text is ignored without a message.
                        if (!str.isEmpty()) {
                            Type type = new TypeToken<Note>() {
                            }.getType();
                            Gson gson = new Gson();
                            // The QR text is expected to be the JSON form of a Note; text Gson
                            // cannot parse throws and is caught below, which shows the
                            // invalid-note toast.
                            Note note = gson.fromJson(str, type);

                            Intent intent = new Intent(getApplicationContext(), CreateNoteActivity.class);
                            intent.putExtra("isViewOrUpdate", true);
                            // The note opens as an import under the ADD_NOTE code, so saving it
                            // reloads the list like a newly added note.
                            intent.putExtra("isImportNote", true);
                            intent.putExtra("note", note);
                            startActivityForResult(intent, REQUEST_CODE_ADD_NOTE);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(this, getString(R.string.anotacao_invalida), Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    private void initFiltro() {
        List<IconSpinnerItem> items = new ArrayList<>();
        // The item order must match the FILTER cases in getNotes: index 0 all notes, 1 color, 2
        // P1, 3 P2.
        items.add(new IconSpinnerItem("", AppCompatResources.getDrawable(this, R.drawable.ic_time)));
        items.add(new IconSpinnerItem("", AppCompatResources.getDrawable(this, R.drawable.ic_color)));
        items.add(new IconSpinnerItem("", AppCompatResources.getDrawable(this, R.drawable.ic_p1)));
        items.add(new IconSpinnerItem("", AppCompatResources.getDrawable(this, R.drawable.ic_p2)));

        IconSpinnerAdapter adapter = new IconSpinnerAdapter(spinnerFiltro);

        spinnerFiltro.setIsFocusable(true);
        spinnerFiltro.setSpinnerAdapter(adapter);
        spinnerFiltro.setItems(items);
        // This selection is made before the listener is attached, so it starts no query; onCreate
        // has already loaded all notes.
        spinnerFiltro.selectItemByIndex(0);
        spinnerFiltro.setLifecycleOwner(this);
        spinnerFiltro.setOnSpinnerItemSelectedListener(new OnSpinnerItemSelectedListener<IconSpinnerItem>() {
            @Override
            public void onItemSelected(int oldIndex, IconSpinnerItem oldItem, int newIndex, IconSpinnerItem newItem) {
                filtrarNotas(newIndex);
            }
        });
    }

    private void filtrarNotas(int position) {
        // FILTER is stored first. For P1 and P2, the query waits for a character pick in the
        // dialog, and onCharacterClicked then calls getNotes with REQUEST_CODE_FILTER.
        FILTER = position;
        if (position == 2 || position == 3) {
            isFilter = true;
            showChangeCharacterDialog();
        } else {
            getNotes(REQUEST_CODE_FILTER, false, null);
        }

    }

}
