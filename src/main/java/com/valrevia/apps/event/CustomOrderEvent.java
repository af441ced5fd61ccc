package com.valrevia.apps.event;

/**
 * Posted by CustomOrderDialogFragment with the amount the customer typed.
 */
public class CustomOrderEvent {
    private final double amount;

    public CustomOrderEvent(double amount) {
        this.amount = amount;
    }

    public double getAmount() {
        return amount;
    }
}
