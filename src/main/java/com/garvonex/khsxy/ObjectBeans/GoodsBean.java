/*
 * Carries the goods of one category from the reply. GoodsAdapter shows each item's image_fullurl
 * picture and name, and prints price as "￥" followed by the int, for example ￥12.
 */
package com.garvonex.khsxy.ObjectBeans;

import java.util.List;

/**
 * Reply of Goods/get_list_by_cateid: the goods of one category, priced in whole yuan.
 */
public class GoodsBean {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private int id;
        private String name;
        private int price;
        private String image_fullurl;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public int getPrice() {
            return price;
        }

        public String getImage_fullurl() {
            return image_fullurl;
        }
    }
}
