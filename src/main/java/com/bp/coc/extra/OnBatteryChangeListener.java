package com.bp.coc.extra;

/**
 * Receives battery level and status as strings.
 */
public interface OnBatteryChangeListener {

	public void onBatteryChange(String level,String status);

}
