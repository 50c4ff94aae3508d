// Stand-in for the com.lljjcoder citypickerview library: title and opening names of the city picker.
package com.lljjcoder.citywheel;

import android.content.Context;

public class CityConfig {
    private final String title;
    private final String province;
    private final String city;
    private final String district;

    private CityConfig(Builder b) {
        title = b.title;
        province = b.province;
        city = b.city;
        district = b.district;
    }

    public String getTitle() {
        return title;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getDistrict() {
        return district;
    }

    public static class Builder {
        private String title = "";
        private String province;
        private String city;
        private String district;

        public Builder(Context context) {
        }

        public Builder title(String title) {
            this.title = title;
            return this;
        }

        public Builder province(String province) {
            this.province = province;
            return this;
        }

        public Builder city(String city) {
            this.city = city;
            return this;
        }

        public Builder district(String district) {
            this.district = district;
            return this;
        }

        public CityConfig build() {
            return new CityConfig(this);
        }
    }
}
