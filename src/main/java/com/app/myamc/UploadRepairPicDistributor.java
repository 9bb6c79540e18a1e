package com.app.myamc;

import com.app.myamc.recharge.UploadRepairPic;

// The pictures of a phone sent for repair through a distributor: the repair-picture upload.
public class UploadRepairPicDistributor extends UploadRepairPic {
}
