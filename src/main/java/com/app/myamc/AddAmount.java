/*
 * Collects a top-up amount and payer details, signs them with a SHA-512 hash and opens the payment
 * kit's PWECouponsActivity. On a successful result it reports the payment to a wallet top-up
 * endpoint and shows the outcome. The button handler calls getID for a transaction id,
 * generateHashInputString for the pipe-joined input and hashCal for the digest, then starts
 * checkout with request code 100. onActivityResult parses the JSON response, stores the endpoint
 * address in url1 and runs DownloadWebPageTask. That task reads the same url1 field in the
 * background; its onPostExecute dismisses pDialog and opens one of two screens.
 */
package com.app.myamc;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.easebuzz.payment.kit.PWECouponsActivity;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONObject;

public class AddAmount extends AppCompatActivity {
    // Progress Dialog
    private ProgressDialog pDialog;

    private Calendar calendar;
    private DatePicker datepicker;

    public Button btnAdd;
    public EditText et_amount, et_name, et_Email, et_mobno, et_productinfo, dateView;
    public TextView add_amount;
    public int year, month, day;
    String hash, url1;
    String status1, name1, amount1, email2, surl1, productinfo, productinfo1, phone1, txnid1, mymsg;
    String loginInfo, str_addamt, str_name, str_mobno, str_Email, str_productinfo, name, xml, msg;
    String str_name2, str_Email2, str_mobno2, str_productinfo2;
    float str_addmt2;
    public static final String KEY_NAME2 = "nameKey";
    public static final String KEY_MOBILE2 = "phoneKey";
    public static final String KEY_EMAIL2 = "Email";
    String loginid,mobno,email1,login_name,urls1;
    String plainResponse;

    /**
     * Static, so ids keep rising across instances of this activity for as long as the process
     * lives.
     */
    private static long last = 0;

    /**
     * Returns the current milliseconds modulo LIMIT, bumped past the last id when the clock has
     * not advanced. For example, two calls in the same millisecond at 12345678 give 12345678, then
     * 12345679. When last is 99999999 the bump wraps to 0.
     */
    public String getID() {
        long current = System.currentTimeMillis() % LIMIT;
        if (current <= last)
            current = (last + 1) % LIMIT;
        return String.valueOf(last = current);
    }

    /**
     * Keeps transaction ids to at most eight decimal digits, 0 to 99999999.
     */
    private static final long LIMIT = 100000000;
    String merchant_key = "YOUR_MERCHANT_KEY";
    String salt_key = "YOUR_SALT_KEY";
    String customers_unique_id = "YOUR_UNIQUE_ID";
    String pay_mode = "prod";
    /**
     * The udf and address fields go out as empty extras; the hash call passes matching ""
     * literals, so both sides use empty fields.
     */
    String merchant_udf1 = "";
    String merchant_udf2 = "";
    String merchant_udf3 = "";
    String merchant_udf4 = "";
    String merchant_udf5 = "";
    String customer_address1 = "";
    String customer_address2 = "";
    String customer_city = "";
    String customer_state = "";
    String customer_country = "";
    String customer_zipcode = "";

    SharedPreferences pref;
    SessionManager session;

