/*
 * Carries a fridge's id, locality and address, filled from JSON by Gson or through the
 * constructor, and passed between Android components as a Parcelable.
 */
package com.valrevia.apps.model.api;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * A fridge (shelf) and where it stands.
 */
public class FridgeModel implements Parcelable {
    @SerializedName("id") private int id;
    @SerializedName("locality") private String locality;
    @SerializedName("address") private String address;

    public FridgeModel(int id, String locality, String address) {
        this.id = id;
        this.locality = locality;
        this.address = address;
    }

    public int getId() {
        return id;
    }

    public String getLocality() {
        return locality;
    }

    public String getAddress() {
        return address;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes id, locality, address in this order; the Parcel constructor reads back in the same
     * order, so both must change together.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        // writeString accepts null and readString gives it back as null, so a missing locality or
        // address survives the round trip.
        dest.writeString(this.locality);
        dest.writeString(this.address);
    }

    protected FridgeModel(Parcel in) {
        this.id = in.readInt();
        this.locality = in.readString();
        this.address = in.readString();
    }

    /**
     * Android looks this field up by name when a FridgeModel is read from a Bundle or Intent
     * extras.
     */
    public static final Parcelable.Creator<FridgeModel> CREATOR = new Parcelable.Creator<FridgeModel>() {
        @Override
        public FridgeModel createFromParcel(Parcel source) {
            return new FridgeModel(source);
        }

        @Override
        public FridgeModel[] newArray(int size) {
            return new FridgeModel[size];
        }
    };
}
