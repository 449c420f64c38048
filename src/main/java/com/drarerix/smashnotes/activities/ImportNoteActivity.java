/*
 * Lets the user review a note received as a JSON file and save it as a new note in the local
 * database. When the activity is opened by a view intent of type application/json, the file is
 * read and parsed into a Note. The note's title, text, players, stages and colour then fill the
 * screen before the colour palette and the stage list are set up. Player slots are not held in
 * fields: each character choice is written to shared preferences under the slot view's id, and
 * saving reads those entries back. Stage taps collect in a pending list that a confirm moves into
 * the displayed list, and both saving and exiting clear the stored player entries.
 */
package com.drarerix.smashnotes.activities;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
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
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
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

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.regex.Pattern;

/**
 * Receives taps from the character and stage dialog adapters through the two listener interfaces,
 * so the same activity instance is passed to both adapters as their listener.
 */
public class ImportNoteActivity extends AppCompatActivity implements CharacterListener, StageListener {

    private EditText inputNoteTitle, inputNoteText;
    private TextView textDateTime;
    private View viewTitleIndicator;
    /**
     * Colour held as a "#RRGGBB" string. It starts at the first swatch's value and changes only
     * through the swatch click handlers, which also repaint the title indicator; an imported
     * colour arrives by simulating one of those clicks.
     */
    private String selectedNoteColor;

    /**
     * Player slot whose tap opened the character dialog. onCharacterClicked and the dialog's none
     * option write to this slot, so it must be set before the dialog is shown.
     */
    private ImageView imagePlayer;
    private ImageView imagePlayer1;
    private ImageView imagePlayer2;

    private RecyclerView addedStageRecyclerView;
    private MyStageListAdapter addedStageAdapter;
    /**
     * Stages shown under the note and saved with it. The adapter built in onCreate holds this same
     * list object, so the list is changed in place and never replaced.
     */
    private List<Stage> addedStageList;
    /**
     * Every stage loaded from the database for the add-stage dialog. It is created only when that
     * dialog is first built, so it stays null until then.
     */
    private List<Stage> selectStageList;
    /**
     * Pending stage picks. Taps in the dialog or an imported note fill it, getStagesList moves it
     * into addedStageList, and cancelling the dialog empties it.
     */
    private List<Stage> selectedStageList;

    private AlertDialog dialogChangeCharacter;
    private CharacterAdapter characterAdapter;
    /**
     * Characters for the picker, filled asynchronously by getCharacters. Searching is skipped
     * while this list is still empty.
     */
    private List<Character> characterList;

    private AlertDialog dialogAddStage;
    private StageAdapter selectStageAdapter;

    private AlertDialog dialogExit;

    /**
     * Note parsed from the opened file. It stays null when the activity was not opened with a JSON
     * file or the file was empty or failed to parse; initMiscellaneous reads its colour.
     */
    private Note alreadyAvaliable;


