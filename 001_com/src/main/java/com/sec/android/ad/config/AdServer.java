/*
 * Each constant ties a numeric id, a display name and a request URL, set once in the constructor
 * and read back through the getters.
 */
package com.sec.android.ad.config;

public enum AdServer {
    GLOBAL_PRD(1001, "Global Product", "http://ad.adnetwork.example/api/android/1.0/request"),
    GLOBAL_STG(1002, "Global Stage", "http://stage.adnetwork.example/api/android/1.0/request");

    int mId;
    String mNickName;
    String mUrl;

    private AdServer(int id, String nickName, String url) {
        mId = id;
        mNickName = nickName;
        mUrl = url;
    };

    public int getId() {
        return this.mId;
    }

    public String getNM() {
        return this.mNickName;
    }

    public String getUrl() {
        return this.mUrl;
    }
}
