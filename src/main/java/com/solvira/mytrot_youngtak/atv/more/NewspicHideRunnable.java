/*
 * Delayed task that hides the clicked Newspic item with View.GONE, so it no longer takes layout
 * space.
 */
package com.solvira.mytrot_youngtak.atv.more;

import android.view.View;

public class NewspicHideRunnable implements Runnable {
    private final NewspicClickListener parent;

    public NewspicHideRunnable(NewspicClickListener parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        parent.item.setVisibility(View.GONE);
    }
}
