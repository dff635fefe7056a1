/*
 * Single-method callback handed a response object to deal with.
 */
package com.elvelio;

public interface CmdRespListener {
	public void dealResp(Object resp);
}
