/*
 * Feeds banner images into a ViewPager2 page by page, and makes the banner list grow as the user
 * nears its end. Binding the second-to-last page posts a task to the pager that appends the list's
 * current contents to itself, so swiping can go on through repeated copies. Image taps go to an
 * optional listener, together with the banner and its position.
 */
package com.norrarel.spinlink.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.norrarel.spinlink.R;
import com.norrarel.spinlink.model.BannerPojo;
import com.squareup.picasso.Picasso;

import java.util.List;

public class BannerAdapter extends RecyclerView.Adapter<BannerAdapter.ViewHolder> {
    /**
     * This is the caller's list itself, not a copy. The growth task below appends to it, so the
     * caller sees the extra entries too.
     */
    private final List<BannerPojo> bannerList;
    public Context context;
    private OnItemClickListener mOnItemClickListener;
    private final ViewPager2 viewPager;
    /**
     * Doubles the list in place and redraws every page. For example, five banners become ten, with
     * entries five to nine repeating entries zero to four.
     */
    private final Runnable runnable = new Runnable() {
        @SuppressLint("NotifyDataSetChanged")
        @Override
        public void run() {
            bannerList.addAll(bannerList);
            notifyDataSetChanged();
        }
    };

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    public BannerAdapter(List<BannerPojo> pojoList, Context context, ViewPager2 viewPager) {
        bannerList = pojoList;
        this.context = context;
        this.viewPager = viewPager;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_banner, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        BannerPojo pojo = bannerList.get(position);
        Picasso.get().load(pojo.getImage()).fit().into(holder.bannerImage);
        // Posting delays the growth until the pager's message queue runs it, so the list is not
        // changed while RecyclerView is still binding. A one-banner list never passes this test,
        // because size minus two is -1.
        if (position == bannerList.size() - 2) {
            viewPager.post(runnable);
        }
        holder.bannerImage.setOnClickListener(view -> {
            if (mOnItemClickListener != null) {
                mOnItemClickListener.onItemClick(view, bannerList.get(position), position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return bannerList.size();
    }

    public interface OnItemClickListener {
        void onItemClick(View view, BannerPojo bannerPojo, int pos);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView txtTitle;
        public ImageView bannerImage;

        public ViewHolder(View view) {
            super(view);
            txtTitle = view.findViewById(R.id.txtTitle);
            bannerImage = view.findViewById(R.id.imgBanner);
        }
    }
}
