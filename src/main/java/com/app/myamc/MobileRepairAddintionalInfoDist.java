/*
 * Collects the address and device details for a mobile repair request, checks them, and sends them
 * to a remote API, then shows the server's reply. Clicking the Next button reads every field and
 * both spinners, flags each missing value, and only when all pass and a network is up builds one
 * request URL and runs DownloadWebPageTask with a progress dialog showing. When the task finishes,
 * the reply's text is shown in a dialog, and the exact text "Successful" moves on to
 * UploadRepairPicDistributor. A separate XML task, DownloadData, fetches plan details into summary
 * TextViews, and a date-picker dialog writes a day-month-year string into dateView.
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
 * Activity whose fields are shared between the click handler, the two AsyncTask inner classes and
 * the date dialog, so each task reads the values the handler or onCreate left in them.
 */
public class MobileRepairAddintionalInfoDist extends AppCompatActivity {
    EditText et_addinfo_address,et_addinfo_landmark,et_addinfo_pincode,et_addinfo_imeino,et_addinfo_serialno,et_addinfo_color;
    private ProgressDialog pDialog;
    Button btn_addplan_next;
    String str_addinfo_address,str_addinfo_landmark,str_addinfo_pincode,str_addinfo_imeino,str_addinfo_serialno,str_addinfo_color;
    /**
     * The names ending in 2 hold copies of the matching inputs with every space replaced by a
     * hyphen; only these copies go into the request URL.
     */
    String str_addinfo_address2,str_addinfo_landmark2,str_addinfo_pincode2,str_addinfo_imeino2,str_addinfo_serialno2,str_addinfo_color2,str_add_select_storage,str_add_select_storage2;
    List<String> select_amount_reciver,select_storage,select_problem;
    Spinner add_select_amount_reciver,add_select_storage,add_select_problem;
    LinearLayout liner_payment_method;
    String str_select_amount_reciver,str_select_amount_reciver2,user_id_email,member_mobile,getDOB,str__addinfo_email,
            str__addinfo_email2,stringResponce,str_add_select_problem,str_add_select_problem2;
    String createCustomerInfo,createCustomerInfoCUrl;
    SessionManager session;
    SharedPreferences pref,pref2;
    TextView addinfo_first_name,addinfo_last_name,addinfo_mobile;
    TextView addinfo_total_cost,addinfo_amc_plan,addinfo_amc_cost,addinfo_ext_w_plan,addinfo_ext_w_cost;
    public EditText dateView;
    /**
     * XML tag names read from each enquiry_master element when DownloadData fills the summary
     * views.
     */
    static final String KEY_CustomerName = "name";
    static final String KEY_Mobile= "mobile";
    static final String KEY_TotalCost= "totalamc_cost";
    static final String KEY_ActivePlan= "ActivePlan";
    static final String KEY_ActivePlanCost= "Activeplancost";
    static final String KEY_ExtendedPlan= "Extended";
    static final String KEY_ExtendedPlanCost= "extendedplancost";
    static final String KEY_PALN = "enquiry_master";
    private Calendar calendar;
    private DatePicker datePicker;
    /**
     * Used as the initial date of the picker dialog built in onCreateDialog.
     */
    public int year,month,day;
    /**
     * Filled by DownloadData: plan and planurl build the XML request, and xml keeps the raw reply
     * so it can be shown if parsing gives no document.
     */
    String xml,plan,planurl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mobile_repair_info_dist);

        // If the key is missing, user_id_email stays null, and string concatenation then puts the
        // text "null" into the request URLs.
        pref = getSharedPreferences("ethiqs", MODE_PRIVATE);
        if (pref.contains("name")) {
            user_id_email = pref.getString("name","");
        }
        pref2 = getSharedPreferences("SETPIN", MODE_PRIVATE);
        if (pref2.contains("Pin")) {
            member_mobile = pref2.getString("Pin","");
        }

        session = new SessionManager(MobileRepairAddintionalInfoDist.this);
        et_addinfo_address = (EditText)findViewById(R.id.et_addinfo_address);
        et_addinfo_landmark = (EditText)findViewById(R.id.et_addinfo_landmark);
        et_addinfo_pincode = (EditText)findViewById(R.id.et_addinfo_pincode);
        et_addinfo_imeino = (EditText)findViewById(R.id.et_addinfo_imeino);
        et_addinfo_serialno = (EditText)findViewById(R.id.et_addinfo_serialno);
        et_addinfo_color = (EditText)findViewById(R.id.et_addinfo_color);
        btn_addplan_next= (Button)findViewById(R.id.btn_addplan_next);
        // The problem spinner is looked up under the view id add_select_amount_reciver.
        add_select_problem = (Spinner) findViewById(R.id.add_select_amount_reciver);


        add_select_storage = (Spinner)findViewById(R.id.add_select_storage);
        select_storage = new ArrayList<String>();
        // Index 0 is a placeholder that the click handler rejects, so a spinner that was never
        // changed fails validation.
        select_storage.add("Select Storage");
        select_storage.add("8GB");
        select_storage.add("16GB");
        select_storage.add("32GB");
        select_storage.add("64GB");
        select_storage.add("128GB");
        select_storage.add("256GB");
        select_storage.add("500GB");
        select_storage.add("1TB");
        ArrayAdapter<String> dataAdapter1 = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, select_storage);
        dataAdapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        add_select_storage.setAdapter(dataAdapter1);
        // This read gives the placeholder, since nothing has been chosen yet; the click handler
        // reads the spinner again before use.
        str_add_select_storage = add_select_storage.getSelectedItem().toString().trim();

        select_problem = new ArrayList<String>();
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
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, select_problem);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        add_select_problem.setAdapter(dataAdapter);

        str_add_select_problem = add_select_problem.getSelectedItem().toString().trim();

        btn_addplan_next.setOnClickListener(new View.OnClickListener() {
            @Override

            public void onClick(View v) {
                str_addinfo_address = et_addinfo_address.getText().toString().trim();
                str_addinfo_landmark = et_addinfo_landmark.getText().toString().trim();
                str_addinfo_pincode = et_addinfo_pincode.getText().toString().trim();
                str_addinfo_imeino = et_addinfo_imeino.getText().toString().trim();
                str_addinfo_serialno= et_addinfo_serialno.getText().toString().trim();
                str_addinfo_color = et_addinfo_color.getText().toString().trim();

                str_add_select_storage = add_select_storage.getSelectedItem().toString().trim();
                str_add_select_problem = add_select_problem.getSelectedItem().toString().trim();
                // The fixed problem entries have no spaces, so this replace leaves them unchanged;
                // for example "Speaker/Mic" is sent as is, slash included.
                str_add_select_problem2 = str_add_select_problem.replaceAll(" ", "-");



                // Every check below runs even after one fails, so all missing fields get their
                // error marker and toast in one click instead of one at a time.
                Validate validate = new Validate();
                boolean s_storage = false,
                        addinfo_address = false,
                        addinfo_landmark = false,
                        addinfo_pin = false,
                        addinfo_imei = false,
                        addinfo_serialno = false,
                        addinfo_color = false;
                // Reads the storage spinner a second time; the value is the same as the read a few
                // lines up.
                str_add_select_storage = add_select_storage.getSelectedItem().toString().trim();

                if (str_add_select_storage.equals("Select Storage")) {
                    Toast.makeText(MobileRepairAddintionalInfoDist.this, "Plz Select Storage", Toast.LENGTH_LONG).show();
                }
                else {
                    str_add_select_storage2 = str_add_select_storage.replaceAll(" ", "-");
                    s_storage=true;
                }
                // The "Select Problem" placeholder at index 0 counts as no choice.
                boolean s_problem = !str_add_select_problem.equals("Select Problem");
                if (!s_problem) {
                    Toast.makeText(MobileRepairAddintionalInfoDist.this, "Plz Select Problem", Toast.LENGTH_LONG).show();
                }

                // Each text field follows the same pattern: a non-empty value sets its flag and
                // stores a hyphenated copy, and an empty one clears the string and shows an error
                // on the field.
                if (validate.isNotEmpty(str_addinfo_address)) {
                    addinfo_address=true;
                    str_addinfo_address = et_addinfo_address.getText().toString().trim();
                    // Spaces become hyphens so the %20 separators are the only spaces inside the
                    // msg parameter; for example "12 Main St" is sent as "12-Main-St".
                    str_addinfo_address2 = str_addinfo_address.replaceAll(" ", "-");
                }
                else{
                    str_addinfo_address = "";
                    et_addinfo_address.setError("Please Enter Address");
                }
                if (validate.isNotEmpty(str_addinfo_landmark)) {
                    addinfo_landmark=true;
                    str_addinfo_landmark = et_addinfo_landmark.getText().toString().trim();
                    str_addinfo_landmark2 = str_addinfo_landmark.replaceAll(" ", "-");
                }
                else{
                    str_addinfo_landmark = "";
                    et_addinfo_landmark.setError("Please Enter Location");
                }
                if (validate.isNotEmpty(str_addinfo_pincode)) {
                    addinfo_pin=true;
                    str_addinfo_pincode = et_addinfo_pincode.getText().toString().trim();
                    str_addinfo_pincode2 = str_addinfo_pincode.replaceAll(" ", "-");
                }
                else{
                    str_addinfo_pincode = "";
                    et_addinfo_pincode.setError("Please Enter Pincode");
                }
                if (validate.isNotEmpty(str_addinfo_imeino)) {
                    addinfo_imei=true;
                    str_addinfo_imeino = et_addinfo_imeino.getText().toString().trim();
                    str_addinfo_imeino2 = str_addinfo_imeino.replaceAll(" ", "-");
                }
                else{
                    str_addinfo_imeino = "";
                    et_addinfo_imeino.setError("Please Enter IMEI NO");
                }
                if (validate.isNotEmpty(str_addinfo_serialno)) {
                    addinfo_serialno=true;
                    str_addinfo_serialno = et_addinfo_serialno.getText().toString().trim();
                    str_addinfo_serialno2 = str_addinfo_serialno.replaceAll(" ", "-");
                }
                else{
                    str_addinfo_serialno = "";
                    et_addinfo_serialno.setError("Please Enter Serial No");
                }
                if (validate.isNotEmpty(str_addinfo_color)) {
                    addinfo_color=true;
                    str_addinfo_color = et_addinfo_color.getText().toString().trim();
                    str_addinfo_color2 = str_addinfo_color.replaceAll(" ", "-");
                }
                else{
                    str_addinfo_color = "";
                    et_addinfo_color.setError("Please Enter Color");
                }

                // All eight flags must be true; otherwise the errors shown above are the only
                // result of the click.
                if (s_storage && s_problem && addinfo_address && addinfo_landmark && addinfo_pin && addinfo_imei && addinfo_serialno && addinfo_color)
                    {
                        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
                        // getActiveNetworkInfo can return null when no network exists, so it is
                        // checked before isConnected; when offline the click does nothing further
                        // and shows no message.
                        boolean isConnected = activeNetwork != null && activeNetwork.isConnected();
                        if (isConnected) {
                            createCustomerInfo = "RepairInfo";
                            // The msg parameter holds the command word and then every value, each
                            // separated by an encoded space. Only the typed fields pass through
                            // encode; the stored email and mobile and the two spinner values are
                            // inserted as they are. For example, a landmark of "A&B Road" becomes
                            // "A&B-Road" and then "A%26B-Road".
                            createCustomerInfoCUrl = "http://repair-service.example//api/Apiurl.aspx?msg="
                                    + createCustomerInfo + "%20"
                                    + user_id_email + "%20"
                                    + member_mobile + "%20"
                                    + encode(str_addinfo_address2) + "%20"
                                    + encode(str_addinfo_landmark2) + "%20"
                                    + encode(str_addinfo_pincode2) + "%20"
                                    + encode(str_addinfo_imeino2) + "%20"
                                    + encode(str_addinfo_serialno2) + "%20"
                                    + encode(str_addinfo_color2) + "%20"
                                    + str_add_select_storage2 + "%20"
                                    + str_add_select_problem2;

                            // The task is started before pDialog is created, but onPostExecute
                            // runs on the main thread only after this click handler returns, so
                            // pDialog is always set by the time it is dismissed.
                            new DownloadWebPageTask().execute(createCustomerInfoCUrl);
                            pDialog = new ProgressDialog(MobileRepairAddintionalInfoDist.this);
                            pDialog.setMessage("Please Wait...");
                            pDialog.setCancelable(false);
                            pDialog.show();
                            }
                        }



            }
        });
    }

    // Escapes user-typed text so characters like '&' or '#' cannot alter the request URL
    private static String encode(String value) {
        // Gives the literal text "null", the same result that plain string concatenation gives for
        // a null value.
        if (value == null) {
            return "null";
        }
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is always supported by the JVM, so this fallback only exists to satisfy the
            // checked exception.
            return value;
        }
    }

    //*****DatePiker********
    public void setDate(View view) {
        // Id 999 is the only id onCreateDialog answers, so the two values must stay the same.
        showDialog(999);
    }

    @SuppressWarnings("deprecation")
    @Override
    protected Dialog onCreateDialog(int id) {
        // Any other id returns null, so showDialog with that id has no dialog to show.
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
            // DatePicker months are zero-based, so one is added before display; a picked month
            // index of 0 is shown as 1.
            showDate(selectedYear, selectedMonth + 1, selectedDay);
        }
    };

    private void showDate(int year, int month, int day) {
        // Produces text like day-month-year with no zero padding, so single-digit days and months
        // show as one digit.
        dateView.setText(new StringBuilder().append(day).append("-").append(month).append("-").append(year));
    }

    /**
     * Posts each given URL, joins the reply lines into one string, and on the main thread turns
     * that reply into the result dialog.
     */
    public class DownloadWebPageTask extends AsyncTask<String, Void, String> {


    @Override
    protected String doInBackground(String... urls) {
        String response = "";
        // Only one URL is passed from the click handler, but with several the replies of all would
        // be joined into one string.
        for (String url : urls) {
            // A new client is made for each URL and its connection manager is shut down in the
            // finally block, so no connections stay open after a request.
            DefaultHttpClient client = new DefaultHttpClient();
            HttpPost httpPost = new HttpPost(url);
            try {
                HttpResponse execute = client.execute(httpPost);
                InputStream content = execute.getEntity().getContent();
                BufferedReader buffer = new BufferedReader(new InputStreamReader(content));
                String s = "";
                while ((s = buffer.readLine()) != null) {
                    // Lines are joined without line breaks, so a reply split across lines reaches
                    // the dialog as one run of text.
                    response += s;
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Any failure replaces whatever was read so far, so the dialog shows this message
                // and the "Successful" check cannot pass.
                response = "Network Connection Not Available";
            } finally {
                client.getConnectionManager().shutdown();
            }
        }
        return response;
    }

    @Override
    protected void onPostExecute(String result) {

        // Html.fromHtml removes markup and decodes entities, so a reply wrapped in HTML tags can
        // still equal "Successful" exactly after trimming.
        stringResponce = Html.fromHtml(result).toString().trim();

        if (pDialog.isShowing())
        {
            pDialog.dismiss();

        }
        AlertDialog.Builder builder = new AlertDialog.Builder(MobileRepairAddintionalInfoDist.this);
        builder.setTitle("Additional Info");
        // The dialog cannot be dismissed by back or an outside tap, so the OK handler below is the
        // only way out of it.
        builder.setMessage(stringResponce.trim())
                .setCancelable(false)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, @SuppressWarnings("unused") final int id) {
                        // Only an exact, case-sensitive match moves on; any other reply just
                        // closes the dialog and leaves the form open for another try.
                        if (stringResponce.equals("Successful")) {

                            dialog.cancel();
                            // finish removes this screen, so going back from the picture upload
                            // screen does not return to this form.
                            finish();

                            Intent intent = new Intent(MobileRepairAddintionalInfoDist.this, UploadRepairPicDistributor.class);
                            startActivity(intent);
                        } else {
                            dialog.cancel();
                        }
                    }
                });
        builder.show();


    }
}
    ///Download
    private class DownloadData extends AsyncTask<String, Void, Document> {
        /**
         * Fetches the plan summary as XML using the stored email and mobile, and fills the summary
         * TextViews from it. The result is null if the fetch or parse fails.
         */
        Document doc = null;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Document doInBackground(String... params) {
            {
                // Http Request
                plan = "ShowAdditionInfo";

                // Unlike the repair request, the email goes in its own email parameter, and msg
                // holds the command word and the mobile separated by an encoded space.
                planurl = "http://repair-service.example//api/Apiurl.aspx?email="+ user_id_email+ "&msg="
                        + plan + "%20"
                        + member_mobile;
                try {
                    XMLParser parser = new XMLParser();
                    // xml is kept in a field so onPostExecute can show the raw reply when no
                    // document was built.
                    xml = parser.getXmlFromUrl(planurl); // getting XML
                    // from URL
                    doc = parser.getDomElement(xml); // getting DOM element

                } catch (Exception e) {
                    Log.d("Exception", e.getMessage());
                    // Returns doc as it stands, null if the failure came before getDomElement
                    // returned.
                    return doc;
                }
                return doc;
            }

        }

        @Override
        protected void onPostExecute(Document doc) {
            try {
                {
                    XMLParser parser = new XMLParser();

                    // A null document means the reply could not be turned into XML, so its text is
                    // shown in a dialog instead of filling the views.
                    if (doc==null)
                    {
                        AlertDialog.Builder builder = new AlertDialog.Builder(MobileRepairAddintionalInfoDist.this);
                        builder.setTitle("Profile");
                        builder.setMessage(Html.fromHtml(xml).toString().trim())
                                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                    public void onClick(final DialogInterface dialog, @SuppressWarnings("unused") final int id) {
                                        dialog.cancel();
                                    }
                                });
                        builder.show();
                    }else
                    {
                        NodeList nl = doc.getElementsByTagName(KEY_PALN);

                        // Each matching element writes over the same TextViews, so with several
                        // enquiry_master elements the last one's values stay on screen, and with
                        // none the views are left unchanged.
                        for ( int i=0;i<nl.getLength();i++)
                        {

                            HashMap<String, String> usermap = new HashMap<String, String>();
                            Element e = (Element) nl.item(i);

                            addinfo_first_name.setText(parser.getValue(e,KEY_CustomerName));
                            addinfo_mobile.setText(parser.getValue(e,KEY_Mobile));
                            addinfo_total_cost.setText(parser.getValue(e,KEY_TotalCost));
                            addinfo_amc_plan.setText(parser.getValue(e,KEY_ActivePlan));
                            addinfo_amc_cost.setText(parser.getValue(e,KEY_ActivePlanCost));
                            addinfo_ext_w_cost.setText(parser.getValue(e,KEY_ExtendedPlanCost));
                            addinfo_ext_w_plan.setText(parser.getValue(e,KEY_ExtendedPlan));
                        }
                    }
                }
            } catch (Exception e) {
                // Any failure while filling the views is only logged; views set before the failure
                // keep their new text.
                Log.d("Exception", e.getMessage());
            }
        }

    }
}
