package zenvitec.musicplayer;

public final class Artist {

    /**
     * albumCount is shown as "N Albums" in the artist list.
     */
    int artistId, albumCount;
    String artistName;
    private String artPath;

    Artist(int artistId, String artistName, int albumCount, String artPath) {
        this.artistId = artistId;
        this.artistName = artistName;
        this.albumCount = albumCount;
        this.artPath = artPath;
    }
}
