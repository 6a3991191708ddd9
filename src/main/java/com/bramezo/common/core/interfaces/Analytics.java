/*
 * Records one event by category, action, label and an optional value.
 */
package com.bramezo.common.core.interfaces;

public interface Analytics {
    void createEvent(String category, String action, String label, Long value);
}
