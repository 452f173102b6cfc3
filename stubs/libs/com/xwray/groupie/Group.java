// Stand-in for groupie (com.xwray.groupie), not served by any registry here: only the members this app calls.
// A run of items that an adapter shows one after another; it tells its observers which of its positions changed.
package com.xwray.groupie;

public interface Group {

    int getItemCount();

    Item getItem(int position);

    void registerGroupDataObserver(Observer observer);

    /** Positions are the group's own, counted from its first item. */
    interface Observer {
        void onItemRangeChanged(Group group, int positionStart, int itemCount);

        void onItemRangeInserted(Group group, int positionStart, int itemCount);

        void onItemRangeRemoved(Group group, int positionStart, int itemCount);
    }
}
