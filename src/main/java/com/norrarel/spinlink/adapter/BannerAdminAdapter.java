/*
 * Lists banners for an admin screen, each row showing the banner image resized to 1080 by 512
 * pixels. Tapping a row reports the banner and its position to an optional item listener. Tapping
 * a row's more button opens a popup built from the admin menu, and the chosen menu item is passed
 * on with that row's banner. No popup is shown while the more-button listener is unset.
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
import com.norrarel.spinlink.model.BannerPojo;
import com.squareup.picasso.Picasso;

import java.util.List;

public class BannerAdminAdapter extends RecyclerView.Adapter<BannerAdminAdapter.ViewHolder> {
    /**
     * The list is held by reference and read on each bind and click, so the caller must use the
     * adapter's notify methods after changing it.
     */
    private final List<BannerPojo> bannerPojoList;
    private final Context context;
    private OnItemClickListener mOnItemClickListener;
    private OnMoreButtonClickListener onMoreButtonClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    public void setOnMoreButtonClickListener(OnMoreButtonClickListener onButtonClickListener) {
        onMoreButtonClickListener = onButtonClickListener;
    }

    public BannerAdminAdapter(Context c, List<BannerPojo> bannerPojos) {
        bannerPojoList = bannerPojos;
        context = c;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_slider, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        BannerPojo bannerPojo = bannerPojoList.get(position);
        Picasso.get().load(bannerPojo.getImage()).resize(1080, 512).into(holder.imgBanner);

        // The listener is read at click time, so it may be set after the adapter is attached.
        holder.itemView.setOnClickListener(view -> {
            if (mOnItemClickListener != null) {
                mOnItemClickListener.onItemClick(view, bannerPojoList.get(position), position);
            }
        });

        // Checking here, rather than in the popup callback, means no menu appears when nobody
        // would handle the choice.
        holder.moreIb.setOnClickListener(v -> {
            if (onMoreButtonClickListener == null) {
                return;
            }
            onMoreButtonClick(v, bannerPojo);
        });
    }

    @Override
    public int getItemCount() {
        return bannerPojoList.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView imgBanner;
        public TextView txtTitle;
        public ImageButton moreIb;

        public ViewHolder(View v) {
            super(v);

            imgBanner = v.findViewById(R.id.imgBanner);
            txtTitle = v.findViewById(R.id.txtTitle);
            moreIb = v.findViewById(R.id.moreIb);
        }
    }

    /**
     * MORE BUTTON
     */
    public interface OnMoreButtonClickListener {
        /**
         * Gets the row's banner together with the chosen admin-menu entry, so one callback handles
         * every menu action.
         */
        void onItemClick(View v, BannerPojo bannerPojo, MenuItem item);
    }


    /**
     * IMAGE CLICK LISTENER
     */
    public interface OnItemClickListener {
        void onItemClick(View v, BannerPojo bannerPojo, int i);
    }

    /**
     * POPUP MENU
     */
    private void onMoreButtonClick(View itemView, BannerPojo bannerPojo) {
        PopupMenu popupMenu = new PopupMenu(context, itemView);
        // Returning true marks the menu click as handled.
        popupMenu.setOnMenuItemClickListener(item -> {
            onMoreButtonClickListener.onItemClick(itemView, bannerPojo, item);
            return true;
        });
        popupMenu.inflate(R.menu.menu_admin);
        popupMenu.show();
    }
}
