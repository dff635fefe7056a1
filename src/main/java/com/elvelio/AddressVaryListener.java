/*
 * Callback telling the dialog's caller whether the address changed.
 */
package com.elvelio;

public interface AddressVaryListener {
	public void vary(boolean hasVary);
}
