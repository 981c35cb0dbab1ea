/*
 * Key-value view over one app package record that reads identity, size, checksum, version, count
 * and rating fields under fixed keys. The nested user action can be an ActionEntity stored by
 * setUserAction or raw serialized data, which is wrapped when read. Some getters fall back to
 * another key when the first one is empty, and the five vote counters are gathered into one array.
 * The status setters write into the same map, so a record can carry local install state next to
 * the server fields.
 */
package com.braritro.market.entity;

import android.text.TextUtils;

import java.io.Serializable;

public class ApkEntity extends BaseEntity {

    /**
     * Fixed so that serialized instances stay readable when the class shape changes.
     */
    private static final long serialVersionUID = -2371857498457541677L;

    public ApkEntity() {
        super();
    }

    public ApkEntity(Serializable json) {
        super(json);
    }

    public static ApkEntity valueOf(Serializable json) {
        return json == null ? null : new ApkEntity(json);
    }

    /**
     * Handles three cases: null stays null, an ActionEntity is returned as it is, and any other
     * value is cast to Serializable and wrapped, which throws ClassCastException if the value is
     * not Serializable.
     */
    public ActionEntity getUserAction() {
        Object object = getObject("userAction");
        return object == null ? null
                : object instanceof ActionEntity ?
                (ActionEntity) object :
                new ActionEntity((Serializable) object);
    }

    public void setUserAction(ActionEntity userAction) {
        put("userAction", userAction);
    }

    public int getId() {
        return getInt("id");
    }

    public String getTitle() {
        return getString("title");
    }

    public String getShortTitle() {
        // A null or empty short title falls back to the full title.
        String shortTitle = getString("shorttitle");
        return TextUtils.isEmpty(shortTitle) ? getTitle() : shortTitle;
    }

    public String getApkName() {
        return getString("apkname");
    }

    public String getApkSize() {
        return getString("apksize");
    }

    public long getApkLength() {
        return getLong("apklength");
    }

    public String getApkMd5() {
        return getString("apkmd5");
    }

    public String getLogo() {
        // When logo is null or empty, the pic key is used instead.
        String logo = getString("logo");
        return TextUtils.isEmpty(logo) ? getString("pic") : logo;
    }

    public String getDescription() {
        return getString("description");
    }

    public String getRemark() {
        return getString("remark");
    }

    public String getDownloadCount() {
        return getString("downCount");
    }

    public int getCommentCount() {
        return getInt("commentCount");
    }

    public String getApkRomVersion() {
        return getString("apkRomVersion");
    }

    public String getApkVersionName() {
        return getString("apkversionname");
    }

    public long getApkVersionCode() {
        return getLong("apkversioncode");
    }

    public long getLastUpdateTime() {
        return getLong("lastupdate");
    }

    public int getFollowCount() {
        return getInt("follownum");
    }

    public String getUpdateFlag() {
        return getString("updateFlag");
    }

    public int getStar() {
        return getInt("star");
    }

    public void setStar(int star) {
        putInt("star", star);
    }

    public float getScore() {
        return getFloat("score");
    }

    public void setScore(float score) {
        putFloat("score", score);
    }

    public int getVotenum1() {
        return getInt("votenum1");
    }

    public void setVotenum1(int votenum1) {
        putInt("votenum1", votenum1);
    }

    public int getVotenum2() {
        return getInt("votenum2");
    }

    public void setVotenum2(int votenum2) {
        putInt("votenum2", votenum2);
    }

    public int getVotenum3() {
        return getInt("votenum3");
    }

    public void setVotenum3(int votenum3) {
        putInt("votenum3", votenum3);
    }

    public int getVotenum4() {
        return getInt("votenum4");
    }

    public void setVotenum4(int votenum4) {
        putInt("votenum4", votenum4);
    }

    public int getVotenum5() {
        return getInt("votenum5");
    }

    public void setVotenum5(int votenum5) {
        putInt("votenum5", votenum5);
    }

    public int[] getVoteArray() {
        // Index 0 holds votenum5 and index 4 holds votenum1; with votenum1..5 of 2, 0, 3, 1, 4
        // this returns [4, 1, 3, 0, 2].
        return new int[]{
                getVotenum5(),
                getVotenum4(),
                getVotenum3(),
                getVotenum2(),
                getVotenum1()
        };
    }

    public int getVotenum() {
        return getInt("votenum");
    }

    public void setVotenum(int votenum) {
        putInt("votenum", votenum);
    }

    public int getPackageStatus() {
        // Falls back to -1, so an unset status stays distinct from zero.
        return getInt("packageStatus", -1);
    }

    public void putPackageStatus(int packageStatus) {
        putInt("packageStatus", packageStatus);
    }

    public String getStatusText() {
        // Passes an empty string as the fallback for missing text.
        return getString("statusText", "");
    }

    public void putStatusText(String statusText) {
        putString("statusText", statusText);
    }

}
