/*
 * Collects ten camera photos of a device and its papers, shows the user's profile name and device
 * model, and posts every photo as Base64 JPEG text to a web service. onCreate reads the values
 * stored under "name" and "Pin" from two preference stores, starts DownloadData to fill the
 * profile labels, and wires each ImageView to launch the camera with its own request code from 1
 * to 10. onActivityResult uses that code to put the returned bitmap back into the matching view.
 * Once all ten views hold an image, the upload button calls uploadImage, whose background task
 * encodes each view through getStringImage1 to getStringImage10 and posts them with the two stored
 * values. The server's reply appears in a dialog, and only an exact success string moves on to the
 * next screen.
 */
package com.app.myamc;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.net.Uri;
import android.text.Html;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class UploadPic extends AppCompatActivity {

    /**
     * Most recent camera result from any slot; each onActivityResult case overwrites it, and
     * uploadImage passes it to the task, though the encoders read each ImageView instead.
     */
    Bitmap bmp;
    Intent frontIntent, backIntent;
    ImageView img_upload_adhaar, img_upload_back, img_upload_front,img_upload_left,img_upload_right, img_upload_top,
            img_upload_bottom,img_upload_imei,img_upload_invoice,img_upload_acceptance;
    /**
     * Request code for the camera launch that follows a granted camera permission; it lies outside
     * the 1 to 10 range that onActivityResult maps to views.
     */
    private static final int CAMERA_REQUEST = 1888;
    /**
     * Permission request code matched in onRequestPermissionsResult, where a grant starts the
     * camera straight away.
     */
    private static final int MY_CAMERA_PERMISSION_CODE = 100;
    /**
     * onCreate replaces this instance before calling execute, since an AsyncTask instance can run
     * only once.
     */
    private DownloadData downloadData = new DownloadData();
    String Mbbl = "5550123456";
    Button cp_btn_pload; EditText cp_enter_idnumber,cp_enter_name;

    String str_cp_enter_name, str_cp_enter_idnumber;  String createProfile;
    AlertDialog alertDialog; String stringResponce;
    ProgressDialog progressDialog; String stringResponce2;
    /**
     * Endpoint for the photo POST built in UploadImage.doInBackground.
     */
    public static final String UPLOAD_URL = "http://api.example/API/modelimg.asmx/uploadimg";
    /**
     * Form field names for the POST map; the server reads values by these exact keys, so renaming
     * one changes the request it receives.
     */
    public static final String UPLOAD_FRONT = "frant_image";
    public static final String UPLOAD_BACK = "back_image";
    public static final String UPLOAD_LEFT = "left_image";
    public static final String UPLOAD_RIGHT = "right_image";
    public static final String UPLOAD_TOP = "top_image";
    public static final String UPLOAD_INVOICE = "invoice_image";
    public static final String UPLOAD_ACCEPTANCE = "acceptance_image";
    public static final String UPLOAD_BOTTOM = "bottom_image";
    public static final String UPLOAD_ADHAR = "adhar_image";
    public static final String UPLOAD_IMEI = "imei_image";
    public static final String UPLOAD_Mobile = "mobile";
    public static final String UPLOAD_Email = "email";

    /**
     * Request code whose handler reads two grant entries and shows a toast only when both are
     * granted.
     */
    public static final int RequestPermissionCode  = 1 ;
    /**
     * Child tag names read from each enquiry_master element of the profile XML.
     */
    static final String KEY_CustomerName = "fname";
    static final String KEY_Device = "model";

    /**
     * Element name DownloadData looks up in the profile document; each match supplies the name and
     * device text.
     */
    static final String KEY_PALN = "enquiry_master";

    private ProgressDialog pDialog;
    Spinner position; String select_Identity;
    String CreateProfileUrl;
    String xml;
    String plan;   String planurl;
    TextView sp_customer_name, sp_device;
    String sid2 = "B";String select_Identity2;String str_cp_enter_idnumber2;
    String str_cp_enter_name2;String sid = "F";
    /**
     * Both stores are read once in onCreate; if a key is missing, the matching user id field stays
     * null and goes into the request map as null.
     */
    SharedPreferences pref2;
    SharedPreferences pref; String user_id_email;String user_id_mobile;
    // where UploadPicUser differs
    String loginPref = "ethiqs"; Class<?> nextScreen = AddintionalInfo.class;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upload_pic);
        // Locking to portrait means rotation does not recreate the activity and clear the photos,
        // which are held only in the ImageViews.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);


        sp_customer_name = (TextView) findViewById(R.id.sp_customer_name);
        sp_device = (TextView) findViewById(R.id.sp_device);

        img_upload_front = (ImageView)findViewById(R.id.img_upload_front);
        img_upload_back = (ImageView)findViewById(R.id.img_upload_back);
        img_upload_left = (ImageView)findViewById(R.id.img_upload_left);
        img_upload_right= (ImageView)findViewById(R.id.img_upload_right);
        img_upload_top=(ImageView)findViewById(R.id.img_upload_top);
        img_upload_bottom= (ImageView)findViewById(R.id.img_upload_bottom);
        img_upload_adhaar= (ImageView)findViewById(R.id.img_upload_adhaar);
        img_upload_imei= (ImageView)findViewById(R.id.img_upload_imei);
        img_upload_invoice = (ImageView)findViewById(R.id.img_upload_invoice);
        img_upload_acceptance= (ImageView)findViewById(R.id.img_upload_acceptance);

        // The contains() check means a missing key leaves user_id_email null rather than set to
        // the empty default.
        pref = getSharedPreferences(loginPref, MODE_PRIVATE);
        if (pref.contains("name"))
        {
            user_id_email = pref.getString("name", "");
        }

        // Same pattern for the PIN store, which fills user_id_mobile and is later sent as the
        // mobile field.
        pref2 = getSharedPreferences("SETPIN", MODE_PRIVATE);
        if (pref2.contains("Pin"))
        {
            user_id_mobile = pref2.getString("Pin", "");
        }
        // Started after both preference reads, because the task builds its query from
        // user_id_email and user_id_mobile.
        downloadData = new DownloadData(); downloadData.execute();


        // Each of the ten views launches the camera with its own request code, 1 for front through
        // 10 for acceptance. onActivityResult uses the same numbers to place the result, so the
        // two lists must stay in step.
        img_upload_front.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                frontIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);


                startActivityForResult(frontIntent, 1);
            }
        });

        img_upload_back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                backIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);


                startActivityForResult(backIntent, 2);
            }
        });

        img_upload_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent cInt = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);


                startActivityForResult(cInt, 3);
            }
        });

        img_upload_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent cInt = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);


                startActivityForResult(cInt, 4);
            }
        });

        img_upload_top.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent cInt = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);


                startActivityForResult(cInt, 5);
            }
        });

        img_upload_bottom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent cInt = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);


                startActivityForResult(cInt, 6);
            }
        });

        img_upload_adhaar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent cInt = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);


                startActivityForResult(cInt, 7);
            }
        });

        img_upload_imei.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent cInt = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);


                startActivityForResult(cInt, 8);
            }
        });

        img_upload_invoice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent cInt = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);


                startActivityForResult(cInt, 9);
            }
        });

        img_upload_acceptance.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent cInt = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);


                startActivityForResult(cInt, 10);
            }
        });


        cp_btn_pload = (Button)findViewById(R.id.cp_btn_pload);
        // Each missing image raises its own toast, so with three blanks the user sees three
        // messages queued one after another.
        cp_btn_pload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if(img_upload_front.getDrawable()==null)
                {
                    Toast.makeText(UploadPic.this, "Front Image Required",Toast.LENGTH_LONG).show();
                }

                if(img_upload_back.getDrawable()==null)
                {
                    Toast.makeText(UploadPic.this, "Back Image Required",Toast.LENGTH_LONG).show();
                }

                if(img_upload_left.getDrawable()==null)
                {
                    Toast.makeText(UploadPic.this, "Left Image Required",Toast.LENGTH_LONG).show();
                }

                if(img_upload_right.getDrawable()==null)
                {
                    Toast.makeText(UploadPic.this, "Right Image Required",Toast.LENGTH_LONG).show();
                }

                if(img_upload_top.getDrawable()==null)
                {
                    Toast.makeText(UploadPic.this, "Top Image Required",Toast.LENGTH_LONG).show();
                }

                if(img_upload_bottom.getDrawable()==null)
                {
                    Toast.makeText(UploadPic.this, "Bottom Image Required",Toast.LENGTH_LONG).show();
                }

                if(img_upload_adhaar.getDrawable()==null)
                {
                    Toast.makeText(UploadPic.this, "ID Image Required",Toast.LENGTH_LONG).show();
                }


                if(img_upload_imei.getDrawable()==null)
                {
                    Toast.makeText(UploadPic.this, "IMEI Image Required",Toast.LENGTH_LONG).show();
                }

                if(img_upload_invoice.getDrawable()==null)
                {
                    Toast.makeText(UploadPic.this, "Invoice Image Required",Toast.LENGTH_LONG).show();
                }

                // The else here belongs only to this acceptance check, so it runs only when
                // acceptance is present, and its condition then covers the other nine. For
                // example, with only front missing, the front toast shows, the else is reached,
                // the first test fails, and no upload starts.
                if(img_upload_acceptance.getDrawable()==null)
                {
                    Toast.makeText(UploadPic.this, "Acceptance Image Required",Toast.LENGTH_LONG).show();
                }
                // every image is encoded on upload, so all of them must be present
                else if (img_upload_front.getDrawable() != null && img_upload_back.getDrawable() != null
                        && img_upload_left.getDrawable() != null && img_upload_right.getDrawable() != null
                        && img_upload_top.getDrawable() != null && img_upload_bottom.getDrawable() != null
                        && img_upload_adhaar.getDrawable() != null && img_upload_imei.getDrawable() != null
                        && img_upload_invoice.getDrawable() != null)
                    uploadImage();

            }
        });

    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permission, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permission, grantResults);
        switch (requestCode) {
            case MY_CAMERA_PERMISSION_CODE:
            // A grant leads straight to a camera launch with CAMERA_REQUEST; a denial only shows a
            // toast.
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(this, "camera permission granted", Toast.LENGTH_LONG).show();
                Intent cInt = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                startActivityForResult(cInt, CAMERA_REQUEST);
            } else {
                Toast.makeText(this, "camera permission denied", Toast.LENGTH_LONG).show();
            }
        }
        switch (requestCode)
        {
            case RequestPermissionCode:
                // Both entries must report a grant for the toast to show; otherwise nothing is
                // shown.
                if (grantResults.length > 0) {
                    boolean SecondPermissionResult = grantResults[0]
                            == PackageManager.PERMISSION_GRANTED;
                    boolean ThirdPermissionResult = grantResults[1]
                            == PackageManager.PERMISSION_GRANTED;

                    if (SecondPermissionResult && ThirdPermissionResult) {
                        Toast.makeText(UploadPic.this, "Permission Granted", Toast.LENGTH_LONG).show();
                    }  }
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1:
                if (resultCode == RESULT_OK) {
                    // No output file is passed to the camera, so the camera app returns a small
                    // thumbnail bitmap in the "data" extra, and that thumbnail is what gets
                    // uploaded.
                    bmp = (Bitmap) data.getExtras().get("data");
                    img_upload_front.setImageBitmap(bmp);
                }
                break;
            case 2:
                if (resultCode == RESULT_OK) {
                    bmp = (Bitmap) data.getExtras().get("data");
                    img_upload_back.setImageBitmap(bmp);
                }
                break;
            case 3:
                if (resultCode == RESULT_OK) {
                    bmp = (Bitmap) data.getExtras().get("data");
                    img_upload_left.setImageBitmap(bmp);
                }
                break;
            case 4:
                if (resultCode == RESULT_OK) {
                    bmp = (Bitmap) data.getExtras().get("data");
                    img_upload_right.setImageBitmap(bmp);
                }
                break;
            case 5:
                if (resultCode == RESULT_OK) {
                    bmp = (Bitmap) data.getExtras().get("data");
                    img_upload_top.setImageBitmap(bmp);
                }
                break;
            case 6:
                if (resultCode == RESULT_OK) {
                    bmp = (Bitmap) data.getExtras().get("data");
                    img_upload_bottom.setImageBitmap(bmp);
                }
                break;
            case 7:
                if (resultCode == RESULT_OK) {
                    bmp = (Bitmap) data.getExtras().get("data");
                    img_upload_adhaar.setImageBitmap(bmp);
                }
                break;
            case 8:
                if (resultCode == RESULT_OK) {
                    bmp = (Bitmap) data.getExtras().get("data");
                    img_upload_imei.setImageBitmap(bmp);
                }
                break;
            case 9:
                if (resultCode == RESULT_OK) {
                    bmp = (Bitmap) data.getExtras().get("data");
                    img_upload_invoice.setImageBitmap(bmp);
                }
                break;
            case 10:
                if (resultCode == RESULT_OK) {
                    bmp = (Bitmap) data.getExtras().get("data");
                    img_upload_acceptance.setImageBitmap(bmp);
                }
                break;

        }

    }


    /**
     * Defines a one-shot background task and starts a new instance on each press, since an
     * AsyncTask can be executed only once.
     */
    private void uploadImage() {
        class UploadImage extends AsyncTask<Bitmap, Void, String> {

            ProgressDialog loading;
            /**
             * Helper that performs the POST inside doInBackground.
             */
            RequestHandler rh = new RequestHandler();

            /**
             * Runs on the UI thread before the work starts, so the dialog is up before encoding
             * begins. The flags make it indeterminate and cancelable; cancelling dismisses the
             * dialog but does not stop the task.
             */
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                //Showing the progress dialog
                loading = ProgressDialog.show(UploadPic.this, "Uploading Image", "Please wait...", true, true);
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                // the user has left the screen: it has no window left to show the reply in
                if (isFinishing() || isDestroyed()) return;
                // Html.fromHtml strips markup from the reply so the toast and dialog show plain
                // text. The result is stored in a field because the OK listener below compares it
                // later.
                stringResponce2 = Html.fromHtml(s).toString().trim();
                Toast.makeText(getApplicationContext(), "R 1 " + stringResponce2, Toast.LENGTH_LONG).show();

                //Dismissing the progress dialog
                loading.dismiss();

                // Not cancelable, so the user must press OK, and that is where the reply decides
                // the next step.
                final AlertDialog.Builder builder = new AlertDialog.Builder(UploadPic.this);
                builder.setTitle("Upload Image");
                builder.setMessage(stringResponce2.trim());

                builder.setCancelable(false);
                builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {

                        // Only the exact trimmed reply "Successfull" moves on. finish() closes
                        // this screen so Back from nextScreen does not return here. Any other text
                        // just closes the dialog and leaves the images in place for another try.
                        if (stringResponce2.equals("Successfull")) {
                            dialog.cancel();
                            finish();
                            Intent intent = new Intent(UploadPic.this, nextScreen);
                            startActivity(intent);
                        } else {
                            dialog.cancel();
                        }
                    }
                });

                builder.show();

            }

            @Override
            protected String doInBackground(Bitmap... params) {
                // The passed bitmap is assigned here, but each getStringImage method takes its
                // image from its own ImageView rather than from this argument.
                Bitmap bitmap = params[0];
                // All ten encodes run here, off the UI thread. Base64 turns every three bytes into
                // four characters, so a 30,000-byte JPEG becomes about 40,000 characters in its
                // field.
                String uploadImage1 = getStringImage1(bitmap);
                String uploadImage2 = getStringImage2(bitmap);
                String uploadImage3 = getStringImage3(bitmap);
                String uploadImage4 = getStringImage4(bitmap);
                String uploadImage5 = getStringImage5(bitmap);
                String uploadImage6 = getStringImage6(bitmap);
                String uploadImage7 = getStringImage7(bitmap);
                String uploadImage8 = getStringImage8(bitmap);
                String uploadImage9 = getStringImage9(bitmap);
                String uploadImage10 = getStringImage10(bitmap);

                // Each image goes under its own key; the two user id fields come from preferences
                // and may be null.
                HashMap<String, String> data = new HashMap<>();
                data.put(UPLOAD_FRONT, uploadImage1);
                data.put(UPLOAD_BACK,uploadImage2);
                data.put(UPLOAD_LEFT, uploadImage3);
                data.put(UPLOAD_RIGHT, uploadImage4);
                data.put(UPLOAD_TOP, uploadImage5);
                data.put(UPLOAD_BOTTOM, uploadImage6);
                data.put(UPLOAD_ADHAR, uploadImage7);
                data.put(UPLOAD_IMEI, uploadImage8);
                data.put(UPLOAD_INVOICE, uploadImage9);
                data.put(UPLOAD_ACCEPTANCE, uploadImage10);
                data.put(UPLOAD_Mobile, user_id_mobile);
                data.put(UPLOAD_Email, user_id_email);

                // Blocking network call; its return string becomes the argument of onPostExecute.
                String result = rh.sendPostRequest(UPLOAD_URL, data);

                return result;
            }
        }

        UploadImage ui = new UploadImage();
        ui.execute(bmp);
    }


    /**
     * Compresses the front view's bitmap to JPEG at quality 100, Base64-encodes the bytes and
     * trims the result, keeping a copy in encodeImage. DEFAULT wraps lines, and trim removes only
     * the final break. The cast works because setImageBitmap stores a BitmapDrawable, so the view
     * must already hold a camera result.
     */
    public String getStringImage1(Bitmap bmp) {
        Bitmap image1 = ((BitmapDrawable) img_upload_front.getDrawable()).getBitmap();
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        image1.compress(Bitmap.CompressFormat.JPEG, 100, byteArrayOutputStream);
        byte[] imageByteArray = byteArrayOutputStream.toByteArray();
        encodeImage = Base64.encodeToString(imageByteArray, Base64.DEFAULT).trim();
        return encodeImage;
    }


    /**
     * Same steps as getStringImage1 for the back view; the copy goes to encodeImageBack.
     */
    public String getStringImage2(Bitmap bmp2) {
        Bitmap image2 = ((BitmapDrawable) img_upload_back.getDrawable()).getBitmap();
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        image2.compress(Bitmap.CompressFormat.JPEG, 100, byteArrayOutputStream);
        byte[] imageByteArray2 = byteArrayOutputStream.toByteArray();
        encodeImageBack = Base64.encodeToString(imageByteArray2, Base64.DEFAULT).trim();
        return encodeImageBack;
    }

    /**
     * Same steps for the left view; the copy goes to encodeImageLeft.
     */
    public String getStringImage3(Bitmap bmp3) {
        Bitmap image3 = ((BitmapDrawable) img_upload_left.getDrawable()).getBitmap();
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        image3.compress(Bitmap.CompressFormat.JPEG, 100, byteArrayOutputStream);
        byte[] imageByteArray3 = byteArrayOutputStream.toByteArray();
        encodeImageLeft = Base64.encodeToString(imageByteArray3, Base64.DEFAULT).trim();
        return encodeImageLeft;
    }

    /**
     * Same steps for the right view; the copy goes to encodeImageRight.
     */
    public String getStringImage4(Bitmap bmp4) {
        Bitmap image4 = ((BitmapDrawable) img_upload_right.getDrawable()).getBitmap();
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        image4.compress(Bitmap.CompressFormat.JPEG, 100, byteArrayOutputStream);
        byte[] imageByteArray4 = byteArrayOutputStream.toByteArray();
        encodeImageRight = Base64.encodeToString(imageByteArray4, Base64.DEFAULT).trim();
        return encodeImageRight;
    }

    /**
     * Same steps for the top view; the copy goes to encodeImageTop.
     */
    public String getStringImage5(Bitmap bmp5) {
        Bitmap image5 = ((BitmapDrawable) img_upload_top.getDrawable()).getBitmap();
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        image5.compress(Bitmap.CompressFormat.JPEG, 100, byteArrayOutputStream);
        byte[] imageByteArray5 = byteArrayOutputStream.toByteArray();
        encodeImageTop = Base64.encodeToString(imageByteArray5, Base64.DEFAULT).trim();
        return encodeImageTop;
    }

    /**
     * Same steps for the bottom view; the copy goes to encodeImageBottom.
     */
    public String getStringImage6(Bitmap bmp6) {
        Bitmap image6 = ((BitmapDrawable) img_upload_bottom.getDrawable()).getBitmap();
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        image6.compress(Bitmap.CompressFormat.JPEG, 100, byteArrayOutputStream);
        byte[] imageByteArray6 = byteArrayOutputStream.toByteArray();
        encodeImageBottom = Base64.encodeToString(imageByteArray6, Base64.DEFAULT).trim();
        return encodeImageBottom;
    }

    /**
     * Same steps for the ID view; the copy goes to encodeImageAdhar.
     */
    public String getStringImage7(Bitmap bmp7) {
        Bitmap image7 = ((BitmapDrawable) img_upload_adhaar.getDrawable()).getBitmap();
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        image7.compress(Bitmap.CompressFormat.JPEG, 100, byteArrayOutputStream);
        byte[] imageByteArray7 = byteArrayOutputStream.toByteArray();
        encodeImageAdhar = Base64.encodeToString(imageByteArray7, Base64.DEFAULT).trim();
        return encodeImageAdhar;
    }

    /**
     * Same steps for the IMEI view; the copy goes to encodeImageIMEI.
     */
    public String getStringImage8(Bitmap bmp8) {
        Bitmap image8 = ((BitmapDrawable) img_upload_imei.getDrawable()).getBitmap();
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        image8.compress(Bitmap.CompressFormat.JPEG, 100, byteArrayOutputStream);
        byte[] imageByteArray8 = byteArrayOutputStream.toByteArray();
        encodeImageIMEI = Base64.encodeToString(imageByteArray8, Base64.DEFAULT).trim();
        return encodeImageIMEI;
    }

    /**
     * Same steps for the invoice view; the copy goes to encodeImageInvoice.
     */
    public String getStringImage9(Bitmap bmp9) {
        Bitmap image9 = ((BitmapDrawable) img_upload_invoice.getDrawable()).getBitmap();
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        image9.compress(Bitmap.CompressFormat.JPEG, 100, byteArrayOutputStream);
        byte[] imageByteArray9 = byteArrayOutputStream.toByteArray();
        encodeImageInvoice = Base64.encodeToString(imageByteArray9, Base64.DEFAULT).trim();
        return encodeImageInvoice;
    }

    /**
     * Same steps for the acceptance view; the copy goes to encodeImageAcceptance.
     */
    public String getStringImage10(Bitmap bmp10) {
        Bitmap image10 = ((BitmapDrawable) img_upload_acceptance.getDrawable()).getBitmap();
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        image10.compress(Bitmap.CompressFormat.JPEG, 100, byteArrayOutputStream);
        byte[] imageByteArray10 = byteArrayOutputStream.toByteArray();
        encodeImageAcceptance = Base64.encodeToString(imageByteArray10, Base64.DEFAULT).trim();
        return encodeImageAcceptance;
    }

    /**
     * Last encoded string for each view, written as a side effect of the getStringImage methods on
     * the background thread.
     */
    String encodeImage,encodeImage2;  String encodeImageBack, encodeImageLeft ,encodeImageRight,encodeImageTop,encodeImageBottom ,encodeImageAdhar,encodeImageIMEI,encodeImageInvoice,encodeImageAcceptance;
    /**
     * Fetches the user's profile as XML on each onCreate and fills the customer name and device
     * labels from it.
     */
    private class DownloadData extends AsyncTask<String, Void, Document> {

        Document doc = null;

        @Override
        protected void onPreExecute() {

            super.onPreExecute();
        }

        @Override
        protected Document doInBackground(String... Url) {
            plan = "ShowPlan";
            planurl = "http://api.example//api/Apiurl.aspx?email=" + Uri.encode(user_id_email) + "&msg="+ plan + "%20" + Uri.encode(user_id_mobile);

            // Any failure during fetching or parsing is logged and leaves doc null, which sends
            // onPostExecute to the dialog branch.
            try {
                XMLParser parser = new XMLParser();

                // The raw reply is kept in a field so onPostExecute can show it when no document
                // results.
                xml = parser.getXmlFromUrl(planurl); // getting XML from URL
                doc = parser.getDomElement(xml); // getting DOM element

            } catch (Exception e) {
                Log.d("Exception", e.getMessage());
            }
            return doc;
        }

        @Override
        protected void onPostExecute(Document doc) {
            try {
                XMLParser parser = new XMLParser();


                // A null document means fetching or parsing failed, so the dialog shows the raw
                // reply, stripped of markup, for the user to read.
                if(doc == null){
                    final AlertDialog.Builder builder = new AlertDialog.Builder(UploadPic.this);
                    builder.setTitle("Profile");
                    builder.setMessage(Html.fromHtml(xml).toString().trim());
                    builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {

                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    });
                    builder.show();

                }else {

                    // Each matching element overwrites both labels, so with several elements the
                    // last one's values remain, and with none the labels keep their layout text.
                    NodeList nl = doc.getElementsByTagName(KEY_PALN);

                    for (int i = 0; i < nl.getLength(); i++) {
                        // creating new HashMap
                        HashMap<String, String> map = new HashMap<String, String>();
                        Element e = (Element) nl.item(i);

                        sp_customer_name.setText(parser.getValue(e, KEY_CustomerName));
                        sp_device.setText(parser.getValue(e, KEY_Device));
                    }
                }

            } catch (Exception e) {
                // Exceptions from the UI updates are only logged, and the labels stay as they
                // were.
                Log.d("Exception", e.getMessage());
            }
        }
    }


    /**
     * Posts to every URL given, one after another, and joins all response lines into one string. A
     * failing URL is printed and skipped, so the result can be empty.
     */
    public class DownloadWebPageTask extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... urls) {
            String response = "";
            for (String url : urls) {
                DefaultHttpClient client = new DefaultHttpClient();
                HttpPost httpPost = new HttpPost(url);
                try {
                    HttpResponse execute = client.execute(httpPost);

                    InputStream content = execute.getEntity().getContent();

                    BufferedReader buffer = new BufferedReader(
                            new InputStreamReader(content));
                    String s = "";
                    while ((s = buffer.readLine()) != null) {
                        // readLine drops line breaks, so a two-line reply "a" and "b" becomes
                        // "ab".
                        response += s;
                    }
                } catch (Exception e) {

                    e.printStackTrace();
                }
            }
            return response;
        }

        @Override
        protected void onPostExecute(String result) {

            // The trimmed plain text is kept in a field for the OK handler below.
            stringResponce = Html.fromHtml(result).toString().trim();

            if (pDialog.isShowing()) {
                pDialog.dismiss();
            }
            final AlertDialog.Builder builder = new AlertDialog.Builder(UploadPic.this);
            builder.setTitle("Create Profile");
            builder.setMessage(stringResponce.trim());

            builder.setCancelable(false);
            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {

                public void onClick(DialogInterface dialog, int which) {

                    // Proceeds only on the exact text "Successful": it finishes this screen and
                    // opens AddintionalInfo. Any other reply just closes the dialog.
                    if (stringResponce.equals("Successful")) {
                        dialog.cancel();
                        finish();
                        Intent intent = new Intent(UploadPic.this, AddintionalInfo.class);
                        startActivity(intent);
                    } else {
                        dialog.cancel();
                    }
                }
            });

            builder.show();


        }
    }




}
