/*
 * Binds RequestPojo items to card_sell_request cards with four text views. items and context stay
 * package-visible, so CardAdapterDistRepairList can reuse this binding and add a click action.
 */
package com.app.myamc;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

// Cards of the repair and selling requests: id, status, date and model.
public class CardAdapterSellRequest extends RecyclerView.Adapter<CardAdapterSellRequest.ViewHolder> {

    Context context;
    List<RequestPojo> items;

    public CardAdapterSellRequest(List<RequestPojo> items, Context context) {
        this.items = items;
        this.context = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_sell_request, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        RequestPojo item = items.get(position);
        // The views are filled from id, name, date and time in that order: card_status shows the
        // request's name field and card_model its time field.
        holder.card_id.setText(item.getId());
        holder.card_status.setText(item.getName());
        holder.card_date.setText(item.getDate());
        holder.card_model.setText(item.getTime());
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        /**
         * ViewHolder is an inner class, so the subclass in this package refers to it as ViewHolder
         * in its own onBindViewHolder.
         */
        TextView card_id, card_status, card_date, card_model;

        ViewHolder(View itemView) {
            super(itemView);
            card_id = (TextView) itemView.findViewById(R.id.card_id);
            card_status = (TextView) itemView.findViewById(R.id.card_status);
            card_date = (TextView) itemView.findViewById(R.id.card_date);
            card_model = (TextView) itemView.findViewById(R.id.card_model);
        }
    }
}
