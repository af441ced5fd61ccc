/*
 * Holds a product id and count, written into payment bodies by Gson under id and qty, and passed
 * between Android components as a Parcelable. writeToParcel and the Parcel constructor must keep
 * the same order, id then qty, because the Parcel holds only the two ints with no names.
 */
package com.valrevia.apps.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * One product line of a payment request: the product id and how many of it.
 */
public class OpenProduct implements Parcelable {
    @SerializedName("id") private int id;
    @SerializedName("qty") private int qty;

    public OpenProduct(int id, int qty) {
        this.id = id;
        this.qty = qty;
    }

    public int getId() {
        return id;
    }

    public int getQty() {
        return qty;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeInt(this.qty);
    }

    protected OpenProduct(Parcel in) {
        this.id = in.readInt();
        this.qty = in.readInt();
    }

    /**
     * Android finds this field by the name CREATOR when it rebuilds an OpenProduct from a Parcel.
     */
    public static final Parcelable.Creator<OpenProduct> CREATOR = new Parcelable.Creator<OpenProduct>() {
        @Override
        public OpenProduct createFromParcel(Parcel source) {
            return new OpenProduct(source);
        }

        @Override
        public OpenProduct[] newArray(int size) {
            return new OpenProduct[size];
        }
    };
}
