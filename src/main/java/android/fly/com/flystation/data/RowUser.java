/*
 * Carries one user's account record parsed from JSON, with each field bound to its capitalised key
 * by @JSONField and exposed through a plain getter and setter. Two parts are nested objects rather
 * than flat values: rowStation holds a RowStation and rowWallet holds the RowWalletDTO defined at
 * the end of the file. Both this class and the wallet class implement Serializable, so a whole
 * record can go through Java serialization as long as every non-null nested object can be
 * serialized too.
 */
package android.fly.com.flystation.data;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so the runtime computes one from the class's shape. Adding,
 * removing or retyping a field therefore changes that id, and serialized copies written before the
 * change can no longer be read back.
 */
public class RowUser implements Serializable {
    /**
     * The annotation fixes the JSON key independently of the Java name, so renaming a field here
     * does not change the key it reads or writes; the same holds for every field below.
     */
    @JSONField(name = "ALiDeviceID")
    private String ALiDeviceID;
    @JSONField(name = "BankName")
    private String bankName;
    @JSONField(name = "BankNum")
    private String bankNum;
    /**
     * This is a plain int, so when the key is missing it stays 0 and cannot be told apart from a
     * sent value of 0.
     */
    @JSONField(name = "BucketScanMaxDistance")
    private int bucketScanMaxDistance;
    @JSONField(name = "CardID")
    private String cardID;
    @JSONField(name = "Cebsn")
    private String cebsn;
    @JSONField(name = "DingTalkUserID")
    private String dingTalkUserID;
    @JSONField(name = "IDCardFileUrl")
    private String IDCardFileUrl;
    /**
     * The id is numeric here, while several other records in this package keep their "ID" key as a
     * String.
     */
    @JSONField(name = "ID")
    private int id;
    /**
     * The Is* flags are ints, not booleans, and nothing in this class gives meaning to their
     * values; each reads 0 when its key is absent.
     */
    @JSONField(name = "IsRechargeEvent")
    private int isRechargeEvent;
    @JSONField(name = "IsStationWallet")
    private int isStationWallet;
    @JSONField(name = "IsWechatNotify")
    private int isWechatNotify;
    /**
     * Like the status and kind ints further down, this is stored as received, with no range check,
     * and defaults to 0.
     */
    @JSONField(name = "LoginVerificationType")
    private int loginVerificationType;
    @JSONField(name = "Mobile")
    private String mobile;
    @JSONField(name = "Name")
    private String name;
    @JSONField(name = "OpenID")
    private String openID;
    @JSONField(name = "Photo")
    private String photo;
    @JSONField(name = "RealNameStatus")
    private int realNameStatus;
    /**
     * The role is kept as raw text; nothing here parses or checks it.
     */
    @JSONField(name = "Role")
    private String role;
    /**
     * Filled from the nested "RowStation" JSON object and stays null when that key is missing, so
     * callers must check it before use.
     */
    @JSONField(name = "RowStation")
    private RowStation rowStation;
    /**
     * Filled from the nested "RowWallet" object into RowWalletDTO and stays null when that key is
     * absent.
     */
    @JSONField(name = "RowWallet")
    private RowWalletDTO rowWallet;
    /**
     * sessionToken and token are bound to separate keys, and nothing in this class links or
     * derives one from the other.
     */
    @JSONField(name = "SessionToken")
    private String sessionToken;
    @JSONField(name = "ShakeRemind")
    private int shakeRemind;
    @JSONField(name = "StationPayKind")
    private int stationPayKind;
    @JSONField(name = "StationTransmit")
    private int stationTransmit;
    @JSONField(name = "Token")
    private String token;
    /**
     * The score is held as a String, so any arithmetic on it needs the caller to parse it first;
     * for example "85.5" must become 85.5.
     */
    @JSONField(name = "UserAdjustFinalScore")
    private String userAdjustFinalScore;
    /**
     * userName and name come from different keys and are kept independently.
     */
    @JSONField(name = "UserName")
    private String userName;

    public String getALiDeviceID() {
        return ALiDeviceID;
    }

    public void setALiDeviceID(String ALiDeviceID) {
        this.ALiDeviceID = ALiDeviceID;
    }

