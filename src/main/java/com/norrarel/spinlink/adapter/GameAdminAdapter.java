/*
 * Lists games for an admin screen using the same row layout as the plain game list, but with each
 * row's more button made visible. Tapping a row reports the game and its position to an optional
 * item listener. Tapping the more button opens a popup from the admin menu and hands the chosen
 * item, with that row's game, to the more-button listener. No popup is shown while that listener
 * is unset.
 */
package com.norrarel.spinlink.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.norrarel.spinlink.R;
import com.norrarel.spinlink.model.GamePojo;
import com.squareup.picasso.Picasso;

import java.util.List;

public class GameAdminAdapter extends RecyclerView.Adapter<GameAdminAdapter.ViewHolder> {
    /**
     * The list is held by reference, so changes made by the caller show up only after the adapter
     * is notified.
     */
    private final List<GamePojo> gamesList;
    private final Context context;
    private OnItemClickListener mOnItemClickListener;
    private OnMoreButtonClickListener onMoreButtonClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    public void setOnMoreButtonClickListener(OnMoreButtonClickListener onButtonClickListener) {
        onMoreButtonClickListener = onButtonClickListener;
    }

    public GameAdminAdapter(Context c, List<GamePojo> list) {
        gamesList = list;
        this.context = c;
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

        holder.itemView.setOnClickListener(view -> {
            if (mOnItemClickListener != null) {
                mOnItemClickListener.onItemClick(view, gamesList.get(position), position);
            }
        });

        holder.moreIb.setOnClickListener(v -> {
            if (onMoreButtonClickListener == null) {
                return;
            }
            // The game captured at bind time is passed on, so the popup acts on the row as it was
            // last bound.
            onMoreButtonClick(v, gamePojo);
        });
    }

    @Override
    public int getItemCount() {
        return gamesList.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView nameTv;
        public ImageView logoIv;
        public ImageButton moreIb;

        public ViewHolder(View v) {
            super(v);

            nameTv = v.findViewById(R.id.nameTv);
            logoIv = v.findViewById(R.id.logoIv);
            moreIb = v.findViewById(R.id.moreIb);
            // GameAdapter uses the same game row layout without touching this button; only this
            // admin holder forces it visible.
            moreIb.setVisibility(View.VISIBLE);
        }
    }

    /**
     * MORE BUTTON
     */
    public interface OnMoreButtonClickListener {
        /**
         * One callback serves every admin-menu entry, and the receiver tells them apart by the
         * MenuItem.
         */
        void onItemClick(View v, GamePojo gamePojo, MenuItem item);
    }


    /**
     * IMAGE CLICK LISTENER
     */
    public interface OnItemClickListener {
        void onItemClick(View view, GamePojo gamePojo, int pos);
    }

    /**
     * POPUP MENU
     */
    private void onMoreButtonClick(View itemView, GamePojo gamePojo) {
        PopupMenu popupMenu = new PopupMenu(context, itemView);
        // Fires once per chosen entry and returns true, so the click counts as handled.
        popupMenu.setOnMenuItemClickListener(item -> {
            onMoreButtonClickListener.onItemClick(itemView, gamePojo, item);
            return true;
        });
        // Entries are inflated before show, so the popup opens already filled.
        popupMenu.inflate(R.menu.menu_admin);
        popupMenu.show();
    }
}
