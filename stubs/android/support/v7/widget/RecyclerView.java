package android.support.v7.widget;

import android.content.Context;
import android.database.Observable;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ScrollView;

import java.util.ArrayList;

/**
 * Stand-in for the support library's RecyclerView: a scrolling list that makes one row view per
 * adapter item, laid out by its layout manager, and rebinds them when the adapter says its data
 * changed. Rows are not recycled.
 */
public class RecyclerView extends ScrollView {
	private final ArrayList<ItemDecoration> decorations = new ArrayList<>();
	private final ArrayList<OnItemTouchListener> touchListeners = new ArrayList<>();
	private final ArrayList<ViewHolder> holders = new ArrayList<>();
	private ViewGroup rows;
	private Adapter adapter;
	private final AdapterDataObserver observer = new AdapterDataObserver() {
		@Override
		public void onChanged() {
			bindAll();
		}

		@Override
		public void onItemRangeChanged(int positionStart, int itemCount) {
			// Rebinds the changed rows at once, on the caller's thread; the library defers the
			// rebind to its next layout pass.
			for (int position = positionStart; position < positionStart + itemCount; position++) {
				if (position >= 0 && position < holders.size()) {
					adapter.onBindViewHolder(holders.get(position), position);
				}
			}
		}
	};

	public RecyclerView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Adapter: makes and binds the rows.
	 */
	public abstract static class Adapter<VH extends ViewHolder> {
		private final AdapterDataObservable mObservable = new AdapterDataObservable();

		public abstract int getItemCount();

		public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

		public abstract void onBindViewHolder(VH holder, int position);

		public int getItemViewType(int position) {
			return 0;
		}

		/**
		 * The stable id of an item; none by default.
		 */
		public long getItemId(int position) {
			return -1;
		}

		public void registerAdapterDataObserver(AdapterDataObserver observer) {
			mObservable.registerObserver(observer);
		}

		public void unregisterAdapterDataObserver(AdapterDataObserver observer) {
			mObservable.unregisterObserver(observer);
		}

		public final void notifyDataSetChanged() {
			mObservable.notifyChanged();
		}

		public final void notifyItemChanged(int position) {
			mObservable.notifyItemRangeChanged(position, 1);
		}
	}

	static final class AdapterDataObservable extends Observable<AdapterDataObserver> {
		public void notifyChanged() {
			for (int i = mObservers.size() - 1; i >= 0; i--) {
				mObservers.get(i).onChanged();
			}
		}

		public void notifyItemRangeChanged(int positionStart, int itemCount) {
			for (int i = mObservers.size() - 1; i >= 0; i--) {
				mObservers.get(i).onItemRangeChanged(positionStart, itemCount);
			}
		}
	}

	public abstract static class AdapterDataObserver {
		public void onChanged() {
		}

		public void onItemRangeChanged(int positionStart, int itemCount) {
		}
	}

	public abstract static class ViewHolder {
		public final View itemView;
		int position = -1;

		public ViewHolder(View itemView) {
			this.itemView = itemView;
		}

		public final int getAdapterPosition() {
			return position;
		}
	}

	/**
	 * Item decoration: gives the offsets around a row.
	 */
	public abstract static class ItemDecoration {
		public abstract void getItemOffsets(Rect outRect, View view);
	}

	public interface OnItemTouchListener {
		/**
		 * Sees every touch before the rows do; true takes the touch from them.
		 */
		boolean onInterceptTouchEvent(RecyclerView recyclerView, MotionEvent event);

		/**
		 * Receives a touch this listener took.
		 */
		void onTouchEvent(MotionEvent event);
	}

	public void setLayoutManager(LinearLayoutManager layoutManager) {
		removeAllViews();
		rows = layoutManager.makeRows(getContext());
		addView(rows);
		bindAll();
	}

	public void setAdapter(Adapter adapter) {
		if (this.adapter != null) {
			this.adapter.unregisterAdapterDataObserver(observer);
		}
		this.adapter = adapter;
		if (adapter != null) {
			adapter.registerAdapterDataObserver(observer);
		}
		bindAll();
	}

	public Adapter getAdapter() {
		return adapter;
	}

	/**
	 * Rows are made for every item anyway, so the hint changes nothing.
	 */
	public void setHasFixedSize(boolean hasFixedSize) {
	}

	public void addItemDecoration(ItemDecoration decoration) {
		decorations.add(decoration);
		bindAll();
	}

	public void addOnItemTouchListener(OnItemTouchListener listener) {
		touchListeners.add(listener);
	}

	/**
	 * Creates a fresh view for every item on each call, where the library makes only the rows on
	 * screen and reuses them.
	 */
	private void bindAll() {
		if (rows == null) {
			return;
		}
		rows.removeAllViews();
		holders.clear();
		int count = adapter == null ? 0 : adapter.getItemCount();
		for (int i = 0; i < count; i++) {
			ViewHolder holder = adapter.onCreateViewHolder(rows, adapter.getItemViewType(i));
			holder.position = i;
			holders.add(holder);
			adapter.onBindViewHolder(holder, i);
			rows.addView(holder.itemView);
			// All decorations share one Rect, so a later one overwrites earlier offsets unless it
			// adds to them; the library clears the rect for each decoration and sums the results.
			Rect offsets = new Rect();
			for (ItemDecoration decoration : decorations) {
				decoration.getItemOffsets(offsets, holder.itemView);
			}
			((MarginLayoutParams) holder.itemView.getLayoutParams()).setMargins(offsets.left, offsets.top, offsets.right, offsets.bottom);
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		// Each event asks the listeners again, whereas the library sends the rest of a gesture
		// straight to the listener that intercepted it.
		for (OnItemTouchListener listener : new ArrayList<>(touchListeners)) {
			if (listener.onInterceptTouchEvent(this, event)) {
				listener.onTouchEvent(event);
				return true;
			}
		}
		return super.dispatchTouchEvent(event);
	}

	/**
	 * The row view under a point in this view's coordinates, or null.
	 */
	public View findChildViewUnder(float x, float y) {
		for (ViewHolder holder : holders) {
			View row = holder.itemView;
			float left = rows.getLeft() + row.getLeft() + row.getTranslationX() - getScrollX();
			float top = rows.getTop() + row.getTop() + row.getTranslationY() - getScrollY();
			if (x >= left && x < left + row.getWidth() && y >= top && y < top + row.getHeight()) {
				return row;
			}
		}
		return null;
	}

	/**
	 * The adapter position of a row view, or -1.
	 */
	public static int getChildAdapterPosition(View row) {
		ViewParent rows = row.getParent();
		if (rows != null && rows.getParent() instanceof RecyclerView) {
			for (ViewHolder holder : ((RecyclerView) rows.getParent()).holders) {
				if (holder.itemView == row) {
					return holder.position;
				}
			}
		}
		return -1;
	}
}
