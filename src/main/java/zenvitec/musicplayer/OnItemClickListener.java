/*
 * Receives the adapter position of a clicked row; DrawerAdapter calls it from its row click
 * handler.
 */
package zenvitec.musicplayer;

public interface OnItemClickListener {
	void onItemClick(int position);
}
