/*
 * Carries one station row between JSON and Java objects. Gson reads each key named in a
 * @SerializedName annotation into the matching private field, and the public getters and setters
 * only read and write those fields, with no checks or conversion. Nested JSON objects are bound to
 * the static nested types, so one parse builds the whole tree: the row, a group block holding two
 * fixed keyed entries, and a flat amount block. Every type this tree references implements
 * Serializable, so a parsed row can also go through Java object serialization. A key missing from
 * the JSON leaves its field at the Java default of 0, 0.0 or null.
 */
package android.fly.com.flystation.data;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Station record mapped from JSON by Gson.
 */

public class RowStation implements Serializable {
	
	
    /**
     * Gson matches keys by exact, case-sensitive text, so "ID" binds here but "Id" or "id" would
     * be skipped and the field would stay 0. Renaming a Java field does not affect parsing as long
     * as its annotation string stays the same. Changing the annotation string changes the JSON
     * key, for both fromJson and toJson.
     */
    @SerializedName("ID")
	private int id;
	/**
	 * A String field like this one also accepts a JSON number or boolean, which Gson stores as
	 * text, so 5 arrives as "5". A JSON object or array under the key makes the whole parse throw.
	 */
	@SerializedName("Kind")
	private String kind;
	@SerializedName("AliShopID")
	private String aliShopID;
	/**
	 * Area, company and order identifiers are declared String, while ID, StationUserID and
	 * ExtNumID are int. Any scalar sent for a String key is accepted as text. A non-numeric string
	 * sent for an int key throws JsonSyntaxException and aborts the whole row, not just that
	 * field.
	 */
	@SerializedName("StationAreaID")
	private String stationAreaID;
	@SerializedName("SN")
	private String sn;
	@SerializedName("Name")
	private String name;
	/**
	 * An int field takes a JSON number or a numeric string, so 12, 12.0 and "12" all give 12. A
	 * value of 12.5, "abc" or one beyond the int range is rejected rather than rounded or
	 * defaulted.
	 */
	@SerializedName("StationUserID")
	private int stationUserID;
	@SerializedName("StationUserName")
	private String stationUserName;
	@SerializedName("StationUserMobile")
	private String stationUserMobile;
	@SerializedName("StationUserPhone")
	private String stationUserPhone;
	@SerializedName("StationUserTel")
	private String stationUserTel;
	@SerializedName("StationUserBankName")
	private String stationUserBankName;
	/**
	 * Held as text, so a value sent as "0012" keeps its leading zeros.
	 */
	@SerializedName("StationUserBankNum")
	private String stationUserBankNum;
	@SerializedName("Province")
	private String province;
	@SerializedName("City")
	private String city;
	@SerializedName("District")
	private String district;
	@SerializedName("Address")
	private String address;
	/**
	 * Flag-like keys come in two shapes in this class. MemberOrderAllowed, IsAccountSale,
	 * IsGoldenService and IsBrandShop are String, while VieOrder, AutoOrder, IsPush,
	 * IsStockControl and the other Is-keys are int. A String flag that is missing from the JSON
	 * reads as null rather than 0, so callers must test for null before comparing its text.
	 */
	@SerializedName("MemberOrderAllowed")
	private String memberOrderAllowed;
	/**
	 * Status is numeric while StationStatus further down is text. They are separate keys, and Gson
	 * fills each one on its own.
	 */
	@SerializedName("Status")
	private int status;
	@SerializedName("ToStationID")
	private String toStationID;
	/**
	 * Longitude and Latitude fall back to 0.0 when their keys are missing. A row with no
	 * coordinates therefore cannot be told apart from one placed at 0.0, 0.0 by these fields
	 * alone.
	 */
	@SerializedName("Longitude")
	private double longitude;
	@SerializedName("Latitude")
	private double latitude;
	@SerializedName("MapArea")
	private String mapArea;
	@SerializedName("OrderID")
	private String orderID;
	@SerializedName("VieOrder")
	private int vieOrder;
	@SerializedName("AutoOrder")
	private int autoOrder;
	@SerializedName("VoiceMsgSend")
	private int voiceMsgSend;
	/**
	 * Gson binds through the field and its annotation, not through accessor names. The lowercase s
	 * here and the getSMSSend/setSMSSend pair therefore have no effect on the "SMSSend" key.
	 */
	@SerializedName("SMSSend")
	private int sMSSend;
	@SerializedName("Amount2Cash")
	private int amount2Cash;
	@SerializedName("WeChatCash")
	private int weChatCash;
	/**
	 * MaxOwe is double, so a JSON value of 10.5 is kept as 10.5. The same value sent under the int
	 * key OweBucketQuota would fail the parse.
	 */
	@SerializedName("MaxOwe")
	private double maxOwe;
	@SerializedName("SpaceNature")
	private String spaceNature;
	@SerializedName("SpaceArea")
	private String spaceArea;
	@SerializedName("TaskQuantity")
	private int taskQuantity;
	@SerializedName("TurnoverQuantity")
	private int turnoverQuantity;
	@SerializedName("OtherGoods")
	private String otherGoods;
	@SerializedName("WarehouseCode")
	private String warehouseCode;
	@SerializedName("OweBucketQuota")
	private int oweBucketQuota;
	@SerializedName("ExtNumID")
	private int extNumID;
	@SerializedName("ExtNum")
	private String extNum;
	/**
	 * A JSON true or false under an int key such as IsPush is not converted to 1 or 0. Gson
	 * rejects it and the whole row fails to parse.
	 */
	@SerializedName("IsPush")
	private int isPush;
	/**
	 * Under a String key, a JSON boolean is stored as "true" or "false" and a number such as 1 as
	 * "1". A text comparison against one spelling can therefore miss another.
	 */
	@SerializedName("IsAccountSale")
	private String isAccountSale;
	@SerializedName("IsGoldenService")
	private String isGoldenService;
	@SerializedName("IsBrandShop")
	private String isBrandShop;
	@SerializedName("IsNewOrderCall")
	private int isNewOrderCall;
	@SerializedName("IsStockControl")
	private int isStockControl;
	@SerializedName("IsRechargeEvent")
	private int isRechargeEvent;
	@SerializedName("TicketSettlement")
	private String ticketSettlement;
	/**
	 * Kept as text, so no numeric parsing happens here. A caller that needs a number must convert
	 * it and decide how to handle null.
	 */
	@SerializedName("BucketQuotaRatio")
	private String bucketQuotaRatio;
	@SerializedName("StationWorkerOrderBack")
	private int stationWorkerOrderBack;
	/**
	 * This is the only key on this level that starts lowercase. Because matching is
	 * case-sensitive, a JSON key "Sign" would leave this field null.
	 */
	@SerializedName("sign")
	private String sign;
	/**
	 * Stored as the raw text from the JSON. No date parsing or validation happens in this class,
	 * so the format is whatever the sender wrote.
	 */
	@SerializedName("AddTime")
	private String addTime;
	@SerializedName("StationAreaCompanyID")
	private String stationAreaCompanyID;
	@SerializedName("StationAreaName")
	private String stationAreaName;
	@SerializedName("StationAreaUserName")
	private String stationAreaUserName;
	@SerializedName("StationAreaUserMobile")
	private String stationAreaUserMobile;
	@SerializedName("StationAreaCompanyName")
	private String stationAreaCompanyName;
	@SerializedName("StationStatus")
	private String stationStatus;
	@SerializedName("IsStationGroup")
	private int isStationGroup;
	@SerializedName("IsDeliveryFee")
	private int isDeliveryFee;
	@SerializedName("IsOnlyWorker")
	private int isOnlyWorker;
	@SerializedName("AutoTransfer")
	private int autoTransfer;
	/**
	 * Gson builds a StationGroupMoneyArrDTO from the nested object under this key. If the key is
	 * absent or holds JSON null, the field stays null, so callers must null-check before reaching
	 * into it. A JSON array here makes the parse throw.
	 */
	@SerializedName("StationGroupMoneyArr")
	private StationGroupMoneyArrDTO stationGroupMoneyArr;
	@SerializedName("StationMessageNoReplyCount")
	private int stationMessageNoReplyCount;
	@SerializedName("StationBucketImpawnCount")
	private int stationBucketImpawnCount;
	@SerializedName("StationPresentNoCheckCount")
	private int stationPresentNoCheckCount;
	/**
	 * This field's type is the flat top-level StationMoneyArrDTO declared near the end of this
	 * class, which holds amount fields directly. It is not the same-named class nested inside
	 * StationGroupMoneyArrDTO, which holds two keyed entries instead. The same null rule as the
	 * group block applies.
	 */
	@SerializedName("StationMoneyArr")
	private StationMoneyArrDTO stationMoneyArr;
	@SerializedName("StationTicketCount")
	private int stationTicketCount;
	/**
	 * The ticket amount is double so it can carry fractions, while the ticket count is int and
	 * rejects them.
	 */
	@SerializedName("StationTicketAmount")
	private double stationTicketAmount;
	@SerializedName("StationContractMTQ")
	private int stationContractMTQ;
	@SerializedName("IsGrid")
	private int isGrid;
	@SerializedName("IsInStorePickUp")
	private int isInStorePickUp;
	/**
	 * StockControlSetting is declared String, so Gson keeps the value as text and accepts only a
	 * JSON string, number or boolean here. A JSON object under this key makes fromJson throw.
	 */
	@SerializedName("StockControlSetting")
	private String stockControlSetting;

