/* Stand-in for the game SDK core's share data (com.beltador.gamelib): what the game sends on the share route. */
package com.beltador.gamelib.model.bean;

public class ShareData {
    private int shareId;
    private int type;
    private String text;
    private String picturePath;
    private String thumbImageUrl;
    private String webUrl;
    private String title;
    private String description;
    private String superTopic;
    private String superSection;
    private String handleId;
    private String[] imageList;
    private boolean webShare;

    public int getShareId() {
        return shareId;
    }

    public void setShareId(int shareId) {
        this.shareId = shareId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getPicturePath() {
        return picturePath;
    }

    public void setPicturePath(String picturePath) {
        this.picturePath = picturePath;
    }

    public String getThumbImageUrl() {
        return thumbImageUrl;
    }

    public void setThumbImageUrl(String thumbImageUrl) {
        this.thumbImageUrl = thumbImageUrl;
    }

    public String getWebUrl() {
        return webUrl;
    }

    public void setWebUrl(String webUrl) {
        this.webUrl = webUrl;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getSuperTopic() {
        return superTopic;
    }

    public void setSuperTopic(String superTopic) {
        this.superTopic = superTopic;
    }

    public String getSuperSection() {
        return superSection;
    }

    public void setSuperSection(String superSection) {
        this.superSection = superSection;
    }

    public String getHandleId() {
        return handleId;
    }

    public void setHandleId(String handleId) {
        this.handleId = handleId;
    }

    public String[] getImageList() {
        return imageList;
    }

    public void setImageList(String[] imageList) {
        this.imageList = imageList;
    }

    public boolean isWebShare() {
        return webShare;
    }

    public void setWebShare(boolean webShare) {
        this.webShare = webShare;
    }
}
