/*
 * Declares an empty class in the bbs entity package, with no fields or methods.
 */
package com.garbeno.yiapp.bbs.entity;

public class BBSListdetailinfo {

}
