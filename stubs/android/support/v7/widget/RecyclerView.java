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
 * Stand-in for the support library's RecyclerView under its shrunk names: a scrolling list that
 * makes one row view per adapter item, laid out by its layout manager, and rebinds them when the
 * adapter says its data changed. Rows are not recycled.
 */
public class RecyclerView extends ScrollView {
	private final ArrayList<h> decorations = new ArrayList<>();
	private final ArrayList<l> touchListeners = new ArrayList<>();
	private final ArrayList<w> holders = new ArrayList<>();
	private ViewGroup rows;
	private a_2 adapter;
	private final c observer = new c() {
		@Override
		public void a() {
			bindAll();
		}

		@Override
		public void a(int position) {
			if (position >= 0 && position < holders.size()) {
				adapter.a(holders.get(position), position);
			}
		}
	};

	public RecyclerView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Adapter (shrunk name a_2): makes and binds the rows.
	 */
	public abstract static class a_2<VH extends w> {
		/**
		 * The adapter's observers; a.a() tells them that all data changed.
		 */
		public final AdapterDataObservable a = new AdapterDataObservable();

		/**
		 * The number of items.
		 */
		public abstract int a();

		public abstract VH a(ViewGroup parent, int viewType);

		public abstract void a(VH holder, int position);

		/**
		 * The view type of an item.
		 */
		public int a(int position) {
			return 0;
		}

		/**
		 * The stable id of an item; none by default.
		 */
		public long b(int position) {
			return -1;
		}

		public void a(c observer) {
			a.registerObserver(observer);
		}

		public void b(c observer) {
			a.unregisterObserver(observer);
		}

		/**
		 * Tells the observers that one item changed.
		 */
		public final void c(int position) {
			a.a(position);
		}
	}

	public static final class AdapterDataObservable extends Observable<c> {
		public void a() {
			for (int i = mObservers.size() - 1; i >= 0; i--) {
				mObservers.get(i).a();
			}
		}

		void a(int position) {
			for (int i = mObservers.size() - 1; i >= 0; i--) {
				mObservers.get(i).a(position);
			}
		}
	}

	/**
	 * Adapter data observer (shrunk name c).
	 */
	public abstract static class c {
		/**
		 * All data changed.
		 */
		public void a() {
		}

		/**
		 * One item changed.
		 */
		public void a(int position) {
		}
	}

	/**
	 * View holder (shrunk name w): field a is the row view.
	 */
	public abstract static class w {
		public final View a;
		int position = -1;

		public w(View itemView) {
			a = itemView;
		}

		/**
		 * The row's adapter position.
		 */
		public final int e() {
			return position;
		}
	}

	/**
	 * Item decoration (shrunk name h): gives the offsets around a row.
	 */
	public abstract static class h {
		public abstract void a(Rect outRect, View view);
	}

	/**
	 * Item touch listener (shrunk name l).
	 */
	public interface l {
		/**
		 * Sees every touch before the rows do; true takes the touch from them.
		 */
		boolean a(RecyclerView recyclerView, MotionEvent event);

		/**
		 * Receives a touch this listener took.
		 */
		void a(MotionEvent event);
	}

	public void setLayoutManager(LinearLayoutManager layoutManager) {
		removeAllViews();
		rows = layoutManager.makeRows(getContext());
		addView(rows);
		bindAll();
	}

	public void setAdapter(a_2 adapter) {
		if (this.adapter != null) {
			this.adapter.b(observer);
		}
		this.adapter = adapter;
		if (adapter != null) {
			adapter.a(observer);
		}
		bindAll();
	}

	public a_2 getAdapter() {
		return adapter;
	}

	/**
	 * Rows are made for every item anyway, so the hint changes nothing.
	 */
	public void setHasFixedSize(boolean hasFixedSize) {
	}

	public void a(h decoration) {
		decorations.add(decoration);
		bindAll();
	}

	public void a(l listener) {
		touchListeners.add(listener);
	}

	private void bindAll() {
		if (rows == null) {
			return;
		}
		rows.removeAllViews();
		holders.clear();
		int count = adapter == null ? 0 : adapter.a();
		for (int i = 0; i < count; i++) {
			w holder = adapter.a(rows, adapter.a(i));
			holder.position = i;
			holders.add(holder);
			adapter.a(holder, i);
			rows.addView(holder.a);
			Rect offsets = new Rect();
			for (h decoration : decorations) {
				decoration.a(offsets, holder.a);
			}
			((MarginLayoutParams) holder.a.getLayoutParams()).setMargins(offsets.left, offsets.top, offsets.right, offsets.bottom);
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		for (l listener : new ArrayList<>(touchListeners)) {
			if (listener.a(this, event)) {
				listener.a(event);
				return true;
			}
		}
		return super.dispatchTouchEvent(event);
	}

	/**
	 * The row view under a point in this view's coordinates, or null.
	 */
	public View a(float x, float y) {
		for (w holder : holders) {
			View row = holder.a;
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
	public static int e(View row) {
		ViewParent rows = row.getParent();
		if (rows != null && rows.getParent() instanceof RecyclerView) {
			for (w holder : ((RecyclerView) rows.getParent()).holders) {
				if (holder.a == row) {
					return holder.position;
				}
			}
		}
		return -1;
	}
}
