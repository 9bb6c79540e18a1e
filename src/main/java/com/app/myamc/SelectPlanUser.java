/*
 * Shows an AMC plan quote for the signed-in user, lets them pick a plan and an extend option, and
 * submits that choice to the service. On creation it reads a name from the "SmaartWallet"
 * preferences and the value stored under "Pin" in "SETPIN". If a network is up, DownloadData then
 * fetches a ShowPlan XML reply and fills the text views from it. The two spinners copy prices
 * already shown in those views into the total-cost rows, so they show real prices only after the
 * download has filled them. The Next button checks both spinners, sends a SetPlan request through
 * DownloadWebPageTask behind a progress dialog, and opens UploadPicUser on a "Successful" reply.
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

public class SelectPlanUser extends AppCompatActivity
{

    /**
     * DownloadData fills these views. sp_platinum1year, sp_platinum2year and sp_extend_plan also
     * serve as the price source that the spinner listeners copy into the cost views.
     */
    TextView sp_customer_name, sp_device, sp_mobile_cdv ,sp_cdv_bracket, sp_platinum1year, sp_platinum2year ,sp_total_cost, sp_mobile_cdv2, sp_cdv_bracket2 , sp_extend_plan ,sp_extend_plan_cost;
    Button btn_amc_next, btn_amc_back;
    Spinner sp_select_amc_plan, sp_extend_plan_spinner ;
    LinearLayout liner_total_cost_first, liner_total_cost_second;

    /**
     * The listeners and the Next button compare against these exact label strings, so a renamed
     * label needs the matching comparisons changed too.
     */
    List<String> select_amc_plan;
    List<String> select_extend_amc_plan;

    /**
     * These are tag names read from each enquiry_master element. KEY_MobileCDV, KEY_CDVBracket and
     * KEY_CDVExtendBracket all name "invoice_value", so their three views show the same text.
     */
    static final String KEY_PALN = "enquiry_master";
    static final String KEY_CustomerName = "fname";
    static final String KEY_Device = "model";
    static final String KEY_MobileCDV = "invoice_value";
    static final String KEY_CDVBracket = "invoice_value";
    static final String KEY_Platinum = "plan1";
    static final String KEY_Platinum2Year = "plan2";
    static final String KEY_CDVExtendBracket = "invoice_value";
    static final String KEY_ExtendPlus = "plan3";



    /**
     * This is created only in the Next click handler, and DownloadWebPageTask.onPostExecute
     * dereferences it.
     */
    private ProgressDialog pDialog;
    /**
     * xml keeps the raw ShowPlan reply so that onPostExecute can show it when parsing gave no
     * document.
     */
    String xml, plan, planurl;
    EditText et_id;
    SharedPreferences pref, pref2;

    /**
     * user_id_email and member_mobile stay null when their preference key is absent, and string
     * concatenation then writes "null" into the request URLs.
     */
    String user_id_email, member_mobile, setPlan , setPlanCUrl ,sp_platinum1year_gt, sp_platinum2year_gt;

    String str_sp_select_amc_plan ,str_sp_select_amc_plan2;
    String str_sp_extend_plan_spinner , st_sp_extend_plan  ,str_sp_extend_plan_spinner2;

    /**
     * stringResponce is read later by the OK button of the result dialog, after onPostExecute has
     * returned.
     */
    String amc_no, amc_no2 , stringResponce;



    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_plan_user);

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



        // Get UserName
        pref = getSharedPreferences("SmaartWallet", MODE_PRIVATE);
        // The contains check leaves user_id_email null rather than empty when no name was stored.
        if (pref.contains("name"))
        {
            user_id_email = pref.getString("name", "");

        }

        // Get Member Mobile Number
        pref2 = getSharedPreferences("SETPIN", MODE_PRIVATE);
        if (pref2.contains("Pin"))
        {
            member_mobile = pref2.getString("Pin", "");

        }



