/*
 * Holds the data for one share action: device info, a video flag, station id, title, description,
 * and image and video addresses. ShareMenuDialog fills the title, description, image URL and
 * station id from the device info, then reads these fields when a share target is tapped.
 */
package com.welbetec.android.ui;

import android.net.Uri;

import com.welbetec.android.model.DeviceInfo;

public class ShareInfo {
    private DeviceInfo deviceInfo;
    /**
     * Chooses the share path: when true, the dialog uses imageUri as the preview or attachment and
     * the video URL for the station id; otherwise it uses picture and imageUrl.
     */
    private boolean video=false;
    private String stationId;
    private Uri picture;
    private String description;
    private String title;
    private String imageUrl;
    private String videoUrl;
    /**
     * The preview image for video shares; the video paths share nothing when it is null.
     */
    private Uri imageUri;
    private int shareType;

    public void setVideo(boolean video) { this.video = video; }

    public void setShareType(int shareType) {
        this.shareType = shareType;
    }

    public void setStationId(String stationId) {
        this.stationId = stationId;
    }
    public String getStationId() {
        return stationId;
    }
    public void setDescription(String description) {
        this.description = description;
    }
    public String getDescription() {
        return description;
    }
    public void setTitle(String title) {
        this.title = title;
    }
    public String getTitle() {
        return title;
    }
    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setPicture(Uri picture) {
        this.picture = picture;
    }

    public Uri getPicture() {
        return picture;
    }
    public void setDeviceInfo(DeviceInfo deviceInfo) {
        this.deviceInfo = deviceInfo;
    }
    public DeviceInfo getDeviceInfo() {
        return deviceInfo;
    }
    public void setPosition(int position) {
        ;
    }
    public void setImageUri(Uri imageUri) {
        this.imageUri = imageUri;
    }
    public Uri getImageUri() {
        return imageUri;
    }
    public String getImageUrl() {
        return imageUrl;
    }
    public void setPreviewUrl(String previewUrl) {

    }
    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }
    public String getVideoUrl() {
        return videoUrl;
    }
    public boolean isVideo() {
        return video;
    }

}
