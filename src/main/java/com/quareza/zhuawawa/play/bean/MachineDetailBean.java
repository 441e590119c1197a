/*
 * Holds the details of one machine as plain fields with getters and setters, plus three nested
 * holders: two separate types that each carry four float offsets (left, right, down, up) and an
 * entry type with id, status, name and image path for the voList list. There is no logic; each
 * setter stores the value it is given, and each getter returns it unchanged. DollDetailFragment
 * reads name, size, dollPicture and imagePath from this bean to build its picture list and header.
 */
package com.quareza.zhuawawa.play.bean;

import java.util.List;

public class MachineDetailBean {

    /**
     * The only public field. Its accessors are spelled setvcrurl and getvcrurl in lower case, not
     * in the usual capitalised form.
     */
    public String vcrurl;
    private String status;
    private String newSideStreamKeyFull;
    private int machineId;
    private String name;
    private String machineNo;
    private String size;
    /**
     * A plain int, so it reads 0 when never set. The same holds for machineId and onlookers.
     */
    private int coin;
    private String imagePath;
    private String frontCameraUrl;
    private String sideCameraUrl;
    private int onlookers;
    private String newFrontStreamKeyFull;
    private String newFrontCameraUrl;
    private String newSideCameraUrl;
    /**
     * Both adjust holders stay null until their setter is called, so callers must check them
     * before reading offsets.
     */
    private FrontCameraAdjustJsonBean frontCameraAdjustJson;
    private SideCameraAdjustJsonBean sideCameraAdjustJson;
    /**
     * DollDetailFragment uses this list when it is non-null and non-empty, and falls back to
     * imagePath otherwise.
     */
    private List<String> dollPicture;

    private List<VoListBean> voList;

    public void setNewSideCameraUrl(String newSideCameraUrl) {
        this.newSideCameraUrl = newSideCameraUrl;
    }

    public void setNewFrontCameraUrl(String newFrontCameraUrl) {
        this.newFrontCameraUrl = newFrontCameraUrl;
    }

    public List<VoListBean> getVoList() {
        return voList;
    }


    public void setStatus(String status) {
        this.status = status;
    }


    public void setNewSideStreamKeyFull(String newSideStreamKeyFull) {
        this.newSideStreamKeyFull = newSideStreamKeyFull;
    }

    public void setMachineId(int machineId) {
        this.machineId = machineId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setMachineNo(String machineNo) {
        this.machineNo = machineNo;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public void setCoin(int coin) {
        this.coin = coin;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public void setFrontCameraUrl(String frontCameraUrl) {
        this.frontCameraUrl = frontCameraUrl;
    }

    public void setSideCameraUrl(String sideCameraUrl) {
        this.sideCameraUrl = sideCameraUrl;
    }

    public void setOnlookers(int onlookers) {
        this.onlookers = onlookers;
    }

    public void setvcrurl(String vcrurl) {
        this.vcrurl = vcrurl;
    }

    public void setVoList(List<VoListBean> voList) {
        this.voList = voList;
    }

    public List<String> getDollPicture() {
        return dollPicture;
    }

    /**
     * Stores the caller's list itself, not a copy. A later change made through either reference
     * shows up in the other, and DollDetailFragment hands this same list to its adapter.
     */
    public void setDollPicture(List<String> dollPicture) {
        this.dollPicture = dollPicture;
    }

    public String getStatus() {
        return status;
    }

    public String getNewSideStreamKeyFull() {
        return newSideStreamKeyFull;
    }

    public int getMachineId() {
        return machineId;
    }

    public String getName() {
        return name;
    }

    public String getMachineNo() {
        return machineNo;
    }

    public String getSize() {
        return size;
    }

    public int getCoin() {
        return coin;
    }

    /**
     * This may be a relative path. DollDetailFragment adds its base URL when the value does not
     * start with "http".
     */
    public String getImagePath() {
        return imagePath;
    }

    public String getFrontCameraUrl() {
        return frontCameraUrl;
    }

    public String getSideCameraUrl() {
        return sideCameraUrl;
    }


    public int getOnlookers() {
        return onlookers;
    }

    public String getNewFrontStreamKeyFull() {
        return newFrontStreamKeyFull;
    }

    public void setNewFrontStreamKeyFull(String newFrontStreamKeyFull) {
        this.newFrontStreamKeyFull = newFrontStreamKeyFull;
    }

    public String getNewFrontCameraUrl() {
        return newFrontCameraUrl;
    }

    public String getNewSideCameraUrl() {
        return newSideCameraUrl;
    }

    public String getvcrurl() {
        return vcrurl;
    }

    public FrontCameraAdjustJsonBean getFrontCameraAdjustJson() {
        return frontCameraAdjustJson;
    }

    public void setFrontCameraAdjustJson(FrontCameraAdjustJsonBean frontCameraAdjustJson) {
        this.frontCameraAdjustJson = frontCameraAdjustJson;
    }

    /**
     * Each float defaults to 0 until set. This type has the same shape as SideCameraAdjustJsonBean
     * but is a separate type, so the two can't be swapped.
     */
    public static class FrontCameraAdjustJsonBean {

        private float left;
        private float right;
        private float down;
        private float up;

        public float getLeft() {
            return left;
        }

        public float getRight() {
            return right;
        }

        public float getDown() {
            return down;
        }

        public float getUp() {
            return up;
        }

        public void setLeft(float left) {
            this.left = left;
        }

        public void setRight(float right) {
            this.right = right;
        }

        public void setDown(float down) {
            this.down = down;
        }

        public void setUp(float up) {
            this.up = up;
        }
    }

    public static class SideCameraAdjustJsonBean {

        private float left;
        private float right;
        private float down;
        private float up;

        public float getLeft() {
            return left;
        }

        public float getRight() {
            return right;
        }

        public float getDown() {
            return down;
        }

        public float getUp() {
            return up;
        }

        public void setLeft(float left) {
            this.left = left;
        }

        public void setRight(float right) {
            this.right = right;
        }

        public void setDown(float down) {
            this.down = down;
        }

        public void setUp(float up) {
            this.up = up;
        }
    }


    public SideCameraAdjustJsonBean getSideCameraAdjustJson() {
        return sideCameraAdjustJson;
    }

    public void setSideCameraAdjustJson(SideCameraAdjustJsonBean sideCameraAdjustJson) {
        this.sideCameraAdjustJson = sideCameraAdjustJson;
    }

    /**
     * The entries of voList, each a short summary of one machine.
     */
    public static class VoListBean {

        private int machineId;
        private String status;
        private String name;
        private String imagePath;

        public int getMachineId() {
            return machineId;
        }

        public String getStatus() {
            return status;
        }

        public String getName() {
            return name;
        }

        public String getImagePath() {
            return imagePath;
        }

        public void setMachineId(int machineId) {
            this.machineId = machineId;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setImagePath(String imagePath) {
            this.imagePath = imagePath;
        }
    }


}
