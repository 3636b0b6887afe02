/*
 * Tests the puzzle screen after Phone.prepareFrames has written the frames it needs. Moves are
 * simulated by touch events on a 3x2 grid. The piece order is read by reflection from PuzzleView's
 * private puzzles list and from each piece's number field, so renaming either breaks these tests.
 * The current picture is checked through the Application's index and the view's bitmap.
 */
package com.jalbeza.app.talkingfriends;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.jalbeza.app.talkingfriends.application.TalkingFriendsApplication;
import com.jalbeza.app.talkingfriends.views.PuzzleView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PuzzleActivityTest {
    private ActivityController<PuzzleActivity> controller;
    private PuzzleView view;

    @Before
    public void openPuzzleWithPreparedFrames() throws Exception {
        Phone.prepareFrames();
        controller = Robolectric.buildActivity(PuzzleActivity.class).setup();
        view = controller.get().findViewById(R.id.puzzleView);
    }

    @Test
    public void solvingByTouchShowsTheBlinkingNextButtonThatOpensTheNextPicture() throws Exception {
        Bitmap first = view.getBitmapPuzzle();
        if (Arrays.equals(order(), new int[] {0, 1, 2, 3, 4, 5})) {
            drag(0, 1); // the shuffle left it solved, which only a swap can tell
        }
        // Puts piece cell into cell, one cell at a time. Since a drag swaps two cells, the cells
        // below this one already hold their pieces, so the search finds the piece at or after
        // cell.
        for (int cell = 0; cell < 6; cell++) {
            int from = 0;
            while (order()[from] != cell) {
                from++;
            }
            if (from != cell) {
                drag(from, cell);
            }
        }
        View next = controller.get().findViewById(R.id.buttonPuzzleNextAlterFinish);
        // The next button appears only once the order is solved, and it carries an animation.
        assertEquals(View.VISIBLE, next.getVisibility());
        assertNotNull("blinks", next.getAnimation());

        next.performClick();
        assertEquals(View.GONE, next.getVisibility());
        // Index 1 together with a different bitmap shows that the next picture was loaded, not the
        // first one reshuffled.
        assertEquals(1, app().getCurrentPuzzle());
        assertFalse(first.sameAs(view.getBitmapPuzzle()));
    }

    @Test
    public void releaseOutsideEveryCellSwapsNothing() throws Exception {
        int[] before = order();
        // The press lands at the centre of cell 0, the top-left cell.
        touch(MotionEvent.ACTION_DOWN, view.getWidth() / 6, view.getHeight() / 4);
        touch(MotionEvent.ACTION_UP, view.getWidth() / 2, view.getHeight() / 2); // the gap between the rows
        assertArrayEquals(before, order());
    }

    @Test
    public void prevFromTheFirstPictureWrapsToTheLastAsksPortraitAndSurvivesRecreation() {
        controller.get().findViewById(R.id.buttonPuzzlePrev).performClick();
        // From index 0, Prev goes to 11, and that picture requests portrait.
        assertEquals(11, app().getCurrentPuzzle());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, controller.get().getRequestedOrientation());

        Bitmap last = view.getBitmapPuzzle();
        // Recreation builds a new activity and view; the same picture comes back because the index
        // is kept in the Application.
        controller.recreate();
        PuzzleView recreated = controller.get().findViewById(R.id.puzzleView);
        assertTrue(recreated.getBitmapPuzzle().sameAs(last));
    }

    @Test
    public void pictureDialogShowsTheWholePortraitPictureAndItsOkButtonClosesIt() {
        // Prev first, so the dialog shows the portrait picture at index 11.
        controller.get().findViewById(R.id.buttonPuzzlePrev).performClick();
        controller.get().findViewById(R.id.buttonPuzzleShowPicture).performClick();
        // Runs the posted work so the dialog is shown and laid out before the button height is
        // read.
        Phone.idle(0);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ImageView picture = dialog.findViewById(R.id.puzzleImageView);
        // The dialog shows the very bitmap object the view uses, not a copy.
        assertSame(view.getBitmapPuzzle(), ((BitmapDrawable) picture.getDrawable()).getBitmap());
        Button ok = dialog.findViewById(R.id.buttonDialogPuzzleOK);
        assertTrue("OK not squeezed by the picture", ok.getHeight() >= ok.getMinimumHeight());
        ok.performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void hardLevelGives24PiecesAndAnUnknownLevelChangesNothing() throws Exception {
        controller.get().findViewById(R.id.buttonPuzzleSettings).performClick();
        // Item 2 of the level list is the hard level.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog().getListView()).performItemClick(2);
        int[] hard = order();
        assertEquals(24, hard.length);

        view.setLevel(3);
        // Level 3 is unknown to the view, so the pieces keep both their order and their count.
        assertArrayEquals(hard, order());
    }

    private TalkingFriendsApplication app() {
        return (TalkingFriendsApplication) controller.get().getApplication();
    }

    /** Presses on one cell of the 3x2 grid and releases on another; cells are numbered column by column. */
    private void drag(int from, int to) {
        // Cell c sits in column c / 2 and row c % 2. The odd multipliers give column centres at
        // w/6, 3w/6 and 5w/6 and row centres at h/4 and 3h/4. Cell 3, for example, is column 1,
        // row 1, touched at (w/2, 3h/4). The arithmetic is done in int, so centres round down.
        touch(MotionEvent.ACTION_DOWN, (from / 2 * 2 + 1) * view.getWidth() / 6, (from % 2 * 2 + 1) * view.getHeight() / 4);
        touch(MotionEvent.ACTION_UP, (to / 2 * 2 + 1) * view.getWidth() / 6, (to % 2 * 2 + 1) * view.getHeight() / 4);
    }

    private void touch(int action, float x, float y) {
        // Down time and event time are both 0; the event is recycled after dispatch because obtain
        // takes it from a shared pool.
        MotionEvent event = MotionEvent.obtain(0, 0, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /** The number of the piece in each cell; solved when cell i holds piece i. */
    private int[] order() throws Exception {
        Field puzzles = PuzzleView.class.getDeclaredField("puzzles");
        puzzles.setAccessible(true);
        List<?> pieces = (List<?>) puzzles.get(view);
        int[] numbers = new int[pieces.size()];
        for (int i = 0; i < numbers.length; i++) {
            // getField finds public fields only, so number must be public on the piece class.
            Field number = pieces.get(i).getClass().getField("number");
            number.setAccessible(true);
            numbers[i] = number.getInt(pieces.get(i));
        }
        return numbers;
    }
}
