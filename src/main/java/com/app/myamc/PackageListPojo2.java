/*
 * A plain holder of six string fields, each with a getter and a setter. CardAdapterClaimedComplet
 * reads all six to fill a card, and BookingListPojo and PackageListPojo3 inherit them. The field
 * names are generic, so what each field holds depends on the code that fills it.
 */
package com.app.myamc;

// One completed claim of ClaimActivityCompletedUser; PackageListPojo3 holds a distributor in the same fields.
public class PackageListPojo2 {

    private String packageid;
    private String packagename;
    private String feature1;
    private String feature2;
    /**
     * Amounts are strings; nothing here parses or checks them.
     */
    private String packageAmount;
    private String discount;

    public String getPackageid() {
        return packageid;
    }

    public void setPackageid(String packageid) {
        this.packageid = packageid;
    }

    public String getPackagename() {
        return packagename;
    }

    public void setPackagename(String packagename) {
        this.packagename = packagename;
    }

    public String getFeature1() {
        return feature1;
    }

    public void setFeature1(String feature1) {
        this.feature1 = feature1;
    }

    public String getFeature2() {
        return feature2;
    }

    public void setFeature2(String feature2) {
        this.feature2 = feature2;
    }

    public String getPackageAmount() {
        return packageAmount;
    }

    public void setPackageAmount(String packageAmount) {
        this.packageAmount = packageAmount;
    }

    public String getDiscount() {
        return discount;
    }

    public void setDiscount(String discount) {
        this.discount = discount;
    }
}
