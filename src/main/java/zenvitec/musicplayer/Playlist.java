/*
 * Holds one playlist's id string and display name, with a song count that starts at zero.
 */
package zenvitec.musicplayer;

public final class Playlist {

	String id;
	String name;
	int songCount;

	public Playlist(String id,String playlistName) {
		this.id=id;
		name=playlistName;
		songCount=0;
	}

}
