/*
 * Exercises the file manager's downloads list against four real files in the public Downloads
 * folder, each with its own size and age. Rows are found by walking the view tree for the row id,
 * and group titles are read from the outer list's children. The tests check grouping by date, the
 * remove button's label, deletion through the confirmation dialog, and opening a file by its type.
 * setUp waits until all four rows are on screen, so every test starts from a fully loaded list.
 */
package com.ixtavik.boost.cleaner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.text.format.Formatter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.ixtavik.boost.cleaner.filemanager.FileManagerActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp")
public class DownFileFragmentTest {
    private static final long DAY = 24 * 60 * 60 * 1000L;
    private File song;
    private File movie;
    private File notes;
    private File paper;
    private FileManagerActivity activity;
    private Button remove;

    /**
     * Writes size zero bytes, then moves the modified time back by age milliseconds so the file
     * lands in a chosen date group.
     */
    private File write(File folder, String name, int size, long age) throws Exception {
        File file = new File(folder, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[size]);
        }
        file.setLastModified(System.currentTimeMillis() - age);
        return file;
    }

    @Before
    public void setUp() throws Exception {
        File downloads = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        downloads.mkdirs();
        // Song and paper are under a day old, movie is three days old and notes thirty days old;
        // filesShowInGroupsByDate expects these as Today, Last 7 days and Earlier.
        song = write(downloads, "song.mp3", 1500, 0);
        paper = write(downloads, "paper.pdf", 700, 1000);
        movie = write(downloads, "movie.mp4", 2500, 3 * DAY);
        notes = write(downloads, "notes.xyz", 100, 30 * DAY);
        activity = Robolectric.setupActivity(FileManagerActivity.class);
        final RecyclerView list = (RecyclerView) activity.findViewById(R.id.rlv_down);
        // The list fills asynchronously, so setUp polls until the adapter is set and all four rows
        // exist.
        Wait.until(() -> list.getAdapter() != null && rows().size() == 4);
        remove = (Button) activity.findViewById(R.id.btn_remove_file);
    }

    /** The file rows on screen, by the name they show. */
    private List<View> rows() {
        List<View> rows = new ArrayList<>();
        collect(activity.findViewById(R.id.rlv_down), rows);
        return rows;
    }

    private void collect(View view, List<View> rows) {
        // A matching row is not searched further, so each row is counted once.
        if (view.getId() == R.id.ll_down) {
            rows.add(view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), rows);
            }
        }
    }

    private View row(String name) {
        for (View row : rows()) {
            if (((TextView) row.findViewById(R.id.tv_down_show_name)).getText().toString().equals(name)) {
                return row;
            }
        }
        // null means no row shows that name, which the deletion test relies on.
        return null;
    }

    private void check(String name) {
        row(name).findViewById(R.id.cb_check_down).performClick();
    }

    private List<String> titles() {
        List<String> titles = new ArrayList<>();
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.rlv_down);
        for (int i = 0; i < list.getChildCount(); i++) {
            // Each child of the outer list is one group, holding its title and its own inner list.
            titles.add(((TextView) list.getChildAt(i).findViewById(R.id.tv_down_group_title)).getText().toString());
        }
        return titles;
    }

    @Test
    public void filesShowInGroupsByDate() {
        assertEquals("[Today, Last 7 days, Earlier]", titles().toString());
        List<String> names = new ArrayList<>();
        for (View row : rows()) {
            names.add(((TextView) row.findViewById(R.id.tv_down_show_name)).getText().toString());
        }
        assertEquals("[song.mp3, paper.pdf, movie.mp4, notes.xyz]", names.toString());
        RecyclerView today = (RecyclerView) ((RecyclerView) activity.findViewById(R.id.rlv_down)).getChildAt(0)
                .findViewById(R.id.rlv_down_group);
        // The Today group holds two files yet reports three items, and position 2 has view type 1,
        // so its inner list is expected to end with one extra item of a different type.
        assertEquals(3, today.getAdapter().getItemCount());
        assertEquals(1, today.getAdapter().getItemViewType(2));
    }

    @Test
    public void checkingFilesLabelsTheRemoveButton() {
        check("song.mp3");
        check("movie.mp4");
        assertTrue(remove.isEnabled());
        // Song 1500 plus movie 2500 gives 4000 bytes, formatted by the platform's formatter so the
        // expected text follows the test's locale.
        assertEquals("Remove 2 files (" + Formatter.formatFileSize(activity, 4000) + ")", remove.getText().toString());
        check("song.mp3");
        check("movie.mp4");
        // Unchecking both files again must disable the button and restore its plain label.
        assertFalse(remove.isEnabled());
        assertEquals("Remove", remove.getText().toString());
    }

    @Test
    public void confirmDeletesTheCheckedFilesAndCancelNone() throws Exception {
        check("song.mp3");
        check("paper.pdf");
        remove.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // This dialog object is used again for the second click below, so the test expects the
        // remove button to show the same dialog again.
        dialog.findViewById(R.id.tv_cancel_whats).performClick();
        assertTrue(song.exists() && paper.exists());

        remove.performClick();
        dialog.findViewById(R.id.tv_confirm_whats).performClick();
        Wait.until(() -> rows().size() == 2);
        assertFalse(song.exists() || paper.exists());
        assertTrue(movie.exists() && notes.exists());
        assertNull(row("song.mp3"));
        // Once both Today files are gone, the first group is expected to read Recommended instead
        // of Today.
        assertEquals("[Recommended, Last 7 days, Earlier]", titles().toString());
        assertFalse(remove.isEnabled());
        assertEquals("Remove", remove.getText().toString());
    }

    @Test
    public void tappingAFileOpensItOrSaysItCannot() {
        row("notes.xyz").performClick();
        // The .xyz file must produce this toast and start no viewer.
        assertEquals("Unknown file cannot be opened", ShadowToast.getTextOfLatestToast());

        row("paper.pdf").performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("application/pdf", intent.getType());
        // The view intent must carry the PDF MIME type and the file's absolute path.
        assertEquals(paper.getAbsolutePath(), intent.getData().getPath());
    }
}
