/*
 * Collects the old, new and confirmation passwords, checks them locally, then sends one GET
 * request whose msg carries the old and new passwords, and shows the backend's reply in a dialog.
 * The user id comes from the "name" key of the "ethiqs" preferences, the same store PointEwallet
 * reads for the dealer. The click handler starts DownloadWebPageTask and a progress dialog;
 * onPostExecute dismisses that dialog and closes the screen only when the reply is "Successful".
 */
package com.app.myamc;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

// The dealer's new password, checked against the old one by the backend.
public class ChangePassword extends AppCompatActivity {

    EditText cp_old_password, cp_new_password, cp_confirm_password;
    Button btn_change_password;
    String user_id, str_old_password, str_new_password, str_confirm_password, changePasswordUrl, stringResponce;
    private ProgressDialog pDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_password);

        cp_old_password = (EditText) findViewById(R.id.cp_old_password);
        cp_new_password = (EditText) findViewById(R.id.cp_new_password);
        cp_confirm_password = (EditText) findViewById(R.id.cp_confirm_password);
        // Read once in onCreate; if the key is missing, the empty string is sent as the email
        // parameter.
        user_id = getSharedPreferences("ethiqs", MODE_PRIVATE).getString("name", "");

        btn_change_password = (Button) findViewById(R.id.btn_change_password);
        btn_change_password.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                str_old_password = cp_old_password.getText().toString().trim();
                str_new_password = cp_new_password.getText().toString().trim();
                str_confirm_password = cp_confirm_password.getText().toString().trim();
                Validate validate = new Validate();
                // Every check runs before valid is tested, so all faulty fields get their error at
                // once instead of stopping at the first.
                boolean valid = true;
                if (!validate.isNotEmpty(str_old_password)) {
                    cp_old_password.setError("Please Enter Old Password");
                    valid = false;
                }
                if (!validate.isNotEmpty(str_new_password)) {
                    cp_new_password.setError("Please Enter New Password");
                    valid = false;
                } else if (!str_new_password.equals(str_confirm_password)) {
                    cp_confirm_password.setError("Passwords Do Not Match");
                    valid = false;
                }
                if (valid) {
                    // Command and arguments are joined by %20, an encoded space; each argument
                    // passes through Uri.encode, so an old password "a&b" becomes "a%26b" and
                    // cannot end the msg value early.
                    changePasswordUrl = Config.URL + "api/Apiurl.aspx?email=" + Uri.encode(user_id) + "&msg=ChangePassword%20"
                            + Uri.encode(str_old_password) + "%20" + Uri.encode(str_new_password);
                    new DownloadWebPageTask().execute(changePasswordUrl);
                    // Created after execute, yet onPostExecute still finds it: the result is
                    // posted to the main thread, which stays busy in this click handler until the
                    // dialog is shown.
                    pDialog = new ProgressDialog(ChangePassword.this);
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
            AlertDialog.Builder builder = new AlertDialog.Builder(ChangePassword.this);
            builder.setTitle("Change Password");
            builder.setMessage(stringResponce);
            builder.setCancelable(false);
            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                    if (stringResponce.equals("Successful"))
                        finish();
                }
            });
            builder.show();
        }
    }
}
