/*
 * Drives the jobs of a user account through the app's screens under Robolectric: each test signs
 * in, lands on MainActivityDrawer2 and follows every started activity in turn with inherited
 * helpers such as login, follow, choose and dialogAfter. Static helpers such as buyAmc, topUp,
 * requestRepair and sellMobile chain several screens and return the screen where the next step
 * begins, so tests reuse them and repairAndSellingLists builds its lists from them. Checks read
 * back the wallet balance, SharedPreferences, toasts and field errors to see what each step stored
 * or refused. Several tests call Backend.stop() partway through, so that the next server call
 * fails and the screen's failure message can be checked.
 */
package com.app.myamc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.app.myamc.backend.Backend;
import com.app.myamc.recharge.UploadRepairPic;
import com.easebuzz.payment.kit.PWECouponsActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

/** The user's jobs, each from the launcher through MainActivityDrawer2. */
public class UserJobsTest extends AppTestBase {

    /**
     * Signs in as the first user account and expects the login to land on MainActivityDrawer2; the
     * tests below that start from the home screen begin here.
     */
    static MainActivityDrawer2 user() throws Exception {
        return login("user1", "user@123", MainActivityDrawer2.class);
    }

    /** New AMC for a customer through to AddintionalInfoUser, with Platinum 2 Year and no extension. */
    static AddintionalInfoUser buyAmc(MainActivityDrawer2 home, String mobile) throws Exception {
        NewAMC amc = newAmc(home, "Farid Khan", mobile, "farid@mail.example", "Redmi Note 10");
        SelectPlanUser plan = follow(amc, SelectPlanUser.class);
        // The plan prices arrive after the screen opens, so waitFor polls until one of them is
        // filled; reading the fields earlier would see empty text.
        waitFor("the plans", () -> !text(plan, R.id.sp_platinum2year).isEmpty());
        // The model typed as three words comes back with its spaces turned into hyphens.
        assertEquals("Redmi-Note-10", text(plan, R.id.sp_device));
        choose(plan, R.id.sp_select_amc_plan, "Platinum 2 Year");
        choose(plan, R.id.sp_extend_plan_spinner, "Inactive");
        // With the extension Inactive nothing is added to the plan, so the expected total is the
        // Platinum 2 Year price alone, 2800.
        assertEquals("2800", text(plan, R.id.sp_total_cost));
        // dialogAfter runs the click and returns the text of the dialog it opened; pressOk then
        // presses that dialog's OK button before the next screen is followed.
        assertEquals("Successful", dialogAfter(() -> click(plan, R.id.btn_amc_next)));
        pressOk();
        UploadPicUser upload = follow(plan, UploadPicUser.class);
        // The AMC upload gets AMC_PICTURES, while repairs use REPAIR_PICTURES in
        // repairThroughUpload.
        uploadPictures(upload, AMC_PICTURES);
        AddintionalInfoUser info = follow(upload, AddintionalInfoUser.class);
        // As on the plan screen, the chosen plan loads after opening, so the form is filled only
        // once its total shows.
        waitFor("the plan", () -> !text(info, R.id.addinfo_total_cost).isEmpty());
        // The customer form is filled by the same helper as in the dealer tests, so both roles
        // enter the same customer details.
        DealerJobsTest.fillCustomerInfo(info);
        return info;
    }

