/*
 * Carries one advertisement record as plain mutable fields, each with a getter and setter that
 * store and return values without checks or conversion. adClickTimes and adShowTimes are held as
 * strings while numberPlay is an int. The time fields are raw strings as well, so any parsing or
 * arithmetic falls to the caller. Unset strings read as null and unset ints as 0.
 */
package com.ellaza.android.bean.user;

public class AdvertiseBean {
    /**
     * Kept as text and never parsed here, so a non-numeric value is stored as given.
     */
    private String adClickTimes;
    private String adShowTimes;
    private String adverFile1Url;
    private String adverFileName;
    private String adverTitle, adverType;
    /**
     * An int whose values this class never interprets.
     */
    private int billingMethodWay;
    private int adverPosition, changeFlag;// 广告位置
    /**
     * These are opaque strings: no format is enforced, and nothing compares startTime with
     * endTime.
     */
    private String createTime, endTime;
    private String fileExtension, imgResolution1;
    /**
     * Defaults to 0 when never set, which cannot be told apart from a real id of 0.
     */
    private int id;
    private String jumpLink;
    private int numberPlay;// 播放次数
    private String provCn;
    private String startTime;

    public String getAdClickTimes() {
        return adClickTimes;
    }

    public String getAdShowTimes() {
        return adShowTimes;
    }

    public String getAdverFile1Url() {
        return adverFile1Url;
    }

    public String getAdverFileName() {
        return adverFileName;
    }

    public int getAdverPosition() {
        return adverPosition;
    }

    public String getAdverTitle() {
        return adverTitle;
    }

    public String getAdverType() {
        return adverType;
    }

    public int getBillingMethodWay() {
        return billingMethodWay;
    }

    public int getChangeFlag() {
        return changeFlag;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public String getFileExtension() {
        return fileExtension;
    }

    public int getId() {
        return id;
    }

    public String getImgResolution1() {
        return imgResolution1;
    }

    public String getJumpLink() {
        return jumpLink;
    }

    public int getNumberPlay() {
        return numberPlay;
    }

    public String getProvCn() {
        return provCn;
    }

    public String getStartTime() {
        return startTime;
    }

    /**
     * Accepts null or any text without validation.
     */
    public void setAdClickTimes(String adClickTimes) {
        this.adClickTimes = adClickTimes;
    }

    public void setAdShowTimes(String adShowTimes) {
        this.adShowTimes = adShowTimes;
    }

    public void setAdverFile1Url(String adverFile1Url) {
        this.adverFile1Url = adverFile1Url;
    }

    public void setAdverFileName(String adverFileName) {
        this.adverFileName = adverFileName;
    }

    /**
     * Stores any int. No range is checked here.
     */
    public void setAdverPosition(int adverPosition) {
        this.adverPosition = adverPosition;
    }

    public void setAdverTitle(String adverTitle) {
        this.adverTitle = adverTitle;
    }

    public void setAdverType(String adverType) {
        this.adverType = adverType;
    }

    public void setBillingMethodWay(int billingMethodWay) {
        this.billingMethodWay = billingMethodWay;
    }

    public void setChangeFlag(int changeFlag) {
        this.changeFlag = changeFlag;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public void setFileExtension(String fileExtension) {
        this.fileExtension = fileExtension;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setImgResolution1(String imgResolution1) {
        this.imgResolution1 = imgResolution1;
    }

    public void setJumpLink(String jumpLink) {
        this.jumpLink = jumpLink;
    }

    /**
     * Negative values are stored as given.
     */
    public void setNumberPlay(int numberPlay) {
        this.numberPlay = numberPlay;
    }

    public void setProvCn(String provCn) {
        this.provCn = provCn;
    }

    /**
     * Accepts any string, with no check against endTime.
     */
    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }
}
