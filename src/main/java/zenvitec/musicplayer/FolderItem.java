/*
 * Pairs a folder's display name with the path that precedes it.
 */
package zenvitec.musicplayer;

public final class FolderItem {
    String path;
    String name;

    FolderItem(String foldername,String folderpath){
        name=foldername;
        path=folderpath;



    }
}
