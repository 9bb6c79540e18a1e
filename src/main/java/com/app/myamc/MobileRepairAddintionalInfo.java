/*
 * Collects a phone repair request and sends it to a remote API as one URL-encoded msg parameter.
 * The request holds the address, landmark, pincode, IMEI, serial number, colour, storage size,
 * problem and payment mode. The Next button's handler reads and checks every input. Only when all
 * checks pass and a network is connected does it build the request URL and start
 * DownloadWebPageTask behind a progress dialog. That task posts the URL on a background thread,
 * then shows the plain-text reply on the UI thread, and on exactly "Successful" it closes this
 * screen and opens UploadRepairPic. The user email and mobile are read once in onCreate from two
 * SharedPreferences files and reused in every request; DownloadData fills summary TextViews from
 * an XML reply, and a date picker writes a day-month-year string into dateView.
 */
package com.app.myamc;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.app.myamc.recharge.UploadRepairPic;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class MobileRepairAddintionalInfo extends AppCompatActivity {


    Spinner add_select_storage,add_select_payment_mode,add_select_problem;
    List<String> select_payment_mode,select_storage,select_problem;
    EditText et_addinfo_address,et_addinfo_landmark,et_addinfo_pincode,et_addinfo_imeino,et_addinfo_serialno,et_addinfo_color;
    String str_select_payment_mode,str_add_select_storage,str_add_select_problem;
    String str_addinfo_address,str_addinfo_landmark,str_addinfo_pincode,str_addinfo_imeino,str_addinfo_serialno,str_addinfo_color;
    /**
     * The str_ fields hold trimmed input; the matching fields ending in 2 hold the same values
     * with spaces turned into hyphens, and only those hyphenated copies go into the request URL.
     */
    String str_select_payment_mode2,str_add_select_storage2,str_add_select_problem2;
    String str_addinfo_address2,str_addinfo_landmark2,str_addinfo_pincode2,str_addinfo_imeino2,str_addinfo_serialno2,str_addinfo_color2;
    Button btn_addplan_next;
    // Session Manager Class
    SessionManager session;
    SharedPreferences pref,pref2;
    String  user_id_email,member_mobile;

    String getDOB;

    TextView addinfo_amc_plan,addinfo_amc_cost,addinfo_ext_w_plan,addinfo_ext_w_cost;
    TextView  addinfo_total_cost,addinfo_mobile,addinfo_first_name,addinfo_last_name;

    /**
     * KEY_PALN is the element tag that DownloadData loops over; the other keys name the child
     * values read from each such element into the summary TextViews.
     */
    static final String KEY_PALN = "enquiry_master";
    static final String KEY_CustomerName = "name";
    static final String KEY_Mobile = "mobile";
    static final String KEY_TotalCost = "totalamc_cost";
    static final String  KEY_ActivePlan  = "ActivePlan";
    static final String  KEY_ActivePlanCost  = "Activeplancost";
    static final String  KEY_ExtendedPlan  = "Extended";
    static final String  KEY_ExtendedPlanCost = "extendedplancost";

    LinearLayout liner_payment_method;

    /**
     * xml keeps the raw response text so DownloadData can still show it when parsing yields no
     * document.
     */
    String xml,plan,planurl;

    private ProgressDialog pDialog;

    String createCustomerInfoCUrl,createCustomerInfo;
    String str__addinfo_email,str__addinfo_email2;
    String  stringResponce;

    private DatePicker datePicker;
    private Calendar calendar;
    public EditText dateView;
    public int year, month, day;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mobile_repair_info);

        // If a key is missing, its field stays null, and encodeParam then sends the literal text
        // "null" in its place.
        pref = getSharedPreferences("SmaartWallet", MODE_PRIVATE);
        if (pref.contains("name")) {
            user_id_email = pref.getString("name", "");
        }

        pref2 = getSharedPreferences("SETPIN", MODE_PRIVATE);
        if (pref2.contains("Pin")) {
            member_mobile = pref2.getString("Pin", "");
        }

        session = new SessionManager(MobileRepairAddintionalInfo.this);

        et_addinfo_address=(EditText)findViewById(R.id.et_addinfo_address);
        et_addinfo_landmark=(EditText)findViewById(R.id.et_addinfo_landmark);
        et_addinfo_pincode=(EditText)findViewById(R.id.et_addinfo_pincode);
        et_addinfo_imeino=(EditText)findViewById(R.id.et_addinfo_imeino);
        et_addinfo_serialno=(EditText)findViewById(R.id.et_addinfo_serialno);
        et_addinfo_color=(EditText)findViewById(R.id.et_addinfo_color);
        add_select_payment_mode=(Spinner)findViewById(R.id.add_select_amount_reciver2);
        btn_addplan_next=(Button)findViewById(R.id.btn_addplan_next);

        add_select_problem=(Spinner)findViewById(R.id.add_select_amount_reciver);
        add_select_storage=(Spinner)findViewById(R.id.add_select_storage);
        select_storage=new ArrayList<String>();
         // Index 0 is a prompt, not a value; the click handler rejects it by comparing the text,
         // so its wording must match the check there exactly.
         select_storage.add("Select Storage");
        select_storage.add("8GB");
        select_storage.add("16GB");
        select_storage.add("32GB");
        select_storage.add("64GB");
        select_storage.add("128GB");
        select_storage.add("256GB");
        select_storage.add("500GB");
        select_storage.add("1TB");
        ArrayAdapter<String> adapter=new ArrayAdapter<String>(MobileRepairAddintionalInfo.this, android.R.layout.simple_spinner_item, select_storage);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        add_select_storage.setAdapter(adapter);

        // At this point this only reads the prompt entry; the click handler reads the spinner
        // again before use.
        str_add_select_storage=add_select_storage.getSelectedItem().toString().trim();

        select_payment_mode=new ArrayList<String>();
        select_payment_mode.add("Select Payment Mode");
        select_payment_mode.add("Wallet");
        select_payment_mode.add("Cash");
        select_payment_mode.add("Cheque");
        select_payment_mode.add("Online");

        ArrayAdapter<String> adapter1=new ArrayAdapter<String>(MobileRepairAddintionalInfo.this, android.R.layout.simple_spinner_item, select_payment_mode);
        adapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        add_select_payment_mode.setAdapter(adapter1);

        // Keeps the hyphenated payment mode in step with each selection; the click handler
        // recomputes both values before building the URL anyway.
        add_select_payment_mode.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                str_select_payment_mode=add_select_payment_mode.getSelectedItem().toString().trim();
                str_select_payment_mode2=str_select_payment_mode.replaceAll(" ","-");
                if (str_select_payment_mode2.equals("Select Payment Mode")){

                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        select_problem=new ArrayList<String>();
        // These entries already use hyphens instead of spaces, so the hyphen step leaves them
        // unchanged; "Speaker/Mic" keeps its slash, which encodeParam turns into %2F.
        select_problem.add("Select Problem");
        select_problem.add("Display");
        select_problem.add("Touchpad");
        select_problem.add("Body");
        select_problem.add("Physical-Damage");
        select_problem.add("On-Off-Problem");
        select_problem.add("Network-Problem");
        select_problem.add("Camera");
        select_problem.add("Speaker/Mic");
        select_problem.add("Battery");
        select_problem.add("Charging");
        select_problem.add("Hanging-Problem");
        select_problem.add("Heating-Problem");
        select_problem.add("Other");
        ArrayAdapter<String> adapter2=new ArrayAdapter<String>(MobileRepairAddintionalInfo.this, android.R.layout.simple_spinner_item, select_problem);
        adapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        add_select_problem.setAdapter(adapter2);

        str_add_select_problem=add_select_problem.getSelectedItem().toString().trim();




        btn_addplan_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Every value is read fresh on each click, so edits made after a failed attempt
                // are picked up.
                str_addinfo_address=et_addinfo_address.getText().toString().trim();
                str_addinfo_landmark=et_addinfo_landmark.getText().toString().trim();
                str_addinfo_pincode=et_addinfo_pincode.getText().toString().trim();
                str_addinfo_imeino=et_addinfo_imeino.getText().toString().trim();
                str_addinfo_serialno=et_addinfo_serialno.getText().toString().trim();
                str_addinfo_color=et_addinfo_color.getText().toString().trim();

                str_add_select_storage=add_select_storage.getSelectedItem().toString().trim();

                str_add_select_problem=add_select_problem.getSelectedItem().toString().trim();
                str_add_select_problem2=str_add_select_problem.replaceAll(" ","-");

                // Validation

                Validate validate=new Validate();
                // status starts true and each failing check clears it, but no check returns early,
                // so a single click flags every missing input at once.
                boolean status=true;

                str_add_select_storage=add_select_storage.getSelectedItem().toString().trim();
                if (str_add_select_storage.equals("Select Storage")){

                    Toast.makeText(MobileRepairAddintionalInfo.this,"Plz Select Storage",Toast.LENGTH_LONG).show();
                    status=false;
                }else {
                    // Hyphenating keeps the value free of spaces, because all values are joined by
                    // encoded spaces inside one msg parameter.
                    str_add_select_storage2 = str_add_select_storage.replaceAll(" ", "-");
                }

                if (str_add_select_problem.equals("Select Problem")){

                    Toast.makeText(MobileRepairAddintionalInfo.this,"Plz Select Problem",Toast.LENGTH_LONG).show();
                    status=false;
                }

                str_select_payment_mode=add_select_payment_mode.getSelectedItem().toString().trim();
                if (str_select_payment_mode.equals("Select Payment Mode")){

                    Toast.makeText(MobileRepairAddintionalInfo.this,"Plz Select Payment Mode",Toast.LENGTH_LONG).show();
                    status=false;
                }else {
                    str_select_payment_mode2 = str_select_payment_mode.replaceAll(" ", "-");
                }

                if(validate.isNotEmpty(str_addinfo_address)){

                    str_addinfo_address=et_addinfo_address.getText().toString().trim();
                    // For example, "12 Main Road" becomes "12-Main-Road", which after encoding is
                    // still one token between two %20 separators.
                    str_addinfo_address2=str_addinfo_address.replaceAll(" ","-");
                }else{
                    // On failure the hyphenated copy keeps whatever it held before, but nothing is
                    // sent while status is false.
                    str_addinfo_address="";
                    et_addinfo_address.setError("Please Enter Address");
                    status=false;
                }

                if(validate.isNotEmpty(str_addinfo_landmark)){

                    str_addinfo_landmark=et_addinfo_landmark.getText().toString().trim();
                    str_addinfo_landmark2=str_addinfo_landmark.replaceAll(" ","-");
                }else{
                    str_addinfo_landmark="";
                    et_addinfo_landmark.setError("Please Enter Location");
                    status=false;
                }

                if(validate.isNotEmpty(str_addinfo_pincode)){

                    str_addinfo_pincode=et_addinfo_pincode.getText().toString().trim();
                    str_addinfo_pincode2=str_addinfo_pincode.replaceAll(" ","-");
                }else{
                    str_addinfo_pincode="";
                    et_addinfo_pincode.setError("Please Enter Pincode");
                    status=false;
                }

                if(validate.isNotEmpty(str_addinfo_imeino)){

                    str_addinfo_imeino=et_addinfo_imeino.getText().toString().trim();
                    str_addinfo_imeino2=str_addinfo_imeino.replaceAll(" ","-");
                }else{
                    str_addinfo_imeino="";
                    et_addinfo_imeino.setError("Please Enter IMEI NO");
                    status=false;
                }

                if(validate.isNotEmpty(str_addinfo_serialno)){

                    str_addinfo_serialno=et_addinfo_serialno.getText().toString().trim();
                    str_addinfo_serialno2=str_addinfo_serialno.replaceAll(" ","-");
                }else{
                    str_addinfo_serialno="";
                    et_addinfo_serialno.setError("Please Enter Serial No");
                    status=false;
                }

                if(validate.isNotEmpty(str_addinfo_color)){

                    str_addinfo_color=et_addinfo_color.getText().toString().trim();
                    str_addinfo_color2=str_addinfo_color.replaceAll(" ","-");
                }else{
                    str_addinfo_color="";
                    et_addinfo_color.setError("Please Enter Color");
                    status=false;
                }

                // If any check failed, nothing is sent; the toasts and field errors are the only
                // feedback.
                if(status == false){

                }else {

                    ConnectivityManager connMgr = (ConnectivityManager)
                            getSystemService(Context.CONNECTIVITY_SERVICE);
                    NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
                    // Without an active, connected network the click does nothing visible.
                    if (networkInfo != null && networkInfo.isConnected()) {

                        createCustomerInfo = "RepairInfo";
                        // The message is the command word RepairInfo followed by eleven values,
                        // each encoded on its own and joined by a literal %20. The separators
                        // therefore decode back to spaces, while spaces inside values were already
                        // hyphenated. The email and mobile are not hyphenated.
                        createCustomerInfoCUrl = "http://repairservice.example//api2/Apiurl.aspx?msg=" + encodeParam(createCustomerInfo) + "%20" + encodeParam(user_id_email) +"%20"+encodeParam(member_mobile)+"%20"+
                                encodeParam(str_addinfo_address2)+"%20"+encodeParam(str_addinfo_landmark2)+"%20"+encodeParam(str_addinfo_pincode2)+"%20"+encodeParam(str_addinfo_imeino2)+"%20"+encodeParam(str_addinfo_serialno2)+"%20"+encodeParam(str_addinfo_color2)
                                +"%20"+encodeParam(str_add_select_storage2)+"%20"+encodeParam(str_add_select_problem2)+"%20"+encodeParam(str_select_payment_mode2);
                        // The task starts before pDialog is created. This still works because
                        // onPostExecute runs on this UI thread and cannot run until this click
                        // handler has returned and pDialog is set.
                        new DownloadWebPageTask().execute(createCustomerInfoCUrl);
                        pDialog = new ProgressDialog(MobileRepairAddintionalInfo.this);
                        pDialog.setMessage("Please Wait...");
                        pDialog.setCancelable(false);
                        pDialog.show();
                    }

                }
            }
        });

    }

        // Download Webpage
        public class DownloadWebPageTask extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... urls) {
            // params comes from the execute() call: params[0] is the url.

            String response = "";
            // Each URL is posted in turn and its body lines are appended to one string without
            // separators, so a multi-line reply arrives joined; the click handler passes only one
            // URL.
            for (String url : urls) {
                DefaultHttpClient client = new DefaultHttpClient();
                // The request is a POST whose data sits entirely in the URL query string; no body
                // is set.
                HttpPost httpGet = new HttpPost(url);
                try {
                    HttpResponse execute = client.execute(httpGet);
                    InputStream content = execute.getEntity().getContent();

                    BufferedReader buffer = new BufferedReader(new InputStreamReader(content));
                    String s = "";
                    while ((s = buffer.readLine()) != null) {
                        response += s;
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    // Any failure replaces whatever was read so far with this fixed message. That
                    // message then appears in the result dialog and, not being "Successful", keeps
                    // the user on the form.
                    response = "Network Connection Not Available";
                } finally {
                    // Shutting down the connection manager releases the connection whether or not
                    // the read succeeded.
                    client.getConnectionManager().shutdown();
                }
            }
            return response;

        }

        @Override
        protected void onPostExecute(String result) {
            // Html.fromHtml strips markup so that the dialog and the success check see plain text;
            // the reply must equal "Successful" exactly after trimming.
            stringResponce = Html.fromHtml(result).toString().trim();

            // The isShowing check avoids dismissing a progress dialog that is no longer on screen.
            if (pDialog.isShowing())
                pDialog.dismiss();

            AlertDialog.Builder builder1 = new AlertDialog.Builder(MobileRepairAddintionalInfo.this);
            builder1.setTitle("Additional Info");
            builder1.setMessage(stringResponce.trim());
            builder1.setCancelable(false);

            builder1.setPositiveButton(
                    "OK",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            // On success this activity finishes before UploadRepairPic starts, so
                            // Back from the next screen does not return to this form; any other
                            // reply just closes the dialog and leaves the inputs for another try.
                            if (stringResponce.equals("Successful")){
                                dialog.cancel();
                                finish();
                                Intent intent=new Intent(MobileRepairAddintionalInfo.this,UploadRepairPic.class);
                                startActivity(intent);
                            }else{

                                dialog.cancel();
                            }

                        }
                    }
            );

            AlertDialog alert11 = builder1.create();
            alert11.show();
        }
    }


    /**
     * Fetches the user's summary as XML on a background thread and fills the summary TextViews on
     * the UI thread. The Url arguments are ignored, because the URL is built from the stored email
     * and mobile.
     */
    private class DownloadData extends AsyncTask<String, Void, Document> {

        Document doc = null;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected Document doInBackground(String... Url) {

            plan = "ShowAdditionInfo";
            // Unlike the repair request, the email goes in its own email parameter, and msg holds
            // the command and the mobile joined by %20.
            planurl = "http://repairservice.example//api/Apiurl.aspx?email=" + encodeParam(user_id_email) + "&" + "msg=" +encodeParam(plan) + "%20"+ encodeParam(member_mobile);

            try {
                XMLParser xmlParser = new XMLParser();
                xml = xmlParser.getXmlFromUrl(planurl);
                doc = xmlParser.getDomElement(xml);
            } catch (Exception e) {
                // Any failure leaves doc null, which onPostExecute treats as the error path.
                Log.d("Exception", e.getMessage());
            }
            return doc;
        }

        @Override
        protected void onPostExecute(Document result) {
            try {
                XMLParser parser = new XMLParser();
                // A null document means fetching or parsing failed, so the raw response kept in
                // xml is shown as plain text instead.
                if (result == null) {

                    AlertDialog.Builder builder1 = new AlertDialog.Builder(MobileRepairAddintionalInfo.this);
                    builder1.setTitle("Profile");
                    builder1.setMessage(Html.fromHtml(xml).toString().trim());
                    builder1.setPositiveButton(
                            "OK",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.cancel();

                                }
                            }
                    );

                    AlertDialog alert11 = builder1.create();
                    alert11.show();
                } else {
                    // Each enquiry_master element overwrites the same TextViews, so when several
                    // are returned the last one's values remain; when none are returned the views
                    // keep their previous text.
                    NodeList nodeList = result.getElementsByTagName(KEY_PALN);

                    //get data from XML
                    for (int temp = 0; temp < nodeList.getLength(); temp++) {
                        HashMap<String, String> map = new HashMap<>();
                        Element e = (Element) nodeList.item(temp);

                        addinfo_first_name.setText(parser.getValue(e, KEY_CustomerName));
                        addinfo_mobile.setText(parser.getValue(e, KEY_Mobile));
                        addinfo_total_cost.setText(parser.getValue(e, KEY_TotalCost));
                        addinfo_amc_plan.setText(parser.getValue(e, KEY_ActivePlan));
                        addinfo_amc_cost.setText(parser.getValue(e, KEY_ActivePlanCost));
                        addinfo_ext_w_cost.setText(parser.getValue(e, KEY_ExtendedPlanCost));
                        addinfo_ext_w_plan.setText(parser.getValue(e, KEY_ExtendedPlan));

                    }
                }
            } catch (Exception ex) {
                Log.d("Exception", ex.getMessage());
            }

        }
    }



    /**
     * String.valueOf turns null into "null" before encoding. URLEncoder uses form encoding, so a
     * space would become a plus sign and "@" becomes %40. The checked exception cannot really
     * occur because every Java platform supports UTF-8, so it is rethrown unchecked.
     */
    private static String encodeParam(String value) {
        try {
            return URLEncoder.encode(String.valueOf(value), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Meant to be called as a view click handler; 999 is the id that onCreateDialog recognises for
     * the date picker.
     */
    public void setDate(View view) {
        showDialog(999);
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        // The picker opens at the year, month and day fields, where month is 0-based as
        // DatePickerDialog expects; any other id yields null.
        if (id == 999) {
            return new DatePickerDialog(this,
                    myDateListener, year, month, day);
        }
        return null;
    }

    private DatePickerDialog.OnDateSetListener myDateListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker picker,
                              int selectedYear, int selectedMonth, int selectedDay) {
            // selectedMonth is 0-11, shown as 1-12
            showDate(selectedYear, selectedMonth+1, selectedDay);
        }
    };

    /**
     * Writes the date as day-month-year with no zero padding, so day 5 of month 3 shows as "5-3-"
     * followed by the year; the month passed in is already 1-based.
     */
    private void showDate(int year, int month, int day) {
        dateView.setText(new StringBuilder().append(day).append("-")
                .append(month).append("-").append(year));




    }

    }
