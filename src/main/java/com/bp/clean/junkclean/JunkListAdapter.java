/*
 * Feeds an ExpandableListView of junk groups whose children are mixed JunkItem subtypes.
 * getChildType sends CacheChildItem rows to a three-level layout and every other item to the
 * standard child layout. getChildView then binds each row by its concrete type, through a
 * ViewHolder kept in the view's tag. Expanding a CacheItem uses no nested list: its click listener
 * splices the item's CacheChildItem children into the group's own item list right after it, or
 * takes them out, and then calls refresh(false) to redraw. refresh(true) also prunes empty groups
 * and empty cache entries before notifying the list.
 */
package com.bp.clean.junkclean;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bp.clean.model.CacheChildItem;
import com.bp.clean.model.CacheItem;
import com.bp.clean.model.JunkGroup;
import com.bp.clean.model.JunkItem;
import com.bp.clean.model.OtherItem;
import com.bp.clean.model.ResidualItem;
import com.bp.clean.model.SystemAppItem;
import com.bp.clean.util.SizeFormatter;
import com.bp.core.common.DensityUtils;

import java.util.Iterator;
import java.util.List;

import live.wallpaper.winter.snow.flake.R;

public class JunkListAdapter extends BaseExpandableListAdapter {

    private Activity activity;
    private LayoutInflater inflater;
    /**
     * The adapter works on this list directly, so expansion and refresh(true) change the caller's
     * list as well.
     */
    private List<JunkGroup> groups;

    public JunkListAdapter(Activity activity, List<JunkGroup> groups) {
        this.activity = activity;
        this.groups = groups;
        inflater = LayoutInflater.from(activity.getApplicationContext());
    }

    /**
     * Returns 0 when the group is empty or every child has state 0, 1 when every child has state
     * 1, and 2 when states are mixed or the first child has state 2. The first child decides which
     * branch runs: [1, 1, 0] gives 2, [0, 0] gives 0, and a first state outside 0 to 2 gives 0.
     */
    private int getGroupState(JunkGroup group) {
        List<JunkItem> childs = group.getItems();
        if (childs == null || childs.size() == 0) {
            return 0;
        }

        JunkItem item = childs.get(0);
        if (1 == item.getState()) {
            for (JunkItem child : childs) {
                if (1 != child.getState()) {
                    return 2;
                }
            }

            return 1;
        } else if (0 == item.getState()) {
            for (JunkItem child : childs) {
                if (0 != child.getState()) {
                    return 2;
                }
            }

            return 0;
        } else if (2 == item.getState()) {
            return 2;
        }

        return 0;
    }


    /**
     * Positions are captured at bind time and used again on click, so they must still point at
     * this CacheItem; each refresh rebinds listeners through getChildView with the current
     * positions.
     */
    private View.OnClickListener createSubItemClickListener(final CacheItem cacheItem, final int groupPosition, final int childPosition) {
        return new View.OnClickListener() {
            private int gourpId;
            private  int childId;
            {
                gourpId = groupPosition;
                childId = childPosition;
            }

            @Override
            public void onClick(View v) {
                List<JunkItem> items = groups.get(gourpId).getItems();
                final List<CacheChildItem> children = ((CacheItem) items.get(childId)).children;

                if (cacheItem.expanded) {
                    // The subscript marker shows while collapsed and hides while expanded,
                    // matching what getChildView sets on the next bind.
                    v.findViewById(R.id.junk_child_subscript).setVisibility(View.GONE);
                    cacheItem.expanded = false;
                    // removeAll drops every element in the group equal to any of the children.
                    items.removeAll(children);
                } else {
                    v.findViewById(R.id.junk_child_subscript).setVisibility(View.VISIBLE);
                    cacheItem.expanded = true;
                    // Children go right after their parent: a CacheItem at position 2 with 3
                    // children puts them at 3, 4 and 5, and the item formerly at 3 moves to 6.
                    items.addAll(childId + 1, children);
                }

                // false skips pruning, so only notifyDataSetChanged runs.
                refresh(false);
            }
        };
    }


