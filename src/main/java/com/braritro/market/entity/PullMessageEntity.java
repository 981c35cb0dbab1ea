/*
 * Serializable result of a message pull. It keeps two lists, notices and cloud install tasks, in
 * private fields with plain accessors. Public int counters start at zero and are read and written
 * directly.
 */
package com.braritro.market.entity;

import java.io.Serializable;
import java.util.List;

public class PullMessageEntity implements Serializable {
    private List<NoticeEntity> notices;

    /**
     * Stays null until setCloudInstallTasks is called. The getter returns the stored reference
     * itself.
     */
    private List<ApkEntity> cloudInstallTasks;

    public int badge = 0;
    public int notification = 0;
    public int message = 0;
    public int atme = 0;
    public int atcommentme = 0;
    public int commentme = 0;
    public int cloudInstall = 0;

    public PullMessageEntity() {

    }

    public List<NoticeEntity> getNotices() {
        return notices;
    }

    public void setNotices(List<NoticeEntity> notices) {
        this.notices = notices;
    }

    public List<ApkEntity> getCloudInstallTasks() {
        return cloudInstallTasks;
    }

    public void setCloudInstallTasks(List<ApkEntity> cloudInstallTasks) {
        this.cloudInstallTasks = cloudInstallTasks;
    }
}
