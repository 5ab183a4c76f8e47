package cn.cd100.bighome.fun.view.base.stickygridview;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

/**
 * Items that return the same getHeaderId share one header. getHeaderView receives an item
 * position, not a header index.
 */
public interface StickyGridHeadersSimpleAdapter extends ListAdapter {
	
	/**
	 * @param position The position for the item in the adapter.
	 * @return A long value that identifies which header the item belongs to.
	 */
	public long getHeaderId(int position);
	
	/**
	 * An interface for retrieving Views for sticky grid headers.
	 *
	 * @param position The adapter position representing the header.
	 * @param convertView The re-usable View to be bound to header data.
	 * @param parent The ViewGroup parent.
	 * @return A View for a sticky grid header.
	 */
	public View getHeaderView(int position, View convertView, ViewGroup parent);
	
}
