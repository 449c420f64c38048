/*
 * Callback that hands a clicked character and its list position to the listener.
 */
package com.drarerix.smashnotes.listeners;

import com.drarerix.smashnotes.entities.Character;

public interface CharacterListener {
    void onCharacterClicked(Character character, int position);
}
