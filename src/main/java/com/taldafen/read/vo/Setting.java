/*
 * Mutable settings bean whose defaults make a fresh instance usable without setters: speeds start
 * at "1", delay at "0", every include and show flag is true, and noteNo is null. Numeric settings
 * are kept as strings, so callers must parse them when reading.
 */
package com.taldafen.read.vo;

public class Setting {
    /**
     * Speed and delay are held as text, and the setters accept any string, so nothing here checks
     * that they are numbers.
     */
    public String titleSpeed = "1";
    public String delay = "0";
    public String contentSpeed = "1";
    /**
     * The include flags and the show flags are separate groups with their own accessors; changing
     * one never changes the other.
     */
    public boolean includeSeq = true;
    public boolean includeTitle = true;
    public boolean includeContent = true;
    public boolean showSeq = true;
    public boolean showTitle = true;
    public boolean showContent = true;
    public boolean showRemark = true;
    /**
     * The only field with no default; it stays null until setNoteNo is called.
     */
    public String noteNo;

    public String getContentSpeed() {
        return contentSpeed;
    }

    public String getDelay() {
        return delay;
    }

    public String getNoteNo() {
        return noteNo;
    }

    public String getTitleSpeed() {
        return titleSpeed;
    }

    public boolean isIncludeContent() {
        return includeContent;
    }

    public boolean isIncludeSeq() {
        return includeSeq;
    }

    public boolean isIncludeTitle() {
        return includeTitle;
    }

    public boolean isShowContent() {
        return showContent;
    }

    public boolean isShowRemark() {
        return showRemark;
    }

    public boolean isShowSeq() {
        return showSeq;
    }

    public boolean isShowTitle() {
        return showTitle;
    }

    public void setContentSpeed(String contentSpeed) {
        this.contentSpeed = contentSpeed;
    }

    public void setDelay(String delay) {
        this.delay = delay;
    }

    public void setIncludeContent(boolean includeContent) {
        this.includeContent = includeContent;
    }

    public void setIncludeSeq(boolean includeSeq) {
        this.includeSeq = includeSeq;
    }

    public void setIncludeTitle(boolean includeTitle) {
        this.includeTitle = includeTitle;
    }

    public void setNoteNo(String noteNo) {
        this.noteNo = noteNo;
    }

    public void setShowContent(boolean showContent) {
        this.showContent = showContent;
    }

    public void setShowRemark(boolean showRemark) {
        this.showRemark = showRemark;
    }

    public void setShowSeq(boolean showSeq) {
        this.showSeq = showSeq;
    }

    public void setShowTitle(boolean showTitle) {
        this.showTitle = showTitle;
    }

    public void setTitleSpeed(String titleSpeed) {
        this.titleSpeed = titleSpeed;
    }

}
