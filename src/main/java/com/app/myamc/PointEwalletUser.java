package com.app.myamc;

// The user's wallet: PointEwallet for the user's login, topped up through AddAmountUser.
public class PointEwalletUser extends PointEwallet {
    {
        loginPref = "SmaartWallet";
        addAmountScreen = AddAmountUser.class;
    }
}
