/*
 * Reads every seeded character in id order for the character dialog.
 */
package com.drarerix.smashnotes.dao;

import androidx.room.Dao;
import androidx.room.Query;

import com.drarerix.smashnotes.entities.Character;

import java.util.List;

@Dao
public interface CharacterDao {

    @Query("SELECT * FROM tblCharacter ORDER BY id")
    List<Character> getAllCharacter();
}
