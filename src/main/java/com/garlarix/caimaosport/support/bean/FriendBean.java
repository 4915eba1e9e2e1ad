/*
 * Holds one follow relation between two users, an orig side and a dest side, each with an id, a
 * name, a fan count and a follow count. The isFollow flag picks which side getUserId, getUserName,
 * getFansNum and getFollowNum read. Equality and hashing both go through getUserId, so changing
 * the flag changes which beans count as equal. A missing icon path is filled with a default on
 * first read.
 */
package com.garlarix.caimaosport.support.bean;

import android.text.TextUtils;

import com.garlarix.caimaosport.support.util.ResUtil;

import java.io.Serializable;

public class FriendBean implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Constants for relation kinds; nothing in this class compares nexusStatus against them.
	 */
	public static final int FRIEND_STATUS_FANS = 1;
	public static final int FRIEND_STATUS_FOLLOW = 2;
	public static final int FRIEND_STATUS_BOTH = 3;

	// 为 true 时取 dest 一方的数据，否则取 orig 一方
    private boolean isFollow;

    /**
     * -1 marks an id or count that was never set, and the user-facing getters pass it through
     * unchanged.
     */
    private int destId = -1;
	private int destFans = -1;
	private int destFollow = -1;
    private String destName;

    private int origId = -1;
    private int origFans = -1;
    private int origFollow = -1;
    private String origName;
    private int nexusStatus;
    private String userIconPath;

	public boolean isFollow() {
		return isFollow;
	}

	public void setFollow(boolean isFollow) {
		this.isFollow = isFollow;
	}

	public int getDestFans() {
		return destFans;
	}

	public void setDestFans(int destFans) {
		this.destFans = destFans;
	}

    public int getDestFollow() {
        return destFollow;
    }

    public void setDestFollow(int destFollow) {
        this.destFollow = destFollow;
    }

    public int getDestId() {
        return destId;
    }

    public void setDestId(int destId) {
        this.destId = destId;
    }

    public String getDestName() {
        return destName;
    }

    public void setDestName(String destName) {
        this.destName = destName;
    }

    /**
     * Example: with isFollow true, destId 7 and origId 3, this returns 7; with isFollow false it
     * returns 3.
     */
    public int getUserId() {
        return isFollow ? destId : origId;
	}

	public String getUserName() {
		return isFollow ? destName : origName;
	}

	public int getFansNum() {
		return isFollow ? destFans : origFans;
    }

	public int getFollowNum() {
		return isFollow ? destFollow : origFollow;
	}

	public int getNexusStatus() {
		return nexusStatus;
	}

	public void setNexusStatus(int nexusStatus) {
		this.nexusStatus = nexusStatus;
	}

	public int getOrigId() {
		return origId;
	}

	public void setOrigId(int origId) {
		this.origId = origId;
	}

    /**
     * Writes the default back into the field, so later reads skip the check and return that same
     * default.
     */
    public String getUserIconPath() {
        if (TextUtils.isEmpty(userIconPath)) {
            userIconPath = ResUtil.getDefaultUserHead();
        }
        return userIconPath;
    }

    public void setUserIconPath(String userIconPath) {
        this.userIconPath = userIconPath;
    }

	public int getOrigFans() {
		return origFans;
	}

	public void setOrigFans(int origFans) {
		this.origFans = origFans;
	}

	public int getOrigFollow() {
		return origFollow;
	}

	public void setOrigFollow(int origFollow) {
		this.origFollow = origFollow;
	}

	public String getOrigName() {
		return origName;
	}

	public void setOrigName(String origName) {
		this.origName = origName;
	}

    /**
     * Beans are equal when their getUserId values match, each bean reading through its own
     * isFollow flag, so a bean reading its dest side can equal one reading its orig side.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null) {
            return false;
        }
        if (getClass() != o.getClass()) {
            return false;
        }

        FriendBean that = (FriendBean) o;
        return getUserId() == that.getUserId();
    }

    @Override
    public int hashCode() {
        // Equal beans have the same user id, so they hash alike.
        return getUserId();
    }
}
