/*
 * Shows a list of PackageListPojo2 objects as cards from the card_claimed_complet layout, one text
 * view per field. The wildcard list type lets the same code take a list of PackageListPojo3, which
 * is how CardAdapterDistrubuter reuses it without changing the binding or the layout.
 */
package com.app.myamc;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

// Cards of six fields: a completed claim (mobile, name, make, model, claim date, status), or a distributor
// through CardAdapterDistrubuter.
public class CardAdapterClaimedComplet extends RecyclerView.Adapter<CardAdapterClaimedComplet.ViewHolder> {

    Context context;
    /**
     * Read-only through the wildcard: the adapter can take items out as PackageListPojo2 but
     * cannot add to the list, and it keeps the caller's list rather than a copy.
     */
    List<? extends PackageListPojo2> items;

    public CardAdapterClaimedComplet(List<? extends PackageListPojo2> items, Context context) {
        this.items = items;
        this.context = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_claimed_complet, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Only the six base getters are used, so no subclass's extra fields ever reach the card.
        PackageListPojo2 item = items.get(position);
        holder.card_packageid.setText(item.getPackageid());
        holder.card_packagename.setText(item.getPackagename());
        holder.card_feature1.setText(item.getFeature1());
        holder.card_feature2.setText(item.getFeature2());
        holder.card_amount.setText(item.getPackageAmount());
        holder.card_discount.setText(item.getDiscount());
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        /**
         * Looked up once per inflated card in the constructor; onBindViewHolder only sets text,
         * which keeps rebinding a recycled card cheap.
         */
        TextView card_packageid, card_packagename, card_feature1, card_feature2, card_amount, card_discount;

        ViewHolder(View itemView) {
            super(itemView);
            card_packageid = (TextView) itemView.findViewById(R.id.card_packageid);
            card_packagename = (TextView) itemView.findViewById(R.id.card_packagename);
            card_feature1 = (TextView) itemView.findViewById(R.id.card_feature1);
            card_feature2 = (TextView) itemView.findViewById(R.id.card_feature2);
            card_amount = (TextView) itemView.findViewById(R.id.card_amount);
            card_discount = (TextView) itemView.findViewById(R.id.card_discount);
        }
    }
}
