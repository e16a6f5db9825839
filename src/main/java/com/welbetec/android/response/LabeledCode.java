/*
 * Pairs an integer type code with a text label. The constructor replaces the empty default label
 * with its argument, which may be null.
 */
package com.welbetec.android.response;

public class LabeledCode {
    private String label = "";
    private int typeCode;

    public LabeledCode(int typeCode, String label) {
        this.typeCode = typeCode;
        this.label = label;
    }

    public String getLabel() {
        return label;
    }

    public int getTypeCode() {
        return typeCode;
    }


}
