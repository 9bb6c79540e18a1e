/*
 * Stand-in for the payment kit's checkout screen (com.easebuzz.payment.kit), which is not served here.
 * It takes no payment: it answers at once, unpaid, with RESULT_OK, a "result" and a "payment_response"
 * JSON built from the caller's extras whose status is never "success", so no caller credits anything.
 */
package com.easebuzz.payment.kit;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

public class PWECouponsActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle extras = getIntent().getExtras() == null ? new Bundle() : getIntent().getExtras();
        JSONObject response = new JSONObject();
        try {
            for (String key : new String[]{"txnid", "productinfo", "firstname", "email", "phone"}) {
                response.put(key, String.valueOf(extras.get(key)));
            }
            response.put("net_amount_debit", String.valueOf(extras.get("amount")));
            response.put("surl", "");
            response.put("status", "userCancelled");
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        Intent result = new Intent();
        result.putExtra("result", "payment_failed");
        result.putExtra("payment_response", response.toString());
        setResult(RESULT_OK, result);
        finish();
    }
}
