/*
 * Small replacement of xUtils 2 (not served), written for this app's callers:
 * headers, query parameters and body parameters of one HttpUtils.send. The body is
 * form-encoded (UTF-8), or multipart/form-data once a file is added.
 */
package com.lidroid.xutils.http;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.message.BasicNameValuePair;

/**
 * getEntity reads every added file whole into memory and builds the multipart body there, so a
 * large upload costs its full size in heap before it is sent; xUtils 2 streams file parts when the
 * body is written instead. In this stub, one added file makes every body part, text ones included,
 * go out as multipart.
 */
public class RequestParams {
	private static final String CHARSET = "UTF-8";

	private final List<NameValuePair> headers = new ArrayList<NameValuePair>();
	private final List<NameValuePair> queryParams = new ArrayList<NameValuePair>();
	/** Body parts in the order added; a value is a String or a FilePart. */
	private final List<Object[]> bodyParams = new ArrayList<Object[]>();
	private boolean hasFile;

	public RequestParams() {
	}

	public void addHeader(String name, String value) {
		headers.add(new BasicNameValuePair(name, value));
	}

	public void addQueryStringParameter(String name, String value) {
		queryParams.add(new BasicNameValuePair(name, value));
	}

	public void addBodyParameter(String name, String value) {
		bodyParams.add(new Object[] { name, value });
	}

	public void addBodyParameter(String name, File file) {
		addBodyParameter(name, file, "application/octet-stream");
	}

	public void addBodyParameter(String name, File file, String mimeType) {
		bodyParams.add(new Object[] { name, new FilePart(file, mimeType) });
		hasFile = true;
	}

	public List<NameValuePair> getHeaders() {
		return headers;
	}

	/** The URL with the query parameters appended, each encoded in UTF-8. */
	public String appendQueryString(String url) {
		if (queryParams.isEmpty()) {
			return url;
		}
		StringBuilder sb = new StringBuilder(url);
		char sep = url.indexOf('?') >= 0 ? '&' : '?';
		if (url.endsWith("?") || url.endsWith("&")) {
			sep = 0;
		}
		try {
			for (NameValuePair p : queryParams) {
				if (sep != 0) {
					sb.append(sep);
				}
				sb.append(URLEncoder.encode(p.getName(), CHARSET)).append('=');
				if (p.getValue() != null) {
					sb.append(URLEncoder.encode(p.getValue(), CHARSET));
				}
				sep = '&';
			}
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
		return sb.toString();
	}

	/** The request body, or null when no body parameter was added. */
	public HttpEntity getEntity() throws IOException {
		if (bodyParams.isEmpty()) {
			return null;
		}
		if (!hasFile) {
			List<NameValuePair> pairs = new ArrayList<NameValuePair>();
			for (Object[] p : bodyParams) {
				pairs.add(new BasicNameValuePair((String) p[0], (String) p[1]));
			}
			return new UrlEncodedFormEntity(pairs, CHARSET);
		}
		String boundary = "----xu" + UUID.randomUUID().toString().replace("-", "");
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (Object[] p : bodyParams) {
			String name = (String) p[0];
			out.write(("--" + boundary + "\r\n").getBytes(CHARSET));
			if (p[1] instanceof FilePart) {
				FilePart f = (FilePart) p[1];
				out.write(("Content-Disposition: form-data; name=\"" + name + "\"; filename=\""
						+ f.file.getName() + "\"\r\n").getBytes(CHARSET));
				out.write(("Content-Type: " + f.mimeType + "\r\n\r\n").getBytes(CHARSET));
				InputStream in = new FileInputStream(f.file);
				try {
					byte[] buf = new byte[8192];
					int n;
					while ((n = in.read(buf)) != -1) {
						out.write(buf, 0, n);
					}
				} finally {
					in.close();
				}
			} else {
				out.write(("Content-Disposition: form-data; name=\"" + name + "\"\r\n").getBytes(CHARSET));
				out.write(("Content-Type: text/plain; charset=" + CHARSET + "\r\n\r\n").getBytes(CHARSET));
				if (p[1] != null) {
					out.write(((String) p[1]).getBytes(CHARSET));
				}
			}
			out.write("\r\n".getBytes(CHARSET));
		}
		out.write(("--" + boundary + "--\r\n").getBytes(CHARSET));
		ByteArrayEntity entity = new ByteArrayEntity(out.toByteArray());
		entity.setContentType("multipart/form-data; boundary=" + boundary);
		return entity;
	}

	private static final class FilePart {
		final File file;
		final String mimeType;

		FilePart(File file, String mimeType) {
			this.file = file;
			this.mimeType = mimeType;
		}
	}
}
