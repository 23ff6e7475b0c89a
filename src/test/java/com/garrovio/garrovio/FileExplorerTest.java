/*
 * Drives FileExplorer through its views by their position in the layout: the path TextView, the
 * folder list at index 2 of its parent, and the buttons in the row at index 0. The tests cover
 * saving a folder, which stores it and scans its images, going down into a folder and back up, and
 * creating a named folder. Setup runs AsyncTasks inline and creates a MainActivity, because the
 * scan results are checked on its static views.
 */
package com.garrovio.garrovio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.database.Cursor;
import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FileExplorerTest {

	private MainActivity main;
	private FileExplorer explorer;
	private TextView path;
	private ListView list;

	@Before
	public void openFromMainScreen() {
		// Must come before any activity is built, so the scan task's work finishes when the main
		// looper is idled.
		Fixtures.runTasksInline();
		// Gives MainActivity's static wallpaperlist, dstpath and activity fields values for the
		// save test to read.
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	private void open() {
		explorer = Robolectric.buildActivity(FileExplorer.class).setup().get();
		path = (TextView) explorer.findViewById(R.id.parent);
		// The list is found by position, so reordering the children in the layout breaks every
		// test here.
		list = (ListView) ((ViewGroup) path.getParent()).getChildAt(2);
	}

	private List<String> listed() {
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Adapter items are full paths; only the last name is compared.
			names.add(new File((String) list.getAdapter().getItem(i)).getName());
		}
		return names;
	}

	private void tap(String name) {
		// A name that is not listed gives indexOf -1, which is then clicked as position -1.
		list.performItemClick(null, listed().indexOf(name), 0);
	}

	/**
	 * As the tests use them, index 0 saves the current folder and index 1 opens the new-folder
	 * dialog.
	 */
	private void button(int index) {
		((ViewGroup) ((ViewGroup) path.getParent()).getChildAt(0)).getChildAt(index).performClick();
	}

	@Test
	public void saveStoresTheFolderAndScansItsImages() throws Exception {
		File walls = Fixtures.storage("walls");
		String[] images = {Fixtures.image(walls, "a.jpg", Color.RED), Fixtures.image(walls, "b.PNG", Color.BLUE),
				Fixtures.image(walls, "c.Gif", Color.GREEN), Fixtures.image(walls, "d.bmp", Color.WHITE)};
		// A PNG written under a .txt name, and an image in a subfolder; neither is expected in the
		// scanned list.
		Fixtures.image(walls, "notes.txt", Color.BLACK);
		Fixtures.image(Fixtures.storage("walls/sub"), "e.jpg", Color.BLACK);
		open();

		tap("walls");
		// Saves walls, the folder just opened by tapping it.
		button(0);
		ShadowLooper.idleMainLooper();

		Cursor settings = new SQLliteHelper(explorer).display_settings();
		// The stored path keeps a trailing slash, while MainActivity.dstpath shows it without one.
		assertEquals(walls.getPath() + "/", settings.getString(settings.getColumnIndex(SQLliteHelper.DESTINATIONPATH_SETTINGS)));
		settings.close();
		Cursor cursor = new SQLliteHelper(explorer).display_list();
		List<String> scanned = new ArrayList<String>();
		for (; !cursor.isAfterLast(); cursor.moveToNext()) {
			scanned.add(cursor.getString(cursor.getColumnIndex(SQLliteHelper.WALLPAPER_URI)));
		}
		cursor.close();
		// Compared as sets, so the order of the scan does not matter.
		assertEquals(new HashSet<String>(Arrays.asList(images)), new HashSet<String>(scanned));
		assertEquals("4 images added to list", ShadowToast.getTextOfLatestToast());
		assertEquals("Wallpapers List (4 Images)", MainActivity.wallpaperlist.getText().toString());
		assertEquals(walls.getPath(), MainActivity.dstpath.getText().toString());
		assertTrue(explorer.isFinishing());
	}

	@Test
	public void browsesSubfoldersAndGoesBackUp() throws Exception {
		Fixtures.storage("b");
		Fixtures.storage("a/inner");
		Fixtures.image(Fixtures.storage(""), "f.jpg", Color.RED);
		open();
		// Only folders are listed (f.jpg is not), and a comes before b although b was created
		// first.
		assertEquals(Arrays.asList("a", "b"), listed());

		tap("a");
		assertEquals(Arrays.asList("inner"), listed());
		assertTrue(path.getText().toString().endsWith("/a"));

		// The first back goes up one level; back at the starting folder it opens MainActivity and
		// finishes.
		explorer.onBackPressed();
		assertEquals(Arrays.asList("a", "b"), listed());
		explorer.onBackPressed();
		assertEquals(MainActivity.class.getName(), shadowOf(explorer).getNextStartedActivity().getComponent().getClassName());
		assertTrue(explorer.isFinishing());
	}

	@Test
	public void createsANamedFolderOnly() {
		open();
		button(1);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) dialog.findViewById(R.id.EditText)).setText("new");
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertTrue(listed().contains("new"));
		assertEquals("Folder Created Successfully.", ShadowToast.getTextOfLatestToast());

		int folders = listed().size();
		button(1);
		// The second confirm, made without typing, is refused with the already-exists toast and
		// adds no folder.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals("Can Not Create Folder. Folder Name Already Exist.", ShadowToast.getTextOfLatestToast());
		assertEquals(folders, listed().size());
	}
}
