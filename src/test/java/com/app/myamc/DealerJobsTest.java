/*
 * Drives each dealer job from the login screen against the backend replacement, asserting the
 * dialog, toast, field error or started screen that each step yields. The helpers chain: dealer
 * logs in, sellAmc walks NewAMC, SelectPlan, UploadPic and AddintionalInfo, and fillCustomerInfo,
 * fillPhone and fillRepair fill forms before a submit. Balances are read as the Wallet screen's
 * text, so sums such as 5000 less a 2600 sale are checked as shown. The backend is started afresh
 * before each test, so within one test later steps see earlier changes such as a new password or
 * two repair requests.
 */
package com.app.myamc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.Spinner;

import com.app.myamc.backend.Backend;
import com.easebuzz.payment.kit.PWECouponsActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/** The dealer's jobs, each from the launcher through MainActivityDrawer. */
public class DealerJobsTest extends AppTestBase {

    /**
     * Because home is MainActivityDrawer, login presses the dealer button; dealer1 has the
     * password dealer@123 and the mobile 9876500001 that login types.
     */
    static MainActivityDrawer dealer() throws Exception {
        return login("dealer1", "dealer@123", MainActivityDrawer.class);
    }

    /** New AMC for a customer through to AddintionalInfo, with Platinum and the extended warranty. */
    static AddintionalInfo sellAmc(MainActivityDrawer home, String mobile) throws Exception {
        NewAMC amc = newAmc(home, "Meena Shah", mobile, "meena@mail.example", "Galaxy M31");
        SelectPlan plan = follow(amc, SelectPlan.class);
        // The plans come from the backend after the screen opens, so the test idles the main
        // looper until the Platinum price appears.
        waitFor("the plans", () -> !text(plan, R.id.sp_platinum1year).isEmpty());
        // The customer's name is shown with its space turned into a hyphen.
        assertEquals("Meena-Shah", text(plan, R.id.sp_customer_name));
        assertEquals("1600", text(plan, R.id.sp_platinum1year));
        assertEquals("2800", text(plan, R.id.sp_platinum2year));
        assertEquals("1000", text(plan, R.id.sp_extend_plan));
        // Platinum with the extended warranty Active is what makes AddintionalInfo's total 2600:
        // 1600 for Platinum one year plus 1000 for the extension.
        choose(plan, R.id.sp_select_amc_plan, "Platinum");
        choose(plan, R.id.sp_extend_plan_spinner, "Active");
        assertEquals("Successful", dialogAfter(() -> click(plan, R.id.btn_amc_next)));
        pressOk();
        UploadPic upload = follow(plan, UploadPic.class);
        // The upload waits for the customer's name to load before the ten AMC pictures are taken
        // and sent.
        waitFor("the customer", () -> !text(upload, R.id.sp_customer_name).isEmpty());
        uploadPictures(upload, AMC_PICTURES);
        AddintionalInfo info = follow(upload, AddintionalInfo.class);
        // The total cost is filled in by a backend reply, so every caller gets a screen whose plan
        // and cost are already shown.
        waitFor("the plan", () -> !text(info, R.id.addinfo_total_cost).isEmpty());
        return info;
    }

    static void fillCustomerInfo(Activity info) {
        type(info, R.id.et_addinfo_address, "12 MG Road");
        type(info, R.id.et_addinfo_landmark, "City Mall");
        type(info, R.id.et_addinfo_pincode, "411001");
        type(info, R.id.et_addinfo_imeino, "356938035643809");
        type(info, R.id.et_addinfo_serialno, "SN4411");
        type(info, R.id.et_addinfo_color, "Black");
        type(info, R.id.et_addinfo_condition, "Good");
        choose(info, R.id.add_select_storage, "64GB");
        // Amount received Yes and payment type Wallet make the sale charge the dealer's wallet.
        // amcSaleWithTheAmountNotReceivedChargesNothing switches the first spinner to No.
        choose(info, R.id.add_select_amount_reciver, "Yes");
        choose(info, R.id.add_select_amount_type, "Wallet");
    }

