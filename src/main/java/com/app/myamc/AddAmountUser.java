/*
 * Collects a top-up amount and payer details, computes a SHA-512 hash over the payment fields and
 * hands everything to the payment kit's coupons screen, then reports a successful payment to the
 * wallet server. On start it fetches the logged-in user's details in the background and fills the
 * name, e-mail and mobile fields from the space-separated reply. A click on the add button
 * validates the form, draws a transaction id and, when a network is connected, starts the payment
 * screen with request code 100. onActivityResult reads the JSON reply and, on status success,
 * sends a top-up request whose reply decides which screen opens next.
 */
package com.app.myamc;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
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

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Calendar;
import java.util.Date;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONObject;

public class AddAmountUser extends AppCompatActivity {

    /**
     * Transaction ids are reduced modulo this bound, so they stay between 0 and 99,999,999, at
     * most eight digits.
     */
    private static final long LIMIT = 100000000L;
    /**
     * Last id handed out; being static, it is shared by every instance in the process, so ids keep
     * rising across visits to this screen.
     */
    private static long last = 0;

    public static final String  KEY_NAME2 = "nameKey";
    public static final String  KEY_MOBILE2= "phoneKey";
    public static final String  KEY_EMAIL2 = "Email";

    static final String KEY_ActivePlan = "ActivePlan";
    static final String KEY_CustomerName = "name";
    static final String KEY_Mobile = "mobile";
    static final String KEY_PEMAIL = "EmailId";
    static final String KEY_TotalCost = "totalamc_cost";
    static final String KEY_PALN = "enquiry_master";

    SessionManager session;
    SharedPreferences pref;
    String phone1,msg;
    private ProgressDialog pDialog;
    String plan,planurl,loginInfo,xml,member_mobile,loginid;
    public int month, year, day;
    private Calendar calendar;
    private DatePicker datePicker;

    public TextView add_amount;
    /**
     * Key and salt both enter the hash, and key, unique id and pay mode are passed to the payment
     * screen as extras.
     */
    String merchant_key="YOUR_MERCHANT_KEY";
    String salt_key="YOUR_SALT_KEY";
    String customers_unique_id="YOUR_UNIQUE_ID";
    String pay_mode="prod";
    String name,email,productinfo,mobno,str_addamt,str_name,str_productinfo,str_productinfo2,str_Email,str_mobno;
    String email2,str_name2,str_Email2,str_mobno2;
    float str_addmt2;
    String txnid1,name1,status1,email1,amount,amount1,surl1,productinfo1,mobile;
    /**
     * These udf and address values are sent as extras, while the hash is built from its own empty
     * strings in the matching udf slots.
     */
    String merchant_udf1="";String merchant_udf2="";String merchant_udf3="";String merchant_udf4="";String merchant_udf5="";String customer_address1="";String customer_address2="";
    String customer_city="";String customer_state="";String customer_country="";String customer_zipcode="";String login_name,amt,urls1,url1,mymsg;
    String hash;
    public EditText dateView,et_name,et_productinfo,et_amount, et_mobno, et_Email;
    public Button btnAdd;


    String responseText;

    /**
     * Takes the current millisecond count modulo LIMIT and, if that is not above the previous id,
     * uses previous plus one instead. For example, 1,700,000,123,456 ms gives 123,456; a second
     * click in the same millisecond gets 123,457. Near the bound, a last of 99,999,999 wraps the
     * fallback to 0.
     */
    public String getID() {
        long id = System.currentTimeMillis() % LIMIT;
        if (id <= last) {
            id = (last + 1) % LIMIT;
        }
        last = id;
        return String.valueOf(last);
    }

