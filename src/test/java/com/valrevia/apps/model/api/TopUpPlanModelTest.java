/*
 * Checks that a TopUpPlanModel read through the shared Gson survives a Parcel round trip and that
 * plans sort by top-up credit alone.
 */
package com.valrevia.apps.model.api;

import static org.junit.Assert.assertEquals;

import android.os.Parcel;

import com.valrevia.apps.util.GsonUtil;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TopUpPlanModelTest {

    /**
     * Plans are built from JSON, so their fields are filled the same way API responses fill them.
     */
    private static TopUpPlanModel plan(String json) {
        return GsonUtil.getGson().fromJson(json, TopUpPlanModel.class);
    }

    @Test
    public void parcelRoundTripKeepsEveryField() {
        Parcel parcel = Parcel.obtain();
        // All four fields have values that differ from their defaults, so a field lost in the
        // parcel would fail its assertion.
        plan("{\"id\":3,\"topupCredit\":50.5,\"extraCredit\":5.25,\"type\":\"promo\"}").writeToParcel(parcel, 0);
        // The parcel must be rewound before reading, or the read starts at the end of the data.
        parcel.setDataPosition(0);
        TopUpPlanModel back = TopUpPlanModel.CREATOR.createFromParcel(parcel);
        assertEquals(3, back.getId());
        assertEquals(50.5, back.getTopupCredit(), 0);
        assertEquals(5.25, back.getExtraCredit(), 0);
        assertEquals("promo", back.getType());
    }

    @Test
    public void plansSortByTopupCreditOnly() {
        // Credits 50, 10 and 20 give ids 2, 3, 1; extra credit (9 against 1, and none on id 3)
        // plays no part.
        List<TopUpPlanModel> plans = Arrays.asList(plan("{\"id\":1,\"topupCredit\":50,\"extraCredit\":1}"),
                plan("{\"id\":2,\"topupCredit\":10,\"extraCredit\":9}"), plan("{\"id\":3,\"topupCredit\":20}"));
        Collections.sort(plans);
        assertEquals(Arrays.asList(2, 3, 1), Arrays.asList(plans.get(0).getId(), plans.get(1).getId(), plans.get(2).getId()));
    }
}
