/*
 * Pages through five tutorial images in a ViewPager and keeps a row of indicator points in step
 * with the selected page. The adapter builds a TutorialFragment for each drawable when the pager
 * asks for it. The activity listens for page changes and marks the matching point active. The
 * point count passed to rebuild is fixed at 5 and has to stay equal to the adapter's list size, so
 * that every page index has a point.
 */
package de.ixlenor.holztraining;

import android.os.Bundle;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import de.ixlenor.holztraining.ui.fragments.TutorialFragment;
import de.ixlenor.holztraining.ui.views.SliderPointsView;

import java.util.ArrayList;

public class TutorialActivity extends AppCompatActivity implements ViewPager.OnPageChangeListener {

    private SliderPointsView slider;
    private LinearLayout indicators;
    private ViewPager pager;
    private TutorialPagerAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_tutorial);

        indicators = findViewById(R.id.wrapper_indicator);
        pager = findViewById(R.id.pager);

        adapter = new TutorialPagerAdapter(getSupportFragmentManager());
        pager.setAdapter(adapter);
        // The listener is only told about later page changes, not about the initial page 0, which
        // is why setActive(0) is called explicitly below.
        pager.setOnPageChangeListener(this);

        slider = new SliderPointsView(
                indicators,
                getLayoutInflater(),
                R.layout.indicator_item,
                R.mipmap.slider_point,
                R.mipmap.slider_point_activ);
        slider.rebuild(5);
        slider.setActive(0);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

    @Override
    public void onPageSelected(int position) {
        // position is the zero-based page index, the same index used by the indicator points.
        slider.setActive(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {}

    // **********************************************************
    // Inner Classes
    // **********************************************************

    private class TutorialPagerAdapter extends FragmentStatePagerAdapter {

        /**
         * Drawable resource IDs in page order, so index i is shown on page i.
         */
        private final ArrayList<Integer> tutorials = new ArrayList<>();

        public TutorialPagerAdapter(FragmentManager fm) {
            super(fm);

            tutorials.add(R.drawable.help_1);
            tutorials.add(R.drawable.help_2);
            tutorials.add(R.drawable.help_3);
            tutorials.add(R.drawable.help_4);
            tutorials.add(R.drawable.help_5);
        }

        @Override
        public Fragment getItem(int position) {
            // The pager asks only for positions 0 to getCount()-1, so get stays in range.
            // FragmentStatePagerAdapter may destroy and recreate pages, so a new fragment is built
            // on each call.
            return TutorialFragment.getInstance(tutorials.get(position));
        }

        @Override
        public int getCount() {
            return tutorials.size();
        }
    }
}
