package cn.cd100.bighome.fun.view.base.stickygridview;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

/**
 * Headers are addressed by header index, not by item position. getCountForHeader gives how many
 * grid items belong to each header, counting from 0 to getNumHeaders() - 1.
 */
public interface StickyGridHeadersBaseAdapter extends ListAdapter {
	/**
	 * @return Total number of sticky headers in this adapter.
	 */
	public int getNumHeaders();

	/**
	 * @param header the header index
	 * @return The number of grid items for a header.
	 */
	public int getCountForHeader(int header);

	/**
	 * An interface for retrieving Views for sticky grid headers.
	 *
	 * @param header index representing the header.
	 * @param convertView The re-usable View to be bound to header data.
	 * @param parent The ViewGroup parent.
	 * @return A View for a sticky grid header.
	 */
	public View getHeaderView(int header, View convertView, ViewGroup parent);

}
