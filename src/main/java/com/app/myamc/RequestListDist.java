/*
 * Loads the repair requests for the login name saved under ethiqs and shows them as cards through
 * CardAdapterDistRepairList. onCreate prepares a vertical RecyclerView and an empty list, then
 * calls getData. getData puts up a progress dialog that cannot be cancelled and sends one Volley
 * request to the api path. A good reply is parsed into RequestPojo items by parseData. A failed
 * one closes the dialog and shows a toast. onDestroy cancels the pending request and stops the
 * queue.
 */
package com.app.myamc;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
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

public class RequestListDist extends AppCompatActivity {


    SharedPreferences pref;

    String login_name;
    String login_mobile;

    String mystring = "RepairList";
    /**
     * RepairList, an encoded space and the encoded login name are appended to this base in getData
     */
    public static final String MY_URL = "http://service-portal.example/api/Apiurl.aspx?msg=";

    public static final String TAG_Id = "RepairId";
    public static final String TAG_STATUS = "Status";
    public static final String TAG_Date = "Date";
    public static final String TAG_MODEL = "Model";

    String user_id;

    ProgressDialog loading;
    RequestQueue requestQueue;
    JsonArrayRequest jsonArrayRequest;
    private RecyclerView recyclerView;
    private RecyclerView.Adapter adapter;

    private List<RequestPojo> repairs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_request);

        recyclerView = findViewById(R.id.recyclerView5);
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);

        repairs = new ArrayList<>();

        // both values stay null if their keys are missing from this preferences file
        pref = getSharedPreferences("ethiqs", MODE_PRIVATE);
        if (pref.contains("name")) {
            login_name = pref.getString("name", "");
        }
        if(pref.contains("mobile")){
            login_mobile = pref.getString("mobile", "");
        }

        getData();

    }

    private void getData() {
        //Showing a progress dialog while our app fetches the data from url
        loading = ProgressDialog.show(RequestListDist.this, "Loading Data", "Please Wait...",false,false);

        //Creating a json array request to get the json from our api
        jsonArrayRequest = new JsonArrayRequest(MY_URL + mystring + "%20" + Uri.encode(login_name),
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        Log.d("Response", String.valueOf(response));
                        parseData(response);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        loading.dismiss();
                        Toast.makeText(RequestListDist.this, "Network Connection Not Available", Toast.LENGTH_LONG).show();
                    }
                });
        //Creating request queue
        requestQueue = Volley.newRequestQueue(this);

        //Adding our request to the queue
        requestQueue.add(jsonArrayRequest);
    }

    /**
     * runs from the Volley listener on the main thread; the adapter is made once, after every
     * element is read, and the dialog is closed even when the array is empty
     */
    private void parseData(JSONArray array){
        for(int i = 0; i<array.length(); i++) {
            RequestPojo repair = new RequestPojo();
            JSONObject json = null;
            try {
                json = array.getJSONObject(i);
                // the Status value goes into setName and the Model value into setTime
                repair.setId(json.getString(TAG_Id));
                repair.setName(json.getString(TAG_STATUS));
                repair.setDate(json.getString(TAG_Date));
                repair.setTime(json.getString(TAG_MODEL));


            } catch (JSONException e) {
                e.printStackTrace();
            }

            // kept even when a key was missing, with only the fields read before the error set, so
            // the row count matches the array length
            repairs.add(repair);
        }

        //Finally initializing our adapter
        adapter = new CardAdapterDistRepairList(repairs, this);

        //Adding adapter to recyclerview
        recyclerView.setAdapter(adapter);
        loading.dismiss();
    }

    // leaving while the list loads: the reply is dropped and the queue's threads stop
    @Override
    protected void onDestroy() {
        super.onDestroy();
        jsonArrayRequest.cancel();
        requestQueue.stop();
        loading.dismiss();
    }
}
