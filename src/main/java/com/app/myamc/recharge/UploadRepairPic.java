/*
 * Lets the user photograph a repair item from six sides plus its invoice, then posts all seven
 * pictures to a web service. Each image view opens the camera with its own request code, 1 to 7,
 * and onActivityResult puts the returned thumbnail into the matching view, so the views themselves
 * hold the photos. The upload button checks the seven views in a fixed order. Once all hold a
 * picture, a background task encodes each view's bitmap as Base64 JPEG and sends them with the
 * stored mobile and email values. The reply appears in a dialog whose OK button decides whether to
 * leave the screen.
 */
package com.app.myamc.recharge;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.Toast;

import com.app.myamc.MainActivityDrawer2;
import com.app.myamc.R;
import com.app.myamc.RequestHandler;
import com.app.myamc.SessionManager;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;

public class UploadRepairPic extends AppCompatActivity {
    /**
     * pref supplies the email value and pref2 the mobile value, both read once in onCreate.
     */
    SharedPreferences pref, pref2;
    SessionManager session;
    /**
     * Sent as the email and mobile form fields; each stays null when its preference key is absent.
     */
    String user_id_email;
    String user_id_mobile;
    String Mbbl = "5550100199";
    String CreateProfileUrl;
    ProgressDialog progressDialog;
    String createProfile;
    String str_cp_enter_name, str_cp_enter_idnumber,str_cp_enter_name2, str_cp_enter_idnumber2;
    EditText cp_enter_name, cp_enter_idnumber;
    ImageView img_upload_front, img_upload_back, img_upload_left,
            img_upload_right, img_upload_top, img_upload_bottom, img_upload_invoice;
    ImageView img_upload_acceptance, img_upload_adhaar, img_upload_imei;
    Button cp_btn_pload;
    Button cp_btn_submit;
    public static final int RequestPermissionCode = 1;
    /**
     * CAMERA_REQUEST is the code used when the camera opens after a camera permission grant under
     * MY_CAMERA_PERMISSION_CODE; it is not among the codes 1 to 7 that onActivityResult maps to
     * views.
     */
    private static final int CAMERA_REQUEST = 1888;
    private static final int MY_CAMERA_PERMISSION_CODE = 100;
    Intent frontIntent, backIntent;
    Spinner position;

    /**
     * Form field names under which the upload posts each encoded picture and the two user values;
     * changing one changes the field name the server receives.
     */
    public static final String UPLOAD_FRONT = "frant_image";
    public static final String UPLOAD_BACK = "back_image";
    public static final String UPLOAD_LEFT = "left_image";
    public static final String UPLOAD_RIGHT = "right_image";
    public static final String UPLOAD_TOP = "top_image";
    public static final String UPLOAD_BOTTOM = "bottom_image";
    public static final String UPLOAD_INVOICE = "invoice_image";
    public static final String UPLOAD_Mobile = "mobile";
    public static final String UPLOAD_Email = "email";
    public static final String UPLOAD_URL = "https://repairs.example/API2/repairimg.asmx/repairimg1";
    /**
     * Latest camera thumbnail, overwritten by every successful capture whichever slot it was for;
     * uploadImage hands it to the task as its only parameter.
     */
    Bitmap bmp;
    private ProgressDialog pDialog;
    String sid = "F";
    String sid2 = "B";
    /**
     * Each getStringImage method stores its Base64 result in one of these before returning it;
     * encodeImage holds the front picture.
     */
    String encodeImage, encodeImage2, encodeImageBack, encodeImageLeft, encodeImageRight,
            encodeImageTop, encodeImageBottom, encodeImageAcceptance, encodeImageAdhar, encodeImageIMEI, encodeImageInvoice;
    AlertDialog alertDialog;

