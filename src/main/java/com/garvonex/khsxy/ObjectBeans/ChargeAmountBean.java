package com.garvonex.khsxy.ObjectBeans;

import java.util.List;

/**
 * Reply of Wallet/get_amount_list: the amounts a wallet can be charged with, and their labels.
 */
public class ChargeAmountBean {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String amount;
        private String text;

        public String getAmount() {
            return amount;
        }

        public String getText() {
            return text;
        }
    }
}
