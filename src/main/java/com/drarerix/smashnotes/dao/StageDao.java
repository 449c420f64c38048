/*
 * Reads all stages ordered by idStage, which fills the stage dialog.
 */
package com.drarerix.smashnotes.dao;

import androidx.room.Dao;
import androidx.room.Query;

import com.drarerix.smashnotes.entities.Stage;

import java.util.List;

@Dao
public interface StageDao {

    @Query("SELECT * FROM tblStage ORDER BY idStage")
    List<Stage> getAllStage();
}
