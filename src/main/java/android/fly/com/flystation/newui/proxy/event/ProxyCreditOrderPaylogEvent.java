/*
 * Mutable holder for one ProxyCreditOrderPaylog. The paylog is passed to the constructor and can
 * be read or replaced through the getter and setter.
 */
package android.fly.com.flystation.newui.proxy.event;

import android.fly.com.flystation.data.ProxyCreditOrderPaylog;

public class ProxyCreditOrderPaylogEvent {
    private ProxyCreditOrderPaylog paylog;

    public ProxyCreditOrderPaylogEvent(ProxyCreditOrderPaylog paylog) {
        this.paylog = paylog;
    }

    public ProxyCreditOrderPaylog getPaylog() {
        return paylog;
    }

    public void setPaylog(ProxyCreditOrderPaylog paylog) {
        this.paylog = paylog;
    }
}
