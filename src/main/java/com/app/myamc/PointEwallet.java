/*
 * Fetches the wallet balance as soon as the screen is created and shows it, with a button that
 * opens the add-amount screen. A reply that parses as a float is shown as received and stored
 * under "walletAmt" in the "walletAmount" preferences; any other reply goes to a dialog instead.
 * loginPref and addAmountScreen carry the per-role settings.
 */
package com.app.myamc;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

// The dealer's wallet: shows the backend's balance and keeps it where AddintionalInfo reads it.
public class PointEwallet extends AppCompatActivity {

    TextView wallet_balance;
    Button btn_wallet_add;
    String user_id, walletUrl, stringResponce;
    // where PointEwalletUser differs
    String loginPref = "ethiqs";
    /**
     * Both are read only after construction, in onCreate and in the click handler, so values a
     * subclass assigns in its own field initialisers are already in place.
     */
    Class<?> addAmountScreen = AddAmount.class;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_point_ewallet);

        wallet_balance = (TextView) findViewById(R.id.wallet_balance);
        user_id = getSharedPreferences(loginPref, MODE_PRIVATE).getString("name", "");

        btn_wallet_add = (Button) findViewById(R.id.btn_wallet_add);
        btn_wallet_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(PointEwallet.this, addAmountScreen));
            }
        });

        // No progress dialog is shown, unlike the other requests here; wallet_balance keeps its
        // earlier text until the reply arrives.
        walletUrl = Config.URL + "api/Apiurl.aspx?email=" + Uri.encode(user_id) + "&msg=WalletBalance";
        new DownloadWebPageTask().execute(walletUrl);
    }

    public class DownloadWebPageTask extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... urls) {
            String response = new ServiceHandler().makeServiceCall(urls[0], ServiceHandler.GET);
            return response == null ? "" : response;
        }

        @Override
        protected void onPostExecute(String result) {
            stringResponce = Html.fromHtml(result).toString().trim();
            try {
                // Parsing doubles as the check: "250.50" is shown as that text and stored as
                // 250.5, while an error message or the empty reply of a failed request throws and
                // goes to the dialog.
                float walletAmt = Float.parseFloat(stringResponce);
                wallet_balance.setText(stringResponce);
                // commit() writes synchronously, so the stored amount is in place before this
                // method returns.
                getSharedPreferences("walletAmount", MODE_PRIVATE).edit().putFloat("walletAmt", walletAmt).commit();
            } catch (NumberFormatException e) {
                AlertDialog.Builder builder = new AlertDialog.Builder(PointEwallet.this);
                builder.setTitle("Wallet");
                builder.setMessage(stringResponce);
                builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
                builder.show();
            }
        }
    }
}
