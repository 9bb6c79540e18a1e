/*
 * Collects a customer's address and device details for a plan already chosen and sends them to the
 * server as one request, either charging the stored wallet balance or recording the amount as not
 * received. onCreate reads the account identifier, the value stored under Pin and the wallet
 * balance from shared preferences. It then starts DownloadData, which fetches the plan summary as
 * XML and fills the read-only views and the total cost. The Next button validates every field,
 * checks that the total has loaded and that the wallet covers it, and passes a built URL to
 * DownloadWebPageTask2. That task posts the URL off the main thread and shows the server's reply,
 * and only the reply Successful closes this screen and opens the drawer activity.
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

/**
 * Form state lives in fields shared by the click handler and the inner tasks, so the tasks read
 * and write these fields directly rather than receiving them as parameters.
 */
public class AddintionalInfo extends AppCompatActivity{

    /**
     * Text of dateView in the day-month-year form produced by showDate, read on each Next click
     * and sent as one field.
     */
    String getDOB;
    /**
     * Total cost parsed from the plan XML; it stays 0 until DownloadData succeeds, which the Next
     * handler treats as the plan not having loaded.
     */
    float addinfo_total_cost2;

    private Context context;
    /**
     * pref holds the "ethiqs" preferences; pref2 is reused, first for "SETPIN" and then for
     * "walletAmount".
     */
    SharedPreferences pref, pref2;
    private SharedPreferences.Editor editor;
    private DatePicker datePicker;
    private Calendar calendar;
    public EditText dateView;
    /**
     * Today's date captured in onCreate, with the month zero-based as Calendar returns it; these
     * seed the date picker dialog and later picks do not change them.
     */
    public int year, month, day;
    /**
     * Created in the Next handler right after the submit task starts, and dismissed by that task's
     * onPostExecute.
     */
    private ProgressDialog pDialog;

    /**
     * Names ending in 2 hold hyphenated copies of the matching values, and those copies are the
     * ones placed in the request; the plain names hold the trimmed input.
     */
    String planurl,xml,plan,stringResponce,user_id_email,member_mobile,createCustomerInfo,createCustomerInfoCUrl,str__addinfo_email,str__addinfo_email2,str_addinfo_address,str_addinfo_address2,
            str_addinfo_landmark,str_addinfo_landmark2,str_addinfo_pincode,str_addinfo_pincode2,str_addinfo_imeino,str_addinfo_imeino2,str_addinfo_serialno,str_addinfo_serialno2,
            str_addinfo_color,str_addinfo_color2,str_addinfo_condition,str_addinfo_condition2,str_add_select_storage,str_add_select_storage2,str_select_amount_reciver,str_select_amount_reciver2,
            str_add_select_amount_type,str_add_select_amount_type2;

    SessionManager session;
    TextView addinfo_amc_plan,addinfo_amc_cost,addinfo_ext_w_plan,addinfo_ext_w_cost,addinfo_total_cost,
            addinfo_first_name,addinfo_mobile;
    EditText et_addinfo_email,et_addinfo_address,et_addinfo_landmark,et_addinfo_pincode,et_addinfo_imeino,et_addinfo_serialno,
            et_addinfo_color,et_addinfo_condition;
    Button btn_addplan_next;
    Spinner add_select_storage, add_select_amount_reciver, add_select_amount_type ;
    List<String> select_storage, select_amount_reciver, select_amount_type;
    LinearLayout liner_payment_method;

    // XML node keys
    static final String KEY_PALN = "enquiry_master";
    /**
     * Child tag names read from each enquiry_master element in DownloadData.onPostExecute;
     * KEY_TotalCost feeds both the visible total and addinfo_total_cost2.
     */
    static final String KEY_CustomerName= "name";
    static final String KEY_PEMAIL = "EmailId";
    static final String KEY_Mobile = "mobile";
    static final String KEY_TotalCost = "totalamc_cost";
    // plan detail
    static final String KEY_ActivePlan= "ActivePlan";
    static final String KEY_ActivePlanCost = "Activeplancost";
    static final String KEY_ExtendedPlan= "Extended";
    static final String KEY_ExtendedPlanCost = "extendedplancost";

