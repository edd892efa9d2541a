// Stands in for the remote-desktop SDK's connection parameters (com.brivatia.sunlogin.bean.PluginParam):
// the media server address and session a plugin connects with.
package com.brivatia.sunlogin.bean;

public class PluginParam {
    private String address;
    private String session;

    public void setAddress(String address) {
        this.address = address;
    }

    public void setSession(String session) {
        this.session = session;
    }
}
