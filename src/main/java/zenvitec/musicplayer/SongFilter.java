package zenvitec.musicplayer;

/**
 * Decides which songs MediaLibrary.getFilteredSongs keeps, by songId.
 */
interface SongFilter {
    boolean accept(long songId);
}