    /**
     * Builds the screen in an order that matters. The file import fills the fields and
     * selectedStageList before initMiscellaneous looks for the imported colour. The stage adapter
     * is attached before getStagesList moves the imported stages into the displayed list.
     */
    @SuppressLint("NotifyDataSetChanged")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_import_note);

        ImageView imageBack = findViewById(R.id.imageBack);
        ImageView imageSave = findViewById(R.id.imageSave);
        inputNoteTitle = findViewById(R.id.inputNoteTitle);
        inputNoteText = findViewById(R.id.inputNoteText);
        textDateTime = findViewById(R.id.textDateTime);
        viewTitleIndicator = findViewById(R.id.viewTitleIndicator);

        imagePlayer1 = findViewById(R.id.imagePlayer1);
        imagePlayer2 = findViewById(R.id.imagePlayer2);
        addedStageRecyclerView = findViewById(R.id.stagelistRecyclerView);

        // Both slots share one dialog, so remembering which view was tapped decides which slot the
        // next character choice updates.
        imagePlayer1.setOnClickListener((imgView) -> {
            imagePlayer = (ImageView) imgView;
            showChangeCharacterDialog();
        });
        imagePlayer2.setOnClickListener((imgView) -> {
            imagePlayer = (ImageView) imgView;
            showChangeCharacterDialog();
        });

        imageBack.setOnClickListener((view) -> onBackPressed());
        imageSave.setOnClickListener((view) -> saveNote());

        // Default colour, equal to the first swatch. An imported note's colour replaces it later
        // in initMiscellaneous.
        selectedNoteColor = "#FF3837";

        selectedStageList = new ArrayList<>();
        addedStageList = new ArrayList<>();

        // Shows the current time in the format from the string resource. saveNote stores this
        // displayed text as the note's date, so the date is not taken from the imported note.
        DateFormat dateFormat = new SimpleDateFormat(getString(R.string.padrao_data), Locale.getDefault());
        textDateTime.setText(dateFormat.format(new Date()));

        // A stored set holds a drawable name and a character name in no order, so each entry is
        // sorted by pattern. Exactly two digits after ic_char_ marks the image: "ic_char_07" is
        // taken as the image, while "ic_char_7" would be taken as the name. Passing the pair to
        // setImage also copies it into the player 1 slot entry that saveNote reads.
        SharedPreferences prefs = getSharedPreferences("sharefPrefs", MODE_PRIVATE);
        Set<String> user1 = prefs.getStringSet("imageMain", null);
        if (user1 != null) {
            String img = "";
            String name = "";
            for (String set : user1) {
                if (Pattern.matches("ic_char_\\d\\d", set)) {
                    img = set;
                } else {
                    name = set;
                }
            }
            setImage(imagePlayer1, img, name);
        }

        Intent intent = getIntent();
        // Only a view intent whose type is exactly application/json starts an import. Any other
        // launch leaves the title and text empty.
        if (Intent.ACTION_VIEW.equals(intent.getAction()) && intent.getType() != null) {
            if ("application/json".equals(intent.getType())) {
                Uri uriFile = intent.getData();
                try {
                    ContentResolver resolver = getApplicationContext().getContentResolver();
                    InputStream inputStream = resolver.openInputStream(uriFile);

                    if (inputStream != null) {
                        // Lines are joined without their line breaks, which JSON does not need
                        // between tokens.
                        StringBuffer stringBuffer = new StringBuffer();

                        String data;
                        BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
                        if (inputStream != null) {
                            while ((data = reader.readLine()) != null) {
                                stringBuffer.append(data);
                            }
                        }
                        inputStream.close();
                        String json = stringBuffer.toString();

                        // An empty file is skipped without a message. A read error or malformed
                        // JSON lands in the catch, which shows the invalid-file message and leaves
                        // the fields as they were.
                        if (json != null && !json.isEmpty()) {
                            Gson gson = new Gson();
                            Type typeNote = new TypeToken<Note>() {}.getType();
                            alreadyAvaliable = gson.fromJson(json, typeNote);
                            setViewOrUpdateNote();
                        }
                    }
                } catch (IOException | JsonParseException e) {
                    e.printStackTrace();
                    Toast.makeText(this, getString(R.string.arquivo_invalido), Toast.LENGTH_SHORT).show();
                }
            }
        }

        initMiscellaneous();
        // Paints the indicator with the colour chosen so far; without an import this is the
        // default.
        setTitleIndicatorColor();

        // Added stages are laid out as one horizontal row.
        addedStageRecyclerView.setLayoutManager(
                new StaggeredGridLayoutManager(
                        1,
                        StaggeredGridLayoutManager.HORIZONTAL
                )
        );
        addedStageAdapter = new MyStageListAdapter(addedStageList);
        addedStageRecyclerView.setAdapter(addedStageAdapter);

        // Moves any imported stages from the pending list into the displayed one.
        getStagesList();
    }

    /**
     * Wires the bottom sheet that holds the colour palette and the add-stage entry. It then
     * selects the imported note's colour by simulating a swatch tap, so the check mark, the field
     * and the indicator all match it.
     */
    private void initMiscellaneous() {
        LinearLayout layoutMiscellaneous = findViewById(R.id.layoutMiscellaneous);
        BottomSheetBehavior<LinearLayout> bottomSheetBehavior = BottomSheetBehavior.from(layoutMiscellaneous);
        // Tapping the sheet's title toggles it: any state other than expanded, such as collapsed,
        // expands it.
        layoutMiscellaneous.findViewById(R.id.textMiscellaneous).setOnClickListener((view) -> {
            if (bottomSheetBehavior.getState() != BottomSheetBehavior.STATE_EXPANDED) {
                bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
            } else {
                bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
            }
        });

        ImageView imageColor1 = layoutMiscellaneous.findViewById(R.id.imageColor1);
        ImageView imageColor2 = layoutMiscellaneous.findViewById(R.id.imageColor2);
        ImageView imageColor3 = layoutMiscellaneous.findViewById(R.id.imageColor3);
        ImageView imageColor4 = layoutMiscellaneous.findViewById(R.id.imageColor4);
        ImageView imageColor5 = layoutMiscellaneous.findViewById(R.id.imageColor5);
        ImageView imageColor6 = layoutMiscellaneous.findViewById(R.id.imageColor6);
        ImageView imageColor7 = layoutMiscellaneous.findViewById(R.id.imageColor7);
        ImageView imageColor8 = layoutMiscellaneous.findViewById(R.id.imageColor8);
        ImageView imageColor9 = layoutMiscellaneous.findViewById(R.id.imageColor9);
        ImageView imageColor10 = layoutMiscellaneous.findViewById(R.id.imageColor10);
        ImageView imageColor11 = layoutMiscellaneous.findViewById(R.id.imageColor11);
        ImageView imageColor12 = layoutMiscellaneous.findViewById(R.id.imageColor12);

        // Each of the twelve swatch handlers follows one pattern. It stores its colour, shows the
        // check mark on its own image, clears the other eleven with resource 0, and repaints the
        // title indicator.
        layoutMiscellaneous.findViewById(R.id.viewColor1).setOnClickListener((view) -> {
            selectedNoteColor = "#FF3837";
            imageColor1.setImageResource(R.drawable.ic_done);
            imageColor2.setImageResource(0);
            imageColor3.setImageResource(0);
            imageColor4.setImageResource(0);
            imageColor5.setImageResource(0);
            imageColor6.setImageResource(0);
            imageColor7.setImageResource(0);
            imageColor8.setImageResource(0);
            imageColor9.setImageResource(0);
            imageColor10.setImageResource(0);
            imageColor11.setImageResource(0);
            imageColor12.setImageResource(0);
            setTitleIndicatorColor();
        });
        layoutMiscellaneous.findViewById(R.id.viewColor2).setOnClickListener((view) -> {
            selectedNoteColor = "#308AFF";
            imageColor1.setImageResource(0);
            imageColor2.setImageResource(R.drawable.ic_done);
            imageColor3.setImageResource(0);
            imageColor4.setImageResource(0);
            imageColor5.setImageResource(0);
            imageColor6.setImageResource(0);
            imageColor7.setImageResource(0);
            imageColor8.setImageResource(0);
            imageColor9.setImageResource(0);
            imageColor10.setImageResource(0);
            imageColor11.setImageResource(0);
            imageColor12.setImageResource(0);
            setTitleIndicatorColor();
        });
        layoutMiscellaneous.findViewById(R.id.viewColor3).setOnClickListener((view) -> {
            selectedNoteColor = "#FFBC16";
            imageColor1.setImageResource(0);
            imageColor2.setImageResource(0);
            imageColor3.setImageResource(R.drawable.ic_done);
            imageColor4.setImageResource(0);
            imageColor5.setImageResource(0);
            imageColor6.setImageResource(0);
            imageColor7.setImageResource(0);
            imageColor8.setImageResource(0);
            imageColor9.setImageResource(0);
            imageColor10.setImageResource(0);
            imageColor11.setImageResource(0);
            imageColor12.setImageResource(0);
            setTitleIndicatorColor();
        });
        layoutMiscellaneous.findViewById(R.id.viewColor4).setOnClickListener((view) -> {
            selectedNoteColor = "#29B548";
            imageColor1.setImageResource(0);
            imageColor2.setImageResource(0);
            imageColor3.setImageResource(0);
            imageColor4.setImageResource(R.drawable.ic_done);
            imageColor5.setImageResource(0);
            imageColor6.setImageResource(0);
            imageColor7.setImageResource(0);
            imageColor8.setImageResource(0);
            imageColor9.setImageResource(0);
            imageColor10.setImageResource(0);
            imageColor11.setImageResource(0);
            imageColor12.setImageResource(0);
            setTitleIndicatorColor();
        });
        layoutMiscellaneous.findViewById(R.id.viewColor5).setOnClickListener((view) -> {
            selectedNoteColor = "#FA8737";
            imageColor1.setImageResource(0);
            imageColor2.setImageResource(0);
            imageColor3.setImageResource(0);
            imageColor4.setImageResource(0);
            imageColor5.setImageResource(R.drawable.ic_done);
            imageColor6.setImageResource(0);
            imageColor7.setImageResource(0);
            imageColor8.setImageResource(0);
            imageColor9.setImageResource(0);
            imageColor10.setImageResource(0);
            imageColor11.setImageResource(0);
            imageColor12.setImageResource(0);
            setTitleIndicatorColor();
        });
        layoutMiscellaneous.findViewById(R.id.viewColor6).setOnClickListener((view) -> {
            selectedNoteColor = "#2ED2EB";
            imageColor1.setImageResource(0);
            imageColor2.setImageResource(0);
            imageColor3.setImageResource(0);
            imageColor4.setImageResource(0);
            imageColor5.setImageResource(0);
            imageColor6.setImageResource(R.drawable.ic_done);
            imageColor7.setImageResource(0);
            imageColor8.setImageResource(0);
            imageColor9.setImageResource(0);
            imageColor10.setImageResource(0);
            imageColor11.setImageResource(0);
            imageColor12.setImageResource(0);
            setTitleIndicatorColor();
        });
        layoutMiscellaneous.findViewById(R.id.viewColor7).setOnClickListener((view) -> {
            selectedNoteColor = "#FF9DB6";
            imageColor1.setImageResource(0);
            imageColor2.setImageResource(0);
            imageColor3.setImageResource(0);
            imageColor4.setImageResource(0);
            imageColor5.setImageResource(0);
            imageColor6.setImageResource(0);
            imageColor7.setImageResource(R.drawable.ic_done);
            imageColor8.setImageResource(0);
            imageColor9.setImageResource(0);
            imageColor10.setImageResource(0);
            imageColor11.setImageResource(0);
            imageColor12.setImageResource(0);
            setTitleIndicatorColor();
        });
        layoutMiscellaneous.findViewById(R.id.viewColor8).setOnClickListener((view) -> {
            selectedNoteColor = "#9471FF";
            imageColor1.setImageResource(0);
            imageColor2.setImageResource(0);
            imageColor3.setImageResource(0);
            imageColor4.setImageResource(0);
            imageColor5.setImageResource(0);
            imageColor6.setImageResource(0);
            imageColor7.setImageResource(0);
            imageColor8.setImageResource(R.drawable.ic_done);
            imageColor9.setImageResource(0);
            imageColor10.setImageResource(0);
            imageColor11.setImageResource(0);
            imageColor12.setImageResource(0);
            setTitleIndicatorColor();
        });
        layoutMiscellaneous.findViewById(R.id.viewColor9).setOnClickListener((view) -> {
            selectedNoteColor = "#87FFCD";
            imageColor1.setImageResource(0);
            imageColor2.setImageResource(0);
            imageColor3.setImageResource(0);
            imageColor4.setImageResource(0);
            imageColor5.setImageResource(0);
            imageColor6.setImageResource(0);
            imageColor7.setImageResource(0);
            imageColor8.setImageResource(0);
            imageColor9.setImageResource(R.drawable.ic_done);
            imageColor10.setImageResource(0);
            imageColor11.setImageResource(0);
            imageColor12.setImageResource(0);
            setTitleIndicatorColor();
        });
        layoutMiscellaneous.findViewById(R.id.viewColor10).setOnClickListener((view) -> {
            selectedNoteColor = "#FF23A5";
            imageColor1.setImageResource(0);
            imageColor2.setImageResource(0);
            imageColor3.setImageResource(0);
            imageColor4.setImageResource(0);
            imageColor5.setImageResource(0);
            imageColor6.setImageResource(0);
            imageColor7.setImageResource(0);
            imageColor8.setImageResource(0);
            imageColor9.setImageResource(0);
            imageColor10.setImageResource(R.drawable.ic_done);
            imageColor11.setImageResource(0);
            imageColor12.setImageResource(0);
            setTitleIndicatorColor();
        });
        layoutMiscellaneous.findViewById(R.id.viewColor11).setOnClickListener((view) -> {
            selectedNoteColor = "#6E69FA";
            imageColor1.setImageResource(0);
            imageColor2.setImageResource(0);
            imageColor3.setImageResource(0);
            imageColor4.setImageResource(0);
            imageColor5.setImageResource(0);
            imageColor6.setImageResource(0);
            imageColor7.setImageResource(0);
            imageColor8.setImageResource(0);
            imageColor9.setImageResource(0);
            imageColor10.setImageResource(0);
            imageColor11.setImageResource(R.drawable.ic_done);
            imageColor12.setImageResource(0);
            setTitleIndicatorColor();
        });
        layoutMiscellaneous.findViewById(R.id.viewColor12).setOnClickListener((view) -> {
            selectedNoteColor = "#ACACAC";
            imageColor1.setImageResource(0);
            imageColor2.setImageResource(0);
            imageColor3.setImageResource(0);
            imageColor4.setImageResource(0);
            imageColor5.setImageResource(0);
            imageColor6.setImageResource(0);
            imageColor7.setImageResource(0);
            imageColor8.setImageResource(0);
            imageColor9.setImageResource(0);
            imageColor10.setImageResource(0);
            imageColor11.setImageResource(0);
            imageColor12.setImageResource(R.drawable.ic_done);
            setTitleIndicatorColor();
        });

        // A missing or blank colour skips this step and keeps the default. Any value not listed,
        // such as "#123456", falls through to the default case and selects the first swatch, so
        // the screen then uses #FF3837.
        if (alreadyAvaliable != null && alreadyAvaliable.getColor() != null && !alreadyAvaliable.getColor().trim().isEmpty()) {
            switch (alreadyAvaliable.getColor()) {
                case "#308AFF":
                    layoutMiscellaneous.findViewById(R.id.viewColor2).performClick();
                    break;
                case "#FFBC16":
                    layoutMiscellaneous.findViewById(R.id.viewColor3).performClick();
                    break;
                case "#29B548":
                    layoutMiscellaneous.findViewById(R.id.viewColor4).performClick();
                    break;
                case "#FA8737":
                    layoutMiscellaneous.findViewById(R.id.viewColor5).performClick();
                    break;
                case "#2ED2EB":
                    layoutMiscellaneous.findViewById(R.id.viewColor6).performClick();
                    break;
                case "#FF9DB6":
                    layoutMiscellaneous.findViewById(R.id.viewColor7).performClick();
                    break;
                case "#9471FF":
                    layoutMiscellaneous.findViewById(R.id.viewColor8).performClick();
                    break;
                case "#87FFCD":
                    layoutMiscellaneous.findViewById(R.id.viewColor9).performClick();
                    break;
                case "#FF23A5":
                    layoutMiscellaneous.findViewById(R.id.viewColor10).performClick();
                    break;
                case "#6E69FA":
                    layoutMiscellaneous.findViewById(R.id.viewColor11).performClick();
                    break;
                case "#ACACAC":
                    layoutMiscellaneous.findViewById(R.id.viewColor12).performClick();
                    break;
                case "#FF3837":
                default:
                    layoutMiscellaneous.findViewById(R.id.viewColor1).performClick();
                    break;
            }
        }

        // The sheet is collapsed before the stage dialog opens, so it is closed when that dialog
        // goes away.
        layoutMiscellaneous.findViewById(R.id.layoutAddStage).setOnClickListener((view) -> {
            bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
            showAddStageDialog();
        });
    }

    /**
     * Assumes the indicator's background is a GradientDrawable. Color.parseColor accepts the
     * "#RRGGBB" strings the swatches set.
     */
    private void setTitleIndicatorColor() {
        GradientDrawable gradientDrawable = (GradientDrawable) viewTitleIndicator.getBackground();
        gradientDrawable.setColor(Color.parseColor(selectedNoteColor));
    }

    /**
     * Removes only the two player slot entries that setImage writes. The imageMain entry read in
     * onCreate is left in place.
     */
    private void clearSharedPref() {
        SharedPreferences sharedPreferences = getSharedPreferences("sharefPrefs", MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();

        editor.remove(String.valueOf(R.id.imagePlayer1));
        editor.remove(String.valueOf(R.id.imagePlayer2));
        editor.apply();
    }

    /**
     * Loads every character from the database off the main thread. onPostExecute runs on the main
     * thread, appends the characters to characterList and refreshes the picker. It is called once,
     * when the character dialog is first built, after characterList and its adapter exist.
     */
    @SuppressLint("StaticFieldLeak")
    private void getCharacters() {
        class GetCharacterTask extends AsyncTask<Void, Void, List<Character>> {
            @Override
            protected List<Character> doInBackground(Void... voids) {
                return NotesDatabase.getDatabase(getApplicationContext())
                        .characterDao()
                        .getAllCharacter();
            }

            @SuppressLint("NotifyDataSetChanged")
            @Override
            protected void onPostExecute(List<Character> characters) {
                super.onPostExecute(characters);
                Log.d("CHARACTERS", String.valueOf(characters.size()));
                characterList.addAll(characters);
                characterAdapter.notifyDataSetChanged();
            }
        }
        new GetCharacterTask().execute();
    }

    /**
     * Loads every stage off the main thread and appends them to the add-stage dialog's list. It is
     * called only after selectStageList and its adapter have been created.
     */
    @SuppressLint("StaticFieldLeak")
    private void getStages() {
        class GetStageTask extends AsyncTask<Void, Void, List<Stage>> {
            @Override
            protected List<Stage> doInBackground(Void... voids) {
                return NotesDatabase.getDatabase(getApplicationContext())
                        .stageDao()
                        .getAllStage();
            }

            @SuppressLint("NotifyDataSetChanged")
            @Override
            protected void onPostExecute(List<Stage> stages) {
                super.onPostExecute(stages);
                selectStageList.addAll(stages);
                selectStageAdapter.notifyDataSetChanged();
            }
        }
        new GetStageTask().execute();
    }

    /**
     * Confirms the pending stage picks. The task returns selectedStageList itself, so
     * onPostExecute must copy it into addedStageList before clearing it; clearing first would copy
     * nothing. The displayed list is replaced, not extended: with B displayed and A and C pending,
     * the result is A and C shown and nothing pending.
     */
    @SuppressLint("StaticFieldLeak")
    private void getStagesList() {
        class GetStageListTask extends AsyncTask<Void, Void, List<Stage>> {
            @Override
            protected List<Stage> doInBackground(Void... voids) {
                return selectedStageList;
            }

            @SuppressLint("NotifyDataSetChanged")
            @Override
            protected void onPostExecute(List<Stage> stages) {
                super.onPostExecute(stages);
                addedStageList.clear();
                addedStageList.addAll(stages);
                addedStageAdapter.notifyDataSetChanged();
                selectedStageList.clear();
            }
        }
        new GetStageListTask().execute();
    }

    /**
     * Shows the named drawable in the given slot and records the pair under the slot view's id for
     * saveNote. getIdentifier returns 0 for an unknown name, which leaves the view without an
     * image. The pair goes into an unordered set, so readers tell the parts apart by the ic_char_
     * pattern.
     */
    private void setImage(ImageView img, String drawable, String name) {
        img.setImageResource(getResources().getIdentifier(drawable, "drawable", getPackageName()));

        Set<String> user = new HashSet<>();
        user.add(drawable);
        user.add(name);

        SharedPreferences sharedPreferences = getSharedPreferences("sharefPrefs", MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();

        editor.putStringSet(String.valueOf(img.getId()), user);
        editor.apply();
    }

    /**
     * Copies the imported note into the form. A player is applied only when its image name is
     * non-blank; otherwise the slot keeps what onCreate set. Stages are only queued in
     * selectedStageList here and reach the screen when getStagesList runs at the end of onCreate.
     */
    @SuppressLint("NotifyDataSetChanged")
    private void setViewOrUpdateNote() {
        inputNoteTitle.setText(alreadyAvaliable.getTitle());
        inputNoteText.setText(alreadyAvaliable.getNoteText());

        if (alreadyAvaliable.getPlayer1Img() != null && !alreadyAvaliable.getPlayer1Img().trim().isEmpty()) {
            setImage(imagePlayer1, alreadyAvaliable.getPlayer1Img(), alreadyAvaliable.getPlayer1Name());
        }
        if (alreadyAvaliable.getPlayer2Img() != null && !alreadyAvaliable.getPlayer2Img().trim().isEmpty()) {
            setImage(imagePlayer2, alreadyAvaliable.getPlayer2Img(), alreadyAvaliable.getPlayer2Name());
        }

        if (!alreadyAvaliable.getStages().isEmpty()) {
            selectedStageList.addAll(alreadyAvaliable.getStages());
        }
    }

    /**
     * Builds the picker on the first tap and reuses it afterwards, so characters are loaded from
     * the database only once per activity.
     */
    @SuppressLint("NotifyDataSetChanged")
    private void showChangeCharacterDialog() {
        if (dialogChangeCharacter == null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(ImportNoteActivity.this);
            View view = LayoutInflater.from(ImportNoteActivity.this).inflate(
                    R.layout.layout_change_character,
                    findViewById(R.id.layoutChangeCharacterContainer)
            );
            builder.setView(view);
            dialogChangeCharacter = builder.create();
            if (dialogChangeCharacter.getWindow() != null) {
                dialogChangeCharacter.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            }

            RecyclerView characterRecyclerView = view.findViewById(R.id.characterRecyclerView);
            characterRecyclerView.setLayoutManager(
                    new StaggeredGridLayoutManager(
                            3,
                            StaggeredGridLayoutManager.HORIZONTAL
                    )
            );
            characterList = new ArrayList<>();
            characterAdapter = new CharacterAdapter(characterList, this);
            characterRecyclerView.setAdapter(characterAdapter);
            getCharacters();

            EditText inputSearchCharacter = view.findViewById(R.id.inputSearchCharacter);
            inputSearchCharacter.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Each change first calls the adapter's cancelTimer. afterTextChanged then
                    // passes the full text to searchCharacter, but only once characters have
                    // loaded.
                    characterAdapter.cancelTimer();
                }

                @Override
                public void afterTextChanged(Editable s) {
                    if (characterList.size() != 0) {
                        characterAdapter.searchCharacter(s.toString());
                    }
                }
            });

            view.findViewById(R.id.textCancelCharacter).setOnClickListener((v) -> dialogChangeCharacter.dismiss());
            // The none option resets the slot to ic_char_00 with an empty name, and saveNote
            // treats an empty name as an unset player.
            view.findViewById(R.id.textNoneCharacter).setOnClickListener((v) -> {
                setImage(imagePlayer, "ic_char_00", "");
                dialogChangeCharacter.dismiss();
            });

            // Runs on every close, including after a pick, so the next opening starts at the top
            // with an empty search. Clearing the text also fires the watcher above.
            dialogChangeCharacter.setOnDismissListener((dialog) -> {
                characterRecyclerView.smoothScrollToPosition(0);
                inputSearchCharacter.setText("");
            });
        }
        dialogChangeCharacter.show();
    }

    /**
     * Built once like the character dialog, with the stage list loaded only on the first build.
     * Confirm calls getStagesList to move the pending taps into the displayed list, then
     * dismisses.
     */
    private void showAddStageDialog() {
        if (dialogAddStage == null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(ImportNoteActivity.this);
            View view = LayoutInflater.from(ImportNoteActivity.this).inflate(
                    R.layout.layout_add_stage,
                    findViewById(R.id.layoutAddStageContainer)
            );
            builder.setView(view);
            dialogAddStage = builder.create();
            if (dialogAddStage.getWindow() != null) {
                dialogAddStage.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            }

            RecyclerView addStageRecyclerView = view.findViewById(R.id.addStageRecyclerView);
            addStageRecyclerView.setLayoutManager(
                    new StaggeredGridLayoutManager(
                            2,
                            StaggeredGridLayoutManager.HORIZONTAL
                    )
            );
            selectStageList = new ArrayList<>();
            selectStageAdapter = new StageAdapter(selectStageList, this);
            addStageRecyclerView.setAdapter(selectStageAdapter);
            getStages();

            view.findViewById(R.id.textAddStage).setOnClickListener((v) -> {
                getStagesList();
                dialogAddStage.dismiss();
            });
            view.findViewById(R.id.textCancelStage).setOnClickListener((v) -> dialogAddStage.cancel());
            // Cancelling, by the button or by back, drops the taps made since the last confirm.
            dialogAddStage.setOnCancelListener((dialog) -> selectedStageList.clear());

            // Dismiss also runs after a cancel. Each time, a new adapter over the same
            // selectStageList is attached, so the next opening starts with a newly built adapter.
            dialogAddStage.setOnDismissListener((dialog) -> {
                selectStageAdapter = new StageAdapter(selectStageList, this);
                addStageRecyclerView.setAdapter(selectStageAdapter);
            });
        }
        dialogAddStage.show();
    }

    /**
     * Leaving through this dialog discards the note. The stored player entries are cleared and the
     * activity finishes without saving.
     */
    private void showExiteNoteDialog() {
        if (dialogExit == null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(ImportNoteActivity.this);
            View view = LayoutInflater.from(ImportNoteActivity.this).inflate(
                    R.layout.layout_exit_note,
                    findViewById(R.id.layoutExitNoteContainer)
            );
            builder.setView(view);
            dialogExit = builder.create();
            if (dialogExit.getWindow() != null) {
                dialogExit.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            }

            view.findViewById(R.id.textExitNote).setOnClickListener((v) -> {
                dialogExit.dismiss();
                clearSharedPref();
                finish();
            });

            view.findViewById(R.id.textCancelExit).setOnClickListener((v) -> dialogExit.dismiss());
        }
        dialogExit.show();
    }

    /**
     * Back never leaves directly; it always asks first through the exit dialog.
     */
    @Override
    public void onBackPressed() {
        showExiteNoteDialog();
    }


    /**
     * Builds a Note from the form and inserts it off the main thread. Both players start as
     * ic_char_00 with empty names, and the entries setImage stored then override those values. The
     * save is refused when both names are still empty.
     */
    @SuppressLint("StaticFieldLeak")
    private void saveNote() {
        final Note note = new Note();
        note.setTitle(inputNoteTitle.getText().toString());
        note.setNoteText(inputNoteText.getText().toString());
        note.setDateTime(textDateTime.getText().toString());
        note.setColor(selectedNoteColor);

        note.setPlayer1Img("ic_char_00");
        note.setPlayer1Name("");
        note.setPlayer2Img("ic_char_00");
        note.setPlayer2Name("");

        // The note receives the same list the screen shows.
        note.setStages(addedStageList);

        SharedPreferences prefs = getSharedPreferences("sharefPrefs", MODE_PRIVATE);
        Set<String> player1Set = prefs.getStringSet(String.valueOf(R.id.imagePlayer1), null);
        Set<String> player2Set = prefs.getStringSet(String.valueOf(R.id.imagePlayer2), null);

        // Entries are sorted by pattern as in onCreate. A set holding ic_char_12 and a character
        // name sets the image to ic_char_12 and the name to the other entry.
        if (player1Set != null) {
            for (String set : player1Set) {
                if (Pattern.matches("ic_char_\\d\\d", set)) {
                    note.setPlayer1Img(set);
                } else {
                    note.setPlayer1Name(set);
                }
            }
        }

        if (player2Set != null) {
            for (String set : player2Set) {
                if (Pattern.matches("ic_char_\\d\\d", set)) {
                    note.setPlayer2Img(set);
                } else {
                    note.setPlayer2Name(set);
                }
            }
        }

        // A note needs at least one named player, and one empty slot is allowed. For example,
        // player 1 named with player 2 left as ic_char_00 and an empty name passes this check.
        if (note.getPlayer1Name().isEmpty() && note.getPlayer2Name().isEmpty()) {
            Toast.makeText(ImportNoteActivity.this, getString(R.string.selecione_um_personagem_no_minimo), Toast.LENGTH_SHORT).show();
            return;
        }

        class SaveNoteTask extends AsyncTask<Void, Void, Void> {
            @Override
            protected Void doInBackground(Void... voids) {
                // Runs on a background thread, so the database insert stays off the main thread.
                NotesDatabase.getDatabase(getApplicationContext()).noteDao().insertNote(note);
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                // The saved note's players are forgotten, so the next note starts without them.
                clearSharedPref();
                PackageManager manager = getPackageManager();
                try {
                    // The app's own launcher activity is opened. A null intent is handled the same
                    // as a missing package. In every case this activity finishes.
                    Intent intent = manager.getLaunchIntentForPackage(getPackageName());
                    if (intent == null) {
                        throw new PackageManager.NameNotFoundException();
                    }
                    intent.addCategory(Intent.CATEGORY_LAUNCHER);
                    startActivity(intent);
                } catch (PackageManager.NameNotFoundException e) {
                    finish();
                }
                finish();
            }
        }
        new SaveNoteTask().execute();
    }

    /**
     * Called by the character adapter. The null check ignores clicks that arrive before the dialog
     * exists, and the choice goes to whichever slot opened the dialog.
     */
    @Override
    public void onCharacterClicked(Character character, int position) {
        if (dialogChangeCharacter != null) {
            setImage(imagePlayer, character.getImg(), character.getName());
            dialogChangeCharacter.dismiss();
        }
    }

    /**
     * Toggles the stage in the pending list: a first tap adds it and a second tap removes it.
     * contains and remove match stages through Stage.equals.
     */
    @Override
    public void onStageClicked(Stage stage, int position) {
        if (selectedStageList.contains(stage)) {
            selectedStageList.remove(stage);
        } else {
            selectedStageList.add(stage);
        }
    }
}
