/*
 * Shared string constants for the app: names of SharedPreferences files, the keys stored inside
 * them, JSON tag names, and status words. Several constants carry the same value (KEY_MOBILE,
 * KEY_MOBILE1 and KEY_MOBILE2 are all "mobile", and the three IS_LOGIN names are all
 * "IsLoggedIn"), so they address the same entry. ClaimActivityCompletedUser reads KEY_NAME from
 * the PREF_NAME1 file, and CreateAccount reads KEY_Pin from the PREF_SETPIN file.
 */
package com.app.myamc;

public class Config {
    public static final String URL="http://amc-service.example/";

    public static final String KEY_MOBILE = "mobile";
    public static final String KEY_SONG = "row";
    public static final String KEY_RID = "id";
    /**
     * Equal to KEY_NAME1 and KEY_NAME2, so a value stored under any of the three is read back
     * under the others.
     */
    public static final String KEY_NAME = "name";
    public static final String KEY_Pin = "Pin";
    public static final String KEY_MOBILE1 = "mobile";
    public static final String TAG_NAME = "Name";
    public static final String TAG_DATE = "Date";

    public static final String TAG_ID = "Id";
    public static final String TAG_COUNT = "Pinvalue";
    public static final String KEY_PASSWORD = "password";
    public static final String KEY_NAME1 = "name";
    public static final String KEY_PASSWORD1 = "password";
    public static final String KEY_EMAIL2 = "Email";
    public static final String KEY_MOBILE2 = "mobile";
    public static final String KEY_NAME2 = "name";
    public static final String KEY_OTP = "otp";
    public static final String IS_LOGIN = "IsLoggedIn";
    public static final String IS_LOGIN1 = "IsLoggedIn";
    public static final String IS_LOGIN3 = "IsLoggedIn";
    public static final String IS_OTP = "IsOTPIn";
    public static final String KEY_OTPMOBILE = "otpmobile";
    public static final String PREF_NAME = "ethiqs";
    public static final String PREF_NAME1 = "SmaartWallet";
    public static final String PREF_NAME2 = "AddAmount";
    public static final String PREF_SETPIN = "SETPIN";
    public static final String MYPIN = "MyPin";
    public static final String PREF_Referral = "Referral";
    public static final String Active = "Active";
    public static final String InActive = "InActive";
    public static final String ID = "ID";
    public static final String Level = "Level";
}
