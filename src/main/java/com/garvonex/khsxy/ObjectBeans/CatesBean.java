/*
 * Carries the category list read from the Category/get_list reply, one DataBean per category.
 * HomeCatesAdapter shows each category's picture from image_fullurl and its name as the row text.
 */
package com.garvonex.khsxy.ObjectBeans;

import java.util.List;

/**
 * Reply of Category/get_list: the goods categories.
 */
public class CatesBean {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private int id;
        private String name;
        private String image_fullurl;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getImage_fullurl() {
            return image_fullurl;
        }
    }
}
