/*
 * Holds the invited-friend count as an Integer, which reads null, not zero, when it was never set.
 */
package com.fentelor.bean;

/**
 * How many friends the user has invited.
 */
public class InvitedFriendCountBean {
    private Integer data;

    public Integer getData() {
        return data;
    }
}
