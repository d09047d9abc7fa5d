/*
 * Immutable holder of one finish flag, fixed at construction.
 */
package com.yzq.zxinglibrary;

public class ScanFinishEvent {
    private boolean finish;

    public ScanFinishEvent(boolean finish) {
        this.finish = finish;
    }

    public boolean isFinish() {
        return finish;
    }
}
