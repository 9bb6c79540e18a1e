package com.app.myamc;

import android.content.Context;

import java.util.List;

// Cards of the distributors: dealer, business, mobile, city, e-mail and GST number.
public class CardAdapterDistrubuter extends CardAdapterClaimedComplet {

    public CardAdapterDistrubuter(List<PackageListPojo3> items, Context context) {
        super(items, context);
    }
}
