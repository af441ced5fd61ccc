package com.valrevia.apps.util;

import android.view.View;

public class UIUtil {

    /**
     * "drinks" gives "Drinks"; null and "" come back as they are.
     */
    public static String capitalizeFirstLetter(String text) {
        if (text == null || text.isEmpty()) {
            return text;
        }
        return text.substring(0, 1).toUpperCase() + text.substring(1);
    }

    /**
     * Disables the view for a second, so a double tap sends one request.
     */
    public static void avoidMultipleClicks(View view) {
        view.setEnabled(false);
        view.postDelayed(() -> view.setEnabled(true), 1000);
    }
}
