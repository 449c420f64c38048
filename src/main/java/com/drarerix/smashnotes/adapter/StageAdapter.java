/*
 * Lists stages, and a tap switches the tapped row between two looks: a highlighted one with
 * imageState shown and a plain one with it hidden. A tap stores its position in selectedPosition,
 * requests a full rebind and reports the stage to StageListener. onBindViewHolder then restyles
 * that row and clears selectedPosition. The look is kept only in the holder's views, never in the
 * Stage objects.
 */
package com.drarerix.smashnotes.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.drarerix.smashnotes.R;
import com.drarerix.smashnotes.entities.Stage;
import com.drarerix.smashnotes.listeners.StageListener;

import java.util.List;

/**
 * Stage list where each tap toggles that row's highlight. selectedPosition holds the tapped row
 * until its rebind, and NO_POSITION otherwise.
 */
public class StageAdapter extends RecyclerView.Adapter<StageAdapter.StageViewHolder>
{

    private List<Stage> stages;
    private int selectedPosition = RecyclerView.NO_POSITION;
    private StageListener stageListener;

    public StageAdapter(List<Stage> stages, StageListener stageListener) {
        this.stages = stages;
        this.stageListener = stageListener;
    }

    @NonNull
    @Override
    public StageViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
    {
        return new StageViewHolder(
                LayoutInflater.from(parent.getContext()).inflate(
                        R.layout.item_container_stage,
                        parent,
                        false
                )
        );
    }

    @Override
    public void onBindViewHolder(@NonNull StageViewHolder holder, int position)
    {
        // Only the tapped row is restyled. The bind that follows the tap flips it between two looks
        // based on imageState's current visibility, so tapping the same row again toggles it back;
        // later rebinds leave it. Other rows keep whatever look their holder last had.
        if (selectedPosition == position)
        {
            if(holder.imageState.getVisibility() == View.INVISIBLE)
            {
                // From the hidden state the row gets a colorFundo background, editext text and
                // icon tint, and a visible imageState. The else branch applies the reverse colours
                // and hides imageState.
                holder.layoutStage.setBackgroundTintList(AppCompatResources.getColorStateList(holder.layoutStage.getContext(), R.color.colorFundo));
                holder.textStageName.setTextColor(holder.textStageName.getContext().getResources().getColor(R.color.editext));
                holder.imageStage.setColorFilter(holder.imageStage.getContext().getResources().getColor(R.color.editext));
                holder.imageState.setVisibility(View.VISIBLE);
            }
            else
            {
                holder.layoutStage.setBackgroundTintList(AppCompatResources.getColorStateList(holder.layoutStage.getContext(), R.color.editext));
                holder.textStageName.setTextColor(holder.textStageName.getContext().getResources().getColor(R.color.colorFundo));
                holder.imageStage.setColorFilter(holder.imageStage.getContext().getResources().getColor(R.color.colorFundo));
                holder.imageState.setVisibility(View.INVISIBLE);
            }
            selectedPosition = RecyclerView.NO_POSITION;
        }
        // setStage sets only the picture and name, so the highlight styling applied above survives
        // later binds.
        holder.setStage(stages.get(position));
        holder.layoutStage.setOnClickListener(v->
        {
            selectedPosition = position;
            // notifyDataSetChanged only requests a rebind, so the listener below runs before the
            // restyle reaches the screen.
            notifyDataSetChanged();
            stageListener.onStageClicked(stages.get(position), position);
        });
    }

    @Override
    public int getItemCount() {
        return stages.size();
    }

    static class StageViewHolder extends RecyclerView.ViewHolder
    {
        ConstraintLayout layoutStage;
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
            imageStage.setImageResource(context.getResources().getIdentifier(stage.getImg(), "drawable", context.getPackageName()));
            textStageName.setText(stage.getName());
        }
    }

    /**
     * Each position is its own view type, so a holder comes back only for the position it was
     * created for. This keeps a holder's imageState visibility tied to one row, which is what lets
     * the bind read that visibility as the row's current look.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }
}
