/*
 * Reuses CardAdapterSellRequest's cards for repairs and adds a tap action that starts
 * RepairStatusDist with the tapped repair's id as the "ID" extra.
 */
package com.app.myamc;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import java.util.List;

// The dealer's repair cards; a tap opens RepairStatusDist for that repair.
public class CardAdapterDistRepairList extends CardAdapterSellRequest {

    public CardAdapterDistRepairList(List<RequestPojo> items, Context context) {
        super(items, context);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        // The listener is set on every bind and captures this position's id, so a recycled card
        // opens its current repair rather than the one it showed before.
        final String id = items.get(position).getId();
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, RepairStatusDist.class);
                intent.putExtra("ID", id);
                context.startActivity(intent);
            }
        });
    }
}
