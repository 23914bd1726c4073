package android.support.v7.app;

import android.app.Activity;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.Toolbar;

/**
 * Stand-in for the support library's ActionBarDrawerToggle: the toolbar's navigation button opens
 * and closes the drawer, and the toggle hears the drawer open and close.
 */
public class ActionBarDrawerToggle implements DrawerLayout.DrawerListener {
	private final Activity activity;
	private final DrawerLayout drawerLayout;
	private final Toolbar toolbar;
	/**
	 * True once a custom up indicator is set; none is, so the theme's indicator is used.
	 */
	public boolean mHasCustomUpIndicator;
	/**
	 * The indicator shown on the navigation button.
	 */
	public Drawable mHomeAsUpIndicator;

	public ActionBarDrawerToggle(Activity activity, DrawerLayout drawerLayout, Toolbar toolbar) {
		this.activity = activity;
		this.drawerLayout = drawerLayout;
		this.toolbar = toolbar;
		mHomeAsUpIndicator = getThemeUpIndicator();
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				View drawer = ActionBarDrawerToggle.this.drawerLayout.findDrawer();
				if (drawer.getVisibility() == View.VISIBLE) {
					ActionBarDrawerToggle.this.drawerLayout.closeDrawer(drawer);
				} else {
					ActionBarDrawerToggle.this.drawerLayout.openDrawer(drawer);
				}
			}
		});
	}

	@Override
	public void onDrawerOpened(View drawerView) {
		syncState();
	}

	@Override
	public void onDrawerClosed(View drawerView) {
		syncState();
	}

	/**
	 * Syncs the navigation button with the drawer state.
	 */
	public void syncState() {
		toolbar.setNavigationIcon(mHomeAsUpIndicator);
		toolbar.setNavigationContentDescription(
				drawerLayout.findDrawer().getVisibility() == View.VISIBLE ? "Close drawer" : "Open drawer");
	}

	/**
	 * The theme's up indicator.
	 */
	public Drawable getThemeUpIndicator() {
		TypedArray attributes = activity.obtainStyledAttributes(new int[]{android.R.attr.homeAsUpIndicator});
		Drawable indicator = attributes.getDrawable(0);
		attributes.recycle();
		return indicator;
	}
}
