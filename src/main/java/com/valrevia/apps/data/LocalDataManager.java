package com.valrevia.apps.data;

import android.content.Context;
import android.content.SharedPreferences;

import com.valrevia.apps.ValreviaApplication;
import com.valrevia.apps.model.api.CustomerModel;
import com.valrevia.apps.model.api.TokenModel;
import com.valrevia.apps.util.GsonUtil;

/**
 * The signed-in token and customer, kept as JSON in SharedPreferences. The sign-in screen that
 * calls saveToken belongs to the larger app and is not in this repository.
 */
public class LocalDataManager {
    private static final String PREFS = "valrevia";
    private static final String KEY_TOKEN = "token";
    private static final String KEY_CUSTOMER = "customer";

    private static SharedPreferences prefs() {
        return ValreviaApplication.pluck().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static void saveToken(TokenModel tokenModel) {
        prefs().edit().putString(KEY_TOKEN, GsonUtil.getGson().toJson(tokenModel)).apply();
    }

    public static TokenModel getToken() {
        return GsonUtil.getGson().fromJson(prefs().getString(KEY_TOKEN, null), TokenModel.class);
    }

    public static void saveCustomer(CustomerModel customer) {
        prefs().edit().putString(KEY_CUSTOMER, GsonUtil.getGson().toJson(customer)).apply();
    }

    public static CustomerModel getCustomer() {
        return GsonUtil.getGson().fromJson(prefs().getString(KEY_CUSTOMER, null), CustomerModel.class);
    }
}
