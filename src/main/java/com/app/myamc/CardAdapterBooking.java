/*
 * Turns a list of BookingListPojo into RecyclerView cards built from the card_booking layout.
 * onCreateViewHolder inflates a card, and its ViewHolder looks up the fourteen text views once.
 * onBindViewHolder then copies the fields of the item at that position into them, and getItemCount
 * reports the list size. The list is the one the caller passed in, so later changes to it show up
 * only after the caller notifies the adapter.
 */
package com.app.myamc;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

// Cards of the bookings of a seller's phones.
public class CardAdapterBooking extends RecyclerView.Adapter<CardAdapterBooking.ViewHolder> {

    Context context;
    /**
     * The caller's own list, not a copy; adding or removing entries without notifying the adapter
     * leaves the cards out of step with it.
     */
    List<BookingListPojo> items;

    public CardAdapterBooking(List<BookingListPojo> items, Context context) {
        this.items = items;
        this.context = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the card to the parent itself; inflating
        // against parent still applies the layout's size parameters.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_booking, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        BookingListPojo item = items.get(position);
        // Six of these values come from the inherited PackageListPojo2 fields (package id, name,
        // feature1, feature2, package amount, discount), the rest from BookingListPojo itself; a
        // null field shows as empty text.
        holder.card_packageid.setText(item.getPackageid());
        holder.card_packagename.setText(item.getPackagename());
        holder.card_discription.setText(item.getDiscription());
        holder.card_feature1.setText(item.getFeature1());
        holder.card_feature2.setText(item.getFeature2());
        holder.card_feature3.setText(item.getFeature3());
        holder.card_price.setText(item.getPrice());
        holder.card_offer.setText(item.getOffer());
        holder.card_benifit.setText(item.getMembershipBenifit());
        holder.card_display.setText(item.getDisplay());
        holder.card_ccolor.setText(item.getCcolor());
        holder.card_amount.setText(item.getPackageAmount());
        holder.card_discount.setText(item.getDiscount());
        // card_amount holds packageAmount and card_final_amount holds finalAmount; both are shown
        // as stored strings, and no arithmetic links them here.
        holder.card_final_amount.setText(item.getFinalAmount());
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView card_packageid, card_packagename, card_discription, card_feature1, card_feature2, card_feature3, card_price, card_offer, card_benifit, card_display, card_ccolor, card_amount, card_discount, card_final_amount;

        ViewHolder(View itemView) {
            super(itemView);
            card_packageid = (TextView) itemView.findViewById(R.id.card_packageid);
            card_packagename = (TextView) itemView.findViewById(R.id.card_packagename);
            card_discription = (TextView) itemView.findViewById(R.id.card_discription);
            card_feature1 = (TextView) itemView.findViewById(R.id.card_feature1);
            card_feature2 = (TextView) itemView.findViewById(R.id.card_feature2);
            card_feature3 = (TextView) itemView.findViewById(R.id.card_feature3);
            card_price = (TextView) itemView.findViewById(R.id.card_price);
            card_offer = (TextView) itemView.findViewById(R.id.card_offer);
            card_benifit = (TextView) itemView.findViewById(R.id.card_benifit);
            card_display = (TextView) itemView.findViewById(R.id.card_display);
            card_ccolor = (TextView) itemView.findViewById(R.id.card_ccolor);
            card_amount = (TextView) itemView.findViewById(R.id.card_amount);
            card_discount = (TextView) itemView.findViewById(R.id.card_discount);
            card_final_amount = (TextView) itemView.findViewById(R.id.card_final_amount);
        }
    }
}
