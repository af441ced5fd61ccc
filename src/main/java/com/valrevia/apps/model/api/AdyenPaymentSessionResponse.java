package com.valrevia.apps.model.api;

/**
 * Named only in StripePresenter.View's onGetPaymentSession, which nothing in this app calls.
 */
public class AdyenPaymentSessionResponse {
}
