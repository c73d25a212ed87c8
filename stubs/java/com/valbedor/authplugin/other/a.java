/*
 * Stand-in for the bank-card auth plugin (com.valbedor.authplugin, a payment SDK, not served):
 * the base of the plugin's tasks, under the name HttpPostTask extends.
 */
package com.valbedor.authplugin.other;

/** A task of the plugin: {@link #a()} does its work and returns its result code. */
public abstract class a {

	/** A flag each task sets in its constructor (HttpPostTask: false). */
	protected boolean a;

	/** The plugin this task runs for. */
	protected final d b;

	protected a(d plugin) {
		this.b = plugin;
	}

	/** Does the task's work; returns its result code. */
	public abstract Integer a();
}
