package com.garvonex.khsxy.ObjectBeans;

import java.util.List;

/**
 * Reply of Pub/get_gallerys: banner slides or home activities. A link of "0" opens nothing.
 */
public class GalleryBean {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String title;
        private String image_fullurl;
        private String link;

        public String getTitle() {
            return title;
        }

        public String getImage_fullurl() {
            return image_fullurl;
        }

        public String getLink() {
            return link;
        }
    }
}
