/*
 * Holds one top-up plan that Gson reads from JSON through the SerializedName keys, passes it
 * between Android components as a Parcelable, and orders plans by their top-up credit alone.
 */
package com.valrevia.apps.model.api;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class TopUpPlanModel implements Parcelable, Comparable<TopUpPlanModel>{
    @SerializedName("id") private int id;
    @SerializedName("topupCredit") private double topupCredit;
    @SerializedName("extraCredit") private double extraCredit;
    @SerializedName("type") private String type;

    public int getId() {
        return id;
    }

    public double getTopupCredit() {
        return topupCredit;
    }

    public double getExtraCredit() {
        return extraCredit;
    }

    public String getType() {
        return type;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order (id, topupCredit, extraCredit, type) must match the read order in the
        // Parcel constructor. Changing one side without the other shifts every later field.
        dest.writeInt(this.id);
        dest.writeDouble(this.topupCredit);
        dest.writeDouble(this.extraCredit);
        dest.writeString(this.type);
    }

    public TopUpPlanModel() {
    }

    /**
     * Reads the fields back in exactly the order writeToParcel wrote them. The public no-argument
     * constructor leaves them at their defaults until Gson fills them.
     */
    protected TopUpPlanModel(Parcel in) {
        this.id = in.readInt();
        this.topupCredit = in.readDouble();
        this.extraCredit = in.readDouble();
        this.type = in.readString();
    }

    public static final Parcelable.Creator<TopUpPlanModel> CREATOR = new Parcelable.Creator<TopUpPlanModel>() {
        @Override
        public TopUpPlanModel createFromParcel(Parcel source) {
            return new TopUpPlanModel(source);
        }

        @Override
        public TopUpPlanModel[] newArray(int size) {
            return new TopUpPlanModel[size];
        }
    };

    @Override
    public int compareTo(TopUpPlanModel topUpPlanModel) {
        // Sorts ascending by topupCredit only, and extraCredit, id and type play no part. For
        // example, 10.0 against 25.0 gives -1, and two plans that both have 25.0 give 0 even when
        // their extra credit differs.
        if(this.topupCredit < topUpPlanModel.getTopupCredit()) return -1;
        else if(this.topupCredit > topUpPlanModel.getTopupCredit()) return 1;
        else return 0;
    }
}
