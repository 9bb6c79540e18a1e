package com.app.myamc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.app.myamc.backend.Backend;
import com.easebuzz.payment.kit.PWECouponsActivity;

import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Drives the app's screens as a person would, against the backend replacement started afresh for each test. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    @Before
    public void startBackend() throws Exception {
        Backend.start();
    }

    static <T extends Activity> T open(Class<T> type) {
        return Robolectric.buildActivity(type).setup().get();
    }

    /** Opens the screen that the activity started last, checking that it is of the given type. */
    static <T extends Activity> T follow(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing was started from " + from.getClass().getSimpleName(), intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Whether a screen of this type was started since the starts were last read; reads them all. */
    static boolean started(Activity a, Class<? extends Activity> type) {
        boolean found = false;
        for (Intent i; (i = shadowOf(a).getNextStartedActivity()) != null; ) {
            found |= i.getComponent() != null && i.getComponent().getClassName().equals(type.getName());
        }
        return found;
    }

    static void waitFor(String what, Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 1500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) return;
            Thread.sleep(10);
        }
        fail("timed out waiting for " + what);
    }

    /** Does the action and waits for the dialog that shows the backend's reply; returns its message. */
    interface Action {
        void run() throws Exception;
    }

    static String dialogAfter(Action action) throws Exception {
        final AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        action.run();
        waitFor("a dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != before
                && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog)
                && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        return String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
    }

    /** Takes the phone off the network, as the screens' connection checks see it. */
    static void offline(Activity a) {
        shadowOf((ConnectivityManager) a.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    /** Does the action and checks that it shows no dialog, not even one that waits for the backend. */
    static void noDialogAfter(Action action) throws Exception {
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        action.run();
        assertSame(before, ShadowAlertDialog.getLatestAlertDialog());
    }

    static void pressOk() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static CharSequence error(Activity a, int id) {
        return ((EditText) a.findViewById(id)).getError();
    }

    static void choose(Activity a, int spinnerId, String item) {
        Spinner spinner = a.findViewById(spinnerId);
        for (int i = 0; i < spinner.getAdapter().getCount(); i++) {
            if (spinner.getAdapter().getItem(i).equals(item)) {
                spinner.setSelection(i);
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        fail(item + " is not offered");
    }

    static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the home screen's entry with this label. */
    static void tap(Activity a, String label) {
        ViewGroup menu = a.findViewById(R.id.drawer_menu);
        for (int i = 0; i < menu.getChildCount(); i++) {
            if (((Button) menu.getChildAt(i)).getText().toString().equals(label)) {
                menu.getChildAt(i).performClick();
                return;
            }
        }
        fail("no entry " + label);
    }

    static SharedPreferences prefs(String name) {
        return RuntimeEnvironment.getApplication().getSharedPreferences(name, 0);
    }

    /** Logs in from the launcher and returns the home screen it opens. */
    static <T extends Activity> T login(String id, String password, Class<T> home) throws Exception {
        LoginMainScreen login = open(LoginMainScreen.class);
        type(login, R.id.login_id, id);
        type(login, R.id.login_mobile, "9876500001");
        type(login, R.id.login_password, password);
        click(login, home == MainActivityDrawer.class ? R.id.btn_dealer_login : R.id.btn_user_login);
        waitFor("the login", login::isFinishing);
        return follow(login, home);
    }

    /** The balance that the home screen's Wallet shows. */
    static String balance(MainActivityDrawer home) throws Exception {
        tap(home, "Wallet");
        Class<? extends PointEwallet> type = home instanceof MainActivityDrawer2 ? PointEwalletUser.class : PointEwallet.class;
        PointEwallet wallet = follow(home, type);
        waitFor("the balance", () -> !text(wallet, R.id.wallet_balance).isEmpty());
        return text(wallet, R.id.wallet_balance);
    }

    /** Photographs each picture of an upload screen through its camera result. */
    static void takePictures(Activity upload, int... imageViews) {
        for (int id : imageViews) {
            click(upload, id);
            Intent camera = shadowOf(upload).getNextStartedActivityForResult().intent;
            Intent data = new Intent().putExtra("data", Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888));
            shadowOf(upload).receiveResult(camera, Activity.RESULT_OK, data);
        }
    }

    /** Takes the pictures and uploads them; the backend answers "Successfull", and OK is pressed. */
    static void uploadPictures(Activity upload, int... imageViews) throws Exception {
        takePictures(upload, imageViews);
        assertEquals("Successfull", dialogAfter(() -> click(upload, R.id.cp_btn_pload)));
        pressOk();
    }

    /** Enters a new AMC customer (invoice value 20000) from the home screen; the backend takes it. */
    static NewAMC newAmc(Activity home, String name, String mobile, String email, String model) throws Exception {
        tap(home, "New AMC");
        NewAMC amc = follow(home, NewAMC.class);
        type(amc, R.id.amc_name, name);
        type(amc, R.id.amc_mobile, mobile);
        type(amc, R.id.amc_email, email);
        type(amc, R.id.amc_model, model);
        type(amc, R.id.amc_invoice_value, "20000");
        assertEquals("Successful", dialogAfter(() -> click(amc, R.id.btn_amc_submit)));
        pressOk();
        return amc;
    }

    static final int[] AMC_PICTURES = {R.id.img_upload_front, R.id.img_upload_back, R.id.img_upload_left,
            R.id.img_upload_right, R.id.img_upload_top, R.id.img_upload_bottom, R.id.img_upload_adhaar,
            R.id.img_upload_imei, R.id.img_upload_invoice, R.id.img_upload_acceptance};

    static final int[] REPAIR_PICTURES = {R.id.img_upload_front, R.id.img_upload_back, R.id.img_upload_left,
            R.id.img_upload_right, R.id.img_upload_top, R.id.img_upload_bottom, R.id.img_upload_invoice};

    /**
     * Runs the payment kit's stand-in on what the screen started and hands its answer back; paid turns its
     * status to "success", as a real payment would (test code alone does this).
     */
    static void pay(Activity payer, boolean paid) throws Exception {
        Intent request = shadowOf(payer).getNextStartedActivityForResult().intent;
        assertEquals(PWECouponsActivity.class.getName(), request.getComponent().getClassName());
        PWECouponsActivity kit = Robolectric.buildActivity(PWECouponsActivity.class, request).setup().get();
        Intent answer = shadowOf(kit).getResultIntent();
        if (paid) {
            JSONObject response = new JSONObject(answer.getStringExtra("payment_response"));
            answer.putExtra("payment_response", response.put("status", "success").toString());
        }
        shadowOf(payer).receiveResult(request, shadowOf(kit).getResultCode(), answer);
    }

    /** Lays a list out and returns its item count once the backend's reply has filled it. */
    static RecyclerView list(Activity a, int id, int atLeast) throws Exception {
        RecyclerView list = a.findViewById(id);
        waitFor("the list", () -> list.getAdapter() != null && list.getAdapter().getItemCount() >= atLeast);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        return list;
    }

    static String card(RecyclerView list, int position, int id) {
        return ((TextView) list.getChildAt(position).findViewById(id)).getText().toString();
    }
}
