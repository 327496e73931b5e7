/*
 * Wraps another expandable list adapter and forwards its adapter calls to it unchanged, while
 * recording for each group position whether that group was last seen expanded. Three places write
 * that record: getGroupView, from the isExpanded flag it is given on each header render, and
 * onGroupExpanded and onGroupCollapsed, each of which writes before forwarding. isGroupExpanded
 * reads the record, so callers can ask about a group without the list view. getGroupView also
 * restores the visibility of a recycled header view when a tag marks it as changed, before handing
 * that view to the delegate.
 */
package com.bp.clean.junkclean;

import android.database.DataSetObserver;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;

import live.wallpaper.winter.snow.flake.R;

/**
 * Decorates an expandable list adapter in order to keep track of which groups are expanded or collapsed.
 */
public class ExpandTrackingAdapter extends BaseExpandableListAdapter {
	/**
	 * Maps group position to the expanded flag last recorded for it. Entries are only added or
	 * overwritten, never removed, so a position keeps its state until it is drawn or toggled
	 * again.
	 */
	private final SparseBooleanArray		expandedGroups	= new SparseBooleanArray();
	/**
	 * Receives every forwarded call, including observer registration, so data set notifications
	 * come from the wrapped adapter itself.
	 */
	private final BaseExpandableListAdapter	delegate;
	
	/**
	 * Creates a new tracking adapter with the specified delegate.
	 * 
	 * @param delegate
	 *            the delegate list adapter
	 */
	public ExpandTrackingAdapter(final BaseExpandableListAdapter delegate) {
		this.delegate = delegate;
	}
	
	/**
	 * Determines whether the group is currently expanded.
	 * 
	 * @param groupPosition
	 *            the group position
	 * @return <code>true</code> when the group is expanded
	 */
	public boolean isGroupExpanded(int groupPosition) {
		// A position that was never recorded yields false, so a group counts as collapsed until it
		// is rendered or expanded.
		final Boolean bool = expandedGroups.get(groupPosition);
		return bool != null ? bool.booleanValue() : false;
	}
	
	/*
	 * Below only the actual implementation with delegation to the delegate!
	 */
	
	@Override
	public boolean areAllItemsEnabled() {
		return delegate.areAllItemsEnabled();
	}
	
	@Override
	public Object getChild(final int groupPosition, final int childPosition) {
		return delegate.getChild(groupPosition, childPosition);
	}
	
	@Override
	public long getChildId(final int groupPosition, final int childPosition) {
		return delegate.getChildId(groupPosition, childPosition);
	}
	
	@Override
	public int getChildType(final int groupPosition, final int childPosition) {
		return delegate.getChildType(groupPosition, childPosition);
	}
	
	@Override
	public int getChildTypeCount() {
		return delegate.getChildTypeCount();
	}
	
	@Override
	public View getChildView(final int groupPosition, final int childPosition, final boolean isLastChild,
			final View convertView, final ViewGroup parent) {
		return delegate.getChildView(groupPosition, childPosition, isLastChild, convertView, parent);
	}
	
	@Override
	public int getChildrenCount(final int groupPosition) {
		return delegate.getChildrenCount(groupPosition);
	}
	
	@Override
	public long getCombinedChildId(final long groupId, final long childId) {
		return delegate.getCombinedChildId(groupId, childId);
	}
	
	@Override
	public long getCombinedGroupId(final long groupId) {
		return delegate.getCombinedGroupId(groupId);
	}
	
	@Override
	public Object getGroup(final int groupPosition) {
		return delegate.getGroup(groupPosition);
	}
	
	@Override
	public int getGroupCount() {
		return delegate.getGroupCount();
	}
	
	@Override
	public long getGroupId(final int groupPosition) {
		return delegate.getGroupId(groupPosition);
	}
	
	@Override
	public View getGroupView(final int groupPosition, final boolean isExpanded, final View convertView,
			final ViewGroup parent) {
		// A reused view whose visibility was changed is shown again
		// and its marker tag is cleared
		if (convertView != null) {
			final Object object = convertView.getTag(R.id.lwp_tag_changed_visibility);
			// Only a Boolean tag equal to true restores visibility. Any other tag value is simply
			// cleared below.
			if (object instanceof Boolean && ((Boolean) object).booleanValue()) {
				convertView.setVisibility(View.VISIBLE);
			}
			convertView.setTag(R.id.lwp_tag_changed_visibility, null);
		}
		
		// Written on every header render, so the record also follows whatever isExpanded the list
		// passes while drawing, not just the expand and collapse callbacks.
		expandedGroups.put(groupPosition, isExpanded);
		return delegate.getGroupView(groupPosition, isExpanded, convertView, parent);
	}
	
	@Override
	public boolean hasStableIds() {
		return delegate.hasStableIds();
	}
	
	@Override
	public boolean isChildSelectable(final int groupPosition, final int childPosition) {
		return delegate.isChildSelectable(groupPosition, childPosition);
	}
	
	@Override
	public boolean isEmpty() {
		return delegate.isEmpty();
	}
	
	@Override
	public void onGroupCollapsed(final int groupPosition) {
		// Stored before the delegate runs, so a query made while it handles the collapse already
		// returns false.
		expandedGroups.put(groupPosition, false);
		delegate.onGroupCollapsed(groupPosition);
	}
	
	@Override
	public void onGroupExpanded(final int groupPosition) {
		// Stored before the delegate runs, so a query made while it handles the expansion already
		// returns true.
		expandedGroups.put(groupPosition, true);
		delegate.onGroupExpanded(groupPosition);
	}
	
	@Override
	public void registerDataSetObserver(final DataSetObserver observer) {
		// Recorded expansion states are not reset when the delegate reports a data change.
		delegate.registerDataSetObserver(observer);
	}
	
	@Override
	public void unregisterDataSetObserver(final DataSetObserver observer) {
		delegate.unregisterDataSetObserver(observer);
	}
}
