/*
 * Full-screen video pager over the broadcasters that the opening screen put into the static list,
 * with a rotation transition and wrap-around at both ends.
 */
package com.obnotro.lane.activity;

import androidx.viewpager.widget.ViewPager;

import com.obnotro.lane.R;
import com.obnotro.lane.adapter.PlayVideoPagerAdapter;
import com.obnotro.lane.base.BaseActivity;
import com.obnotro.lane.entity.Broadcaster;
import com.obnotro.lane.utils.RotationPageTransformer;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages through broadcasters' video profiles, one PlayVideoFragment per page. The opener fills
 * broadcasters padded as [last, all..., first] and passes the page to open as "POSTION"; on
 * reaching a pad page the pager jumps to the real page it copies, so swiping wraps around.
 */
public class VideoPlayNewActivity extends BaseActivity {
    /**
     * Filled by the opening screen before it starts this one; the adapter gets a copy, so later
     * changes to this list do not reach an open pager.
     */
    public static List<Broadcaster> broadcasters = new ArrayList<>();
    private ViewPager pager;

    @Override
    protected int layoutRes() {
        return R.layout.activity_video_play_new;
    }

    @Override
    protected void preAttachEvent() {
    }

    @Override
    protected void initUIandEvent() {
        initStatusBar();
        pager = findViewById(R.id.video_pager);
        PlayVideoPagerAdapter adapter = new PlayVideoPagerAdapter(getSupportFragmentManager());
        adapter.setBroadcasters(new ArrayList<>(broadcasters));
        pager.setPageTransformer(false, new RotationPageTransformer());
        pager.setAdapter(adapter);
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
                int count = adapter.getCount();
                // Jumps only once the scroll has settled, so the switch is not seen, and only when
                // there are at least three pages.
                if (state != ViewPager.SCROLL_STATE_IDLE || count < 3) {
                    return;
                }
                // With real pages A, B, C the list is [C, A, B, C, A], count 5: settling on 0
                // jumps to 3, the real C, and settling on 4 jumps to 1, the real A.
                if (pager.getCurrentItem() == 0) {
                    pager.setCurrentItem(count - 2, false);
                } else if (pager.getCurrentItem() == count - 1) {
                    pager.setCurrentItem(1, false);
                }
            }
        });
        // Opens on the given page without animation, or on page 0 if none is passed.
        pager.setCurrentItem(getIntent().getIntExtra("POSTION", 0), false);
    }

    @Override
    protected void initEvent() {
    }

    @Override
    protected void deInitUIandEvent() {
    }
}
