/*
 * Shows games as rows with a name and a logo resized to 720 by 720 pixels. Row taps go to an
 * optional listener with the game and its position. Item ids are the row positions, declared
 * stable from construction.
 */
package com.norrarel.spinlink.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.norrarel.spinlink.R;
import com.norrarel.spinlink.model.GamePojo;
import com.squareup.picasso.Picasso;

import java.util.List;

public class GameAdapter extends RecyclerView.Adapter<GameAdapter.ViewHolder> {
    private final List<GamePojo> gamesList;
    public Context context;
    private OnItemClickListener mOnItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    public GameAdapter(Context c, List<GamePojo> list) {
        gamesList = list;
        this.context = c;
        // Stable ids must be declared before the adapter is attached to a RecyclerView, which is
        // why this is done in the constructor. The ids themselves come from getItemId below.
        setHasStableIds(true);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_game, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        GamePojo gamePojo = gamesList.get(position);
        holder.nameTv.setText(gamePojo.getName());
        Picasso.get().load(gamePojo.getLogo()).resize(720, 720).into(holder.logoIv);

        // The listener is read when the row is tapped, so setting it later still takes effect.
        holder.itemView.setOnClickListener(view -> {
            if (mOnItemClickListener != null) {
                mOnItemClickListener.onItemClick(view, gamesList.get(position), position);
            }
        });
    }

    @Override
    public long getItemId(int position) {
        // An id follows the position, not the game: if games are inserted or reordered, row 3
        // keeps id 3 whatever game it now shows.
        return position;
    }

    @Override
    public int getItemCount() {
        return gamesList.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView nameTv;
        public ImageView logoIv;

        public ViewHolder(View view) {
            super(view);
            nameTv = view.findViewById(R.id.nameTv);
            logoIv = view.findViewById(R.id.logoIv);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View view, GamePojo gamePojo, int pos);
    }
}