    /*
     * Builds the hash input:
     * key|txnid|amount|productinfo|firstname|email|udf1..udf5|address1|address2|city|state|country|salt|key
     * Null optional values are left empty between the separators.
     */
    private String generateHashInputString(String txnid, Float amount, String productinfo, String firstname, String email,
                                           String key, String udf1, String udf2, String udf3, String udf4, String udf5,
                                           String address1, String address2, String city, String state, String country,
                                           String salt)
    {
        String hashString = "";

        hashString += key;
        hashString += "|";
        hashString += txnid;
        hashString += "|";
        // amount is a Float, so concatenation uses its float text: an entry of 500 becomes
        // "500.0". The same Float is sent as the amount extra.
        hashString += amount;
        hashString += "|";
        hashString += productinfo;
        hashString += "|";
        hashString += firstname;
        hashString += "|";
        hashString += email;
        hashString += "|";
        // A null and an empty string give the same result here, just an empty field between two
        // separators.
        if(udf1 != null) {
            hashString += udf1;
        }
        hashString += "|";
        if(udf2 != null) {
            hashString += udf2;
        }
        hashString += "|";
        if(udf3 != null) {
            hashString += udf3;
        }
        hashString += "|";
        if(udf4 != null) {
            hashString += udf4;
        }
        hashString += "|";
        if(udf5 != null) {
            hashString += udf5;
        }
        hashString += "|";

        if(address1 != null) {
            hashString += address1;
        }
        hashString += "|";
        if(address2 != null) {
            hashString += address2;
        }
        hashString += "|";
        if(city != null) {
            hashString += city;
        }
        hashString += "|";
        if(state != null) {
            hashString += state;
        }
        hashString += "|";
        if(country != null) {
            hashString += country;
        }
        hashString += "|";

        hashString += salt;
        hashString += "|";

        // The key appears both first and last, after the salt.
        hashString += key;

        return hashString;
    }

    /**
     * Digests the platform-default bytes of hashString with the named algorithm and renders each
     * byte as two lowercase hex digits. SHA-512 therefore yields 128 characters. If the algorithm
     * is unknown, the catch below leaves the buffer empty and an empty string is returned.
     */
    public String hashCal(String type, String hashString) {
        StringBuffer sb = new StringBuffer();
        try {
            MessageDigest digest = MessageDigest.getInstance(type);
            digest.reset();
            byte[] data = digest.digest(hashString.getBytes());

            for (int i = 0; i < data.length; i++) {
                String hex = Integer.toHexString(0xff & data[i]);
                // Pads single-digit bytes, so 0x0a becomes "0a" rather than "a", keeping every
                // byte two characters wide.
                if (hex.length() == 1) sb.append("0");
                sb.append(hex);
            }
        } catch (NoSuchAlgorithmException nsae) {
        }
        return sb.toString();
    }

