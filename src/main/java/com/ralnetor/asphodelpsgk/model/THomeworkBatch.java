package com.ralnetor.asphodelpsgk.model;

import java.util.ArrayList;

/**
 * The batches a teacher or admin sends homework to.
 */
public class THomeworkBatch {
    private int status;
    private ArrayList<ResultBean> result;

    public int getStatus() {
        return status;
    }

    public ArrayList<ResultBean> getResult() {
        return result;
    }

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
