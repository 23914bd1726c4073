/*
 * Holds one promoted app's icon URL, name and link in public mutable fields.
 */
package zenvitec.musicplayer.SplashExit34.model;

public final class AppItem {
	public AppItem(String imageUrl, String name, String link) {
		this.name = name;
		this.link = link;
		this.imageUrl = imageUrl;
	}

	public String name;
	public String link;
	public String imageUrl;
}
