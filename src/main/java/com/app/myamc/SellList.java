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

public class SellList extends AppCompatActivity {

    //JSON Tag
    public static final String TAG_Id= "SellingId";
    public static final String TAG_MODEL= "Model";
    public static final String TAG_STATUS = "Status";
    public static final String TAG_Date= "Date";


    //request message sent to the api
    String mystring = "SellingList";


    public static final String MY_URL = "http://amcservice.example/api2/Apiurl.aspx?msg=";

    //array list to store all the items
    private List<RequestPojo> sellRequests;

    //the recyclerview
    private RecyclerView recyclerView;
    private RecyclerView.Adapter adapter;

    ProgressDialog loading;
    RequestQueue requestQueue;
    JsonArrayRequest jsonArrayRequest;

    SharedPreferences pref;
    String login_name;
    String user_id;
    String login_mobile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_request);

        //initializing views
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView5);
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);

        //initializing our item list
        sellRequests = new ArrayList<>();

        // Get UserName
        pref = getSharedPreferences("SmaartWallet", MODE_PRIVATE);
        if (pref.contains("name"))
        {
            login_name = pref.getString("name", "");

        }

        // Get Member mobile
        if (pref.contains("mobile"))
        {
            login_mobile = pref.getString("mobile", "");

        }

        // this method will fetch and parse json
        //to display it in recyclerview
        getData();
    }

    private void getData() {
        //showing a progress dialog while our app fetches the data from url
        loading = ProgressDialog.show(this, "Loading Data", "Please Wait...", false, false);

        //creating a json array request to get the json from our api
        jsonArrayRequest = new JsonArrayRequest(MY_URL + mystring + "%20"+Uri.encode(login_name),
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {

                        Log.d("response", String.valueOf(response));

                        //calling the method parseData to parse the json response
                        parseData(response);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                        //dismissing the progressdialog on error
                        loading.dismiss();
                        Toast.makeText(SellList.this, "Network Connection Not Available", Toast.LENGTH_LONG).show();
                    }
                });

        //creating request queue
        requestQueue = Volley.newRequestQueue(this);

        //adding our request
        requestQueue.add(jsonArrayRequest);
    }

    //this method will parse json
    private void parseData(JSONArray array) {
        //traversing through all the elements of the json array
        for (int i = 0; i < array.length(); i++) {
            //creating an item object and giving it the values from json array
            RequestPojo sellRequest = new RequestPojo();

            try {
                JSONObject json_data = array.getJSONObject(i);


                sellRequest.setId(json_data.getString(TAG_Id));
                sellRequest.setName(json_data.getString(TAG_STATUS));
                sellRequest.setDate(json_data.getString(TAG_Date));
                sellRequest.setTime(json_data.getString(TAG_MODEL));



            } catch (JSONException e) {
                e.printStackTrace();
            }

            //adding the item to the list
            sellRequests.add(sellRequest);
        }

        //creating adapter object and setting it to recyclerview
        adapter = new CardAdapterSellRequest(sellRequests, this);
        recyclerView.setAdapter(adapter);


        //dismissing the progressbar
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
