/*
 * Carries one game's catalog entry: names, text, images, per-platform package names, schema and
 * download links, supplier and room settings, plus three local flags. It can cross component or
 * process boundaries two ways: Java serialization through Serializable, or an Android Parcel
 * through writeToParcel and the Parcel constructor, which CREATOR calls. Those two Parcel methods
 * are a pair, and each must handle exactly the order and types the other uses. Everything else is
 * plain getters and setters over public fields.
 */
package org.sydetix.foundation.net.http.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * Java serialization covers every instance field because none is transient, while the Parcel path
 * carries only what the explicit write and read lists below name.
 */
public class GameBean implements Serializable, Parcelable {
    public static final int MODE_WEB = 1;
    public static final int MODE_APK = 2;
    public long gameId;//游戏id
    public String gameName;//游戏名称
    public String gameIntroduction;//游戏简介
    public String gameDescription;//游戏描述
    public String iconUrl;//游戏logo
    public int gameCategory;//游戏分类
    public int gameRank;//游戏排序
    public String horizontalPictureUrl;//宣传图
    public String verticalPictureUrl;//分享图
    /**
     * Picture dimensions are plain ints that default to 0 when unset, and they travel through the
     * parcel as two ints right after the two picture URLs.
     */
    public int pictureHeight;
    public int pictureWidth;
    /**
     * Values for both platforms are kept side by side, so an Android client still stores and
     * parcels the iOS package name, schema and download link.
     */
    public String androidGamePackageName;
    public String iOSGamePackageName;
    public String androidSchemaUrl;
    public String iOSSchemaUrl;
    public String androidWebDownloadUrl;//Android游戏网页下载地址
    public String iOSWebDownloadUrl;//iOS游戏网页下载地址
    /**
     * Stored and parcelled as a signed byte, range -128 to 127, so a caller holding an int must
     * cast before calling the setter, and a value such as 200 becomes -56.
     */
    public byte androidApkDownloadMode;
    public String androidApkDownloadUrl;//Android游戏apk下载地址
    /**
     * Numeric ids default to 0 when nothing sets them, so a 0 here cannot be told apart from a
     * missing value.
     */
    public long supplierId;
    public String appId;
    public int roomCreateMode;
    public String createGameUrl;
    public String promoteStrategy;//推广策略
    public String agencyAgreement;//代理协议
    /**
     * This flag and isMyGame have no getter or setter; they are reached only as public fields and
     * are carried by serialization and by the parcel.
     */
    public boolean isGameInstalled;  //游戏本地安装标识
    public boolean isAgent;//代理标识
    public boolean isMyGame; //是否来自游戏库
    public String developerInformation; //开发者信息
    public String lastUpdateTime; //最后更新时间
    public String disclaimer;//免责声明

    /**
     * Leaves every field at its Java default: numbers 0, booleans false, strings null.
     */
    public GameBean() {
    }

    public String getAgencyAgreement() {
        return agencyAgreement;
    }

    public byte getAndroidApkDownloadMode() {
        return androidApkDownloadMode;
    }

    public String getAndroidApkDownloadUrl() {
        return androidApkDownloadUrl;
    }

    public String getAndroidGamePackageName() {
        return androidGamePackageName;
    }

    public String getAndroidSchemaUrl() {
        return androidSchemaUrl;
    }

    public String getAndroidWebDownloadUrl() {
        return androidWebDownloadUrl;
    }

    public String getAppId() {
        return appId;
    }

    public String getCreateGameUrl() {
        return createGameUrl;
    }

    public String getDeveloperInformation() {
        return developerInformation;
    }

    public String getDisclaimer() {
        return disclaimer;
    }

    public int getGameCategory() {
        return gameCategory;
    }

    public String getGameDescription() {
        return gameDescription;
    }

    public long getGameId() {
        return gameId;
    }

    public String getGameIntroduction() {
        return gameIntroduction;
    }

    public String getGameName() {
        return gameName;
    }

    public int getGameRank() {
        return gameRank;
    }

