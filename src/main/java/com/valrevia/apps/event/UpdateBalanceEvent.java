package com.valrevia.apps.event;

/**
 * Posted after a top-up or a transfer with the stored customer's new balance.
 */
public class UpdateBalanceEvent {
    private final double balance;

    public UpdateBalanceEvent(double balance) {
        this.balance = balance;
    }

    public double getBalance() {
        return balance;
    }
}
