/*
 * Fetches the distributor list as a JSON array with Volley and shows one card per distributor in a
 * vertical RecyclerView. onCreate sets up the list and calls getData, which shows a non-cancelable
 * progress dialog and queues the request. On success parseData maps each JSON object into a
 * PackageListPojo3 and installs a CardAdapterDistrubuter; on failure a toast is shown. The dialog
 * is dismissed on success, on error and in onDestroy.
 */
package com.app.myamc;

import android.app.ProgressDialog;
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

public class DistrubuterList extends AppCompatActivity {

    //Distributor list URL
    public static final String MY_URL = "http://backend.example/api2/Apiurl.aspx?msg=DistributorList";

    /**
     * JSON keys of each distributor object, spaces included, which must match the server's field
     * names exactly.
     */
    public static final String TAG_EMAIL = "Email";
    public static final String TAG_GST_NO = "GST No";
    public static final String TAG_BUSINESS_NAME = "Business Name";
    public static final String TAG_MOBILE = "Mobile";
    public static final String TAG_CITY = "City";
    public static final String TAG_DEALER_NAME = "Dealer Name";

    private RecyclerView.Adapter adapter1;
    ProgressDialog loading;
    RequestQueue requestQueue;
    JsonArrayRequest jsonArrayRequest;
    private RecyclerView recyclerViewCat;
    /**
     * Filled once by parseData; the adapter is given this same list.
     */
    private List<PackageListPojo3> distributors;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_distrubuter_list);
        recyclerViewCat = (RecyclerView) findViewById(R.id.recyclerView3Dist);
        // A fixed size lets the RecyclerView skip re-measuring itself when its items change.
        recyclerViewCat.setHasFixedSize(true);
        LinearLayoutManager llm = new LinearLayoutManager(this);
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerViewCat.setLayoutManager(llm);

        distributors = new ArrayList<>();

        getData();
    }

    //method to get the distributor list
    private void getData() {
        //Showing a progress dialog while our app fetches the data from url
        loading = ProgressDialog.show(this, "Loading Data", "Please Wait...", false, false);

        //Creating a json array request to get the json from our api
        jsonArrayRequest = new JsonArrayRequest(MY_URL,
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        // Volley calls both listeners on the main thread, so parseData can touch
                        // views directly.
                        Log.d("response", String.valueOf(response));
                        //Calling method parseData to parse the json response
                        parseData(response);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // On failure the list stays empty and no retry is made.
                        loading.dismiss();
                        Toast.makeText(DistrubuterList.this, "Network Connection Not Available", Toast.LENGTH_LONG).show();
                    }
                });

        //Creating a request queue
        requestQueue = Volley.newRequestQueue(this);

        //Adding our request to the queue
        requestQueue.add(jsonArrayRequest);
    }

    //This method will parse json data
    private void parseData(JSONArray array) {
        // Each object is mapped onto the package-named setters: dealer name as id, business name
        // as name, mobile and city as features, email as amount, GST number as discount.
        for (int i = 0; i < array.length(); i++) {
            PackageListPojo3 distributor = new PackageListPojo3();
            JSONObject json = null;
            try {
                json = array.getJSONObject(i);

                distributor.setPackageid(json.getString(TAG_DEALER_NAME));
                distributor.setPackagename(json.getString(TAG_BUSINESS_NAME));
                distributor.setFeature1(json.getString(TAG_MOBILE));
                distributor.setFeature2(json.getString(TAG_CITY));
                distributor.setPackageAmount(json.getString(TAG_EMAIL));
                distributor.setDiscount(json.getString(TAG_GST_NO));

            } catch (JSONException e) {
                // A missing key stops filling that object at that setter, but the partly filled
                // item is still added below, so the item count matches the array length.
                e.printStackTrace();
            }
            distributors.add(distributor);
        }

        //Finally initializing our adapter
        adapter1 = new CardAdapterDistrubuter(distributors, this);

        //Adding adapter to recyclerview
        recyclerViewCat.setAdapter(adapter1);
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
