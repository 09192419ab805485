/*
 * Callback that receives a picked date as year, month and day strings.
 */
package com.jalvovel.dialog;

public interface SelectTimeListener {

	void getTime(String year, String month, String day);
	
}
