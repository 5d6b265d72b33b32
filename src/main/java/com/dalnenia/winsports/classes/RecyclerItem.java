/*
 * Holds the data for one entry of type ITEM, built from a title plus an optional subtitle, content
 * type and two team names; every other field is filled through setters. ViewPagerAdapter reads
 * title, startDate, start_day, start_time, isCurrent, livestreamId, code and id to build and wire
 * a card. Unset strings stay null, isCurrent starts false and custom starts at 0.
 */
package com.dalnenia.winsports.classes;

public class RecyclerItem extends RecyclerData {

    private String id;
    private String backdrop;

    private String subtitle;
    private String firstTeam;
    private String secondTeam;
    /**
     * Passed to DateUtils for both the relative and the absolute date, and to ScheduleDialog when
     * a reminder is made.
     */
    private String startDate;
    private String endDate;
    private String contentType;
    /**
     * Together with isCurrent, this decides whether the card's schedule button is hidden.
     */
    private String livestreamId;
    /**
     * Switches a card to the live presentation: the elapsed-time date and the "EN VIVO" tag.
     */
    private boolean isCurrent;
    /**
     * Substituted into the backdrop image address; when null, no backdrop is loaded.
     */
    private String code;

    //PARA EL SCHEDULE
    private String start_day;
    /**
     * Used only together with start_day. When both are set, the adapter formats them in preference
     * to startDate.
     */
    private String start_time;

    private int custom;

    public RecyclerItem(String title) {
        super(RecyclerDataType.ITEM, title);
    }

    public RecyclerItem(String title, String subtitle) {
        super(RecyclerDataType.ITEM, title);
        this.subtitle = subtitle;
    }

    public RecyclerItem(String title, String subtitle, String contentType) {
        super(RecyclerDataType.ITEM, title);
        this.subtitle = subtitle;
        this.contentType = contentType;
    }

    /**
     * Sets both teams but leaves contentType null.
     */
    public RecyclerItem(String title, String subtitle, String firstTeam, String secondTeam) {
        super(RecyclerDataType.ITEM, title);
        this.subtitle = subtitle;
        this.firstTeam = firstTeam;
        this.secondTeam = secondTeam;
    }

    /**
     * contentType comes third, before the teams, which differs from the field order; swapping
     * arguments would silently misassign them.
     */
    public RecyclerItem(String title, String subtitle, String contentType, String firstTeam, String secondTeam) {
        super(RecyclerDataType.ITEM, title);
        this.subtitle = subtitle;
        this.firstTeam = firstTeam;
        this.secondTeam = secondTeam;
        this.contentType = contentType;
    }


    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getLivestreamId() {
        return livestreamId;
    }

    public void setLivestreamId(String livestreamId) {
        this.livestreamId = livestreamId;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public String getFirstTeam() {
        return firstTeam;
    }

    public void setFirstTeam(String firstTeam) {
        this.firstTeam = firstTeam;
    }

    public String getSecondTeam() {
        return secondTeam;
    }

    public void setSecondTeam(String secondTeam) {
        this.secondTeam = secondTeam;
    }

    public String getContentType() {
        return contentType;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public String getBackdrop() {
        return backdrop;
    }

    public void setBackdrop(String backdrop) {
        this.backdrop = backdrop;
    }

    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public boolean isCurrent() {
        return isCurrent;
    }

    public void setCurrent(boolean current) {
        isCurrent = current;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getStart_day() {
        return start_day;
    }

    public void setStart_day(String start_day) {
        this.start_day = start_day;
    }

    public String getStart_time() {
        return start_time;
    }

    public void setStart_time(String start_time) {
        this.start_time = start_time;
    }

    public int getCustom() {
        return custom;
    }

    public void setCustom(int custom) {
        this.custom = custom;
    }
}