    // Builds the pipe-separated sequence the payment hash is computed over
    private String generateHashInputString(final String txnid, final Float amount, final String productinfo,
                                           final String firstname, final String email, final String key,
                                           final String udf1, final String udf2, final String udf3, final String udf4,
                                           final String udf5, final String udf6, final String udf7, final String udf8, final String udf9, final String udf10,final String salt)
    {
        // Produces key|txnid|amount|productinfo|firstname|email| followed by ten udf slots, the
        // salt and the key again. The Float amount prints in Java float form, so 500 becomes 500.0
        // in the hashed text.
        String hashstring = key + "|" + txnid + "|" + amount + "|" + productinfo + "|" + firstname + "|" + email + "|";
        // A null slot and an empty one both add just a separator, so each of the ten slots adds
        // exactly one pipe; with all-empty udfs ten pipes follow the email's pipe.
        hashstring = ((udf1 != null) ? hashstring+udf1 +"|" :  hashstring+"|");
        hashstring = ((udf2 != null) ? hashstring+udf2 +"|" :  hashstring+"|") ;
        hashstring = ((udf3 != null) ? hashstring+udf3 +"|" :  hashstring+"|");
        hashstring = ((udf4 != null) ? hashstring+udf4 +"|" :  hashstring+"|");
        hashstring = ((udf5 != null) ? hashstring+udf5 +"|" :  hashstring+"|");
        hashstring = ((udf6 != null) ? hashstring+udf6 +"|" :  hashstring+"|");
        hashstring = ((udf7 != null) ? hashstring+udf7 +"|" :  hashstring+"|");
        hashstring = ((udf8 != null) ? hashstring+udf8 +"|" :  hashstring+"|");
        hashstring = ((udf9 != null) ? hashstring+udf9 +"|" :  hashstring+"|");
        hashstring = ((udf10 != null) ? hashstring+udf10 +"|" : hashstring+"|");
        // The salt follows the last udf pipe directly, and the key is appended once more after it,
        // separated by one pipe.
        hashstring += salt;
        hashstring += "|" + key;
        return hashstring;
    }
    /**
     * Digests the string's bytes, taken in the platform's default charset, with the named
     * algorithm and returns lowercase hex; SHA-512 gives 64 bytes, hence 128 hex characters.
     */
    public String hashCal(String type,String hashString) {
        StringBuffer sb = new StringBuffer();
        byte[] dataBytes = hashString.getBytes();
        try {
            MessageDigest messageDigest = MessageDigest.getInstance(type);

            messageDigest.reset();
            messageDigest.update(dataBytes);
            byte[] mdbytes = messageDigest.digest();
            for (int i = 0; i < mdbytes.length; i++) {
                // Masking with 0xff turns the signed byte into 0 to 255, and single-digit results
                // get a leading zero, so 0x0a is written as 0a and every byte takes two
                // characters.
                String hex = Integer.toHexString(0xff & mdbytes[i]);
                if(hex.length()==1){
                    sb.append("0");
                }
                sb.append(hex);
            }
        } catch (NoSuchAlgorithmException e) {
        }
        // If the algorithm name is unknown, the exception is swallowed and the result is an empty
        // string.
        return sb.toString();
    }

