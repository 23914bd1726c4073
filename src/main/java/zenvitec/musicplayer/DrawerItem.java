/*
 * Holds one drawer entry: its title and the drawable resource id of its icon.
 */
package zenvitec.musicplayer;

public final class DrawerItem {
	String title;
	int iconRes;

   DrawerItem(String _title, int _iconRes) {
       this.title = _title;
       this.iconRes = _iconRes;
   }
}
