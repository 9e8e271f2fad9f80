package com.pellera.mobile.protocol.pojo;

import java.util.List;

/**
 * 广告列表
 */
public class BannerPojo extends BasePojo {
    private List<AdvertisementsBean> advertisements;

    public List<AdvertisementsBean> getAdvertisements() {
        return advertisements;
    }

    public static class AdvertisementsBean {
        private String url;
        private String imgUrl;

        public String getUrl() {
            return url;
        }

        public String getImgUrl() {
            return imgUrl;
        }
    }
}
