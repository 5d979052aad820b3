/*
 * Carries one user's account data as a mutable bean with a getter and setter per field: login
 * tokens and tickets, contact numbers, profile fields, community counts and status flags.
 * writeToParcel flattens the 24 fields into a Parcel, and CREATOR rebuilds an object through the
 * protected Parcel constructor, which reads the same 24 fields back in the same sequence. Only
 * strings and ints are written, so the object carries no nested parcelables or file descriptors.
 * toString renders every field, including credentials, as text.
 */
package com.game.sdk.lib.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 添加Parcelable接口，实现IPC通信，在ipc进程间传递数据传输对象
 */
public class UserResponse implements Parcelable {

    /**
     * Android looks up this public static CREATOR field by name when unparcelling.
     * createFromParcel delegates to the Parcel constructor, and newArray returns an array whose
     * slots are all null.
     */
    public static final Creator<UserResponse> CREATOR = new Creator<UserResponse>() {
        @Override
        public UserResponse createFromParcel(Parcel source) {
            return new UserResponse(source);
        }

        @Override
        public UserResponse[] newArray(int size) {
            return new UserResponse[size];
        }
    };
    /**
     * The declaration order of these fields matches the write and read sequence below, which keeps
     * the three lists easy to check against each other.
     */
    private String authTicket;
    private int bacchusLoginFlag;
    private int cancelFlag;
    private String cellphone;
    private int commentCount;
    private String communityTitle;
    private String communityTitleIcon;
    private int favourCount;
    private int groupType;
    private String headImg;
    private int invitationCount;
    private String loginToken;
    private int loginType;
    private String nickName;
    /**
     * Kept as plain text; it is written to the Parcel and printed by toString like any other
     * field.
     */
    private String password;
    private String platform;
    private int platformUsrId;
    private String qqNum;
    private int realNameStatus;
    private int replyCount;
    private int userId;
    private String userName;
    private String wechatNum;
    /**
     * The last value both written and read, so further fields are appended after it in both
     * methods.
     */
    private int newType;

    //实现接口中的描述内容
    @Override
    public int describeContents() {
        // 0 means the parcel holds no file descriptors; only writeString and writeInt are used.
        return 0;
    }

    public void setAuthTicket(String authTicket) {
        this.authTicket = authTicket;
    }

    public String getAuthTicket() {
        return authTicket;
    }

    public void setBacchusLoginFlag(int bacchusLoginFlag) {
        this.bacchusLoginFlag = bacchusLoginFlag;
    }

    public int getBacchusLoginFlag() {
        return bacchusLoginFlag;
    }

    public void setCancelFlag(int cancelFlag) {
        this.cancelFlag = cancelFlag;
    }

    public int getCancelFlag() {
        return cancelFlag;
    }

    public void setCellphone(String cellphone) {
        this.cellphone = cellphone;
    }

    public String getCellphone() {
        return cellphone;
    }

