/*
 * Shows note cards, supports multi-select, and filters notes by title or player name. Selection is
 * kept in two places: selectedNotes maps shown-list positions to true, and each Note carries its
 * own selected flag. toggleSelection and clearSelection update both together, setNotes reads the
 * flag to shade the card, and the click handler reads the map's size to choose between selecting
 * and editing. searchNotes swaps the shown list after a 500 ms Timer delay, while notesSource
 * keeps the full list.
 */
package com.drarerix.smashnotes.adapter;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.drarerix.smashnotes.R;
import com.drarerix.smashnotes.entities.Note;
import com.drarerix.smashnotes.listeners.NotesListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class NotesAdapter extends RecyclerView.Adapter<NotesAdapter.NoteViewHolder>{

    private List<Note> notes;
    private NotesListener notesListener;
    private Timer timer;
    /**
     * Full list that every search filters; it is the object given to the constructor.
     */
    private List<Note> notesSource;
    /**
     * Position last passed to toggleSelection. It is set back to -1 once that row is bound again,
     * and starts at 0.
     */
    private int currentSelectedPos;
    /**
     * Holds only true entries, because deselecting deletes the key, so size() equals the number of
     * selected rows.
     */
    final SparseBooleanArray selectedNotes = new SparseBooleanArray();

    public NotesAdapter(List<Note> notes, NotesListener notesListener) {
        this.notes = notes;
        this.notesListener = notesListener;
        notesSource = notes;
    }

    @NonNull
    @Override
    public NoteViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
    {
        return new NoteViewHolder(
                LayoutInflater.from(parent.getContext()).inflate(
                        R.layout.item_container_note,
                        parent,
                        false
                )
        );
    }

    @Override
    public void onBindViewHolder(@NonNull NoteViewHolder holder, int position)
    {
        holder.setNotes(notes.get(position));

        holder.layoutNote.setOnClickListener(view -> {
            // While any note is selected, a tap goes to onNoteClickedSelect instead of opening the
            // note for editing.
            if(selectedNotes.size() > 0)
            {
                notesListener.onNoteClickedSelect(position);
            }
            else
            {
                notesListener.onNoteClickedEdit(notes.get(position), position);
            }
        });

        // Returning true consumes the long press, so the plain click listener does not also fire
        // for it.
        holder.layoutNote.setOnLongClickListener(view -> {
                notesListener.onNoteLongClicked(position);
            return true;
        });

        // Clears the marker set by toggleSelection once notifyItemChanged has rebound that row.
        if (currentSelectedPos == position)
        {
            currentSelectedPos = -1;
        }
    }

    @Override
    public int getItemCount() {
        return notes.size();
    }

    static class NoteViewHolder extends RecyclerView.ViewHolder
    {
        TextView textTitle, textDatTime, textNote, textVs;
        View viewNoteColor;
        LinearLayout layoutNote;
        ImageView imageNoteP1, imageNoteP2;

        NoteViewHolder(@NonNull View itemView)
        {
            super(itemView);
            textTitle = itemView.findViewById(R.id.textTitle);
            textDatTime = itemView.findViewById(R.id.textDateTime);
            textNote = itemView.findViewById(R.id.textNote);
            textVs = itemView.findViewById(R.id.textVs);
            viewNoteColor = itemView.findViewById(R.id.viewNoteColor);
            layoutNote = itemView.findViewById(R.id.layoutNote);
            imageNoteP1 = itemView.findViewById(R.id.imageNoteP1);
            imageNoteP2 = itemView.findViewById(R.id.imageNoteP2);
        }

        void setNotes(Note note)
        {
            // A title or body that is empty after trimming hides its view. Both getters must
            // return non-null because trim is called on each. Every bind sets the visibility
            // either way.
            if (note.getTitle().trim().isEmpty())
            {
                textTitle.setVisibility(View.GONE);
            }
            else
            {
                textTitle.setVisibility(View.VISIBLE);
                textTitle.setText(note.getTitle());
            }

            if (note.getNoteText().trim().isEmpty())
            {
                textNote.setVisibility(View.GONE);
            }
            else
            {
                textNote.setVisibility(View.VISIBLE);
                textNote.setText(note.getNoteText());
            }

            textDatTime.setText(note.getDateTime());

            // A player picture shows only when its name is non-null, non-blank and not ic_char_00.
            // With player 1 shown, player 2 is pinned to the parent's end; without it, player 2 is
            // centred. The block below mirrors this for player 1.
            if (note.getPlayer1Img() != null && !note.getPlayer1Img().trim().isEmpty() && !note.getPlayer1Img().equals("ic_char_00"))
            {
                imageNoteP1.setVisibility(View.VISIBLE);
                textVs.setVisibility(View.VISIBLE);
                imageNoteP1.setImageResource(imageNoteP1.getContext().getResources().getIdentifier(note.getPlayer1Img(), "drawable", imageNoteP1.getContext().getPackageName()));
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)imageNoteP2.getLayoutParams();
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_END, 1);
                // A subject of 0 turns the rule off, which drops any centring left from an earlier
                // bind.
                layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, 0);
                imageNoteP2.setLayoutParams(layoutParams);
            }
            else
            {
                imageNoteP1.setVisibility(View.GONE);
                textVs.setVisibility(View.GONE);
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)imageNoteP2.getLayoutParams();
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_END, 0);
                layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                imageNoteP2.setLayoutParams(layoutParams);
            }

            if (note.getPlayer2Img() != null && !note.getPlayer2Img().trim().isEmpty() && !note.getPlayer2Img().equals("ic_char_00"))
            {
                imageNoteP2.setImageResource(imageNoteP1.getContext().getResources().getIdentifier(note.getPlayer2Img(), "drawable", imageNoteP2.getContext().getPackageName()));
                imageNoteP2.setVisibility(View.VISIBLE);
                // This block runs after the player 1 block, so the textVs visibility set here is
                // the one that stays.
                textVs.setVisibility(View.VISIBLE);
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)imageNoteP1.getLayoutParams();
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_START, 1);
                layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, 0);
                imageNoteP1.setLayoutParams(layoutParams);
            }
            else
            {
                imageNoteP2.setVisibility(View.GONE);
                textVs.setVisibility(View.GONE);
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)imageNoteP1.getLayoutParams();
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_START, 0);
                layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                imageNoteP1.setLayoutParams(layoutParams);
            }

            // The cast requires the view's background to be a GradientDrawable; setColor retints
            // that drawable in place.
            GradientDrawable gradientDrawable = (GradientDrawable) viewNoteColor.getBackground();
            // A non-null colour string goes through Color.parseColor, so it must be in a format
            // that method accepts. A null colour falls back to #FF3837.
            if(note.getColor() != null)
            {
                gradientDrawable.setColor(Color.parseColor(note.getColor()));
            }
            else
            {
                gradientDrawable.setColor(Color.parseColor("#FF3837"));
            }

            GradientDrawable layoutNoteDrawable = (GradientDrawable) layoutNote.getBackground();
            // Selected cards get the lighter grey. Both branches set a colour, so each bind shows
            // the current flag.
            if (note.isSelected())
            {
                layoutNoteDrawable.setColor(Color.parseColor("#535353"));
            }
            else
            {
                layoutNoteDrawable.setColor(Color.parseColor("#3C3C3C"));
            }
        }
    }

    public void toggleSelection(int position)
    {
        // Example: toggleSelection(3) on an unselected note adds key 3 and flags the note, and
        // getSelectedSize() becomes 1. A second call deletes key 3 and clears the flag, the size
        // returns to 0, and taps open notes for editing again.
        currentSelectedPos = position;
        if (selectedNotes.get(position))
        {
            selectedNotes.delete(position);
            notes.get(position).setSelected(false);
        }
        else
        {
            selectedNotes.put(position, true);
            notes.get(position).setSelected(true);
        }
        // Rebinds only that row, so only its background colour is redrawn.
        notifyItemChanged(position);
    }

    public int getSelectedSize()
    {
        return selectedNotes.size();
    }

    public void clearSelection()
    {
        selectedNotes.clear();
        // Only notes in the shown list get their flag cleared. The full rebind then repaints every
        // card with the unselected colour.
        for (Note note : notes)
        {
            if(note.isSelected())
            {
                note.setSelected(false);
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Returns the selected notes from the shown list; the selection stays as it was.
     */
    public List<Note> getSelectedNotes()
    {
        // Notes come back in shown-list order.
        List<Note> noteList = new ArrayList<>();
        for(Note note : notes)
        {
            if(note.isSelected())
            {
                noteList.add(note);
            }
        }
        return noteList;
    }

    public void searchNotes(final String searchKeyword)
    {
        // Each call replaces the stored Timer, so cancelTimer stops only the latest scheduled
        // search.
        timer = new Timer();
        timer.schedule(new TimerTask()
        {
            @Override
            public void run()
            {
                List<Note> found;
                if (searchKeyword.trim().isEmpty())
                {
                    found = notesSource;
                }
                else
                {
                    ArrayList<Note> temp = new ArrayList<>();
                    for (Note note : notesSource)
                    {
                        // Matches the lowercased keyword against the title, player 1 name or
                        // player 2 name, so all three must be non-null. For example, "alp" keeps a
                        // note whose player 2 name is "Alpha" even if its title does not match.
                        if (note.getTitle().toLowerCase().contains(searchKeyword.toLowerCase()) || note.getPlayer1Name().toLowerCase().contains(searchKeyword.toLowerCase()) || note.getPlayer2Name().toLowerCase().contains(searchKeyword.toLowerCase()))
                        {
                            temp.add(note);
                        }
                    }
                    found = temp;
                }
                // The shown list is swapped and the change reported on the main thread, so a
                // layout pass never sees a list it has not been told of.
                new Handler(Looper.getMainLooper()).post(() -> {
                    notes = found;
                    notifyDataSetChanged();
                });
            }
        }, 500);
    }

    public void cancelTimer()
    {
        if (timer != null)
        {
            timer.cancel();
        }
    }

    /**
     * Position as view type gives each row its own pool of holders.
     */
    @Override
    public int getItemViewType(int position)
    {
        return position;
    }
}
