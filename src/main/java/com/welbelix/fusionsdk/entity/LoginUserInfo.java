/*
 * An immutable account record built once in the constructor, with toString joining all four fields
 * in one line.
 */
package com.welbelix.fusionsdk.entity;

/**
 * The fusion account a login gives the game.
 */
public class LoginUserInfo {

    private int accountID;
    private String accountName;
    private String accessToken;
    private String channelUID;

    public LoginUserInfo(int accountID, String accountName, String accessToken, String channelUID) {
        this.accountID = accountID;
        this.accountName = accountName;
        this.accessToken = accessToken;
        this.channelUID = channelUID;
    }

    public int getAccountID() {
        return accountID;
    }

    public String getAccountName() {
        return accountName;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public String getChannelUID() {
        return channelUID;
    }

    /**
     * All fields are printed, including the access token, so anything that logs this object logs
     * the token as well.
     */
    @Override
    public String toString() {
        return "LoginUserInfo{accountID=" + accountID + ", accountName=" + accountName
                + ", accessToken=" + accessToken + ", channelUID=" + channelUID + "}";
    }
}
