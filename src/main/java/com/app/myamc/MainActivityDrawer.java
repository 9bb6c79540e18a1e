/*
 * Builds the dealer's menu at run time: onCreate adds one button per screen through addEntries,
 * then a Logout button that clears the session via logout() and closes the screen.
 * MainActivityDrawer2 overrides addEntries and logout to reuse this frame for the user.
 */
package com.app.myamc;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

// The dealer's home: one entry for each dealer screen, and Logout.
public class MainActivityDrawer extends AppCompatActivity {

    SessionManager session;
    LinearLayout drawer_menu;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_drawer);
        // The session and drawer_menu are set before addEntries runs, because addEntry adds its
        // buttons to drawer_menu.
        session = new SessionManager(this);
        drawer_menu = (LinearLayout) findViewById(R.id.drawer_menu);
        addEntries();
        // Added after addEntries, so Logout comes last in every menu built on this class.
        Button logout = new Button(this);
        logout.setText("Logout");
        logout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                logout();
                finish();
            }
        });
        drawer_menu.addView(logout);
    }

    protected void addEntries() {
        addEntry("New AMC", new Intent(this, NewAMC.class));
        addEntry("My Profile", new Intent(this, MyProfile.class));
        addEntry("Repair Request", new Intent(this, MobileRepairAddintionalInfoDist.class));
        addEntry("Repair List", new Intent(this, RequestListDist.class));
        addEntry("Distributors", new Intent(this, DistrubuterList.class));
        addEntry("Wallet", new Intent(this, PointEwallet.class));
        addEntry("Add Amount", new Intent(this, AddAmount.class));
    }

    protected void logout() {
        session.logoutUser();
    }

    /**
     * The Intent is built once when the menu is created, and the same object is started on every
     * tap.
     */
    protected void addEntry(String label, final Intent intent) {
        Button entry = new Button(this);
        entry.setText(label);
        entry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(intent);
            }
        });
        drawer_menu.addView(entry);
    }
}
