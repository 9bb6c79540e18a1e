/*
 * A plain data holder for one booking card: it adds nine string fields to the six it inherits, and
 * CardAdapterBooking reads them back through the getters to fill its text views. Every field
 * starts null and changes only through its setter; nothing here checks or converts a value.
 */
package com.app.myamc;

// One booking of a seller's phone, for BookingActivity: the six fields of PackageListPojo2 and nine more.
public class BookingListPojo extends PackageListPojo2 {

    private String image;
    private String feature3;
    /**
     * Amounts are stored as text: finalAmount is whatever its setter was given, not computed here
     * from price, packageAmount or discount, so the card shows exactly this string.
     */
    private String finalAmount;
    private String offer;
    private String membershipBenifit;
    private String display;
    private String ccolor;
    private String price;
    private String discription;

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getFeature3() {
        return feature3;
    }

    public void setFeature3(String feature3) {
        this.feature3 = feature3;
    }

    public String getFinalAmount() {
        return finalAmount;
    }

    public void setFinalAmount(String finalAmount) {
        this.finalAmount = finalAmount;
    }

    public String getOffer() {
        return offer;
    }

    public void setOffer(String offer) {
        this.offer = offer;
    }

    public String getMembershipBenifit() {
        return membershipBenifit;
    }

    public void setMembershipBenifit(String membershipBenifit) {
        this.membershipBenifit = membershipBenifit;
    }

    public String getDisplay() {
        return display;
    }

    public void setDisplay(String display) {
        this.display = display;
    }

    public String getCcolor() {
        return ccolor;
    }

    public void setCcolor(String ccolor) {
        this.ccolor = ccolor;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getDiscription() {
        return discription;
    }

    public void setDiscription(String discription) {
        this.discription = discription;
    }
}
