package com.ralnetor.asphodelpsgk.model;

/**
 * The answer to marking a homework read.
 */
public class HomeWorkRead {
    private String status;

    public String getStatus() {
        return status;
    }
}
