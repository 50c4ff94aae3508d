package com.garvonex.khsxy.ObjectBeans;

/**
 * Reply of Order/get_pay_detail: the price still to pay for an order.
 */
public class OrderDetailBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String final_price;

        public String getFinal_price() {
            return final_price;
        }
    }
}
