/*
 * Collects extra details for a mobile repair request, checks them, and sends them to a web
 * endpoint. The details are address, landmark, pincode, IMEI, serial number, colour, storage and
 * problem. The button handler validates every field, joins the values into one space-separated msg
 * command, and runs DownloadWebPageTask. That task posts the command and shows the reply in a
 * dialog. A reply of "Successful" moves on to UploadRepairPicDistributor. The user name and PIN
 * read from SharedPreferences in onCreate are shared by both request builders. A separate date
 * picker and an XML loader (DownloadData) fill fields of this screen through their own callbacks.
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
 * One screen's lifecycle. onCreate must run first, because it loads the stored credentials and
 * binds the views that the click handler and tasks read later.
 */
public class MobileRepairAddintionalInfoDistributor extends AppCompatActivity {
	/**
	 * Read-only labels, filled only by DownloadData from the enquiry_master XML values.
	 */
	TextView addinfo_first_name,addinfo_last_name,addinfo_mobile, addinfo_total_cost,addinfo_amc_plan,addinfo_amc_cost,addinfo_ext_w_plan,addinfo_ext_w_cost;
	EditText et_addinfo_address,et_addinfo_landmark,et_addinfo_pincode,et_addinfo_imeino,et_addinfo_serialno,et_addinfo_color,et_addinfo_email,et_addinfo_condition;
    Spinner add_select_storage,add_select_problem,add_select_amount_reciver;
    List<String> select_storage;
    List<String> select_problem;
    List<String> select_amount_reciver;
	Button btn_addplan_next;
	/**
	 * pref supplies "name", used as the user id in request URLs; pref2 supplies "Pin", used as the
	 * mobile token.
	 */
	SharedPreferences pref,pref2;
	String user_id_email,stringResponce, createCustomerInfoCUrl,member_mobile,createCustomerInfo, plan,xml,planurl;
	/**
	 * Each str_x holds the trimmed input, and str_x2 holds the same text with spaces turned into
	 * hyphens. Only the x2 values are sent, because tokens inside the msg parameter are separated
	 * by %20, and a space inside a value would split it into several tokens.
	 */
	String str_addinfo_address,str_addinfo_address2,str_addinfo_landmark,str_addinfo_landmark2,str_addinfo_pincode,str_addinfo_pincode2,str_addinfo_imeino,str_addinfo_imeino2,str_addinfo_serialno,str_addinfo_serialno2,str_addinfo_color,str_addinfo_color2,str__addinfo_email,str__addinfo_email2,str_addinfo_condition,str_addinfo_condition2,str_add_select_storage,str_add_select_storage2,str_add_select_problem,str_add_select_problem2,str_select_amount_reciver,str_select_amount_reciver2;
	SessionManager session;
	private ProgressDialog pDialog;
	/**
	 * XML tag names that DownloadData looks up inside each enquiry_master element.
	 */
	static final String KEY_PALN = "enquiry_master";
	static final String KEY_CustomerName = "name";
	static final String KEY_Mobile = "mobile";
	static final String KEY_TotalCost = "totalamc_cost";
	static final String KEY_ExtendedPlanCost = "extendedplancost";
	static final String KEY_ActivePlan = "ActivePlan";
	static final String KEY_ActivePlanCost = "Activeplancost";
	static final String KEY_ExtendedPlan = "Extended";
	LinearLayout liner_payment_method;
	
