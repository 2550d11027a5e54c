/*
 * Shows a grid of the puzzle pictures for levels 1 through the finished level. Tapping one starts
 * PuzzleActivity in replay mode, GameType 2, for that level. The count is read once in onCreate,
 * so the grid grows only when the activity is created again.
 */
package zy.puzzle.jigsaw.app080.eyeshadow;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

/**
 * 图库: the pictures of the finished levels; tapping one plays it again.
 */
public class PicGallery extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pic_gallery);
		// Capped at getCountLevel(). For example, finishLevel 2 gives two cells, at positions 0
		// and 1.
		final int count = Math.min(GameConfig.readUserScore().finishLevel,
				GameConfig.getCountLevel());
		GridView gallery = (GridView) findViewById(R.id.gallery);
		gallery.setAdapter(new BaseAdapter() {
			@Override
			public int getCount() {
				return count;
			}

			@Override
			public Object getItem(int position) {
				return position + 1;
			}

			@Override
			public long getItemId(int position) {
				return position + 1;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				ImageView iv = convertView != null ? (ImageView) convertView : new ImageView(
						PicGallery.this);
				iv.setAdjustViewBounds(true);
				// Positions start at 0 while levels start at 1, so position p shows level p + 1's
				// picture, matching the [level - 1] lookup in PuzzleActivity.startLevel.
				iv.setImageResource(GameConfig.getPuzzleDrawableResources()[position]);
				return iv;
			}
		});
		gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(PicGallery.this, PuzzleActivity.class);
				intent.putExtra("GameType", 2);
				// Tapping the second cell, position 1, replays level 2.
				intent.putExtra("Level", position + 1);
				startActivity(intent);
			}
		});
	}
}
