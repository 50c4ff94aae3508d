/*
 * Turns one Addressbean into a list of display strings, mapping sex to a title and joining the
 * address parts without separators.
 */
package com.garvonex.khsxy.render;

import java.util.ArrayList;

public class AddAddress {
    public static ArrayList<String>addaddress(Addressbean addressbean){
        String realname=addressbean.getRealname();
        String sex=addressbean.getSex();
        // Any sex other than exactly "male", null included, gets the second title.
        if("male".equals(sex)){
            sex="先生";
        }
        else {
            sex="女士";
        }
        String phone=addressbean.getPhone();
        String nameandphone=realname+"("+sex+")      "+phone;
        String province=addressbean.getProvince();
        String city=addressbean.getCity();
        String village=addressbean.getVillage();
        String district=addressbean.getDistrict();
        String detail=addressbean.getDetail();
        String id=addressbean.getId();
        String address=province+city+district+village+detail;
        // Callers read by position: 0 name line, 1 full address, 2 phone, 3 id.
        ArrayList<String>datalist=new ArrayList<>();
        datalist.add(nameandphone);
        datalist.add(address);
        datalist.add(phone);
        datalist.add(id);
        return datalist;
    }
}