    String select_Identity;
    String select_Identity2;
    /**
     * Reply text after markup is stripped, kept in a field so the dialog's OK listener, which runs
     * later, can compare it.
     */
    String stringResponce;
    String stringResponce2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upload_repair_pic);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);


        img_upload_front = (ImageView) findViewById(R.id.img_upload_front);
        img_upload_back = (ImageView) findViewById(R.id.img_upload_back);
        img_upload_left = (ImageView) findViewById(R.id.img_upload_left);
        img_upload_right = (ImageView) findViewById(R.id.img_upload_right);
        img_upload_top = (ImageView) findViewById(R.id.img_upload_top);
        img_upload_bottom = (ImageView) findViewById(R.id.img_upload_bottom);
        img_upload_invoice = (ImageView) findViewById(R.id.img_upload_invoice);



        session = new SessionManager(UploadRepairPic.this);
        // Read once per creation of the screen; a value saved to these preferences while the
        // screen is open is not seen until it is created again.
        pref = getSharedPreferences("SmaartWallet", MODE_PRIVATE);
        if (pref.contains("name")) {
            user_id_email = pref.getString("name", "");
        }
        pref2 = getSharedPreferences("SETPIN", MODE_PRIVATE);
        if (pref2.contains("Pin")) {
            user_id_mobile = pref2.getString("Pin", "");
        }

        // Each of the seven views starts the camera with its own request code (front 1, back 2,
        // left 3, right 4, top 5, bottom 6, invoice 7); onActivityResult uses that code to choose
        // the view, so the two mappings must stay in step.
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
            public void onClick(View v) {
                Intent leftIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                startActivityForResult(leftIntent, 3);
            }
        });
        img_upload_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent rightIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                startActivityForResult(rightIntent, 4);
            }
        });
        img_upload_top.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent topIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                startActivityForResult(topIntent, 5);
            }
        });
        img_upload_bottom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent bottomIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                startActivityForResult(bottomIntent, 6);
            }
        });


        img_upload_invoice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent invoiceIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                startActivityForResult(invoiceIntent, 7);
            }
        });


       cp_btn_pload = (Button)findViewById(R.id.cp_btn_pload);
        // Checks the views in the order front, back, left, right, top, bottom, invoice and reports
        // only the first empty one; with front and back taken but left missing it shows "Left
        // Image Required" and uploads nothing. The upload starts only when all seven views hold a
        // drawable.
        cp_btn_pload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (img_upload_front.getDrawable() == null) {
                    Toast.makeText(UploadRepairPic.this, "Front Image Required", Toast.LENGTH_LONG).show();
                }
                else if (img_upload_back.getDrawable() == null) {
                    Toast.makeText(UploadRepairPic.this, "Back Image Required", Toast.LENGTH_LONG).show();
                }
                else if (img_upload_left.getDrawable() == null) {
                    Toast.makeText(UploadRepairPic.this, "Left Image Required", Toast.LENGTH_LONG).show();
                }
                else if (img_upload_right.getDrawable() == null) {
                    Toast.makeText(UploadRepairPic.this, "Right Image Required", Toast.LENGTH_LONG).show();
                }
                else if (img_upload_top.getDrawable() == null) {
                    Toast.makeText(UploadRepairPic.this, "Top Image Required", Toast.LENGTH_LONG).show();
                }
                else if (img_upload_bottom.getDrawable() == null) {
                    Toast.makeText(UploadRepairPic.this, "Bottom Image Required", Toast.LENGTH_LONG).show();
                }
                else if (img_upload_invoice.getDrawable() == null) {
                    Toast.makeText(UploadRepairPic.this, "Invoice Image Required", Toast.LENGTH_LONG).show();
                }
                else {
                    uploadImage();
                }
            }
        });

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // A grant here opens the camera straight away under CAMERA_REQUEST; a denial only shows a
        // toast.
        if (requestCode == MY_CAMERA_PERMISSION_CODE) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(this, "camera permission granted", Toast.LENGTH_LONG).show();
                Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                startActivityForResult(cameraIntent, CAMERA_REQUEST);
            } else {
                Toast.makeText(this, "camera permission denied", Toast.LENGTH_LONG).show();
            }
        }

        // The first two results are read as the camera and record permissions, and the toast
        // appears only when both are granted; nothing else is changed in either case.
        if (requestCode == RequestPermissionCode) {

            if (grantResults.length > 0) {

                boolean CameraPermission = grantResults[0] == PackageManager.PERMISSION_GRANTED;
                boolean RecordPermission = grantResults[1] == PackageManager.PERMISSION_GRANTED;

                if (CameraPermission && RecordPermission) {

                    Toast.makeText(this, "Permission Granted", Toast.LENGTH_LONG).show();

                }
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case 1:
                // A cancelled capture (result not RESULT_OK) leaves the view's earlier picture in
                // place, so an existing photo survives a backed-out retake.
                if (resultCode == RESULT_OK) {
                    // With no output location set on the capture intent, the camera app returns a
                    // small thumbnail Bitmap under the "data" extra; that thumbnail, not a
                    // full-size photo, is what later gets encoded and uploaded.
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
                    img_upload_invoice.setImageBitmap(bmp);
                }
                break;
            // Codes other than 1 to 7, CAMERA_REQUEST among them, land here and change no view.
            default:
                break;
        }

    }
    private void uploadImage() {
        // Local task: the progress dialog opens on the UI thread, encoding and the POST run on a
        // worker thread, and the reply is shown back on the UI thread.
        class UploadImage extends AsyncTask<Bitmap,Void,String> {
            ProgressDialog loading;
            RequestHandler rh = new RequestHandler();


            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                // The dialog is indeterminate and cancelable; cancelling it only hides it, and the
                // upload keeps running.
                loading = ProgressDialog.show(UploadRepairPic.this, "Uploading Image", "Please wait...",true,true);
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                // the user has left the screen: it has no window left to show the reply in
                if (isFinishing() || isDestroyed()) return;
                // Reduces any markup in the reply to plain text and trims it, so the dialog and
                // the check in the OK listener see only the message.
                stringResponce2 = Html.fromHtml(s).toString().trim();
                loading.dismiss();


                AlertDialog.Builder builder = new AlertDialog.Builder(UploadRepairPic.this);
                builder.setTitle("Upload Image");
                builder.setMessage(stringResponce2.trim());
                // Not cancelable, so the dialog can close only through OK.
                builder.setCancelable(false);
                builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        // Only a reply exactly equal to "Successfull" closes this screen and opens
                        // MainActivityDrawer2; any other text just closes the dialog, leaving the
                        // pictures in place for another try.
                        if (stringResponce2.equals("Successfull")) {
                            dialog.cancel();
                            finish();
                            Intent intent = new Intent(UploadRepairPic.this, MainActivityDrawer2.class);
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
                // params[0] is the last captured thumbnail; each encoder below reads its picture
                // from its own view instead.
                Bitmap bitmap = params[0];
                String img1 = getStringImage1(bitmap);
                String img2 = getStringImage2(bitmap);
                String img3 = getStringImage3(bitmap);
                String img4 = getStringImage4(bitmap);
                String img5 = getStringImage5(bitmap);
                String img6 = getStringImage6(bitmap);
                String img9 = getStringImage9(bitmap);

                // Seven pictures plus mobile and email make nine fields, sent in one POST through
                // RequestHandler; the text it returns becomes the argument of onPostExecute.
                HashMap<String,String> data = new HashMap<>();

                data.put(UPLOAD_FRONT, img1);
                data.put(UPLOAD_BACK, img2);
                data.put(UPLOAD_LEFT, img3);
                data.put(UPLOAD_RIGHT, img4);
                data.put(UPLOAD_TOP, img5);
                data.put(UPLOAD_BOTTOM, img6);
                data.put(UPLOAD_INVOICE, img9);

                data.put(UPLOAD_Mobile, user_id_mobile);
                data.put(UPLOAD_Email, user_id_email);

                String result = rh.sendPostRequest(UPLOAD_URL,data);
                return result;
            }
        }
        UploadImage ui = new UploadImage();
        // A new task is created on each press, so pressing again while one is running starts a
        // second upload of the same pictures.
        ui.execute(bmp);
    }

    /**
     * Turns the front view's picture into Base64 text: JPEG at quality 100 into an in-memory
     * buffer, then Base64.DEFAULT, which breaks lines every 76 characters and ends with a newline.
     * trim removes only that final newline, not the inner breaks. The result is also kept in
     * encodeImage.
     */
    public String getStringImage1(Bitmap bmp){
        Drawable mDrawable1 =img_upload_front.getDrawable();
        // The cast holds because setImageBitmap wraps the captured bitmap in a BitmapDrawable.
        Bitmap bb = ((BitmapDrawable)mDrawable1).getBitmap();
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bb.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        byte[] imageBytes = baos.toByteArray();
        encodeImage= Base64.encodeToString(imageBytes, Base64.DEFAULT).trim();

        return encodeImage;
    }

    /**
     * Same encoding as getStringImage1, applied to the back view and kept in encodeImageBack.
     */
    public String getStringImage2(Bitmap bmpBack){
        Drawable mDrawable2 =img_upload_back.getDrawable();
        Bitmap back = ((BitmapDrawable)mDrawable2).getBitmap();
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        back.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        byte[] imageBytes = baos.toByteArray();
        encodeImageBack= Base64.encodeToString(imageBytes, Base64.DEFAULT).trim();
        return encodeImageBack;
    }
    /**
     * Same encoding for the left view; the text is kept in encodeImageLeft.
     */
    public String getStringImage3(Bitmap bmpback1){
        Drawable mDrawable2 =img_upload_left.getDrawable();
        Bitmap back = ((BitmapDrawable)mDrawable2).getBitmap();
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        back.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        byte[] imageBytes1 = baos.toByteArray();
        encodeImageLeft= Base64.encodeToString(imageBytes1, Base64.DEFAULT).trim();
        return encodeImageLeft;
    }
    /**
     * Same encoding for the right view; the text is kept in encodeImageRight.
     */
    public String getStringImage4(Bitmap bmpback2){
        Drawable mDrawable2 =img_upload_right.getDrawable();
        Bitmap back = ((BitmapDrawable)mDrawable2).getBitmap();
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        back.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        byte[] imageBytes2 = baos.toByteArray();
        encodeImageRight= Base64.encodeToString(imageBytes2, Base64.DEFAULT).trim();
        return encodeImageRight;
    }
    /**
     * Same encoding for the top view; the text is kept in encodeImageTop.
     */
    public String getStringImage5(Bitmap bmpback3){
        Drawable mDrawable2 =img_upload_top.getDrawable();
        Bitmap back = ((BitmapDrawable)mDrawable2).getBitmap();
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        back.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        byte[] imageBytes2 = baos.toByteArray();
        encodeImageTop= Base64.encodeToString(imageBytes2, Base64.DEFAULT).trim();
        return encodeImageTop;
    }

    /**
     * Same encoding for the bottom view; the text is kept in encodeImageBottom.
     */
    public String getStringImage6(Bitmap bmpback4){
        Drawable mDrawable2 =img_upload_bottom.getDrawable();
        Bitmap back = ((BitmapDrawable)mDrawable2).getBitmap();
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        back.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        byte[] imageBytes2 = baos.toByteArray();
        encodeImageBottom= Base64.encodeToString(imageBytes2, Base64.DEFAULT).trim();
        return encodeImageBottom;
    }

      /**
       * Same encoding for the invoice view; the text is kept in encodeImageInvoice and sent under
       * UPLOAD_INVOICE.
       */
      public String getStringImage9(Bitmap bmpback8){
        Drawable mDrawable2 =img_upload_invoice.getDrawable();
        Bitmap back = ((BitmapDrawable)mDrawable2).getBitmap();
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        back.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        byte[] imageBytes2 = baos.toByteArray();
        encodeImageInvoice= Base64.encodeToString(imageBytes2, Base64.DEFAULT).trim();
        return encodeImageInvoice;
    }


    /**
     * Sends a POST with no body to each given URL and joins every response line into one string;
     * results from several URLs share the same string, one after another.
     */
    public class DownloadWebPageTask extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... urls) {

            String nextLine = "", result = "";
            // Lines are joined without separators, so reply lines "ab" and "cd" give "abcd".
            for (String url : urls) {
                DefaultHttpClient client = new DefaultHttpClient();
                HttpPost post = new HttpPost(url);
                try {
                    HttpResponse response = client.execute(post);
                    InputStream content = response.getEntity().getContent();
                    BufferedReader buffer = new BufferedReader(new InputStreamReader(content));
                    while ((nextLine = buffer.readLine()) != null) {
                        result = result + nextLine;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            // The reply is stripped of markup and trimmed so the exact comparison in the OK
            // listener sees only the message.
            stringResponce = Html.fromHtml(result).toString().trim();
            // pDialog is dismissed only while it is showing, so a dialog already closed is left
            // alone.
            if (pDialog.isShowing())
                pDialog.dismiss();


            AlertDialog.Builder builder = new AlertDialog.Builder(UploadRepairPic.this);
            builder.setTitle("Upload Images");
            builder.setMessage(stringResponce.trim());
            builder.setCancelable(false);
            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                    // Only a reply exactly equal to "Successful" closes this screen, opens
                    // MainActivityDrawer2 and then calls session.logoutUser2(); any other reply
                    // just closes the dialog.
                    if (stringResponce.equals("Successful")) {
                        dialog.cancel();
                        finish();
                        Intent intent = new Intent(UploadRepairPic.this, MainActivityDrawer2.class);
                        startActivity(intent);
                        session.logoutUser2();
                    } else {
                        dialog.cancel();
                    }
                }
            });
            builder.show();

        }


    }
}
