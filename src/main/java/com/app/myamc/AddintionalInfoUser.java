/*
 * Collects device, address and payment details for a plan purchase, checks them, and submits them
 * to the backend as URL query parameters on an HTTP POST. onCreate reads the user's email, mobile
 * and wallet balance from shared preferences, then starts DownloadData, which fetches the
 * customer's plan as XML and fills the summary views and addinfo_total_cost2. The Next button
 * validates every field and spinner, then routes by payment method. Online saves the details to
 * preferences and opens DeductUserAmount. Wallet sends the request with the cost through
 * DownloadWebPageTask2 when the balance covers it, and ByCash or an unreceived amount sends it
 * through DownloadWebPageTask; both tasks show the server's reply and leave the screen on
 * "Successful".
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
import android.net.Uri;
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
 * Form state lives in fields shared by the click handler and the three AsyncTasks; the tasks are
 * inner classes so their onPostExecute methods can reach the views and these fields directly on
 * the UI thread.
 */
public class AddintionalInfoUser extends AppCompatActivity {
    /**
     * Created right after a submit task is started and dismissed in that task's onPostExecute; the
     * order works because onPostExecute runs on the UI thread only after the click handler that
     * assigned this field has returned.
     */
    private ProgressDialog pDialog;
    String xml;
    Spinner add_select_amount_reciver,add_select_storage, add_select_amount_type;
    List<String> select_amount_reciver, select_amount_type, select_storage;
    EditText et_addinfo_email, et_addinfo_address, et_addinfo_landmark, et_addinfo_pincode,
            et_addinfo_imeino, et_addinfo_serialno, et_addinfo_color, et_addinfo_condition;
    TextView addinfo_first_name, addinfo_mobile, addinfo_total_cost, addinfo_amc_plan, addinfo_amc_cost, addinfo_ext_w_plan, addinfo_ext_w_cost;
    Button btn_addplan_next;
    LinearLayout liner_payment_method;
    /**
     * This first instance is replaced in onCreate before anything is executed, so it is never
     * started itself.
     */
    private DownloadData downloadData = new DownloadData();
    SharedPreferences pref, pref2, pref3;
    SessionManager session;
    private SharedPreferences.Editor editor;
    /**
     * Name of the preferences file the Online path writes the form values into, under the KEY_
     * constants below.
     */
    public static final String PREF_NAME = "additioninfo";
    public int PRIVATE_MODE = MODE_PRIVATE;
     /**
      * Dash-for-space copies of the inputs, which are the forms placed in the request URL and
      * preferences; a space inside a value would otherwise blend with the %20 separators between
      * values, e.g. "12 Main Road" becomes "12-Main-Road".
      */
     String str__addinfo_email2, str_addinfo_address2, str_addinfo_landmark2, str_addinfo_pincode2,
        str_addinfo_imeino2, str_addinfo_serialno2, str_addinfo_color2, str_addinfo_condition2, str_add_select_storage, str_add_select_storage2, str_add_select_amount_type2, str_select_amount_reciver2;
    String str__addinfo_email, str_addinfo_address, str_addinfo_landmark, str_addinfo_pincode,
            str_addinfo_imeino, str_addinfo_serialno, str_addinfo_color, str_addinfo_condition, str_add_select_amount_type, str_select_amount_reciver;
    /**
     * walletAmt comes from preferences and defaults to 0; addinfo_total_cost2 stays 0 until
     * DownloadData parses a total, and the Next button refuses to submit while it is 0 or less.
     */
    float walletAmt, addinfo_total_cost2;
    /**
     * user_id_email and member_mobile come from preferences and start every server request;
     * stringResponce holds the latest submit reply and is read again later by the alert's OK
     * handler.
     */
    String user_id_email, member_mobile, planurl, plan, stringResponce, str_mob, str_name, str_amount;
    String createCustomerInfo, createCustomerInfoCUrl;
    String devName, name1;
    /**
     * Keys for the values the Online path saves; the stored values are the dashed copies, except
     * the date, which is stored as shown in the field.
     */
    public static final String KEY_DOB= "gdob";
    public static final String KEY_ADDS= "addss";
    public static final String KEY_LANDMARK= "landmark";
    public static final String KEY_PCODE= "pincode";
    public static final String KEY_IMEINO= "imeino";
    public static final String KEY_SRNO= "serialno";
    public static final String KEY_COLOR= "color";
    public static final String KEY_CONDITION="condition";
    public static final String KEY_STORAGE="storage";
    public static final String KEY_AMTRCVE="amtrecieved";
    public static final String KEY_PYMTYP ="pymtype";
      /*   =========================================================================================
                        FOR XML PARSING     START
       ========================================================================================= */
    // XML node keys
    static final String KEY_PALN = "enquiry_master"; // parent node
    /**
     * Child tag names read from each enquiry_master element in DownloadData.onPostExecute.
     */
    static final String KEY_PEMAIL = "EmailId";
    static final String KEY_CustomerName = "name";
    static final String KEY_Mobile = "mobile";
    static final String KEY_TotalCost = "totalamc_cost";
    static final String KEY_ActivePlan = "ActivePlan";
    static final String KEY_ActivePlanCost = "Activeplancost";
    static final String KEY_ExtendedPlan = "Extended";
    static final String KEY_ExtendedPlanCost = "extendedplancost";

