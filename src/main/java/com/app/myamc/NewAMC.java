/*
 * Registers an AMC customer from five fields. onCreate decides the role once: when
 * session.isLoggedIn() is true, the screen acts for the dealer, taking the id from "ethiqs",
 * sending to Apiurl.aspx and moving on to SelectPlan; otherwise it uses "SmaartWallet",
 * apicustomeramc.aspx and SelectPlanUser. Submit validates the fields and sends one GET request.
 * DownloadWebPageTask shows the reply, and once OK is pressed on a "Successful" reply, it stores
 * the customer's mobile in the session and opens the plan screen.
 */
package com.app.myamc;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

// A new AMC customer; once the backend has it, the dealer or the user goes on to choose its plan.
public class NewAMC extends AppCompatActivity {

    EditText amc_name, amc_mobile, amc_email, amc_model, amc_invoice_value;
    Button btn_amc_submit;
    String user_id, str_amc_name, str_amc_mobile, str_amc_email, str_amc_model, str_amc_invoice_value, newAmcUrl, stringResponce;
    boolean dealer;
    SessionManager session;
    private ProgressDialog pDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_amc);

        amc_name = (EditText) findViewById(R.id.amc_name);
        amc_mobile = (EditText) findViewById(R.id.amc_mobile);
        amc_email = (EditText) findViewById(R.id.amc_email);
        amc_model = (EditText) findViewById(R.id.amc_model);
        amc_invoice_value = (EditText) findViewById(R.id.amc_invoice_value);

        session = new SessionManager(this);
        // Fixed for the screen's lifetime; a login or logout in another screen is not seen until
        // this one is created again.
        dealer = session.isLoggedIn();
        user_id = getSharedPreferences(dealer ? "ethiqs" : "SmaartWallet", MODE_PRIVATE).getString("name", "");

        btn_amc_submit = (Button) findViewById(R.id.btn_amc_submit);
        btn_amc_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                str_amc_name = amc_name.getText().toString().trim();
                str_amc_mobile = amc_mobile.getText().toString().trim();
                str_amc_email = amc_email.getText().toString().trim();
                str_amc_model = amc_model.getText().toString().trim();
                str_amc_invoice_value = amc_invoice_value.getText().toString().trim();
                Validate validate = new Validate();
                // Each check runs regardless of the others, so every faulty field is marked in one
                // pass.
                boolean valid = true;
                if (!validate.isNotEmpty(str_amc_name)) {
                    amc_name.setError("Please Enter Name");
                    valid = false;
                }
                // Mobile and e-mail go through Validate's format checks rather than only an
                // emptiness check.
                if (!validate.isValidPhone(str_amc_mobile)) {
                    amc_mobile.setError("Please Enter Mobile");
                    valid = false;
                }
                if (!validate.isValidEmail(str_amc_email)) {
                    amc_email.setError("Please Enter E-Mail");
                    valid = false;
                }
                if (!validate.isNotEmpty(str_amc_model)) {
                    amc_model.setError("Please Enter Model");
                    valid = false;
                }
                if (!validate.isNotEmpty(str_amc_invoice_value)) {
                    amc_invoice_value.setError("Please Enter Invoice Value");
                    valid = false;
                }
                if (valid) {
                    // Fields are separated by %20, so spaces inside the name and model become
                    // hyphens first: a model "Note 5" is sent as "Note-5" and stays one field.
                    // Mobile, e-mail and invoice value are sent as typed.
                    newAmcUrl = Config.URL + "api/" + (dealer ? "Apiurl.aspx" : "apicustomeramc.aspx") + "?email=" + Uri.encode(user_id)
                            + "&msg=NewAMC%20" + Uri.encode(str_amc_mobile) + "%20" + Uri.encode(str_amc_name.replaceAll(" ", "-"))
                            + "%20" + Uri.encode(str_amc_email) + "%20" + Uri.encode(str_amc_model.replaceAll(" ", "-"))
                            + "%20" + Uri.encode(str_amc_invoice_value);
                    // onPostExecute runs on the main thread after this handler returns, so pDialog
                    // is already assigned when it is dismissed.
                    new DownloadWebPageTask().execute(newAmcUrl);
                    pDialog = new ProgressDialog(NewAMC.this);
                    pDialog.setMessage("Please Wait...");
                    pDialog.setCancelable(false);
                    pDialog.show();
                }
            }
        });
    }

    public class DownloadWebPageTask extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... urls) {
            String response = new ServiceHandler().makeServiceCall(urls[0], ServiceHandler.GET);
            return response == null ? "" : response;
        }

        @Override
        protected void onPostExecute(String result) {
            stringResponce = Html.fromHtml(result).toString().trim();
            if (pDialog.isShowing())
                pDialog.dismiss();
            AlertDialog.Builder builder = new AlertDialog.Builder(NewAMC.this);
            builder.setTitle("New AMC");
            builder.setMessage(stringResponce);
            // Not cancelable, so the success path is reached only through OK.
            builder.setCancelable(false);
            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                    // Any other reply, including the empty one from a failed request, leaves the
                    // form filled for another try.
                    if (stringResponce.equals("Successful")) {
                        // the customer being served: SelectPlan, UploadPic and AddintionalInfo read it from "Pin"
                        session.createLoginSession2(str_amc_mobile);
                        // The role chosen in onCreate also picks the plan screen.
                        startActivity(new Intent(NewAMC.this, dealer ? SelectPlan.class : SelectPlanUser.class));
                        // Finishing keeps Back on the plan screen from returning to this form.
                        finish();
                    }
                }
            });
            builder.show();
        }
    }
}
