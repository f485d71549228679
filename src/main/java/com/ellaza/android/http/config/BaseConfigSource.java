/*
 * Base for configuration sources: it holds transport and request parameters in protected fields
 * that subclasses fill, and defines equality over those two fields.
 */
package com.ellaza.android.http.config;

public class BaseConfigSource implements ConfigSource {
	
	protected TransportConfig transport;
	
	protected RequestParams params;
	
	public BaseConfigSource() {
	}

	@Override
	public boolean equals(Object o) {
		if (this == o)
			return true;
		// Comparing exact classes keeps two different subclasses with equal fields from being
		// equal.
		if (o == null || getClass() != o.getClass())
			return false;

		BaseConfigSource that = (BaseConfigSource) o;

		if (transport != null ? !transport.equals(that.transport) : that.transport != null)
			return false;
		return params != null ? params.equals(that.params) : that.params == null;

	}

	@Override
	public int hashCode() {
		// A null field hashes as 0.
		int result = transport != null ? transport.hashCode() : 0;
		result = 31 * result + (params != null ? params.hashCode() : 0);
		return result;
	}
	@Override
	public TransportConfig getTransport() {
		return null;
	}

	@Override
	public RequestParams getParams() {
		return null;
	}
}
