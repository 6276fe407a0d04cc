/*
 * Puts a loaded page of kinds on screen: run makes the page's own row list the adapter's list,
 * holding the same list and not a copy, then asks the list view to redraw.
 */
package app.reader.core.ui.group;

import com.taldafen.read.ui.group.GroupActivity;
import com.taldafen.read.vo.GridTable;
import com.taldafen.read.vo.KindPO;

/**
 * Puts the loaded kinds into the list.
 */
public class LoadKindsRunnable implements Runnable {
    public final GroupActivity activity;
    public final GridTable<KindPO> gridTable;

    public LoadKindsRunnable(GroupActivity activity, GridTable<KindPO> gridTable) {
        this.activity = activity;
        this.gridTable = gridTable;
    }

    @Override
    public void run() {
        activity.kindAdapter.kinds = gridTable.getRows();
        // Without this notification the list keeps drawing the rows it had before.
        activity.kindAdapter.notifyDataSetChanged();
    }
}
