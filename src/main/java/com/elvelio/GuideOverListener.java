/*
 * Declares a single callback, guideOverMsg, for signalling that the guide has ended.
 */
package com.elvelio;

public interface GuideOverListener {
	public void guideOverMsg();
}
