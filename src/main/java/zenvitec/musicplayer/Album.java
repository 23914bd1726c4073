/*
 * Holds one album's id, name, artist, art path and song count, all set once by the package-private
 * constructor.
 */
package zenvitec.musicplayer;

public final class Album {

    int albumId, songCount;
    String albumName, artistName;
    private String artPath;

    Album(int albumId, String albumName, String artistName, String artPath, int songCount) {
        this.albumId = albumId;
        this.albumName = albumName;
        this.artistName = artistName;
        this.artPath = artPath;
        this.songCount = songCount;
    }
}