	/**
	 * The accessors below are plain field reads and writes, with no validation, defaulting or
	 * copying. Setters accept null for any String or nested field.
	 */
	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getKind() {
		return kind;
	}

	public void setKind(String kind) {
		this.kind = kind;
	}

	public String getAliShopID() {
		return aliShopID;
	}

	public void setAliShopID(String aliShopID) {
		this.aliShopID = aliShopID;
	}

	public String getStationAreaID() {
		return stationAreaID;
	}

	public void setStationAreaID(String stationAreaID) {
		this.stationAreaID = stationAreaID;
	}

	public String getSn() {
		return sn;
	}

	public void setSn(String sn) {
		this.sn = sn;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getStationUserID() {
		return stationUserID;
	}

	public void setStationUserID(int stationUserID) {
		this.stationUserID = stationUserID;
	}

	public String getStationUserName() {
		return stationUserName;
	}

	public void setStationUserName(String stationUserName) {
		this.stationUserName = stationUserName;
	}

	public String getStationUserMobile() {
		return stationUserMobile;
	}

	public void setStationUserMobile(String stationUserMobile) {
		this.stationUserMobile = stationUserMobile;
	}

	public String getStationUserPhone() {
		return stationUserPhone;
	}

	public void setStationUserPhone(String stationUserPhone) {
		this.stationUserPhone = stationUserPhone;
	}

	public String getStationUserTel() {
		return stationUserTel;
	}

	public void setStationUserTel(String stationUserTel) {
		this.stationUserTel = stationUserTel;
	}

	public String getStationUserBankName() {
		return stationUserBankName;
	}

	public void setStationUserBankName(String stationUserBankName) {
		this.stationUserBankName = stationUserBankName;
	}

	public String getStationUserBankNum() {
		return stationUserBankNum;
	}

	public void setStationUserBankNum(String stationUserBankNum) {
		this.stationUserBankNum = stationUserBankNum;
	}

	public String getProvince() {
		return province;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getDistrict() {
		return district;
	}

	public void setDistrict(String district) {
		this.district = district;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getMemberOrderAllowed() {
		return memberOrderAllowed;
	}

	public void setMemberOrderAllowed(String memberOrderAllowed) {
		this.memberOrderAllowed = memberOrderAllowed;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getToStationID() {
		return toStationID;
	}

	public void setToStationID(String toStationID) {
		this.toStationID = toStationID;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public String getMapArea() {
		return mapArea;
	}

	public void setMapArea(String mapArea) {
		this.mapArea = mapArea;
	}

	public String getOrderID() {
		return orderID;
	}

	public void setOrderID(String orderID) {
		this.orderID = orderID;
	}

	public int getVieOrder() {
		return vieOrder;
	}

	public void setVieOrder(int vieOrder) {
		this.vieOrder = vieOrder;
	}

	public int getAutoOrder() {
		return autoOrder;
	}

	public void setAutoOrder(int autoOrder) {
		this.autoOrder = autoOrder;
	}

	public int getVoiceMsgSend() {
		return voiceMsgSend;
	}

	public void setVoiceMsgSend(int voiceMsgSend) {
		this.voiceMsgSend = voiceMsgSend;
	}

	public int getSMSSend() {
		return sMSSend;
	}

	/**
	 * Writes the field bound to "SMSSend", so a later toJson emits the new value under that key.
	 */
	public void setSMSSend(int sMSSend) {
		this.sMSSend = sMSSend;
	}

	public int getAmount2Cash() {
		return amount2Cash;
	}

	public void setAmount2Cash(int amount2Cash) {
		this.amount2Cash = amount2Cash;
	}

	public int getWeChatCash() {
		return weChatCash;
	}

	public void setWeChatCash(int weChatCash) {
		this.weChatCash = weChatCash;
	}

	public double getMaxOwe() {
		return maxOwe;
	}

	public void setMaxOwe(double maxOwe) {
		this.maxOwe = maxOwe;
	}

	public String getSpaceNature() {
		return spaceNature;
	}

	public void setSpaceNature(String spaceNature) {
		this.spaceNature = spaceNature;
	}

	public String getSpaceArea() {
		return spaceArea;
	}

	public void setSpaceArea(String spaceArea) {
		this.spaceArea = spaceArea;
	}

	public int getTaskQuantity() {
		return taskQuantity;
	}

	public void setTaskQuantity(int taskQuantity) {
		this.taskQuantity = taskQuantity;
	}

	public int getTurnoverQuantity() {
		return turnoverQuantity;
	}

	public void setTurnoverQuantity(int turnoverQuantity) {
		this.turnoverQuantity = turnoverQuantity;
	}

	public String getOtherGoods() {
		return otherGoods;
	}

	public void setOtherGoods(String otherGoods) {
		this.otherGoods = otherGoods;
	}

	public String getWarehouseCode() {
		return warehouseCode;
	}

	public void setWarehouseCode(String warehouseCode) {
		this.warehouseCode = warehouseCode;
	}

	public int getOweBucketQuota() {
		return oweBucketQuota;
	}

	public void setOweBucketQuota(int oweBucketQuota) {
		this.oweBucketQuota = oweBucketQuota;
	}

	public int getExtNumID() {
		return extNumID;
	}

	public void setExtNumID(int extNumID) {
		this.extNumID = extNumID;
	}

	public String getExtNum() {
		return extNum;
	}

	public void setExtNum(String extNum) {
		this.extNum = extNum;
	}

	public int getIsPush() {
		return isPush;
	}

	public void setIsPush(int isPush) {
		this.isPush = isPush;
	}

	public String getIsAccountSale() {
		return isAccountSale;
	}

	public void setIsAccountSale(String isAccountSale) {
		this.isAccountSale = isAccountSale;
	}

	public String getIsGoldenService() {
		return isGoldenService;
	}

	public void setIsGoldenService(String isGoldenService) {
		this.isGoldenService = isGoldenService;
	}

	public String getIsBrandShop() {
		return isBrandShop;
	}

	public void setIsBrandShop(String isBrandShop) {
		this.isBrandShop = isBrandShop;
	}

	public int getIsNewOrderCall() {
		return isNewOrderCall;
	}

	public void setIsNewOrderCall(int isNewOrderCall) {
		this.isNewOrderCall = isNewOrderCall;
	}

	public int getIsStockControl() {
		return isStockControl;
	}

	public void setIsStockControl(int isStockControl) {
		this.isStockControl = isStockControl;
	}

	public int getIsRechargeEvent() {
		return isRechargeEvent;
	}

	public void setIsRechargeEvent(int isRechargeEvent) {
		this.isRechargeEvent = isRechargeEvent;
	}

	public String getTicketSettlement() {
		return ticketSettlement;
	}

	public void setTicketSettlement(String ticketSettlement) {
		this.ticketSettlement = ticketSettlement;
	}

	public String getBucketQuotaRatio() {
		return bucketQuotaRatio;
	}

	public void setBucketQuotaRatio(String bucketQuotaRatio) {
		this.bucketQuotaRatio = bucketQuotaRatio;
	}

	public int getStationWorkerOrderBack() {
		return stationWorkerOrderBack;
	}

	public void setStationWorkerOrderBack(int stationWorkerOrderBack) {
		this.stationWorkerOrderBack = stationWorkerOrderBack;
	}

	public String getSign() {
		return sign;
	}

	public void setSign(String sign) {
		this.sign = sign;
	}

	public String getAddTime() {
		return addTime;
	}

	public void setAddTime(String addTime) {
		this.addTime = addTime;
	}

	public String getStationAreaCompanyID() {
		return stationAreaCompanyID;
	}

	public void setStationAreaCompanyID(String stationAreaCompanyID) {
		this.stationAreaCompanyID = stationAreaCompanyID;
	}

	public String getStationAreaName() {
		return stationAreaName;
	}

	public void setStationAreaName(String stationAreaName) {
		this.stationAreaName = stationAreaName;
	}

	public String getStationAreaUserName() {
		return stationAreaUserName;
	}

	public void setStationAreaUserName(String stationAreaUserName) {
		this.stationAreaUserName = stationAreaUserName;
	}

	public String getStationAreaUserMobile() {
		return stationAreaUserMobile;
	}

	public void setStationAreaUserMobile(String stationAreaUserMobile) {
		this.stationAreaUserMobile = stationAreaUserMobile;
	}

	public String getStationAreaCompanyName() {
		return stationAreaCompanyName;
	}

	public void setStationAreaCompanyName(String stationAreaCompanyName) {
		this.stationAreaCompanyName = stationAreaCompanyName;
	}

	public String getStationStatus() {
		return stationStatus;
	}

	public void setStationStatus(String stationStatus) {
		this.stationStatus = stationStatus;
	}

	public int getIsStationGroup() {
		return isStationGroup;
	}

	public void setIsStationGroup(int isStationGroup) {
		this.isStationGroup = isStationGroup;
	}

	public int getIsDeliveryFee() {
		return isDeliveryFee;
	}

	public void setIsDeliveryFee(int isDeliveryFee) {
		this.isDeliveryFee = isDeliveryFee;
	}

	public int getIsOnlyWorker() {
		return isOnlyWorker;
	}

	public void setIsOnlyWorker(int isOnlyWorker) {
		this.isOnlyWorker = isOnlyWorker;
	}

	public int getAutoTransfer() {
		return autoTransfer;
	}

	public void setAutoTransfer(int autoTransfer) {
		this.autoTransfer = autoTransfer;
	}

	/**
	 * Returns the same object the row holds, so changing amounts through the result changes this
	 * row as well. The result is null when the JSON had no such key.
	 */
	public StationGroupMoneyArrDTO getStationGroupMoneyArr() {
		return stationGroupMoneyArr;
	}

	/**
	 * Replaces the whole nested block. Passing null is accepted, and later reads then return null.
	 */
	public void setStationGroupMoneyArr(StationGroupMoneyArrDTO stationGroupMoneyArr) {
		this.stationGroupMoneyArr = stationGroupMoneyArr;
	}

	public int getStationMessageNoReplyCount() {
		return stationMessageNoReplyCount;
	}

	public void setStationMessageNoReplyCount(int stationMessageNoReplyCount) {
		this.stationMessageNoReplyCount = stationMessageNoReplyCount;
	}

	public int getStationBucketImpawnCount() {
		return stationBucketImpawnCount;
	}

	public void setStationBucketImpawnCount(int stationBucketImpawnCount) {
		this.stationBucketImpawnCount = stationBucketImpawnCount;
	}

	public int getStationPresentNoCheckCount() {
		return stationPresentNoCheckCount;
	}

	public void setStationPresentNoCheckCount(int stationPresentNoCheckCount) {
		this.stationPresentNoCheckCount = stationPresentNoCheckCount;
	}

	/**
	 * The return type is the flat top-level block, not the keyed class of the same simple name
	 * inside StationGroupMoneyArrDTO.
	 */
	public StationMoneyArrDTO getStationMoneyArr() {
		return stationMoneyArr;
	}

	/**
	 * Only an instance of the top-level StationMoneyArrDTO fits here. An amount block from one of
	 * the keyed entries is a different class, so its values have to be copied field by field.
	 */
	public void setStationMoneyArr(StationMoneyArrDTO stationMoneyArr) {
		this.stationMoneyArr = stationMoneyArr;
	}

	public int getStationTicketCount() {
		return stationTicketCount;
	}

	public void setStationTicketCount(int stationTicketCount) {
		this.stationTicketCount = stationTicketCount;
	}

	public double getStationTicketAmount() {
		return stationTicketAmount;
	}

	public void setStationTicketAmount(double stationTicketAmount) {
		this.stationTicketAmount = stationTicketAmount;
	}

	public int getStationContractMTQ() {
		return stationContractMTQ;
	}

	public void setStationContractMTQ(int stationContractMTQ) {
		this.stationContractMTQ = stationContractMTQ;
	}

	public int getIsGrid() {
		return isGrid;
	}

	public void setIsGrid(int isGrid) {
		this.isGrid = isGrid;
	}

	public int getIsInStorePickUp() {
		return isInStorePickUp;
	}

	public void setIsInStorePickUp(int isInStorePickUp) {
		this.isInStorePickUp = isInStorePickUp;
	}

	public String getStockControlSetting() {
		return stockControlSetting;
	}

	public void setStockControlSetting(String stockControlSetting) {
		this.stockControlSetting = stockControlSetting;
	}

    /**
     * Holds group-level left counts plus a keyed set of per-entry amounts. Inside this class, the
     * simple name StationMoneyArrDTO means the member class declared within it, not
     * RowStation.StationMoneyArrDTO. Java resolves a member type name in the innermost enclosing
     * class first.
     */
    public static class StationGroupMoneyArrDTO implements Serializable {
        /**
         * The three left counts are stored as received. Nothing here computes TotalLeftCount from
         * Amount1LeftCount and Amount2LeftCount, so values of 3.0 and 4.0 can sit beside a
         * TotalLeftCount of 9.0 unchanged.
         */
        @SerializedName("Amount1LeftCount")
        private double amount1LeftCount;
        @SerializedName("Amount2LeftCount")
        private double amount2LeftCount;
        @SerializedName("TotalLeftCount")
        private double totalLeftCount;
        /**
         * Because of the shadowing above, this field is of type
         * StationGroupMoneyArrDTO.StationMoneyArrDTO. Code outside this class that needs the type
         * must use the qualified name, or it will get the flat top-level class.
         */
        @SerializedName("StationMoneyArr")
        private StationMoneyArrDTO stationMoneyArr;

        public double getAmount1LeftCount() {
            return amount1LeftCount;
        }

        public void setAmount1LeftCount(double amount1LeftCount) {
            this.amount1LeftCount = amount1LeftCount;
        }

        public double getAmount2LeftCount() {
            return amount2LeftCount;
        }

        public void setAmount2LeftCount(double amount2LeftCount) {
            this.amount2LeftCount = amount2LeftCount;
        }

        public double getTotalLeftCount() {
            return totalLeftCount;
        }

        public void setTotalLeftCount(double totalLeftCount) {
            this.totalLeftCount = totalLeftCount;
        }

        /**
         * Returns the live keyed block, or null when the group object had no "StationMoneyArr"
         * key.
         */
        public StationMoneyArrDTO getStationMoneyArr() {
            return stationMoneyArr;
        }

        public void setStationMoneyArr(StationMoneyArrDTO stationMoneyArr) {
            this.stationMoneyArr = stationMoneyArr;
        }

        /**
         * Maps a JSON object whose property names are numbers onto two fixed fields. Only the keys
         * "107" and "3934" are read. Gson ignores any other key in that object, so an extra entry
         * is dropped silently and a missing one leaves its field null. The Java names begin with $
         * or _$ because an identifier cannot start with a digit.
         */
        public static class StationMoneyArrDTO implements Serializable {
            @SerializedName("107")
            private _$107DTO $107;
            @SerializedName("3934")
            private _$3934DTO $3934;

            /**
             * Returns null when the "107" key was absent, so callers must check before calling
             * getMoneyArr on the result.
             */
            public _$107DTO get$107() {
                return $107;
            }

            public void set$107(_$107DTO $107) {
                this.$107 = $107;
            }

            /**
             * Returns null when the "3934" key was absent; this follows the same rule as get$107.
             */
            public _$3934DTO get$3934() {
                return $3934;
            }

            public void set$3934(_$3934DTO $3934) {
                this.$3934 = $3934;
            }

            /**
             * One keyed entry: a text StationID plus an amount block. Gson ignores the entry's
             * position in the JSON and binds it by its property name alone.
             */
            public static class _$107DTO implements Serializable {
                @SerializedName("StationID")
                private String stationID;
                /**
                 * The type here is _$107DTO.MoneyArrDTO. _$3934DTO declares its own MoneyArrDTO
                 * with the same keys but int fields, and the two types are not assignable to each
                 * other.
                 */
                @SerializedName("MoneyArr")
                private MoneyArrDTO moneyArr;

                public String getStationID() {
                    return stationID;
                }

                public void setStationID(String stationID) {
                    this.stationID = stationID;
                }

                public MoneyArrDTO getMoneyArr() {
                    return moneyArr;
                }

                public void setMoneyArr(MoneyArrDTO moneyArr) {
                    this.moneyArr = moneyArr;
                }

                /**
                 * Amounts are double, so 12.5 is kept as 12.5 and an integer 12 becomes 12.0. Each
                 * Left value is stored as sent. Nothing here derives it from In, Out and Lock.
                 */
                public static class MoneyArrDTO implements Serializable {
                    @SerializedName("Amount1In")
                    private double amount1In;
                    @SerializedName("Amount1Out")
                    private double amount1Out;
                    @SerializedName("Amount1Lock")
                    private double amount1Lock;
                    @SerializedName("Amount2In")
                    private double amount2In;
                    @SerializedName("Amount2Out")
                    private double amount2Out;
                    @SerializedName("Amount2Lock")
                    private double amount2Lock;
                    @SerializedName("Amount1Left")
                    private double amount1Left;
                    @SerializedName("Amount2Left")
                    private double amount2Left;
                    /**
                     * TotalLeft is not computed from the other fields. An Amount1Left of 2.0 and
                     * an Amount2Left of 3.0 stay beside a TotalLeft of 9.0 if that is what the
                     * JSON held.
                     */
                    @SerializedName("TotalLeft")
                    private double totalLeft;
                    @SerializedName("Amount3Left")
                    private double amount3Left;
                    @SerializedName("Amount3In")
                    private double amount3In;
                    @SerializedName("Amount3Out")
                    private double amount3Out;
                    @SerializedName("Amount3Lock")
                    private double amount3Lock;

                    /**
                     * The accessors in this block read and write single fields only. Setting one
                     * amount does not update any related Left or Total value.
                     */
                    public double getAmount1In() {
                        return amount1In;
                    }

                    public void setAmount1In(double amount1In) {
                        this.amount1In = amount1In;
                    }

                    public double getAmount1Out() {
                        return amount1Out;
                    }

                    public void setAmount1Out(double amount1Out) {
                        this.amount1Out = amount1Out;
                    }

                    public double getAmount1Lock() {
                        return amount1Lock;
                    }

                    public void setAmount1Lock(double amount1Lock) {
                        this.amount1Lock = amount1Lock;
                    }

                    public double getAmount2In() {
                        return amount2In;
                    }

                    public void setAmount2In(double amount2In) {
                        this.amount2In = amount2In;
                    }

                    public double getAmount2Out() {
                        return amount2Out;
                    }

                    public void setAmount2Out(double amount2Out) {
                        this.amount2Out = amount2Out;
                    }

                    public double getAmount2Lock() {
                        return amount2Lock;
                    }

                    public void setAmount2Lock(double amount2Lock) {
                        this.amount2Lock = amount2Lock;
                    }

                    public double getAmount1Left() {
                        return amount1Left;
                    }

                    public void setAmount1Left(double amount1Left) {
                        this.amount1Left = amount1Left;
                    }

                    public double getAmount2Left() {
                        return amount2Left;
                    }

                    public void setAmount2Left(double amount2Left) {
                        this.amount2Left = amount2Left;
                    }

                    public double getTotalLeft() {
                        return totalLeft;
                    }

                    public void setTotalLeft(double totalLeft) {
                        this.totalLeft = totalLeft;
                    }

                    public double getAmount3Left() {
                        return amount3Left;
                    }

                    public void setAmount3Left(double amount3Left) {
                        this.amount3Left = amount3Left;
                    }

                    public double getAmount3In() {
                        return amount3In;
                    }

                    public void setAmount3In(double amount3In) {
                        this.amount3In = amount3In;
                    }

                    public double getAmount3Out() {
                        return amount3Out;
                    }

                    public void setAmount3Out(double amount3Out) {
                        this.amount3Out = amount3Out;
                    }

                    public double getAmount3Lock() {
                        return amount3Lock;
                    }

                    public void setAmount3Lock(double amount3Lock) {
                        this.amount3Lock = amount3Lock;
                    }
                }
            }

            /**
             * Same shape and keys as _$107DTO, but its amount block is typed int. As a result, the
             * same JSON numbers can parse under "107" and fail under "3934".
             */
            public static class _$3934DTO implements Serializable {
                @SerializedName("StationID")
                private String stationID;
                @SerializedName("MoneyArr")
                private MoneyArrDTO moneyArr;

                public String getStationID() {
                    return stationID;
                }

                public void setStationID(String stationID) {
                    this.stationID = stationID;
                }

                /**
                 * Returns this entry's int-typed block, or null when "MoneyArr" was missing.
                 */
                public MoneyArrDTO getMoneyArr() {
                    return moneyArr;
                }

                public void setMoneyArr(MoneyArrDTO moneyArr) {
                    this.moneyArr = moneyArr;
                }

                /**
                 * Every amount here is int. A value of 12, 12.0 or "12" gives 12, but 12.5 or a
                 * number beyond the int range throws JsonSyntaxException. That failure aborts the
                 * entire RowStation parse, not only this entry.
                 */
                public static class MoneyArrDTO implements Serializable {
                    @SerializedName("Amount1In")
                    private int amount1In;
                    @SerializedName("Amount1Out")
                    private int amount1Out;
                    @SerializedName("Amount1Lock")
                    private int amount1Lock;
                    @SerializedName("Amount2In")
                    private int amount2In;
                    @SerializedName("Amount2Out")
                    private int amount2Out;
                    @SerializedName("Amount2Lock")
                    private int amount2Lock;
                    @SerializedName("Amount1Left")
                    private int amount1Left;
                    @SerializedName("Amount2Left")
                    private int amount2Left;
                    /**
                     * TotalLeft is stored as sent, like the other Left fields. Setting it does not
                     * change, and is not checked against, Amount1Left or Amount2Left.
                     */
                    @SerializedName("TotalLeft")
                    private int totalLeft;
                    @SerializedName("Amount3Left")
                    private int amount3Left;
                    @SerializedName("Amount3In")
                    private int amount3In;
                    @SerializedName("Amount3Out")
                    private int amount3Out;
                    @SerializedName("Amount3Lock")
                    private int amount3Lock;

                    /**
                     * These accessors return and take int. Code that moves values between this
                     * block and the double-typed blocks must convert explicitly, and going from
                     * double to int drops any fraction.
                     */
                    public int getAmount1In() {
                        return amount1In;
                    }

                    public void setAmount1In(int amount1In) {
                        this.amount1In = amount1In;
                    }

                    public int getAmount1Out() {
                        return amount1Out;
                    }

                    public void setAmount1Out(int amount1Out) {
                        this.amount1Out = amount1Out;
                    }

                    public int getAmount1Lock() {
                        return amount1Lock;
                    }

                    public void setAmount1Lock(int amount1Lock) {
                        this.amount1Lock = amount1Lock;
                    }

                    public int getAmount2In() {
                        return amount2In;
                    }

                    public void setAmount2In(int amount2In) {
                        this.amount2In = amount2In;
                    }

                    public int getAmount2Out() {
                        return amount2Out;
                    }

                    public void setAmount2Out(int amount2Out) {
                        this.amount2Out = amount2Out;
                    }

                    public int getAmount2Lock() {
                        return amount2Lock;
                    }

                    public void setAmount2Lock(int amount2Lock) {
                        this.amount2Lock = amount2Lock;
                    }

                    public int getAmount1Left() {
                        return amount1Left;
                    }

                    public void setAmount1Left(int amount1Left) {
                        this.amount1Left = amount1Left;
                    }

                    public int getAmount2Left() {
                        return amount2Left;
                    }

                    public void setAmount2Left(int amount2Left) {
                        this.amount2Left = amount2Left;
                    }

                    public int getTotalLeft() {
                        return totalLeft;
                    }

                    public void setTotalLeft(int totalLeft) {
                        this.totalLeft = totalLeft;
                    }

                    public int getAmount3Left() {
                        return amount3Left;
                    }

                    public void setAmount3Left(int amount3Left) {
                        this.amount3Left = amount3Left;
                    }

                    public int getAmount3In() {
                        return amount3In;
                    }

                    public void setAmount3In(int amount3In) {
                        this.amount3In = amount3In;
                    }

                    public int getAmount3Out() {
                        return amount3Out;
                    }

                    public void setAmount3Out(int amount3Out) {
                        this.amount3Out = amount3Out;
                    }

                    public int getAmount3Lock() {
                        return amount3Lock;
                    }

                    public void setAmount3Lock(int amount3Lock) {
                        this.amount3Lock = amount3Lock;
                    }
                }
            }
        }
    }

    /**
     * A flat amount block referenced by RowStation.stationMoneyArr. It has the same thirteen keys
     * as the per-entry MoneyArrDTO classes, held as double. It is a separate class, so an instance
     * of either nested MoneyArrDTO cannot be passed to setStationMoneyArr even though the fields
     * line up.
     */
    public static class StationMoneyArrDTO implements Serializable {
        @SerializedName("Amount1In")
        private double amount1In;
        @SerializedName("Amount1Out")
        private double amount1Out;
        @SerializedName("Amount1Lock")
        private double amount1Lock;
        @SerializedName("Amount2In")
        private double amount2In;
        @SerializedName("Amount2Out")
        private double amount2Out;
        @SerializedName("Amount2Lock")
        private double amount2Lock;
        @SerializedName("Amount1Left")
        private double amount1Left;
        @SerializedName("Amount2Left")
        private double amount2Left;
        /**
         * Stored as received, so TotalLeft is never recalculated from the Left fields. Gson binds
         * it by name, whatever its position among the keys.
         */
        @SerializedName("TotalLeft")
        private double totalLeft;
        @SerializedName("Amount3Left")
        private double amount3Left;
        @SerializedName("Amount3In")
        private double amount3In;
        @SerializedName("Amount3Out")
        private double amount3Out;
        @SerializedName("Amount3Lock")
        private double amount3Lock;

        public double getAmount1In() {
            return amount1In;
        }

        public void setAmount1In(double amount1In) {
            this.amount1In = amount1In;
        }

        public double getAmount1Out() {
            return amount1Out;
        }

        public void setAmount1Out(double amount1Out) {
            this.amount1Out = amount1Out;
        }

        public double getAmount1Lock() {
            return amount1Lock;
        }

        public void setAmount1Lock(double amount1Lock) {
            this.amount1Lock = amount1Lock;
        }

        public double getAmount2In() {
            return amount2In;
        }

        public void setAmount2In(double amount2In) {
            this.amount2In = amount2In;
        }

        public double getAmount2Out() {
            return amount2Out;
        }

        public void setAmount2Out(double amount2Out) {
            this.amount2Out = amount2Out;
        }

        public double getAmount2Lock() {
            return amount2Lock;
        }

        public void setAmount2Lock(double amount2Lock) {
            this.amount2Lock = amount2Lock;
        }

        public double getAmount1Left() {
            return amount1Left;
        }

        public void setAmount1Left(double amount1Left) {
            this.amount1Left = amount1Left;
        }

        public double getAmount2Left() {
            return amount2Left;
        }

        public void setAmount2Left(double amount2Left) {
            this.amount2Left = amount2Left;
        }

        public double getTotalLeft() {
            return totalLeft;
        }

        public void setTotalLeft(double totalLeft) {
            this.totalLeft = totalLeft;
        }

        public double getAmount3Left() {
            return amount3Left;
        }

        public void setAmount3Left(double amount3Left) {
            this.amount3Left = amount3Left;
        }

        public double getAmount3In() {
            return amount3In;
        }

        public void setAmount3In(double amount3In) {
            this.amount3In = amount3In;
        }

        public double getAmount3Out() {
            return amount3Out;
        }

        public void setAmount3Out(double amount3Out) {
            this.amount3Out = amount3Out;
        }

        /**
         * Like every accessor in this block, this returns only the stored field, and 0.0 when the
         * key was absent.
         */
        public double getAmount3Lock() {
            return amount3Lock;
        }

        public void setAmount3Lock(double amount3Lock) {
            this.amount3Lock = amount3Lock;
        }
    }

    /**
     * Four int settings whose JSON keys are lowercase camel case, unlike the capitalized keys
     * elsewhere in this class. A capitalized key such as "FetchBeforeAccept" would not bind, and
     * each field stays 0 when its key is missing.
     */
    public static class StockControlSettingDTO {
        @SerializedName("fetchBeforeAccept")
        private int fetchBeforeAccept;
        @SerializedName("stockControlWhenComplete")
        private int stockControlWhenComplete;
        @SerializedName("inStockOperate")
        private int inStockOperate;
        @SerializedName("scanBeforeFetch")
        private int scanBeforeFetch;

        /**
         * The accessors here are ordered differently from the fields. That order has no effect on
         * which JSON key fills which field, since Gson goes by the annotations.
         */
        public int getInStockOperate() {
            return inStockOperate;
        }

        public void setInStockOperate(int inStockOperate) {
            this.inStockOperate = inStockOperate;
        }

        public int getScanBeforeFetch() {
            return scanBeforeFetch;
        }

        public void setScanBeforeFetch(int scanBeforeFetch) {
            this.scanBeforeFetch = scanBeforeFetch;
        }

        /**
         * Each setting is an int, so a JSON true or false under these keys is rejected rather than
         * read as 1 or 0.
         */
        public int getFetchBeforeAccept() {
            return fetchBeforeAccept;
        }

        public void setFetchBeforeAccept(int fetchBeforeAccept) {
            this.fetchBeforeAccept = fetchBeforeAccept;
        }

        public int getStockControlWhenComplete() {
            return stockControlWhenComplete;
        }

        /**
         * Writes only this field. The other three settings keep whatever values they already had.
         */
        public void setStockControlWhenComplete(int stockControlWhenComplete) {
            this.stockControlWhenComplete = stockControlWhenComplete;
        }
    }
}
