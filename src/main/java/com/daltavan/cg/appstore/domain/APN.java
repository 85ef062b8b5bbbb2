/*
 * Plain holder for one access point's id, name, apn value and type; only the apn value has a
 * getter, and the other fields are only set.
 */
package com.daltavan.cg.appstore.domain;

/**
 * 接入点
 */
public class APN {
    private int id;
    private String apnName;
    private String apn;
    private String type;

    public void setId(int id) {
        this.id = id;
    }

    public void setApnName(String apnName) {
        this.apnName = apnName;
    }

    public String getApn() {
        return apn;
    }

    public void setApn(String apn) {
        this.apn = apn;
    }

    public void setType(String type) {
        this.type = type;
    }
}
