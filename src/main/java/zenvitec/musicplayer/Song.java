package zenvitec.musicplayer;

public final class Song {

    public int songId;
    /**
     * These defaults keep the text fields non-null for a Song made with the no-arg constructor.
     */
    public String artist = "", album = "", title = "", path = "";
    public boolean selected;

    public Song() {

    }

    public Song(int songId, String title, String artist,
                  String data, String album) {
            this.songId = songId;
            this.title = title;
            this.artist = artist;
            // The data argument is stored as path.
            this.path = data;
            this.album = album;
            this.selected = false;
    }
}
