/*
 * Gson shape of the QR sign-in answer. Status is text and only "1" counts as success; after that,
 * id, name and qrcode are saved to preferences.
 */
package com.ralnetor.asphodelpsgk.model;

/**
 * The student signed in by QR code.
 */
public class UserModel {
    private String status;
    private String id;
    private String name;
    private String qrcode;

    public String getStatus() {
        return status;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getQrcode() {
        return qrcode;
    }
}
