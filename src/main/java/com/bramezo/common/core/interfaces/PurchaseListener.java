/*
 * Told of a purchase by item identifier, with its purchased state.
 */
package com.bramezo.common.core.interfaces;

public interface PurchaseListener {
    void onPurchaseEvent(String identifier, boolean purchased);
}
