/*
 * Shows the device's MediaStore playlists in a RecyclerView with a search box, and lets the user
 * add, rename and delete playlists through AlertDialogs. onCreateView loads the list with
 * MediaLibrary.getPlaylists, builds a PlaylistAdapter over it, and wires up the add button, row
 * taps, long presses and text filtering. The outer playlists list is shared state: the adapter's
 * filter rewrites it in place, and both the rows and the click handlers index into it, so a
 * position refers to the row currently shown. Each add, rename or delete writes through the
 * ContentResolver and then replaces the container with a fresh PlaylistFragment, which reloads the
 * list. Tapping a row opens PlaylistSongsFragment for that playlist's id.
 */
package zenvitec.musicplayer;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ContentProviderClient;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.andexert.library.RippleView;

import java.util.ArrayList;
import java.util.Locale;

public final class PlaylistFragment extends android.support.v4.app.Fragment {

	EditText searchEditText;
	RecyclerView recyclerView;
	PlaylistAdapter adapter;
	/**
	 * Rows shown by the list; PlaylistAdapter.filter clears and refills this same list, so after a
	 * search it holds only the matches. It stays null if MediaLibrary.getPlaylists threw.
	 */
	ArrayList<Playlist> playlists;
	RippleView addButton;

	/**
	 * Asks for a name and, on OK, creates a MediaStore playlist with that name unless one already
	 * exists. For an existing name it inserts nothing into the playlists table and instead looks
	 * up that playlist's members URI and next play order. An empty name shows a toast and returns
	 * before the try, so the finally block's reload does not run and the list stays as it was.
	 */
	@SuppressLint("ResourceType")
	public final void showAddPlaylistDialog	() {
	    
		final AlertDialog.Builder alert = new AlertDialog.Builder(e());

	    alert.setTitle("Add Playlist");
	    alert.setMessage("Enter Playlist Name");

	    // Set an EditText view to get user input 
	    final EditText input = new EditText(e());
	    input.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT));
	    input.setHint("Playlist name");
	    alert.setView(input);

	    alert.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
	    public void onClick(DialogInterface dialog, int whichButton) {
	    final String playlistName = input.getText().toString();
	    if (playlistName.equals("")) {
	    Toast.makeText(e(), "Enter Playlist Name", Toast.LENGTH_SHORT).show();
	    return;
	    }
		    try
		    {
		    
		    final Context context=e();
		    final ContentResolver contentResolver = context.getContentResolver();
		    final String[] projection = new String[] { "_id", "name" };
		    // Quotes are doubled so the name can sit inside the SQL string literal: Rock 'n' Roll
		    // becomes name= 'Rock ''n'' Roll'.
		    final String selection = "name= '" + playlistName.replace("'", "''") + "'";
		    final Cursor existingListCursor = new android.support.v4.content.CursorLoader(context, MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI, projection, selection, null, null)
		    .loadInBackground();
		    // -1 marks that no row matched. An empty cursor fails moveToFirst and leaves it
		    // unchanged; otherwise the first match's _id (column 0 of the projection) is taken.
		    int existingListId = -1;
		    if (existingListCursor.moveToFirst())
		    existingListId = existingListCursor.getInt(0);
		    existingListCursor.close();
		    Uri newPlaylist = null; 
		    if (existingListId == -1) {
		    // Only the name is supplied. The returned URI points at the newly inserted playlist
		    // row and is only logged here.
		    final ContentValues values = new ContentValues(1);
		    values.put(MediaStore.Audio.Playlists.NAME, playlistName);
		    newPlaylist = contentResolver.insert(MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI,
		    values); 
		    Log.d("PLAYLIST ACTIVITY", String.format("Writing playlist %s", newPlaylist));
		    } else {
		    // For an existing name, the work moves to that playlist's members table.
		    newPlaylist = MediaStore.Audio.Playlists.Members.getContentUri("external",
		    existingListId);
		    final String[] projection1 = { MediaStore.Audio.Playlists.Members.PLAY_ORDER };
		    // Sorting play order descending puts the highest current value in the first row.
		    final Cursor lastOrderCursor = contentResolver.query(newPlaylist,
		    projection1, null, null, MediaStore.Audio.Playlists.Members.PLAY_ORDER
		    + " DESC ");
		    if (lastOrderCursor != null) {
		    // Next free position is 1 for an empty playlist, otherwise the highest value plus one,
		    // so with members at 1..5 it is 6. Each written member then gets startOrder plus its
		    // loop index (6, 7, 8, ...).
		    int startOrder = 1;
		    if (lastOrderCursor.moveToFirst())
		    startOrder = lastOrderCursor.getInt(0) + 1;
		    lastOrderCursor.close();
		    Log.d("PLAYLIST ACTIVITY",String.format("Writing playlist %s", newPlaylist)); 
		    // no song list is handed in here
		    final ArrayList<String> songIds = null;
		    final int numberOfSongsToWrite = songIds.size();
		    final ContentValues[] valuesArray = new ContentValues[numberOfSongsToWrite];
		    final ContentProviderClient mediaContentProviderClient = contentResolver
		    .acquireContentProviderClient(newPlaylist);
		    for (int k = 0; k < numberOfSongsToWrite; k++) {
		    valuesArray[k] = new ContentValues();
		    valuesArray[k].put(MediaStore.Audio.Playlists.Members.AUDIO_ID, songIds.get(k));
		    valuesArray[k].put(MediaStore.Audio.Playlists.Members.PLAY_ORDER, startOrder + k);
		    contentResolver.insert(newPlaylist, valuesArray[k]); 
		    }
		    mediaContentProviderClient.release(); 
		    } else {
		    Log.d("PLAYLIST ACTIVITY",String.format("Writing playlist %s", newPlaylist)); 
		    }
		    } 
		    } catch (Exception localException) {
		    localException.printStackTrace();
		    Toast.makeText(e(), "Playlist not saved", Toast.LENGTH_SHORT).show();
		    } finally {
		    // Runs after success or a caught failure, swapping in a new PlaylistFragment so that
		    // its onCreateView reloads the playlists from MediaLibrary.
		    mFragmentManager.beginTransaction().replace(R.id.container, new PlaylistFragment(), "PlaylistFragment").commit();
		    }
	    }
	    });

	    alert.setNegativeButton(android.R.string.cancel,new DialogInterface.OnClickListener() {
	    public void onClick(DialogInterface dialog, int whichButton) {
	    // Canceled... 
	    dialog.cancel(); }
	    });

	    alert.show();
	    }
	
	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// Inflated without a parent; the returned view becomes the fragment's content.
		View v = LayoutInflater.from(e()).inflate(R.layout.playlist_fragment,
				null);
		recyclerView = (RecyclerView) v
				.findViewById(R.id.playlistcRecycler_view);
		recyclerView.setLayoutManager(new LinearLayoutManager());
		addButton=(RippleView)v.findViewById(R.id.rippleaddImageFromGallary);
		searchEditText=(EditText)v.findViewById(R.id.edtPlaylistSearch);
		// If loading throws, playlists stays null, no adapter is built below, and the search
		// listener skips filtering.
		try {
			playlists = MediaLibrary.getPlaylists(e());
		} catch (Exception e) {
			e.printStackTrace();
		}

		
		  if(adapter==null && playlists !=null)
		  adapter = new PlaylistAdapter();
		 
		// The adapter is wrapped first in AlphaInAnimationAdapter and then in ScaleInAnimation;
		// the outer wrapper is what the RecyclerView sees.
		recyclerView.setAdapter(new ScaleInAnimation(new AlphaInAnimationAdapter(adapter)));

		// The add dialog opens once the ripple finishes rather than on the touch itself.
		addButton.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
			@Override
			public final void onComplete(RippleView rippleView) {
				showAddPlaylistDialog();
			}
		});
		
		recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(e(), recyclerView,
				new RecyclerItemClickListener.ItemClickListener() {
					@Override
					public void onItemLongClick(final int position) {
	
						// Title and id come from the currently filtered list, so position indexes
						// the row the user pressed. The id string must parse as an int, or this
						// throws NumberFormatException.
						final String title = playlists.get(position).name;
						final int playlistId = Integer.parseInt(playlists
								.get(position).id);
						AlertDialog.Builder builder = new AlertDialog.Builder(e());

						builder.setTitle(title);
						// Choices are matched later by their text, so the three labels must stay
						// distinct.
						final String[] options = { "Add Playlist",
								"Rename list", "Remove list" };
						final ArrayAdapter<String> adb = new ArrayAdapter<String>(
								e(),
								android.R.layout.select_dialog_singlechoice);
						adb.add(options[0]);
						adb.add(options[1]);
						adb.add(options[2]);

						builder.setNegativeButton("cancel",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int id) {
										dialog.dismiss();
									}
								});

						builder.setAdapter(adb,
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int item) {
										dialog.dismiss();
										String selectedText = adb.getItem(item);
										// Picking the first option reuses the add dialog; the
										// other two open a rename prompt or a delete confirmation
										// for this playlist.
										if (selectedText.equals(options[0])) {
											showAddPlaylistDialog();
										} else if (selectedText
												.equals(options[1])) {
										
											final String currentName =title;

										    final AlertDialog.Builder alert = new AlertDialog.Builder(e());

										    alert.setTitle("Rename Playlist");
										    alert.setMessage("Enter New Playlist Name");

										    // Set an EditText view to get user input
										    final EditText input = new EditText(e());
										    
										    input.setLayoutParams(new LinearLayout.LayoutParams(
													LinearLayout.LayoutParams.FILL_PARENT,
													LinearLayout.LayoutParams.FILL_PARENT));
										    
										    // Prefilled with the current name so the user edits it
										    // rather than retyping it.
										    input.setText(currentName);
										    
										    input.setHint("Playlist name");
										    alert.setView(input);

										    alert.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
										    public void onClick(DialogInterface dialog, int whichButton) {
										    String newPlaylistName = input.getText().toString();
										    // An empty name only shows a toast; the dialog closes
										    // with no update and no reload.
										    if (newPlaylistName.equals("")) 
										    Toast.makeText(e(), "Enter Playlist Name", Toast.LENGTH_SHORT).show();
										    else {

												try {
													ContentResolver resolver = e().getContentResolver();
													ContentValues values = new ContentValues(1);
													values.put(MediaStore.Audio.Playlists.NAME, newPlaylistName);
													// Targets the single playlist row whose _ID equals
													// the id parsed from the pressed item, for example
													// _id=12.
													String where = MediaStore.Audio.Playlists._ID + "=" + playlistId;
													resolver.update(
															MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI,
															values, where, null);

												} catch (Exception e) {
													e.printStackTrace();
												}
												// The reload happens even when the update threw,
												// since the catch only prints the trace.
												mFragmentManager.beginTransaction().replace(R.id.container,
														new PlaylistFragment(),
														"PlaylistFragment")
														.commit();
											}
										    return; }
										    });

										    alert.setNegativeButton(android.R.string.cancel,new DialogInterface.OnClickListener() {
										    public void onClick(DialogInterface dialog, int whichButton) {
										    // Canceled.
										    dialog.cancel(); }
										    });

										    alert.show();

										} else if (selectedText
												.equals(options[2])) {
											AlertDialog.Builder builder = new AlertDialog.Builder(
													e());

											builder.setMessage(selectedText);
											builder.setTitle("Are you sure to delete playlist?");
											builder.setNegativeButton("Cancel",
													new DialogInterface.OnClickListener() {
														public void onClick(
																DialogInterface dialog,
																int id) {
															dialog.cancel();
														}
													});
											builder.setPositiveButton(
													"Ok",
													new DialogInterface.OnClickListener() {
														public void onClick(
																DialogInterface dialog,
																int id) {
															dialog.dismiss();
															try {
																Context context = e();
																final int playlistid = playlistId;
																final ContentResolver resolver = context
																		.getContentResolver();
																// The playlist's members are deleted first through
																// its members URI, and then the playlist row itself
																// is deleted below by _ID.
																final Uri uri = MediaStore.Audio.Playlists.Members
																		.getContentUri(
																				"external",
																				playlistid);
																resolver.delete(
																		uri,
																		null,
																		null);
																final String where = MediaStore.Audio.Playlists._ID
																		+ "="
																		+ playlistid;
																resolver.delete(
																		MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI,
																		where,
																		null);
															} catch (Exception e) {
																e.printStackTrace();
															}

															// Reloads after the delete attempt whether or not it
															// succeeded.
															mFragmentManager.beginTransaction().replace(R.id.container,
																	new PlaylistFragment(),
																	"PlaylistFragment")
																	.commit();
														}
													});
											builder.show();
										}
									}
								});
						builder.show();
					}

					@Override
					public void onItemClick(View v, int position) {

						// AppUtils.selectedPlaylistId is set to the tapped playlist id in addition to the
						// bundle below.
						AppUtils.selectedPlaylistId = Integer.parseInt(playlists
								.get(position).id);
						Bundle bundle = new Bundle();
						// The id is passed in the new fragment's arguments under the key
						// "playlistid".
						bundle.putInt("playlistid", Integer
								.parseInt(playlists.get(position).id));
						System.out.println("Play list Id "
								+ playlists.get(position).id);
						PlaylistSongsFragment bundleFragment = new PlaylistSongsFragment();
						bundleFragment.setArguments(bundle);
						// Replaces the container with the songs fragment under the tag
						// "PlaylistMusicFragment", sliding in and out.
						mFragmentManager.beginTransaction()
								.setCustomAnimations(R.anim.slide_in, R.anim.slide_out)
								.replace(R.id.container, bundleFragment,
										"PlaylistMusicFragment").commit();
					}
				}));
		
		/**
		 * 
		 * Enabling Search Filter
		 * */
		searchEditText.addTextChangedListener(new TextWatcher() {

			@Override
			public void afterTextChanged(Editable arg0) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// The adapter is null when loading failed, in which case typing does nothing.
				if (adapter != null) {
					adapter.filter(s.toString());
				}
			}
		});

		return v;
	}

	// =============================<Playlist ListAdapter>==================================
	final class PlaylistAdapter extends RecyclerView.Adapter {

		/**
		 * Copy of playlists taken when the adapter is built. Filter rebuilds the shared list from
		 * it, so matches are drawn from the full set and clearing the search restores every row.
		 */
		ArrayList<Playlist> allPlaylists;

		/**
		 * Requires playlists to be non-null; onCreateView checks this before constructing the
		 * adapter.
		 */
		public PlaylistAdapter() {
			allPlaylists = new ArrayList<Playlist>();
			allPlaylists.addAll(playlists);
		}

		/**
		 * Counts the shared, possibly filtered list, not allPlaylists.
		 */
		@Override
		public final int getItemCount() {
			if (playlists != null)
				return playlists.size();
			else
				return 0;
		}

		@Override
		public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup arg0,
				int arg1) {
			// Rows reuse the artist item layout.
			return new PlaylistViewHolder(LayoutInflater.from(
					arg0.getContext()).inflate(
					R.layout.artist_list_item, null));
		}

		@Override
		public final void onBindViewHolder(RecyclerView.ViewHolder arg0, int position) {
			PlaylistViewHolder holder = (PlaylistViewHolder) arg0;
			// Every row gets the same placeholder art, and the album count text from the reused
			// artist layout is blanked.
			holder.artistImage.setImageResource(R.drawable.playlist_blankart);
			holder.artistName.setText(playlists.get(position).name);
			holder.albumCount.setText("");
		}

		/**
		 * Case-insensitive substring match on the name, using the default locale for both sides.
		 * For example, "  Rock " becomes "rock", which keeps "Classic Rock" but drops "Jazz".
		 */
		public void filter(String charText) {
			charText = charText.toString().trim().toLowerCase(Locale.getDefault());
			playlists.clear();
			// A blank or whitespace-only query restores the full list in its original order.
			if (charText.length() == 0) {
				playlists.addAll(allPlaylists);
			} else {
				for (Playlist song : allPlaylists) {
					if (song.name.toLowerCase(Locale.getDefault()).contains(charText)) {
						playlists.add(song);
					}
				}
			}
			// Signals a full change, since any number of rows may have been removed or restored.
			notifyDataSetChanged();
		}
	}

	@Override
	public final void onResume() {
		super.onResume();
	}

	@Override
	public final void onPause() {
		super.onPause();
	}

	// Requests with code 1, whose result onRequestPermissionsResult handles.
	void handlePermissions(String[] permissions) {
		requestPermissions(permissions, 1);
	}
}
