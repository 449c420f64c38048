/*
 * Shows characters as image tiles and narrows them by name after a half-second delay. The
 * constructor keeps the given list both as the shown list and as the search source, so a blank
 * keyword brings back every character. searchCharacter filters the source on a Timer thread and
 * posts the swap to the main thread. cancelTimer stops the pending search. Taps report the
 * character and its position to the CharacterListener.
 */
package com.drarerix.smashnotes.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.drarerix.smashnotes.R;
import com.drarerix.smashnotes.entities.Character;
import com.drarerix.smashnotes.listeners.CharacterListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class CharacterAdapter extends RecyclerView.Adapter<CharacterAdapter.CharacterViewHolder>
{

    private List<Character> characters;
    private CharacterListener characterListener;
    private Timer timer;
    /**
     * Unfiltered list that every search starts from; it is the object passed to the constructor
     * and is never reassigned.
     */
    private List<Character> characterSource;

    public CharacterAdapter(List<Character> characters, CharacterListener characterListener) {
        this.characters = characters;
        this.characterListener = characterListener;
        characterSource = characters;
    }

    @NonNull
    @Override
    public CharacterViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
    {
         return new CharacterViewHolder(
                 LayoutInflater.from(parent.getContext()).inflate(
                         R.layout.item_container_character,
                         parent,
                         false
                 )
         );
    }

    @Override
    public void onBindViewHolder(@NonNull CharacterViewHolder holder, int position)
    {
        holder.setCharacter(characters.get(position));
        // The lambda keeps the position from this bind but reads characters when the tap happens,
        // so it reports whatever sits at that index in the list shown at that moment.
        holder.layoutCharacter.setOnClickListener(v->
                characterListener.onCharacterClicked(characters.get(position), position));
    }

    @Override
    public int getItemCount() {
        return characters.size();
    }

    static class CharacterViewHolder extends RecyclerView.ViewHolder
    {
        ImageView imageCharacter;
        LinearLayout layoutCharacter;

        CharacterViewHolder(@NonNull View itemView) {
            super(itemView);
            layoutCharacter = itemView.findViewById(R.id.layoutCharacter);
            imageCharacter = itemView.findViewById(R.id.imageCharacter);
        }

        void setCharacter(Character character) {
            Context context = imageCharacter.getContext();
            // Finds a drawable whose resource name equals getImg(); a name with no matching
            // drawable resolves to id 0.
            imageCharacter.setImageResource(context.getResources().getIdentifier(character.getImg(), "drawable", context.getPackageName()));
        }
    }

    public void searchCharacter(final String searchKeyword)
    {
        // Each call stores a new Timer in the field, so cancelTimer reaches only the most recent
        // one.
        timer = new Timer();
        timer.schedule(new TimerTask()
        {
            @Override
            public void run()
            {
                List<Character> found;
                if (searchKeyword.trim().isEmpty())
                {
                    found = characterSource;
                }
                else
                {
                    ArrayList<Character> temp = new ArrayList<>();
                    for (Character character : characterSource)
                    {
                        // Case-insensitive substring match on the name: "MAR" lowercases to "mar"
                        // and matches "Mario". The keyword is not trimmed here, so " mar" only
                        // matches names that contain that leading space.
                        if (character.getName().toLowerCase().contains(searchKeyword.toLowerCase()))
                        {
                            temp.add(character);
                        }
                    }
                    found = temp;
                }
                // The list swap and notifyDataSetChanged have to run together on the main thread,
                // so both are posted from the timer thread.
                new Handler(Looper.getMainLooper()).post(() -> {
                    characters = found;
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
     * Returning the position makes every row its own view type, so RecyclerView recycles a holder
     * only back into the same position.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }
}
