/*
 * Carries the user's coupons from the reply, one DataBean per coupon. The fields are private and
 * have only getters, so the app reads these values but never changes them.
 */
package com.garvonex.khsxy.ObjectBeans;

import java.util.List;

/**
 * Reply of Coupon/get_my_list and Coupon/get_my_usable_list. amount and start are whole yuan.
 */
public class CouponListBean {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private int id;
        /**
         * amount and start are ints, so only whole numbers are kept. The *_text fields are kept as
         * strings exactly as received; no code here parses them.
         */
        private int amount;
        private int start;
        private String status_text;
        private String type_text;
        private String start_time_text;
        private String end_time_text;

        public int getId() {
            return id;
        }

        public int getAmount() {
            return amount;
        }

        public int getStart() {
            return start;
        }

        public String getStatus_text() {
            return status_text;
        }

        public String getType_text() {
            return type_text;
        }

        public String getStart_time_text() {
            return start_time_text;
        }

        public String getEnd_time_text() {
            return end_time_text;
        }
    }
}
