/*
 * Wraps one Item in a final field set at construction.
 */
package com.bp.launcher.holder;

import com.bp.launcher.model.Item;

public class ItemHolder {
	public final Item item;

	public ItemHolder(Item item) {
		this.item = item;
	}
}
