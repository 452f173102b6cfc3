// Stand-in for groupie (com.xwray.groupie), not served by any registry here: only the members this app calls.
// The view holder that items create and bind.
package com.xwray.groupie;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class ViewHolder extends RecyclerView.ViewHolder {

    public ViewHolder(View itemView) {
        super(itemView);
    }
}
