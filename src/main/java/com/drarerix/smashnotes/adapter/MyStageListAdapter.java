/*
 * Lists stages with a name, a picture and a good/bad icon, and flips a stage's good flag on each
 * tap. The adapter holds the list passed in by reference and writes the flag onto its Stage
 * objects, so the caller's list sees every toggle. After a flip the whole list rebinds, and
 * setStage picks the icon from the new flag.
 */
package com.drarerix.smashnotes.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.drarerix.smashnotes.R;
import com.drarerix.smashnotes.entities.Stage;

import java.util.List;

public class MyStageListAdapter extends RecyclerView.Adapter<MyStageListAdapter.StageViewHolder> {

    private List<Stage> stages;
    public MyStageListAdapter(List<Stage> stages)
    {
        this.stages = stages;
    }

    @NonNull
    @Override
    public MyStageListAdapter.StageViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
    {
        return new MyStageListAdapter.StageViewHolder(
                LayoutInflater.from(parent.getContext()).inflate(
                        R.layout.item_container_my_stage_list,
                        parent,
                        false
                )
        );
    }

    @Override
    public void onBindViewHolder(@NonNull MyStageListAdapter.StageViewHolder holder, int position)
    {
        holder.setStage(stages.get(position));
        holder.layoutStage.setOnClickListener(v->
        {
            // Reads and writes the flag through the bind-time position, so a second tap on the
            // same row restores the flag's earlier value.
            stages.get(position).setGood(!stages.get(position).isGood());
            // The rebind runs setStage again, which swaps between ic_stage_good and ic_stage_bad
            // for the tapped row.
            notifyDataSetChanged();
        });
    }

    @Override
    public int getItemCount() {
        return stages.size();
    }

    /**
     * Each position is its own view type, so holders are not shared between rows.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    static class StageViewHolder extends RecyclerView.ViewHolder
    {
        LinearLayout layoutStage;
        ImageView imageStage, imageState;
        TextView textStageName;

        StageViewHolder(@NonNull View itemView) {
            super(itemView);
            layoutStage = itemView.findViewById(R.id.layoutStage);
            imageStage = itemView.findViewById(R.id.imageStage);
            imageState = itemView.findViewById(R.id.imageState);
            textStageName = itemView.findViewById(R.id.textStageName);
        }

        void setStage(Stage stage)
        {
            Context context = imageStage.getContext();
            // Only the good flag matters here: false shows ic_stage_bad and true shows
            // ic_stage_good. Both icons and the stage picture are resolved by drawable name.
            if(!stage.isGood())
            {
                imageState.setImageResource(context.getResources().getIdentifier("ic_stage_bad", "drawable", context.getPackageName()));
            }
            else {
                imageState.setImageResource(context.getResources().getIdentifier("ic_stage_good", "drawable", context.getPackageName()));
            }
            imageStage.setImageResource(context.getResources().getIdentifier(stage.getImg(), "drawable", context.getPackageName()));
            textStageName.setText(stage.getName());
        }
    }
}
