package com.drarerix.smashnotes;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.drarerix.smashnotes.activities.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends AppTestSupport {

    private MainActivity start() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private static List<String> titles(MainActivity activity) {
        RecyclerView list = activity.findViewById(R.id.notesRecyclerView);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            titles.add(((TextView) row(list, i).findViewById(R.id.textTitle)).getText().toString());
        }
        return titles;
    }

    private static int itemCount(MainActivity activity) {
        return ((RecyclerView) activity.findViewById(R.id.notesRecyclerView)).getAdapter().getItemCount();
    }

    @Test
    public void startListsSavedNotesNewestFirstAndRestoresTheMainCharacter() throws Exception {
        saveNote("first", "#FF3837", "mario", "link");
        saveNote("second", "#308AFF", "fox", "ness");
        context().getSharedPreferences(MainActivity.SHARED_PREFS, Context.MODE_PRIVATE).edit()
                .putStringSet(MainActivity.IMAGE_MAIN, new HashSet<>(Arrays.asList("kirby", "ic_char_07"))).commit();

        MainActivity activity = start();
        waitUntil(() -> itemCount(activity) == 2);

        assertEquals(Arrays.asList("second", "first"), titles(activity));
        ImageView imageMain = activity.findViewById(R.id.imageChangeMain);
        assertEquals(R.drawable.ic_char_07, shadowOf(imageMain.getDrawable()).getCreatedFromResId());
    }
}
