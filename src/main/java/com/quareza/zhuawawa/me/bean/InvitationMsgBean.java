/*
 * Holds invitation data in two parts: one parameter object with rule texts, a threshold, a QR code
 * link and reward texts, and a list of invited users, each with a head image and a user name. All
 * members are plain getters and setters with no checks or conversions, so a field stays null until
 * it is set. Each value in the nested classes is a String, so code that needs a number from
 * maxThreshold or reward must parse it itself.
 */
package com.quareza.zhuawawa.me.bean;

import java.util.List;

/**
 * 邀请信息
 */
public class InvitationMsgBean {

    private InvitationParamBean invitationParam;
    /**
     * One entry per invited user; null until set, and the list is returned as it is, not copied.
     */
    private List<InvitationListBean> invitationList;

    public InvitationParamBean getInvitationParam() {
        return invitationParam;
    }

    public void setInvitationParam(InvitationParamBean invitationParam) {
        this.invitationParam = invitationParam;
    }

    public List<InvitationListBean> getInvitationList() {
        return invitationList;
    }

    public void setInvitationList(List<InvitationListBean> invitationList) {
        this.invitationList = invitationList;
    }

    /**
     * Every field here is a String, numeric-looking ones included.
     */
    public static class InvitationParamBean {

        private String invitationRuleRecharge;
        private String invitationRuleRegister;
        /**
         * Kept as text, so comparing it with a count needs parsing first.
         */
        private String maxThreshold;
        private String qrCodeLink;
        private String reward;
        private String rewardRule;
        public String getInvitationRuleRecharge() {
            return invitationRuleRecharge;
        }

        public void setInvitationRuleRecharge(String invitationRuleRecharge) {
            this.invitationRuleRecharge = invitationRuleRecharge;
        }

        public String getInvitationRuleRegister() {
            return invitationRuleRegister;
        }

        public void setInvitationRuleRegister(String invitationRuleRegister) {
            this.invitationRuleRegister = invitationRuleRegister;
        }

        public String getMaxThreshold() {
            return maxThreshold;
        }

        public void setMaxThreshold(String maxThreshold) {
            this.maxThreshold = maxThreshold;
        }

        public String getQrCodeLink() {
            return qrCodeLink;
        }

        public void setQrCodeLink(String qrCodeLink) {
            this.qrCodeLink = qrCodeLink;
        }

        public String getReward() {
            return reward;
        }

        public void setReward(String reward) {
            this.reward = reward;
        }

        public String getRewardRule() {
            return rewardRule;
        }

        public void setRewardRule(String rewardRule) {
            this.rewardRule = rewardRule;
        }
    }

    /**
     * One invited user's head image and user name, both Strings that may be null.
     */
    public static class InvitationListBean {

        private String headImage;
        private String userName;

        public String getHeadImage() {
            return headImage;
        }

        public void setHeadImage(String headImage) {
            this.headImage = headImage;
        }

        public String getUserName() {
            return userName;
        }

        public void setUserName(String userName) {
            this.userName = userName;
        }
    }
}