    /**
     * Wallet balance read once when the screen opens, 0 when the key is absent; nothing here
     * refreshes it afterwards.
     */
    float walletAmt;

    /**
     * Replaced in onCreate by a fresh instance, which is the one executed, since an AsyncTask
     * instance can run only once.
     */
    private DownloadData downloadData=new DownloadData();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_addintional_info);

        dateView = (EditText) findViewById(R.id.dateView);
        calendar = Calendar.getInstance();
        year = calendar.get(Calendar.YEAR);
        month = calendar.get(Calendar.MONTH);
        day = calendar.get(Calendar.DAY_OF_MONTH);
        // Calendar months run 0 to 11, so one is added for display; the date picker listener does
        // the same.
        showDate(year, month + 1, day);

        // Account identifier sent as the email query parameter in both requests; it stays null if
        // the key is absent, and encodeParam then sends the text null.
        pref=getSharedPreferences("ethiqs", MODE_PRIVATE);
        if (pref.contains("name")){
            user_id_email=pref.getString("name","");
        }
        // member_mobile becomes the first field after the command word in each msg parameter.
        pref2=getSharedPreferences("SETPIN", MODE_PRIVATE);
        if (pref2.contains("Pin")){
            member_mobile=pref2.getString("Pin","");
        }

        // With the default of 0, a paid submission can never pass the balance check, because the
        // Next handler also requires a total above 0.
        pref2=getSharedPreferences("walletAmount", MODE_PRIVATE);
        walletAmt= pref2.getFloat("walletAmt",0);

        session=new SessionManager(AddintionalInfo.this);


        addinfo_amc_plan = (TextView)findViewById(R.id.addinfo_amc_plan);
        addinfo_amc_cost = (TextView)findViewById(R.id.addinfo_amc_cost);

        addinfo_ext_w_plan = (TextView)findViewById(R.id.addinfo_ext_w_plan);
        addinfo_ext_w_cost = (TextView)findViewById(R.id.addinfo_ext_w_cost);

        addinfo_total_cost = (TextView)findViewById(R.id.addinfo_total_cost);

        addinfo_first_name = (TextView)findViewById(R.id.addinfo_first_name);
        addinfo_mobile = (TextView)findViewById(R.id.addinfo_mobile);

        et_addinfo_email = (EditText)findViewById(R.id.et_addinfo_email);
        // The email field only shows the address returned by DownloadData, so the email check on
        // Next depends on that server value.
        et_addinfo_email.setEnabled(false);
        et_addinfo_address = (EditText) findViewById(R.id.et_addinfo_address);
        et_addinfo_landmark = (EditText) findViewById(R.id.et_addinfo_landmark);
        et_addinfo_pincode = (EditText) findViewById(R.id.et_addinfo_pincode);
        et_addinfo_imeino = (EditText) findViewById(R.id.et_addinfo_imeino);
        et_addinfo_serialno = (EditText) findViewById(R.id.et_addinfo_serialno);
        et_addinfo_color = (EditText) findViewById(R.id.et_addinfo_color);
        et_addinfo_condition = (EditText) findViewById(R.id.et_addinfo_condition);

        btn_addplan_next = (Button)findViewById(R.id.btn_addplan_next);
        add_select_amount_reciver = (Spinner)findViewById(R.id.add_select_amount_reciver);
        add_select_amount_type = (Spinner)findViewById(R.id.add_select_amount_type);

        liner_payment_method = (LinearLayout)findViewById(R.id.liner_payment_method);

        // Started only after the preference values are read, because doInBackground builds its URL
        // from user_id_email and member_mobile.
        downloadData=new DownloadData();
        downloadData.execute();



        add_select_storage = (Spinner) findViewById(R.id.add_select_storage);
        // Index 0 is a prompt; the Next handler rejects it by comparing text, so renaming the
        // prompt label needs the same change there.
        select_storage = new ArrayList<String>();
        select_storage.add("Select Storage");
        select_storage.add("8GB");
        select_storage.add("16GB");
        select_storage.add("32GB");
        select_storage.add("64GB");
        select_storage.add("128GB");
        select_storage.add("256GB");
        select_storage.add("500GB");
        select_storage.add("1TB");
        ArrayAdapter mainCategoryAdapter = new ArrayAdapter(this, android.R.layout.simple_spinner_item, select_storage);
        mainCategoryAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        add_select_storage.setAdapter(mainCategoryAdapter);
        // Initial read only; the Next handler reads the spinner again before using the value.
        str_add_select_storage = add_select_storage.getSelectedItem().toString().trim();


        select_amount_reciver = new ArrayList<String>();
        select_amount_reciver.add("Select Received");
        select_amount_reciver.add("Yes");
        select_amount_reciver.add("No");
        ArrayAdapter mainCategoryAdapter1 = new ArrayAdapter(this, android.R.layout.simple_spinner_item, select_amount_reciver);
        mainCategoryAdapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        add_select_amount_reciver.setAdapter(mainCategoryAdapter1);

        // Shows the payment method row only for Yes; choosing No hides it and moves the method
        // spinner back to its prompt, so an earlier Wallet choice is not kept.
        add_select_amount_reciver.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                str_select_amount_reciver = add_select_amount_reciver.getSelectedItem().toString().trim();
                str_select_amount_reciver2 = str_select_amount_reciver.replaceAll(" ","-");
                if(str_select_amount_reciver2.equals("Select Received")){
                }
                if(str_select_amount_reciver2.equals("Yes")){

                    liner_payment_method.setVisibility(View.VISIBLE);

                }
                if(str_select_amount_reciver2.equals("No")){

                    liner_payment_method.setVisibility(View.GONE);
                    add_select_amount_type.setSelection(0);

                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });


        // Wallet is the only method offered; the Next handler matches it ignoring case.
        select_amount_type = new ArrayList<String>();
        select_amount_type.add("Select Payment Method");
        select_amount_type.add("Wallet");
        ArrayAdapter mainCategoryAdapter2 = new ArrayAdapter(this, android.R.layout.simple_spinner_item, select_amount_type);
        mainCategoryAdapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        add_select_amount_type.setAdapter(mainCategoryAdapter2);
        str_add_select_amount_type = add_select_amount_type.getSelectedItem().toString().trim();


        // Reads every input and runs all checks before deciding, so every missing field is flagged
        // at once, then submits only when _flag is still 1 and a network is connected.
        btn_addplan_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                str__addinfo_email = et_addinfo_email.getText().toString().trim();
                getDOB= dateView.getText().toString().trim();
                str_addinfo_address = et_addinfo_address.getText().toString().trim();
                str_addinfo_landmark = et_addinfo_landmark.getText().toString().trim();
                str_addinfo_pincode = et_addinfo_pincode.getText().toString().trim();
                str_addinfo_imeino = et_addinfo_imeino.getText().toString().trim();
                str_addinfo_serialno = et_addinfo_serialno.getText().toString().trim();
                str_addinfo_color = et_addinfo_color.getText().toString().trim();
                str_addinfo_condition = et_addinfo_condition.getText().toString().trim();
                str_add_select_storage = add_select_storage.getSelectedItem().toString().trim();
                str_add_select_amount_type = add_select_amount_type.getSelectedItem().toString().trim();
                str_select_amount_reciver = add_select_amount_reciver.getSelectedItem().toString().trim();
                // Spaces become hyphens because msg uses spaces between fields, so "Select Payment
                // Method" turns into "Select-Payment-Method" and still counts as one field.
                str_add_select_amount_type2 = str_add_select_amount_type.replaceAll(" ","-");


                // Starts at 1; any failed check sets it to 0 and no check sets it back.
                int _flag=1;
                // instantiate validation class
                Validate val = new Validate();

                str_add_select_storage = add_select_storage.getSelectedItem().toString().trim();
                // Compared by text against the prompt label; a real size such as 16GB passes and
                // gets its hyphenated copy for the request.
                if (str_add_select_storage.equals("Select Storage")) {
                    Toast.makeText(AddintionalInfo.this, "Plz Select Storage", Toast.LENGTH_LONG).show();
                    _flag=0;
                }else {str_add_select_storage2 = str_add_select_storage.replaceAll(" ","-");}

                str_select_amount_reciver = add_select_amount_reciver.getSelectedItem().toString().trim();
                if (str_select_amount_reciver.equals("Select Received")) {
                    Toast.makeText(AddintionalInfo.this, "Plz Select Received", Toast.LENGTH_LONG).show();
                    _flag=0;
                }else {str_select_amount_reciver2 = str_select_amount_reciver.replaceAll(" ","-");}

                // the plan's cost comes from the backend; none yet means the plan has not loaded
                if (addinfo_total_cost2 <= 0) {
                    Toast.makeText(AddintionalInfo.this, "Plan Not Loaded", Toast.LENGTH_LONG).show();
                    _flag=0;
                }


                // On a failed check the field gets an inline error and its value is blanked, so
                // nothing from it reaches the request.
                if (val.isValidEmail(str__addinfo_email)){
                    str__addinfo_email = et_addinfo_email.getText().toString().trim();
                    str__addinfo_email2 = str__addinfo_email.replaceAll(" ","-");
                }
                else
                {
                    // if valid email is not provided then set error to emailid textbox
                    str__addinfo_email ="";
                    et_addinfo_email.setError("Please Enter E-Mail");
                    _flag =0;
                }

                if (val.isNotEmpty(str_addinfo_address)){
                    str_addinfo_address = et_addinfo_address.getText().toString().trim();
                    // Example: an address "12 Main Road" becomes "12-Main-Road", so the server
                    // still receives it as a single field.
                    str_addinfo_address2 = str_addinfo_address.replaceAll(" ","-");
                }
                else
                {
                    str_addinfo_address ="";
                    et_addinfo_address.setError("Please Enter Address");
                    _flag =0;
                }

                if (val.isNotEmpty(str_addinfo_landmark)){
                    str_addinfo_landmark = et_addinfo_landmark.getText().toString().trim();
                    str_addinfo_landmark2 = str_addinfo_landmark.replaceAll(" ","-");
                }
                else
                {
                    str_addinfo_landmark ="";
                    et_addinfo_landmark.setError("Please Enter Location");
                    _flag =0;
                }
                if (val.isNotEmpty(str_addinfo_pincode)){
                    str_addinfo_pincode = et_addinfo_pincode.getText().toString().trim();
                    str_addinfo_pincode2 = str_addinfo_pincode.replaceAll(" ","-");
                }
                else
                {
                    str_addinfo_pincode ="";
                    et_addinfo_pincode.setError("Please Enter Pincode");
                    _flag =0;
                }

                if (val.isNotEmpty(str_addinfo_imeino)){
                    str_addinfo_imeino = et_addinfo_imeino.getText().toString().trim();
                    str_addinfo_imeino2 = str_addinfo_imeino.replaceAll(" ","-");
                }
                else
                {
                    str_addinfo_imeino ="";
                    et_addinfo_imeino.setError("Please Enter IMEI NO");
                    _flag =0;
                }

                if (val.isNotEmpty(str_addinfo_serialno)){
                    str_addinfo_serialno = et_addinfo_serialno.getText().toString().trim();
                    str_addinfo_serialno2 = str_addinfo_serialno.replaceAll(" ","-");
                }
                else
                {
                    str_addinfo_serialno ="";
                    et_addinfo_serialno.setError("Please Enter Serial No");
                    _flag =0;
                }

                if (val.isNotEmpty(str_addinfo_color)){
                    str_addinfo_color = et_addinfo_color.getText().toString().trim();
                    str_addinfo_color2 = str_addinfo_color.replaceAll(" ","-");
                }
                else
                {
                    str_addinfo_color ="";
                    et_addinfo_color.setError("Please Enter Color");
                    _flag =0;
                }
                if (val.isNotEmpty(str_addinfo_condition)){
                    str_addinfo_condition = et_addinfo_condition.getText().toString().trim();
                    str_addinfo_condition2 = str_addinfo_condition.replaceAll(" ","-");
                }
                else
                {
                    str_addinfo_condition ="";
                    et_addinfo_condition.setError("Please Enter Condition");
                    _flag =0;
                }
                if(_flag!=0){

                    // When no network is active the handler ends without any message.
                    ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                    NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
                    // A submission needs either Wallet as the method or No as received; Yes with
                    // the method still at its prompt matches neither, and the click does nothing
                    // further.
                    if (activeNetwork != null && activeNetwork.isConnected()) {



                        // amount not received: the sale is sent with no payment, the wallet is not charged
                        if(str_add_select_amount_type2.equalsIgnoreCase("Wallet") || str_select_amount_reciver2.equals("No")) {

                            // The paid case needs a balance at least equal to the cost, e.g. 1000
                            // against 799 passes; the No case submits whatever the balance is.
                            if (walletAmt >= addinfo_total_cost2 || str_select_amount_reciver2.equals("No")) {

                                 // The command word leads the msg parameter, the same way
                                 // ShowAdditionInfo leads the query in DownloadData.
                                 createCustomerInfo = "CustomerInfo";
                                 // fields are space-separated ("%20") inside the msg parameter
                                 createCustomerInfoCUrl = "http://amc-service.example//api/Apiurl.aspx?email=" + encodeParam(user_id_email) + "&msg=" + createCustomerInfo + "%20" + encodeParam(member_mobile) + "%20" +
                                        encodeParam(str__addinfo_email2) + "%20" + encodeParam(getDOB) + "%20" + encodeParam(str_addinfo_address2) + "%20" + encodeParam(str_addinfo_landmark2) + "%20" + encodeParam(str_addinfo_pincode2) + "%20" +
                                        encodeParam(str_addinfo_imeino2) + "%20" + encodeParam(str_addinfo_serialno2) + "%20" + encodeParam(str_addinfo_color2) + "%20" + encodeParam(str_addinfo_condition2) + "%20" +
                                        encodeParam(str_add_select_storage2) + "%20" + encodeParam(str_select_amount_reciver2) + "%20" + encodeParam(str_add_select_amount_type2) + "%20" + encodeParam(String.valueOf(addinfo_total_cost2));

                                 // Works even though pDialog is created after this call, because
                                 // onPostExecute is posted to the main thread and cannot run until
                                 // this click handler returns.
                                 new DownloadWebPageTask2().execute(createCustomerInfoCUrl);

                                // Not cancelable, so the user stays on this screen until the reply
                                // arrives.
                                pDialog = new ProgressDialog(AddintionalInfo.this);
                                pDialog.setMessage("Please Wait...");
                                pDialog.setCancelable(false);
                                pDialog.show();

                            } else if (walletAmt <= addinfo_total_cost2) {

                                // Reached only with Wallet chosen, received not No and a balance
                                // below the cost, e.g. 500 against 799; AddAmount opens while this
                                // screen stays in the back stack.
                                Intent _intent = new Intent(AddintionalInfo.this, AddAmount.class);
                                startActivity(_intent);
                                Toast.makeText(AddintionalInfo.this, "Insufficient Amount in your Wallet Please Add Amount", Toast.LENGTH_LONG).show();

                            }
                        }


                        }


                    }



            }
        });

    }

    /**
     * Percent-encodes the value as UTF-8, leaving hyphens unchanged; String.valueOf turns null
     * into the text null. UTF-8 is always supported in Java, so the wrapping exception is not
     * expected to occur.
     */
    private static String encodeParam(String value) {
        try {
            return URLEncoder.encode(String.valueOf(value), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Takes a View so it can serve as a click handler; 999 is the id that onCreateDialog answers.
     */
    public void setDate(View view) {
        showDialog(999);

    }

    @Override
    protected Dialog onCreateDialog(int id) {
        // Only id 999 builds a dialog, opened at the date captured in onCreate.
        if (id == 999) {
            return new DatePickerDialog(this,
                    myDateListener, year, month, day);
        }
        return null;
    }

    /**
     * Writes the picked date into dateView only; the year, month and day fields keep their
     * onCreate values.
     */
    private DatePickerDialog.OnDateSetListener myDateListener = new
            DatePickerDialog.OnDateSetListener() {

                @Override
                public void onDateSet(DatePicker picker,
                                      int selectedYear, int selectedMonth, int selectedDay) {
                    // picker months are zero-based
                    showDate(selectedYear, selectedMonth+1, selectedDay);
                }
            };
    /**
     * Builds day-month-year without zero padding, e.g. day 7 in month 1 shows as 7-1- followed by
     * the year; this text is later sent as it stands apart from encoding.
     */
    private void showDate(int year, int month, int day) {
        dateView.setText(new StringBuilder().append(day).append("-")
                .append(month).append("-").append(year));
    }

    /**
     * Fetches the plan summary for this account and fills the summary views; the result is the
     * parsed DOM, or null when fetching or parsing threw.
     */
    private class DownloadData extends AsyncTask<String, Void, Document> {
        Document doc = null;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Document doInBackground(String... args) {
            try {

                plan = "ShowAdditionInfo";
                // Uses the same identifier and mobile value as the submit request, with
                // ShowAdditionInfo as the first word of msg.
                planurl = "http://amc-service.example//api/Apiurl.aspx?email=" + encodeParam(user_id_email) + "&msg=" + plan + "%20" + encodeParam(member_mobile);
                XMLParser parser = new XMLParser();
                // xml is kept in a field so onPostExecute can show the raw reply when no document
                // was produced.
                xml = parser.getXmlFromUrl(planurl); // getting XML from URL
                doc = parser.getDomElement(xml); // getting DOM elements

            } catch (Exception e) {
                Log.d("Exception", e.getMessage());
            }
            return doc;
        }

        @Override
        protected void onPostExecute(Document result) {

            try {
                XMLParser parser = new XMLParser();

                // A null document means doInBackground failed; the raw reply, stripped of HTML, is
                // shown instead and the total stays 0, so Next refuses with Plan Not Loaded.
                if (result == null) {

                    AlertDialog.Builder alertDialog = new AlertDialog.Builder(AddintionalInfo.this);
                    alertDialog.setTitle("Profile");
                    alertDialog.setMessage(Html.fromHtml(xml).toString().trim());
                    alertDialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    });
                    alertDialog.show();
                } else {


                    NodeList nl = result.getElementsByTagName(KEY_PALN);
                    // Each matching element overwrites the same views, so with several elements
                    // the last one wins.
                    for (int i = 0; i < nl.getLength(); i++) {
                        HashMap<String, String> map = new HashMap<String, String>();

                        Element e = (Element) nl.item(i);
                        et_addinfo_email.setText(parser.getValue(e, KEY_PEMAIL));
                        addinfo_first_name.setText(parser.getValue(e,KEY_CustomerName));
                        addinfo_mobile.setText(parser.getValue(e,KEY_Mobile));
                        addinfo_total_cost.setText(parser.getValue(e,KEY_TotalCost));
                        // A total that is not a number throws here; the catch below logs it, the
                        // plan and extended warranty views stay unset and addinfo_total_cost2
                        // keeps its previous value.
                        addinfo_total_cost2 = Float.parseFloat(parser.getValue(e,KEY_TotalCost));

                        addinfo_amc_plan.setText(parser.getValue(e,KEY_ActivePlan));
                        addinfo_amc_cost.setText(parser.getValue(e,KEY_ActivePlanCost));

                        addinfo_ext_w_cost.setText(parser.getValue(e,KEY_ExtendedPlanCost));
                        addinfo_ext_w_plan.setText(parser.getValue(e,KEY_ExtendedPlan));
                    }
                }
            } catch (Exception e) {
                Log.d("Exception", e.getMessage());
            }
        }
    }

    /**
     * Posts the customer info URL built by the Next handler and turns the server's reply into a
     * dialog.
     */
    public class DownloadWebPageTask2 extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... urls) {
            String response = "";
            // Lines are joined with no separator, so a reply spread over several lines becomes one
            // string.
            for (String url : urls) {
                DefaultHttpClient client = new DefaultHttpClient();
                HttpPost httpPost = new HttpPost(url);
                try {
                    HttpResponse execute = client.execute(httpPost);
                    InputStream content = execute.getEntity().getContent();

                    BufferedReader buffer = new BufferedReader(
                            new InputStreamReader(content));
                    String s = "";
                    while ((s = buffer.readLine()) != null) {
                        response += s;
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    // On any failure this text replaces whatever was read so far and is shown to
                    // the user as the reply.
                    response = "Network Connection Not Available";
                } finally {
                    // Runs on success and on failure, so each client's connections are released.
                    client.getConnectionManager().shutdown();
                }
            }
            return response;
        }

        @Override
        protected void onPostExecute(String result) {

            // HTML is stripped and the text trimmed before comparing, so the reply must read
            // exactly Successful, case included, to count as success.
            stringResponce = Html.fromHtml(result).toString().trim();
            Toast.makeText(AddintionalInfo.this,"result:"+stringResponce,Toast.LENGTH_LONG).show();
            if (pDialog.isShowing()) {
                pDialog.dismiss();
            }

             AlertDialog.Builder builder = new AlertDialog.Builder(AddintionalInfo.this);
            builder.setTitle("Payment Info");
            builder.setMessage(stringResponce.trim());
            // Not cancelable, so the user must press OK, which is where the reply is acted on.
            builder.setCancelable(false);
            builder.setPositiveButton("OK",new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    if (stringResponce.equals("Successful")) {

                        dialog.cancel();



                        // finish comes before starting the drawer activity so this screen leaves
                        // the back stack; the session's logoutUser2 runs last.
                        finish();

                        Intent _intent = new Intent(AddintionalInfo.this, MainActivityDrawer.class);
                        startActivity(_intent);

                        session.logoutUser2();




                    } else {

                        // Any other reply only closes the dialog, leaving the form filled for
                        // another attempt.
                        dialog.cancel();


                    }
                }
            });

           builder.show();

        }


    }

    /**
     * Same request and dialog flow as DownloadWebPageTask2, except it shows no toast and on
     * failure returns whatever was read, possibly an empty string, instead of an error message.
     */
    public class DownloadWebPageTask extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... urls) {
            String response = "";
            for (String url : urls) {
                DefaultHttpClient client = new DefaultHttpClient();
                HttpPost httpPost = new HttpPost(url);
                try {
                    HttpResponse execute = client.execute(httpPost);
                    InputStream content = execute.getEntity().getContent();

                    BufferedReader buffer = new BufferedReader(
                            new InputStreamReader(content));
                    String s = "";
                    while ((s = buffer.readLine()) != null) {
                        response += s;
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return response;
        }

        @Override
        protected void onPostExecute(String result) {

            stringResponce = Html.fromHtml(result).toString().trim();

            // Expects pDialog to have been created by the caller before this runs.
            if (pDialog.isShowing()) {
                pDialog.dismiss();
            }

            AlertDialog.Builder builder = new AlertDialog.Builder(AddintionalInfo.this);
            builder.setTitle("Payment Info");
            builder.setMessage(stringResponce.trim());
            builder.setCancelable(false);
            builder.setPositiveButton("OK",new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    // Only the exact reply Successful leaves this screen, just as in
                    // DownloadWebPageTask2.
                    if (stringResponce.equals("Successful")) {

                        dialog.cancel();



                        finish();

                        Intent _intent = new Intent(AddintionalInfo.this, MainActivityDrawer.class);
                        startActivity(_intent);

                        session.logoutUser2();




                    } else {

                        dialog.cancel();


                    }
                }
            });

            builder.show();

        }


    }
}
