/*
 * Collects the details of a phone being sold (address, landmark, pincode, IMEI, serial, colour,
 * storage, RAM, description and price), checks every field, and sends them to the server as one
 * space-separated message in a query URL. DownloadWebPageTask posts that URL off the main thread
 * and shows the reply in a dialog. Only the exact reply "Successful" closes this screen and opens
 * UploadSellingPic. The click handler, the task and the dialog's button share state through
 * fields: pDialog is shown by the handler and dismissed by the task, and stringResponce is written
 * by the task and read by the OK button. A date-picker flow and a second task, DownloadData, fill
 * a date field and a set of summary text views.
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

public class MobileSellingInfo extends AppCompatActivity {
	// All static variables
    static final String KEY_CustomerName = "name";
	static final String KEY_Mobile = "mobile";
	static final String KEY_TotalCost = "totalamc_cost";
	static final String KEY_PALN = "enquiry_master";


    static final String KEY_ActivePlan = "ActivePlan";
    static final String KEY_ActivePlanCost = "Activeplancost";
    static final String KEY_ExtendedPlan = "Extended";
    static final String KEY_ExtendedPlanCost = "extendedplancost";
    /**
     * Raw reply from the XML fetch, kept so it can be shown as the message when parsing yields no
     * document.
     */
    String xml;
    String plan, planurl;
    String getDOB;

    EditText ed_selling_Discription;
    // Session Manager Class
    SessionManager session;

    EditText et_addinfo_address, et_addinfo_landmark, et_addinfo_pincode, et_addinfo_imeino, et_addinfo_serialno, et_addinfo_color,et_addinfo_condition, ed_selling_price;
    Button btn_addplan_next;
    TextView addinfo_first_name, addinfo_mobile, addinfo_total_cost, addinfo_amc_plan, addinfo_amc_cost, addinfo_ext_w_plan, addinfo_ext_w_cost, addinfo_last_name;
    public EditText dateView;
    private Calendar calendar;
    public int year, month, day;
    private DatePicker datePicker;
    SharedPreferences pref;
    SharedPreferences pref2;
    List<String> select_ram;
    List<String> select_amount_reciver;
    List<String> select_storage;
    Spinner add_select_ram;
    Spinner add_select_storage;
    Spinner add_select_amount_reciver;
    LinearLayout liner_payment_method;
    String user_id_email, member_mobile;
    private ProgressDialog pDialog;
    /**
     * Each plain variant holds the trimmed input, and each "2" variant holds the same text with
     * spaces turned into hyphens; only the "2" variants go into the request URL.
     */
    String str_addinfo_address, str_addinfo_address2, str_addinfo_landmark, str_addinfo_landmark2,str_addinfo_pincode, str_addinfo_pincode2,str_addinfo_imeino, str_addinfo_imeino2,str_addinfo_serialno, str_addinfo_serialno2,str_addinfo_color, str_addinfo_color2,str_addinfo_condition, str_addinfo_condition2, str_ed_selling_price2,str_ed_selling_price;
    String str_add_select_storage, str_add_select_ram,str_add_select_storage2, str_add_select_ram2,str_select_amount_reciver,str_select_amount_reciver2, str_ed_selling_Discription2, str_ed_selling_Discription;
    /**
     * Fixed token sent as-is, without encoding, in the slot between the description and the price.
     */
    String diply="NA";
    /**
     * Server reply after HTML stripping; the OK button compares it against "Successful".
     */
    String createCustomerInfoCUrl, createCustomerInfo, stringResponce;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_mobile_selling_info);
        // When the "name" key is absent, user_id_email stays null and encodeQueryValue sends the
        // literal text "null".
        pref = getSharedPreferences("SmaartWallet", MODE_PRIVATE);
        if (pref.contains("name")) {
            user_id_email = pref.getString("name", "");
        }
        // The "Pin" value is sent as member_mobile in both request URLs.
        pref2 = getSharedPreferences("SETPIN", MODE_PRIVATE);
        if (pref2.contains("Pin")) {
            member_mobile = pref2.getString("Pin", "");
        }
        // session manager
        session = new SessionManager(this);
        et_addinfo_address = (EditText) findViewById(R.id.et_addinfo_address);
        et_addinfo_landmark = (EditText) findViewById(R.id.et_addinfo_landmark);
        et_addinfo_pincode = (EditText) findViewById(R.id.et_addinfo_pincode);
        et_addinfo_imeino = (EditText) findViewById(R.id.et_addinfo_imeino);
        et_addinfo_serialno = (EditText) findViewById(R.id.et_addinfo_serialno);
        et_addinfo_color = (EditText) findViewById(R.id.et_addinfo_color);
        ed_selling_price = (EditText) findViewById(R.id.ed_selling_price);
        ed_selling_Discription = (EditText) findViewById(R.id.ed_selling_Discription);

        btn_addplan_next = (Button) findViewById(R.id.btn_addplan_next);

        add_select_ram = (Spinner) findViewById(R.id.add_select_amount_reciver);
        add_select_storage = (Spinner) findViewById(R.id.add_select_storage);


        // The first entry is a placeholder, and the click handler rejects it by exact text, so
        // renaming it means changing that check too.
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

        ArrayAdapter<String> dataAdapter1 = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, select_storage);
        dataAdapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        add_select_storage.setAdapter(dataAdapter1);
        // This reads the initial selection only; the click handler re-reads both spinners on every
        // press.
        str_add_select_storage = add_select_storage.getSelectedItem().toString().trim();
        select_ram = new ArrayList<String>();
        // RAM placeholder, rejected by exact text in the click handler.
        select_ram.add("Select RAM");
        select_ram.add("1GB");
        select_ram.add("2GB");
        select_ram.add("4GB");
        select_ram.add("6GB");
        select_ram.add("8GB");
        select_ram.add("10GB");
        select_ram.add("12GB");
        select_ram.add("14GB");
        select_ram.add("16GB");
        select_ram.add("18GB");
        select_ram.add("20GB");

        ArrayAdapter<String> dataAdapter12 = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, select_ram);
        dataAdapter12.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        add_select_ram.setAdapter(dataAdapter12);
        str_add_select_ram = add_select_ram.getSelectedItem().toString().trim();

        btn_addplan_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every press takes a fresh snapshot of all inputs, so edits made after a failed
                // attempt are picked up.
                str_addinfo_address = et_addinfo_address.getText().toString().trim();
                str_addinfo_landmark = et_addinfo_landmark.getText().toString().trim();
                str_addinfo_pincode = et_addinfo_pincode.getText().toString().trim();
                str_addinfo_imeino = et_addinfo_imeino.getText().toString().trim();
                str_addinfo_serialno = et_addinfo_serialno.getText().toString().trim();
                str_addinfo_color = et_addinfo_color.getText().toString().trim();
                str_ed_selling_Discription=ed_selling_Discription.getText().toString().trim();
                str_add_select_storage = add_select_storage.getSelectedItem().toString().trim();
                str_add_select_ram = add_select_ram.getSelectedItem().toString().trim();
                Validate validate = new Validate();

                // valid only ever goes from true to false, and every check still runs after a
                // failure, so all missing fields get their error at once.
                boolean valid = true;

                str_add_select_storage = add_select_storage.getSelectedItem().toString().trim();
                // A placeholder selection shows a toast instead of a field error, because spinners
                // have no error text.
                if (str_add_select_storage.equals("Select Storage")) {
                    Toast.makeText(MobileSellingInfo.this, "Plz Select Storage", Toast.LENGTH_LONG).show();
                    valid = false;
                } else {
                    // Spaces become hyphens, for example "Near City Park" becomes
                    // "Near-City-Park", so each value stays one token in the space-separated
                    // message.
                    str_add_select_storage2 = str_add_select_storage.replaceAll(" ", "-");
                }

                str_add_select_ram = add_select_ram.getSelectedItem().toString().trim();
                if (str_add_select_ram.equals("Select RAM")) {
                    Toast.makeText(MobileSellingInfo.this, "Plz Select RAM", Toast.LENGTH_LONG).show();
                    valid = false;
                } else {
                    str_add_select_ram2 = str_add_select_ram.replaceAll(" ", "-");

                }


                str_ed_selling_price = ed_selling_price.getText().toString().trim();

                // An empty price clears the string, marks the field with an error and blocks
                // sending; the other text fields below follow the same pattern.
                if (validate.isNotEmpty(str_ed_selling_price)) {
                    str_ed_selling_price = ed_selling_price.getText().toString().trim();
                    str_ed_selling_price2 = str_ed_selling_price.replaceAll(" ", "-");

                } else {
                    str_ed_selling_price="";
                    ed_selling_price.setError("Please Enter Sell Price");
                    valid = false;
                }

                if (validate.isNotEmpty(str_addinfo_address)) {
                    str_addinfo_address = et_addinfo_address.getText().toString().trim();
                    str_addinfo_address2 = str_addinfo_address.replaceAll(" ", "-");

                } else {
                    str_addinfo_address="";
                    et_addinfo_address.setError("Please Enter Address");
                    valid = false;
                }

                if (validate.isNotEmpty(str_addinfo_landmark)) {
                    str_addinfo_landmark = et_addinfo_landmark.getText().toString().trim();
                    str_addinfo_landmark2 = str_addinfo_landmark.replaceAll(" ", "-");

                } else {
                    str_addinfo_landmark="";
                    et_addinfo_landmark.setError("Please Enter Location");
                    valid = false;
                }

                if (validate.isNotEmpty(str_addinfo_pincode)) {
                    str_addinfo_pincode = et_addinfo_pincode.getText().toString().trim();
                    str_addinfo_pincode2 = str_addinfo_pincode.replaceAll(" ", "-");
                } else {
                    str_addinfo_pincode="";
                    et_addinfo_pincode.setError("Please Enter Pincode");
                    valid = false;

                }

                if (validate.isNotEmpty(str_addinfo_imeino)) {
                    str_addinfo_imeino = et_addinfo_imeino.getText().toString().trim();
                    str_addinfo_imeino2 = str_addinfo_imeino.replaceAll(" ", "-");
                } else {
                    str_addinfo_imeino="";
                    et_addinfo_imeino.setError("Please Enter IMEI NO");
                    valid = false;
                }

                if (validate.isNotEmpty(str_addinfo_serialno)) {
                    str_addinfo_serialno = et_addinfo_serialno.getText().toString().trim();
                    str_addinfo_serialno2 = str_addinfo_serialno.replaceAll(" ", "-");
                } else {
                    str_addinfo_serialno="";
                    et_addinfo_serialno.setError("Please Enter Serial No");
                    valid = false;
                }

                if (validate.isNotEmpty(str_addinfo_color)) {
                    str_addinfo_color = et_addinfo_color.getText().toString().trim();
                    str_addinfo_color2 = str_addinfo_color.replaceAll(" ", "-");
                } else {
                    str_addinfo_color="";
                    et_addinfo_color.setError("Please Enter Color");
                    valid = false;
                }

                if (validate.isNotEmpty(str_ed_selling_Discription)) {
                    str_ed_selling_Discription = ed_selling_Discription.getText().toString().trim();
                    str_ed_selling_Discription2 = str_ed_selling_Discription.replaceAll(" ", "-");
                } else {
                    str_ed_selling_Discription="";
                    ed_selling_Discription.setError("Please Enter Description");
                    valid = false;
                }

                // With no active connected network, nothing is sent and no message is shown.
                if (valid) {
                    ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                    NetworkInfo netInfo = cm.getActiveNetworkInfo();
                    if (netInfo != null && netInfo.isConnected()) {

                        createCustomerInfo = "MobileSellingInfo";
                        // Message layout: command name, user name, pin, address, landmark,
                        // pincode, IMEI, serial, colour, storage, RAM, description, "NA", price,
                        // each joined by an encoded space (%20) and each value URL-encoded. An
                        // address "12 Main St" is sent as "12-Main-St".
                        createCustomerInfoCUrl = "http://service.example//api2/Apiurl.aspx?msg=" + createCustomerInfo + "%20" + encodeQueryValue(user_id_email) + "%20" + encodeQueryValue(member_mobile) + "%20" + encodeQueryValue(str_addinfo_address2)+"%20"+encodeQueryValue(str_addinfo_landmark2)+"%20"+encodeQueryValue(str_addinfo_pincode2)+"%20"+encodeQueryValue(str_addinfo_imeino2) + "%20" + encodeQueryValue(str_addinfo_serialno2) + "%20" + encodeQueryValue(str_addinfo_color2) + "%20" + encodeQueryValue(str_add_select_storage2) + "%20" + encodeQueryValue(str_add_select_ram2) + "%20" + encodeQueryValue(str_ed_selling_Discription2)+ "%20" + diply + "%20" + encodeQueryValue(str_ed_selling_price2);

                        // The task starts before pDialog is assigned, but onPostExecute runs on
                        // the main thread only after this handler returns, so pDialog is set by
                        // the time it is dismissed.
                        new DownloadWebPageTask().execute(createCustomerInfoCUrl);

                        pDialog = new ProgressDialog(MobileSellingInfo.this);
                        pDialog.setMessage("Please Wait...");
                        pDialog.setCancelable(false);
                        pDialog.show();

                    }
                }
            }
        });

    }

    /**
     * String.valueOf turns null into "null" rather than failing. UTF-8 is always supported, so the
     * checked exception is only rethrown as unchecked.
     */
    private static String encodeQueryValue(String value) {
        try {
            return URLEncoder.encode(String.valueOf(value), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Posts each given URL and returns the concatenated reply bodies. Any failure replaces the
     * whole result with a fixed connection message, which then appears in the dialog like a server
     * reply.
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
                        // readLine drops line breaks, so a multi-line reply is joined into one
                        // line.
                        response += s;
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    // This overwrites whatever was read before the failure, including text from
                    // earlier URLs.
                    response = "Network Connection Not Available";
                } finally {
                    // Each URL gets its own client, which is shut down whether or not the request
                    // succeeded.
                    client.getConnectionManager().shutdown();
                }
            }
            return response;
        }

        @Override
        protected void onPostExecute(String result) {
            // Stripping markup lets a reply such as "<b>Successful</b>" compare equal to
            // "Successful".
            stringResponce = Html.fromHtml(result).toString().trim();
            if (pDialog.isShowing())
                pDialog.dismiss();

            AlertDialog.Builder dialog = new AlertDialog.Builder(MobileSellingInfo.this);
            dialog.setTitle("Additional Info");
            dialog.setMessage(stringResponce.trim());
            dialog.setCancelable(false);
            dialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {

                    // Only an exact, case-sensitive "Successful" advances; any other reply just
                    // closes the dialog and leaves the form filled in for correction.
                    if (stringResponce.equals("Successful")) {
                        dialog.cancel();
                        // Finishing before starting the next activity removes this form from the
                        // back stack, so Back from UploadSellingPic does not return to it.
                        finish();
                        Intent intent = new Intent(MobileSellingInfo.this, UploadSellingPic.class);
                        startActivity(intent);
                    } else {
                        dialog.cancel();
                    }
                }
            });
            AlertDialog alert = dialog.create();
            alert.show();
        }
    }

    public void setDate(View view) {
        // Id 999 is the only id onCreateDialog maps to a dialog; showDialog builds it once and
        // reuses it on later calls.
        showDialog(999);
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        if (id == 999) {
            // The picker opens on the date held in the year, month and day fields.
            return new DatePickerDialog(this, myDateListener, year, month, day);
        }
        // Any other id produces no dialog.
        return null;
    }

    /**
     * The listener turns the picker's result into text in dateView; for example, picking March
     * gives selectedMonth 2, which is shown as 3.
     */
    private DatePickerDialog.OnDateSetListener myDateListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker picker, int selectedYear, int selectedMonth, int selectedDay) {
            // the picker's month is zero-based
            showDate(selectedYear, selectedMonth + 1, selectedDay);
        }
    };


    /**
     * Writes day-month-year without zero padding, so day 5 of month 3 appears as "5-3-" followed
     * by the year.
     */
    private void showDate(int year, int month, int day) {
        dateView.setText(new StringBuilder().append(day).append("-")
                .append(month).append("-").append(year));
    }


    /**
     * Fetches the user's record as XML off the main thread and copies its fields into the addinfo
     * text views, or shows the raw reply when it could not be parsed.
     */
    private class DownloadData extends AsyncTask<String, Void, Document> {
        Document doc = null;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected Document doInBackground(String... params) {
            // Getting user details in background thread
            plan = "ShowAdditionInfo";
            // Unlike the selling request, the email travels as its own query parameter, and the
            // message carries the command name plus the pin.
            planurl = "http://service.example//api/Apiurl.aspx?email="+encodeQueryValue(user_id_email)+"&msg=" + plan+"%20" + encodeQueryValue(member_mobile);
            try {
                XMLParser parser = new XMLParser();
                xml = parser.getXmlFromUrl(planurl);
                // If fetching or parsing throws, the error is logged and doc stays null, which
                // sends onPostExecute down the dialog branch.
                doc = parser.getDomElement(xml); // getting DOM element

            } catch (Exception e) {
                Log.d("Exception", e.getMessage());
            }
            return doc;

        }

        @Override
        protected void onPostExecute(Document doc) {

            try {
                XMLParser parser = new XMLParser();
                // A null document means the reply was not usable XML, so its text, with HTML
                // stripped, is shown as is.
                if(doc==null) {
                    AlertDialog.Builder dialog = new AlertDialog.Builder(MobileSellingInfo.this);
                    dialog.setTitle("Profile");
                    dialog.setMessage(Html.fromHtml(xml).toString().trim());
                    dialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    });
                    AlertDialog alert = dialog.create();
                    alert.show();
                }

                else {

                    // Every matching element writes to the same views, so with several elements
                    // the last one's values remain, and with none the views are left unchanged.
                    NodeList nl = doc.getElementsByTagName(KEY_PALN);
                    for (int i = 0; i < nl.getLength(); i++) {
                        // creating new HashMap
                        HashMap<String, String> map = new HashMap<String, String>();

                        Element e = (Element) nl.item(i);

                        // getValue reads the named child of the current element; KEY_ExtendedPlan
                        // and KEY_ExtendedPlanCost fill the extended-warranty views.
                        addinfo_first_name.setText(parser.getValue(e, KEY_CustomerName));
                        addinfo_mobile.setText(parser.getValue(e, KEY_Mobile));
                        addinfo_total_cost.setText(parser.getValue(e, KEY_TotalCost));
                        addinfo_amc_plan.setText(parser.getValue(e, KEY_ActivePlan));
                        addinfo_amc_cost.setText(parser.getValue(e, KEY_ActivePlanCost));

                        addinfo_ext_w_cost.setText(parser.getValue(e, KEY_ExtendedPlanCost));
                        addinfo_ext_w_plan.setText(parser.getValue(e, KEY_ExtendedPlan));
                    }
                }
            }catch (Exception e) {
                Log.d("Exception", e.getMessage());
            }


        }

    }

}
