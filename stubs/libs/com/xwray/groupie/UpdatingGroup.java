// Stand-in for groupie (com.xwray.groupie), not served by any registry here: only the members this app calls.
// A group whose whole item list is replaced by update(); only the positions that changed are reported.
package com.xwray.groupie;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class UpdatingGroup implements Group {

    private final List<Item> items = new ArrayList<>();
    private final List<Observer> observers = new ArrayList<>();

    /**
     * A position counts as changed unless the very same item object stands there before and after;
     * items past the old end are inserted, items past the new end removed.
     */
    public void update(Collection<? extends Item> newItems) {
        List<Item> oldItems = new ArrayList<>(items);
        items.clear();
        items.addAll(newItems);
        int common = Math.min(oldItems.size(), items.size());
        for (int i = 0; i < common; i++) {
            if (oldItems.get(i) != items.get(i)) {
                for (Observer observer : observers) observer.onItemRangeChanged(this, i, 1);
            }
        }
        if (items.size() > common) {
            for (Observer observer : observers) observer.onItemRangeInserted(this, common, items.size() - common);
        } else if (oldItems.size() > common) {
            for (Observer observer : observers) observer.onItemRangeRemoved(this, common, oldItems.size() - common);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public Item getItem(int position) {
        return items.get(position);
    }

    @Override
    public void registerGroupDataObserver(Observer observer) {
        observers.add(observer);
    }
}
