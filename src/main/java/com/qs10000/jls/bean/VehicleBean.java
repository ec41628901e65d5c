/*
 * Pairs a name string with an int resId, both supplied to its one constructor.
 */
package com.qs10000.jls.bean;

/**
 * @Classname VehicleBean
 */
public class VehicleBean {
    public VehicleBean(String name, int resId) {
        this.name = name;
        this.resId = resId;
    }

    public String name;
    public int resId;
}
