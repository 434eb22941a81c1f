/*
 * Fixed integer choices from 1 to 30, each constant named after and returning the number it holds;
 * for example, TWENTY_FOUR gives 24.
 */
package com.renvanor.infoplay.enums;

public enum ValueInt {
    ONE(1),
    TWO(2),
    FOUR(4),
    FIVE(5),
    SIX(6),
    EIGHT(8),
    TEN(10),
    FIFTEEN(15),
    TWENTY_FOUR(24),
    THIRTY(30);
    private int value;

    ValueInt(int value){
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