    public String getHorizontalPictureUrl() {
        return horizontalPictureUrl;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getLastUpdateTime() {
        return lastUpdateTime;
    }

    public int getPictureHeight() {
        return pictureHeight;
    }

    public int getPictureWidth() {
        return pictureWidth;
    }

    public String getPromoteStrategy() {
        return promoteStrategy;
    }

    public int getRoomCreateMode() {
        return roomCreateMode;
    }

    public long getSupplierId() {
        return supplierId;
    }

    public String getVerticalPictureUrl() {
        return verticalPictureUrl;
    }

    public String getiOSGamePackageName() {
        return iOSGamePackageName;
    }

    public String getiOSSchemaUrl() {
        return iOSSchemaUrl;
    }

    public String getiOSWebDownloadUrl() {
        return iOSWebDownloadUrl;
    }

    /**
     * Paired with setAgent below; the field keeps its is prefix while the setter name drops it.
     */
    public boolean isAgent() {
        return isAgent;
    }

    public void setAgencyAgreement(String agencyAgreement) {
        this.agencyAgreement = agencyAgreement;
    }

    public void setAgent(boolean agent) {
        isAgent = agent;
    }

    public void setAndroidApkDownloadMode(byte androidApkDownloadMode) {
        this.androidApkDownloadMode = androidApkDownloadMode;
    }

    public void setAndroidApkDownloadUrl(String androidApkDownloadUrl) {
        this.androidApkDownloadUrl = androidApkDownloadUrl;
    }

    public void setAndroidGamePackageName(String androidGamePackageName) {
        this.androidGamePackageName = androidGamePackageName;
    }

    public void setAndroidSchemaUrl(String androidSchemaUrl) {
        this.androidSchemaUrl = androidSchemaUrl;
    }

    public void setAndroidWebDownloadUrl(String androidWebDownloadUrl) {
        this.androidWebDownloadUrl = androidWebDownloadUrl;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setCreateGameUrl(String createGameUrl) {
        this.createGameUrl = createGameUrl;
    }

    public void setDeveloperInformation(String developerInformation) {
        this.developerInformation = developerInformation;
    }

    public void setDisclaimer(String disclaimer) {
        this.disclaimer = disclaimer;
    }

    public void setGameCategory(int gameCategory) {
        this.gameCategory = gameCategory;
    }

    public void setGameDescription(String gameDescription) {
        this.gameDescription = gameDescription;
    }

    public void setGameId(long gameId) {
        this.gameId = gameId;
    }

    public void setGameIntroduction(String gameIntroduction) {
        this.gameIntroduction = gameIntroduction;
    }

    public void setGameName(String gameName) {
        this.gameName = gameName;
    }

    public void setGameRank(int gameRank) {
        this.gameRank = gameRank;
    }

    public void setHorizontalPictureUrl(String horizontalPictureUrl) {
        this.horizontalPictureUrl = horizontalPictureUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public void setLastUpdateTime(String lastUpdateTime) {
        this.lastUpdateTime = lastUpdateTime;
    }

    public void setPictureHeight(int pictureHeight) {
        this.pictureHeight = pictureHeight;
    }

    public void setPictureWidth(int pictureWidth) {
        this.pictureWidth = pictureWidth;
    }

    public void setPromoteStrategy(String promoteStrategy) {
        this.promoteStrategy = promoteStrategy;
    }

    public void setRoomCreateMode(int roomCreateMode) {
        this.roomCreateMode = roomCreateMode;
    }

    public void setSupplierId(long supplierId) {
        this.supplierId = supplierId;
    }

    public void setVerticalPictureUrl(String verticalPictureUrl) {
        this.verticalPictureUrl = verticalPictureUrl;
    }

    public void setiOSGamePackageName(String iOSGamePackageName) {
        this.iOSGamePackageName = iOSGamePackageName;
    }

    public void setiOSSchemaUrl(String iOSSchemaUrl) {
        this.iOSSchemaUrl = iOSSchemaUrl;
    }

    public void setiOSWebDownloadUrl(String iOSWebDownloadUrl) {
        this.iOSWebDownloadUrl = iOSWebDownloadUrl;
    }

    /**
     * Returns 0, declaring no special objects such as file descriptors in the flattened form; each
     * value written is a primitive or a string.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes all 31 instance fields in declaration order. A Parcel stores no field names, so the
     * Parcel constructor must read the same sequence with the same types; one skipped or swapped
     * call shifts every later value. Null strings are allowed, since Parcel writes and reads them
     * back as null. The flags argument is not consulted.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.gameId);
        dest.writeString(this.gameName);
        dest.writeString(this.gameIntroduction);
        dest.writeString(this.gameDescription);
        dest.writeString(this.iconUrl);
        dest.writeInt(this.gameCategory);
        dest.writeInt(this.gameRank);
        dest.writeString(this.horizontalPictureUrl);
        dest.writeString(this.verticalPictureUrl);
        dest.writeInt(this.pictureHeight);
        dest.writeInt(this.pictureWidth);
        dest.writeString(this.androidGamePackageName);
        dest.writeString(this.iOSGamePackageName);
        dest.writeString(this.androidSchemaUrl);
        dest.writeString(this.iOSSchemaUrl);
        dest.writeString(this.androidWebDownloadUrl);
        dest.writeString(this.iOSWebDownloadUrl);
        dest.writeByte(this.androidApkDownloadMode);
        dest.writeString(this.androidApkDownloadUrl);
        dest.writeLong(this.supplierId);
        dest.writeString(this.appId);
        dest.writeInt(this.roomCreateMode);
        dest.writeString(this.createGameUrl);
        dest.writeString(this.promoteStrategy);
        dest.writeString(this.agencyAgreement);
        // Each flag goes out as one byte: true as 1, false as 0.
        dest.writeByte((byte) (this.isGameInstalled ? 1 : 0));
        dest.writeByte((byte) (this.isAgent ? 1 : 0));
        dest.writeByte((byte) (this.isMyGame ? 1 : 0));
        dest.writeString(this.developerInformation);
        dest.writeString(this.lastUpdateTime);
        dest.writeString(this.disclaimer);
    }

    /**
     * Rebuilds a bean by reading values back in the exact order writeToParcel wrote them; adding a
     * field means adding a matching write and read at the same position in both methods. Being
     * protected, it is reached through CREATOR or from subclasses.
     */
    protected GameBean(Parcel in) {
        this.gameId = in.readLong();
        this.gameName = in.readString();
        this.gameIntroduction = in.readString();
        this.gameDescription = in.readString();
        this.iconUrl = in.readString();
        this.gameCategory = in.readInt();
        this.gameRank = in.readInt();
        this.horizontalPictureUrl = in.readString();
        this.verticalPictureUrl = in.readString();
        this.pictureHeight = in.readInt();
        this.pictureWidth = in.readInt();
        this.androidGamePackageName = in.readString();
        this.iOSGamePackageName = in.readString();
        this.androidSchemaUrl = in.readString();
        this.iOSSchemaUrl = in.readString();
        this.androidWebDownloadUrl = in.readString();
        this.iOSWebDownloadUrl = in.readString();
        this.androidApkDownloadMode = in.readByte();
        this.androidApkDownloadUrl = in.readString();
        this.supplierId = in.readLong();
        this.appId = in.readString();
        this.roomCreateMode = in.readInt();
        this.createGameUrl = in.readString();
        this.promoteStrategy = in.readString();
        this.agencyAgreement = in.readString();
        // Any nonzero byte reads as true, so the written 1 gives true and 0 gives false.
        this.isGameInstalled = in.readByte() != 0;
        this.isAgent = in.readByte() != 0;
        this.isMyGame = in.readByte() != 0;
        this.developerInformation = in.readString();
        this.lastUpdateTime = in.readString();
        this.disclaimer = in.readString();
    }

    /**
     * Android finds this static field by its name CREATOR when rebuilding GameBean objects from a
     * Parcel; createFromParcel hands the Parcel to the protected constructor.
     */
    public static final Creator<GameBean> CREATOR = new Creator<GameBean>() {
        @Override
        public GameBean createFromParcel(Parcel source) {
            return new GameBean(source);
        }

        @Override
        public GameBean[] newArray(int size) {
            return new GameBean[size];
        }
    };
}
