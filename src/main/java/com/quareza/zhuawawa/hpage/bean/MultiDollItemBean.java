/*
 * Describes one entry of a multi-layout doll list. The item type picks the row layout, and the
 * other fields carry a machine's id, name, status, price and image. Only type, price and image
 * come through the constructor, so machine id and status stay 0 and machine name stays null until
 * their setters run.
 */
package com.quareza.zhuawawa.hpage.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * 首页多布局
 */

public class MultiDollItemBean implements MultiItemEntity {

    /**
     * Row types returned by getItemType; DOLL_ITEM here is 3, while in HpMultiItemBean it is 2, so
     * the two classes' constants cannot be swapped.
     */
    public static final int HEAD_ITEM  = 1;
    public static final int BROAD_ITEM = 2;
    public static final int DOLL_ITEM  = 3;

    private int                    itemType;
    private int                    machineId;
    private String                 machineName;
    /**
     * Stored as a float, so a price such as 0.1 is held only approximately.
     */
    private float                  dollPrice;
    private int                    status;
    private String                 image;

    public MultiDollItemBean(int itemType, float dollPrice, String image) {
        this.itemType = itemType;
        this.dollPrice = dollPrice;
        this.image = image;
    }


    public float getDollPrice() {
        return dollPrice;
    }


    public String getImage() {
        return image;
    }


    @Override
    public int getItemType() {
        return itemType;
    }

    public int getMachineId() {
        return machineId;
    }

    public String getMachineName() {
        return machineName;
    }

    public int getStatus() {
        return status;
    }

    public void setDollPrice(float dollPrice) {
        this.dollPrice = dollPrice;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setMachineId(int machineId) {
        this.machineId = machineId;
    }

    public void setMachineName(String machineName) {
        this.machineName = machineName;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
