package com.garvonex.khsxy.ObjectBeans;

/**
 * One basket row of the Order/add content parameter: {"good_id":..,"num":..}.
 */
public class CartBean {
    private int good_id;
    private int num;

    public void setGood_id(int good_id) {
        this.good_id = good_id;
    }

    public void setNum(int num) {
        this.num = num;
    }
}
