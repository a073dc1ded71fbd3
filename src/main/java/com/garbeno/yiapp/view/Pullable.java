/*
 * Two boolean checks telling whether a view can be pulled down or up.
 */
package com.garbeno.yiapp.view;

public interface Pullable {
	boolean canPullDown();

	boolean canPullUp();

}