    public String getBankName() {
        return bankName;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public String getBankNum() {
        return bankNum;
    }

    public void setBankNum(String bankNum) {
        this.bankNum = bankNum;
    }

    public int getBucketScanMaxDistance() {
        return bucketScanMaxDistance;
    }

    public void setBucketScanMaxDistance(int bucketScanMaxDistance) {
        this.bucketScanMaxDistance = bucketScanMaxDistance;
    }

    public String getCardID() {
        return cardID;
    }

    public void setCardID(String cardID) {
        this.cardID = cardID;
    }

    public String getCebsn() {
        return cebsn;
    }

    public void setCebsn(String cebsn) {
        this.cebsn = cebsn;
    }

    public String getDingTalkUserID() {
        return dingTalkUserID;
    }

    public void setDingTalkUserID(String dingTalkUserID) {
        this.dingTalkUserID = dingTalkUserID;
    }

    public String getIDCardFileUrl() {
        return IDCardFileUrl;
    }

    public void setIDCardFileUrl(String IDCardFileUrl) {
        this.IDCardFileUrl = IDCardFileUrl;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getIsRechargeEvent() {
        return isRechargeEvent;
    }

    public void setIsRechargeEvent(int isRechargeEvent) {
        this.isRechargeEvent = isRechargeEvent;
    }

    public int getIsStationWallet() {
        return isStationWallet;
    }

    public void setIsStationWallet(int isStationWallet) {
        this.isStationWallet = isStationWallet;
    }

    public int getIsWechatNotify() {
        return isWechatNotify;
    }

    public void setIsWechatNotify(int isWechatNotify) {
        this.isWechatNotify = isWechatNotify;
    }

    public int getLoginVerificationType() {
        return loginVerificationType;
    }

    public void setLoginVerificationType(int loginVerificationType) {
        this.loginVerificationType = loginVerificationType;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getOpenID() {
        return openID;
    }

    public void setOpenID(String openID) {
        this.openID = openID;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public int getRealNameStatus() {
        return realNameStatus;
    }

    public void setRealNameStatus(int realNameStatus) {
        this.realNameStatus = realNameStatus;
    }

    public String getRole() {
        return role;
    }

    public void setRole(String role) {
        this.role = role;
    }

    public RowStation getRowStation() {
        return rowStation;
    }

    public void setRowStation(RowStation rowStation) {
        this.rowStation = rowStation;
    }

    public RowWalletDTO getRowWallet() {
        return rowWallet;
    }

    public void setRowWallet(RowWalletDTO rowWallet) {
        this.rowWallet = rowWallet;
    }

    public int getShakeRemind() {
        return shakeRemind;
    }

    public void setShakeRemind(int shakeRemind) {
        this.shakeRemind = shakeRemind;
    }

    public int getStationPayKind() {
        return stationPayKind;
    }

    public void setStationPayKind(int stationPayKind) {
        this.stationPayKind = stationPayKind;
    }

    public int getStationTransmit() {
        return stationTransmit;
    }

    public void setStationTransmit(int stationTransmit) {
        this.stationTransmit = stationTransmit;
    }

    public String getSessionToken() {
        return sessionToken;
    }

    public void setSessionToken(String sessionToken) {
        this.sessionToken = sessionToken;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getUserAdjustFinalScore() {
        return userAdjustFinalScore;
    }

    public void setUserAdjustFinalScore(String userAdjustFinalScore) {
        this.userAdjustFinalScore = userAdjustFinalScore;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    /**
     * Being a static nested class, a wallet holds no reference to an enclosing RowUser and can be
     * created or parsed on its own. It implements Serializable so that a RowUser carrying a wallet
     * can itself be serialized.
     */
    public static class RowWalletDTO implements Serializable {
        @JSONField(name = "BankName")
        private String bankName;
        @JSONField(name = "CardNum")
        private String cardNum;
        @JSONField(name = "CustName")
        private String custName;
        /**
         * The same JSON key also appears on RowUser. Each level keeps its own copy, and nothing
         * here keeps the two values in step.
         */
        @JSONField(name = "IsStationWallet")
        private int isStationWallet;

        public String getBankName() {
            return bankName;
        }

        public void setBankName(String bankName) {
            this.bankName = bankName;
        }

        public String getCardNum() {
            return cardNum;
        }

        public void setCardNum(String cardNum) {
            this.cardNum = cardNum;
        }

        public String getCustName() {
            return custName;
        }

        public void setCustName(String custName) {
            this.custName = custName;
        }

        public int getIsStationWallet() {
            return isStationWallet;
        }

        public void setIsStationWallet(int isStationWallet) {
            this.isStationWallet = isStationWallet;
        }

    }

}
