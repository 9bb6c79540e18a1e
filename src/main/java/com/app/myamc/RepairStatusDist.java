/*
 * Fetches the repair stage of one request from the service portal and shows it as a row of seven
 * status images. onCreate reads the saved login name, takes the request id from the launching
 * intent, builds the status query, starts DownloadWebPageTask2 and then shows a progress dialog
 * that cannot be cancelled. The task downloads the reply off the main thread. Its onPostExecute
 * strips any HTML, dismisses the dialog and colours the images by the single-digit stage, or shows
 * the text in a toast when it is not a stage. onDestroy dismisses the same dialog if the screen is
 * left before the reply arrives.
 */
package com.app.myamc;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.net.Uri;
import android.text.Html;
import android.widget.ImageView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class RepairStatusDist extends AppCompatActivity {

    /**
     * stage markers in order from first to last: a stage n from 1 to 6 turns the first n+1 of them
     * green
     */
    ImageView img_recieved, img_confirmed, img_allocated, img_completed, img_rwr, img_bedilayvar, img_jobcompileted;

    SharedPreferences pref;

    String login_name;
    String login_mobile;
    String getMobile = "";
    String mystring = "PartnerDetails";
    public static final String MY_URL = "http://partner-lookup.example/API/customer.aspx?mobile=";
    public static final String TAG_Id = "mobile";
    public static final String TAG_DESCRIPTION = "Name";
    public static final String TAG_IMAGE_URL = "image";

    String get_satus;
    String get_satusURL;

    String getid;
    Dialog dialog;

    String repairStage;

    SessionManager session;

    String user_id;
    String user_mobile;

    ProgressDialog loading;
    private RecyclerView recyclerView;
    private RecyclerView.Adapter adapter;

    private ProgressDialog pDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_repair_status);

        img_recieved = (ImageView) findViewById(R.id.img_recieved);
        img_confirmed = (ImageView) findViewById(R.id.img_confirmed);
        img_allocated = (ImageView) findViewById(R.id.img_allocated);
        img_completed = (ImageView) findViewById(R.id.img_completed);
        img_rwr = (ImageView) findViewById(R.id.img_rwr);
        img_bedilayvar = (ImageView) findViewById(R.id.img_bedilayvar);
        img_jobcompileted = (ImageView) findViewById(R.id.img_jobcompileted);

        // name and mobile stay null when their keys are absent; only the name goes into the query,
        // as its second word
        pref = getSharedPreferences("ethiqs", MODE_PRIVATE);
        if (pref.contains("name")) {
            login_name = pref.getString("name", "");
        }
        if(pref.contains("mobile")){
            login_mobile = pref.getString("mobile", "");
        }
        session = new SessionManager(RepairStatusDist.this);


        Intent intent = getIntent();
        if (intent != null) {
            // the request id, sent as the third word of the query; null when the intent carries no
            // ID extra
            getid = intent.getStringExtra("ID");
        }

        get_satus = "RepairStatus";
        // the message is three words joined by encoded spaces, e.g. a name of A B and an id of 7
        // give msg=RepairStatus%20A%20B%207
        get_satusURL = "http://service-portal.example//api/Apiurl.aspx?msg="+get_satus + "%20" + Uri.encode(login_name)+ "%20"+Uri.encode(getid);

        new DownloadWebPageTask2().execute(get_satusURL);

        // creating the dialog after execute still works: onPostExecute runs on the main thread
        // only after onCreate has returned, so pDialog is set before the task reads it
        pDialog = new ProgressDialog(RepairStatusDist.this);
        pDialog.setMessage("Please Wait...");
        pDialog.setCancelable(false);
        pDialog.show();

    }

    /**
     * downloads each given URL in turn and returns all their body lines joined together; onCreate
     * passes just one URL
     */
    public class DownloadWebPageTask2 extends AsyncTask<String, Void, String> {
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
                    // readLine drops the line breaks, so a reply on several lines becomes one
                    // unbroken string
                    while ((s = buffer.readLine()) != null) {
                        response += s;
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    // any failure replaces whatever was already read with this message, which
                    // onPostExecute shows in a toast because it is not a stage digit
                    response = "Network Connection Not Available";
                } finally {
                    // a new client is made for each URL, so its connections are shut down whether
                    // the read worked or failed
                    client.getConnectionManager().shutdown();
                }
            }
            return response;
        }

        @Override
        protected void onPostExecute(String result) {
            // the screen is gone: no views left to show the stage on
            if (isDestroyed()) return;
            // fromHtml drops tags and decodes entities, and trim removes the surrounding
            // whitespace, so a reply like <p> 3 </p> becomes 3
            repairStage = Html.fromHtml(result).toString().trim();
            if (pDialog.isShowing())
                pDialog.dismiss();
            // not a stage: the backend's reason, or the failure
            if (!repairStage.matches("[0-6]"))
                Toast.makeText(RepairStatusDist.this, repairStage, Toast.LENGTH_LONG).show();
            // only an exact single digit reaches the branches below; any other text leaves the
            // images as the layout set them. Stage 0 marks all seven red
            if (repairStage.equals("0")) {
                img_recieved.setImageResource(R.drawable.red);
                img_confirmed.setImageResource(R.drawable.red);
                img_allocated.setImageResource(R.drawable.red);
                img_completed.setImageResource(R.drawable.red);
                img_rwr.setImageResource(R.drawable.red);
                img_bedilayvar.setImageResource(R.drawable.red);
                img_jobcompileted.setImageResource(R.drawable.red);
            }
            // each later stage greens a longer run from the start and leaves the rest untouched,
            // e.g. 3 greens the first four, up to img_completed
            if (repairStage.equals("1")) {
                img_recieved.setImageResource(R.drawable.green);
                img_confirmed.setImageResource(R.drawable.green);

            }
            if (repairStage.equals("2")) {
                img_recieved.setImageResource(R.drawable.green);
                img_confirmed.setImageResource(R.drawable.green);
                img_allocated.setImageResource(R.drawable.green);
            }
            if (repairStage.equals("3")) {
                img_recieved.setImageResource(R.drawable.green);
                img_confirmed.setImageResource(R.drawable.green);
                img_allocated.setImageResource(R.drawable.green);
                img_completed.setImageResource(R.drawable.green);
            }
            if (repairStage.equals("4")) {
                img_recieved.setImageResource(R.drawable.green);
                img_confirmed.setImageResource(R.drawable.green);
                img_allocated.setImageResource(R.drawable.green);
                img_completed.setImageResource(R.drawable.green);
                img_rwr.setImageResource(R.drawable.green);
            }
            if (repairStage.equals("5")) {
                img_recieved.setImageResource(R.drawable.green);
                img_confirmed.setImageResource(R.drawable.green);
                img_allocated.setImageResource(R.drawable.green);
                img_completed.setImageResource(R.drawable.green);
                img_rwr.setImageResource(R.drawable.green);
                img_bedilayvar.setImageResource(R.drawable.green);
            }
            if (repairStage.equals("6")) {
                img_recieved.setImageResource(R.drawable.green);
                img_confirmed.setImageResource(R.drawable.green);
                img_allocated.setImageResource(R.drawable.green);
                img_completed.setImageResource(R.drawable.green);
                img_rwr.setImageResource(R.drawable.green);
                img_bedilayvar.setImageResource(R.drawable.green);
                img_jobcompileted.setImageResource(R.drawable.green);
            }
        }
    }

    // leaving while the stage loads: the waiting dialog goes with the screen
    @Override
    protected void onDestroy() {
        super.onDestroy();
        pDialog.dismiss();
    }
}
