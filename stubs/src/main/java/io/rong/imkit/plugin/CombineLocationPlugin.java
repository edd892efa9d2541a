// Stand-in for the chat SDK UI kit's location plugin with live sharing
// (io.rong.imkit.plugin.CombineLocationPlugin), written from its callers; sending a place works as
// in DefaultLocationPlugin.
package io.rong.imkit.plugin;

public class CombineLocationPlugin extends DefaultLocationPlugin {
}
