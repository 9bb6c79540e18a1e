/*
 * Shows the bookings for one seller: the seller id arrives as the intent extra "ID", a Volley
 * request fetches a JSON array from the booking endpoint, and each object becomes a
 * BookingListPojo shown through CardAdapterBooking in a vertical RecyclerView. A progress dialog
 * that cannot be cancelled stays up from the request until the list is bound or an error toast
 * appears.
 */
package com.app.myamc;

import android.app.ProgressDialog;
import android.content.Intent;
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

public class BookingActivity extends AppCompatActivity {

    /**
     * The seller id is appended after an encoded space, so id 42 requests
     * ...msg=GetSellerBooking%2042.
     */
    public static final String MY_URL = "http://api.example/api2/Apiurl.aspx?msg=GetSellerBooking";

    /**
     * Several keys feed setters with other names: Landmark goes to the package amount, FrontCamera
     * to the discount, BackCamera to the final amount, Storage to the offer and RAM to the
     * membership benefit.
     */
    public static final String TAG_Id = "SellerId";
    public static final String TAG_POSTED_BY = "PostedBy";
    public static final String TAG_Description = "Description";

    public static final String TAG_IMAGE_URL = "Image";

    public static final String TAG_MAKING = "Making";
    public static final String TAG_MODEL = "Model";
    public static final String TAG_ADDRESS = "Address";
    public static final String TAG_LANDMARK = "Landmark";
    public static final String TAG_FRONT_CAMERA = "FrontCamera";
    public static final String TAG_BACK_CAMERA = "BackCamera";
    public static final String TAG_STORAGE = "Storage";
    public static final String TAG_Price = "Price";
    public static final String TAG_RAM = "RAM";
    public static final String TAG_Display = "Display";
    public static final String TAG_Color = "Color";


    String getid;


    ProgressDialog loading;
    RequestQueue requestQueue;
    JsonArrayRequest jsonArrayRequest;
    private List<BookingListPojo> bookings;
    private RecyclerView recyclerView;
    private RecyclerView.Adapter adapter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_booking);

        recyclerView = (RecyclerView) findViewById(R.id.recycleractivity_booking);
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager llm = new LinearLayoutManager(this);
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(llm);

        bookings = new ArrayList<>();
        Intent intent = getIntent();
        if (intent != null) {
            // Without the extra, getid stays null and the URL ends in %20null.
            getid = intent.getStringExtra("ID");


        }
        getData();
    }

    private void getData() {
        // The last argument false makes the dialog not cancelable, so only parseData, the error
        // listener or onDestroy closes it.
        loading = ProgressDialog.show(this,"Loading Data","Please Wait...",false,false);

        jsonArrayRequest = new JsonArrayRequest(MY_URL+"%20"+getid,
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {

                        Log.d("response",String.valueOf(response));
                        // Volley delivers responses on the main thread, so parseData can touch the
                        // RecyclerView directly.
                        parseData(response);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        loading.dismiss();
                        Toast.makeText(BookingActivity.this, "Network Connection Not Available", Toast.LENGTH_LONG).show();
                    }
                }
        );

        requestQueue = Volley.newRequestQueue(this);
        requestQueue.add(jsonArrayRequest);
    }

    private void parseData(JSONArray array){
        for(int i = 0; i<array.length(); i++) {
            BookingListPojo booking = new BookingListPojo();
            JSONObject json = null;
            try {
                // A missing key throws and skips the remaining setters, yet the booking is still
                // added with whatever was set before the failure.
                json = array.getJSONObject(i);
                booking.setPackageid(json.getString(TAG_Id));
                booking.setImage(json.getString(TAG_IMAGE_URL));
                booking.setPackagename(json.getString(TAG_POSTED_BY));
                booking.setFeature1(json.getString(TAG_MAKING));
                booking.setFeature2(json.getString(TAG_MODEL));
                booking.setFeature3(json.getString(TAG_ADDRESS));
                booking.setPackageAmount(json.getString(TAG_LANDMARK));
                booking.setDiscount(json.getString(TAG_FRONT_CAMERA));
                booking.setFinalAmount(json.getString(TAG_BACK_CAMERA));
                booking.setOffer(json.getString(TAG_STORAGE));
                booking.setMembershipBenifit(json.getString(TAG_RAM));
                booking.setDisplay(json.getString(TAG_Display));
                booking.setCcolor(json.getString(TAG_Color));

                booking.setPrice(json.getString(TAG_Price));
                booking.setDiscription(json.getString(TAG_Description));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            bookings.add(booking);
        }
        // A new adapter is built over the filled list each time, replacing any previous one.
        adapter = new CardAdapterBooking(bookings, this);
        recyclerView.setAdapter(adapter);
        loading.dismiss();
    }

    // leaving while the list loads: the reply is dropped and the queue's threads stop
    @Override
    protected void onDestroy() {
        super.onDestroy();
        jsonArrayRequest.cancel();
        requestQueue.stop();
        // Dismissing here keeps the dialog's window from staying attached to a destroyed activity.
        loading.dismiss();
    }
}
