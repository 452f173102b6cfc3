// Stand-in for groupie (com.xwray.groupie), not served by any registry here: only the members this app calls.
// One row of a GroupAdapter: its layout is the view type, it makes its view holder and binds its data into it.
package com.xwray.groupie;

import android.view.View;

public abstract class Item<VH extends ViewHolder> {

    /** Also the view type: items with the same layout share view holders. */
    public abstract int getLayout();

    /** itemView is getLayout() inflated into the RecyclerView. */
    public abstract VH createViewHolder(View itemView);

    public abstract void bind(VH viewHolder, int position);

    public abstract long getId();
}
