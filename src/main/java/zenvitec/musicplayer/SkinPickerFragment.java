/*
 * Shows the files saved in AppUtils.musicDirectory as a grid, lets the user add one from the
 * gallery, and records the tapped image as the skin path. Adding starts an ACTION_PICK request,
 * whose result onActivityResult decodes, writes into that directory and then reloads through
 * LoadImagePathsTask. The task lists the directory off the main thread and puts the paths into
 * imagePaths, which the adapter reads on bind. Tapping an item stores its path with
 * AppUtils.setSkinPath, resets the adapter so the check mark moves, and asks the active
 * PlayerMainActivity to refresh its skin.
 */
package zenvitec.musicplayer;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.andexert.library.RippleView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public final class SkinPickerFragment extends Fragment {

    RecyclerView skinRecycler;
    RippleView addImageRipple;
    SkinImageAdapter imageAdapter;
    /**
     * Shared by the load task, the adapter and the click handler; a grid position is an index into
     * this list.
     */
    ArrayList<String> imagePaths = new ArrayList<>();
    /**
     * Suffix for saved gallery images. Each save skips the names already in the folder, so an image
     * saved after the screen is reopened takes the first free galleryimgN and replaces none.
     */
    int imageCounter = 0;


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1001 is the request code of the gallery image pick
        if (requestCode == 1001 && resultCode == Activity.RESULT_OK) {
            // When openInputStream fails, the exception is printed and the stream stays null, so
            // the close below is skipped.
            InputStream imageStream = null;
            try {
                imageStream = e().getContentResolver().openInputStream(data.getData());
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            Bitmap selectedImage = BitmapFactory.decodeStream(imageStream);
            // The stream is closed right after decoding, since the Bitmap now holds the pixels.
            try {
                if (imageStream != null) imageStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // An image that could not be opened or decoded is not saved.
            if (selectedImage == null) return;
            // The counter moves past every name already saved, then post-increment names the file
            // with that value, e.g. galleryimg0, and advances it. The file has no extension.
            while (new File(AppUtils.musicDirectory, "galleryimg" + imageCounter).exists()) imageCounter++;
            File imgFile = new File(AppUtils.musicDirectory, "galleryimg" + imageCounter++);
            File musicDir = new File(AppUtils.musicDirectory);
            // The folder is made before writing, because FileOutputStream cannot create a file in
            // a missing directory; mkdir creates only the last level.
            if (!musicDir.exists()) musicDir.mkdir();
            FileOutputStream out = null;
            try {
                out = new FileOutputStream(imgFile);
                // PNG is lossless, so Android ignores the quality value 85 for it.
                selectedImage.compress(Bitmap.CompressFormat.PNG, 85, out);
                out.flush();
                out.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Reloading after the write makes the new file appear in the grid.
            new LoadImagePathsTask().execute();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = LayoutInflater.from(e()).inflate(R.layout.playerskin_fragment, null);
        skinRecycler = (RecyclerView) rootView.findViewById(R.id.skingGridLayoutRecycler);
        addImageRipple = (RippleView) rootView.findViewById(R.id.rippleaddImageFromGallary);
        skinRecycler.addItemDecoration(new SpacingItemDecoration(e()));
        skinRecycler.setHasFixedSize(true);
        GridLayoutManager manager = new GridLayoutManager();
        skinRecycler.setLayoutManager(manager);
        // The first listing starts here; the grid has no adapter until the task sets one.
        new LoadImagePathsTask().execute();
        addImageRipple.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
            @Override
            public void onComplete(RippleView rippleView) {
                // Asks for one image of any type; the result comes back to this fragment's
                // onActivityResult.
                Intent intent = new Intent(Intent.ACTION_PICK);
                intent.setType("image/*");
                Fragment fragment = SkinPickerFragment.this;
                // Starting the pick needs the fragment's host, so a detached fragment throws here.
                if (fragment.mHost == null) {
                    throw new IllegalStateException("Fragment " + fragment + " not attached to Activity");
                }
                fragment.mHost.onStartActivityFromFragment(fragment, intent, 1001);
            }
        });
        skinRecycler.addOnItemTouchListener(new RecyclerItemClickListener(e(), skinRecycler, new RecyclerItemClickListener.ItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The position indexes imagePaths, which matches the grid order because the
                // adapter reads the same list.
                AppUtils.setSkinPath(e(), imagePaths.get(position));
                // Setting the adapter again rebinds the visible items, so the check mark moves to
                // the new selection.
                skinRecycler.setAdapter(imageAdapter);
                // activeInstance is read as a static field and must be set when an item is tapped.
                PlayerMainActivity.activeInstance.refreshSkinFile();
            }

            @Override
            public void onItemLongClick(int position) {

            }
        }));
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Runs loadImagePaths on a background thread and applies its result on the main thread in
     * onPostExecute; each execute call uses a new task instance.
     */
    final class LoadImagePathsTask extends AsyncTask<Void, Void, Void> {
        /** The listing read off the main thread; onPostExecute puts it into imagePaths. */
        ArrayList<String> loaded;

        private Void loadImagePaths() {
            try {
                File musicDir = new File(AppUtils.musicDirectory);
                // A missing path or a non-directory leaves loaded null, so onPostExecute keeps the
                // current list.
                if (!musicDir.exists() || !musicDir.isDirectory()) return null;
                // Every entry in the directory replaces the list, not only images, so a reload shows
                // each file once. If listFiles returns null, the exception is caught and the list
                // stays unchanged.
                ArrayList<String> found = new ArrayList<>();
                for (File imgFile : musicDir.listFiles()) {
                    found.add(imgFile.getAbsolutePath());
                }
                loaded = found;
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected Void doInBackground(Void[] objects) {
            loadImagePaths();
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // The grid reads imagePaths on the main thread, so the list changes only here.
            if (loaded != null) {
                imagePaths.clear();
                imagePaths.addAll(loaded);
            }
            // A new adapter is created only when there is at least one path; with none, no adapter
            // is set.
            if (imagePaths != null && imagePaths.size() > 0) {
                imageAdapter = new SkinImageAdapter();
                skinRecycler.setAdapter(imageAdapter);
            }
        }
    }

    /**
     * Holds no copy of the paths and shows whatever imagePaths holds when it binds.
     */
    final class SkinImageAdapter extends RecyclerView.Adapter {
        @Override
        public int getItemCount() {
            return imagePaths.size();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            LayoutInflater layoutInflater = LayoutInflater.from(viewGroup.getContext());
            return new SkinViewHolder(layoutInflater.inflate(R.layout.playerskin_list_item, viewGroup, false));
        }

        @Override
        @SuppressLint("WrongConstant")
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int i) {
            SkinViewHolder skinViewHolder = (SkinViewHolder) holder;

            // Picasso loads the file off the main thread and puts it into the thumbnail, with no
            // callback.
            com.squareup.picasso.Picasso.get().load(new File(imagePaths.get(i))).into(skinViewHolder.thumbnail, null);
            System.out.println(imagePaths.get(i));
            // With no saved skin, the first image becomes the skin the first time any item is
            // bound.
            if (AppUtils.getSkinPath(e()) == null) {
                AppUtils.setSkinPath(e(), imagePaths.get(0));
            }
            String savedSkinPath = AppUtils.getSkinPath(e());
            // Both branches set visibility and checked state, because a recycled holder keeps the
            // values of the item it showed before.
            if (savedSkinPath != null && savedSkinPath.equals(imagePaths.get(i))) {
                skinViewHolder.checkBox.setVisibility(View.VISIBLE);
                skinViewHolder.checkBox.setChecked(true);
            } else {
                skinViewHolder.checkBox.setVisibility(View.GONE);
                skinViewHolder.checkBox.setChecked(false);
            }
        }
    }
}
