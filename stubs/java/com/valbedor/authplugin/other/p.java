/*
 * Stand-in for the bank-card auth plugin (com.valbedor.authplugin, a payment SDK, not served):
 * the request body producer that HttpPostTask posts.
 */
package com.valbedor.authplugin.other;

import java.io.IOException;
import java.io.OutputStream;

import org.apache.http.entity.ContentProducer;

/** Writes body {@link #b} in charset {@link #a}; nothing when the body is null. */
public class p implements ContentProducer {

	/** Charset of the body, e.g. "utf-8". */
	public String a;

	/** The body text. */
	public String b;

	/** Made for the task that posts the body. */
	public p(a task) {
	}

	@Override
	public void writeTo(OutputStream outstream) throws IOException {
		if (b != null) {
			outstream.write(a != null ? b.getBytes(a) : b.getBytes());
		}
		outstream.flush();
	}
}
