package com.drarerix.smashnotes.entities;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

import java.io.Serializable;

@Entity(tableName = "tblStage")
public class Stage implements Serializable {

    @PrimaryKey(autoGenerate = true)
    private int idStage;

    @NonNull
    @ColumnInfo(name = "name")
    private String name;

    @NonNull
    @ColumnInfo(name = "img")
    private String img;

    /**
     * Stored as a boolean column and exposed through isGood and setGood, the accessor names Room
     * pairs with a boolean field.
     */
    @NonNull
    @ColumnInfo(name = "good")
    private boolean good;

    public Stage(@NonNull String name, @NonNull String img, @NonNull boolean good) {
        this.name = name;
        this.img = img;
        this.good = good;
    }

    public int getIdStage() {
        return idStage;
    }

    public void setIdStage(int idStage) {
        this.idStage = idStage;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public boolean isGood() {
        return good;
    }

    public void setGood(boolean good) {
        this.good = good;
    }

    /**
     * Returns new objects on each call, every one marked good, so a filter on isGood keeps the
     * whole seed list; image names run from ic_stage_01 upward in list order.
     */
    public static Stage[] populateData() {
        return new Stage[]{
                new Stage("Battlefield", "ic_stage_01", true),
                new Stage("Small Battlefield", "ic_stage_02", true),
                new Stage("Final Destination", "ic_stage_03", true),
                new Stage("Yoshi's Story", "ic_stage_04", true),
                new Stage("Lylat Cruise", "ic_stage_05", true),
                new Stage("Pokémon Stadium 2", "ic_stage_06", true),
                new Stage("Smashville", "ic_stage_07", true),
                new Stage("Kalos Pokémon League", "ic_stage_08", true),
                new Stage("Town and City", "ic_stage_09", true),
                new Stage("Northern Cave", "ic_stage_10", true),
                new Stage("Pokémon Stadium", "ic_stage_11", true),
                new Stage("Dream Land", "ic_stage_12", true),
                new Stage("Fountain of Dreams", "ic_stage_13", true),
                new Stage("Hollow Bastion", "ic_stage_14", true),
        };
    }

    @Override
    public String toString() {
        // Leaves out both the key and the good flag, so two stages that differ only in good print
        // the same text.
        return name + " : " + img + "\n";
    }
}
