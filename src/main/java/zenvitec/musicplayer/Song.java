/*
 * Describes one song by its id, title, artist, file path and album art, plus a flag marking
 * whether it is selected.
 */
package zenvitec.musicplayer;

public final class Song {

    public int songId;
    /**
     * A Song made with the empty constructor starts with empty text rather than null.
     */
    public String artist = "", albumArt = "", title = "", path = "";
    public boolean selected;

    public Song() {

    }

    public Song(int songId, String title, String artist,
                  String path, String albumArt) {
            this.songId = songId;
            this.title = title;
            this.artist = artist;
            this.path = path;
            this.albumArt = albumArt;
            this.selected = false;
    }
}