     /*   =========================================================================================
                        FOR XML PARSING  END
        ========================================================================================= */

    /* Date Picker */
    private Calendar calendar;
    public EditText dateView;
    /**
     * Initial date for the picker, set once to today in onCreate; month is zero-based, as Calendar
     * returns it.
     */
    public int year, month, day;
    private Context context;

    private DatePicker datePicker;
    String getDOB;
/* Date Picker  End*/


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_additional_info_user);

        /* Date Picker */
        dateView = (EditText) findViewById(R.id.dateView);
        // The date field starts at today; Calendar months run 0 to 11, so one is added for
        // display, e.g. Calendar.MONTH 2 (March) with day 5 shows as 5-3 followed by the year.
        calendar = Calendar.getInstance();
        year = calendar.get(Calendar.YEAR);
        month = calendar.get(Calendar.MONTH);
        day = calendar.get(Calendar.DAY_OF_MONTH);
        showDate(year, month+1, day);
/* Date Picker End */

        pref = getSharedPreferences("SmaartWallet", MODE_PRIVATE);
        if (pref.contains("name")) {
            user_id_email = pref.getString("name", "");
        }
        pref2 = getSharedPreferences("SETPIN", MODE_PRIVATE);
        if (pref2.contains("Pin")) {
            member_mobile = pref2.getString("Pin", "");
        }
        pref3 = getSharedPreferences("walletAmount", MODE_PRIVATE);
        // A missing balance reads as 0, which sends any Wallet payment for a positive total to
        // AddAmountUser.
        walletAmt = pref3.getFloat("walletAmt", 0);

        session = new SessionManager(this);
        // TextView Initializtion
        addinfo_amc_plan = (TextView) findViewById(R.id.addinfo_amc_plan);
        addinfo_amc_cost = (TextView) findViewById(R.id.addinfo_amc_cost);
        addinfo_ext_w_plan = (TextView) findViewById(R.id.addinfo_ext_w_plan);
        addinfo_ext_w_cost = (TextView) findViewById(R.id.addinfo_ext_w_cost);
        addinfo_total_cost = (TextView) findViewById(R.id.addinfo_total_cost);
        addinfo_first_name = (TextView) findViewById(R.id.addinfo_first_name);
        addinfo_mobile = (TextView) findViewById(R.id.addinfo_mobile);

        et_addinfo_email = (EditText) findViewById(R.id.et_addinfo_email);
        // Filled from the server reply in DownloadData, so the user cannot edit it; it is still
        // validated before submit.
        et_addinfo_email.setEnabled(false);
        et_addinfo_address = (EditText) findViewById(R.id.et_addinfo_address);
        et_addinfo_landmark = (EditText) findViewById(R.id.et_addinfo_landmark);
        et_addinfo_pincode = (EditText) findViewById(R.id.et_addinfo_pincode);
        et_addinfo_imeino = (EditText) findViewById(R.id.et_addinfo_imeino);
        et_addinfo_serialno = (EditText) findViewById(R.id.et_addinfo_serialno);
        et_addinfo_color = (EditText) findViewById(R.id.et_addinfo_color);
        et_addinfo_condition = (EditText) findViewById(R.id.et_addinfo_condition);

        btn_addplan_next = (Button) findViewById(R.id.btn_addplan_next);

        add_select_amount_reciver = (Spinner) findViewById(R.id.add_select_amount_reciver);
        add_select_amount_type = (Spinner) findViewById(R.id.add_select_amount_type);
        liner_payment_method = (LinearLayout) findViewById(R.id.liner_payment_method);

        // The plan download runs only with an active connection; without one the total stays 0 and
        // every Next press stops at "Plan Not Loaded".
        ConnectivityManager conMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = conMgr.getActiveNetworkInfo();
        if (netInfo != null && netInfo.isConnected()) {
            //yes connection present
            downloadData = new DownloadData();
            downloadData.execute();
        } else {
            //nooo connection
            Toast.makeText(this, "Network Connection Not Available", Toast.LENGTH_LONG).show();
        }

        add_select_storage = (Spinner) findViewById(R.id.add_select_storage);
        // Index 0 is a placeholder; the Next handler refuses to submit while it is selected.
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
        ArrayAdapter<String> dataAdapterStorage = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, select_storage);
        dataAdapterStorage.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        add_select_storage.setAdapter(dataAdapterStorage);
        // Read at setup only, so this holds the placeholder; the Next handler reads the spinner
        // again.
        str_add_select_storage = add_select_storage.getSelectedItem().toString().trim();


        select_amount_reciver=new ArrayList<String>();
        select_amount_reciver.add("Select Received");
        select_amount_reciver.add("Yes");
        select_amount_reciver.add("No");
        ArrayAdapter<String> dataAdapterReciver = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, select_amount_reciver);
        dataAdapterReciver.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        add_select_amount_reciver.setAdapter(dataAdapterReciver);

        // Shows the payment method row only for Yes; this listener also fires for the initial
        // placeholder selection, which changes nothing.
        add_select_amount_reciver.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                str_select_amount_reciver = add_select_amount_reciver.getSelectedItem().toString().trim();
                str_select_amount_reciver2 = str_select_amount_reciver.replaceAll(" ","-");

                if (str_select_amount_reciver2.equals("Select Received")){
                }
                if (str_select_amount_reciver2.equals("Yes")){
                  liner_payment_method.setVisibility(View.VISIBLE);
                }
                // No also puts the method spinner back on its placeholder, so a hidden earlier
                // choice cannot carry into the submit, and the request then goes out through the
                // ByCash branch of the Next handler.
                if (str_select_amount_reciver2.equals("No")){
                liner_payment_method.setVisibility(View.GONE);
                add_select_amount_type.setSelection(0);

                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });


        // Values compared by the Next handler: Wallet and ByCash submit from this screen, Online
        // hands off to DeductUserAmount, and the placeholder submits nothing unless Received is
        // No.
        select_amount_type = new ArrayList<String>();
        select_amount_type.add("Select Payment Method");
        select_amount_type.add("ByCash");
        select_amount_type.add("Wallet");
        select_amount_type.add("Online");

        ArrayAdapter<String> dataAdapterType = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, select_amount_type);
        dataAdapterType.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        add_select_amount_type.setAdapter(dataAdapterType);
        // Setup-time read of the placeholder; the click handler rereads the spinner.
        str_add_select_amount_type = add_select_amount_type.getSelectedItem().toString().trim();


        btn_addplan_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each text field is trimmed and a dashed copy made up front; the checks below
                // redo this for valid values and clear only the plain copy for invalid ones,
                // leaving the dashed copy as computed here.
                str__addinfo_email = et_addinfo_email.getText().toString().trim();
                getDOB=dateView.getText().toString().trim();
                str_addinfo_address = et_addinfo_address.getText().toString().trim();
                str_addinfo_address2 = str_addinfo_address.replaceAll(" ","-");

                str_addinfo_landmark = et_addinfo_landmark.getText().toString().trim();
                str_addinfo_landmark2 = str_addinfo_landmark.replaceAll(" ","-");

                str_addinfo_pincode = et_addinfo_pincode.getText().toString().trim();
                str_addinfo_pincode2 = str_addinfo_pincode.replaceAll(" ","-");

                str_addinfo_imeino = et_addinfo_imeino.getText().toString().trim();
                str_addinfo_imeino2 = str_addinfo_imeino.replaceAll(" ","-");

                str_addinfo_serialno = et_addinfo_serialno.getText().toString().trim();
                str_addinfo_serialno2 = str_addinfo_serialno.replaceAll(" ","-");

                str_addinfo_color = et_addinfo_color.getText().toString().trim();
                str_addinfo_color2 = str_addinfo_color.replaceAll(" ","-");

                str_addinfo_condition = et_addinfo_condition.getText().toString().trim();
                str_addinfo_condition2 = str_addinfo_condition.replaceAll(" ","-");

                str_add_select_storage=add_select_storage.getSelectedItem().toString().trim();
                str_add_select_storage2 = str_add_select_storage.replaceAll(" ","-");

                str_add_select_amount_type = add_select_amount_type.getSelectedItem().toString().trim();
                str_select_amount_reciver = add_select_amount_reciver.getSelectedItem().toString().trim();
                str_add_select_amount_type2 = str_add_select_amount_type.replaceAll(" ","-");
                // Only the boolean results of isValidEmail and isNotEmpty are used to decide each
                // field check.
                Validate validate = new Validate();

                // Every check below runs even after one fails, so all bad fields get their error
                // marks in one press; flag ends false if any check failed.
                boolean flag = true;

                str_add_select_storage=add_select_storage.getSelectedItem().toString().trim();
                // The placeholder blocks the submit; a real size such as "64GB" has no spaces, so
                // its dashed copy is the same text.
                if (str_add_select_storage.equals("Select Storage")){
                    Toast.makeText(AddintionalInfoUser.this, "Plz Select Storage", Toast.LENGTH_LONG).show();
                    flag=false;
                }else{
                    str_add_select_storage2 = str_add_select_storage.replaceAll(" ","-");
                }

                str_select_amount_reciver = add_select_amount_reciver.getSelectedItem().toString().trim();
                if (str_select_amount_reciver.equals("Select Received")){
                    Toast.makeText(AddintionalInfoUser.this, "Plz Select Received", Toast.LENGTH_LONG).show();
                    flag=false;
                }else{
                    str_select_amount_reciver2 = str_select_amount_reciver.replaceAll(" ","-");
                }

                // the plan's cost comes from the backend; none yet means the plan has not loaded
                if (addinfo_total_cost2 <= 0) {
                    Toast.makeText(AddintionalInfoUser.this, "Plan Not Loaded", Toast.LENGTH_LONG).show();
                    flag=false;
                }

                // Since this field is not editable, the check fails when the download left it
                // empty or filled it with text that isValidEmail rejects.
                if (validate.isValidEmail(str__addinfo_email)) {
                    str__addinfo_email = et_addinfo_email.getText().toString().trim();
                    str__addinfo_email2 = str__addinfo_email.replaceAll(" ","-");
                } else {
                    str__addinfo_email = "";
                    et_addinfo_email.setError("Please Enter E-Mail");
                    flag = false;
                }

                if (validate.isNotEmpty(str_addinfo_address)) {
                    str_addinfo_address = et_addinfo_address.getText().toString().trim();
                    str_addinfo_address2 = str_addinfo_address.replaceAll(" ","-");
                } else {
                    str_addinfo_address = "";
                    et_addinfo_address.setError("Please Enter Address");
                    flag = false;
                }

                if (validate.isNotEmpty(str_addinfo_landmark)) {
                    str_addinfo_landmark = et_addinfo_landmark.getText().toString().trim();
                    str_addinfo_landmark2 = str_addinfo_landmark.replaceAll(" ","-");
                } else {
                    str_addinfo_landmark = "";
                    et_addinfo_landmark.setError("Please Enter Location");
                    flag = false;
                }

                if (validate.isNotEmpty(str_addinfo_pincode)) {
                    str_addinfo_pincode = et_addinfo_pincode.getText().toString().trim();
                    str_addinfo_pincode2 = str_addinfo_pincode.replaceAll(" ","-");
                } else {
                    str_addinfo_pincode = "";
                    et_addinfo_pincode.setError("Please Enter Pincode");
                    flag = false;
                }

                if (validate.isNotEmpty(str_addinfo_imeino)) {
                    str_addinfo_imeino = et_addinfo_imeino.getText().toString().trim();
                    str_addinfo_imeino2 = str_addinfo_imeino.replaceAll(" ","-");
                } else {
                    str_addinfo_imeino = "";
                    et_addinfo_imeino.setError("Please Enter IMEI NO");
                    flag = false;
                }

                if (validate.isNotEmpty(str_addinfo_serialno)) {
                    str_addinfo_serialno = et_addinfo_serialno.getText().toString().trim();
                    str_addinfo_serialno2 = str_addinfo_serialno.replaceAll(" ","-");
                } else {
                    str_addinfo_serialno = "";
                    et_addinfo_serialno.setError("Please Enter Serial No");
                    flag = false;
                }

                if (validate.isNotEmpty(str_addinfo_color)) {
                    str_addinfo_color = et_addinfo_color.getText().toString().trim();
                    str_addinfo_color2 = str_addinfo_color.replaceAll(" ","-");
                } else {
                    str_addinfo_color = "";
                    et_addinfo_color.setError("Please Enter Color");
                    flag = false;
                }

                if (validate.isNotEmpty(str_addinfo_condition)) {
                    str_addinfo_condition = et_addinfo_condition.getText().toString().trim();
                    str_addinfo_condition2 = str_addinfo_condition.replaceAll(" ","-");
                } else {
                    str_addinfo_condition = "";
                    et_addinfo_condition.setError("Please Enter Condition");
                    flag = false;
                }

                // startActivity only schedules the launch, so the synchronous commit below
                // completes before DeductUserAmount starts.
                if (flag && str_add_select_amount_type2.equals("Online")){
                    Intent intent=new Intent(getApplicationContext(), DeductUserAmount.class);
                    startActivity(intent);

                    SharedPreferences additionPref = getApplicationContext().getSharedPreferences(PREF_NAME,
                            PRIVATE_MODE);
                    editor = additionPref.edit();

                    editor.putString(KEY_ADDS, str_addinfo_address2);
                    editor.putString(KEY_DOB, getDOB);
                    editor.putString(KEY_LANDMARK, str_addinfo_landmark2);
                    editor.putString(KEY_PCODE, str_addinfo_pincode2);
                    editor.putString(KEY_IMEINO, str_addinfo_imeino2);
                    editor.putString(KEY_SRNO, str_addinfo_serialno2);
                    editor.putString(KEY_COLOR, str_addinfo_color2);
                    editor.putString(KEY_CONDITION, str_addinfo_condition2);
                    editor.putString(KEY_STORAGE, str_add_select_storage2);
                    editor.putString(KEY_AMTRCVE, str_select_amount_reciver2);
                    editor.putString(KEY_PYMTYP, str_add_select_amount_type2);
                    // The customer email and the total cost are not among the saved values.
                    editor.commit();
                }

                // This block also runs for Online, but Online matches neither branch below, so it
                // sends nothing there unless Received reads No.
                if (flag) {
                    ConnectivityManager conMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                    NetworkInfo netInfo = conMgr.getActiveNetworkInfo();
                    // Without a connection nothing is sent and no message is shown; if Received is
                    // Yes but no method was chosen, neither branch fires either.
                    if (netInfo != null && netInfo.isConnected()) {
                        //yes connection present

                        /* Select Amount:: Wallet||ByCash */
                        if (str_add_select_amount_type2.equalsIgnoreCase("Wallet")) {
                            // Submits only when the balance covers the total, e.g. 1000 against
                            // 799 sends and 799 against 799 also sends; 500 against 799 falls to
                            // the next branch, which opens AddAmountUser.
                            if (walletAmt >= addinfo_total_cost2) {

                                createCustomerInfo = "CustomerInfo";
                                // The msg parameter is the command word followed by the values in
                                // a fixed order, separated by encoded spaces; this Wallet version
                                // ends with the total, which Java renders as float text such as
                                // 799.0.
                                createCustomerInfoCUrl = "http://service.example//api/apicustomeramc.aspx?" +
                                        "email=" + Uri.encode(user_id_email) + "&msg=" + createCustomerInfo + "%20" + Uri.encode(member_mobile)+"%20" +
                                        Uri.encode(str__addinfo_email2)+ "%20" + Uri.encode(getDOB)+ "%20" + Uri.encode(str_addinfo_address2)+ "%20" + Uri.encode(str_addinfo_landmark2)+ "%20" + Uri.encode(str_addinfo_pincode2)+ "%20" +
                                        Uri.encode(str_addinfo_imeino2) + "%20" + Uri.encode(str_addinfo_serialno2) + "%20" + Uri.encode(str_addinfo_color2)+"%20" +
                                        Uri.encode(str_addinfo_condition2)+ "%20" + Uri.encode(str_add_select_storage2)+ "%20" + Uri.encode(str_select_amount_reciver2)+ "%20" + Uri.encode(str_add_select_amount_type2)+ "%20" + addinfo_total_cost2 ;
                                new DownloadWebPageTask2().execute(createCustomerInfoCUrl);
                                // The dialog is not cancelable, so the screen waits until
                                // onPostExecute dismisses it.
                                pDialog = new ProgressDialog(AddintionalInfoUser.this);
                                pDialog.setMessage("Please Wait...");
                                pDialog.setCancelable(false);
                                pDialog.show();
                            } else if (walletAmt <= addinfo_total_cost2) {
                                Intent intent = new Intent(AddintionalInfoUser.this, AddAmountUser.class);
                                startActivity(intent);
                                Toast.makeText(AddintionalInfoUser.this, "Insufficient Amount in your Wallet Please Add Amount", Toast.LENGTH_LONG).show();
                            }
                        } else if (str_add_select_amount_type2.equalsIgnoreCase("ByCash") || str_select_amount_reciver2.equals("No")) {
                            // amount not received: the sale is sent with no payment, as by cash
                            createCustomerInfo = "CustomerInfo";
                            // Same field order as the Wallet request, but without the trailing
                            // total.
                            createCustomerInfoCUrl = "http://service.example//api/apicustomeramc.aspx?" +
                                    "email=" + Uri.encode(user_id_email) + "&msg=" + createCustomerInfo + "%20" + Uri.encode(member_mobile)+"%20" +
                                    Uri.encode(str__addinfo_email2)+ "%20" + Uri.encode(getDOB)+ "%20" + Uri.encode(str_addinfo_address2)+ "%20" + Uri.encode(str_addinfo_landmark2)+ "%20" + Uri.encode(str_addinfo_pincode2)+ "%20" +
                                    Uri.encode(str_addinfo_imeino2) + "%20" + Uri.encode(str_addinfo_serialno2) + "%20" + Uri.encode(str_addinfo_color2)+"%20" +
                                    Uri.encode(str_addinfo_condition2)+ "%20" + Uri.encode(str_add_select_storage2)+ "%20" + Uri.encode(str_select_amount_reciver2)+ "%20" + Uri.encode(str_add_select_amount_type2);
                            new DownloadWebPageTask().execute(createCustomerInfoCUrl);
                            pDialog = new ProgressDialog(AddintionalInfoUser.this);
                            pDialog.setMessage("Please Wait...");
                            pDialog.setCancelable(false);
                            pDialog.show();
                        }
                    }

                }
            }
        });

    }


    /* Date Picker */
    @SuppressWarnings("deprecation")
    public void setDate(View view) {
        // showDialog is deprecated, hence the suppression; it calls onCreateDialog with 999 the
        // first time and reuses that dialog on later calls.
        showDialog(999);
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        // Because the managed dialog is built only once, its starting date is the one captured in
        // onCreate, not a date picked later.
        if (id == 999) {
            return new DatePickerDialog(this, myDateListener, year, month, day);
        }
        return null;
    }

    private DatePickerDialog.OnDateSetListener myDateListener = new
            DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker view,
                                      int selectedYear, int selectedMonth, int selectedDay) {
                    // DatePicker months are zero-based like Calendar, so one is added before
                    // display.
                    showDate(selectedYear, selectedMonth + 1, selectedDay);
                }
            };
    private void showDate(int year, int month, int day) {
        // Format is day-month-year with no zero padding, e.g. 7-9 followed by the year; this text
        // is what getDOB sends and stores.
        dateView.setText(new StringBuilder().append(day).append("-")
                .append(month).append("-").append(year));
    }

