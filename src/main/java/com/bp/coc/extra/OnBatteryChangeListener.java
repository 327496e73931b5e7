package com.bp.coc.extra;

/**
 * Receives battery level and voltage as strings.
 */
public interface OnBatteryChangeListener {

	public void onBatteryChange(String battery,String voltage);

}
