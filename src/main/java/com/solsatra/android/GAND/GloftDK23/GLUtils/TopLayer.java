package com.solsatra.android.GAND.GloftDK23.GLUtils;

import android.os.Build;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * Utility to bring top level viewgroups to the front of the viewgroup hierarchy
 * <ul>
 *     <li>{@link #SetContainer(ViewGroup)} </li>
 *     <li>{@link #Present(View)} </li>
 *     <li>{@link #Dismiss(View)} </li>
 * </ul>
 *
 * <br/><br/>
 *
 * This trick is useful when you have top level views that you want to present and dismiss whenever necessary.  <br/>
 * When you don't present them, they are put in an unvisible state so to not interfere with the views behind them. <br/>
 * When you want to present them, they need to be placed on top of all the viewhierarchy or else you won't be able to interact with them. <br/>
 * If those views are not part of the main viewhierarchy, android won't figure out by himself that that view needs to be put on top. <br/>
 * That's when this class might be handy. <br/>
 *
 * Typical example are popups and windows.  <br/>
 *
 */
public class TopLayer {

	private static ViewGroup container;

	private static class Tag { }
	private static class HierarchyChangeListener implements ViewGroup.OnHierarchyChangeListener {

		@Override
		public void onChildViewAdded(View parent, View child) {
			Refresh();
		}

		@Override
		public void onChildViewRemoved(View parent, View child) {
		}
	}

	/**
	 * Configure the container where the views that want to show on the top must be bought to the front.
	 * @param container
	 */
	public static void SetContainer(ViewGroup container) {
		TopLayer.container = container;

		container.setOnHierarchyChangeListener(new HierarchyChangeListener());
	}

	/**
	 * Have the view that we want to appear on top of the container viewhierarchy
	 * @param view
	 */
	public static void Present(final View view) {
		view.setTag(new Tag());

		Refresh();

		container.post(new Runnable() {
			@Override
			public void run() {
				view.bringToFront();

				// if smaller than Android 4.4
				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
					// Older versions need an explicit redraw of the parent after reordering
					((View)view.getParent()).invalidate();
				}
			}
		});

	}

	/**
	 * Have the popup disappear.
	 * @param popup
	 */
	public static void Dismiss(View popup) {
		popup.setTag(null);

		Refresh();
	}

	private static void Refresh() {
		if (container == null) {
			return;
		}

		container.post(new Runnable() {
			@Override
			public void run() {
				ArrayList<View> children = new ArrayList<View>();
				for (int i = 0; i < TopLayer.container.getChildCount(); i++) {
					View curr = TopLayer.container.getChildAt(i);
					if (curr.getTag() instanceof Tag) {
						children.add(curr);
					}
				}
				for (View child : children) {
					child.bringToFront();
				}
			}
		});

	}


}
