/*
 * Holds a filter's Type and Query strings as public fields set by the constructor.
 */
package com.taltalor;

public class Filter_Violation_Item {
    public String Type;
    public String Query;

    public Filter_Violation_Item(String Type, String Query) {
        this.Type = Type;
        this.Query = Query;
    }
}
