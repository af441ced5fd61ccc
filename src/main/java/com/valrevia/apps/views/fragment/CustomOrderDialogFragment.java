/*
 * Asks for a custom order amount in a dialog and hands it to EventBus subscribers. Invalid input
 * leaves the dialog open with an error on the field.
 */
package com.valrevia.apps.views.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;

import com.valrevia.apps.R;
import com.valrevia.apps.event.CustomOrderEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * Asks for the amount of a custom order. OK posts CustomOrderEvent; an empty or non-positive
 * amount is refused on the field.
 */
public class CustomOrderDialogFragment extends DialogFragment {

    public static CustomOrderDialogFragment newInstance() {
        return new CustomOrderDialogFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_custom_order, container, false);
        EditText editCustomAmount = view.findViewById(R.id.editCustomAmount);
        view.findViewById(R.id.btnCustomOrderOk).setOnClickListener(v -> {
            double amount;
            try {
                // parseDouble accepts surrounding spaces; text such as "" or "abc" throws, becomes
                // 0 and is refused below.
                amount = Double.parseDouble(editCustomAmount.getText().toString());
            } catch (NumberFormatException e) {
                amount = 0;
            }
            if (amount <= 0) {
                editCustomAmount.setError("Enter an amount above 0");
                return;
            }
            // The dialog closes before the event goes out.
            dismiss();
            // Subscribers receive the parsed amount, so "2.5" arrives as 2.5.
            EventBus.getDefault().post(new CustomOrderEvent(amount));
        });
        return view;
    }
}
