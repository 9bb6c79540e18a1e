/*
 * Shows a customer's stored details and amount, takes a product description, and opens the
 * Easebuzz payment screen with a SHA-512 request hash; after a successful payment it posts the
 * customer's saved additional info to the backend. onCreate reads the login id and PIN from shared
 * preferences and starts DownloadData2, which fills the read-only fields and the str_ values that
 * the click handler reads. The button builds a transaction id with getID and a hash with
 * generateHashInputString and hashCal. onActivityResult reads the gateway reply and starts
 * DownloadWebPageTask, whose reply decides whether this screen closes.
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
import android.text.Spanned;
import android.util.Log;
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
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class DeductUserAmount extends AppCompatActivity {

    public EditText dateView;
    private Calendar calendar;
    private DatePicker datePicker;
    public int year, month, day;

    public EditText et_name, et_Email, et_amount, et_mobno, et_productinfo;
    // Progress Dialog
    private ProgressDialog pDialog;
    /**
     * plan, planurl and xml are written by DownloadData2 on its background thread; xml keeps the
     * raw reply so onPostExecute can show it when no document comes back.
     */
    String plan,planurl,amt,xml;
    SessionManager session;
    /**
     * SHA-512 hex digest made on each click and passed to the payment screen as the hash extra.
     */
    String hash;
    @SuppressLint("MissingSuperCall")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_deduct_user_amount);

        // Session Manager
        session = new SessionManager(this);
        // SmaartWallet holds the login id under the same "name" key that is also used as the
        // customer-name XML tag; loginid becomes the email parameter of both backend URLs.
        pref = getSharedPreferences("SmaartWallet", MODE_PRIVATE);

        // get user data from session
        if (pref.contains(KEY_CustomerName))
        {   loginid = pref.getString(KEY_CustomerName, "");}

        // pref is reused: from here on it points at SETPIN, so the editor below and the name and
        // mobile lookups all work on that file.
        pref = getSharedPreferences("SETPIN", MODE_PRIVATE);

        // The stored PIN is kept in member_mobile and appended to the ShowAdditionInfo message in
        // DownloadData2.
        if (pref.contains("Pin"))
        {   member_mobile = pref.getString("Pin", "");}


        // Starts the profile download at once; its onPostExecute runs on the main thread only
        // after onCreate returns, so the views it fills have been found by then.
        new DownloadData2().execute();

        // additional info entered on the previous screens
        pref2 = getSharedPreferences("additioninfo", MODE_PRIVATE);
        // Each value defaults to an empty string when absent; these are sent in a fixed order
        // after a successful payment.
        getDOB = pref2.getString("gdob", "");
        str_addinfo_address2 = pref2.getString("addss", "");
        str_addinfo_landmark2 = pref2.getString("landmark", "");
        str_addinfo_pincode2 = pref2.getString("pincode", "");
        str_addinfo_imeino2 = pref2.getString("imeino", "");
        str_addinfo_serialno2 = pref2.getString("serialno", "");
        str_addinfo_color2 = pref2.getString("color", "");
        str_addinfo_condition2 = pref2.getString("condition", "");
        str_add_select_storage2 = pref2.getString("storage", "");
        str_select_amount_reciver2 = pref2.getString("amtrecieved", "");
        str_add_select_amount_type2 = pref2.getString("pymtype", "");

        // putString is given whatever str_name, str_mobno and str_Email2 hold now; DownloadData2,
        // which sets str_name and str_mobno, has not finished at this point.
        SharedPreferences.Editor editor = pref.edit();
        editor.putString(KEY_NAME2, str_name);
        editor.putString(KEY_MOBILE2, str_mobno);
        editor.putString(KEY_EMAIL2, str_Email2);
        editor.commit();

        // check username
        if (pref.contains(KEY_CustomerName))
        {   name = pref.getString(KEY_CustomerName, "");}

        if (pref.contains(KEY_Mobile))
        {   mobno = pref.getString(KEY_Mobile, "");}



        btnAdd = (Button) findViewById(R.id.btn_add_amount);
        // Edit View
        et_amount = (EditText) findViewById(R.id.edit_amt);
        // The four profile fields are disabled because DownloadData2 fills them from the server;
        // only product info is typed by the user.
        et_amount.setEnabled(false);
        // Edit View
        et_name = (EditText) findViewById(R.id.first_name);
        et_name.setEnabled(false);
        // Edit View
        et_Email = (EditText) findViewById(R.id.email);
        et_Email.setEnabled(false);
        // Edit View
        et_mobno = (EditText) findViewById(R.id.mobile_no);
        et_mobno.setEnabled(false);
        // Edit View
        et_productinfo = (EditText) findViewById(R.id.product_info);

        TextView msg = (TextView) findViewById(R.id.text);

            /**Button click event*/
            btnAdd.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    str_productinfo = et_productinfo.getText().toString().trim();

                    // Each single space becomes a hyphen, e.g. "Gold plan" gives "Gold-plan"; the
                    // same hyphenated text goes into both the hash and the productinfo extra so
                    // they match.
                    str_productinfo2 = str_productinfo.replaceAll(" ", "-");


                    System.out.println(new Date().getTime());

                    /*------------------------------------------------ */
                    String txnid = getID();
                    // getID has just set last to the value it returned, so String.valueOf(last)
                    // equals txnid and the hash covers the same id sent in the txnid extra. The
                    // amount is the float from DownloadData2, boxed to Float, and the ten empty
                    // strings fill udf1 to udf10.
                    String hashSequence = generateHashInputString(String.valueOf(last), str_addmt2, str_productinfo2, str_name,str_Email,merchant_key, "", "", "", "", "", "", "", "", "", "", salt_key);
                    // The algorithm is chosen by name; an unknown name makes hashCal return an
                    // empty string.
                    hash = hashCal("SHA-512", hashSequence);
                    ConnectivityManager cin = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                    NetworkInfo ninfo = cin.getActiveNetworkInfo();

                    // Without an active connected network the click does nothing and shows no
                    // message.
                    if (ninfo != null && ninfo.isConnected()) {
                        Intent intent = new Intent(DeductUserAmount.this, PWECouponsActivity.class);
                        intent.putExtra("txnid", txnid);
                        intent.putExtra("amount", str_addmt2);
                        intent.putExtra("productinfo", str_productinfo2);
                        intent.putExtra("firstname", str_name);
                        intent.putExtra("email", str_Email);
                        intent.putExtra("phone", str_mobno);
                        intent.putExtra("key", merchant_key);
                        intent.putExtra("udf1", merchant_udf1);
                        intent.putExtra("udf2", merchant_udf2);
                        intent.putExtra("udf3", merchant_udf3);
                        intent.putExtra("udf4", merchant_udf4);
                        intent.putExtra("udf5", merchant_udf5);
                        intent.putExtra("address1", customer_address1);
                        intent.putExtra("address2", customer_address2);
                        intent.putExtra("city", customer_city);
                        intent.putExtra("state", customer_state);
                        intent.putExtra("country", customer_country);
                        intent.putExtra("zipcode", customer_zipcode);
                        intent.putExtra("hash", hash);
                        intent.putExtra("unique_id", customers_unique_id);
                        intent.putExtra("pay_mode", pay_mode);
                        // Request code 100 is what onActivityResult checks before reading the
                        // payment reply.
                        startActivityForResult(intent, 100);
                    }
                }

            });
        }

    /**
     * Caps transaction ids at eight decimal digits, 0 to 99999999.
     */
    private static final long LIMIT = 100000000L;

    // Builds key|txnid|amount|productinfo|firstname|email|udf1..udf10|salt|key
    private String generateHashInputString(
            String txnid, Float amount, String productinfo,
            String firstname, String email, String key, String udf1,
            String udf2, String udf3, String udf4, String udf5,
            String udf6, String udf7, String udf8,
            String udf9, String udf10, String salt) {

        // amount is joined through Float.toString, so 499f becomes "499.0". With key K, txnid 123,
        // info Gold-plan, name A, email e, salt S and all ten udf empty, the result is
        // K|123|499.0|Gold-plan|A|e|||||||||||S|K.
        String hashString = key + "|" + txnid + "|" + amount + "|" + productinfo + "|" + firstname + "|" + email + "|";

        //udf1
        if(udf1 != null){
            // A null udf and an empty one give the same output, a bare separator, so each of the
            // ten udf slots is always present and the field count never changes.
            hashString += udf1 + "|";
        }else{
            hashString += "|";
        }

        //udf2
        if(udf2 != null){
            hashString += udf2 + "|";
        }else{
            hashString += "|";
        }

        //udf3
        if(udf3 != null){
            hashString += udf3 + "|";
        }else{
            hashString += "|";
        }

        //udf4
        if(udf4 != null){
            hashString += udf4 + "|";
        }else{
            hashString += "|";
        }

        //udf5
        if(udf5 != null){
            hashString += udf5 + "|";
        }else{
            hashString += "|";
        }

        //udf6
        if(udf6 != null){
            hashString += udf6 + "|";
        }else{
            hashString += "|";
        }

        //udf7
        if(udf7 != null){
            hashString += udf7 + "|";
        }else{
            hashString += "|";
        }

        //udf8
        if(udf8 != null){
            hashString += udf8 + "|";
        }else{
            hashString += "|";
        }

        //udf9
        if(udf9 != null){
            hashString += udf9 + "|";
        }else{
            hashString += "|";
        }

        //udf10
        if(udf10 != null){
            hashString += udf10 + "|";
        }else{
            hashString += "|";
        }

        // Salt and then the key again close the string, after the separator left by udf10.
        hashString += salt + "|" + key;

        return hashString;
    }
    /**
     * Returns lowercase hex, two characters per digest byte, so SHA-512 gives 128 characters.
     */
    public String hashCal(String type, String str) {
        // getBytes uses the platform default charset, so non-ASCII names hash as that encoding's
        // bytes.
        byte[] hashSeq = str.getBytes();
        StringBuffer hexString = new StringBuffer();
        try {
            MessageDigest algorithm = MessageDigest.getInstance(type);
            algorithm.reset();
            algorithm.update(hashSeq);
            byte messageDigest[] = algorithm.digest();
            for (int i = 0; i < messageDigest.length; i++) {
                // Masking with 0xFF widens the signed byte without sign extension: byte -1 gives
                // "ff", not "ffffffff".
                String hex = Integer.toHexString(0xFF & messageDigest[i]);
                // Single-digit values get a leading zero, e.g. 0x0a gives "a" and is written "0a",
                // keeping each byte two characters.
                if (hex.length() == 1) hexString.append("0");
                hexString.append(hex);
            }
        } catch (NoSuchAlgorithmException nsae) {
        }

        // If the algorithm is missing the exception is swallowed before any byte is added, so an
        // empty string is returned.
        return hexString.toString();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            super.onActivityResult(requestCode, resultCode, data);
            // Only a reply to the payment request with RESULT_OK and non-null data is processed.
            if (requestCode == 100 && resultCode == RESULT_OK && data != null) {
                String result = data.getStringExtra("result");
                Toast.makeText(this, "result:" + result, Toast.LENGTH_LONG).show();
                String payment_response = data.getStringExtra("payment_response");
                // Each getString below throws JSONException if its key is absent; the catch at the
                // end then shows the exception text as a toast and nothing is posted.
                JSONObject jsonObject = new JSONObject(payment_response);
                name1 = jsonObject.getString("firstname");
                status1 = jsonObject.getString("status");
                email2 = jsonObject.getString("email");
                // The amount sent to the backend is net_amount_debit from the gateway reply, not
                // the local str_addmt2.
                amount1 = jsonObject.getString("net_amount_debit");
                surl1 = jsonObject.getString("surl");
                productinfo1 = jsonObject.getString("productinfo");
                phone1 = jsonObject.getString("phone");
                txnid1 = jsonObject.getString("txnid");

                // Only the exact lowercase status "success" triggers the backend post.
                if (jsonObject.getString("status").equals("success")) {
                    createCustomerInfo = "CustomerInfo";
                    createCustomerInfoCUrl = "http://backend.example//api/apicustomeramc.aspx?email=" + Uri.encode(loginid) + "%20&msg=" + createCustomerInfo + "%20" + Uri.encode(phone1) + "%20" + Uri.encode(email2) + "%20" + Uri.encode(getDOB) + "%20" + Uri.encode(str_addinfo_address2) + "%20" + Uri.encode(str_addinfo_landmark2) + "%20" + Uri.encode(str_addinfo_pincode2) + "%20" + Uri.encode(str_addinfo_imeino2) + "%20" + Uri.encode(str_addinfo_serialno2) + "%20" + Uri.encode(str_addinfo_color2) + "%20" + Uri.encode(str_addinfo_condition2) + "%20" + Uri.encode(str_add_select_storage2) + "%20" + Uri.encode(str_select_amount_reciver2) + "%20" + Uri.encode(str_add_select_amount_type2)+ "%20" + Uri.encode(amount1) + "%20" + Uri.encode(name1) + "%20" + Uri.encode(productinfo1) + "%20" + Uri.encode(txnid1);

                    // The task starts before pDialog exists, which still works: onPostExecute is
                    // posted to the main thread and cannot run until this method returns, by which
                    // time pDialog is set.
                    new DownloadWebPageTask().execute(createCustomerInfoCUrl);
                    pDialog = new ProgressDialog(this);
                    pDialog.setMessage("Please Wait...");
                    // Not cancelable, so the user waits until onPostExecute dismisses it.
                    pDialog.setCancelable(false);
                    pDialog.show();
                }
            }else if(requestCode != 100 && resultCode != RESULT_OK){
                data.getStringExtra("result");
            }
        } catch (Exception e) {
            Toast.makeText(this, e.toString(), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Posts each given URL with no body and returns the reply lines joined together; the activity
     * passes exactly one URL.
     */
    public class DownloadWebPageTask extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... urls) {
            String response = "";
            for (String url : urls) {
                // A new client per URL, shut down in finally whether or not the request succeeded.
                DefaultHttpClient client = new DefaultHttpClient();
                HttpPost httpPost = new HttpPost(url);

                try {
                    HttpResponse execute = client.execute(httpPost);
                    InputStream content = execute.getEntity().getContent();


                    BufferedReader buffer = new BufferedReader(new InputStreamReader(content));
                    String s = "";
                    while ((s = buffer.readLine()) != null) {
                        // readLine drops line breaks, so a reply of lines "A" and "B" becomes
                        // "AB".
                        response += s;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Any failure replaces the whole accumulated response with this fixed text,
                    // which onPostExecute then shows in the dialog.
                    response = "Network Connection Not Available";
                } finally {
                    client.getConnectionManager().shutdown();
                }
            }
            return response;
        }

        @Override
        protected void onPostExecute(String result) {

            // Html.fromHtml drops markup, so an HTML-wrapped reply is compared as plain text; trim
            // removes surrounding whitespace and newlines.
            Spanned beforeStrip = Html.fromHtml(result);
            stringResponce = beforeStrip.toString().trim();
            // pDialog was created in onActivityResult, the only place this task is started.
            if (pDialog.isShowing())
                pDialog.dismiss();
            AlertDialog.Builder builder = new AlertDialog.Builder(DeductUserAmount.this);
            // Set a title for alert dialog
            builder.setTitle("New Additional Info");
            // Show the server response
            builder.setMessage(stringResponce.trim());

            builder.setCancelable(false);

            // Set the OK button
            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    // Only an exact "Successful" closes this screen, opens MainActivityDrawer2 and
                    // calls session.logoutUser2; any other text leaves the user on this screen.
                    if (stringResponce.equals("Successful")) {
                        dialog.cancel();
                        finish();
                        Intent i = new Intent(DeductUserAmount.this, MainActivityDrawer2.class);
                        startActivity(i);
                        session.logoutUser2();
                    } else {
                        dialog.cancel();
                    }
                }
            });

            // Display the alert dialog
            builder.show();
        }


    }
    /**
     * Loads the customer's profile XML in the background and copies the last enquiry_master
     * element into the fields and the str_ values used for payment.
     */
    private class DownloadData2 extends AsyncTask<String, Void, Document> {
        Document doc = null;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        protected Document doInBackground(String... args) {

            plan = "ShowAdditionInfo";
            planurl = "http://backend.example//api/apicustomeramc.aspx?email="+ loginid +"&msg="+plan+"%20"+member_mobile;
            try {
                final XMLParser parser = new XMLParser();
                xml = parser.getXmlFromUrl(planurl);

                doc = parser.getDomElement(xml);

            } catch (Exception e) {
                // On any failure doc stays null, which onPostExecute handles by showing the raw
                // reply.
                Log.d("Exception", e.getMessage());
            }
            return doc;
        }

        @SuppressWarnings("deprecation")
        @Override
        protected void onPostExecute(Document doc) {

            try {
                final XMLParser parser = new XMLParser();
                // A null document means fetching or parsing failed; the reply is shown without
                // markup under the title Profile and the fields stay empty.
                if (doc == null) {
                    final AlertDialog.Builder builder = new AlertDialog.Builder(DeductUserAmount.this);
                    // Set a title for alert dialog
                    builder.setTitle("Profile");
                    // Show the raw server response
                    builder.setMessage(Html.fromHtml(xml).toString().trim());
                    builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {

                            dialog.cancel();

                        }
                    });
                    // Display the alert dialog
                    builder.show();
                } else {
                    // KEY_PALN names the enquiry_master element that holds one customer record.
                    NodeList nl = doc.getElementsByTagName(KEY_PALN);

                    // Each pass overwrites the same fields, so with several elements the last one
                    // wins; with none, nothing is set and the amount stays 0.
                    for (int i = 0; i < nl.getLength(); i++) {

                        HashMap<String, String> map = new HashMap<String, String>();
                        Element e = (Element) nl.item(i);

                        et_name.setText(parser.getValue(e, KEY_CustomerName));
                        et_Email.setText(parser.getValue(e, KEY_PEMAIL));
                        et_mobno.setText(parser.getValue(e, KEY_Mobile));
                        et_amount.setText(parser.getValue(e, KEY_TotalCost));
                        str_name = parser.getValue(e, KEY_CustomerName);
                        str_Email = parser.getValue(e, KEY_PEMAIL);
                        str_mobno = parser.getValue(e, KEY_Mobile);
                        // Float.parseFloat throws NumberFormatException on an empty or non-numeric
                        // cost; the catch only logs it, leaving the fields already set and the
                        // amount at its previous value.
                        str_addmt2 = Float.parseFloat(parser.getValue(e, KEY_TotalCost));
                    }
                }
            } catch (Exception e) {
                Log.d("Exception", e.getMessage());
            }
        }

    }
    /**
     * pref is switched from SmaartWallet to SETPIN in onCreate; pref2 reads additioninfo.
     */
    SharedPreferences pref,pref2;

    // XML node names
    static final String KEY_PALN = "enquiry_master";
    /**
     * Tag names inside an enquiry_master element; "name" is also the preference key for the login
     * id.
     */
    static final String KEY_CustomerName = "name";
    static final String KEY_Mobile = "mobile";
    static final String KEY_PEMAIL ="EmailId";
    static final String KEY_ActivePlan ="ActivePlan";
    static final String KEY_TotalCost ="totalamc_cost";
    /**
     * Preference keys written in onCreate.
     */
    public static final String KEY_NAME2 = "nameKey";
    public static final String KEY_MOBILE2 = "phoneKey";
    public static final String KEY_EMAIL2= "Email";
    String loginid,name,member_mobile,mobno,getDOB;

    String name1,mobile,email,email1,amount,productinfo,loginInfo,s;

    public Button btnAdd;
    public TextView add_amount;

    /**
     * Merchant key and salt feed the hash; the salt goes only into the hash, never into an extra.
     */
    String merchant_key="YOUR_MERCHANT_KEY";
    String salt_key="YOUR_SALT_KEY";
    String customers_unique_id="235454";
    String pay_mode="prod";
    String merchant_udf1="",merchant_udf2="",merchant_udf3="",merchant_udf4="",merchant_udf5="";
    String customer_address1="",customer_address2="",customer_city="",customer_state="",customer_country="",customer_zipcode="";

    String  str_productinfo2,str_productinfo;
    String str_addinfo_address2;
    String str_addinfo_landmark2;
    String str_addinfo_pincode2;
    String str_addinfo_imeino2;
    String str_addinfo_serialno2;
    String str_addinfo_color2;
    String str_addinfo_condition2;
    String str_add_select_storage2;
    String str_select_amount_reciver2;
    String str_add_select_amount_type2;

    String str_name,str_mobno,str_Email,str_addamt,str_name2,str_mobno2,str_Email2;
    // last generated transaction id
    private static long last = 0;
    /**
     * Amount from the profile reply, 0 until DownloadData2 parses it; used both in the hash and as
     * the amount extra.
     */
    float   str_addmt2;
    /**
     * Returns a clock-based id greater than the previous one unless it wraps at LIMIT; last is
     * static, so the order holds across instances in one process. E.g. a clock ending in 12345678
     * gives 12345678, a second call in the same millisecond gives 12345679, and if last is
     * 99999999 a smaller clock value wraps the id to 0.
     */
    public String getID(){
        long id = System.currentTimeMillis() % LIMIT;

        if (id <= last) id = (last + 1) % LIMIT;
        last = id;

        return String.valueOf(last);
    }

    /**
     * Values read from the gateway's payment reply in onActivityResult.
     */
    String surl1,amount1,productinfo1,phone1,status1,txnid1,email2,login_name,urls1,url1;
    /**
     * stringResponce holds the stripped backend reply that the OK button compares.
     */
    String createCustomerInfo,createCustomerInfoCUrl,stringResponce,msg,mymsg;
}