    public void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
    }

    public int getCommentCount() {
        return commentCount;
    }

    public void setCommunityTitle(String communityTitle) {
        this.communityTitle = communityTitle;
    }

    public String getCommunityTitle() {
        return communityTitle;
    }

    public void setCommunityTitleIcon(String communityTitleIcon) {
        this.communityTitleIcon = communityTitleIcon;
    }

    public String getCommunityTitleIcon() {
        return communityTitleIcon;
    }

    public void setFavourCount(int favourCount) {
        this.favourCount = favourCount;
    }

    public int getFavourCount() {
        return favourCount;
    }

    public void setGroupType(int groupType) {
        this.groupType = groupType;
    }

    public int getGroupType() {
        return groupType;
    }

    public void setHeadImg(String headImg) {
        this.headImg = headImg;
    }

    public String getHeadImg() {
        return headImg;
    }

    public void setInvitationCount(int invitationCount) {
        this.invitationCount = invitationCount;
    }

    public int getInvitationCount() {
        return invitationCount;
    }

    public void setLoginToken(String loginToken) {
        this.loginToken = loginToken;
    }

    public String getLoginToken() {
        return loginToken;
    }

    public void setLoginType(int loginType) {
        this.loginType = loginType;
    }

    public int getLoginType() {
        return loginType;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getNickName() {
        return nickName;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getPassword() {
        return password;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public String getPlatform() {
        return platform;
    }

    /**
     * An int separate from userId; both read as 0 until set or unparcelled.
     */
    public void setPlatformUsrId(int platformUsrId) {
        this.platformUsrId = platformUsrId;
    }

    public int getPlatformUsrId() {
        return platformUsrId;
    }

    public void setQqNum(String qqNum) {
        this.qqNum = qqNum;
    }

    public String getQqNum() {
        return qqNum;
    }

    public void setRealNameStatus(int realNameStatus) {
        this.realNameStatus = realNameStatus;
    }

    public int getRealNameStatus() {
        return realNameStatus;
    }

    public void setReplyCount(int replyCount) {
        this.replyCount = replyCount;
    }

    public int getReplyCount() {
        return replyCount;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserName() {
        return userName;
    }

    public void setWechatNum(String wechatNum) {
        this.wechatNum = wechatNum;
    }

    public String getWechatNum() {
        return wechatNum;
    }

    public int getNewType() {
        return newType;
    }

    public void setNewType(int newType) {
        this.newType = newType;
    }

    /**
     * Concatenates every field, so logging the result shows password, loginToken and authTicket
     * verbatim. Null strings print as null, and newType, although an int, is quoted, e.g. newType
     * ='2'.
     */
    @Override
    public String toString() {
        return "UserResponse{" +
                "authTicket='" + authTicket + '\'' +
                ", bacchusLoginFlag=" + bacchusLoginFlag +
                ", cancelFlag=" + cancelFlag +
                ", cellphone='" + cellphone + '\'' +
                ", commentCount=" + commentCount +
                ", communityTitle='" + communityTitle + '\'' +
                ", communityTitleIcon='" + communityTitleIcon + '\'' +
                ", favourCount=" + favourCount +
                ", groupType=" + groupType +
                ", headImg='" + headImg + '\'' +
                ", invitationCount=" + invitationCount +
                ", loginToken='" + loginToken + '\'' +
                ", loginType=" + loginType +
                ", nickName='" + nickName + '\'' +
                ", password='" + password + '\'' +
                ", platform='" + platform + '\'' +
                ", platformUsrId=" + platformUsrId +
                ", qqNum='" + qqNum + '\'' +
                ", realNameStatus=" + realNameStatus +
                ", replyCount=" + replyCount +
                ", userId=" + userId +
                ", userName='" + userName + '\'' +
                ", wechatNum='" + wechatNum + '\'' +
                ", newType ='" + newType + '\'' +
                '}';
    }

    /**
     * Parcel values carry no field names, so each read takes the next value by position. Because
     * authTicket is written first and bacchusLoginFlag second, the first readString yields the
     * ticket and the following readInt yields the flag. Strings written as null come back as null.
     */
    protected UserResponse(Parcel in) {
        //注意此处的读值顺序应当是和writeToParcel()方法中一致的
        this.authTicket = in.readString();
        this.bacchusLoginFlag = in.readInt();
        this.cancelFlag = in.readInt();
        this.cellphone = in.readString();
        this.commentCount = in.readInt();
        this.communityTitle = in.readString();
        this.communityTitleIcon = in.readString();
        this.favourCount = in.readInt();
        this.groupType = in.readInt();
        this.headImg = in.readString();
        this.invitationCount = in.readInt();
        this.loginToken = in.readString();
        this.loginType = in.readInt();
        this.nickName = in.readString();
        this.password = in.readString();
        this.platform = in.readString();
        this.platformUsrId = in.readInt();
        this.qqNum = in.readString();
        this.realNameStatus = in.readInt();
        this.replyCount = in.readInt();
        this.userId = in.readInt();
        this.userName = in.readString();
        this.wechatNum = in.readString();
        this.newType = in.readInt();
    }

    //将对象写入序列化结构中, 其中flags标识有两个值: 0 或 1; 为1时标识当前对象需要作为返回值返回,不能立即释放资源,几乎所有情况为0;
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        //start 此处应注意写值的顺序,在反序列化中读值的顺序应当和这里一致
        dest.writeString(this.authTicket);
        dest.writeInt(this.bacchusLoginFlag);
        dest.writeInt(this.cancelFlag);
        dest.writeString(this.cellphone);
        dest.writeInt(this.commentCount);
        dest.writeString(this.communityTitle);
        dest.writeString(this.communityTitleIcon);
        dest.writeInt(this.favourCount);
        dest.writeInt(this.groupType);
        dest.writeString(this.headImg);
        dest.writeInt(this.invitationCount);
        dest.writeString(this.loginToken);
        dest.writeInt(this.loginType);
        dest.writeString(this.nickName);
        dest.writeString(this.password);
        dest.writeString(this.platform);
        dest.writeInt(this.platformUsrId);
        dest.writeString(this.qqNum);
        dest.writeInt(this.realNameStatus);
        dest.writeInt(this.replyCount);
        dest.writeInt(this.userId);
        dest.writeString(this.userName);
        dest.writeString(this.wechatNum);
        // A field added after newType here must also be read after newType in the Parcel
        // constructor, or every later value shifts.
        dest.writeInt(this.newType);
    }
}
