/*
 * Plain mutable holder for one carousel page. Every field is a String that starts null and changes
 * only through its setter. Each getter returns exactly what the last setter stored, so a page that
 * is only partly built reads null for every field left unset.
 */
package com.fentelor.bean;

/**
 * One banner page for the image carousel, filled from a BannerBean.Data entry: url is the picture,
 * content the page a tap opens.
 */
public class ADInfo {
    private String url; // 图片地址
    private String name;
    private String logo;
    private String memo;
    /**
     * shortShareUrl is separate from url and content, so setting one of the three never changes
     * another.
     */
    private String shortShareUrl;
    private String appPage; // 应用内跳转页面
    /**
     * productNo and productType are stored as given, with no check that they agree with appPage or
     * with each other, and any of them may still be null when read.
     */
    private String productNo;
    private String productType;
    private String content; // 点击打开的网页

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getMemo() {
        return memo;
    }

    public void setMemo(String memo) {
        this.memo = memo;
    }

    public String getShortShareUrl() {
        return shortShareUrl;
    }

    public void setShortShareUrl(String shortShareUrl) {
        this.shortShareUrl = shortShareUrl;
    }

    public String getAppPage() {
        return appPage;
    }

    public void setAppPage(String appPage) {
        this.appPage = appPage;
    }

    public String getProductNo() {
        return productNo;
    }

    public void setProductNo(String productNo) {
        this.productNo = productNo;
    }

    public String getProductType() {
        return productType;
    }

    public void setProductType(String productType) {
        this.productType = productType;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
