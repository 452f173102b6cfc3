// Stand-in for groupie (com.xwray.groupie), not served by any registry here: only the members this app calls.
// A RecyclerView adapter over a list of groups: positions run through the groups in order, each item's layout is its view
// type, and each view holder is made and bound by the item at its position.
package com.xwray.groupie;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import java.util.ArrayList;
import java.util.List;

/**
 * Positions are found by walking the groups and subtracting each one's count, and a group's change
 * is shifted by the counts before it, so position 1 of a group after groups of 2 and 3 items
 * becomes 6. A view holder comes from the first item found with that layout.
 */
public class GroupAdapter<VH extends ViewHolder> extends RecyclerView.Adapter<VH> implements Group.Observer {

    private final List<Group> groups = new ArrayList<>();

    public void add(Group group) {
        int start = getItemCount();
        groups.add(group);
        group.registerGroupDataObserver(this);
        notifyItemRangeInserted(start, group.getItemCount());
    }

    public Item getItem(int position) {
        int offset = position;
        for (Group group : groups) {
            if (offset < group.getItemCount()) return group.getItem(offset);
            offset -= group.getItemCount();
        }
        throw new IndexOutOfBoundsException("No item at " + position + ", item count " + getItemCount());
    }

    @Override
    public int getItemCount() {
        int count = 0;
        for (Group group : groups) count += group.getItemCount();
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        return getItem(position).getLayout();
    }

    @Override
    @SuppressWarnings("unchecked")
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false);
        return (VH) itemWithLayout(viewType).createViewHolder(itemView);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(VH holder, int position) {
        getItem(position).bind(holder, position);
    }

    @Override
    public void onItemRangeChanged(Group group, int positionStart, int itemCount) {
        notifyItemRangeChanged(startOf(group) + positionStart, itemCount);
    }

    @Override
    public void onItemRangeInserted(Group group, int positionStart, int itemCount) {
        notifyItemRangeInserted(startOf(group) + positionStart, itemCount);
    }

    @Override
    public void onItemRangeRemoved(Group group, int positionStart, int itemCount) {
        notifyItemRangeRemoved(startOf(group) + positionStart, itemCount);
    }

    private int startOf(Group group) {
        int start = 0;
        for (Group each : groups) {
            if (each == group) return start;
            start += each.getItemCount();
        }
        throw new IllegalArgumentException("Group not in this adapter");
    }

    private Item itemWithLayout(int layout) {
        for (int position = 0, count = getItemCount(); position < count; position++) {
            Item item = getItem(position);
            if (item.getLayout() == layout) return item;
        }
        throw new IllegalStateException("No item with layout " + layout);
    }
}
