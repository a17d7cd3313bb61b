/*
 * Gson shape of the student homework list: a result array of rows. HomeWorkActivity reads it and
 * treats a null or empty result as no records.
 */
package com.ralnetor.asphodelpsgk.model;

import java.util.ArrayList;

/**
 * The student's homework; isread is "0" or "1".
 */
public class Homework {
    /**
     * Stays null when the answer has no result key.
     */
    private ArrayList<ResultBean> result;

    public ArrayList<ResultBean> getResult() {
        return result;
    }

    public static class ResultBean {
        private String id;
        private String homeworktitle;
        private String homeworkdesc;
        private String homeworkdate;
        private String filepath;
        /**
         * Kept as a string, so any check on it compares text, not numbers.
         */
        private String isread;

        public String getId() {
            return id;
        }

        public String getHomeworktitle() {
            return homeworktitle;
        }

        public String getHomeworkdesc() {
            return homeworkdesc;
        }

        public String getHomeworkdate() {
            return homeworkdate;
        }

        public String getFilepath() {
            return filepath;
        }

        public String getIsread() {
            return isread;
        }
    }
}
