package com.norrarel.spinlink.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.SkuDetails;
import com.norrarel.spinlink.R;
import com.norrarel.spinlink.common.Common;

import java.util.List;

/**
 * Lists SkuDetails as selectable products, with the terms row drawn at the last position.
 */
public class PaymentProductListSkuAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int NORMAL_ITEM = 0;
    private static final int FOOTER_VIEW = 1;
    private final List<SkuDetails> mPaymentProductModels;
    private final Context context;
    private final ItemViewHolder.OnItemSelectedListener itemSelectedListener;
    /**
     * Static, so every instance of this adapter shares one selection. It starts at 0, so the first
     * row shows as checked until a row is tapped.
     */
    private static int lastSelectedPosition;


    public PaymentProductListSkuAdapter(List<SkuDetails> appDataList, ItemViewHolder.OnItemSelectedListener itemSelectedListener, Context context) {
        mPaymentProductModels = appDataList;
        this.itemSelectedListener = itemSelectedListener;
        this.context = context;
    }

    /**
     * True only for the final position. That row is built as the terms footer, so the last
     * SkuDetails in the list is never shown as a product. An empty list has no footer.
     */
    private boolean isFooter(int position) {
        return position == mPaymentProductModels.size() - 1;
    }

    @Override
    public int getItemViewType(int position) {
        return isFooter(position) ? FOOTER_VIEW : NORMAL_ITEM;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        if (viewType == FOOTER_VIEW) {
            // Inflate custom layout

            View contactView = inflater.inflate(R.layout.item_payment_terms, parent, false);

            // Return a new holder instance
            return new HeaderViewHolder(contactView);
        }

        // Inflate the custom layout
        View contactView = inflater.inflate(R.layout.item_credits, parent, false);

        // Return a new holder instance
        return new ItemViewHolder(contactView, itemSelectedListener);

    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {

        // Read through the holder's adapter position. The footer row fetches an item here too,
        // although it does not use it.
        final SkuDetails skuDetails = mPaymentProductModels.get(holder.getAdapterPosition());

        if(holder.getItemViewType() == FOOTER_VIEW) {
            HeaderViewHolder header = (HeaderViewHolder) holder;

            // The underline spans the whole label, from 0 to its length.
            SpannableString title = new SpannableString("Terms and conditions");
            title.setSpan(new UnderlineSpan(), 0, title.length(), 0);
            header.mTermsAndConditions.setText(title);
            // Opens a dialog whose message is Common.LINK_PRIVACY_POLICY. Passing null for the
            // button only dismisses the dialog.
            header.mTermsAndConditions.setOnClickListener(view -> new AlertDialog.Builder(context)
                    .setTitle("Privacy Policy")
                    .setMessage(Common.LINK_PRIVACY_POLICY)
                    .setPositiveButton("Okay", null)
                    .create().show());

            }

        else if(holder.getItemViewType() == NORMAL_ITEM){
            ItemViewHolder normal = (ItemViewHolder) holder;

            // Checks only the row that matches the shared selected position.
            normal.selectedProduct.setChecked(lastSelectedPosition == position);

            // only deal with in-app products
            if (!skuDetails.getType().equals(BillingClient.SkuType.INAPP)) {
        } else {

                 // Name, price and savings text are chosen by SKU id. Any other id falls through
                 // to default, which sets nothing in this row.
                 switch (skuDetails.getSku()) {
                     case "android.test.purchased":
                         // Add the item name
                         normal.itemName.setText(R.string.credits_1_months);
                         // Add the item price
                         normal.itemPrice.setText("Subscribe with " + skuDetails.getPrice());
                         // Add the item save
                         normal.itemSave.setText(R.string.full_price);
                         // Hide the image
                         normal.mostPopularIcon.setVisibility(View.GONE);
                         // Hide the text
                         normal.mostPopularText.setVisibility(View.GONE);
                         // Hide the color
                         normal.mItemLayout.setBackgroundColor(Color.TRANSPARENT);
                         break;
                     case "android.test.canceled":
                         // Add the item name
                         normal.itemName.setText(R.string.credits_3_months);
                         // Add the item price
                         normal.itemPrice.setText("Subscribe with " + skuDetails.getPrice());
                         // Add the item percentage1
                         normal.savePercent.setText(String.format(" -%s%s", 15, "%"));
                         // Add the item save
                         normal.itemSave.setText(R.string.save);
                         // Hide the image
                         normal.mostPopularIcon.setVisibility(View.GONE);
                         // Hide the text
                         normal.mostPopularText.setVisibility(View.GONE);
                         // Hide the color
                         normal.mItemLayout.setBackgroundColor(Color.TRANSPARENT);
                         break;
                     case "android.test.item_unavailable":
                         // Add the item name
                         normal.itemName.setText(R.string.credits_6_months);
                         // Add the item price
                         normal.itemPrice.setText("Subscribe with " + skuDetails.getPrice());
                         // Add the item percentage2
                         normal.savePercent.setText(String.format(" -%s%s", 28, "%"));
                         // Add the item save
                         normal.itemSave.setText(R.string.save);
                         // Hide the image
                         normal.mostPopularIcon.setVisibility(View.GONE);
                         // Hide the text
                         normal.mostPopularText.setVisibility(View.GONE);
                         // Hide the color
                         normal.mItemLayout.setBackgroundColor(Color.TRANSPARENT);
                         break;
                     case "diamond_plan":
                         // Add the item name
                         normal.itemName.setText(R.string.credits_1_year);
                         // Add the item price
                         normal.itemPrice.setText("Subscribe with " + skuDetails.getPrice());
                         // Add the item percentage2
                         normal.savePercent.setText(String.format(" -%s%s", 27, "%"));
                         // Add the item save
                         normal.itemSave.setText(R.string.save);
                         // Hide the image
                         normal.mostPopularIcon.setVisibility(View.GONE);
                         // Hide the text
                         normal.mostPopularText.setVisibility(View.GONE);
                         // Hide the color
                         normal.mItemLayout.setBackgroundColor(Color.TRANSPARENT);
                         break;
                     default:
                         break;
             }

          }

           // Assigning list item clicked.
            normal.mItem = skuDetails;
        }
}

    @Override
    public int getItemCount() {
        return mPaymentProductModels.size();
    }


    /**
     * Holder for the terms footer row.
     */
    static class HeaderViewHolder extends RecyclerView.ViewHolder {

        public TextView mTermsAndConditions;

        HeaderViewHolder(View itemView) {
            // Stores the itemView in a public final member variable that can be used
            // to access the context from any ViewHolder instance.
            super(itemView);

            mTermsAndConditions = itemView.findViewById(R.id.terms);

        }
    }

    /**
     * Holder for a product row. It reports taps on the radio button or the row box to the
     * selection listener.
     */
    public static class ItemViewHolder extends RecyclerView.ViewHolder {

        public OnItemSelectedListener itemSelectedListener;

    // Your holder should contain and initialize a member variable
    // for any view that will be set as you render a row

    public TextView itemName;
    public TextView itemPrice;
    public TextView savePercent;
    public TextView itemSave;
    public ImageView mostPopularIcon;
    public TextView mostPopularText;
    public RadioButton selectedProduct;
    public RelativeLayout mItemLayout;
    public SkuDetails mItem;

    // We also create a constructor that accepts the entire item row
    // and does the view look ups to find each subview
    ItemViewHolder(View itemView, OnItemSelectedListener itemSelectedListener) {
        // Stores the itemView in a public final member variable that can be used
        // to access the context from any ViewHolder instance.
        super(itemView);

        this.itemSelectedListener = itemSelectedListener;

        mItemLayout = itemView.findViewById(R.id.productListItem_paymentBox);
        selectedProduct = itemView.findViewById(R.id.productListItem_radio);
        itemName = itemView.findViewById(R.id.productListItem_name);
        mostPopularIcon = itemView.findViewById(R.id.productListItem_mostPopularPanel);
        itemPrice = itemView.findViewById(R.id.productListItem_totalCost);
        mostPopularText = itemView.findViewById(R.id.productListItem_mostPopularPreselectedText);
        itemSave = itemView.findViewById(R.id.productListItem_details1);
        savePercent = itemView.findViewById(R.id.productListItem_details2);

        // Both listeners are set once here. They read mItem when clicked, so they follow whatever
        // item the holder was last bound to.
        selectedProduct.setOnClickListener(view -> {
            lastSelectedPosition=getAdapterPosition();
            this.itemSelectedListener.onItemSelected(mItem);
        });
        mItemLayout.setOnClickListener(view -> {
            lastSelectedPosition=getAdapterPosition();
            this.itemSelectedListener.onItemSelected(mItem);
        });
    }

        public interface OnItemSelectedListener {
            void onItemSelected(SkuDetails skuDetails);
        }
}

}
