/*
 * Activity that fetches a customer's plan quote as XML, shows it, lets the user pick a plan and an
 * extend option, and sends that choice back to the server. onCreate reads an email and a pin from
 * two preference files, wires both spinners and buttons, and starts DownloadData when a network is
 * connected. DownloadData requests the ShowPlan command, parses the reply and fills the text
 * views. The spinner listeners copy prices from those views into the total rows, so they rely on
 * the download having finished. The Next button starts DownloadWebPageTask with a SetPlan request,
 * and its result dialog opens UploadPic only on a "Successful" reply.
 */
package com.app.myamc;

import android.app.AlertDialog;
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
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Fields are shared by the UI thread listeners and both background tasks, which write into them
 * directly.
 */
public class SelectPlan extends AppCompatActivity {
    TextView sp_customer_name , sp_device , sp_mobile_cdv , sp_cdv_bracket , sp_platinum1year , sp_platinum2year ,
            sp_total_cost , sp_mobile_cdv2 , sp_cdv_bracket2 , sp_extend_plan , sp_extend_plan_cost ;
    LinearLayout liner_total_cost_first, liner_total_cost_second;
    EditText et_id;
    Button btn_amc_next, btn_amc_back;
    Spinner sp_select_amc_plan, sp_extend_plan_spinner;
    /**
     * Each str_ pair holds the raw spinner text and a copy with spaces turned into "-". For
     * example "Platinum 2 Year" becomes "Platinum-2-Year". The hyphenated copy is what goes into
     * the SetPlan URL.
     */
    String member_mobile, user_id_email, str_sp_select_amc_plan, str_sp_extend_plan_spinner, str_sp_select_amc_plan2, str_sp_extend_plan_spinner2;
    SharedPreferences pref, pref2;
    String planurl;
    String xml;
    /**
     * plan and setPlan hold the command word sent in the msg parameter. stringResponce keeps the
     * SetPlan reply so the dialog button can test it later.
     */
    String plan, stringResponce,setPlan, setPlanCUrl;
    String amc_no, amc_no2;
    /**
     * This instance is replaced in onCreate before it is executed, because an AsyncTask can be
     * executed only once.
     */
    private DownloadData downloadData = new DownloadData();
    private ProgressDialog pDialog;
    List<String> select_amc_plan, select_extend_amc_plan;
    /**
     * Tag names read from each enquiry_master element. KEY_MobileCDV, KEY_CDVBracket and
     * KEY_CDVExtendBracket all name "invoice_value", so every view filled from them shows the same
     * value.
     */
    static final String KEY_PALN = "enquiry_master"; // parent node
    static final String KEY_CustomerName = "fname";
    static final String KEY_Device = "model";
    static final String KEY_MobileCDV = "invoice_value";
    static final String KEY_CDVBracket = "invoice_value";
    static final String KEY_Platinum = "plan1";
    static final String KEY_Platinum2Year = "plan2";
    static final String KEY_ExtendPlus = "plan3";
    static final String KEY_CDVExtendBracket = "invoice_value";
    String sp_customer_name2, sp_device2, st_sp_extend_plan, sp_platinum1year_gt, sp_platinum2year_gt ;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_plan);
        sp_customer_name = (TextView) findViewById(R.id.sp_customer_name);
        sp_device = (TextView) findViewById(R.id.sp_device);
        sp_mobile_cdv = (TextView) findViewById(R.id.sp_mobile_cdv);
        sp_cdv_bracket = (TextView) findViewById(R.id.sp_cdv_bracket);

        sp_platinum1year = (TextView) findViewById(R.id.sp_platinum1year);
        sp_platinum2year = (TextView) findViewById(R.id.sp_platinum2year);
        sp_total_cost = (TextView) findViewById(R.id.sp_total_cost);

        sp_mobile_cdv2 = (TextView) findViewById(R.id.sp_mobile_cdv2);
        sp_cdv_bracket2 = (TextView) findViewById(R.id.sp_cdv_bracket2);
        sp_extend_plan = (TextView) findViewById(R.id.sp_extend_plan);
        sp_extend_plan_cost = (TextView) findViewById(R.id.sp_extend_plan_cost);

        et_id = (EditText) findViewById(R.id.et_id);
        sp_select_amc_plan = (Spinner) findViewById(R.id.sp_select_amc_plan);
        sp_extend_plan_spinner = (Spinner) findViewById(R.id.sp_extend_plan_spinner);

        liner_total_cost_first = (LinearLayout) findViewById(R.id.liner_total_cost_first);
        liner_total_cost_second = (LinearLayout) findViewById(R.id.liner_total_cost_second);

        // user_id_email and member_mobile stay null when their keys are absent, and both are
        // concatenated into each request URL.
        pref = getSharedPreferences("ethiqs", MODE_PRIVATE);
        if (pref.contains("name")) {
            user_id_email = pref.getString("name", "");
        }
        pref2 = getSharedPreferences("SETPIN", MODE_PRIVATE);
        if (pref2.contains("Pin")) {
            member_mobile = pref2.getString("Pin", "");
        }
        // Index 0 is a placeholder. The string checks in the listener and the Next button must
        // match these entries exactly.
        select_amc_plan = new ArrayList<String>();
        select_amc_plan.add("Select Plan");
        select_amc_plan.add("Platinum");
        select_amc_plan.add("Platinum 2 Year");
        ArrayAdapter<String> arrayAdapter1 = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, select_amc_plan);
        arrayAdapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        sp_select_amc_plan.setAdapter(arrayAdapter1);
        // Copies a price that DownloadData already wrote into a view. If the download has not
        // finished, the total gets whatever text the view holds at that moment. A Spinner also
        // reports its first selection on layout, which lands in the empty placeholder branch.
        sp_select_amc_plan.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent0, View v, int position, long id) {
                str_sp_select_amc_plan = sp_select_amc_plan.getSelectedItem().toString().trim();
                // Hyphenating here is what lets "Platinum 2 Year" match the "Platinum-2-Year" test
                // below.
                str_sp_select_amc_plan2 = str_sp_select_amc_plan.replaceAll(" ", "-");
                if (str_sp_select_amc_plan2.equals("Select Plan")) {
                }
                if(str_sp_select_amc_plan2.equals("Platinum")){
                    liner_total_cost_first.setVisibility(View.VISIBLE);
                    sp_platinum1year_gt = sp_platinum1year.getText().toString().trim();
                    sp_total_cost.setText(sp_platinum1year_gt);
                }
                if(str_sp_select_amc_plan2.equals("Platinum-2-Year")){
                    liner_total_cost_first.setVisibility(View.VISIBLE);
                    sp_platinum2year_gt = sp_platinum2year.getText().toString().trim();
                    sp_total_cost.setText(sp_platinum2year_gt);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent0) {
            }
        });
        // Without a connection only a toast appears, and the plan views keep their layout text.
        ConnectivityManager conMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo activeNetwork = conMgr.getActiveNetworkInfo();
        if (activeNetwork != null && activeNetwork.isConnected()) {
            // check internet connection
            downloadData = new DownloadData();
            downloadData.execute();
        } else {
            // display error
            Toast.makeText(SelectPlan.this,
                    "Network Connection Not Available", Toast.LENGTH_LONG).show();
        }
        // Only "Active" reveals the second cost row. "Inactive" changes nothing on screen, though
        // it is still sent as the extend choice.
        select_extend_amc_plan = new ArrayList<String>();
        select_extend_amc_plan.add("Select Extend Plan");
        select_extend_amc_plan.add("Active");
        select_extend_amc_plan.add("Inactive");
        ArrayAdapter<String> arrayAdapter2 = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, select_extend_amc_plan);
        arrayAdapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        sp_extend_plan_spinner.setAdapter(arrayAdapter2);
        sp_extend_plan_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent0, View v, int position, long id) {
                str_sp_extend_plan_spinner = sp_extend_plan_spinner.getSelectedItem().toString().trim();
                str_sp_extend_plan_spinner2 = str_sp_extend_plan_spinner.replaceAll(" ", "-");
                if (str_sp_extend_plan_spinner2.equals("Select Extend Plan")) {
                }
                if(str_sp_extend_plan_spinner2.equals("Active")){
                    liner_total_cost_second.setVisibility(View.VISIBLE);
                    st_sp_extend_plan = sp_extend_plan.getText().toString().trim();
                    sp_extend_plan_cost.setText(st_sp_extend_plan);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent0) {
            }
        });
        btn_amc_next = (Button) findViewById(R.id.btn_amc_next);
        // Each spinner is checked on its own, so two toasts can appear together. The request is
        // sent only when both have a real choice and a network is connected; otherwise nothing
        // else happens. For Platinum 2 Year with Active, msg becomes
        // SetPlan%20<pin>%20Platinum-2-Year%20Active.
        btn_amc_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                boolean modelvalue = false, plansvalue = false;

                str_sp_select_amc_plan = sp_select_amc_plan.getSelectedItem().toString().trim();
                if (str_sp_select_amc_plan.equals("Select Plan")) {
                    plansvalue = false;
                    Toast.makeText(SelectPlan.this, "Plz Select Plan", Toast.LENGTH_LONG).show();
                } else {
                    plansvalue = true;
                    str_sp_select_amc_plan2 = str_sp_select_amc_plan.replaceAll(" ", "-");
                }
                str_sp_extend_plan_spinner = sp_extend_plan_spinner.getSelectedItem().toString().trim();
                if (str_sp_extend_plan_spinner.equals("Select Extend Plan")) {
                    modelvalue = false;
                    Toast.makeText(SelectPlan.this, "Plz Select Extend Plan", Toast.LENGTH_LONG).show();
                } else {
                    modelvalue = true;
                    str_sp_extend_plan_spinner2 = str_sp_extend_plan_spinner.replaceAll(" ", "-");
                }
                if (plansvalue && modelvalue) {
                    ConnectivityManager conMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

                    NetworkInfo activeNetwork = conMgr.getActiveNetworkInfo();
                    if (activeNetwork != null && activeNetwork.isConnected()) {
                        // check internet connection
                        setPlan = "SetPlan";
                        setPlanCUrl = "http://amc-service.example//api/Apiurl.aspx?email=" + user_id_email + "&msg=" + setPlan + "%20" + member_mobile + "%20" + str_sp_select_amc_plan2 + "%20" + str_sp_extend_plan_spinner2;
                        // onPostExecute is posted to the UI thread and cannot run until this
                        // handler returns, so pDialog is assigned before the task reads it.
                        new DownloadWebPageTask().execute(setPlanCUrl);
                        pDialog = new ProgressDialog(SelectPlan.this);
                        pDialog.setMessage("Please Wait...");
                        pDialog.setCancelable(false);
                        pDialog.show();

                    }
                }
            }
        });
        btn_amc_back = (Button) findViewById(R.id.btn_amc_back);
        btn_amc_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Starts NewAMC without finishing this activity, so it stays on the back stack.
                Intent i = new Intent(SelectPlan.this, NewAMC.class);
                startActivity(i);
            }
        });
    }
    /**
     * Ignores its params and builds the ShowPlan URL itself. It returns the parsed Document, or
     * null when fetching or parsing threw.
     */
    private class DownloadData extends AsyncTask<String, Void, Document> {
        Document doc = null;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected Document doInBackground(String... params) {

            plan = "ShowPlan";

            // Written into activity fields from the background thread. The msg part is
            // "ShowPlan%20<pin>".
            planurl = "http://amc-service.example//api/Apiurl.aspx?email=" + user_id_email + "&msg=" + plan + "%20" + member_mobile;
            // The XML text is kept in the xml field so onPostExecute can show it when parsing
            // produced no Document.
            try {
                XMLParser parser = new XMLParser();
                xml = parser.getXmlFromUrl(planurl);
                doc = parser.getDomElement(xml);

            } catch (Exception e) {
                Log.d("Exception", e.getMessage());

            }
            return doc;
        }

        @Override
        protected void onPostExecute(Document doc) {
            // check for null
            try {

                XMLParser parser = new XMLParser();

                // A null Document means the reply was not usable XML. The raw reply, with HTML
                // markup removed by Html.fromHtml, is shown in a dialog titled "Profile".
                if (doc == null)
                {
                    AlertDialog.Builder alert = new AlertDialog.Builder(SelectPlan.this);
                    alert.setTitle("Profile");
                    alert.setMessage(Html.fromHtml(xml).toString().trim());
                    alert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {

                            dialog.cancel();
                        }

                    });
                    alert.show();
                }
                else
                {
                    // Every enquiry_master element writes the same views, so the last element's
                    // values are the ones left on screen. Each element also raises two "test:"
                    // toasts.
                    NodeList nl = doc.getElementsByTagName(KEY_PALN);

                    for (int i = 0; i < nl.getLength(); i++) {
                        HashMap<String, String> map = new HashMap<String, String>();
                        Element e = (Element) nl.item(i);
                        sp_customer_name.setText(parser.getValue(e, KEY_CustomerName)); // Name
                        sp_customer_name2 = parser.getValue(e, KEY_CustomerName); // Name
                        Toast.makeText(SelectPlan.this, "test:"+sp_customer_name2, Toast.LENGTH_LONG).show();
                        sp_device.setText(parser.getValue(e, KEY_Device));
                        sp_device2 = parser.getValue(e, KEY_Device);
                        Toast.makeText(SelectPlan.this, "test:"+sp_device2, Toast.LENGTH_LONG).show();
                        sp_mobile_cdv.setText(parser.getValue(e, KEY_MobileCDV));
                        sp_cdv_bracket.setText(parser.getValue(e, KEY_CDVBracket));

                        // These plan1 and plan2 texts are what the plan spinner copies into the
                        // total cost row.
                        sp_platinum1year.setText(parser.getValue(e, KEY_Platinum));
                        sp_platinum2year.setText(parser.getValue(e, KEY_Platinum2Year));

                        sp_mobile_cdv2.setText(parser.getValue(e, KEY_MobileCDV));
                        // plan3 fills the extend plan view, which the extend spinner copies into
                        // its cost row on "Active".
                        sp_extend_plan.setText(parser.getValue(e, KEY_ExtendPlus));

                    }
                }
            } catch (Exception e) {
                Log.d("Exception", e.getMessage());
            }
        }
    }

    /**
     * Posts each URL with an empty body and returns the reply text with HTML still in it. The Next
     * button passes exactly one URL.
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
                    // readLine drops line terminators, so a multi-line reply is joined without
                    // breaks.
                    while ((s = buffer.readLine()) != null) {
                        response += s;
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    // Any failure replaces everything read so far with this message. The dialog
                    // then shows it, and because it is not "Successful" the user stays on this
                    // screen.
                    response = "Network Connection Not Available";
                } finally {
                    // Runs on success and on failure, so the client's connections are released
                    // either way.
                    client.getConnectionManager().shutdown();
                }
            }
            return response;
        }

        @Override
        protected void onPostExecute(String result) {
            // get content from String result here
            stringResponce = Html.fromHtml(result).toString().trim();
            if (pDialog.isShowing())
                pDialog.dismiss();
            AlertDialog.Builder alert = new AlertDialog.Builder(SelectPlan.this);
            alert.setTitle("Plan");
            alert.setMessage(stringResponce.trim());

            alert.setCancelable(false);
            alert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    // Only an exact "Successful" finishes this activity and opens UploadPic, so
                    // Back will not return here. Any other reply just closes the dialog, and the
                    // user can press Next again.
                    if (stringResponce.equals("Successful")) {
                        dialog.cancel();
                        finish();
                        Intent i = new Intent(SelectPlan.this, UploadPic.class);
                        startActivity(i);
                    } else {
                        dialog.cancel();
                    }
                }

            });
            alert.show();
        }
    }
}
