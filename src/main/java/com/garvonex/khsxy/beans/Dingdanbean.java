/*
 * Plain mutable holder of five string fields, each written and read through a matching setter and
 * getter with no checks or conversion. The fields are package-private, so classes in the same
 * package can also reach them directly, bypassing the accessors.
 */
package com.garvonex.khsxy.beans;

public class Dingdanbean {
    String dingdanhao;
    String name;
    String date;
    String tel;
    String time_quyi;

    public void setDingdanhao(String dingdanhao) {
        this.dingdanhao = dingdanhao;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public void setTime_quyi(String time_quyi) {
        this.time_quyi = time_quyi;
    }

    public String getDingdanhao() {
        return dingdanhao;
    }

    public String getName() {
        return name;
    }

    public String getDate() {
        return date;
    }

    public String getTel() {
        return tel;
    }

    public String getTime_quyi() {
        return time_quyi;
    }
}
