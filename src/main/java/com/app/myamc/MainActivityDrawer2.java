/*
 * Keeps the parent's layout, order and Logout button, replacing only the list of entries and the
 * session call made on logout.
 */
package com.app.myamc;

import android.content.Intent;

// The user's home: one entry for each user screen, and Logout.
public class MainActivityDrawer2 extends MainActivityDrawer {

    @Override
    protected void addEntries() {
        // Read once when the menu is built; the Bookings entry passes this value as its "ID"
        // extra, which is empty if the key is missing.
        String user_id = getSharedPreferences("SmaartWallet", MODE_PRIVATE).getString("name", "");
        addEntry("New AMC", new Intent(this, NewAMC.class));
        addEntry("Repair Request", new Intent(this, MobileRepairAddintionalInfo.class));
        addEntry("Distributor Repair Request", new Intent(this, MobileRepairAddintionalInfoDistributor.class));
        addEntry("Repair List", new Intent(this, RequestList.class));
        addEntry("Sell Mobile", new Intent(this, MobileSellingInfo.class));
        addEntry("Sell List", new Intent(this, SellList.class));
        addEntry("Bookings", new Intent(this, BookingActivity.class).putExtra("ID", user_id));
        addEntry("Completed Claims", new Intent(this, ClaimActivityCompletedUser.class));
        addEntry("Distributors", new Intent(this, DistrubuterList.class));
        addEntry("Wallet", new Intent(this, PointEwalletUser.class));
        addEntry("Add Amount", new Intent(this, AddAmountUser.class));
    }

    @Override
    protected void logout() {
        // Clears the session through logoutUser3 rather than the dealer's logoutUser; Logout still
        // finishes the screen afterwards.
        session.logoutUser3();
    }
}
