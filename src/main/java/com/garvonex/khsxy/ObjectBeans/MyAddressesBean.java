/*
 * Carries the user's saved addresses from the reply, one DataBean each. The fields are the
 * server-side id, the contact name and phone, and the location split into city, district and
 * detail.
 */
package com.garvonex.khsxy.ObjectBeans;

import java.util.List;

/**
 * Reply of Address/get_list: the user's saved addresses.
 */
public class MyAddressesBean {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private int id;
        private String realname;
        /**
         * sex and sex_text arrive as two separate strings. No code here maps one to the other, so
         * both must be read from the reply.
         */
        private String sex;
        private String sex_text;
        private String phone;
        private String city;
        private String district;
        private String detail;

        public int getId() {
            return id;
        }

        public String getRealname() {
            return realname;
        }

        public String getSex() {
            return sex;
        }

        public String getSex_text() {
            return sex_text;
        }

        public String getPhone() {
            return phone;
        }

        public String getCity() {
            return city;
        }

        public String getDistrict() {
            return district;
        }

        public String getDetail() {
            return detail;
        }
    }
}
