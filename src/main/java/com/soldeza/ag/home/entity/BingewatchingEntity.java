/*
 * Holds one record of title, cast, scoring and update data, plus two flags used for list display.
 * All content fields are Strings except the int type_cat. Fields are declared in three places: the
 * top block, addTime between the accessors, and a commented block at the end. Java allows fields
 * after the methods that use them, so declaration order carries no meaning. isShowDelete and
 * isCheck start false and change only through their setters.
 */
package com.soldeza.ag.home.entity;

public class BingewatchingEntity {

    private String id;
    private String vid;
    private String title;
    private String summary;
    private String lid;
    /**
     * score, total and the other count-like fields are text, so sorting by them needs parsing;
     * plain string comparison puts "10" before "9".
     */
    private String score;
    private String total;
    private String year;
    private String area;
    private String lang;
    private String actor;
    private String director;
    private String cover;
    private String status;
    private String updateFreq;
    /**
     * Starts false and changes only through setShowDelete. Nothing else in the class reads it, so
     * its meaning lives in the code that calls these accessors.
     */
    private boolean isShowDelete = false;

    public void setShowDelete(boolean showDelete) {
        isShowDelete = showDelete;
    }

    public boolean isShowDelete() {
        return isShowDelete;
    }

    /**
     * A per-object flag that starts false, like isShowDelete. Each entity keeps its own check
     * state, and building new entities resets it.
     */
    private boolean isCheck = false;

    public void setCheck(boolean check) {
        isCheck = check;
    }

    public boolean isCheck() {
        return isCheck;
    }

    public String getId() {
        return id;
    }

    public String getVid() {
        return vid;
    }

    public String getTitle() {
        return title;
    }

    public String getSummary() {
        return summary;
    }

    public String getLid() {
        return lid;
    }

    public String getScore() {
        return score;
    }

    public String getTotal() {
        return total;
    }

    public String getYear() {
        return year;
    }

    public String getArea() {
        return area;
    }

    public String getLang() {
        return lang;
    }

    public String getActor() {
        return actor;
    }

    public String getDirector() {
        return director;
    }

    public String getCover() {
        return cover;
    }

    public String getStatus() {
        return status;
    }

    public String getUpdateFreq() {
        return updateFreq;
    }

    public String getAddTime() {
        return addTime;
    }

    /**
     * Declared after its getter; the position has no effect because the field has no initializer.
     */
    private String addTime;

    public void setId(String id) {
        this.id = id;
    }

    public void setVid(String vid) {
        this.vid = vid;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public void setLid(String lid) {
        this.lid = lid;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public void setTotal(String total) {
        this.total = total;
    }

    public void setYear(String year) {
        this.year = year;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public void setLang(String lang) {
        this.lang = lang;
    }

    public void setActor(String actor) {
        this.actor = actor;
    }

    public void setDirector(String director) {
        this.director = director;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setUpdateFreq(String updateFreq) {
        this.updateFreq = updateFreq;
    }

    public void setAddTime(String addTime) {
        this.addTime = addTime;
    }

    public String getSvid() {
        return svid;
    }

    public int getType_cat() {
        return type_cat;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setSvid(String svid) {
        this.svid = svid;
    }

    public void setType_cat(int type_cat) {
        this.type_cat = type_cat;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }
    public String getOtherLid() {
        return otherLid;
    }

    public String getKeyword() {
        return keyword;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getMakeTitle() {
        return makeTitle;
    }

    public String getUpTime() {
        return upTime;
    }

    public String getReleaseTime() {
        return releaseTime;
    }

    public String getIsrecommend() {
        return isrecommend;
    }

    public String getCurTotal() {
        return curTotal;
    }

    public String getCvid() {
        return cvid;
    }

    public String getEnTitle() {
        return enTitle;
    }

    public String getCoverLink() {
        return coverLink;
    }

    public String getPlayTotal() {
        return playTotal;
    }

    public String getNewVid() {
        return newVid;
    }

    public void setOtherLid(String otherLid) {
        this.otherLid = otherLid;
    }

    public void setKeyword(String keyword) {
      this.keyword = keyword;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public void setMakeTitle(String makeTitle) {
        this.makeTitle = makeTitle;
    }

    public void setUpTime(String upTime) {
        this.upTime = upTime;
    }

    public void setReleaseTime(String releaseTime) {
        this.releaseTime = releaseTime;
    }

    public void setIsrecommend(String isrecommend) {
        this.isrecommend = isrecommend;
    }

    public void setCurTotal(String curTotal) {
        this.curTotal = curTotal;
    }

    public void setCvid(String cvid) {
        this.cvid = cvid;
    }

    public void setEnTitle(String enTitle) {
        this.enTitle = enTitle;
    }

    public void setCoverLink(String coverLink) {
        this.coverLink = coverLink;
    }

    public void setPlayTotal(String playTotal) {
        this.playTotal = playTotal;
    }

    public void setNewVid(String newVid) {
        this.newVid = newVid;
    }

    public String getNewVideoOrder() {
        return newVideoOrder;
    }

    public String getNewVideoWeek() {
        return newVideoWeek;
    }

    public String getNewVideoTime() {
        return newVideoTime;
    }

    public void setNewVideoOrder(String newVideoOrder) {
        this.newVideoOrder = newVideoOrder;
    }

    public void setNewVideoWeek(String newVideoWeek) {
        this.newVideoWeek = newVideoWeek;
    }

    public void setNewVideoTime(String newVideoTime) {
        this.newVideoTime = newVideoTime;
    }

    private String otherLid;    //关联的lid,多个lid逗号分隔
    /**
     * Because an absent keyword set is stored as the text 0, a check for null or empty alone does
     * not detect it.
     */
    private String keyword ;    //关键字集合  多个关键字逗号分隔  0代表没值
    private String subtitle;    //副标题
    private String makeTitle;   //制作商
    private String upTime;      //更新时间
    private String releaseTime; //发布时间
    private String isrecommend; //是否推荐
    /**
     * curTotal sits beside total, and the class does not relate the two, so code that shows
     * progress has to read both.
     */
    private String curTotal;    //当前到多少集 (如：更新至24集)
    /**
     * cvid is a String here, whereas BannerEntity keeps its cvid as an int, so matching the two
     * needs a conversion.
     */
    private String cvid;        //主vid(不影响搜索vid筛选与数据一致)
    private String enTitle;     //英文名称
    private String coverLink;   //封面链接（主要用于App应用页跳转至首页封面时也有链接）
    private String playTotal;   //播放次数
    private String newVid;      //最新更新的vid
    private String newVideoOrder;   //最新更新集数(如：更新至24集)
    /**
     * For ",1,2,4", String.split(",") returns four parts with an empty first one, which callers
     * must skip before parsing the day numbers.
     */
    private String newVideoWeek;    //每周几更新  ",1,2,4" 每周1，2，4更新
    private String newVideoTime;    //更新时间，周六凌晨2:00

    /**
     * svid is text even though its listed values are the digits 0 to 2, so compare it as a string,
     * for example "1".equals(svid).
     */
    private String svid;  /** 是否存短视频：0.无短视频  1.有一个短视频  2.有多个短视频 */
    /**
     * An entity whose setter was never called reports type_cat 0, which is none of the listed
     * categories.
     */
    private int type_cat; /** 分类 1=电影  2=电视 3=综艺 */
    /**
     * imgUrl is not tied to cover or coverLink; the three are set independently.
     */
    private String imgUrl;

}
