/*
 * Loads and edits a dealer profile held on a remote server. On creation the activity reads the
 * logged-in name from shared preferences, wires the change-password link and the save button, and,
 * if a network is connected, runs DownloadData to fetch the profile as XML and fill the form. On
 * save, ten fields are trimmed and checked, spaces become hyphens, and each value is
 * percent-encoded and joined into one GET query that DownloadWebPageTask sends while a modal
 * progress dialog blocks the screen. The reply is shown in a dialog; only the exact text
 * "Successful" closes this screen and opens MainActivityDrawer. Both requests use the shared
 * user_id_email field, which onCreate sets before either task can start.
 */
package com.app.myamc;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class MyProfile extends AppCompatActivity {

    TextView click_ch_password;
    String login_mobile, login_name;
    SharedPreferences pref;
    Button btn_profile_save;
    /**
     * user_id_email comes from the "name" preference and goes unencoded into the email query
     * parameter of both requests; if the key is absent it stays null and string concatenation
     * writes "null" into the URL.
     */
    String user_id_email,editProfileUrl, editProfile;

    EditText et_profile_cname,et_profile_mobile,et_profile_email,et_profile_cpercent,et_profile_pincode,
             et_profile_location,et_profile_city,et_profile_contact_p,et_profile_address, et_profile_gst_no,
             et_profile_pan_no;
    /**
     * Trimmed text of each field, taken when save is clicked; a field that fails its check is
     * reset to "".
     */
    String str_profile_cname,str_profile_mobile,str_profile_email,str_profile_cpercent,str_profile_pincode,
            str_profile_location,str_profile_city,str_profile_contact_p,str_profile_address, str_profile_gst_no,
            str_profile_pan_no;
    /**
     * Hyphenated copies that go into the edit URL. They are set only when a field passes, and the
     * URL is built only when every check passes, so all ten are current when used.
     */
    String str_profile_cname2,str_profile_mobile2,str_profile_email2,str_profile_cpercent2,str_profile_pincode2,
            str_profile_location2,str_profile_city2,str_profile_contact_p2,str_profile_address2, str_profile_gst_no2,
            str_profile_pan_no2;


    //--- for download process ---//
    String xml, url;
    /**
     * Replaced by a new instance in onCreate before execute(), because an AsyncTask instance can
     * run only once.
     */
    private DownloadData downloadData = new DownloadData();

    /**
     * Created right after DownloadWebPageTask.execute() on the main thread; onPostExecute also
     * runs on the main thread after the click handler returns, so pDialog is already set when it
     * is dismissed.
     */
    private ProgressDialog pDialog;

    String profile1;
    /**
     * Holds the reply as plain text; the OK listener of the result dialog reads it later to decide
     * whether to leave the screen.
     */
    String editProfileResult;

    SessionManager session;

    //----  XML tag names ----
    static final String KEY_DEALER = "Dealer_Master";
    /**
     * Child tag names read under each Dealer_Master element. EnquiryCount is only displayed; the
     * save handler reads that field but neither checks nor sends it.
     */
    static final String KEY_PNAME = "BussName";
    static final String KEY_PMOBILE = "Mobile";
    static final String KEY_PEMAIL = "Email";
    static final String KEY_PPERCENT = "EnquiryCount";
    static final String KEY_PPINCODE = "Pincode";
    static final String KEY_PLOCATION = "Location";
    static final String KEY_PCITY = "City";
    static final String KEY_PCP = "ContactPerson";
    static final String KEY_PADDRESS = "Address";
    static final String KEY_PGST = "GSTNo";
    static final String KEY_PPAN = "PANno";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_profile);

        //----- Edit Text ID Set ----//
        click_ch_password = (TextView)findViewById(R.id.click_ch_password);
        et_profile_cname=(EditText)findViewById(R.id.et_profile_cname);
        et_profile_mobile=(EditText)findViewById(R.id.et_profile_mobile);
        et_profile_email=(EditText)findViewById(R.id.et_profile_email);
        et_profile_cpercent=(EditText)findViewById(R.id.et_profile_cpercent);
        et_profile_pincode=(EditText)findViewById(R.id.et_profile_pincode);
        et_profile_location=(EditText)findViewById(R.id.et_profile_location);
        et_profile_city=(EditText)findViewById(R.id.et_profile_city);
        et_profile_contact_p=(EditText)findViewById(R.id.et_profile_contact_p);
        et_profile_address=(EditText)findViewById(R.id.et_profile_address);
        et_profile_gst_no=(EditText)findViewById(R.id.et_profile_gst_no);
        et_profile_pan_no=(EditText)findViewById(R.id.et_profile_pan_no);

        // Session class instance
        session = new SessionManager(getApplicationContext());

        //---- To Set Screen Portrait Mode ----//
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        //--- For Get sharedpreference data ----//
        pref = getSharedPreferences("ethiqs", MODE_PRIVATE);
        // Each value is copied only when its key exists, so a missing key leaves the field null.
        if(pref.contains("name")){
            login_name=pref.getString("name","");
        }
        if(pref.contains("mobile")){
            login_mobile=pref.getString("mobile","");
        }

        //----- Get name from shared preferences -----//
        pref = getSharedPreferences("ethiqs", MODE_PRIVATE);
        // The same "name" key also supplies user_id_email, the identity sent to the server.
        if(pref.contains("name")){
            user_id_email=pref.getString("name","");
        }


        //---- Change Password -----//
        click_ch_password.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent=new Intent(MyProfile.this,ChangePassword.class);
                startActivity(intent);
            }
        });

        //--- Edit Process -----
        btn_profile_save=(Button)findViewById(R.id.btn_profile_save);
        btn_profile_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                //--- Get Text -----//
                str_profile_cname=et_profile_cname.getText().toString().trim();
                str_profile_mobile=et_profile_mobile.getText().toString().trim();
                str_profile_email=et_profile_email.getText().toString().trim();
                str_profile_cpercent=et_profile_cpercent.getText().toString().trim();
                str_profile_pincode=et_profile_pincode.getText().toString().trim();
                str_profile_location=et_profile_location.getText().toString().trim();
                str_profile_city=et_profile_city.getText().toString().trim();
                str_profile_contact_p=et_profile_contact_p.getText().toString().trim();
                str_profile_address=et_profile_address.getText().toString().trim();
                str_profile_gst_no =et_profile_gst_no.getText().toString().trim();
                str_profile_pan_no=et_profile_pan_no.getText().toString().trim();


                //--- Validation -----//
                Validate validate=new Validate();
                boolean bln_alldata;
                // The flag starts true and each failing check clears it. Every check still runs,
                // so all bad fields get their error marks in one click.
                bln_alldata=true;


                if(validate.isNotEmpty(str_profile_cname))
                {
                    str_profile_cname=et_profile_cname.getText().toString().trim();
                    // Spaces become hyphens because %20 separates fields in the request message;
                    // for example "Blue Star Traders" is sent as Blue-Star-Traders, one token, not
                    // three.
                    str_profile_cname2=str_profile_cname.replaceAll(" ","-");
                }

                else
                {
                    bln_alldata=false;
                    str_profile_cname="";
                    et_profile_cname.setError("Please Enter Business Name");
                }

                if(validate.isNotEmpty(str_profile_mobile))
                {
                    str_profile_mobile=et_profile_mobile.getText().toString().trim();
                    str_profile_mobile2=str_profile_mobile.replaceAll(" ","-");
                }

                else
                {
                    bln_alldata=false;
                    str_profile_mobile="";
                    et_profile_mobile.setError("Please Enter Mobile");
                }

                // Email is the one field checked by isValidEmail rather than isNotEmpty, so a
                // non-empty but malformed address also fails.
                if(validate.isValidEmail(str_profile_email))
                {
                    str_profile_email=et_profile_email.getText().toString().trim();
                    str_profile_email2=str_profile_email.replaceAll(" ","-");
                }

                else
                {
                    bln_alldata=false;
                    str_profile_email="";
                    et_profile_email.setError("Please Enter E-Mail");
                }

                if(validate.isNotEmpty(str_profile_pincode))
                {
                    str_profile_pincode=et_profile_pincode.getText().toString().trim();
                    str_profile_pincode2=str_profile_pincode.replaceAll(" ","-");
                }

                else
                {
                    bln_alldata=false;
                    str_profile_pincode="";
                    et_profile_pincode.setError("Please Enter Pincode");
                }

                if(validate.isNotEmpty(str_profile_location))
                {
                    str_profile_location=et_profile_location.getText().toString().trim();
                    str_profile_location2=str_profile_location.replaceAll(" ","-");
                }

                else
                {
                    bln_alldata=false;
                    str_profile_location="";
                    et_profile_location.setError("Please Enter Location");
                }

                if(validate.isNotEmpty(str_profile_city))
                {
                    str_profile_city=et_profile_city.getText().toString().trim();
                    str_profile_city2=str_profile_city.replaceAll(" ","-");
                }

                else
                {
                    bln_alldata=false;
                    str_profile_city="";
                    et_profile_city.setError("Please Enter City");
                }

                if(validate.isNotEmpty(str_profile_contact_p))
                {
                    str_profile_contact_p=et_profile_contact_p.getText().toString().trim();
                    str_profile_contact_p2=str_profile_contact_p.replaceAll(" ","-");
                }

                else
                {
                    bln_alldata=false;
                    str_profile_contact_p="";
                    et_profile_contact_p.setError("Please Enter Contact Person");
                }

                if(validate.isNotEmpty(str_profile_address))
                {
                    str_profile_address=et_profile_address.getText().toString().trim();
                    str_profile_address2=str_profile_address.replaceAll(" ","-");
                }

                else
                {
                    bln_alldata=false;
                    str_profile_address="";
                    et_profile_address.setError("Please Enter Address");
                }

                if(validate.isNotEmpty(str_profile_gst_no))
                {
                    str_profile_gst_no=et_profile_gst_no.getText().toString().trim();
                    str_profile_gst_no2=str_profile_gst_no.replaceAll(" ","-");
                }

                else
                {
                    bln_alldata=false;
                    str_profile_gst_no="";
                    et_profile_gst_no.setError("Please Enter GST NO");
                }

                if(validate.isNotEmpty(str_profile_pan_no))
                {
                    str_profile_pan_no=et_profile_pan_no.getText().toString().trim();
                    str_profile_pan_no2=str_profile_pan_no.replaceAll(" ","-");
                }

                else
                {
                    bln_alldata=false;
                    str_profile_pan_no="";
                    et_profile_pan_no.setError("Please Enter PAN NO");
                }

                // When any check fails nothing is sent; the field errors set above are the only
                // feedback.
                if(bln_alldata==false){}

                else
                {
                    //------------------------- Network Connection -----------------------//
                    ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
                    NetworkInfo ActiveNetwork = connectivityManager.getActiveNetworkInfo();

                    // Connectivity is checked again at click time, because it may have changed
                    // since onCreate.
                    if(ActiveNetwork != null && ActiveNetwork.isConnected()){

                        editProfile="EditProfile";
                        //----------- Edit Profile Process ---------------//
                        // user input is percent-encoded so characters like '&' or '#' cannot alter the query
                        editProfileUrl="http://api-host.example//api/Apiurl.aspx?email="+user_id_email+"&msg="+editProfile+"%20"+Uri.encode(str_profile_cname2)+"%20"+
                                Uri.encode(str_profile_mobile2)+"%20"+Uri.encode(str_profile_email2)+"%20"+Uri.encode(str_profile_pincode2)+"%20"+Uri.encode(str_profile_location2)+"%20"+
                                Uri.encode(str_profile_city2)+"%20"+Uri.encode(str_profile_contact_p2)+"%20"+Uri.encode(str_profile_address2)+"%20"+Uri.encode(str_profile_gst_no2)+"%20"+Uri.encode(str_profile_pan_no2);
                    }
                    else{
                        Toast.makeText(MyProfile.this,"Network Connection Not Available",Toast.LENGTH_LONG).show();
                        // Returning here skips both the request and the progress dialog.
                        return;
                    }
                    new DownloadWebPageTask().execute(editProfileUrl);
                    pDialog = new ProgressDialog(MyProfile.this);
                    pDialog.setMessage("Please Wait...");
                    // A non-cancelable dialog keeps the user from submitting again until
                    // onPostExecute dismisses it.
                    pDialog.setCancelable(false);
                    pDialog.show();

                }  //-- End bln_alldata==false --//



            }
        });

        //--- Network Check -----//
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo ActiveNetwork = connectivityManager.getActiveNetworkInfo();

        if(ActiveNetwork != null && ActiveNetwork.isConnected()){

            downloadData = new DownloadData();
            downloadData.execute();

        }

        else{

            Toast.makeText(MyProfile.this,"Network Connection Not Available",Toast.LENGTH_LONG).show();
        }

    }


    //--------- Download Web Page Task ------------//
    public class DownloadWebPageTask extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... url) {

            // With several URLs the bodies would be appended into one string; the save handler
            // passes exactly one.
            String response = "";
            for (String url1 : url) {
                DefaultHttpClient client = new DefaultHttpClient();
                HttpGet httpGet = new HttpGet(url1);
                try {
                    org.apache.http.HttpResponse execute = client.execute(httpGet);
                    InputStream content = execute.getEntity().getContent();

                    BufferedReader buffer = new BufferedReader(
                            new InputStreamReader(content));
                    String s = "";
                    while ((s = buffer.readLine()) != null) {

                        // readLine drops line breaks, so a multi-line body arrives as one unbroken
                        // line.
                        response += s;
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    // Any exception, including a failure while reading, replaces the whole
                    // response with this text, which onPostExecute then shows in the dialog.
                    response = "Network Connection Not Available";
                } finally {
                    // Runs in finally so each client's connections are shut down whether the
                    // request succeeded or failed.
                    client.getConnectionManager().shutdown();
                }
            }
            return response;
        }

        @Override
        protected void onPostExecute(String result) {

            // Html.fromHtml strips markup and decodes entities, so a reply wrapped in HTML reduces
            // to its text before the "Successful" comparison.
            editProfileResult = Html.fromHtml(result).toString().trim();

            if (pDialog.isShowing()) {
                pDialog.dismiss();
            }

            AlertDialog.Builder builder=new AlertDialog.Builder(MyProfile.this);
            builder.setTitle("My Profile");
            builder.setMessage(editProfileResult.trim());
            builder.setCancelable(false);
            builder.setPositiveButton("OK",new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface arg0, int arg1) {

                    // Exact, case-sensitive match on the cleaned reply. Any other text, including
                    // the network error message, only closes the dialog and leaves the form for
                    // another try.
                    if(editProfileResult.equals("Successful")){

                        arg0.cancel();
                        // finish() removes this screen from the back stack before the main drawer
                        // opens, so Back does not return to the submitted form.
                        finish();
                        Intent i = new Intent(MyProfile.this,MainActivityDrawer.class);
                        startActivity(i);

                    }

                    else{

                        arg0.cancel();
                    }

                }
            });
            builder.show();

        }
    }


    /**
     * Fetches the profile with msg=ShowProfile and copies its values into the form. It is started
     * from onCreate only when a network is connected.
     */
    private class DownloadData extends AsyncTask<String,Void,Document> {

        Document doc = null;

        @Override
        protected void onPreExecute() {

            super.onPreExecute();
        }

        @Override
        protected Document doInBackground(String... urls) {

            // profile1, url and xml are activity fields written here on the background thread;
            // onPostExecute reads xml again on the main thread.
            profile1="ShowProfile";

            url ="http://api-host.example//api/Apiurl.aspx?email="+user_id_email+"&msg="+profile1;
            try{

                XMLParser parser = new XMLParser();
                // The raw reply is kept in xml so the null-document branch can show the server's
                // own text.
                xml = parser.getXmlFromUrl(url);
                doc = parser.getDomElement(xml); // getting DOM element
            }catch (Exception e){
                Log.d("Exception", e.getMessage());
            }
            // Returns null when fetching or parsing throws before doc is assigned, and otherwise
            // whatever getDomElement produced.
            return doc;
        }

        @Override
        protected void onPostExecute(Document doc) {

            try{

                XMLParser parser = new XMLParser();

                // A null document means no profile could be parsed, so the reply text, stripped of
                // markup, is shown instead of filling the form.
                if(doc==null){

                    AlertDialog.Builder builder=new AlertDialog.Builder(MyProfile.this);
                    builder.setTitle("Profile");
                    builder.setMessage(Html.fromHtml(xml).toString().trim());
                    builder.setPositiveButton("OK",new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface arg0, int arg1) {

                            arg0.cancel();

                        }
                    });
                    builder.show();
                }

                else{

                    NodeList nl = doc.getElementsByTagName(KEY_DEALER);
                    // Each Dealer_Master element overwrites every field, so with several elements
                    // the last one's values stay. With none, the fields keep their layout
                    // defaults.
                    for (int i = 0; i < nl.getLength(); i++) {
                        HashMap<String, String> map = new HashMap<String, String>();
                        // map is created on each pass, but nothing is put into it or read from it.
                        Element e = (Element) nl.item(i);

                        et_profile_cname.setText(parser.getValue(e, KEY_PNAME));
                        et_profile_mobile.setText(parser.getValue(e, KEY_PMOBILE));
                        et_profile_email.setText(parser.getValue(e, KEY_PEMAIL));
                        et_profile_cpercent.setText(parser.getValue(e,KEY_PPERCENT));
                        et_profile_pincode.setText(parser.getValue(e, KEY_PPINCODE));
                        et_profile_location.setText(parser.getValue(e,KEY_PLOCATION));
                        et_profile_city.setText(parser.getValue(e,KEY_PCITY));
                        et_profile_contact_p.setText(parser.getValue(e,KEY_PCP));
                        et_profile_address.setText(parser.getValue(e,KEY_PADDRESS));
                        et_profile_gst_no.setText(parser.getValue(e, KEY_PGST));
                        et_profile_pan_no.setText(parser.getValue(e, KEY_PPAN));
                    }
                }
            }catch (Exception e){
                // Failures while filling the form are only logged, so fields set before the
                // exception keep their new values.
                Log.d("Exception",e.getMessage());
            }
        }

    }
}
