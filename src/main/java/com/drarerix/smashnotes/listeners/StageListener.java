/*
 * Callback that hands a clicked stage and its list position to the listener.
 */
package com.drarerix.smashnotes.listeners;

import com.drarerix.smashnotes.entities.Stage;

public interface StageListener {
    void onStageClicked(Stage stage, int position);
}
