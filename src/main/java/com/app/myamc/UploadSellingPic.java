package com.app.myamc;

import com.app.myamc.recharge.UploadRepairPic;

// The pictures of a phone put up for sale: the repair-picture upload.
public class UploadSellingPic extends UploadRepairPic {
}
