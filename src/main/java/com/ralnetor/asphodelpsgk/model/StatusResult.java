package com.ralnetor.asphodelpsgk.model;

import java.util.ArrayList;

/**
 * An answer with an int status (1 = found) and a list of rows.
 */
public class StatusResult<T> {
    private int status;
    private ArrayList<T> result;

    public int getStatus() {
        return status;
    }

    public ArrayList<T> getResult() {
        return result;
    }
}
