/*
 * Builds the folder list from the tracks returned by MediaLibrary.getSongsInAlbum(e(), -1). Each
 * track path is split into a folder name and the parent path before it, and the result is shown
 * through FolderAdapter wrapped in two animation adapters. The same load-and-build step runs in
 * onCreateView below Android M or when storage access is already held, and otherwise in
 * onRequestPermissionsResult once access is granted. The folders list is shared: the build step
 * fills it, the adapter displays it, filter rewrites it from the adapter's copy, and the tap
 * handler reads the tapped row from it.
 */
package zenvitec.musicplayer;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Shows one entry per folder name, in the order the loaded tracks first name it. Tapping an entry
 * opens FolderSongsFragment with that folder's full path, and the search field filters entries by
 * name.
 */
public final class FolderListFragment  extends android.support.v4.app.Fragment {
    /**
     * Holds the songs from the last successful load; it stays null if the first load throws.
     */
    ArrayList<Song> tracks;
   /**
    * Holds the rows currently shown; filter replaces its contents, so positions here match the
    * visible rows.
    */
   ArrayList<FolderItem> folders = new ArrayList<FolderItem>();

    /**
     * Created once, after the first build step. On Android M and above it stays null until storage
     * access is granted.
     */
    FolderAdapter folderAdapter;
    RecyclerView recyclerView;
    EditText searchField;
    /**
     * Must stay a compile-time constant because it is used as a case label in
     * onRequestPermissionsResult.
     */
    final int requestCode=1;
    /**
     * Passed to PermissionUtils.dispatchPermissions from onCreateView when storage access is
     * missing.
     */
    private static String[] storagePermissions = new String[]{
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.RECORD_AUDIO
    };

