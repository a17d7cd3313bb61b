/*
 * Gson shape of a class's sections; the chosen row's id goes out as sectionid when AddHomeWork is
 * sent.
 */
package com.ralnetor.asphodelpsgk.model;

/**
 * The sections of a class.
 */
public class THomeworkSection extends StatusResult<THomeworkSection.ResultBean> {
    public static class ResultBean {
        private String id;
        private String semesterno;

        public String getId() {
            return id;
        }

        public String getSemesterno() {
            return semesterno;
        }
    }
}
