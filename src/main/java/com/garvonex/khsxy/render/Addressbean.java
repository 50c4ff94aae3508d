/*
 * Holds one address as plain fields. The fields are package-private and have no setters, so they
 * are filled only from code in this package or by reflection. id is a String here, unlike the int
 * id of MyAddressesBean.
 */
package com.garvonex.khsxy.render;

public class Addressbean {
    String realname;
    String sex;
    String phone;
    String province;
    String city;
    String village;
    String district;
    String detail;
    String id;

    public String getRealname() {
        return realname;
    }

    public String getSex() {
        return sex;
    }

    public String getPhone() {
        return phone;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getVillage() {
        return village;
    }

    public String getDistrict() {
        return district;
    }

    public String getDetail() {
        return detail;
    }

    public String getId() {
        return id;
    }
}
