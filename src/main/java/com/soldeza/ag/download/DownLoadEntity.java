package com.soldeza.ag.download;

import jaygoo.library.m3u8downloader.bean.M3U8Task;

/**
 * One download in the cache screens: the downloader's task (state, progress, speed) with the
 * database record it belongs to, plus the list's edit-mode flags. Also sent on EventBus when a
 * task's download address changed.
 */
public class DownLoadEntity {
    private M3U8Task task;
    private DownLoadModel model;
    private boolean check;
    private boolean showDelete;

    public DownLoadEntity() {
    }

    public DownLoadEntity(M3U8Task task) {
        this.task = task;
    }

    public M3U8Task getTask() {
        return task;
    }

    public void setTask(M3U8Task task) {
        this.task = task;
    }

    public DownLoadModel getModel() {
        return model;
    }

    public void setModel(DownLoadModel model) {
        this.model = model;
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
