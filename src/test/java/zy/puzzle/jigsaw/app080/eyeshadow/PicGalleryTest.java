/*
 * One test that runs through the screens. With finishLevel 2 saved, the cover's gallery button
 * starts PicGallery, which must show two pictures, the second one drawable [1]. Tapping that
 * picture must start PuzzleActivity with GameType 2 and Level 2.
 */
package zy.puzzle.jigsaw.app080.eyeshadow;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.GridView;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PicGalleryTest {

	@Test
	public void showsTheFinishedPicturesAndPlaysTheTappedOneAgain() {
		CoverActivity cover = Robolectric.setupActivity(CoverActivity.class);
		UserScore userScore = new UserScore();
		userScore.finishLevel = 2;
		// Written after the cover is set up but before the click, so the gallery reads it in its
		// own onCreate.
		GameConfig.writeUserScore(userScore);
		cover.findViewById(R.id.imageButton2).performClick();
		// Built from the intent the cover started, so the gallery is launched the same way the app
		// launches it.
		PicGallery gallery = Robolectric.buildActivity(PicGallery.class,
				shadowOf(cover).getNextStartedActivity()).setup().get();

		GridView grid = (GridView) gallery.findViewById(R.id.gallery);
		assertEquals(2, grid.getCount());
		// Passing a null convertView makes getView create a fresh ImageView.
		ImageView second = (ImageView) grid.getAdapter().getView(1, null, grid);
		assertEquals(GameConfig.getPuzzleDrawableResources()[1],
				shadowOf(second.getDrawable()).getCreatedFromResId());
		// Position 1 with id 2, matching getItemId's position + 1.
		grid.performItemClick(second, 1, 2);
		Intent play = shadowOf(gallery).getNextStartedActivity();
		assertEquals(PuzzleActivity.class.getName(), play.getComponent().getClassName());
		assertEquals(2, play.getIntExtra("GameType", 0));
		assertEquals(2, play.getIntExtra("Level", 0));
	}
}
