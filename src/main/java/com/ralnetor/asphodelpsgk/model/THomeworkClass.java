/*
 * Gson shape of a batch's classes; the chosen row's id goes out as classid in the section and
 * add-homework calls.
 */
package com.ralnetor.asphodelpsgk.model;

/**
 * The classes of a batch.
 */
public class THomeworkClass extends StatusResult<THomeworkClass.ResultBean> {
    public static class ResultBean {
        private String id;
        private String corsename;

        public String getId() {
            return id;
        }

        public String getCorsename() {
            return corsename;
        }
    }
}