//********************** select amc plan spinner start ***********************************

        select_amc_plan = new ArrayList<String>();

        // Position 0 is a placeholder that the Next button rejects.
        select_amc_plan.add("Select Plan");
        select_amc_plan.add("Platinum");
        select_amc_plan.add("Platinum 2 Year");

        ArrayAdapter<String> adapter_select_amc_plan = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, select_amc_plan);

        adapter_select_amc_plan.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        sp_select_amc_plan.setAdapter(adapter_select_amc_plan);

        // shows the total cost of the selected plan
        sp_select_amc_plan.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
            {

                // Spaces become hyphens, so "Platinum 2 Year" turns into "Platinum-2-Year". The
                // same hyphenated form is later sent in the SetPlan URL, where %20 separates the
                // message fields.
                str_sp_select_amc_plan = sp_select_amc_plan.getSelectedItem().toString().trim();
                str_sp_select_amc_plan2 = str_sp_select_amc_plan.replaceAll(" ", "-");


                //***** Click Select Amc Plan Spinner Check Platinun Total cost
                if (str_sp_select_amc_plan2.equals("Select Plan"))
                {



                }
                else if (str_sp_select_amc_plan2.equals("Platinum"))
                {

                    // This copies whatever sp_platinum1year holds at the moment of selection.
                    // Before the download finishes, that is the layout's initial text.
                    liner_total_cost_first.setVisibility(View.VISIBLE);

                    sp_platinum1year_gt = sp_platinum1year.getText().toString().trim();
                    sp_total_cost.setText(sp_platinum1year_gt);
                }
                else if (str_sp_select_amc_plan2.equals("Platinum-2-Year"))
                {

                    liner_total_cost_first.setVisibility(View.VISIBLE);

                    sp_platinum2year_gt = sp_platinum2year.getText().toString().trim();
                    sp_total_cost.setText(sp_platinum2year_gt);

                }


            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0)
            {
            }

        });


        ConnectivityManager connMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();


        // The download runs only with an active connection. Otherwise a toast appears and the
        // views keep their layout text.
        if (networkInfo != null && networkInfo.isConnected())
        {

            // A fresh task is needed here because an AsyncTask instance can be executed only once.
            downloadData = new DownloadData();
            downloadData.execute();


        }
        else
        {
            Toast.makeText(SelectPlanUser.this, "Network Connection Not Available", Toast.LENGTH_LONG).show();
        }




//********** extend plan spinner start ***************************************************

        select_extend_amc_plan = new ArrayList<String>();

        select_extend_amc_plan.add("Select Extend Plan");
        select_extend_amc_plan.add("Active");
        select_extend_amc_plan.add("Inactive");

        ArrayAdapter<String> adapter_select_extend_amc_plan = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, select_extend_amc_plan);
        adapter_select_extend_amc_plan.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        sp_extend_plan_spinner.setAdapter(adapter_select_extend_amc_plan);
        sp_extend_plan_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
            {

                str_sp_extend_plan_spinner = sp_extend_plan_spinner.getSelectedItem().toString().trim();
                str_sp_extend_plan_spinner2 = str_sp_extend_plan_spinner.replaceAll(" ", "-");



                // "Inactive" has no branch, so picking it leaves the extend cost row with whatever
                // visibility and text it already had.
                if (str_sp_extend_plan_spinner2.equals("Select Extend Plan"))
                {

                }
                else if (str_sp_extend_plan_spinner2.equals("Active"))
                {
                    liner_total_cost_second.setVisibility(View.VISIBLE);

                    st_sp_extend_plan = sp_extend_plan.getText().toString().trim();
                    sp_extend_plan_cost.setText(st_sp_extend_plan);


                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0)
            {
            }

        });




