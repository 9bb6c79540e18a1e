package com.app.myamc;

// The user's upload of the ten pictures of a new AMC phone: UploadPic for the user's login.
public class UploadPicUser extends UploadPic {
    {
        loginPref = "SmaartWallet";
        nextScreen = AddintionalInfoUser.class;
    }
}