    @Override
    public Object getChild(int groupPosition, int childPosition) {
        JunkGroup group = groups.get(groupPosition);
        // A missing or empty group yields null, which makes getChildView return null as well.
        if (group == null || group.getItems() == null || group.getItems().isEmpty()) {
            return null;
        }

        return group.getItems().get(childPosition);
    }


    /**
     * With filter true, each group without items is removed through its iterator. In each
     * remaining group, only the first CacheItem with no children is removed, and the break stops
     * right after it. A group with two empty CacheItems therefore loses one per call, and because
     * the removal goes through the list, the child iterator is never advanced again.
     */
    public void refresh(boolean filter) {
        if (filter) {
            Iterator<JunkGroup> it = groups.iterator();
            while (it.hasNext()) {
                JunkGroup group = it.next();

                if (group.getItems() != null && group.getItems().size() != 0) {

                    List<JunkItem> children = group.getItems();

                    Iterator<JunkItem> iterator = children.iterator();
                    while (iterator.hasNext()) {
                        JunkItem item = iterator.next();
                        if (item instanceof CacheItem) {
                            List<CacheChildItem> caches = ((CacheItem) item).children;
                            if (caches == null || caches.size() == 0) {
                                children.remove(item);
                                break;
                            }
                        }
                    }

                } else {
                    // it.remove drops the group without invalidating the ongoing iteration.
                    it.remove();
                }
            }
        }

        // Runs in both modes, so the list redraws after any item or group change.
        notifyDataSetChanged();
    }


