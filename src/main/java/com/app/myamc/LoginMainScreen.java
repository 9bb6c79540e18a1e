/*
 * Reads a login id, mobile and password, then logs in as a dealer or as a user, or opens
 * CreateAccount. Both login buttons share login(), which validates the fields, records the chosen
 * role in dealer and sends one GET request. On a "Successful" reply, DownloadWebPageTask saves the
 * three values through that role's session call and opens that role's home screen; any other reply
 * is shown in a dialog.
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

// The launcher: a dealer or a user logs in here, or goes on to create a partner account.
public class LoginMainScreen extends AppCompatActivity {

    EditText login_id, login_mobile, login_password;
    Button btn_dealer_login, btn_user_login, btn_create_account;
    String str_login_id, str_login_mobile, str_login_password, loginUrl, stringResponce;
    /**
     * Set in login() before the request starts and read in onPostExecute, so the reply is handled
     * for the role whose button was pressed.
     */
    boolean dealer;
    SessionManager session;
    private ProgressDialog pDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_main_screen);

        login_id = (EditText) findViewById(R.id.login_id);
        login_mobile = (EditText) findViewById(R.id.login_mobile);
        login_password = (EditText) findViewById(R.id.login_password);
        session = new SessionManager(this);

        btn_dealer_login = (Button) findViewById(R.id.btn_dealer_login);
        btn_dealer_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                login(true);
            }
        });
        btn_user_login = (Button) findViewById(R.id.btn_user_login);
        btn_user_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                login(false);
            }
        });
        btn_create_account = (Button) findViewById(R.id.btn_create_account);
        btn_create_account.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The mobile field is stored through createLoginSession2, the same call NewAMC
                // uses for its customer's mobile, without the checks login() applies, so it may be
                // empty.
                session.createLoginSession2(login_mobile.getText().toString().trim());
                startActivity(new Intent(LoginMainScreen.this, CreateAccount.class));
            }
        });
    }

    private void login(boolean asDealer) {
        str_login_id = login_id.getText().toString().trim();
        str_login_mobile = login_mobile.getText().toString().trim();
        str_login_password = login_password.getText().toString().trim();
        Validate validate = new Validate();
        boolean valid = true;
        // All three fields are required even though only the id and password go into the URL; the
        // mobile is kept for the session.
        if (!validate.isNotEmpty(str_login_id)) {
            login_id.setError("Please Enter Login Id");
            valid = false;
        }
        if (!validate.isNotEmpty(str_login_mobile)) {
            login_mobile.setError("Please Enter Mobile");
            valid = false;
        }
        if (!validate.isNotEmpty(str_login_password)) {
            login_password.setError("Please Enter Password");
            valid = false;
        }
        if (valid) {
            dealer = asDealer;
            // the dealer's page and the customer's page of the backend each log in their own accounts
            loginUrl = Config.URL + "api/" + (dealer ? "Apiurl.aspx" : "apicustomeramc.aspx") + "?msg=Login%20"
                    + Uri.encode(str_login_id) + "%20" + Uri.encode(str_login_password);
            // The progress dialog is not cancelable, which keeps a second tap from starting
            // another request while this one runs.
            new DownloadWebPageTask().execute(loginUrl);
            pDialog = new ProgressDialog(this);
            pDialog.setMessage("Please Wait...");
            pDialog.setCancelable(false);
            pDialog.show();
        }
    }

    public class DownloadWebPageTask extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... urls) {
            String response = new ServiceHandler().makeServiceCall(urls[0], ServiceHandler.GET);
            // A null reply becomes the empty string, so Html.fromHtml and the later equals call
            // never see null; it then falls to the error dialog with an empty message.
            return response == null ? "" : response;
        }

        @Override
        protected void onPostExecute(String result) {
            // Markup and surrounding whitespace are stripped first, since only an exact
            // "Successful" counts as a login.
            stringResponce = Html.fromHtml(result).toString().trim();
            if (pDialog.isShowing())
                pDialog.dismiss();
            if (stringResponce.equals("Successful")) {
                if (dealer) {
                    session.createLoginSession(str_login_id, str_login_mobile, str_login_password);
                } else {
                    session.createLoginSession3(str_login_id, str_login_mobile, str_login_password);
                }
                startActivity(new Intent(LoginMainScreen.this, dealer ? MainActivityDrawer.class : MainActivityDrawer2.class));
                // Finishing removes the login screen from the back stack, so Back on the home
                // screen does not return here.
                finish();
            } else {
                AlertDialog.Builder builder = new AlertDialog.Builder(LoginMainScreen.this);
                builder.setTitle("Login");
                builder.setMessage(stringResponce);
                builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
                builder.show();
            }
        }
    }
}