    @Test
    public void loginThenLogout() throws Exception {
        MainActivityDrawer home = dealer();
        // Login keeps the login id under name in the ethiqs preferences but never stores the
        // password there.
        assertEquals("dealer1", prefs("ethiqs").getString("name", null));
        assertNull(prefs("ethiqs").getString("password", null));
        tap(home, "Logout");
        assertFalse(prefs("ethiqs").getBoolean("IsLoggedIn", false));
        assertTrue(home.isFinishing());
        // peek leaves the intent in place, so follow on the next line can still take the same
        // LoginMainScreen start; the CLEAR_TOP flag drops the screens stacked above the login.
        assertTrue((shadowOf(home).peekNextStartedActivity().getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        follow(home, LoginMainScreen.class);
    }

    @Test
    public void loginStopsOnAnEmptyFieldAWrongPasswordOrAUserAccount() throws Exception {
        LoginMainScreen login = open(LoginMainScreen.class);
        type(login, R.id.login_id, "dealer1");
        // One click with only the id filled sets both errors, so the form checks every field
        // rather than stopping at the first empty one.
        click(login, R.id.btn_dealer_login);
        assertEquals("Please Enter Mobile", error(login, R.id.login_mobile).toString());
        assertEquals("Please Enter Password", error(login, R.id.login_password).toString());
        type(login, R.id.login_mobile, "9876500001");
        type(login, R.id.login_password, "wrong");
        assertEquals("Wrong password", dialogAfter(() -> click(login, R.id.btn_dealer_login)));
        type(login, R.id.login_id, "user1");
        type(login, R.id.login_password, "user@123");
        // user1's correct password still fails the dealer button, so the account's kind is checked
        // as well as its password.
        assertEquals("Not a dealer login", dialogAfter(() -> click(login, R.id.btn_dealer_login)));
        // Neither failure starts a screen or sets IsLoggedIn.
        assertNull(shadowOf(login).getNextStartedActivity());
        assertFalse(prefs("ethiqs").getBoolean("IsLoggedIn", false));
    }

    @Test
    public void partnerRegistration() throws Exception {
        LoginMainScreen login = open(LoginMainScreen.class);
        type(login, R.id.login_mobile, "9123456780");
        click(login, R.id.btn_create_account);
        CreateAccount account = follow(login, CreateAccount.class);
        Spinner countries = account.findViewById(R.id.select_country);
        // The country spinner is filled from the backend; the wait ends once its four entries are
        // there.
        waitFor("the countries", () -> countries.getAdapter().getCount() == 4);
        // The mobile typed on the login screen is carried into CreateAccount's mobile field.
        assertEquals("9123456780", text(account, R.id.ca_enter_mobile));
        type(account, R.id.ca_enter_fullname, "Kiran Patil");
        type(account, R.id.ca_enter_email, "kiran@mail.example");
        type(account, R.id.ca_enter_city, "Pune");
        type(account, R.id.ca_enter_ponsor, "nobody");
        choose(account, R.id.select_country, "Sri Lanka");
        // An unknown sponsor id is refused with the id in the message, and the screen stays open
        // for a retry.
        assertEquals("Invalid Referral Id nobody", dialogAfter(() -> click(account, R.id.ca_btn_submit)));
        pressOk();
        assertFalse(account.isFinishing());
        type(account, R.id.ca_enter_ponsor, "dealer1");
        assertEquals("Successful", dialogAfter(() -> click(account, R.id.ca_btn_submit)));
        pressOk();
        // An accepted registration closes the screen after OK.
        assertTrue(account.isFinishing());
    }

    @Test
    public void partnerRegistrationStopsOnAMissingFieldOrCountryAndARegisteredMobile() throws Exception {
        CreateAccount account = open(CreateAccount.class);
        waitFor("the countries", () -> ((Spinner) account.findViewById(R.id.select_country)).getAdapter().getCount() == 4);
        type(account, R.id.ca_enter_fullname, "Kiran Patil");
        type(account, R.id.ca_enter_email, "kiran@mail.example");
        type(account, R.id.ca_enter_mobile, "9876500002");
        type(account, R.id.ca_enter_ponsor, "dealer1");
        click(account, R.id.ca_btn_submit);
        // The missing country is reported as a toast and the empty city as a field error, both
        // from the same click.
        assertEquals("Plz Select Country", toast());
        assertEquals("Please Enter City", error(account, R.id.ca_enter_city).toString());
        type(account, R.id.ca_enter_city, "Pune");
        choose(account, R.id.select_country, "India");
        // 9876500002 is already known to the backend, so the registration is refused by the
        // backend rather than by the form.
        assertEquals("Mobile 9876500002 is already registered", dialogAfter(() -> click(account, R.id.ca_btn_submit)));
    }

    @Test
    public void amcSalePaidFromTheWallet() throws Exception {
        MainActivityDrawer home = dealer();
        assertEquals("5000.0", balance(home));
        // Opening the Wallet stores the shown balance as a float under walletAmt in the
        // walletAmount preferences.
        assertEquals(5000f, prefs("walletAmount").getFloat("walletAmt", 0), 0);
        AddintionalInfo info = sellAmc(home, "9000012345");
        assertEquals("2600", text(info, R.id.addinfo_total_cost));
        assertEquals("Platinum", text(info, R.id.addinfo_amc_plan));
        // The email typed on NewAMC reaches AddintionalInfo unchanged.
        assertEquals("meena@mail.example", text(info, R.id.et_addinfo_email));
        fillCustomerInfo(info);
        assertEquals("Successful", dialogAfter(() -> click(info, R.id.btn_addplan_next)));
        pressOk();
        follow(info, MainActivityDrawer.class);
        // After the sale, no customer mobile remains under Pin in SETPIN.
        assertNull(prefs("SETPIN").getString("Pin", null));
        // 5000 less the 2600 total gives 2400.0.
        assertEquals("2400.0", balance(home));
    }

    @Test
    public void amcSaleWithTheAmountNotReceivedChargesNothing() throws Exception {
        MainActivityDrawer home = dealer();
        // The wallet is visited first, as in the paid sale, so the balance is stored in
        // preferences before the sale; with No chosen, the balance stays at 5000.0.
        balance(home);
        AddintionalInfo info = sellAmc(home, "9000012347");
        fillCustomerInfo(info);
        choose(info, R.id.add_select_amount_reciver, "No");
        assertEquals("Successful", dialogAfter(() -> click(info, R.id.btn_addplan_next)));
        assertEquals("5000.0", balance(home));
    }

    @Test
    public void amcSaleStopsWithoutPlanOrPicturesAndSendsAShortWalletToAddAmount() throws Exception {
        // dealer2's wallet holds less than the 2600 that sellAmc's plan costs, which the last step
        // of this test relies on.
        MainActivityDrawer home = login("dealer2", "dealer@456", MainActivityDrawer.class);
        balance(home);
        // Pin in SETPIN holds the customer mobile the plan screens look up; 9000099999 is unknown
        // to the backend.
        prefs("SETPIN").edit().putString("Pin", "9000099999").commit();
        // A one-element array lets the lambda hand the opened screen back, since a lambda cannot
        // assign a local variable.
        AddintionalInfo[] early = new AddintionalInfo[1];
        assertEquals("Unknown customer mobile", dialogAfter(() -> early[0] = open(AddintionalInfo.class)));
        pressOk();
        fillCustomerInfo(early[0]);
        // With no plan loaded, the submit stops at a toast and never reaches the backend.
        noDialogAfter(() -> click(early[0], R.id.btn_addplan_next));
        assertEquals("Plan Not Loaded", toast());

        SelectPlan plan = open(SelectPlan.class);
        click(plan, R.id.btn_amc_next);
        // The extension spinner is checked before the plan spinner: the first click reports only
        // the extension, and the plan is reported once Inactive is chosen.
        assertEquals("Plz Select Extend Plan", toast());
        choose(plan, R.id.sp_extend_plan_spinner, "Inactive");
        click(plan, R.id.btn_amc_next);
        assertEquals("Plz Select Plan", toast());
        UploadPic upload = open(UploadPic.class);
        takePictures(upload, R.id.img_upload_front);
        click(upload, R.id.cp_btn_pload);
        // With only the front picture taken, the upload is refused with a toast naming the
        // acceptance image.
        assertEquals("Acceptance Image Required", toast());

        AddintionalInfo info = sellAmc(home, "9000012346");
        fillCustomerInfo(info);
        click(info, R.id.btn_addplan_next);
        // The 2600 sale exceeds dealer2's balance, so the screen shows this toast and starts
        // AddAmount instead of submitting.
        assertEquals("Insufficient Amount in your Wallet Please Add Amount", toast());
        follow(info, AddAmount.class);
    }

    @Test
    public void newAmcStopsOnAnInvalidFieldAndAnUnknownCustomerShowsTheReason() throws Exception {
        dealer();
        NewAMC amc = open(NewAMC.class);
        type(amc, R.id.amc_name, "Meena Shah");
        type(amc, R.id.amc_mobile, "98765");
        type(amc, R.id.amc_email, "meena@mail");
        type(amc, R.id.amc_invoice_value, "20000");
        // 98765 has five digits and meena@mail has no ending after a dot; with the model also
        // empty, the click sets errors and starts no backend call.
        noDialogAfter(() -> click(amc, R.id.btn_amc_submit));
        assertEquals("Please Enter Mobile", error(amc, R.id.amc_mobile).toString());
        assertEquals("Please Enter E-Mail", error(amc, R.id.amc_email).toString());
        assertEquals("Please Enter Model", error(amc, R.id.amc_model).toString());
        // The name is filled, so it carries no error.
        assertNull(error(amc, R.id.amc_name));

        prefs("SETPIN").edit().putString("Pin", "9000099999").commit();
        assertEquals("Unknown customer mobile", dialogAfter(() -> open(SelectPlan.class)));
        Backend.stop();
        // With the backend stopped, both plan screens show the same text that
        // RequestHandler.sendPostRequest and XMLParser.getXmlFromUrl return when a call fails.
        assertEquals("Network Connection Not Available", dialogAfter(() -> open(SelectPlan.class)));
        assertEquals("Network Connection Not Available", dialogAfter(() -> open(AddintionalInfo.class)));
    }

    static void fillPayment(Activity a) {
        type(a, R.id.first_name, "Ravi & Sons");
        type(a, R.id.email, "ravi@traders.example");
        type(a, R.id.mobile_no, "9876500001");
        // Fills in an amount of 500, which walletTopUpPaidIsCredited expects to see credited.
        type(a, R.id.edit_amt, "500");
        type(a, R.id.product_info, "Wallet top-up");
    }

    @Test
    public void walletTopUpUnpaidCreditsNothing() throws Exception {
        MainActivityDrawer home = dealer();
        tap(home, "Add Amount");
        AddAmount add = follow(home, AddAmount.class);
        fillPayment(add);
        type(add, R.id.edit_amt, "12.50");
        click(add, R.id.btn_add_amount);
        // A fractional amount such as 12.50 is refused with the same message as an empty one, and
        // the payment kit is never started.
        assertEquals("Please Enter Amount", error(add, R.id.edit_amt).toString());
        // started reads every start so far, so later follows see only new ones.
        assertFalse(started(add, PWECouponsActivity.class));
        type(add, R.id.edit_amt, "500");
        click(add, R.id.btn_add_amount);
        // An unpaid answer only raises a toast and no dialog, so nothing is sent to the backend
        // and the balance stays at 5000.0.
        noDialogAfter(() -> pay(add, false));
        assertEquals("result:payment_failed", toast());
        assertEquals("5000.0", balance(home));
    }

    @Test
    public void walletTopUpPaidIsCredited() throws Exception {
        MainActivityDrawer home = dealer();
        tap(home, "Wallet");
        PointEwallet wallet = follow(home, PointEwallet.class);
        click(wallet, R.id.btn_wallet_add);
        AddAmount add = follow(wallet, AddAmount.class);
        fillPayment(add);
        click(add, R.id.btn_add_amount);
        // The kit reports success but the credit call fails; pay has consumed the started payment,
        // so a new click is needed before paying again.
        Backend.stop();
        assertEquals("Network Connection Not Available", dialogAfter(() -> pay(add, true)));
        Backend.start();
        click(add, R.id.btn_add_amount);
        assertEquals("Added", dialogAfter(() -> pay(add, true)));
        // 5000 plus the 500 top-up gives 5500.0; only the second, answered payment is counted.
        assertEquals("5500.0", balance(home));
    }

    static void fillProfile(Activity p, String name) {
        type(p, R.id.et_profile_cname, name);
        type(p, R.id.et_profile_mobile, "9876500001");
        type(p, R.id.et_profile_email, "ravi@traders.example");
        type(p, R.id.et_profile_pincode, "411001");
        type(p, R.id.et_profile_location, "Camp");
        type(p, R.id.et_profile_city, "Pune");
        type(p, R.id.et_profile_contact_p, "Ravi");
        type(p, R.id.et_profile_address, "5 East Street");
        type(p, R.id.et_profile_gst_no, "27AAAPR1111A1Z1");
        type(p, R.id.et_profile_pan_no, "AAAPR1111A");
    }

    @Test
    public void profileIsShownAndEdited() throws Exception {
        MainActivityDrawer home = dealer();
        tap(home, "My Profile");
        MyProfile profile = follow(home, MyProfile.class);
        waitFor("the profile", () -> !text(profile, R.id.et_profile_cname).isEmpty());
        // The stored company name is shown hyphenated, and the percent field holds 0.
        assertEquals("Ravi-Traders", text(profile, R.id.et_profile_cname));
        assertEquals("0", text(profile, R.id.et_profile_cpercent));
        fillProfile(profile, "Ravi Mobile World");
        assertEquals("Successful", dialogAfter(() -> click(profile, R.id.btn_profile_save)));
        pressOk();
        // A save sends the dealer back to the home screen.
        follow(profile, MainActivityDrawer.class);
        // A freshly opened profile reloads from the backend, showing that the new name and GST
        // number were stored, not only typed.
        MyProfile again = open(MyProfile.class);
        waitFor("the profile", () -> !text(again, R.id.et_profile_cname).isEmpty());
        assertEquals("Ravi-Mobile-World", text(again, R.id.et_profile_cname));
        assertEquals("27AAAPR1111A1Z1", text(again, R.id.et_profile_gst_no));
    }

    @Test
    public void profileSaveStopsOnAnEmptyField() throws Exception {
        dealer();
        MyProfile profile = open(MyProfile.class);
        fillProfile(profile, "Ravi Mobile World");
        type(profile, R.id.et_profile_pan_no, "");
        click(profile, R.id.btn_profile_save);
        assertEquals("Please Enter PAN NO", error(profile, R.id.et_profile_pan_no).toString());
        // The PAN error is set while GST, which is filled, has none.
        assertNull(error(profile, R.id.et_profile_gst_no));
        type(profile, R.id.et_profile_pan_no, "AAAPR1111A");
        offline(profile);
        // Once the connection check finds no network, the save shows a toast and no dialog, so no
        // request is started.
        noDialogAfter(() -> click(profile, R.id.btn_profile_save));
        assertEquals("Network Connection Not Available", toast());
    }

    @Test
    public void passwordChange() throws Exception {
        dealer();
        MyProfile profile = open(MyProfile.class);
        click(profile, R.id.click_ch_password);
        ChangePassword change = follow(profile, ChangePassword.class);
        type(change, R.id.cp_old_password, "wrong");
        type(change, R.id.cp_new_password, "fresh@789");
        type(change, R.id.cp_confirm_password, "fresh@789");
        // A wrong old password is refused by the backend, and the screen stays open for another
        // try.
        assertEquals("Old password is wrong", dialogAfter(() -> click(change, R.id.btn_change_password)));
        pressOk();
        type(change, R.id.cp_old_password, "dealer@123");
        assertEquals("Successful", dialogAfter(() -> click(change, R.id.btn_change_password)));
        pressOk();
        assertTrue(change.isFinishing());

        LoginMainScreen login = open(LoginMainScreen.class);
        type(login, R.id.login_id, "dealer1");
        type(login, R.id.login_mobile, "9876500001");
        type(login, R.id.login_password, "dealer@123");
        // After the change, the old password fails and the new one logs in.
        assertEquals("Wrong password", dialogAfter(() -> click(login, R.id.btn_dealer_login)));
        login("dealer1", "fresh@789", MainActivityDrawer.class);
    }

    @Test
    public void passwordChangeStopsWhenTheConfirmationDiffers() throws Exception {
        ChangePassword change = open(ChangePassword.class);
        type(change, R.id.cp_old_password, "dealer@123");
        type(change, R.id.cp_new_password, "fresh@789");
        type(change, R.id.cp_confirm_password, "fresh@788");
        click(change, R.id.btn_change_password);
        // The mismatch is caught on the form; this test never logs in or calls the backend.
        assertEquals("Passwords Do Not Match", error(change, R.id.cp_confirm_password).toString());
    }

    static void fillRepair(Activity r) {
        fillPhone(r);
        // On the repair screen this spinner id holds the problem, so Speaker/Mic is picked there.
        choose(r, R.id.add_select_amount_reciver, "Speaker/Mic");
    }

    static void fillPhone(Activity r) {
        type(r, R.id.et_addinfo_address, "12 MG Road");
        type(r, R.id.et_addinfo_landmark, "City Mall");
        type(r, R.id.et_addinfo_pincode, "411001");
        type(r, R.id.et_addinfo_imeino, "356938035643809");
        type(r, R.id.et_addinfo_serialno, "SN4411");
        type(r, R.id.et_addinfo_color, "Black");
        // No problem is chosen here, so fillPhone alone leaves the repair form one choice short.
        choose(r, R.id.add_select_storage, "128GB");
    }

    static void requestRepair(MainActivityDrawer home) throws Exception {
        tap(home, "Repair Request");
        MobileRepairAddintionalInfoDist repair = follow(home, MobileRepairAddintionalInfoDist.class);
        fillRepair(repair);
        assertEquals("Successful", dialogAfter(() -> click(repair, R.id.btn_addplan_next)));
        pressOk();
        UploadRepairPicDistributor upload = follow(repair, UploadRepairPicDistributor.class);
        // The seven REPAIR_PICTURES are sent, and the upload closes once OK is pressed.
        uploadPictures(upload, REPAIR_PICTURES);
        assertTrue(upload.isFinishing());
    }

    @Test
    public void repairRequestWithItsPictures() throws Exception {
        requestRepair(dealer());
    }

    @Test
    public void repairRequestStopsWithoutStorageOrAField() throws Exception {
        MobileRepairAddintionalInfoDist repair = open(MobileRepairAddintionalInfoDist.class);
        fillPhone(repair);
        noDialogAfter(() -> click(repair, R.id.btn_addplan_next));
        // Without a problem chosen, the submit stops at a toast before any dialog.
        assertEquals("Plz Select Problem", toast());
        fillRepair(repair);
        // Going back to the placeholder entry counts as no storage chosen.
        choose(repair, R.id.add_select_storage, "Select Storage");
        type(repair, R.id.et_addinfo_color, "");
        click(repair, R.id.btn_addplan_next);
        assertEquals("Plz Select Storage", toast());
        // The storage toast and the color error come from the same click, and no next screen is
        // started.
        assertEquals("Please Enter Color", error(repair, R.id.et_addinfo_color).toString());
        assertNull(shadowOf(repair).getNextStartedActivity());
    }

    @Test
    public void repairListAndStatus() throws Exception {
        MainActivityDrawer home = dealer();
        requestRepair(home);
        requestRepair(home);
        tap(home, "Repair List");
        RequestListDist requests = follow(home, RequestListDist.class);
        RecyclerView list = list(requests, R.id.recyclerView5, 2);
        assertEquals(2, list.getAdapter().getItemCount());
        // Two requests give two cards; the second carries id R1002 and status Received.
        assertEquals("R1002", card(list, 1, R.id.card_id));
        assertEquals("Received", card(list, 1, R.id.card_status));
        // Tapping a card starts RepairStatusDist with the request's id in the ID extra.
        list.getChildAt(1).performClick();
        Intent intent = shadowOf(requests).getNextStartedActivity();
        assertEquals("R1002", intent.getStringExtra("ID"));
        RepairStatusDist status = Robolectric.buildActivity(RepairStatusDist.class, intent).setup().get();
        Drawable green = status.getDrawable(R.drawable.green);
        // Each stage image shows green once reached; a new request has reached received and
        // confirmed but not allocated or job completed.
        waitFor("the stage", () -> same(status, R.id.img_recieved, green));
        assertTrue(same(status, R.id.img_confirmed, green));
        assertFalse(same(status, R.id.img_allocated, green));
        assertFalse(same(status, R.id.img_jobcompileted, green));

        // An id the backend does not know, here with a space, ends in a toast rather than a
        // dialog, and the toast appears only after the reply.
        Robolectric.buildActivity(RepairStatusDist.class, new Intent().putExtra("ID", "R 1002")).setup();
        waitFor("the reason", () -> "Unknown repair".equals(toast()));
    }

    /**
     * Drawables loaded from the same resource share one ConstantState, so comparing them by
     * identity tells whether the image shows that resource. Inside waitFor, an image with no
     * drawable fails the test at once instead of being waited for.
     */
    static boolean same(Activity a, int imageId, Drawable expected) {
        Drawable shown = ((ImageView) a.findViewById(imageId)).getDrawable();
        assertNotNull(shown);
        return shown.getConstantState() == expected.getConstantState();
    }

    @Test
    public void distributorList() throws Exception {
        MainActivityDrawer home = dealer();
        tap(home, "Distributors");
        DistrubuterList distributors = follow(home, DistrubuterList.class);
        RecyclerView list = list(distributors, R.id.recyclerView3Dist, 3);
        assertEquals(3, list.getAdapter().getItemCount());
        // The first card's package id field shows a distributor's name, and the second card's
        // package name field shows a shop's name.
        assertEquals("Anil Mehta", card(list, 0, R.id.card_packageid));
        assertEquals("Rao Mobile Hub", card(list, 1, R.id.card_packagename));

        // create alone runs the screen's loading, so the latest dialog is its progress dialog;
        // destroying the screen must dismiss it.
        ActivityController<DistrubuterList> left = Robolectric.buildActivity(DistrubuterList.class).create();
        Dialog loading = ShadowAlertDialog.getLatestAlertDialog();
        left.destroy();
        assertFalse(loading.isShowing());
    }
}
