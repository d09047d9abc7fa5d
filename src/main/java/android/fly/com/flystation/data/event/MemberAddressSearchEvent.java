/*
 * Immutable event carrying a chosen address, with its id and text, plus the member's numeric ID,
 * name and mobile. All of these are set once in the constructor.
 */
package android.fly.com.flystation.data.event;

public class MemberAddressSearchEvent {
    private final String addressId;
    private final String address;
    private final int memberID;
    private final String memberName;
    private final String memberMobile;

    /**
     * Argument order matters. The address id comes before the address text, and both are Strings,
     * so swapping them still compiles.
     */
    public MemberAddressSearchEvent(String addressId, String address, int memberID, String memberName, String memberMobile) {

        this.addressId = addressId;
        this.address = address;
        this.memberID = memberID;
        this.memberName = memberName;
        this.memberMobile = memberMobile;
    }

    public String getAddressId() {
        return addressId;
    }

    public String getAddress() {
        return address;
    }

    public int getMemberID() {
        return memberID;
    }

    public String getMemberName() {
        return memberName;
    }

    public String getMemberMobile() {
        return memberMobile;
    }
}