    @SuppressLint("MissingSuperCall")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_add_amount);

        session = new SessionManager(this);
        pref = getSharedPreferences("ethiqs", MODE_PRIVATE);
        // loginid comes from the "name" preference and is later placed first among the values in
        // the top-up URL.
        if(pref.contains("name"))
        {
            loginid = pref.getString("name","");
            Toast.makeText(this, "loginid:"+loginid, Toast.LENGTH_LONG).show();
        }
        SharedPreferences.Editor editor=pref.edit();

        editor.putString(KEY_NAME2,str_name);
        editor.putString(KEY_MOBILE2,str_mobno);
        editor.putString(KEY_EMAIL2, str_Email2);
        editor.commit();

        if(pref.contains("name")) {
            name = pref.getString("name", "");
        }
        if(pref.contains("mobile")) {
            mobno = pref.getString("mobile", "");

        }
        btnAdd = (Button) findViewById(R.id.btn_add_amount);
        et_amount = (EditText) findViewById(R.id.edit_amt);
        et_name = (EditText) findViewById(R.id.first_name);
        et_Email = (EditText) findViewById(R.id.email);
        et_mobno = (EditText) findViewById(R.id.mobile_no);
        et_productinfo = (EditText) findViewById(R.id.product_info);
        TextView textView = (TextView) findViewById(R.id.text);

        session.checkLogin();

        btnAdd.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                // Spaces become hyphens, so "Test User" is sent as "Test-User". The same converted
                // value goes into both the hash and the intent extra, which keeps them consistent.
                str_name = et_name.getText().toString().trim();
                str_name2 = str_name.replaceAll(" ", "-");

                str_addamt = et_amount.getText().toString().trim();
                try {
                    // parseInt accepts whole numbers only: "250" is stored as 250.0f, while
                    // "250.50" or an empty field throws, flags the amount field and stops the
                    // click.
                    str_addmt2 = Integer.parseInt(str_addamt);
                } catch (NumberFormatException e) {
                    et_amount.setError("Please Enter Amount");
                    return;
                }
                str_Email = et_Email.getText().toString().trim();
                str_Email2 = str_Email.replaceAll(" ", "-");

                str_mobno = et_mobno.getText().toString().trim();

                // The phone number has its spaces removed rather than replaced. It is not part of
                // the hash input, only an extra.
                str_mobno2 = str_mobno.replaceAll(" ", "");


                str_productinfo = et_productinfo.getText().toString().trim();
                str_productinfo2 = str_productinfo.replaceAll(" ", "-");
                System.out.println(new Date().getTime());

                // One id is used for both the hash and the txnid extra, so the two must come from
                // this single call.
                String txnId = getID();

                // Zipcode and phone are sent as extras but are not among the hashed fields.
                String hashValue = generateHashInputString(txnId, str_addmt2, str_productinfo2, str_name2, str_Email2,
                        merchant_key, "", "", "", "", "", "", "", "", "", "", salt_key);
                 hash = hashCal("SHA-512", hashValue);

                ConnectivityManager conMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo networkInfo = conMgr.getActiveNetworkInfo();

                // Without an active connected network the click ends here silently and no checkout
                // is started.
                if (networkInfo != null && networkInfo.isConnected()) {
                    Intent localIntent = new Intent(AddAmount.this, PWECouponsActivity.class);
                    localIntent.putExtra("txnid", txnId);
                    localIntent.putExtra("amount", str_addmt2);
                    localIntent.putExtra("productinfo", str_productinfo2);
                    localIntent.putExtra("firstname", str_name2);
                    localIntent.putExtra("email", str_Email2);
                    localIntent.putExtra("phone", str_mobno2);
                    localIntent.putExtra("key", merchant_key);
                    localIntent.putExtra("udf1", merchant_udf1);
                    localIntent.putExtra("udf2", merchant_udf2);
                    localIntent.putExtra("udf3", merchant_udf3);
                    localIntent.putExtra("udf4", merchant_udf4);
                    localIntent.putExtra("udf5", merchant_udf5);
                    localIntent.putExtra("address1", customer_address1);
                    localIntent.putExtra("address2", customer_address2);
                    localIntent.putExtra("city", customer_city);
                    localIntent.putExtra("state", customer_state);
                    localIntent.putExtra("country", customer_country);
                    localIntent.putExtra("zipcode", customer_zipcode);
                    localIntent.putExtra("hash", hash);
                    localIntent.putExtra("unique_id", customers_unique_id);
                    localIntent.putExtra("pay_mode", pay_mode);
                    // Request code 100 is the value onActivityResult checks before reading the
                    // payment response.
                    startActivityForResult(localIntent, 100);
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            super.onActivityResult(requestCode, resultCode, data);

            // Only a result with request code 100, RESULT_OK and a non-null intent is parsed.
            if (requestCode == 100 && resultCode == RESULT_OK && data != null) {
                Toast.makeText(this, "result:" + data.getStringExtra("result"), Toast.LENGTH_LONG).show();
                String payment_response1 = data.getStringExtra("payment_response");
                // A missing or non-JSON payment_response, or any absent key below, throws a
                // JSONException. The catch at the end of this method shows that exception as a
                // toast.
                JSONObject payment_success = new JSONObject(payment_response1);
                name1 = payment_success.getString("firstname");
                status1 = payment_success.getString("status");
                email2 = payment_success.getString("email");
                amount1 = payment_success.getString("net_amount_debit");
                surl1 = payment_success.getString("surl");
                productinfo1 = payment_success.getString("productinfo");
                phone1 = payment_success.getString("phone");
                txnid1 = payment_success.getString("txnid");

                // A top-up is reported only when status is exactly "success"; any other status
                // leaves the screen as it is.
                if (payment_success.getString("status").equals("success"))
                {
                    mymsg = "dealer%20Amount";
                    // Each value is passed through Uri.encode and joined with %20 (an encoded
                    // space) after the fixed message, which is already encoded. The order is
                    // loginid, debited amount, name, email, product info, phone, txnid.
                    url1 = "http://topup.example//api2/APITopUpWallet.aspx?msg="+mymsg +"%20"+Uri.encode(loginid)+"%20"+Uri.encode(payment_success.getString("net_amount_debit")) + "%20" + Uri.encode(payment_success.getString("firstname")) + "%20" + Uri.encode(payment_success.getString("email"))+ "%20" + Uri.encode(payment_success.getString("productinfo")) + "%20" + Uri.encode(payment_success.getString("phone")) + "%20" + Uri.encode(payment_success.getString("txnid"));
                    // The task starts before pDialog exists. This is sound because onPostExecute
                    // runs on the main thread, after this method has returned and pDialog has been
                    // assigned.
                    new DownloadWebPageTask().execute(url1);
                    pDialog = new ProgressDialog(AddAmount.this);
                    pDialog.setMessage("Please Wait...");
                    pDialog.setCancelable(false);
                    pDialog.show();
                }
            } else if (requestCode != 100 && resultCode != RESULT_OK) {
                data.getStringExtra("result");
            }
        }
        catch (Exception e){
            // Any failure in parsing or building the request surfaces only as a toast of the
            // exception text.
            Toast.makeText(this, e.toString(), Toast.LENGTH_LONG).show();
        }

    }


    /**
     * Fetches the top-up endpoint off the main thread and turns its reply into a dialog that
     * decides the next screen.
     */
    public class DownloadWebPageTask extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... urls) {
            HttpURLConnection urlConnection = null;
            String response = "";
            try {
                // The address comes from the url1 field set in onActivityResult, not from the urls
                // argument.
                URL url = new URL(url1);
                urlConnection = (HttpURLConnection) url.openConnection();
                InputStream in = urlConnection.getInputStream();
                InputStreamReader isw = new InputStreamReader(in);
                // Reads the body one character at a time in the platform default charset,
                // appending each character to response.
                int data = isw.read();
                while (data != -1) {
                    response = response + (char) data;
                    data = isw.read();
                    System.out.print(response);
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Any network or read failure is replaced by a fixed message. That message does
                // not contain "amount", so it takes the second branch of onPostExecute and is
                // shown to the user.
                response = "Network Connection Not Available";
            }finally {
                if(urlConnection != null){
                    try{
                        urlConnection.disconnect();
                    }catch (Exception Ex){
                        Ex.printStackTrace();
                        // A failure while disconnecting returns its own message in place of
                        // whatever body was read.
                        return "Exception: "+Ex.getMessage();
                    }
                }
            }
            return response;
        }

        @Override
        protected void onPostExecute(String result) {
            // Showing Echo Response Message Here
            plainResponse = Html.fromHtml(result).toString();
            if (pDialog.isShowing()) {
                pDialog.dismiss();
            }

            AlertDialog.Builder alertDialog = new AlertDialog.Builder(AddAmount.this);


            // The check is a case-sensitive substring test: any reply containing "amount" counts
            // as added and leads to MainActivityDrawer. Any other reply is shown trimmed and leads
            // to PointEwallet.
            if (plainResponse.contains("amount") ){
                alertDialog.setTitle("Wallet Amount");
                alertDialog.setMessage("Added");
                alertDialog.setPositiveButton("OK",
                        new DialogInterface.OnClickListener() {

                            public void onClick(DialogInterface dialog,
                                                int which) {
                                dialog.cancel();
                                Intent i=new Intent(AddAmount.this,MainActivityDrawer.class);
                                startActivity(i);
                                // finish removes this form from the back stack, so pressing back
                                // from the next screen does not reopen it.
                                finish();

                            }
                        });

                // Showing Alert Message
                alertDialog.show();
            }
            else {

                alertDialog.setTitle("Amount");
                alertDialog.setMessage(plainResponse.trim());
                alertDialog.setPositiveButton("OK",
                        new DialogInterface.OnClickListener() {

                            public void onClick(DialogInterface dialog,
                                                int which) {
                                dialog.cancel();

                                // The fallback screen is opened for error replies as well as for
                                // the fixed network-failure message.
                                Intent i=new Intent(AddAmount.this,PointEwallet.class);
                                startActivity(i);
                                finish();

                            }
                        });

                // Showing Alert Message
                alertDialog.show();
            }
        }
    }

}
