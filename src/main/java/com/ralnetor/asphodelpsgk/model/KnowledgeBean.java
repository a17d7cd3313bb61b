/*
 * Gson shape of knowledge bank answers. Status and the row list come from StatusResult, and each
 * row carries an id, a title and a desc.
 */
package com.ralnetor.asphodelpsgk.model;

/**
 * Knowledge bank entries; desc is an HTML body.
 */
public class KnowledgeBean extends StatusResult<KnowledgeBean.ResultBean> {
    public static class ResultBean {
        private String id;
        private String title;
        private String desc;

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getDesc() {
            return desc;
        }
    }
}
