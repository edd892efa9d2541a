// Stands in for the remote-desktop SDK's user entry (com.brivatia.sunlogin.plugin.remotedesktop.UserItem): one
// session of the remote computer; user type 1 is its console.
package com.brivatia.sunlogin.plugin.remotedesktop;

public class UserItem {
    private int userid;
    private int usertype;

    public int getUserid() {
        return userid;
    }

    public int getUsertype() {
        return usertype;
    }
}
