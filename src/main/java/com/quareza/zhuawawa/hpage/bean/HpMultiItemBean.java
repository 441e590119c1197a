/*
 * Holds one row of the home-page list, whose item type tells a multi-layout adapter which row
 * layout to use. The row carries whichever of the banner, doll and broadcast lists that layout
 * needs. The four-argument constructor fills all three lists. The two-argument one sets only the
 * doll list and leaves the other two null.
 */
package com.quareza.zhuawawa.hpage.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.quareza.zhuawawa.bean.DollBean;

import java.util.ArrayList;

public class HpMultiItemBean implements MultiItemEntity {

    /**
     * Values meant for getItemType; a multi-layout adapter maps each distinct value to a layout,
     * so the two must stay different.
     */
    public static final int HEAD_ITEM  = 1;
    public static final int DOLL_ITEM  = 2;

    private ArrayList<BannerPage.BannerBean> bannerList;
    private ArrayList<DollBean> dollBeanList;
    private ArrayList<BroadCastBean> broadCastList;
    private int itemType;

    /**
     * Leaves bannerList and broadCastList null, so code reading a row built this way must handle
     * null from those getters.
     */
    public HpMultiItemBean(ArrayList<DollBean> dollBeanList, int itemType) {
        this.dollBeanList = dollBeanList;
        this.itemType = itemType;
    }

    public HpMultiItemBean(ArrayList<BannerPage.BannerBean> bannerList, ArrayList<DollBean> dollBeanList, ArrayList<BroadCastBean> broadCastList, int itemType) {
        this.bannerList = bannerList;
        this.dollBeanList = dollBeanList;
        this.broadCastList = broadCastList;
        this.itemType = itemType;
    }

    public ArrayList<BannerPage.BannerBean> getBannerList() {
        return bannerList;
    }

    public ArrayList<BroadCastBean> getBroadCastList() {
        return broadCastList;
    }

    public ArrayList<DollBean> getDollBeanList() {
        return dollBeanList;
    }

    @Override
    public int getItemType() {
        return itemType;
    }

    public void setBannerList(ArrayList<BannerPage.BannerBean> bannerList) {
        this.bannerList = bannerList;
    }

    public void setBroadCastList(ArrayList<BroadCastBean> broadCastList) {
        this.broadCastList = broadCastList;
    }

    public void setDollBeanList(ArrayList<DollBean> dollBeanList) {
        this.dollBeanList = dollBeanList;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }
}
