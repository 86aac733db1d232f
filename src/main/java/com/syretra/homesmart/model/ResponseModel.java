/*
 * Holds a device reply as strings: pid, bad, sad and the dostatus, diStatus, aoStatus, aiStatus
 * and soStatus values. Three constructors fill progressively more fields and leave the rest null.
 * equals and hashCode use only bad, sad and the four do/di/ao/ai statuses. So two replies that
 * differ only in pid or soStatus count as equal and hash alike, including as keys or elements in
 * hashed collections.
 */
package com.syretra.homesmart.model;

public class ResponseModel {
    private String pid;
    private String bad;
    private String sad;
    private String dostatus;
    private String diStatus;
    private String aoStatus;
    private String aiStatus;
    private String soStatus;

    /**
     * Leaves all fields null.
     */
    public ResponseModel() {
    }

    /**
     * pid and soStatus stay null.
     */
    public ResponseModel(String bad, String sad, String dostatus, String diStatus, String aoStatus, String aiStatus) {
        this.bad = bad;
        this.sad = sad;
        this.dostatus = dostatus;
        this.diStatus = diStatus;
        this.aoStatus = aoStatus;
        this.aiStatus = aiStatus;
    }


    /**
     * Only soStatus stays null.
     */
    public ResponseModel(String pid, String bad, String sad, String dostatus, String diStatus, String aoStatus, String aiStatus) {
        this.pid = pid;
        this.bad = bad;
        this.sad = sad;
        this.dostatus = dostatus;
        this.diStatus = diStatus;
        this.aoStatus = aoStatus;
        this.aiStatus = aiStatus;
    }

    /**
     * Sets all eight fields.
     */
    public ResponseModel(String pid, String bad, String sad, String dostatus, String diStatus, String aoStatus, String aiStatus, String soStatus) {
        this.pid = pid;
        this.bad = bad;
        this.sad = sad;
        this.dostatus = dostatus;
        this.diStatus = diStatus;
        this.aoStatus = aoStatus;
        this.aiStatus = aiStatus;
        this.soStatus = soStatus;
    }

    public String getSoStatus() {
        return soStatus;
    }

    public void setSoStatus(String soStatus) {
        this.soStatus = soStatus;
    }

    public String getPid() {
        return pid;
    }


    public void setPid(String pid) {
        this.pid = pid;
    }

    public String getBad() {
        return bad;
    }

    public void setBad(String bad) {
        this.bad = bad;
    }

    public String getSad() {
        return sad;
    }

    public void setSad(String sad) {
        this.sad = sad;
    }

    public String getDostatus() {
        return dostatus;
    }

    public void setDostatus(String dostatus) {
        this.dostatus = dostatus;
    }

    public String getDiStatus() {
        return diStatus;
    }

    public void setDiStatus(String diStatus) {
        this.diStatus = diStatus;
    }

    public String getAoStatus() {
        return aoStatus;
    }

    public void setAoStatus(String aoStatus) {
        this.aoStatus = aoStatus;
    }

    public String getAiStatus() {
        return aiStatus;
    }

    public void setAiStatus(String aiStatus) {
        this.aiStatus = aiStatus;
    }

    /**
     * Compares field by field, handling nulls: two null fields match, and a null against a
     * non-null does not.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Uses getClass rather than instanceof, so a subclass instance never equals a plain
        // ResponseModel.
        if (o == null || getClass() != o.getClass()) return false;

        ResponseModel that = (ResponseModel) o;

        // pid and soStatus are not compared, so they may differ between objects that are equal.
        if (bad != null ? !bad.equals(that.bad) : that.bad != null) return false;
        if (sad != null ? !sad.equals(that.sad) : that.sad != null) return false;
        if (dostatus != null ? !dostatus.equals(that.dostatus) : that.dostatus != null) return false;
        if (diStatus != null ? !diStatus.equals(that.diStatus) : that.diStatus != null) return false;
        if (aoStatus != null ? !aoStatus.equals(that.aoStatus) : that.aoStatus != null) return false;
        return aiStatus != null ? aiStatus.equals(that.aiStatus) : that.aiStatus == null;

    }

    @Override
    public int hashCode() {
        // Combines the same six fields as equals using the multiply-by-31 scheme, with a null
        // field adding 0. This keeps equal objects hashing alike, and an object whose six fields
        // are all null hashes to 0.
        int result = bad != null ? bad.hashCode() : 0;
        result = 31 * result + (sad != null ? sad.hashCode() : 0);
        result = 31 * result + (dostatus != null ? dostatus.hashCode() : 0);
        result = 31 * result + (diStatus != null ? diStatus.hashCode() : 0);
        result = 31 * result + (aoStatus != null ? aoStatus.hashCode() : 0);
        result = 31 * result + (aiStatus != null ? aiStatus.hashCode() : 0);
        return result;
    }

    /**
     * Omits soStatus, so two objects that differ only in that field print identically.
     */
    @Override
    public String toString() {
        return "ResponseModel{" +
                "pid='" + pid + '\'' +
                ", bad='" + bad + '\'' +
                ", sad='" + sad + '\'' +
                ", dostatus='" + dostatus + '\'' +
                ", diStatus='" + diStatus + '\'' +
                ", aoStatus='" + aoStatus + '\'' +
                ", aiStatus='" + aiStatus + '\'' +
                '}';
    }
}