    @Test
    public void loginThenLogout() throws Exception {
        MainActivityDrawer2 home = user();
        // After login the SmaartWallet preferences hold the user name, while the next line checks
        // that no password is kept beside it.
        assertEquals("user1", prefs("SmaartWallet").getString("name", null));
        assertNull(prefs("SmaartWallet").getString("password", null));
        tap(home, "Logout");
        assertFalse(prefs("SmaartWallet").getBoolean("IsLoggedIn", false));
        // peekNextStartedActivity reads the logout intent without taking it off the queue, so
        // follow on the next line can still pick up LoginMainScreen.
        assertTrue((shadowOf(home).peekNextStartedActivity().getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        follow(home, LoginMainScreen.class);
    }

    @Test
    public void amcPurchasePaidFromTheWallet() throws Exception {
        MainActivityDrawer2 home = user();
        // The first user's wallet starts at 3000.0 in each test that checks it.
        assertEquals("3000.0", balance(home));
        AddintionalInfoUser info = buyAmc(home, "9000054321");
        assertEquals("2800", text(info, R.id.addinfo_total_cost));
        assertEquals("Platinum 2 Year", text(info, R.id.addinfo_amc_plan));
        assertEquals("Successful", dialogAfter(() -> click(info, R.id.btn_addplan_next)));
        pressOk();
        follow(info, MainActivityDrawer2.class);
        // The default payment path takes the 2800 total from the wallet: 3000.0 - 2800 = 200.0.
        assertEquals("200.0", balance(home));
    }

    @Test
    public void amcPurchaseByCashOrOnlineAndAShortWallet() throws Exception {
        MainActivityDrawer2 home = user();
        // The balance is read before buying but checked only after the cash purchase, where it
        // must still be 3000.0.
        balance(home);
        AddintionalInfoUser cash = buyAmc(home, "9000054322");
        // The address carries # and &, and the cash purchase must still succeed with them.
        type(cash, R.id.et_addinfo_address, "Flat #4 & 5, MG Road");
        choose(cash, R.id.add_select_amount_type, "ByCash");
        assertEquals("Successful", dialogAfter(() -> click(cash, R.id.btn_addplan_next)));
        pressOk();
        follow(cash, MainActivityDrawer2.class);
        // Paying by cash leaves the wallet untouched at 3000.0.
        assertEquals("3000.0", balance(home));

        AddintionalInfoUser online = buyAmc(home, "9000054323");
        choose(online, R.id.add_select_amount_type, "Online");
        // An empty IMEI must stop the online path before DeductUserAmount starts; the 15-digit
        // IMEI typed next lets it through.
        type(online, R.id.et_addinfo_imeino, "");
        click(online, R.id.btn_addplan_next);
        assertFalse(started(online, DeductUserAmount.class));
        type(online, R.id.et_addinfo_imeino, "356938035643809");
        click(online, R.id.btn_addplan_next);
        follow(online, DeductUserAmount.class);
        // The online path saves the customer's details in the additioninfo preferences before
        // payment, and the test below checks that they are passed on once paid.
        assertEquals("City-Mall", prefs("additioninfo").getString("landmark", null));
        assertEquals("Online", prefs("additioninfo").getString("pymtype", null));

        // A second user account whose wallet holds less than the 2800 total.
        MainActivityDrawer2 poor = login("user2", "user@456", MainActivityDrawer2.class);
        balance(poor);
        AddintionalInfoUser shortOfIt = buyAmc(poor, "9000054324");
        // With no payment type chosen the wallet is used, as in the wallet test above, so the
        // short balance shows a toast and opens AddAmountUser to top up instead.
        click(shortOfIt, R.id.btn_addplan_next);
        assertEquals("Insufficient Amount in your Wallet Please Add Amount", toast());
        follow(shortOfIt, AddAmountUser.class);
    }

    @Test
    public void onlinePaymentSendsTheSavedDetailsOncePaid() throws Exception {
        AddintionalInfoUser info = buyAmc(user(), "9000054325");
        // This address carries a |, which must not break the details saved for the payment screen.
        type(info, R.id.et_addinfo_address, "Flat #4 | MG Road");
        choose(info, R.id.add_select_amount_type, "Online");
        click(info, R.id.btn_addplan_next);
        DeductUserAmount deduct = follow(info, DeductUserAmount.class);
        // The payment form is filled from the saved details after it opens, so the test waits for
        // the amount field.
        waitFor("the customer", () -> !text(deduct, R.id.edit_amt).isEmpty());
        // The name comes back with its space turned into a hyphen, as the device name did.
        assertEquals("Farid-Khan", text(deduct, R.id.first_name));
        assertEquals("farid@mail.example", text(deduct, R.id.email));
        assertEquals("9000054325", text(deduct, R.id.mobile_no));
        // The amount to pay is the AMC total, 2800.
        assertEquals("2800", text(deduct, R.id.edit_amt));
        type(deduct, R.id.product_info, "AMC");

        click(deduct, R.id.btn_add_amount);
        // An unpaid result opens no dialog; the result only shows in a toast, and the form stays
        // open for the second attempt below.
        noDialogAfter(() -> pay(deduct, false));
        assertEquals("result:payment_failed", toast());

        click(deduct, R.id.btn_add_amount);
        // Only the paid attempt ends with the Successful dialog and returns to the home screen.
        assertEquals("Successful", dialogAfter(() -> pay(deduct, true)));
        pressOk();
        follow(deduct, MainActivityDrawer2.class);
        assertNull(prefs("SETPIN").getString("Pin", null));
    }

    @Test
    public void onlinePaymentWhoseDetailsFailToArriveSaysSo() throws Exception {
        AddintionalInfoUser info = buyAmc(user(), "9000054326");
        choose(info, R.id.add_select_amount_type, "Online");
        click(info, R.id.btn_addplan_next);
        DeductUserAmount deduct = follow(info, DeductUserAmount.class);
        waitFor("the customer", () -> !text(deduct, R.id.edit_amt).isEmpty());
        click(deduct, R.id.btn_add_amount);
        // The server is stopped after the form loaded and the pay button was pressed, so only the
        // call made once payment succeeds finds no server and shows the connection message.
        Backend.stop();
        assertEquals("Network Connection Not Available", dialogAfter(() -> pay(deduct, true)));
    }

    @Test
    public void amcPurchaseWithTheAmountNotReceived() throws Exception {
        MainActivityDrawer2 home = user();
        balance(home);
        AddintionalInfoUser info = buyAmc(home, "9000054327");
        // With the amount marked as not received the purchase is still Successful, but the wallet
        // stays at 3000.0.
        choose(info, R.id.add_select_amount_reciver, "No");
        assertEquals("Successful", dialogAfter(() -> click(info, R.id.btn_addplan_next)));
        assertEquals("3000.0", balance(home));
    }

    /** Opens AddAmountUser from the home screen, checks the user's details that it shows and asks for 500. */
    static AddAmountUser topUp(MainActivityDrawer2 home) throws Exception {
        tap(home, "Add Amount");
        AddAmountUser add = follow(home, AddAmountUser.class);
        // The user's details load after the screen opens, so the email field stays empty until
        // then.
        waitFor("the user's details", () -> !text(add, R.id.email).isEmpty());
        assertEquals("Asha", text(add, R.id.first_name));
        assertEquals("asha@mail.example", text(add, R.id.email));
        assertEquals("9876500002", text(add, R.id.mobile_no));
        type(add, R.id.edit_amt, "500");
        // The product text carries &, which the payment step must accept.
        type(add, R.id.product_info, "Top up & more");
        // The click starts the payment; each caller then decides with pay whether it is paid.
        click(add, R.id.btn_add_amount);
        return add;
    }

    @Test
    public void walletTopUpUnpaidCreditsNothing() throws Exception {
        MainActivityDrawer2 home = user();
        assertEquals("3000.0", balance(home));
        // The balance is also kept as a float in the walletAmount preferences and must match the
        // 3000.0 shown exactly, with a delta of 0.
        assertEquals(3000f, prefs("walletAmount").getFloat("walletAmt", 0), 0);
        AddAmountUser add = topUp(home);
        // An unpaid top-up shows no dialog, only the failure toast, and the balance stays at
        // 3000.0.
        noDialogAfter(() -> pay(add, false));
        assertEquals("result:payment_failed", toast());
        assertEquals("3000.0", balance(home));
    }

    @Test
    public void walletTopUpPaidIsCredited() throws Exception {
        MainActivityDrawer2 home = user();
        AddAmountUser add = topUp(home);
        // A paid top-up of 500 shows Added and raises the balance from 3000.0 to 3500.0.
        assertEquals("Added", dialogAfter(() -> pay(add, true)));
        assertEquals("3500.0", balance(home));
        AddAmountUser unsent = topUp(home);
        // The server is stopped after the second top-up's click, so the paid result cannot be sent
        // and the connection message shows instead of Added.
        Backend.stop();
        assertEquals("Network Connection Not Available", dialogAfter(() -> pay(unsent, true)));
    }

    @Test
    public void walletTopUpStopsOnAnInvalidAmountOrAnEditedField() throws Exception {
        user();
        // user() runs here only for its login, and the screen is then opened directly rather than
        // through the home menu.
        AddAmountUser add = open(AddAmountUser.class);
        waitFor("the user's details", () -> !text(add, R.id.email).isEmpty());
        type(add, R.id.product_info, "Top up");
        click(add, R.id.btn_add_amount);
        // An empty amount is refused with an error on the amount field.
        assertEquals("Please Enter Amount", error(add, R.id.edit_amt).toString());
        type(add, R.id.edit_amt, "500");
        // An email edited into an incomplete address is refused too, and no payment screen has
        // been started by either click.
        type(add, R.id.email, "asha@");
        click(add, R.id.btn_add_amount);
        assertEquals("Please Enter E-Mail", error(add, R.id.email).toString());
        assertFalse(started(add, PWECouponsActivity.class));

        Backend.stop();
        AddAmountUser offline = open(AddAmountUser.class);
        // loginInfo is set even when the details request fails, so the test waits for it and then
        // finds the email left empty.
        waitFor("the failed details", () -> offline.loginInfo != null);
        assertEquals("", text(offline, R.id.email));
    }

    /**
     * Fills and submits a repair form, uploads REPAIR_PICTURES and returns to MainActivityDrawer2;
     * uploadType lets the distributor screen follow to its own subclass of UploadRepairPic.
     */
    static void repairThroughUpload(Activity repair, Class<? extends UploadRepairPic> uploadType) throws Exception {
        DealerJobsTest.fillRepair(repair);
        assertEquals("Successful", dialogAfter(() -> click(repair, R.id.btn_addplan_next)));
        pressOk();
        UploadRepairPic upload = follow(repair, uploadType);
        uploadPictures(upload, REPAIR_PICTURES);
        follow(upload, MainActivityDrawer2.class);
    }

    static void requestRepair(MainActivityDrawer2 home) throws Exception {
        tap(home, "Repair Request");
        MobileRepairAddintionalInfo repair = follow(home, MobileRepairAddintionalInfo.class);
        // The repair form from the home menu is paid in Cash.
        choose(repair, R.id.add_select_amount_reciver2, "Cash");
        repairThroughUpload(repair, UploadRepairPic.class);
    }

    @Test
    public void repairRequestWithItsPictures() throws Exception {
        requestRepair(user());
    }

    @Test
    public void repairRequestThroughADistributor() throws Exception {
        MainActivityDrawer2 home = user();
        tap(home, "Distributor Repair Request");
        repairThroughUpload(follow(home, MobileRepairAddintionalInfoDistributor.class), UploadRepairPicDistributor.class);
    }

    @Test
    public void repairRequestStopsWithoutPaymentModeStorageOrAField() throws Exception {
        // The form is opened directly with no login, since only its checks run here.
        MobileRepairAddintionalInfo repair = open(MobileRepairAddintionalInfo.class);
        DealerJobsTest.fillRepair(repair);
        // After fillRepair the payment mode is still unselected, so the first click stops on that.
        click(repair, R.id.btn_addplan_next);
        assertEquals("Plz Select Payment Mode", toast());
        choose(repair, R.id.add_select_amount_reciver2, "Wallet");
        choose(repair, R.id.add_select_storage, "Select Storage");
        // With storage back on its placeholder and the pincode cleared, one click reports both,
        // the storage toast and the pincode field error, and starts no screen.
        type(repair, R.id.et_addinfo_pincode, "");
        click(repair, R.id.btn_addplan_next);
        assertEquals("Plz Select Storage", toast());
        assertEquals("Please Enter Pincode", error(repair, R.id.et_addinfo_pincode).toString());
        assertNull(shadowOf(repair).getNextStartedActivity());

        MobileRepairAddintionalInfoDistributor distributor = open(MobileRepairAddintionalInfoDistributor.class);
        // A blank distributor form stops first at the problem choice and also marks the address
        // field.
        click(distributor, R.id.btn_addplan_next);
        assertEquals("Plz Select Problem", toast());
        assertEquals("Please Enter Address", error(distributor, R.id.et_addinfo_address).toString());
    }

    static void fillSelling(Activity sell) {
        DealerJobsTest.fillPhone(sell);
        // On the selling screen the add_select_amount_reciver spinner holds the RAM choice.
        choose(sell, R.id.add_select_amount_reciver, "6GB");
        type(sell, R.id.ed_selling_Discription, "Like new with box");
        type(sell, R.id.ed_selling_price, "12500");
    }

    static void sellMobile(MainActivityDrawer2 home) throws Exception {
        tap(home, "Sell Mobile");
        MobileSellingInfo sell = follow(home, MobileSellingInfo.class);
        fillSelling(sell);
        assertEquals("Successful", dialogAfter(() -> click(sell, R.id.btn_addplan_next)));
        pressOk();
        follow(sell, UploadSellingPic.class);
    }

    @Test
    public void sellingAPhone() throws Exception {
        sellMobile(user());
    }

    @Test
    public void sellingStopsWithoutRam() throws Exception {
        MobileSellingInfo sell = open(MobileSellingInfo.class);
        fillSelling(sell);
        // RAM goes back to its placeholder while the other fields stay filled, so only the RAM
        // check fails.
        choose(sell, R.id.add_select_amount_reciver, "Select RAM");
        click(sell, R.id.btn_addplan_next);
        assertEquals("Plz Select RAM", toast());
        assertNull(shadowOf(sell).getNextStartedActivity());
    }

    @Test
    public void repairAndSellingLists() throws Exception {
        MainActivityDrawer2 home = user();
        // Two repairs and two sellings give each list two entries.
        requestRepair(home);
        requestRepair(home);
        sellMobile(home);
        sellMobile(home);
        tap(home, "Repair List");
        RecyclerView repairs = list(follow(home, RequestList.class), R.id.recyclerView5, 2);
        assertEquals(2, repairs.getAdapter().getItemCount());
        // The first repair shows R1001 and, below, the second selling S1002, so ids count up from
        // 1001 in the order they were sent.
        assertEquals("R1001", card(repairs, 0, R.id.card_id));
        tap(home, "Sell List");
        RecyclerView sold = list(follow(home, SellList.class), R.id.recyclerView5, 2);
        assertEquals(2, sold.getAdapter().getItemCount());
        // A selling shows Listed as its status.
        assertEquals("S1002", card(sold, 1, R.id.card_id));
        assertEquals("Listed", card(sold, 1, R.id.card_status));
    }

    @Test
    public void bookingsOfTheUserAsSeller() throws Exception {
        MainActivityDrawer2 home = user();
        tap(home, "Bookings");
        // The Bookings intent carries the login id as its ID extra; peeking leaves it on the queue
        // for follow.
        Intent intent = shadowOf(home).peekNextStartedActivity();
        assertEquals("user1", intent.getStringExtra("ID"));
        RecyclerView bookings = list(follow(home, BookingActivity.class), R.id.recycleractivity_booking, 2);
        assertEquals(2, bookings.getAdapter().getItemCount());
        assertEquals("Karan", card(bookings, 0, R.id.card_packagename));
        assertEquals("18000", card(bookings, 1, R.id.card_price));

        Backend.stop();
        tap(home, "Bookings");
        follow(home, BookingActivity.class);
        // With the server stopped, the bookings screen reports the failure in a toast, and its
        // latest alert dialog must not be left showing.
        waitFor("the failure", () -> "Network Connection Not Available".equals(toast()));
        assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    @Test
    public void completedClaimsOfTheUserOnly() throws Exception {
        MainActivityDrawer2 home = user();
        tap(home, "Completed Claims");
        // Only the first user's two completed claims are listed.
        RecyclerView claims = list(follow(home, ClaimActivityCompletedUser.class), R.id.recyclerView3, 2);
        assertEquals(2, claims.getAdapter().getItemCount());
        assertEquals("Meena", card(claims, 0, R.id.card_packagename));
        assertEquals("Redmi Note 10", card(claims, 1, R.id.card_feature2));
    }
}
