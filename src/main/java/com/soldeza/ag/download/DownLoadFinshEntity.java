package com.soldeza.ag.download;

/**
 * A finished season in the old cache screen: its database record, how many of its episodes are
 * cached, and the list's edit-mode flags.
 */
public class DownLoadFinshEntity {
    private DownLoadModel model;
    private int episodes;
    private boolean check;
    private boolean showDelete;

    public DownLoadModel getModel() {
        return model;
    }

    public void setModel(DownLoadModel model) {
        this.model = model;
    }

    public int getEpisodes() {
        return episodes;
    }

    public void setEpisodes(int episodes) {
        this.episodes = episodes;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }

    public boolean isShowDelete() {
        return showDelete;
    }

    public void setShowDelete(boolean showDelete) {
        this.showDelete = showDelete;
    }
}
