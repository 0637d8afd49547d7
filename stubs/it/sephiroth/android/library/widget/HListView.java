// Stands in for the HListView library's HListView: the adapter's views side by side in a row that
// scrolls horizontally, rebuilt whenever the adapter reports a change.
package it.sephiroth.android.library.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

public class HListView extends AbsHListView {

	private final HorizontalScrollView scroller;
	private final LinearLayout row;
	private ListAdapter adapter;
	// Item to scroll to at the next layout, or -1 for none.
	private int pendingSelection = -1;

	private final DataSetObserver observer = new DataSetObserver() {
		@Override
		public void onChanged() {
			fillRow();
		}
	};

	private final OnClickListener itemClickListener = new OnClickListener() {
		@Override
		public void onClick(View view) {
			int position = row.indexOfChild(view);
			performItemClick(view, position, adapter.getItemId(position));
		}
	};

	public HListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		scroller = new HorizontalScrollView(context);
		row = new LinearLayout(context);
		scroller.addView(row);
		addView(scroller);
	}

	public void setAdapter(ListAdapter adapter) {
		if (this.adapter != null) {
			this.adapter.unregisterDataSetObserver(observer);
		}
		this.adapter = adapter;
		// A null adapter throws here, while the library's setAdapter accepts null to clear the
		// list.
		adapter.registerDataSetObserver(observer);
		fillRow();
	}

	/**
	 * Scrolls at the next layout so the item starts at the left edge, or as near as the end of the
	 * row allows.
	 */
	public void setSelection(int position) {
		pendingSelection = position;
		requestLayout();
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		View item = row.getChildAt(pendingSelection);
		if (item != null) {
			scroller.scrollTo(item.getLeft(), 0);
			pendingSelection = -1;
		}
	}

	/**
	 * Asks the adapter for every item again, handing it the old item views in order for reuse.
	 */
	private void fillRow() {
		View[] old = new View[row.getChildCount()];
		for (int i = 0; i < old.length; i++) {
			old[i] = row.getChildAt(i);
		}
		row.removeAllViews();
		// Every item's view is made and kept at once, where the library makes only those on screen
		// and recycles them.
		for (int i = 0; i < adapter.getCount(); i++) {
			View item = adapter.getView(i, i < old.length ? old[i] : null, row);
			item.setOnClickListener(itemClickListener);
			row.addView(item);
		}
	}
}
