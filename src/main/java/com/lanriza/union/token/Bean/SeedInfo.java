/*
 * Holds one seed record as strings and offers two checks. isEmpty is true when any of userID,
 * tokenID or activeCode is empty per StringUtils.isEmpty; isAlive compares expiredTime with the
 * clock.
 */
package com.lanriza.union.token.Bean;

import com.lanriza.union.util.StringUtils;

public class SeedInfo {
    private String expiredTime;
    private String tokenID;
    private String userID;
    private String activeCode;
    private String generateTime;

    public boolean isEmpty(){
        if(StringUtils.isEmpty(userID) || StringUtils.isEmpty(tokenID) || StringUtils.isEmpty(activeCode)){
            return true;
        }
        return false;
    }

    /**
     * token判断过期
     */
    public boolean isAlive(){
        // Equal expiry and generation times mean the record never expires. expiredTime must be
        // non-null here, or equals throws NullPointerException.
        if(expiredTime.equals(generateTime)){
            return true;
        }
        // expiredTime is in epoch seconds and must parse as a long. Example: expiredTime
        // "1700000000" stays alive while the clock reads up to 1700000000 seconds, inclusive.
        return System.currentTimeMillis() / 1000 <= Long.parseLong(expiredTime);
    }

    public String getActiveCode() {
        return activeCode;
    }

    public String getExpiredTime() {
        return expiredTime;
    }

    public String getGenerateTime() {
        return generateTime;
    }

    public String getTokenID() {
        return tokenID;
    }

    public String getUserID() {
        return userID;
    }

    public void setActiveCode(String activeCode) {
        this.activeCode = activeCode;
    }

    public void setExpiredTime(String expiredTime) {
        this.expiredTime = expiredTime;
    }

    public void setGenerateTime(String generateTime) {
        this.generateTime = generateTime;
    }

    public void setTokenID(String tokenID) {
        this.tokenID = tokenID;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }
}
