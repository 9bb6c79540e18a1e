package com.app.myamc;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.HashMap;

public class SessionManager {

    SharedPreferences pref, pref2, pref3;
    SharedPreferences.Editor editor, editor2 , editor3;
    Context _context, _context2, _context3;

    // Shared pref mode
    int PRIVATE_MODE = Context.MODE_PRIVATE;

    // Constructor
    public SessionManager(Context context){
        this._context = context;
        this._context2 = context;
        this._context3 = context;

        pref = _context.getSharedPreferences("ethiqs", PRIVATE_MODE);
        pref2 = _context2.getSharedPreferences("SETPIN", PRIVATE_MODE);
        pref3 = _context3.getSharedPreferences("SmaartWallet", PRIVATE_MODE);
        editor = pref.edit();
        editor2 = pref2.edit();
        editor3 = pref3.edit();

    }

    //Create Log In Value
    public void createLoginSession(String name, String mobile, String password){
        // Storing login value as TRUE
        editor.putBoolean("IsLoggedIn", true);

        // Storing value in pref
        editor.putString("name", name);
        editor.putString("mobile", mobile);
        // the password is checked by the backend at login and is kept nowhere on the phone
        editor.remove("password");

        // commit changes
        editor.commit();
    }

    //Create Log In Value For Pin Number
    public void createLoginSession2(String pin){
        // Storing log in value as TRUE
        editor2.putBoolean("MyPin", true);

        // Storing values in pref
        editor2.putString("Pin", pin);
        editor2.commit();     // Commit Changes
    }

    //Wallet Create Log In Value
    public void createLoginSession3(String name, String mobile, String password){
        // Storing login value as TRUE
        editor3.putBoolean("IsLoggedIn", true);

        // Storing value in pref
        editor3.putString("name", name);
        editor3.putString("mobile", mobile);
        editor3.remove("password");

        // commit changes
        editor3.commit();
    }



    //Login Page Redirection
    public void checkLogin(){
        // Check login status
        if(!this.isLoggedIn()){
            // user is not logged in, redirect him
            Intent i = new Intent(_context, MainActivityDrawer.class);
            // Closing all the Activities
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

            // Add new Flag to start new Activity
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            // Starting Activity
            _context.startActivity(i);
        }

    }


    // Default Get Stored Session Data
    public HashMap<String, String> getUserDetails(){
        HashMap<String, String> user = new HashMap<String, String>();
        // User First name
        user.put("name", pref.getString("name", null));

        // User mobile number
        user.put("mobile", pref.getString("mobile", null));

        // user password
        user.put("password", pref.getString("password", null));

        // return user
        return user;
    }


    // Clear session FileData
    public void logoutUser(){
        // Clearing all user Data from pref
        editor.clear();
        editor.commit();

        // After logout redirect User to Login Activity
        Intent i = new Intent(_context, LoginMainScreen.class);

        // Closing all the Activities
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        // Add new Flag to start new Activity
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        // Starting Login Activity
        _context.startActivity(i);
    }


    //Clear session PinData
    public void logoutUser2(){
        // Clearing all user Data from pref
        editor2 .clear();
        editor2 .commit();
    }



    //Wallet Clear session FileData After Logout
    public void logoutUser3(){
        // Clearing all user Data from pref
        editor3.clear();
        editor3.commit();

        // After logout redirect User to Login Activity
        Intent i = new Intent(_context3, LoginMainScreen.class);

        // Closing all the Activities
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        // Add new Flag to start new Activity
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        // Starting Login Activity
        _context3.startActivity(i);
    }



    // Get Login State Data
    public boolean isLoggedIn(){
        return pref.getBoolean("IsLoggedIn", false);
    }

    // Get Login State Pin Number
    public boolean isLoggedIn2(){
        return pref2.getBoolean("MyPin", false);
    }


    // Get Login State WalletData
    public boolean isLoggedIn3(){
        return pref3.getBoolean("IsLoggedIn", false);
    }
}
