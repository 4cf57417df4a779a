package com.m.seek.android.model.database;

import io.objectbox.annotation.Entity;
import io.objectbox.annotation.Id;

/**
 * Whether the signed-in user follows a user (following) and is followed back (follower), 1 or 0.
 */
@Entity
public class FollowStatusBean {

    @Id
    long id;
    private int following;
    private int follower;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public int getFollowing() {
        return following;
    }

    public void setFollowing(int following) {
        this.following = following;
    }

    public int getFollower() {
        return follower;
    }

    public void setFollower(int follower) {
        this.follower = follower;
    }
}