//************Button Select Plan Next ****************************************

        btn_amc_next = (Button) findViewById(R.id.btn_amc_next);
        btn_amc_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {

                // The first check sets isValid, and the second can only clear it. For example, a
                // chosen plan with the extend placeholder gives true and then false, plus one
                // toast.
                boolean isValid;

                // Select Amc Plan Spinner
                str_sp_select_amc_plan = sp_select_amc_plan.getSelectedItem().toString().trim();
                // This compares the raw label, before hyphens are added, against the placeholder
                // text.
                if (str_sp_select_amc_plan.equals("Select Plan"))
                {
                    Toast.makeText(SelectPlanUser.this, "Plz Select Plan", Toast.LENGTH_LONG).show();
                    isValid = false;
                }
                else
                {
                    isValid = true;
                    str_sp_select_amc_plan2 = str_sp_select_amc_plan.replaceAll(" ", "-");
                }


                // Select Extend Plan Spinner

                str_sp_extend_plan_spinner = sp_extend_plan_spinner.getSelectedItem().toString().trim();
                if (str_sp_extend_plan_spinner.equals("Select Extend Plan"))
                {
                    Toast.makeText(SelectPlanUser.this, "Plz Select Extend Plan", Toast.LENGTH_LONG).show();
                    isValid = false;
                }
                else
                {

                    str_sp_extend_plan_spinner2 = str_sp_extend_plan_spinner.replaceAll(" ", "-");

                }


                if (isValid)
                {

                    // **********NetWork Connection **********************************

                    ConnectivityManager connMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                    NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();


                    // There is no else branch, so when the network is down after a valid selection
                    // nothing happens and no toast is shown.
                    if (networkInfo != null && networkInfo.isConnected()) {

                        setPlan = "SetPlan";
                        // The values are joined into the URL as they are. For example, "Platinum 2
                        // Year" with "Active" gives msg=SetPlan%20<pin
                        // value>%20Platinum-2-Year%20Active.
                        setPlanCUrl = "http://amcservice.example//api/apicustomeramc.aspx?email="+user_id_email+"&msg="+setPlan+"%20"+member_mobile+"%20"+str_sp_select_amc_plan2+"%20"+str_sp_extend_plan_spinner2;

                        // The task starts before pDialog exists. This works because onPostExecute
                        // runs on the UI thread, so it cannot run until this click handler has
                        // returned and assigned pDialog.
                        new DownloadWebPageTask().execute(setPlanCUrl);


                        //***********ProgressDialog start ************************
                        pDialog = new ProgressDialog(SelectPlanUser.this);
                        pDialog.setMessage("Please Wait...");
                        // The dialog cannot be cancelled, so it stays up until
                        // DownloadWebPageTask.onPostExecute dismisses it.
                        pDialog.setCancelable(false);
                        pDialog.show();
                        //**********ProgressDialog End *********************************

                    }

                    //**********NetWork Connection End  **********************************

                }

            }
        });

        //*****Button Select Plan Next End ************************************



        //*****Button Select Plan Back Start ************************************

        btn_amc_back = (Button) findViewById(R.id.btn_amc_back);
        btn_amc_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {

                // NewAMC is started without finishing this activity, so this screen stays on the
                // back stack.
                Intent callthis = new Intent(SelectPlanUser.this, NewAMC.class);
                startActivity(callthis);
            }
        });

        //*****Button Select Plan Back End ************************************

    }



    //********Amc Plan Xml Data Start **********************

    private DownloadData downloadData = new DownloadData();

    /**
     * doInBackground builds the ShowPlan URL, fetches it and parses it with XMLParser. Any
     * exception is logged and leaves doc null, which onPostExecute treats as the failure case.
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
            // The message sent is ShowPlan%20<pin value>, with the name from the preferences as
            // the email parameter.
            planurl = "http://amcservice.example//api/apicustomeramc.aspx?email="+user_id_email+"&msg="+plan+"%20"+member_mobile;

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
            try {
                XMLParser parser = new XMLParser();

                // A null document means the fetch or the parse failed. The dialog then shows the
                // raw text held in xml, with its HTML markup stripped.
                if (doc == null) {

                    final AlertDialog.Builder alertDialog2 = new AlertDialog.Builder(SelectPlanUser.this);
                    alertDialog2.setTitle("Profile");
                    alertDialog2.setMessage(Html.fromHtml(xml).toString().trim());
                    alertDialog2.setPositiveButton("OK",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.cancel();

                                }
                            });

                    alertDialog2.show();

                } else {

                    // Each loop pass writes into the same views, so when there are several
                    // elements the last one's values remain. For example, with two enquiry_master
                    // nodes the second one is shown.
                    NodeList nl = doc.getElementsByTagName(KEY_PALN);

                    // looping through all enquiry_master nodes
                    for (int i = 0; i < nl.getLength(); i++) {

                        // creating new HashMap
                        new HashMap<String, String>();
                        Element e = (Element) nl.item(i);
                        // showing each child node value in its view
                        sp_customer_name.setText(parser.getValue(e, KEY_CustomerName));
                        sp_device.setText(parser.getValue(e, KEY_Device));
                        sp_mobile_cdv.setText(parser.getValue(e, KEY_MobileCDV));
                        sp_cdv_bracket.setText(parser.getValue(e, KEY_CDVBracket));
                        sp_platinum1year.setText(parser.getValue(e, KEY_Platinum));
                        sp_platinum2year.setText(parser.getValue(e, KEY_Platinum2Year));
                        sp_mobile_cdv2.setText(parser.getValue(e, KEY_CDVExtendBracket));
                        // plan3 lands in sp_extend_plan, which the extend spinner copies into
                        // sp_extend_plan_cost when "Active" is picked.
                        sp_extend_plan.setText(parser.getValue(e, KEY_ExtendPlus));

                    }

                }

            } catch (Exception e) {
                Log.d("Exception", e.getMessage());
            }


        }
    }

    //********Amc Plan Xml Data End **********************



    public class DownloadWebPageTask extends AsyncTask<String, Void, String> {

        /**
         * Each URL is sent as a POST, and the reply lines are appended into one string. readLine
         * drops the line breaks, so a reply of "a" and "b" on two lines becomes "ab".
         */
        @Override
        protected String doInBackground(String... urls) {
            String response = "";
            for (String url : urls)
            {
                DefaultHttpClient client = new DefaultHttpClient();
                HttpPost httpPost = new HttpPost(url);
                try
                {
                    HttpResponse execute = client.execute(httpPost);
                    InputStream content = execute.getEntity().getContent();

                    BufferedReader buffer = new BufferedReader(new InputStreamReader(content));
                    String s = "";
                    while ((s = buffer.readLine()) != null)
                    {
                        response += s;
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    // On any failure, the fixed message replaces all text gathered so far. That
                    // message never equals "Successful", so the user stays on this screen.
                    response = "Network Connection Not Available";
                } finally {
                    // Running in finally, this releases the client's connections on success and on
                    // failure.
                    client.getConnectionManager().shutdown();
                }
            }
            return response;
        }

        @Override
        protected void onPostExecute(String result)
        {

            // Stripping markup lets a reply such as "<b>Successful</b>" reduce to "Successful"
            // before the comparison below.
            stringResponce = Html.fromHtml(result).toString().trim();

            if (pDialog.isShowing())
                pDialog.dismiss();

            final AlertDialog.Builder alertDialog2 = new AlertDialog.Builder(SelectPlanUser.this);
            alertDialog2.setTitle("Plan");
            alertDialog2.setMessage(stringResponce.trim());
            // The dialog cannot be cancelled, so the user must press OK, and OK is the only path
            // to the next screen.
            alertDialog2.setCancelable(false);
            alertDialog2.setPositiveButton("OK", new DialogInterface.OnClickListener()
            {
                public void onClick(DialogInterface dialog, int which)
                {

                    // The match is exact and case-sensitive. Any other reply only closes the
                    // dialog, so the user can press Next again.
                    if (stringResponce.equals("Successful"))
                    {
                        dialog.cancel();
                        // This activity is finished before UploadPicUser starts, so Back from
                        // there does not return to this screen.
                        finish();

                        Intent callthis = new Intent(SelectPlanUser.this, UploadPicUser.class);
                        startActivity(callthis);


                    }
                    else
                    {
                        dialog.cancel();
                    }

                }
            });

            alertDialog2.show();


        }
    }

}
