/*
 * Fills the list with two real images and one path to a missing file, then opens the grid and
 * checks each thumbnail's colour, the missing one's null bitmap and that the shared cache holds
 * the red image. It then deletes the red file and opens the grid again to check that the thumbnail
 * is served from the cache. Delete-all must empty the grid, the table and the count on the main
 * screen.
 */
package com.garrovio.garrovio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.widget.GridView;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class GridViewListTest {

	private static GridView open() {
		GridView grid = (GridView) Robolectric.buildActivity(GridViewList.class).setup().get().findViewById(R.id.gridview);
		// Idling lets the grid lay out its children before they are read.
		ShadowLooper.idleMainLooper();
		return grid;
	}

	private static Bitmap thumbnail(GridView grid, int position) {
		// Each child is an ImageView; for the missing file its drawable holds a null bitmap.
		return ((BitmapDrawable) ((ImageView) grid.getChildAt(position)).getDrawable()).getBitmap();
	}

	@Test
	public void showsCachedThumbnailsAndDeletesAll() throws Exception {
		Fixtures.runTasksInline();
		SQLliteHelper sql = Fixtures.settings();
		File walls = Fixtures.storage("walls");
		String red = Fixtures.image(walls, "red.png", Color.RED);
		sql.insert_wallpaperlist(red);
		sql.insert_wallpaperlist(Fixtures.image(walls, "blue.png", Color.BLUE));
		sql.insert_wallpaperlist(walls.getPath() + "/gone.png");
		// Creates the main screen whose wallpaperlist the final assertion reads.
		Robolectric.buildActivity(MainActivity.class).setup();

		GridView grid = open();
		// Three children: the missing file still gets a cell, just without an image.
		assertEquals(3, grid.getChildCount());
		assertEquals(Color.RED, thumbnail(grid, 0).getPixel(0, 0));
		assertEquals(Color.BLUE, thumbnail(grid, 1).getPixel(0, 0));
		assertNull(thumbnail(grid, 2));
		assertNotNull(GridViewList.cache.getBitmap(red));

		// Served from the cache the second time, though the files are gone.
		new File(red).delete();
		grid = open();
		assertEquals(Color.RED, thumbnail(grid, 0).getPixel(0, 0));

		// The delete-all button lives in the same window as the grid, so it is found from the root
		// view.
		grid.getRootView().findViewById(R.id.deleteall).performClick();
		// Runs the inline delete task and the grid's refresh.
		ShadowLooper.idleMainLooper();
		assertEquals(0, grid.getChildCount());
		assertEquals(0, sql.display_list().getCount());
		assertEquals("Wallpapers List (0 Images)", MainActivity.wallpaperlist.getText().toString());
	}
}
