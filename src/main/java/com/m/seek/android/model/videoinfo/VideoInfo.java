/*
 * Serializable snapshot of the meeting announcement in two nested parts: MeetingData, with the
 * event's text, images, links, times and flags, and Presenters, with a name. Both parts start null
 * and are replaced whole through their setters, so a reader must check each one before reading
 * inside it. All leaf values are strings, so startDate and nowDate have to be parsed before they
 * can be compared.
 */
package com.m.seek.android.model.videoinfo;

import java.io.Serializable;

/**
 * The live meeting announced by the server (meetingBroadcast); dates are in seconds.
 */
public class VideoInfo implements Serializable {

    private MeetingData meetingData;
    private Presenters presenters;

    public MeetingData getMeetingData() {
        return meetingData;
    }

    public void setMeetingData(MeetingData meetingData) {
        this.meetingData = meetingData;
    }

    public Presenters getPresenters() {
        return presenters;
    }

    public void setPresenters(Presenters presenters) {
        this.presenters = presenters;
    }

    /**
     * Holds every field of the event itself; nothing here checks how startDate relates to nowDate.
     */
    public static class MeetingData implements Serializable {
        private String title;
        private String banner_thumb;
        private String h5_page_url;
        /**
         * The number is held as text, and comparing it with nowDate as strings only works when
         * both have the same number of digits. For example, "999" sorts after "1000" as text, so
         * parse both to long first.
         */
        private String startDate;
        /**
         * This time is set along with the rest of the data rather than read from the device clock.
         */
        private String nowDate;
        /**
         * show and is_end are flags kept as strings, and their values are not defined here.
         */
        private String show;
        private String is_end;
        private String banner;
        /**
         * This is raw text, and no format is fixed for it here.
         */
        private String meetingTime;
        private String share_download_url;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getBanner_thumb() {
            return banner_thumb;
        }

        public void setBanner_thumb(String banner_thumb) {
            this.banner_thumb = banner_thumb;
        }

        public String getH5_page_url() {
            return h5_page_url;
        }

        public void setH5_page_url(String h5_page_url) {
            this.h5_page_url = h5_page_url;
        }

        public String getStartDate() {
            return startDate;
        }

        public void setStartDate(String startDate) {
            this.startDate = startDate;
        }

        public String getNowDate() {
            return nowDate;
        }

        public void setNowDate(String nowDate) {
            this.nowDate = nowDate;
        }

        public String getShow() {
            return show;
        }

        public void setShow(String show) {
            this.show = show;
        }

        public String getIs_end() {
            return is_end;
        }

        public void setIs_end(String is_end) {
            this.is_end = is_end;
        }

        public String getBanner() {
            return banner;
        }

        public void setBanner(String banner) {
            this.banner = banner;
        }

        public String getMeetingTime() {
            return meetingTime;
        }

        public void setMeetingTime(String meetingTime) {
            this.meetingTime = meetingTime;
        }

        public String getShare_download_url() {
            return share_download_url;
        }

        public void setShare_download_url(String share_download_url) {
            this.share_download_url = share_download_url;
        }

    }

    /**
     * Holds a single presenter name, not a list, despite the plural type name.
     */
    public static class Presenters implements Serializable {
        private String name;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

    }
}
