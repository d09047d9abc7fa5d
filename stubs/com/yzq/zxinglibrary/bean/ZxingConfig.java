// Stand-in for the zxing scanner library (com.yzq.zxinglibrary): the scan settings passed to
// CaptureActivity in the "zxingConfig" extra.
package com.yzq.zxinglibrary.bean;

import java.io.Serializable;

public class ZxingConfig implements Serializable {
    /**
     * The scanner here never reads these five settings; the library's scanner beeps, vibrates,
     * shows an album button, scans full screen and decodes bar codes by them.
     */
    private boolean isPlayBeep = true;
    private boolean isShake = true;
    private boolean isFullScreenScan = true;
    private boolean isShowAlbum = true;
    private boolean isDecodeBarCode = true;
    private int targetQRCodeFormat;
    private int isContinueScan;
    private int targetQRCodeNum = 1;
    private String targetQRCodeSpliter = "@";
    private String scanTag;
    private String reserve;

    public void setPlayBeep(boolean playBeep) {
        isPlayBeep = playBeep;
    }

    public void setShake(boolean shake) {
        isShake = shake;
    }

    public void setFullScreenScan(boolean fullScreenScan) {
        isFullScreenScan = fullScreenScan;
    }

    public void setShowAlbum(boolean showAlbum) {
        isShowAlbum = showAlbum;
    }

    public void setDecodeBarCode(boolean decodeBarCode) {
        isDecodeBarCode = decodeBarCode;
    }

    public void setTargetQRCodeFormat(int targetQRCodeFormat) {
        this.targetQRCodeFormat = targetQRCodeFormat;
    }

    /** 1: the scanner stays open after a code (until a ScanFinishEvent); 0: it closes. */
    public void setIsContinueScan(int isContinueScan) {
        this.isContinueScan = isContinueScan;
    }

    public int getIsContinueScan() {
        return isContinueScan;
    }

    public void setTargetQRCodeNum(int targetQRCodeNum) {
        this.targetQRCodeNum = targetQRCodeNum;
    }

    public void setTargetQRCodeSpliter(String targetQRCodeSpliter) {
        this.targetQRCodeSpliter = targetQRCodeSpliter;
    }

    public void setScanTag(String scanTag) {
        this.scanTag = scanTag;
    }

    public String getScanTag() {
        return scanTag;
    }

    public void setReserve(String reserve) {
        this.reserve = reserve;
    }

    public String getReserve() {
        return reserve;
    }
}