    @SuppressLint("MissingSuperCall")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_amount_user);
        session = new SessionManager(AddAmountUser.this);
        // The login id comes from the SmaartWallet file; pref is then pointed at the SETPIN file,
        // and all later reads and writes in this method use that file.
        pref = getSharedPreferences("SmaartWallet", MODE_PRIVATE);
        if (pref.contains("name")) {
            loginid = pref.getString("name", "");
        }
        pref = getSharedPreferences("SETPIN", MODE_PRIVATE);
        if (pref.contains("Pin")) {
            member_mobile = pref.getString("Pin", "");
        }

        msg = "MyDetails";

        // The login id is sent as the email parameter; if no name was stored, loginid is null and
        // the URL carries the text null.
        urls1="http://api.example//api/apicustomeramc.aspx?email="+loginid+"&msg="+msg;
        new DownloadWebPageTask3().execute(urls1);

        // These writes run right after execute() returns, before the details task's onPostExecute
        // can run on the main thread, so they store whatever the three fields hold at this moment.
        SharedPreferences.Editor editor = pref.edit();
        editor.putString(KEY_NAME2, str_name);
        editor.putString(KEY_MOBILE2, str_mobno);
        editor.putString(KEY_EMAIL2, str_Email2);
        editor.commit();

        // Name and mobile are read from the SETPIN file, which pref now points to.
        if (pref.contains("name")) {
            name = pref.getString("name", "");
        }
        if (pref.contains("mobile")) {
            mobno = pref.getString("mobile", "");
        }

        btnAdd = (Button)findViewById(R.id.btn_add_amount);
        et_amount = (EditText)findViewById(R.id.edit_amt);
        et_name = (EditText)findViewById(R.id.first_name);
        et_Email = (EditText)findViewById(R.id.email);
        et_mobno = (EditText)findViewById(R.id.mobile_no);
        et_productinfo = (EditText)findViewById(R.id.product_info);

        final TextView textView=(TextView) findViewById(R.id.text);
        btnAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                str_addamt = et_amount.getText().toString().trim();
                try {
                    // Only whole numbers parse: "250" becomes 250.0f, while "250.50" or an empty
                    // field sets the error and leaves the click without going further.
                    str_addmt2 = Integer.parseInt(str_addamt);
                } catch (NumberFormatException e) {
                    et_amount.setError("Please Enter Amount");
                    return;
                }
                str_productinfo = et_productinfo.getText().toString().trim();
                // Spaces become hyphens, so "Air Conditioner" is sent as Air-Conditioner, and the
                // same hyphenated text goes into both the hash and the productinfo extra.
                str_productinfo2 = str_productinfo.replaceAll(" ", "-");



                System.out.println(new Date().getTime());

                // getID also stores this value in last, so the String.valueOf(last) used for the
                // hash below equals this txnid.
                String txnid = getID();
                boolean isValidate = true;
                Validate validate = new Validate();
                // All three checks always run, so every invalid field shows its error in one click
                // rather than one at a time.
                if (validate.isNotEmpty(et_name.getText().toString().trim())) {
                    str_name = et_name.getText().toString().trim();
                    str_name2 = str_name.replaceAll(" ", "-");
                } else {
                    isValidate = false;
                    str_name ="";
                    et_name.setError("Please Enter Name");
                }
                if (validate.isValidEmail(et_Email.getText().toString().trim())) {
                    str_Email = et_Email.getText().toString().trim();
                    str_Email2 = str_Email.replaceAll(" ", "-");
                } else {
                    isValidate = false;
                    str_Email ="";
                    et_Email.setError("Please Enter E-Mail");
                }
                if (validate.isValidPhone(et_mobno.getText().toString().replaceAll(" ", ""))) {
                    str_mobno = et_mobno.getText().toString();
                    str_mobno = str_mobno.replaceAll(" ", "");

                } else {
                    isValidate = false;
                    str_mobno = "";
                    et_mobno.setError("Please Enter Mobile Number");
                }
                // The hash covers the same txnid, amount, product info, name, email and key that
                // are put into the intent below, in the order of generateHashInputString.
                String hashSequence = generateHashInputString(String.valueOf(last),str_addmt2,str_productinfo2,str_name,str_Email,merchant_key,"","","","","","","","","","",salt_key);
                hash = hashCal("SHA-512",hashSequence);

                if(isValidate){
                    ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
                    NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
                    // With no connected network, the click ends here without any message.
                    if (networkInfo != null && networkInfo.isConnected()) {
                        Intent intent_final = new Intent(AddAmountUser.this, PWECouponsActivity.class);
                        intent_final.putExtra("txnid", txnid);
                        intent_final.putExtra("amount", str_addmt2);
                        intent_final.putExtra("productinfo", str_productinfo2);
                        intent_final.putExtra("firstname", str_name);
                        intent_final.putExtra("email", str_Email);
                        intent_final.putExtra("phone", str_mobno);
                        intent_final.putExtra("key",merchant_key);
                        intent_final.putExtra("udf1",merchant_udf1);
                        intent_final.putExtra("udf2",merchant_udf2);
                        intent_final.putExtra("udf3",merchant_udf3);
                        intent_final.putExtra("udf4",merchant_udf4);
                        intent_final.putExtra("udf5",merchant_udf5);
                        intent_final.putExtra("address1",customer_address1);
                        intent_final.putExtra("address2",customer_address2);
                        intent_final.putExtra("city",customer_city);
                        intent_final.putExtra("state",customer_state);
                        intent_final.putExtra("country",customer_country);
                        intent_final.putExtra("zipcode",customer_zipcode);
                        intent_final.putExtra("hash",hash);
                        intent_final.putExtra("unique_id",customers_unique_id);
                        intent_final.putExtra("pay_mode",pay_mode);
                        // Request code 100 is the value onActivityResult checks before reading the
                        // payment reply.
                        startActivityForResult(intent_final, 100);



                    }
                }
            }
        });
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            super.onActivityResult(requestCode, resultCode, data);
            // Only an OK result carrying data is parsed; other results skip the top-up entirely.
            if (requestCode == 100 && resultCode == RESULT_OK && data != null) {
                Toast.makeText(this, "result:" + data.getStringExtra("result"), Toast.LENGTH_LONG).show();
                String payment_response = data.getStringExtra("payment_response");
                // getString throws if any listed key is missing or the reply is not JSON; the
                // catch below then shows the exception text in a toast.
                JSONObject object_response = new JSONObject(payment_response);

                name1 = object_response.getString("firstname");
                status1 = object_response.getString("status");
                email2 = object_response.getString("email");
                amount1 = object_response.getString("net_amount_debit");
                surl1 = object_response.getString("surl");
                productinfo1 = object_response.getString("productinfo");
                phone1 = object_response.getString("phone");
                txnid1 = object_response.getString("txnid");

                // The top-up is sent only when status equals "success" exactly.
                if (object_response.getString("status").equals("success")) {
                    mymsg = "user%20Amount";
                    // The msg parameter is a chain of tokens joined by %20: user%20Amount, then
                    // login id, net amount, first name, email, product info, phone and txnid, each
                    // value passed through Uri.encode.
                    url1 = "http://api.example//api2/APITopUpWallet.aspx?msg=" + mymsg + "%20" + Uri.encode(loginid) + "%20" + Uri.encode(object_response.getString("net_amount_debit")) + "%20" + Uri.encode(object_response.getString("firstname")) + "%20" + Uri.encode(object_response.getString("email")) + "%20" + Uri.encode(object_response.getString("productinfo")) + "%20" + Uri.encode(object_response.getString("phone")) + "%20" + Uri.encode(object_response.getString("txnid"));

                    // The task ignores its argument and reads url1 directly, so url1 must be
                    // assigned before execute().
                    new DownloadWebPageTask().execute(url1);

                    // pDialog is assigned only after execute(); this works because onPostExecute
                    // runs on the main thread after this method returns, and it dereferences
                    // pDialog.
                    pDialog = new ProgressDialog(this);
                    pDialog.setMessage("Please Wait...");
                    pDialog.setCancelable(false);
                    pDialog.show();
                }



            } else if (requestCode != 100 && resultCode != RESULT_OK) {
                data.getStringExtra("result");

            }
        } catch (Exception e) {
            Toast.makeText(this, e.toString(), Toast.LENGTH_LONG).show();
        }
    }


    /**
     * Sends the top-up request built in onActivityResult, returns the raw reply text, and on the
     * main thread strips HTML and shows a dialog whose OK button opens either the drawer screen or
     * the wallet screen and closes this one.
     */
    public class DownloadWebPageTask extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(final String... urls) {
            String response = "";
            HttpURLConnection urlConnection = null;


            try {
                URL url = new URL(url1);
                urlConnection = (HttpURLConnection) url.openConnection();
                InputStream in = urlConnection.getInputStream();

                InputStreamReader isw = new InputStreamReader(in);
                // Reads one character at a time and appends it to the string; each pass also
                // prints the whole response so far.
                int data = isw.read();
                while (data != -1) {
                    response += (char) data;
                    data = isw.read();
                    System.out.print(response);
                }

            } catch (Exception e) {
                e.printStackTrace();
                // Any failure replaces the reply with this text, which lacks "successful" and so
                // is shown in the failure dialog.
                response = "Network Connection Not Available";
            } finally {
                try {
                    if (urlConnection != null) {
                        urlConnection.disconnect();
                    }


                } catch (Exception exd) {
                    exd.printStackTrace();
                    // A return inside finally replaces whatever result the try block produced.
                    return "Exception: " + exd.getMessage();
                }
            }

            return response;
        }

        @Override
        protected void onPostExecute(final String result) {
            // Html.fromHtml strips markup and decodes entities, so the check below sees plain
            // text.
            responseText = Html.fromHtml(result).toString();

            if (pDialog.isShowing())
                pDialog.dismiss();

            AlertDialog.Builder builder  = new AlertDialog.Builder(AddAmountUser.this);
            // A plain, case-sensitive substring test decides success: any reply containing
            // "successful" counts.
            if(responseText.contains("successful")) {
                builder.setTitle("Wallet Amount");
                builder.setMessage("Added");
                builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                        Intent intent = new Intent(AddAmountUser.this,MainActivityDrawer2.class);
                        startActivity(intent);
                        // finish() removes this screen so Back does not return to the completed
                        // form.
                        finish();
                    }
                });
                builder.show();
            }else{
                builder.setTitle("Amount");
                builder.setMessage(responseText.trim());
                builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                        Intent intent = new Intent(AddAmountUser.this,PointEwalletUser.class);
                        startActivity(intent);
                        finish();
                    }
                });
                builder.show();
            }

        }


    }



    /**
     * Fetches the logged-in user's details with the Apache HTTP client and, on the main thread,
     * fills the form fields from the reply.
     */
    public class DownloadWebPageTask3 extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... urls) {
            String response = "";

            for (String url : urls) {
                // A new client is made per URL, and readLine drops line breaks, so a multi-line
                // reply is joined into one string with no separator between lines.
                DefaultHttpClient client = new DefaultHttpClient();
                HttpGet httpGet = new HttpGet(url);
                try {
                    HttpResponse execute = client.execute(httpGet);
                    InputStream content = execute.getEntity().getContent();

                    BufferedReader buffer = new BufferedReader(new InputStreamReader(content));
                    String s = "";

                    while ((s = buffer.readLine()) != null) {
                        response += s;
                    }

                } catch (Exception e) {
                    // A failed request adds nothing, so an error reply reaches onPostExecute as an
                    // empty string or whatever was read before the failure.
                    e.printStackTrace();
                }
            }

            return response;
        }

        @Override
        protected void onPostExecute(String result) {

            loginInfo = Html.fromHtml(result).toString().trim();
            // Response holds name, mobile and e-mail separated by spaces
            String[] details=loginInfo.split(" ");
            // a failed or short reply leaves the fields for the user to fill
            if (details.length < 3) return;

            et_name.setText(details[0]);
            et_Email.setText(details[2]);
            et_mobno.setText(details [1]);


            // The fields are mirrored into the str_ variables, though the add button reads the
            // edit texts again and overwrites them.
            str_name=details[0];
            str_Email=details[2];
            str_mobno=details[1];





        }
    }








}
