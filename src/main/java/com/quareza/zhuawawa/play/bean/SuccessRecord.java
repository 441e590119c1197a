package com.quareza.zhuawawa.play.bean;

import java.util.List;

/**
 * Recent catches of one machine; crtTime is the catch time in epoch milliseconds.
 */
public class SuccessRecord {

    private List<VoListBean> voList;

    public List<VoListBean> getVoList() {
        return voList;
    }

    public static class VoListBean {
        private String headImage;
        private String userName;
        private String crtTime;

        public String getHeadImage() {
            return headImage;
        }

        public String getUserName() {
            return userName;
        }

        public String getCrtTime() {
            return crtTime;
        }
    }
}