	/**
	 * State for the date picker: dateView receives the formatted date, and year/month/day seed the
	 * dialog's initial selection.
	 */
	public EditText dateView;
    private Calendar calendar;
    private DatePicker datePicker;
    public int year, month, day;
    String getDOB;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mobile_repair_info_distributor);
		// If a key is absent, the matching field stays null, and string concatenation would put
		// the text "null" into the request URL.
		pref = getSharedPreferences("SmaartWallet", Context.MODE_PRIVATE);
		if (pref.contains("name")) {
			user_id_email = pref.getString("name", "");
		}
		pref2 = getSharedPreferences("SETPIN", Context.MODE_PRIVATE);
		if (pref2.contains("Pin")) {
			member_mobile = pref2.getString("Pin", "");
		}
		session=new SessionManager(this);


        et_addinfo_address=(EditText)findViewById(R.id.et_addinfo_address);
        et_addinfo_landmark=(EditText)findViewById(R.id.et_addinfo_landmark);
        et_addinfo_pincode=(EditText)findViewById(R.id.et_addinfo_pincode);
        et_addinfo_imeino=(EditText)findViewById(R.id.et_addinfo_imeino);
        et_addinfo_serialno=(EditText)findViewById(R.id.et_addinfo_serialno);
        et_addinfo_color=(EditText)findViewById(R.id.et_addinfo_color);
        btn_addplan_next=(Button)findViewById(R.id.btn_addplan_next);
        add_select_problem=(Spinner)findViewById(R.id.add_select_amount_reciver);
        add_select_storage=(Spinner)findViewById(R.id.add_select_storage);

        {
            // Spinner Drop down elements
            select_storage = new ArrayList<String>();
            // Index 0 is a placeholder that validation rejects by exact text at the storage check,
            // so renaming it means changing that comparison too.
            select_storage.add("Select Storage");
            select_storage.add("8GB");
            select_storage.add("16GB");
            select_storage.add("32GB");
            select_storage.add("64GB");
            select_storage.add("128GB");
            select_storage.add("256GB");
            select_storage.add("500GB");
            select_storage.add("1TB");
            // Creating adapter for spinner
            ArrayAdapter<String> dataAdapter2 = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item, select_storage);
            // Drop down layout style - list view with radio button
            dataAdapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

            // attaching data adapter to spinner
            add_select_storage.setAdapter(dataAdapter2);
            // At this point the selection is the placeholder; the click handler reads the
            // selection again before using it.
            str_add_select_storage=add_select_storage.getSelectedItem().toString().trim();
        }
        {
            // Spinner Drop down elements
            select_problem = new ArrayList<String>();
            // The "Select Problem" placeholder is likewise rejected by exact text in the click
            // handler.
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
            // Creating adapter for spinner
            ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item, select_problem);
            // Drop down layout style - list view with radio button
            dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

            // attaching data adapter to spinner
            add_select_problem.setAdapter(dataAdapter);
            str_add_select_problem=add_select_problem.getSelectedItem().toString().trim();

        }

        btn_addplan_next.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                // Every field is re-read on each click, so the request always reflects the current
                // input.
                str_addinfo_address=et_addinfo_address.getText().toString().trim();
                str_addinfo_landmark=et_addinfo_landmark.getText().toString().trim();
                str_addinfo_pincode=et_addinfo_pincode.getText().toString().trim();
                str_addinfo_imeino=et_addinfo_imeino.getText().toString().trim();
                str_addinfo_serialno=et_addinfo_serialno.getText().toString().trim();
                str_addinfo_color=et_addinfo_color.getText().toString().trim();

                str_add_select_storage=add_select_storage.getSelectedItem().toString().trim();
                str_add_select_problem=add_select_problem.getSelectedItem().toString().trim();
                // None of the listed problems contain spaces, so this usually leaves the text
                // unchanged; "Speaker/Mic" stays as is, and encodeParam later turns its slash into
                // %2F.
                str_add_select_problem2=str_add_select_problem.replaceAll(" ","-");

                // vall only moves from true to false. Every check still runs after a failure, so
                // all errors are flagged in one pass.
                boolean vall=true;
                Validate validate=new Validate();
                str_add_select_storage=add_select_storage.getSelectedItem().toString().trim();
                if(str_add_select_storage.equals("Select Storage"))
                {
                    vall=false;
                    Toast.makeText(MobileRepairAddintionalInfoDistributor.this,"Plz Select Storage",Toast.LENGTH_LONG).show();
                }
                else { str_add_select_storage2=str_add_select_storage.replaceAll(" ","-");
                }
                if(str_add_select_problem.equals("Select Problem"))
                {
                    vall=false;
                    Toast.makeText(MobileRepairAddintionalInfoDistributor.this,"Plz Select Problem",Toast.LENGTH_LONG).show();
                }

                // On success the hyphenated copy is built. On failure the field shows an inline
                // error and the request is blocked.
                if(validate.isNotEmpty(str_addinfo_address))
                {
                    str_addinfo_address = et_addinfo_address.getText().toString().trim();
                    // For example, "12 Main Road" becomes "12-Main-Road", which URL encoding
                    // leaves unchanged, so it stays one token.
                    str_addinfo_address2 = str_addinfo_address.replaceAll(" ", "-");
                }
                else {vall=false;
                    str_addinfo_address="";
                    et_addinfo_address.setError("Please Enter Address");
                }
                if(validate.isNotEmpty(str_addinfo_landmark))
                {
                    str_addinfo_landmark=et_addinfo_landmark.getText().toString().trim();
                    str_addinfo_landmark2=str_addinfo_landmark.replaceAll(" ","-");
                }
                else {
                    vall=false;str_addinfo_landmark="";
                    et_addinfo_landmark.setError("Please Enter Location");
                }
                if(validate.isNotEmpty(str_addinfo_pincode))
                {
                    str_addinfo_pincode=et_addinfo_pincode.getText().toString().trim();
                    str_addinfo_pincode2=str_addinfo_pincode.replaceAll(" ","-");
                }
                else {
                    vall=false;str_addinfo_pincode="";
                    et_addinfo_pincode.setError("Please Enter Pincode");
                }

                if(validate.isNotEmpty(str_addinfo_imeino))
                {
                    str_addinfo_imeino=et_addinfo_imeino.getText().toString().trim();
                    str_addinfo_imeino2=str_addinfo_imeino.replaceAll(" ","-");
                }
                else {vall=false;
                    str_addinfo_imeino="";
                    et_addinfo_imeino.setError("Please Enter IMEI NO");
                }
                if(validate.isNotEmpty(str_addinfo_serialno))
                {
                    str_addinfo_serialno=et_addinfo_serialno.getText().toString().trim();
                    str_addinfo_serialno2=str_addinfo_serialno.replaceAll(" ","-");
                }
                else {vall=false;
                    str_addinfo_serialno="";
                    et_addinfo_serialno.setError("Please Enter Serial No");
                }

                if(validate.isNotEmpty(str_addinfo_color))
                {
                    str_addinfo_color=et_addinfo_color.getText().toString().trim();
                    str_addinfo_color2=str_addinfo_color.replaceAll(" ","-");
                }
                else {vall=false;
                    str_addinfo_color="";
                    et_addinfo_color.setError("Please Enter Color");
                }

                // The request is sent only when every check passed and a connected network exists;
                // when offline, the click does nothing further.
                if (vall) {
                    ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                    NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
                    if (networkInfo != null && networkInfo.isConnected()) {
                        createCustomerInfo="RepairInfo";
                        // The token order is fixed: command, user id, mobile, address, landmark,
                        // pincode, IMEI, serial, colour, storage, problem. The user id and mobile
                        // are inserted without encoding.
                        createCustomerInfoCUrl = "http://amc-portal.example//api2/Apiurl.aspx?msg="+ createCustomerInfo+"%20" +user_id_email+"%20"+member_mobile+"%20"+encodeParam(str_addinfo_address2)+"%20"+encodeParam(str_addinfo_landmark2)+"%20"+encodeParam(str_addinfo_pincode2)+"%20"+encodeParam(str_addinfo_imeino2)+"%20"+encodeParam(str_addinfo_serialno2)+"%20"+encodeParam(str_addinfo_color2)+"%20"+encodeParam(str_add_select_storage2)+"%20"+encodeParam(str_add_select_problem2);

                        // Starting the task before creating pDialog still works. onPostExecute
                        // runs on the main thread only after this handler returns, and by then
                        // pDialog has been assigned.
                        new DownloadWebPageTask().execute(createCustomerInfoCUrl);
                        pDialog = new ProgressDialog(MobileRepairAddintionalInfoDistributor.this);
                        pDialog.setMessage("Please Wait...");
                        // A non-cancelable dialog keeps the user from resubmitting while the
                        // request is in flight.
                        pDialog.setCancelable(false);
                        pDialog.show();
                    }
                }
            }
        });
	}

	    /**
	     * Posts each given URL off the main thread, joins the reply body into one string, and on
	     * the main thread shows it in a dialog that decides whether to advance.
	     */
	    public class DownloadWebPageTask extends AsyncTask<String, Void, String> {
		@Override
	    protected String doInBackground(String... urls) {
	        String response = "";
	        // Responses from all passed URLs accumulate into one string; the click handler passes
	        // exactly one.
	        for (String url : urls) {
	            DefaultHttpClient client = new DefaultHttpClient();
	            HttpPost httpPost = new HttpPost(url);
	            try {
	                HttpResponse execute = client.execute(httpPost);
	                InputStream content = execute.getEntity().getContent();

	                BufferedReader buffer = new BufferedReader(new InputStreamReader(content));
	                String s = "";
	                while ((s = buffer.readLine()) != null) {
	                    // readLine drops line breaks, so a multi-line body is joined with no
	                    // separators.
	                    response += s;
	                }

	            } catch (Exception e) {
	                e.printStackTrace();
	                // Any failure replaces the accumulated text with a fixed message; that message
	                // is shown and does not match "Successful".
	                response = "Network Connection Not Available";
	            } finally {
	                // Running in finally releases the connection on both the success and failure
	                // paths.
	                client.getConnectionManager().shutdown();
	            }
	        }
	        return response;
	    }

	    @Override
	    protected void onPostExecute(String result) {
			// fromHtml strips markup, so a reply such as "<b>Successful</b>" becomes "Successful"
			// and can match the check below.
			stringResponce=Html.fromHtml(result).toString().trim();
			if (pDialog.isShowing())
				pDialog.dismiss();
			AlertDialog.Builder builder = new AlertDialog.Builder(MobileRepairAddintionalInfoDistributor.this);
			builder.setTitle("Additional Info");
			builder.setMessage(stringResponce.trim());

			builder.setCancelable(false);
			builder.setPositiveButton("OK",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							// An exact, case-sensitive match is required. Any other reply just
							// closes the dialog and leaves the form open for correction.
							if (stringResponce.equals("Successful")) {
								dialog.cancel();
								// finish() removes this form from the back stack, so pressing back
								// on the upload screen does not return here.
								finish();
								Intent amcregister = new Intent(
										MobileRepairAddintionalInfoDistributor.this,
										UploadRepairPicDistributor.class);

								startActivity(amcregister);

							} else {
								dialog.cancel();
							}
						}
					});

			AlertDialog alert1 = builder.show();
	    }
	    }

	/**
	 * Percent-encodes one value as UTF-8. It is only reached after validation has set every value
	 * passed in. UTF-8 is always supported, so the checked exception is rewrapped rather than
	 * declared.
	 */
	private static String encodeParam(String value) {
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * The public signature with a View parameter lets a layout bind this method through
	 * android:onClick. Dialog id 999 must match the id checked in onCreateDialog.
	 */
	public void setDate(View vw) {
        showDialog(999);
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        // Any id other than 999 returns null, so no dialog is created for it.
        if (id == 999) {
            return new DatePickerDialog(this, myDateListener, year, month,
                    day);
        }
        return null;
    }

    private DatePickerDialog.OnDateSetListener myDateListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int selectedYear, int monthOfYear, int dayOfMonth) {
            // picker months are zero-based
            showDate(selectedYear, monthOfYear + 1, dayOfMonth);
        }
    };

    private void showDate(int year, int month, int day) {
        // The date is shown as day-month-year without zero padding; for example, day 5 in month
        // index 2 appears as 5-3- followed by the year.
        dateView.setText(new StringBuilder().append(day).append("-").append(month).append("-").append(year));
    }
	    /**
	     * Loads the customer's plan summary as XML and fills the read-only labels. A null document
	     * means the fetch or parse failed; the raw reply is then shown instead.
	     */
	    private class DownloadData extends AsyncTask<String, Void, Document>
	    {
	    	/**
	    	 * Stays null unless parsing succeeds, which is the signal onPostExecute branches on.
	    	 */
	    	Document doc=null;
	    	@Override
			protected void onPreExecute()
	    	{
				super.onPreExecute();
				
				
			}
			@Override
			protected Document doInBackground(String... params)
			{
				plan="ShowAdditionInfo";
				// Unlike the repair request, this URL passes the user id as a separate email
				// parameter and sends only the mobile as a msg token.
				planurl = "http://amc-portal.example//api/Apiurl.aspx?email=" + user_id_email+ "&msg=" + plan + "%20"+ member_mobile;
			      try {
			    	  XMLParser parser = new XMLParser();
			    	  			  xml = parser.getXmlFromUrl(planurl); // getting XML from URL
			    	  			  doc = parser.getDomElement(xml); // parsing XML into a DOM
						
			      } catch (Exception e) {
			        Log.d("Exception", e.getMessage());
			      }
				// Exceptions are only logged, so the caller sees a null document on any failure.
				return doc;
				
			}

			
			@Override
			protected void onPostExecute(Document doc)
			{
				try
			      {	
					XMLParser parser = new XMLParser();
				if( doc==null)
				{	AlertDialog.Builder builder = new AlertDialog.Builder(MobileRepairAddintionalInfoDistributor.this);
					builder.setTitle("Profile");
					// xml holds the raw text fetched in doInBackground, so a reply that did not
					// parse as XML is shown to the user as plain text.
					String alrt=xml;
					builder.setMessage(Html.fromHtml(alrt).toString().trim());
					
					builder.setPositiveButton("OK",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									dialog.cancel();
								}
							});
					AlertDialog alert = builder.show();
				}
				else
				{
					  NodeList nl = doc.getElementsByTagName(KEY_PALN);
					  
					  // Every element writes to the same labels, so with several enquiry_master
					  // entries the last one is what stays on screen.
					  for (int i = 0; i < nl.getLength(); i++) {
						  HashMap<String, String> map = new HashMap<String, String>();
						  Element e = (Element) nl.item(i);
						  
						  addinfo_first_name.setText(parser.getValue(e, KEY_CustomerName)); 
						  addinfo_mobile.setText(parser.getValue(e, KEY_Mobile)); 
                          addinfo_total_cost.setText(parser.getValue(e, KEY_TotalCost));
                          addinfo_amc_plan.setText(parser.getValue(e, KEY_ActivePlan)); 
						  addinfo_amc_cost.setText(parser.getValue(e,KEY_ActivePlanCost));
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