    @Override
    public final void onRequestPermissionsResult(int permsRequestCode, String[] permissions, int[] grantResults) {

        switch (permsRequestCode) {

            case requestCode: {

                // Only the first result is checked, so the outcome of any other requested
                // permission does not affect this branch.
                boolean granted = grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED;

                if (granted) {

                    try {
                        // On failure the stack trace is printed and tracks keeps its previous
                        // value, so the list below may stay empty.
                        tracks = MediaLibrary.getSongsInAlbum(e(), -1);
                    } catch (Exception e) {

                        e.printStackTrace();
                    }
                    if (tracks!=null&&tracks.size()>0){
                        String folderpath="";
                        for (int i=0;i<tracks.size();i++){
                            boolean isfolderexists=false;
                            // the folder name is the second-to-last part of the track's path
                            String foldername=tracks.get(i).path.split("/")[tracks.get(i).path.split("/").length>1?tracks.get(i).path.split("/").length-2:0];

                            // Worked example: "/storage/emulated/0/Music/a.mp3" splits into 6
                            // parts, the first one empty, so the name is part 4, "Music", and the
                            // loop joins parts 0 to 3 into "/storage/emulated/0/". A path with no
                            // slash gives a single part that serves as the name and, with a slash
                            // added, as the path: "a.mp3" and "a.mp3/".
                            if(tracks.get(i).path.split("/").length>1){
                                for(int j=0;j<tracks.get(i).path.split("/").length-2;j++){

                                    folderpath=folderpath+tracks.get(i).path.split("/")[j]+"/";
                                }

                            }
                            else {
                                folderpath=tracks.get(i).path.split("/")[0]+"/";
                            }
                            System.out.println(folderpath);

                            // Entries are matched by name alone, so a later folder with the same
                            // name under another parent is skipped and the entry keeps the first
                            // track's path.
                            for(int j=0;j<folders.size();j++){
                                if(folders.get(j).name.equals(foldername)){
                                    isfolderexists=true;
                                    break;
                                }
                            }
                                if(!isfolderexists)
                                    folders.add(new FolderItem(foldername,folderpath));
                            // Reset so the next track's parent path does not append to this one.
                            folderpath="";
                        }

                    }

                    // The adapter copies folders in its constructor, so it must be created after
                    // the list is built; an existing adapter is kept and its copy is not
                    // refreshed.
                    if (folderAdapter == null && folders != null) {
                        folderAdapter = new FolderAdapter();
                    }

                    // The touch and search listeners attached in onCreateView read folders and
                    // folderAdapter when they fire, so they pick up the list built here.
                    recyclerView.setAdapter(new ScaleInAnimation(new AlphaInAnimationAdapter(folderAdapter)));

                    System.out.println("Permission Granted......");

                } else {
                    System.out.println("Permission not Granted.........");
                }

            }
            break;

            default: {
                super.onRequestPermissionsResult(permsRequestCode, permissions, grantResults);
            }

        }

    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = null;

         v=LayoutInflater.from(e()).inflate(R.layout.folder_fragment,null);
        recyclerView = v.findViewById(R.id.allFolderRecycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager());




        searchField=v.findViewById(R.id.edtFolderSearch);
        PlayerMainActivity.setToolbarTitle(getResources().getString((R.string.folder)));
// Any exception in the setup below is printed and the inflated view is still returned, possibly
// without an adapter or listeners.
try {

    // Android M and above check storage access at run time; when it is missing, the list is built
    // later in onRequestPermissionsResult, while the listeners below are attached right away.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
        if (!PermissionUtils.hasStoragePermissions(e())) {

            // No adapter is set here, so the list stays empty until access is granted.
            PermissionUtils.dispatchPermissions(this, storagePermissions);
        } else {


            try {
                // Same load-and-build step as in onRequestPermissionsResult; the worked example
                // there applies.
                tracks = MediaLibrary.getSongsInAlbum(e(), -1);
            } catch (Exception e) {

                e.printStackTrace();
            }
            if (tracks != null && tracks.size() > 0) {
                String folderpath = "";
                for (int i = 0; i < tracks.size(); i++) {
                    boolean isfolderexists = false;
                    String foldername = tracks.get(i).path.split("/")[tracks.get(i).path.split("/").length > 1 ? tracks.get(i).path.split("/").length - 2 : 0];

                    if (tracks.get(i).path.split("/").length > 1) {
                        for (int j = 0; j < tracks.get(i).path.split("/").length - 2; j++) {

                            folderpath = folderpath + tracks.get(i).path.split("/")[j] + "/";
                        }

                    } else {
                        folderpath = tracks.get(i).path.split("/")[0] + "/";
                    }
                    System.out.println(folderpath);

                    for (int j = 0; j < folders.size(); j++) {
                        if (folders.get(j).name.equals(foldername)) {
                            isfolderexists = true;
                            break;
                        }
                    }
                    if (!isfolderexists)
                        folders.add(new FolderItem(foldername, folderpath));
                    folderpath = "";
                }

            }

            if (folderAdapter == null && folders != null) {
                folderAdapter = new FolderAdapter();
            }


             recyclerView.setAdapter(new ScaleInAnimation(new AlphaInAnimationAdapter(folderAdapter)));
        }
        // Listeners for Android M and above; this branch returns early, so the listeners further
        // down run only below M.
        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(e(), recyclerView, new RecyclerItemClickListener.ItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Bundle arguments=new Bundle();
                // The full folder path is the parent path, then the name, then a slash:
                // "/storage/emulated/0/" and "Music" give "/storage/emulated/0/Music/".
                arguments.putString("folderpath", folders.get(position).path+folders.get(position).name+"/");
                System.out.println(folders.get(position).path+folders.get(position).name+"/");
                FolderSongsFragment fragment = new FolderSongsFragment();
                fragment.setArguments(arguments);
                // Replaces whatever fragment is in R.id.container with the song list for the
                // tapped folder.
                FolderListFragment.this.mFragmentManager.beginTransaction().setCustomAnimations(R.anim.slide_in, R.anim.slide_out)
                        .replace(R.id.container, fragment, "FolderMusicFragment").commit();
            }

            @Override
            public void onItemLongClick(int position) {

            }
        }));

        searchField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {


                // Null until the list has been built, for example while the permission request is
                // pending, so typing then does nothing.
                if (folderAdapter != null) {
                    // Trimming means a query of only spaces restores the full list.
                    folderAdapter.filter(s.toString().trim());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        return v;

    } else {

        // Below Android M permissions are granted at install, so the list is built straight away.
        try {
            tracks = MediaLibrary.getSongsInAlbum(e(), -1);
        } catch (Exception e) {

            e.printStackTrace();
        }
        if (tracks != null && tracks.size() > 0) {
            String folderpath = "";
            for (int i = 0; i < tracks.size(); i++) {
                boolean isfolderexists = false;
                String foldername = tracks.get(i).path.split("/")[tracks.get(i).path.split("/").length > 1 ? tracks.get(i).path.split("/").length - 2 : 0];

                if (tracks.get(i).path.split("/").length > 1) {
                    for (int j = 0; j < tracks.get(i).path.split("/").length - 2; j++) {

                        folderpath = folderpath + tracks.get(i).path.split("/")[j] + "/";
                    }

                } else {
                    folderpath = tracks.get(i).path.split("/")[0] + "/";
                }
                System.out.println(folderpath);

                for (int j = 0; j < folders.size(); j++) {
                    if (folders.get(j).name.equals(foldername)) {
                        isfolderexists = true;
                        break;
                    }
                }
                if (!isfolderexists)
                    folders.add(new FolderItem(foldername, folderpath));
                folderpath = "";
            }

        }

        if (folderAdapter == null && folders != null) {
            folderAdapter = new FolderAdapter();
        }


        recyclerView.setAdapter(new ScaleInAnimation(new AlphaInAnimationAdapter(folderAdapter)));
    }
    // Same tap handling as the Android M branch, using positions in the filtered folders list.
    recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(e(), recyclerView, new RecyclerItemClickListener.ItemClickListener() {
        @Override
        public void onItemClick(View view, int position) {
            Bundle arguments=new Bundle();
            arguments.putString("folderpath", folders.get(position).path+folders.get(position).name+"/");
            System.out.println(folders.get(position).path+folders.get(position).name+"/");
            FolderSongsFragment fragment = new FolderSongsFragment();
            fragment.setArguments(arguments);
            FolderListFragment.this.mFragmentManager.beginTransaction().setCustomAnimations(R.anim.slide_in, R.anim.slide_out)
                    .replace(R.id.container, fragment, "FolderMusicFragment").commit();
        }

        @Override
        public void onItemLongClick(int position) {

        }
    }));

    searchField.addTextChangedListener(new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {


            if (folderAdapter != null) {
                folderAdapter.filter(s.toString().trim());
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    });
}
        catch (Exception e) {

    e.printStackTrace();
}
        // Reached on the path below M and after any caught exception.
        return v;

    }
    @Override
    public final void onResume() { super.onResume(); }
    @Override
    public final void onPause() { super.onPause(); }


    /**
     * Displays the enclosing fragment's folders list; allFolders is a fixed copy that filter draws
     * from.
     */
    final class FolderAdapter extends RecyclerView.Adapter {





        ArrayList<FolderItem> allFolders;


        FolderAdapter() {
            allFolders = new ArrayList<FolderItem>();

            // The search can only ever show entries present at this point, because filter rebuilds
            // folders solely from this copy.
            allFolders.addAll(folders);



        }






        @Override
        public final int getItemCount() {
            // Counts the filtered list, not the copy.
            if (folders != null)
                return folders.size();
            else
                return 0;
        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = null;

            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.artist_list_item, null);
            return new FolderViewHolder(v);
        }

        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder holder, final int listPosition) {

            FolderViewHolder folderViewHolder= (FolderViewHolder) holder;


                // Every row shows the same placeholder image.
                folderViewHolder.artistImage.setImageResource(R.drawable.folder_blankart);
            folderViewHolder.artistName.setText(folders.get(listPosition).name);
            System.out.println(folders.get(listPosition).name);
            // The parent path goes into the view otherwise used for an album count, e.g.
            // "/storage/emulated/0/" under "Music".
            folderViewHolder.albumCount.setText(folders.get(listPosition).path);


        }


        public final void filter(String charText) {
            // Example: "MUS" becomes "mus" and keeps "Music" and "My Music" but not "Podcasts". An
            // empty query restores every copied entry in its original order.
            charText = charText.toLowerCase(Locale.getDefault());
            folders.clear();
            if (charText.length() == 0) {
                folders.addAll(allFolders);
            } else {
                for (FolderItem folderItem : allFolders) {
                    if (folderItem.name.toLowerCase(Locale.getDefault()).contains(charText)) {
                        folders.add(folderItem);
                    }
                }
            }

            // Redraws all rows, since any number of entries may have been removed or restored.
            notifyDataSetChanged();

        }




    }

    // Requests with code 1, whose result onRequestPermissionsResult handles.
    void handlePermissions(String[] permissions) {
        requestPermissions(permissions, requestCode);
    }
}