    /**
     * Type values must lie between 0 and getChildTypeCount() - 1, here 0 or 1, so the list
     * recycles a convertView only into a row with the same layout.
     */
    @Override
    public int getChildType(int groupPosition, int childPosition) {
        List<JunkItem> items = null;
        if (groups != null && groupPosition < groups.size() && groupPosition > -1) {
            items = groups.get(groupPosition).getItems();
        }
        if (items != null && items.size() > 0) {
            if (items.get(childPosition) instanceof CacheChildItem) {
                return LAYOUT_TYPE_THREE;
            }
        }

        return LAYOUT_TYPE_TWO;
    }


    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild,
                             View convertView, ViewGroup parent) {
        final JunkItem junkItem = (JunkItem) getChild(groupPosition, childPosition); // 取一个文件

        ChildViewHolder holder = null;

        if (junkItem == null) {
            return null;
        }

        int layout_type = getChildType(groupPosition, childPosition);

        // A recycled convertView already carries a holder for the matching layout, because rows
        // are recycled per child type.
        if (convertView == null) {
            holder = new ChildViewHolder();

            switch (layout_type) {
                case LAYOUT_TYPE_TWO: {
                    // Inflating with a null parent means the layout params of the XML root are not
                    // applied.
                    convertView = inflater.inflate(R.layout.junk_item_child, null);
                    holder.nameView = convertView.findViewById(R.id.junk_name);
                    holder.labelView = convertView.findViewById(R.id.junk_label);
                    holder.sizeView = convertView.findViewById(R.id.file_size);
                    holder.iconView = convertView.findViewById(R.id.junk_icon);
                    holder.subscriptView = convertView.findViewById(R.id.junk_child_subscript);
                    holder.layoutView = convertView.findViewById(R.id.junk_layout);

                    break;
                }
                case LAYOUT_TYPE_THREE: {
                    convertView = LayoutInflater.from(activity.getApplicationContext()).inflate(R.layout.junk_item_three_level, null);
                    holder.threeLevelLayout = convertView.findViewById(R.id.ll_three);
                    holder.cacheTypeName = convertView.findViewById(R.id.cache_type_name);
                    holder.cacheTypeSize = convertView.findViewById(R.id.cache_type_size);
                    holder.cacheTypeIcon = convertView.findViewById(R.id.cache_type_icon);

                    break;
                }
            }
            if (convertView != null) {
                convertView.setTag(holder);
            }
        } else {
            holder = (ChildViewHolder) convertView.getTag();
        }


        // These four types use the standard layout. Name, size, click listener and label are reset
        // first, because a recycled row may still carry another item's values.
        if (junkItem instanceof CacheItem || junkItem instanceof OtherItem || junkItem instanceof ResidualItem || junkItem instanceof SystemAppItem) {
            holder.nameView.setText(junkItem.name);
            holder.sizeView.setText(SizeFormatter.formatSize(junkItem.size));
            holder.layoutView.setOnClickListener(null);
            holder.labelView.setText(null);
        }

        if (junkItem instanceof CacheItem) {
            CacheItem item = (CacheItem) junkItem;
            if (!item.expanded) {
                holder.subscriptView.setVisibility(View.VISIBLE);
            } else {
                holder.subscriptView.setVisibility(View.GONE);
            }

            // The system cache entry drops any long-click listener; other entries get their size
            // set again, to the same value written above.
            if ("com.android.system.cache".equals(item.packageName)) {
                holder.layoutView.setOnLongClickListener(null);
            } else {
                holder.sizeView.setText(SizeFormatter.formatSize(junkItem.size));

            }

            // The system cache package gets its own icon and "adsdk" gets the generic file icon.
            // Any other package gets its app icon, or the file icon when that is null.
            if ("com.android.system.cache".equals(item.packageName)) { // 如果是系统缓存，则记得换图标
                holder.iconView.setImageResource(R.drawable.system_cache_icon);
            } else if ("adsdk".equals(item.packageName)) {
                holder.iconView.setImageResource(R.drawable.icon_file);
            } else {
                Drawable drawable = item.icon;
                if (drawable == null) {
                    holder.iconView.setImageResource(R.drawable.icon_file);
                } else {
                    holder.iconView.setImageDrawable(drawable);
                }
            }

            // A new listener is bound on every bind, so it carries this row's current positions.
            holder.layoutView.setOnClickListener(createSubItemClickListener(item, groupPosition, childPosition));

        } else if (junkItem instanceof OtherItem) {

            holder.iconView.setImageResource(R.drawable.icon_file);
            // Non-cache rows hide the expand marker, since they have no children to show.
            holder.subscriptView.setVisibility(View.GONE);


        } else if (junkItem instanceof ResidualItem) {  // 残余文件

            holder.subscriptView.setVisibility(View.GONE);
            ResidualItem residualItem = (ResidualItem) junkItem;
            Drawable shadowDrawable = residualItem.appIcon;
            if (shadowDrawable == null) {
                holder.iconView.setImageResource(R.drawable.robot);
            } else {
                holder.iconView.setImageDrawable(shadowDrawable);
            }

            String name = residualItem.path;
            int type = residualItem.type;

            // Age in milliseconds since residualItem.time, compared with 86,400,000 ms (24 hours):
            // 3,600,000 gives order -1, exactly 86,400,000 gives 0, and 90,000,000 gives 1.
            long interval = System.currentTimeMillis() - residualItem.time; // 间隔的毫秒数

            // 一天
            int order = interval < 86400000L ? -1 : interval == 86400000L ? 0 : 1;

        } else if (junkItem instanceof SystemAppItem) { // 系统应用
            final SystemAppItem maybeSysItem = (SystemAppItem) junkItem;
            holder.subscriptView.setVisibility(View.GONE);

            // cleanType 0 and 1 pick the label; other values show none.
            if (maybeSysItem.getAppInfo().cleanType == 0) {
                holder.labelView.setText(R.string.system_app_enable_clean);
            } else if (maybeSysItem.getAppInfo().cleanType == 1) {
                holder.labelView.setText(R.string.use_app_suggest_clean);
            }

            Drawable shadowDrawable = maybeSysItem.icon;
            if (shadowDrawable == null) {
                holder.iconView.setImageResource(R.drawable.robot);
            } else {
                holder.iconView.setImageDrawable(shadowDrawable);
            }

        } else if (junkItem instanceof CacheChildItem) {

            // Third-level rows use the holder fields of the three-level layout, which getChildType
            // guarantees for every CacheChildItem.
            final CacheChildItem thirdLevelItem = (CacheChildItem) junkItem;
            holder.cacheTypeName.setText(thirdLevelItem.name);
            holder.cacheTypeSize.setText(SizeFormatter.formatSize(thirdLevelItem.size));

            // Type 0 entries get no click or long-click handling and show their own icon, or the
            // robot image when none is set; any other type shows the cache logo.
            if (thirdLevelItem.type == 0) {

                holder.threeLevelLayout.setOnClickListener(null);
                holder.threeLevelLayout.setOnLongClickListener(null);

                Drawable shadowDrawable = thirdLevelItem.icon;
                if (shadowDrawable == null) {
                    holder.cacheTypeIcon.setImageResource(R.drawable.robot);
                } else {
                    holder.cacheTypeIcon.setImageDrawable(shadowDrawable);
                }
            } else {
                holder.cacheTypeIcon.setImageResource(R.drawable.junk_app_logo_cache);
            }
        }

        return convertView;
    }


    /**
     * One holder class serves both layouts, but only the fields of the inflated layout are set, so
     * layout 2 fields are null on three-level rows and the reverse.
     */
    @SuppressLint("NewApi")
    static final class ChildViewHolder {
        // layout 2
        TextView nameView;
        TextView labelView;
        TextView sizeView;
        ImageView iconView;
        FrameLayout subscriptView;
        LinearLayout layoutView;

        // layout 3
        LinearLayout threeLevelLayout;
        TextView cacheTypeName;
        TextView cacheTypeSize;
        ImageView cacheTypeIcon;

    }


    @Override
    public int getChildrenCount(int groupPosition) {
        if (groupPosition == -1) return 0;
        // Any exception here, such as an index past the end of groups, is logged and counted as 0
        // children.
        try {
            if (groups == null ||
                    groups.size() == 0 ||
                    groups.get(groupPosition).getItems() == null ||
                    groups.get(groupPosition).getItems().size() == 0) {
                return 0;
            }
        } catch (Exception e) {
            Log.i("wdh", e.toString());
            return 0;
        }
        return groups.get(groupPosition).getItems().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return null == groups ? null : groups.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return null == groups ? 0 : groups.size();
    }

    private static final int LAYOUT_TYPE_TWO = 0;
    private static final int LAYOUT_TYPE_THREE = 1;

    @Override
    public int getChildTypeCount() {
        return 2;
    }


    @Override
    public View getGroupView(int groupPosition, boolean isExpanded,
                             View convertView, ViewGroup parent) {
        // Binding errors are caught and printed, and the view is returned as it stands, which is
        // null if none was passed in and inflation never ran.
        GroupViewHolder holder = null;

        try {

            JunkGroup group = groups.get(groupPosition);

            if (convertView == null) {
                holder = new GroupViewHolder();
                convertView = inflater.inflate(R.layout.junk_item_group, null);

                holder.headerName = convertView.findViewById(R.id.header_name);
                holder.headerCount = convertView.findViewById(R.id.header_count);
                holder.headerIcon = convertView.findViewById(R.id.header_icon);


                convertView.setTag(holder);
            } else {
                holder = (GroupViewHolder) convertView.getTag();
            }

            holder.headerName.setText(group.getName());
            holder.headerCount.setText(SizeFormatter.formatSize(group.getSize()));

            if (isExpanded) {
                holder.headerIcon.setImageResource(R.drawable.junk_group_arrow_up);
            } else {
                holder.headerIcon.setImageResource(R.drawable.junk_group_arrow_down);
            }

            getGroupState(group);


        } catch (Exception e) {
            e.printStackTrace();
        }

        if (convertView != null) {
            // The first group sits flush with the top; each later group gets 5 dp of top padding,
            // converted to pixels, which leaves a gap between groups.
            if (groupPosition == 0) {
                convertView.setPadding(0, 0, 0, 0);
            } else {
                convertView.setPadding(0, DensityUtils.dpToPx(5.0F), 0, 0);
            }
        }

        return convertView;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Ids are plain positions, which shift as expansion splices children in; hasStableIds
        // returns false to match.
        return childPosition;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Child rows are not selectable in the list; taps go to the listeners set on their inner
        // layouts in getChildView.
        return false;
    }

    @SuppressLint("NewApi")
    static final class GroupViewHolder {
        TextView headerName;
        TextView headerCount;
        ImageView headerIcon;
    }
}
