package com.soldeza.ag.videoplay.entity;

import java.util.List;

/**
 * The play-info answer for one program: the season shown (videoSet), a page of its episodes
 * (videoList, 50 per page), the episode to play (curPlayVideo), the other seasons (videoSetList),
 * the user's VIP level (isVip; 1 and 4 are VIP) and the texts the player shows. formal* name the
 * full program a trailer belongs to.
 */
public class PlayEntity {

    private QuarterEntity videoSet;
    private List<EpisodeEntity> videoList;
    private EpisodeEntity curPlayVideo;
    private int isVip;
    private List<VideoSetListBean> videoSetList;
    private int formalTypeCat;
    private String formalLid;
    private String formalVid;
    private String blueContent;
    private String buyContent;
    private String qualityContent;
    private String shareText;
    private String tags;
    private String cVid;

    public QuarterEntity getVideoSet() {
        return videoSet;
    }

    public void setVideoSet(QuarterEntity videoSet) {
        this.videoSet = videoSet;
    }

    public List<EpisodeEntity> getVideoList() {
        return videoList;
    }

    public void setVideoList(List<EpisodeEntity> videoList) {
        this.videoList = videoList;
    }

    public EpisodeEntity getCurPlayVideo() {
        return curPlayVideo;
    }

    public void setCurPlayVideo(EpisodeEntity curPlayVideo) {
        this.curPlayVideo = curPlayVideo;
    }

    public int getIsVip() {
        return isVip;
    }

    public void setIsVip(int isVip) {
        this.isVip = isVip;
    }

    public List<VideoSetListBean> getVideoSetList() {
        return videoSetList;
    }

    public void setVideoSetList(List<VideoSetListBean> videoSetList) {
        this.videoSetList = videoSetList;
    }

    public int getFormalTypeCat() {
        return formalTypeCat;
    }

    public String getFormalLid() {
        return formalLid;
    }

    public String getFormalVid() {
        return formalVid;
    }

    public String getBlueContent() {
        return blueContent;
    }

    public String getBuyContent() {
        return buyContent;
    }

    public String getQualityContent() {
        return qualityContent;
    }

    public String getShareText() {
        return shareText;
    }

    public String getTags() {
        return tags;
    }

    public String getCVid() {
        return cVid;
    }

    /**
     * One season in the season lists. playEpisodeList keeps the episodes already loaded for it so
     * a second tap needs no request; it is not part of the answer.
     */
    public static class VideoSetListBean {
        private String lid;
        private int vid;
        private String title;
        private int type_cat;
        private boolean check;
        private transient List<EpisodeEntity> playEpisodeList;

        public String getLid() {
            return lid;
        }

        public int getVid() {
            return vid;
        }

        public String getTitle() {
            return title;
        }

        public int getType_cat() {
            return type_cat;
        }

        public boolean isCheck() {
            return check;
        }

        public void setCheck(boolean check) {
            this.check = check;
        }

        public List<EpisodeEntity> getPlayEpisodeList() {
            return playEpisodeList;
        }

        public void setPlayEpisodeList(List<EpisodeEntity> playEpisodeList) {
            this.playEpisodeList = playEpisodeList;
        }
    }
}
