/*
 * Shows a full-screen pager over image paths where the user can untick and retick pages, then
 * returns the kept paths and an "original" flag. onCreate reads the paths and start page from the
 * intent and gives a copy to ImagePagerFragment. As pages are toggled it edits its own
 * selectedPaths. deselectedPaths records unticked pager positions, and selectedIndex uses it to
 * map a position to an index in the shorter list.
 */
package me.nereo.multi_image_selector;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class PhotoPagerActivity extends FragmentActivity {

	private ImageView backButton;
	private RadioButton selectButton;
	private LinearLayout originalLayout;
	private RadioButton originalButton;
	private Button okButton;

	private ArrayList<String> selectedPaths;
	/**
	 * Keyed by pager position, which stays stable because the pager shows an unchanged copy of the
	 * paths.
	 */
	private Map<Integer, String> deselectedPaths = new HashMap<Integer, String>();
	private ImagePagerFragment pagerFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_photo_pager);

		backButton = (ImageView) findViewById(R.id.btn_back);
		selectButton = (RadioButton) findViewById(R.id.select_btn);
		originalLayout = (LinearLayout) findViewById(R.id.ll_original);
		originalButton = (RadioButton) findViewById(R.id.original_btn);
		okButton = (Button) findViewById(R.id.ok_btn);

		int pagerPosition = getIntent().getIntExtra("current_item", 0);
		// The "photos" extra is required; without it this is null and the copy below fails.
		selectedPaths = getIntent().getStringArrayListExtra("photos");

		pagerFragment = (ImagePagerFragment) getSupportFragmentManager()
				.findFragmentById(R.id.photoPagerFragment);
		// A copy is passed so that removals from selectedPaths never remove pages from the pager.
		pagerFragment.setPhotos(new ArrayList<String>(selectedPaths), pagerPosition);
        pagerFragment.getViewPager().setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // One tick box serves all pages, so it is re-synced with each newly shown page.
                if (deselectedPaths.containsKey(position)) {
                    selectButton.setChecked(false);
                } else {
                    selectButton.setChecked(true);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		selectButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				int pos = pagerFragment.getViewPager().getCurrentItem();
				String path = pagerFragment.getPaths().get(pos);

				if (deselectedPaths.containsKey(pos)) {
					deselectedPaths.remove(pos);
					// Reinserts the path where it sits among the kept paths; for example, with {1}
					// still deselected, pos 3 goes in at index 2.
					selectedPaths.add(selectedIndex(pos), path);
					selectButton.setChecked(true);
				} else {
					selectButton.setChecked(false);
					deselectedPaths.put(pos, path);

					if (selectedPaths.contains(path)) {
						try {
							// This removes by index: pos less the earlier deselected pages. An
							// index past the current size is logged and otherwise ignored.
							selectedPaths.remove(selectedIndex(pos));
						} catch (IndexOutOfBoundsException e) {
							Log.e("logcat", "PhotoPagerActivity. paths.remove(pos) " + e.getMessage());
						}
					}
				}

				okButton.setText("确定(" + selectedPaths.size() + ")");
			}
		});

		originalLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				originalButton.setChecked(!originalButton.isChecked());
			}
		});

		okButton.setText("确定(" + selectedPaths.size() + ")");
		okButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * Subtracts the deselected positions before pos. With paths [a,b,c,d,e] and positions 1 and 3
	 * deselected, selectedPaths is [a,c,e], and pos 4 gives 4 − 2 = 2, the index of e.
	 */
	private int selectedIndex(int pos) {
		int index = pos;
		for (Integer key : deselectedPaths.keySet()) {
			if (key < pos) {
				index--;
			}
		}
		return index;
	}

	@Override
	public void finish() {
		Intent data = new Intent();
		data.putExtra("default_list", selectedPaths);
		data.putExtra("select_original", originalButton.isChecked());
		setResult(Activity.RESULT_OK, data);
		super.finish();
	}
}
