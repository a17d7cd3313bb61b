/*
 * Gson shape of a teacher's sent homework. Unlike the StatusResult answers it has no status, so
 * ShowHomeWorkActivity decides by whether result is null or empty.
 */
package com.ralnetor.asphodelpsgk.model;

import java.util.ArrayList;

/**
 * The homework a teacher sent.
 */
public class TeacherShowHomeWorkResponce {
    private ArrayList<ResultBean> result;

    public ArrayList<ResultBean> getResult() {
        return result;
    }

    /**
     * One sent homework; the whole list of these goes to HomeworkResultAdapter.
     */
    public static class ResultBean {
        private String title;
        private String description;
        private String fordate;
        private String filepath;

        public String getTitle() {
            return title;
        }

        public String getDescription() {
            return description;
        }

        public String getFordate() {
            return fordate;
        }

        public String getFilepath() {
            return filepath;
        }
    }
}
