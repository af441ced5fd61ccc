/*
 * Fridge product parsed by Gson and passed between screens as a Parcelable; every field comes from
 * JSON or a Parcel, and only qty can be changed afterwards, so the cart count lives on the product
 * object itself.
 */
package com.valrevia.apps.model.api;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * A product of a fridge. qty is the quantity in the cart, 0 while it is not in the cart.
 */
public class ProductModel implements Parcelable {
    @SerializedName("id") private int id;
    @SerializedName("name") private String name;
    @SerializedName("type") private String type;
    @SerializedName("price") private double price;
    @SerializedName("qty") private int qty;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }

    public double getPrice() {
        return price;
    }

    public int getQty() {
        return qty;
    }

    /**
     * Takes any int; no lower bound is enforced here.
     */
    public void setQty(int qty) {
        this.qty = qty;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Field order id, name, type, price, qty must match the Parcel constructor, which reads back
     * with no field names.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeString(this.name);
        dest.writeString(this.type);
        dest.writeDouble(this.price);
        // qty is written too, so a product's cart count survives being passed to another screen.
        dest.writeInt(this.qty);
    }

    protected ProductModel(Parcel in) {
        this.id = in.readInt();
        this.name = in.readString();
        this.type = in.readString();
        this.price = in.readDouble();
        this.qty = in.readInt();
    }

    public static final Parcelable.Creator<ProductModel> CREATOR = new Parcelable.Creator<ProductModel>() {
        @Override
        public ProductModel createFromParcel(Parcel source) {
            return new ProductModel(source);
        }

        @Override
        public ProductModel[] newArray(int size) {
            return new ProductModel[size];
        }
    };
}
