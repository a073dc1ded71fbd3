/*
 * Declares a holder class with a single public TextView field and no behaviour.
 */
package com.garbeno.yiapp.bbs.adapter;

import android.widget.TextView;

public class ViewHolder {  
   	 public TextView textView;  
  
}
