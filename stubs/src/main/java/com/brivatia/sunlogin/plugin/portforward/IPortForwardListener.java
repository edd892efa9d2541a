// Stands in for the remote-desktop SDK's port-forward callbacks (com.brivatia.sunlogin.plugin.portforward.IPortForwardListener);
// its callers only keep listeners, so it has no methods.
package com.brivatia.sunlogin.plugin.portforward;

public interface IPortForwardListener {
}
