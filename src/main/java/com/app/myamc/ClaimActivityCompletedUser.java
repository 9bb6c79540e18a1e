/*
 * Shows the signed-in user's completed claims as a vertical card list. onCreate reads the user's
 * mobile from shared preferences, sets up the RecyclerView and calls getData. getData sends one
 * Volley request for a JSON array. parseData turns each element into a PackageListPojo2 and hands
 * the whole list to CardAdapterClaimedComplet. The loading dialog opened in getData is closed
 * either after the adapter is attached or in the error callback, and onDestroy cancels the request
 * and stops the queue.
 */
package com.app.myamc;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.Volley;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ClaimActivityCompletedUser extends AppCompatActivity{
    private RecyclerView recyclerView;
    private RecyclerView.Adapter adapter;
    /**
     * Created in onCreate before getData runs, because the response callback appends every parsed
     * claim to it.
     */
    private List<PackageListPojo2> claims;
    public static final String MY_URL = "http://amc-service.example/api/apicustomeramc.aspx?msg=CompleteClaim";
    /**
     * The keys of each claim object in the reply. parseData writes the same keys out as literals,
     * so renaming one here needs the matching literal changed there too.
     */
    public static final String TAG_Id = "Mobile";
    public static final String TAG_TITLE = "Name";
    public static final String TAG_PKG1 = "Manufacture";
    public static final String TAG_PKG2 = "Model";
    public static final String TAG_MRP = "ClaimDate";
    public static final String TAG_DISCOUNT = "Status";
    public static final String TAG_PKG3 = "package";

    ProgressDialog loading,loading2;
    RequestQueue requestQueue;
    JsonArrayRequest jsonArrayRequest;
    SharedPreferences pref;
    String user_id_mobile,getid;
    ImageView img_search;
    String str_et_serchmobile,et_serchmobile2;
    EditText et_serchmobile;
    private RecyclerView recyclerView2;
    String mbl="5550100100";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_claim_complete_user);

        et_serchmobile=(EditText) findViewById(R.id.et_serchmobile);

        recyclerView = (RecyclerView) findViewById(R.id.recyclerView3);
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        pref = getSharedPreferences(Config.PREF_NAME1, MODE_PRIVATE);
        // If the key is missing, user_id_mobile stays null, and the string concatenation in
        // getData then appends the four letters "null" to the URL.
        if (pref.contains(Config.KEY_NAME)) {
            user_id_mobile = pref.getString(Config.KEY_NAME, "");
            Toast.makeText(ClaimActivityCompletedUser.this,"useridmobile:"+user_id_mobile,Toast.LENGTH_LONG).show();

        }

        // Must exist before getData, since parseData adds to it and never creates it.
        claims = new ArrayList<>();
        getData();
    }
    private void getData() {
        loading = ProgressDialog.show(this,"Loading Data","Please Wait...",false,false);

        // The mobile follows "%20", an encoded space, so the server receives the message name and
        // the mobile as space-separated words, e.g. "...msg=CompleteClaim%20" followed by the
        // stored number.
        jsonArrayRequest = new JsonArrayRequest(MY_URL +"%20"+user_id_mobile,
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        Log.d("response", String.valueOf(response));
                        // Volley delivers responses on the main thread, so parseData can attach
                        // the adapter and dismiss the dialog directly.
                        parseData(response);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // On failure parseData never runs, so the dialog has to be closed here.
                        loading.dismiss();
                        Toast.makeText(ClaimActivityCompletedUser.this, "Network Connection Not Available", Toast.LENGTH_LONG).show();
                    }
                });

        requestQueue = Volley.newRequestQueue(this);
        requestQueue.add(jsonArrayRequest);
    }

    private void parseData(JSONArray array){
        // Each array element becomes one card. If a key is missing, the JSONException stops
        // filling that claim, but it is still added with the fields set before the missing key
        // (e.g. no "Model" leaves Mobile, Name and Manufacture set).
        for (int i = 0; i < array.length(); i++) {
            PackageListPojo2 claim = new PackageListPojo2();
            try {
                JSONObject json = array.getJSONObject(i);
                claim.setPackageid(json.getString("Mobile"));
                claim.setPackagename(json.getString("Name"));
                claim.setFeature1(json.getString("Manufacture"));
                claim.setFeature2(json.getString("Model"));
                claim.setPackageAmount(json.getString("ClaimDate"));
                claim.setDiscount(json.getString("Status"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            claims.add(claim);
        }

        // The adapter is built once, after every element is parsed, and the dialog is closed only
        // after the list is attached.
        adapter = new CardAdapterClaimedComplet(claims, this);
        recyclerView.setAdapter(adapter);
        loading.dismiss();

    }

    // leaving while the list loads: the reply is dropped and the queue's threads stop
    @Override
    protected void onDestroy() {
        super.onDestroy();
        jsonArrayRequest.cancel();
        requestQueue.stop();
        // The dialog belongs to this activity's window, so it is closed together with the
        // activity.
        loading.dismiss();
    }
}
