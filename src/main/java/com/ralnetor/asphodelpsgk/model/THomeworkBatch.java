package com.ralnetor.asphodelpsgk.model;

/**
 * The batches a teacher or admin sends homework to.
 */
public class THomeworkBatch extends StatusResult<THomeworkBatch.ResultBean> {
    public static class ResultBean {
        private String id;
        private String batchno;

        public String getId() {
            return id;
        }

        public String getBatchno() {
            return batchno;
        }
    }
}
