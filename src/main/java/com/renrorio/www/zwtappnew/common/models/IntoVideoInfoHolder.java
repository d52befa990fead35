package com.renrorio.www.zwtappnew.common.models;

/**
 * One row of the company intro's video list: a YouTube video id, its title (fetched), its watch
 * URL and its thumbnail URL.
 */
public class IntoVideoInfoHolder {

    /**
     * A bare YouTube video id. The watch URL and the thumbnail URL are kept in their own fields.
     */
    String videoId;
    /**
     * Null until the fetched title is set.
     */
    String videoTitle;
    String videoURL;
    String videoThumbnailUrl;

    public String getVideoId() {
        return videoId;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    public String getVideoTitle() {
        return videoTitle;
    }

    public void setVideoTitle(String videoTitle) {
        this.videoTitle = videoTitle;
    }

    public String getVideoURL() {
        return videoURL;
    }

    public void setVideoURL(String videoURL) {
        this.videoURL = videoURL;
    }

    public String getVideoThumbnailUrl() {
        return videoThumbnailUrl;
    }

    public void setVideoThumbnailUrl(String videoThumbnailUrl) {
        this.videoThumbnailUrl = videoThumbnailUrl;
    }
}
