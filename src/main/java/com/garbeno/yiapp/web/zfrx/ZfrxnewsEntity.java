/*
 * Declares an empty public class with no declared members.
 */
package com.garbeno.yiapp.web.zfrx;

public class ZfrxnewsEntity {

}
