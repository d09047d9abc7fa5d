/*
 * Mutable holder for three strings: a scan tag, the decoded scan text and a spare reserve value.
 * The constructor sets all three, and each accessor reads or replaces one.
 */
package com.yzq.zxinglibrary;

public class QRCodeEvent {
    private String code;
    private String scanTag;
    private String reserve;

    /**
     * @param scanTag 扫码标识
     * @param code    扫码回传信息
     * @param reserve 保留字段
     */
    public QRCodeEvent(String scanTag, String code, String reserve) {
        // Arguments arrive as (scanTag, code, reserve), which differs from the field order, so
        // callers must not swap the first two.
        this.code = code;
        this.scanTag = scanTag;
        this.reserve = reserve;
    }

    public String getReserve() {
        return reserve;
    }

    public void setReserve(String reserve) {
        this.reserve = reserve;
    }

    public String getScanTag() {
        return scanTag;
    }

    public void setScanTag(String scanTag) {
        this.scanTag = scanTag;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
