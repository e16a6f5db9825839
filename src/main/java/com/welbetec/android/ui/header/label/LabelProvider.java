package com.welbetec.android.ui.header.label;

/**
 * Defines the way for retrieving label name
 */
public interface LabelProvider {

    /**
     * Return null for positions without a header. Consecutive equal labels share one header.
     */
    String getLabel(int position);

}
