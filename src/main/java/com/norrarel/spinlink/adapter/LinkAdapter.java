/*
 * Shows a mixed list of link entries and ad placeholders, building either a link row or a native
 * ad row for each position. getItemViewType picks the row type from an admin flag, the stored end
 * date of a validity period and the entry's class. onCreateViewHolder inflates the matching layout
 * and onBindViewHolder fills it. Link rows show a title, view count, date and time, plus a
 * coloured icon that cycles by position, and report taps to an optional listener. Ad rows request
 * a fresh native ad on every bind and hide themselves if none can be shown. formatNumber is a
 * standalone helper for compact counts.
 */
package com.norrarel.spinlink.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.nativead.MediaView;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.norrarel.spinlink.R;
import com.norrarel.spinlink.common.Common;
import com.norrarel.spinlink.model.AdModel;
import com.norrarel.spinlink.model.LinkPojo;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Objects;

public class LinkAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * The validity dates are read from this preferences file once, in the constructor. Later edits
     * to the file reach only adapters built afterwards.
     */
    public static final String MY_PREFS_NAME = "MyPrefsFile";
    /**
     * Row type codes returned by getItemViewType. onCreateViewHolder builds an ad holder for
     * AD_TYPE and a link holder for any other code.
     */
    private static final int AD_TYPE = 0;
    private static final int LINK_TYPE = 1;
    /**
     * Holds LinkPojo and AdModel entries side by side. It is the caller's list, not a copy.
     */
    private final List<Object> linksList;
    public Context context;
    public String validFrom, validTo;
    private OnItemClickListener mOnItemClickListener;

    public LinkAdapter(Context c, List<Object> linkList) {
        this.linksList = linkList;
        this.context = c;

        SharedPreferences prefs = c.getSharedPreferences(MY_PREFS_NAME, Context.MODE_PRIVATE);
        validFrom = prefs.getString("valid_from", "");
        validTo = prefs.getString("valid_to", "");
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == AD_TYPE) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_native_ad_coin, parent, false);
            return new NativeAdViewHolder(view);
        } else {
            View v1 = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_coin, parent, false);
            return new TargetViewHolder(v1);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int viewType = getItemViewType(position);
        if (viewType == LINK_TYPE) {
            TargetViewHolder holder1 = (TargetViewHolder) holder;
            // When ads are off, every entry is typed LINK_TYPE. The list must then hold only
            // LinkPojo entries, or this cast fails.
            LinkPojo linkPojo = (LinkPojo) linksList.get(position);
            holder1.title.setText(linkPojo.getTitle());
            // The count is shown raw, for example 1520 Views; formatNumber is not applied here.
            holder1.views.setText(String.format("%d Views", linkPojo.getView()));

            // Joins the stored date text with a clock time built from the getTime() milliseconds.
            // The pattern gives hour, minutes, unpadded seconds and the am/pm marker, so a time
            // reading 3:07:5pm is shown as 3:07:5 PM once the lowercase markers are replaced.
            holder1.timeDate.setText(linkPojo.getDate() + " - " + DateFormat.format("h:mm:sa", new Date(linkPojo.getTime()).getTime()).toString().replace("am", " AM").replace("pm", " PM"));

            // An item's colour and icon follow its position, ten in a cycle, so Common.LIST_COLOR
            // and LIST_IMAGE need at least ten entries.
            // SET COLOR TO IMAGE BACKGROUND
            GradientDrawable drawable = (GradientDrawable) holder1.itemImage.getBackground();
            // The cast above needs the image's background to be a GradientDrawable. Each colour
            // entry must be a string that Color.parseColor accepts, such as a #RRGGBB value. For
            // example, position 13 takes entry 3.
            drawable.setColor(Color.parseColor(Common.LIST_COLOR[position % 10]));

            // The tinted drawable stays as the background, while Glide below sets the icon as the
            // view's image on top of it.
            holder1.itemImage.setBackground(drawable);

            // SET IMAGE FROM DRAWABLE
            Glide.with(context).load(Common.LIST_IMAGE[position % 10]).into(holder1.itemImage);

            // The click re-reads the entry at the bound position and casts it to LinkPojo before
            // calling the listener.
            holder1.itemView.setOnClickListener(view -> {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(view, (LinkPojo) linksList.get(position), position);
                }
            });
        } else if (viewType == AD_TYPE) {
            NativeAdViewHolder holder1 = (NativeAdViewHolder) holder;

            // Each bind builds a new loader and request, so a rebound ad row asks for a new ad
            // every time.
            AdLoader.Builder builder = new AdLoader.Builder(context, context.getString(R.string.native_ad_unit_id));

            builder.forNativeAd((NativeAd nativeAd) -> {
                // The ad that this row showed before is released before the new one takes its place.
                if (holder1.nativeAd != null) {
                    holder1.nativeAd.destroy();
                }
                holder1.nativeAd = nativeAd;
                try {
                    holder1.nativeAdView.setVisibility(View.VISIBLE);
                    holder1.shimmerFrameLayout.setVisibility(View.GONE);

                    // An ad with no icon makes requireNonNull throw. The catch below then hides
                    // the whole row instead of showing part of an ad.
                    holder1.nativeAdIcon.setImageDrawable(Objects.requireNonNull(nativeAd.getIcon()).getDrawable());

                    // Set the text views.
                    holder1.nativeAdTitle.setText(nativeAd.getHeadline());
                    if (nativeAd.getBody() == null) {
                        // A missing body uses INVISIBLE, so its space in the layout is kept. A
                        // missing advertiser or rating below uses GONE, which collapses the space.
                        holder1.nativeAdBody.setVisibility(View.INVISIBLE);
                    } else {
                        holder1.nativeAdBody.setVisibility(View.VISIBLE);
                        holder1.nativeAdBody.setText(nativeAd.getBody());
                    }
                    if (nativeAd.getCallToAction() == null) {
                        holder1.nativeAdCallToAction.setVisibility(View.INVISIBLE);
                    } else {
                        holder1.nativeAdCallToAction.setVisibility(View.VISIBLE);
                        // The button becomes the ad's click target only when the ad has a call to
                        // action. No text is set because it is an image view.
                        holder1.nativeAdView.setCallToActionView(holder1.nativeAdCallToAction);
                    }

                    // Set the secondary views.
                    if (nativeAd.getAdvertiser() == null) {
                        holder1.nativeAdSponsoredLabel.setVisibility(View.GONE);
                    } else {
                        holder1.nativeAdSponsoredLabel.setVisibility(View.VISIBLE);
                        holder1.nativeAdSponsoredLabel.setText(nativeAd.getAdvertiser());
                    }

                    if (nativeAd.getStarRating() == null) {
                        holder1.nativeAdSocialContext.setVisibility(View.GONE);
                    } else {
                        holder1.nativeAdSocialContext.setRating(nativeAd.getStarRating().floatValue());
                        holder1.nativeAdSocialContext.setVisibility(View.VISIBLE);
                    }

                    // The ad is bound to its view last, after every asset view has been filled and
                    // registered.
                    holder1.nativeAdView.setNativeAd(nativeAd);
                } catch (Exception e) {
                    e.printStackTrace();
                    holder1.nativeAdView.setVisibility(View.GONE);
                    holder1.shimmerFrameLayout.setVisibility(View.GONE);
                }
            });

            AdLoader adLoader = builder
                    .withAdListener(new AdListener() {
                        @Override
                        public void onAdFailedToLoad(LoadAdError adError) {
                            // A failed load hides the row the same way a failed fill does, so the
                            // placeholder does not stay on screen.
                            holder1.nativeAdView.setVisibility(View.GONE);
                            holder1.shimmerFrameLayout.setVisibility(View.GONE);
                        }
                    })
                    .withNativeAdOptions(new NativeAdOptions.Builder()
                            .setRequestCustomMuteThisAd(true)
                            .setAdChoicesPlacement(NativeAdOptions.ADCHOICES_TOP_RIGHT)
                            .build())
                    .build();

            AdRequest request = new AdRequest.Builder().build();
            adLoader.loadAd(request);
        }
    }

    public static String formatNumber(long count) {
        // Counts below 1000, negative ones included, are returned as plain digits.
        if (count < 1000)
            return "" + count;
        // exp is how many whole factors of 1000 the count holds: 1500 gives exp 1 and 1.5K, and
        // 2500000 gives exp 2 and 2.5M. The letter comes from KMGTPE at index exp - 1, and the
        // decimal mark follows the default locale.
        int exp = (int) (Math.log(count) / Math.log(1000));
        return String.format("%.1f%c", count / Math.pow(1000, exp), "KMGTPE".charAt(exp - 1));
    }

    @Override
    public int getItemViewType(int position) {
        // In the admin build every position is LINK_TYPE, whatever its class.
        if (!Common.ADMIN_APP) {
            try {
                // The text null, an unparseable value or any other exception all fall back to
                // typing by class, where AdModel entries become AD_TYPE.
                if (!validTo.equals("null")) {
                    try {
                        // Ads are shown only once the validity period has passed
                        if (Objects.requireNonNull(new SimpleDateFormat("yyyy-MM-d").parse(validTo)).before(new Date())) {
                            return linksList.get(position) instanceof AdModel ? AD_TYPE : LINK_TYPE;
                        }
                        return LINK_TYPE;
                    } catch (ParseException e) {
                        return linksList.get(position) instanceof AdModel ? AD_TYPE : LINK_TYPE;
                    }
                }
                return linksList.get(position) instanceof AdModel ? AD_TYPE : LINK_TYPE;
            } catch (Exception e) {
                return linksList.get(position) instanceof AdModel ? AD_TYPE : LINK_TYPE;
            }
        }
        return LINK_TYPE;
    }

    @Override
    public int getItemCount() {
        if (linksList == null) {
            return 0;
        }
        return linksList.size();
    }

    static class TargetViewHolder extends RecyclerView.ViewHolder {
        private final TextView title;
        private final TextView views;
        private final TextView timeDate;
        private final ImageView itemImage;

        TargetViewHolder(View v) {
            super(v);
            title = v.findViewById(R.id.title);
            views = v.findViewById(R.id.views);
            timeDate = v.findViewById(R.id.timeDate);
            itemImage = v.findViewById(R.id.itemImage);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View view, LinkPojo linksPojo, int position);
    }

    /**
     * Native AD TYPE
     */
    public static class NativeAdViewHolder extends RecyclerView.ViewHolder {
        /**
         * Placeholder shown until an ad arrives; it is hidden on success and on failure alike.
         */
        ShimmerFrameLayout shimmerFrameLayout;
        NativeAdView nativeAdView;
        LinearLayout adChoicesContainer;
        ImageView nativeAdIcon;
        TextView nativeAdTitle;
        MediaView nativeAdMedia;
        TextView nativeAdSponsoredLabel;
        ImageView nativeAdCallToAction;
        TextView nativeAdBody;
        RatingBar nativeAdSocialContext;
        /**
         * The ad now shown in this row, kept so it can be destroyed when a later load replaces it.
         */
        NativeAd nativeAd;

        @SuppressLint("CutPasteId")
        NativeAdViewHolder(View itemView) {
            super(itemView);
            shimmerFrameLayout = itemView.findViewById(R.id.shimmer_frame_layout);
            nativeAdView = itemView.findViewById(R.id.native_ad_layout);

            adChoicesContainer = itemView.findViewById(R.id.ad_choices_container);
            nativeAdIcon = itemView.findViewById(R.id.native_ad_icon);
            nativeAdTitle = itemView.findViewById(R.id.native_ad_title);
            nativeAdMedia = itemView.findViewById(R.id.native_ad_media);
            nativeAdSponsoredLabel = itemView.findViewById(R.id.native_ad_sponsored_label);
            nativeAdCallToAction = itemView.findViewById(R.id.native_ad_call_to_action);
            nativeAdBody = itemView.findViewById(R.id.native_ad_body);
            nativeAdSocialContext = itemView.findViewById(R.id.native_ad_social_context);
        }
    }

}
