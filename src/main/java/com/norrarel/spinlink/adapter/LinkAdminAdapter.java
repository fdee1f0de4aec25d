package com.norrarel.spinlink.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.norrarel.spinlink.R;
import com.norrarel.spinlink.common.Common;
import com.norrarel.spinlink.model.LinkPojo;

import java.util.Date;
import java.util.List;

/**
 * Binds LinkPojo rows from a List<Object>; every element must be a LinkPojo or the cast in
 * onBindViewHolder throws.
 */
public class LinkAdminAdapter extends RecyclerView.Adapter<LinkAdminAdapter.ViewHolder> {
    public String PrevDate;
    // Store the context for easy access
    private final Context context;
    private OnItemClickListener mOnItemClickListener;
    private OnMoreButtonClickListener onMoreButtonClickListener;
    private final List<Object> linksList;

    public void setOnItemClickListener(final OnItemClickListener mItemClickListener) {
        this.mOnItemClickListener = mItemClickListener;
    }

    public void setOnMoreButtonClickListener(final OnMoreButtonClickListener onMoreButtonClickListener) {
        this.onMoreButtonClickListener = onMoreButtonClickListener;
    }

    public LinkAdminAdapter(Context context, List<Object> linksList) {
        this.linksList = linksList;
        this.context = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        // Inflate the custom layout
        View contactView = inflater.inflate(R.layout.item_link, parent, false);

        // Return a new holder instance
        return new ViewHolder(contactView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, @SuppressLint("RecyclerView") final int position) {

        // The cast assumes the list holds only LinkPojo items.
        final LinkPojo linkPojo = (LinkPojo) linksList.get(position);

        holder.title.setText(linkPojo.getTitle());
        holder.views.setText(String.format("%d Views", linkPojo.getView()));
        // Time of day comes out like "3:07:5 PM". The pattern puts the marker right after unpadded
        // seconds, and the replace adds the space and upper-cases a lowercase am/pm. Markers in
        // other case or language are left as they are.
        holder.timeDate.setText(linkPojo.getDate() + " - " + DateFormat.format("h:mm:sa", new Date(linkPojo.getTime()).getTime()).toString().replace("am", " AM").replace("pm", " PM"));

        // Colour and icon follow the position, ten in a cycle: Common.LIST_COLOR and
        // Common.LIST_IMAGE need at least ten entries. The item image background must be a
        // GradientDrawable for this cast to succeed.
        GradientDrawable viewCircle = (GradientDrawable) holder.itemImage.getBackground();
        viewCircle.setColor(Color.parseColor(Common.LIST_COLOR[position % 10]));
        holder.itemImage.setBackground(viewCircle);
        Glide.with(context).load(Common.LIST_IMAGE[position % 10]).into(holder.itemImage);

        // Click listener for the entire content view
        holder.itemView.setOnClickListener(view -> {
            if (mOnItemClickListener != null) {
                mOnItemClickListener.onItemClick(view, (LinkPojo) linksList.get(position), position);
            }
        });
        // The popup only opens when a more-button listener is set at click time.
        holder.moreIb.setOnClickListener(view -> {
            if (onMoreButtonClickListener == null) return;
            onMoreButtonClick(view, linkPojo);
        });
    }

    /**
     * Shortens a count with a one-decimal suffix. With 1500, exp is 1 and the result is "1.5K";
     * with 2,500,000, exp is 2 and it is "2.5M". Values under 1000, including negatives, come back
     * as plain digits. Long.MAX_VALUE reaches exp 6, which is the last letter, 'E'.
     */
    public static String formatNumber(long count) {
        if (count < 1000) return "" + count;
        int exp = (int) (Math.log(count) / Math.log(1000));
        return String.format("%.1f%c", count / Math.pow(1000, exp), "KMGTPE".charAt(exp - 1));
    }

    @Override
    public int getItemCount() {
        return linksList.size();
    }

    /**
     * Each menu pick is passed to the listener together with the row's LinkPojo. Returning true
     * marks the click as handled.
     */
    private void onMoreButtonClick(final View view, LinkPojo linkPojo) {
        final PopupMenu popupMenu = new PopupMenu(context, view);
        popupMenu.setOnMenuItemClickListener(item -> {
            onMoreButtonClickListener.onItemClick(view, linkPojo, item);
            return true;
        });

        popupMenu.inflate(R.menu.menu_admin);
        popupMenu.show();
    }

    // Provide a direct reference to each of the views within a data item
    // Used to cache the views within the item layout for fast access
    static class ViewHolder extends RecyclerView.ViewHolder {
        // Your holder should contain and initialize a member variable
        // for any view that will be set as you render a row
        public TextView title;
        public TextView views;
        public TextView timeDate;
        public ImageView itemImage;
        public ImageView moreIb;

        // We also create a constructor that accepts the entire item row
        // and does the view lookups to find each subview
        public ViewHolder(View itemView) {
            // Stores the itemView in a public final member variable that can be used
            // to access the context from any ViewHolder instance.
            super(itemView);

            title = itemView.findViewById(R.id.title);
            views = itemView.findViewById(R.id.views);
            timeDate = itemView.findViewById(R.id.timeDate);
            itemImage = itemView.findViewById(R.id.itemImage);
            moreIb = itemView.findViewById(R.id.moreIb);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View view, LinkPojo linkPojo, int pos);
    }

    public interface OnMoreButtonClickListener {
        void onItemClick(View view, LinkPojo linkPojo, MenuItem item);
    }
}
