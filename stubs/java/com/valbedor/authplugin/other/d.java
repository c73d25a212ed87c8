/*
 * Stand-in for the bank-card auth plugin (com.valbedor.authplugin, a payment SDK, not served):
 * the plugin object that its tasks (other/a, such as HttpPostTask) belong to.
 */
package com.valbedor.authplugin.other;

/** The plugin a task runs for. The stand-in plugin has no state of its own. */
public class d {
}
