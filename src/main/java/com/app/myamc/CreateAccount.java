/*
 * Registration form that submits a new account to the service as a single GET request. onCreate
 * prefills the mobile from stored preferences, seeds the country spinner with a placeholder, and
 * starts GetCountries to load the real country list. It also asks for any runtime permissions not
 * yet granted. On submit, every field is validated, spaces are replaced and each value is
 * URL-encoded into the query, and DownloadWebPageTask runs the request; its reply is shown in a
 * dialog, and only the exact reply "Successful" closes the screen. Both tasks use the shared
 * pDialog field for their progress dialog.
 */
package com.app.myamc;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import static android.Manifest.permission.CAMERA;
import static android.Manifest.permission.INTERNET;
import static android.Manifest.permission.LOCATION_HARDWARE;
import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

public class CreateAccount extends AppCompatActivity {
    EditText ca_enter_fullname,ca_enter_email,ca_enter_city,ca_enter_mobile,ca_enter_ponsor;
    Button ca_btn_submit;
    ArrayAdapter<String> countryAdapter;
    Spinner spin_Country;
    public static final int RequestPermissionCode = 1;
    String str_ca_enter_fullname,str_ca_enter_email,str_ca_enter_city,str_ca_enter_mobile,str_ca_enter_ponsor,str_spin_Country,select_contry,str_select_country;
    private static final String TAG_COUNTRIES = "Country";
    /**
     * Assigned on the GetCountries background thread while it parses the reply.
     */
    JSONArray countryArray = null;
    List<String> select_country;
    private static final String TAG_COUNTRY = "Country";
    private ProgressDialog pDialog;
    /**
     * The fields ending in 2 hold the cleaned values placed in the request. They are set only when
     * their field passes validation, and the request is built only when all fields pass.
     */
    String jsonStr,countryUrl,creatAccountUrl,str_ca_enter_mobile2,str_ca_enter_ponsor2,str_ca_enter_fullname2,str_ca_enter_email2,str_ca_enter_city2,creatAccount;
    String stringResponce,user_mobile,mobile;
    String user_id_mobile;
    SharedPreferences pref;
    SessionManager session;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_account);

        ca_enter_fullname = (EditText) findViewById(R.id.ca_enter_fullname);
        ca_enter_email = (EditText) findViewById(R.id.ca_enter_email);
        ca_enter_city = (EditText) findViewById(R.id.ca_enter_city);
        ca_enter_mobile = (EditText) findViewById(R.id.ca_enter_mobile);
        ca_enter_ponsor = (EditText) findViewById(R.id.ca_enter_ponsor);
        spin_Country = (Spinner)findViewById(R.id.select_country);
        pref = getSharedPreferences(Config.PREF_SETPIN, MODE_PRIVATE);
        // Without a stored pin entry, user_id_mobile stays null and the mobile field gets no
        // prefilled number.
        if (pref.contains(Config.KEY_Pin)) {
            user_id_mobile = pref.getString(Config.KEY_Pin, "");
        }
        session = new SessionManager(this);
        ca_enter_mobile.setText(user_id_mobile);
        select_country = new ArrayList<String>();
        // The placeholder at index 0. Submit rejects this exact string, and GetCountries' result
        // check relies on it being the only entry when no country arrived.
        select_country.add("Select Country");

        str_select_country = "Country";
        mobile = "123";
        countryUrl = "http://amc-service.example//api/Partner_Regi.aspx?msg="+str_select_country;
        // onPostExecute uses countryAdapter, which is assigned a few lines below. It is posted to
        // the main thread, so it cannot run before onCreate has returned with the adapter in
        // place.
        new GetCountries().execute();

        // Creating adapter for spinner
        countryAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, select_country);

        // Drop down layout style - list view with radio button
        countryAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        // attaching data adapter to spinner
        spin_Country.setAdapter(countryAdapter);
        // At this point only the placeholder is in the list, so this reads "Select Country". The
        // real choice is read again on submit.
        str_spin_Country = spin_Country.getSelectedItem().toString().trim();

        spin_Country.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> arg0, View arg1,
                                       int position, long id) {
            }
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });

        // All six permissions are requested together if any one of them is not granted.
        if(!checkPermission())
        {
            requestPermission();
        }

        ca_btn_submit = (Button) findViewById(R.id.ca_btn_submit);
        ca_btn_submit.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {

                str_ca_enter_fullname = ca_enter_fullname.getText().toString().trim();
                str_ca_enter_email = ca_enter_email.getText().toString().trim();
                str_ca_enter_city = ca_enter_city.getText().toString().trim();
                str_ca_enter_mobile = ca_enter_mobile.getText().toString().trim();
                str_ca_enter_ponsor = ca_enter_ponsor.getText().toString().trim();
                str_spin_Country = spin_Country.getSelectedItem().toString().trim();
                Validate validate = new Validate();
                // Each failed check clears ispass but the checks continue, so every invalid field
                // shows its error at the same time.
                Boolean ispass =true;
                if(str_spin_Country.equals("Select Country"))
                {
                    Toast.makeText(CreateAccount.this,"Plz Select Country",Toast.LENGTH_LONG).show();
                    ispass = false;

                }else {
                    // Spaces become hyphens before encoding, e.g. "New Zealand" is sent as
                    // "New-Zealand".
                    select_contry = str_spin_Country.replaceAll(" ","-");
                }

                if(validate.isNotEmpty(str_ca_enter_ponsor))
                {
                    str_ca_enter_ponsor   = ca_enter_ponsor.getText().toString().trim();
                    // The referral id has its spaces removed entirely, e.g. "AB 12" becomes
                    // "AB12", while name, city and mobile turn spaces into hyphens.
                    str_ca_enter_ponsor2  = str_ca_enter_ponsor.replaceAll(" ","");
                }
                else{
                    ispass = false;   str_ca_enter_ponsor = ""; ca_enter_ponsor.setError("Please Enter Referral Id");
                }

                if(validate.isNotEmpty(str_ca_enter_fullname))
                {
                    str_ca_enter_fullname   = ca_enter_fullname.getText().toString().trim();
                    str_ca_enter_fullname2  = str_ca_enter_fullname.replaceAll(" ","-");
                }
                else{
                    ispass = false;   str_ca_enter_fullname = ""; ca_enter_fullname.setError("Please Enter Name");
                }
                // Email uses Validate's email check instead of the emptiness check used by the
                // other fields.
                if(validate.isValidEmail(str_ca_enter_email))
                {
                    str_ca_enter_email   = ca_enter_email.getText().toString().trim();
                    str_ca_enter_email2  = str_ca_enter_email.replaceAll(" ","");
                }
                else{
                    ispass = false;   str_ca_enter_email = ""; ca_enter_email.setError("Please Enter E-Mail");
                }

                if(validate.isNotEmpty(str_ca_enter_city))
                {
                    str_ca_enter_city   = ca_enter_city.getText().toString().trim();
                    str_ca_enter_city2 = str_ca_enter_city.replaceAll(" ","-");
                }
                else{
                    ispass = false;   str_ca_enter_city = ""; ca_enter_city.setError("Please Enter City");
                }

                if(validate.isNotEmpty(str_ca_enter_mobile))
                {
                    str_ca_enter_mobile   = ca_enter_mobile.getText().toString().trim();
                    str_ca_enter_mobile2  = str_ca_enter_mobile.replaceAll(" ", "-");
                }
                else{
                    ispass = false;   str_ca_enter_mobile = ""; ca_enter_mobile.setError("Please Enter Mobile");
                }

                if(ispass){
                    // Connectivity is checked only after every field has passed. Without a
                    // connection, nothing is sent and no dialog is opened.
                    ConnectivityManager connMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                    NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
                    if (networkInfo != null && networkInfo.isConnected()) {
                        creatAccount = "CreateAccount";
                        mobile="123";
                        creatAccountUrl = "http://amc-service.example//api/Partner_Regi.aspx?msg="+creatAccount +"%20"+  encodeParam(str_ca_enter_mobile2) + "%20"+ encodeParam(str_ca_enter_ponsor2)+"%20"+encodeParam(str_ca_enter_fullname2) +"%20"+encodeParam(str_ca_enter_email2)+ "%20" + encodeParam(select_contry)  +"%20"+encodeParam(str_ca_enter_city2);
                    } else {
                        Toast.makeText(CreateAccount.this,"Network Connection Not Available",Toast.LENGTH_LONG).show();
                        return;
                    }
                    // The task is started before pDialog is created, but its onPostExecute runs
                    // later on the main thread, after this click handler has returned and pDialog
                    // is assigned.
                    new DownloadWebPageTask().execute(creatAccountUrl);

                    pDialog = new ProgressDialog(CreateAccount.this);
                    pDialog.setMessage("Please Wait...");
                    pDialog.setCancelable(false);
                    pDialog.show();

                }
            }
        });
    }

    /**
     * String.valueOf turns a null argument into the text "null". UTF-8 is always available, so the
     * checked exception is only rethrown unchecked. Spaces would become "+", but callers have
     * already replaced them.
     */
    private static String encodeParam(String value) {
        try {
            return URLEncoder.encode(String.valueOf(value), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Fetches each URL and returns one string of all lines read, joined with no separators.
     */
    public class DownloadWebPageTask extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... urls) {
            String response = "";
            for (String url : urls) {
                DefaultHttpClient client = new DefaultHttpClient();
                HttpGet httpGet = new HttpGet(url);
                try {
                    HttpResponse execute = client.execute(httpGet);
                    InputStream content = execute.getEntity().getContent();

                    BufferedReader buffer = new BufferedReader(
                            new InputStreamReader(content));
                    String s = "";
                    while ((s = buffer.readLine()) != null) {
                        // Line breaks are dropped, so a reply of "Succ" and "essful" on two lines
                        // becomes "Successful".
                        response += s;
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    // Any failure replaces the whole result with this message, which the user then
                    // sees in the dialog.
                    response = "Network Connection Not Available";
                } finally {
                    // Each URL gets its own client, which is shut down in every case, whether it
                    // succeeds or fails.
                    client.getConnectionManager().shutdown();
                }
            }
            return response;
        }

        @Override
        protected void onPostExecute(String result) {
            // Html.fromHtml strips the markup from the server reply, and trim removes the
            // surrounding whitespace, before the exact comparison below.
            stringResponce = Html.fromHtml(result).toString().trim();
            if(pDialog.isShowing())
                pDialog.dismiss();

            AlertDialog.Builder builder = new AlertDialog.Builder(CreateAccount.this);
            builder.setTitle("Account Process");
            builder.setMessage(stringResponce.trim());
            builder.setCancelable(false);
            builder.setPositiveButton("OK",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            // User clicked OK button
                            if(stringResponce.equals("Successful")){
                                dialog.cancel();
                                finish();
                            }
                            else
                            {
                                dialog.cancel();
                            }
                        }
                    });

            builder.show();

        }
    }
    /**
     * Loads the country list off the main thread and adds it to the spinner once the task
     * finishes.
     */
    private class GetCountries extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(CreateAccount.this);
            pDialog.setMessage("Please Wait...");
            pDialog.setCancelable(false);
            pDialog.show();
        }

        // filled off the main thread, handed to the spinner's adapter on it
        List<String> countries = new ArrayList<String>();

        @Override
        protected Void doInBackground(Void... arg0) {
            ServiceHandler sh = new ServiceHandler();

            // A null reply is treated as no data and only logged.
            jsonStr = sh.makeServiceCall(countryUrl, ServiceHandler.GET);

            Log.d("Response: ", "> " + jsonStr);

            if (jsonStr != null) {
                try {
                    // The expected shape is an object whose "Country" array holds objects that
                    // each carry a "Country" string, e.g. {"Country":[{"Country":"India"}]}.
                    JSONObject jsonObj = new JSONObject(jsonStr);

                    countryArray = jsonObj.getJSONArray(TAG_COUNTRIES);

                    for (int i = 0; i < countryArray.length(); i++) {
                        JSONObject c = countryArray.getJSONObject(i);

                        // A parse error stops the loop, but the countries added before it are
                        // kept.
                        countries.add(c.getString(TAG_COUNTRY));

                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                Log.e("ServiceHandler", "Couldn't get any data from the url");

            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            if(pDialog.isShowing())
                pDialog.dismiss();
            // The adapter was built on select_country, which it uses as its backing list, so
            // addAll also grows select_country. That is why its size can be checked next.
            countryAdapter.addAll(countries);

            // only the "Select Country" entry: no country came
            if(select_country.size()==1) {

                AlertDialog.Builder builder = new AlertDialog.Builder(CreateAccount.this);
                // With no reply, a network message is shown. Otherwise the server's reply is shown
                // with its HTML stripped.
                builder.setMessage(jsonStr == null ? "Network Connection Not Available" : Html.fromHtml(jsonStr).toString().trim());
                builder.setPositiveButton("OK",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                // User clicked OK button
                                dialog.cancel();
                            }
                        });

                builder.show();
           }
        }
    }
    /**
     * One request covering all six permissions, tagged with RequestPermissionCode.
     */
    private  void requestPermission() {
        ActivityCompat.requestPermissions(CreateAccount.this, new String[]
                {
                        WRITE_EXTERNAL_STORAGE,
                        CAMERA,
                        READ_EXTERNAL_STORAGE,
                        INTERNET,
                        "location",
                        LOCATION_HARDWARE
                }, RequestPermissionCode);
    }

    public boolean checkPermission() {
        int result = ContextCompat.checkSelfPermission(CreateAccount.this, WRITE_EXTERNAL_STORAGE);
        int result1 = ContextCompat.checkSelfPermission(CreateAccount.this, CAMERA);
        int result2 = ContextCompat.checkSelfPermission(CreateAccount.this, READ_EXTERNAL_STORAGE);
        int result3 = ContextCompat.checkSelfPermission(CreateAccount.this, INTERNET);
        int result4 = ContextCompat.checkSelfPermission(CreateAccount.this, "location");
        int result5 = ContextCompat.checkSelfPermission(CreateAccount.this, LOCATION_HARDWARE);

        // True only when all six checks return PERMISSION_GRANTED. A single denied permission
        // makes onCreate request the full set again.
        return result == PackageManager.PERMISSION_GRANTED &&
                result1 == PackageManager.PERMISSION_GRANTED &&
                result2 == PackageManager.PERMISSION_GRANTED &&
                result3 == PackageManager.PERMISSION_GRANTED &&
                result4 == PackageManager.PERMISSION_GRANTED &&
                result5 == PackageManager.PERMISSION_GRANTED;
    }
}