/* Date Picker End */

    public class DownloadWebPageTask extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... urls) {
            String response = "";
            // Only one URL is passed here; with several, bodies would be appended to one string,
            // and an exception would replace everything gathered so far with the network message.
            for (String url : urls) {
                DefaultHttpClient client = new DefaultHttpClient();
                HttpPost httppost = new HttpPost(url);
                try {
                    HttpResponse execute = client.execute(httppost);
                    InputStream content = execute.getEntity().getContent();

                    BufferedReader buffer = new BufferedReader(new InputStreamReader(content));
                    String s = "";
                    while ((s = buffer.readLine()) != null) {
                        response += s;
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    // Any failure, including one while reading the body, becomes this fixed text,
                    // which the alert then shows as the reply.
                    response = "Network Connection Not Available";
                } finally {
                    // Shutting down the connection manager releases the connection whether reading
                    // succeeded or not.
                    client.getConnectionManager().shutdown();
                }
            }
            return response;
        }

        @Override
        protected void onPostExecute(String result) {
            // Html.fromHtml drops markup so the toast and alert show only the reply text; only an
            // exact "Successful" after trimming counts as success.
            stringResponce = Html.fromHtml(result).toString().trim();
            Toast.makeText(AddintionalInfoUser.this, "result:" + stringResponce, Toast.LENGTH_LONG).show();
            if (pDialog.isShowing())
                pDialog.dismiss();
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(AddintionalInfoUser.this);
            alertDialog.setTitle("Payment Info");
            alertDialog.setMessage(stringResponce.trim());
            alertDialog.setCancelable(false);
            alertDialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    // On success the screen finishes, MainActivityDrawer2 opens and
                    // session.logoutUser2 runs; any other reply just closes the alert, leaving the
                    // form filled so the user can press Next again.
                    if(stringResponce.equals("Successful")){
                        dialog.cancel();
                        finish();
                        Intent intent = new Intent(AddintionalInfoUser.this, MainActivityDrawer2.class);
                        startActivity(intent);
                        session.logoutUser2();
                    }else{
                        dialog.cancel();
                    }
                }
            });
            alertDialog.show();
        }
    }


    /**
     * Same request and reply handling as DownloadWebPageTask; the Wallet branch of the Next
     * handler runs this one.
     */
    public class DownloadWebPageTask2 extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... urls) {
            String response = "";
            for (String url : urls) {
                DefaultHttpClient client = new DefaultHttpClient();
                HttpPost httppost = new HttpPost(url);
                try {
                    HttpResponse execute = client.execute(httppost);
                    InputStream content = execute.getEntity().getContent();

                    BufferedReader buffer = new BufferedReader(new InputStreamReader(content));
                    String s = "";
                    while ((s = buffer.readLine()) != null) {
                        response += s;
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    response = "Network Connection Not Available";
                } finally {
                    client.getConnectionManager().shutdown();
                }
            }
            return response;
        }

        @Override
        protected void onPostExecute(String result) {
            stringResponce = Html.fromHtml(result).toString().trim();
            Toast.makeText(AddintionalInfoUser.this, "result:" + stringResponce, Toast.LENGTH_LONG).show();
            if (pDialog.isShowing())
                pDialog.dismiss();
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(AddintionalInfoUser.this);
            alertDialog.setTitle("Payment Info");
            alertDialog.setMessage(stringResponce.trim());
            alertDialog.setCancelable(false);
            alertDialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    if(stringResponce.equals("Successful")){
                        dialog.cancel();
                        finish();
                        Intent intent = new Intent(AddintionalInfoUser.this, MainActivityDrawer2.class);
                        startActivity(intent);
                        session.logoutUser2();
                    }else{
                        dialog.cancel();
                    }
                }
            });
            alertDialog.show();
        }
    }

    /**
     * Fetches the ShowAdditionInfo reply as XML in the background and fills the summary views on
     * the UI thread; doc stays null if fetching or parsing throws.
     */
    private class DownloadData extends AsyncTask<String, Void, Document> {

        Document doc = null;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Document doInBackground(String... urls) {
            plan = "ShowAdditionInfo";
            // The msg parameter is the command word and the mobile, joined by an encoded space.
            planurl = "http://service.example//api/apicustomeramc.aspx?email=" + user_id_email + "&msg=" + plan + "%20" + member_mobile;
            try {
                XMLParser parser = new XMLParser();
                xml = parser.getXmlFromUrl(planurl);
                doc = parser.getDomElement(xml); // getting DOM element
            } catch (Exception e) {
                // Errors are only logged; onPostExecute then takes the null-document path.
                Log.d("Exception", e.getMessage());
            }
            return doc;
        }

        //Update UI after finish data downloading.
        @Override
        protected void onPostExecute(Document doc) {
            try {
                XMLParser parser = new XMLParser();
                // With no document the raw reply text in xml is shown instead, with markup
                // removed, so a plain-text server message still reaches the user.
                if (doc == null) {
                    AlertDialog.Builder alertDialog = new AlertDialog.Builder(AddintionalInfoUser.this);
                    alertDialog.setTitle("Profile");
                    alertDialog.setMessage(Html.fromHtml(xml).toString().trim());
                    alertDialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    });
                    alertDialog.show();
                } else{
                    NodeList nl = doc.getElementsByTagName(KEY_PALN);
                    // looping through all enquiry_master nodes
                    for (int i = 0; i < nl.getLength(); i++) {
                        HashMap<String, String> map = new HashMap<String, String>();
                        Element e = (Element) nl.item(i);
                        et_addinfo_email.setText(parser.getValue(e, KEY_PEMAIL));
                        addinfo_first_name.setText(parser.getValue(e, KEY_CustomerName));
                        addinfo_mobile.setText(parser.getValue(e, KEY_Mobile));
                        addinfo_total_cost.setText(parser.getValue(e, KEY_TotalCost));
                        // This is the value the Next handler checks; if the text does not parse as
                        // a float, the catch below skips the remaining views and the total keeps
                        // its earlier value, 0 on the first load.
                        addinfo_total_cost2 = Float.parseFloat(parser.getValue(e, KEY_TotalCost));
                        addinfo_amc_plan.setText(parser.getValue(e, KEY_ActivePlan));
                        addinfo_amc_cost.setText(parser.getValue(e, KEY_ActivePlanCost));
                        addinfo_ext_w_cost.setText(parser.getValue(e, KEY_ExtendedPlanCost));
                        addinfo_ext_w_plan.setText(parser.getValue(e, KEY_ExtendedPlan));

                    }
                }
            } catch (Exception e) {
                Log.d("Exception", e.getMessage());
            }
        }
    }


}
