package com.renrorio.www.zwtappnew.customer.model_customer;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One row of the customer's cart: the product, its unit price, the quantity and the line total.
 * Parcelable, as the cart hands its list to the check-out screen.
 */
public class CartItem implements Parcelable {
    private int id;
    private String productId;
    private String name;
    private String img;
    private int quantity;
    private double singleItemPrice;
    /**
     * Stored, not derived: setQuantity and setSingleItemPrice leave it as it was. For example, 3
     * items at 250.0 give 750.0 only once setTotal_price(750.0) is called.
     */
    private double total_price;
    /**
     * Kept as text, unlike the double prices, and parcelled as it is.
     */
    private String installation_charges;

    /**
     * For building an item field by field with the setters.
     */
    public CartItem() {
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them. Adding or moving a field in
     * one method but not the other shifts every later value.
     */
    protected CartItem(Parcel in) {
        id = in.readInt();
        productId = in.readString();
        name = in.readString();
        img = in.readString();
        quantity = in.readInt();
        singleItemPrice = in.readDouble();
        total_price = in.readDouble();
        installation_charges = in.readString();
    }

    public static final Creator<CartItem> CREATOR = new Creator<CartItem>() {
        @Override
        public CartItem createFromParcel(Parcel in) {
            return new CartItem(in);
        }

        @Override
        public CartItem[] newArray(int size) {
            return new CartItem[size];
        }
    };

    @Override
    public int describeContents() {
        // 0 because none of the fields is a file descriptor.
        return 0;
    }

    /**
     * The write order must match the Parcel constructor's read order, field for field.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(productId);
        dest.writeString(name);
        dest.writeString(img);
        dest.writeInt(quantity);
        dest.writeDouble(singleItemPrice);
        dest.writeDouble(total_price);
        dest.writeString(installation_charges);
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public int getQuantity() {
        return quantity;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public double getSingleItemPrice() {
        return singleItemPrice;
    }

    public void setSingleItemPrice(double singleItemPrice) {
        this.singleItemPrice = singleItemPrice;
    }

    public double getTotal_price() {
        return total_price;
    }

    public void setTotal_price(double total_price) {
        this.total_price = total_price;
    }

    public String getInstallation_charges() {
        return installation_charges;
    }

    public void setInstallation_charges(String installation_charges) {
        this.installation_charges = installation_charges;
    }
}
