/*
 * Carries an image name, a free-text message and a password as one value. The constructor sets all
 * three at once, and the setters change them one by one; no field is checked, so null is accepted
 * everywhere.
 */
package com.syretra.homesmart.model.dulog;

public class DuLogModel {
    private String imageName;
    private String otherMsg;
    private String password;

    public DuLogModel(String imageName, String otherMsg, String password) {
        this.imageName = imageName;
        this.otherMsg = otherMsg;
        this.password = password;
    }


    public String getImageName() {
        return imageName;
    }

    public void setImageName(String imageName) {
        this.imageName = imageName;
    }

    public String getOtherMsg() {
        return otherMsg;
    }

    public void setOtherMsg(String otherMsg) {
        this.otherMsg = otherMsg;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
