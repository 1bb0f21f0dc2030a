/*
 * Holds one list entry: either a video item built from seven strings, with ads fixed to "NO", or
 * an ad placeholder holding only its ads string.
 */
package com.ralvavex.tamilvideostatus2018.activity;

class VideoModel {
    private String ads;
    private String id;
    private String title;
    private String type;
    private String thumbnail;
    private String urlVideo;
    private String shareVideoUrl;
    private String downloadUrl;

    public String getDownloadUrl() {
        return downloadUrl;
    }

    VideoModel(String id, String title, String type, String thumbnail, String urlVideo, String shareVideoUrl, String downloadUrl) {
        this.id = id;
        this.title = title;
        this.type = type;
        this.thumbnail = thumbnail;
        this.urlVideo = urlVideo;
        this.shareVideoUrl = shareVideoUrl;
        this.downloadUrl = downloadUrl;
        // Gives every video item a non-null ads value, so the adapter's contains("ADS") check
        // never sees null.
        this.ads= "NO";
    }

    /**
     * All other fields stay null, so the adapter shows it as an ad row only if the string contains
     * "ADS".
     */
    VideoModel(String ads){
        this.ads=ads;
    }

    String getAds() {
        return ads;
    }

    public String getId() {
        return id;
    }

    String getTitle(){
        return title;
    }

    String getType(){
        return type;
    }

    String getThumbnail(){
        return thumbnail;
    }

    String getUrlVideo() {
        return urlVideo;
    }

    String getShareVideoUrl() {
        return shareVideoUrl;
    }
}
