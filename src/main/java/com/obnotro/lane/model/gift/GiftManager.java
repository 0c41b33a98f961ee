/*
 * Builds the paged gift grid. setLayoutResource supplies the pager and the dot row. setGiftsData
 * then splits the list into pages of eight, with one GridView and one GiftPagerAdapter per page,
 * and setupDots rebuilds the page indicator. A tap on any page marks that gift as selected in
 * every page's adapter and passes the Gifts object to the registered listener. The adapter array
 * and currentPage are shared by the click and page listeners and are replaced on every rebuild.
 * After release, setGiftsData does nothing until setLayoutResource is called again.
 */
package com.obnotro.lane.model.gift;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.obnotro.lane.R;
import com.obnotro.lane.adapter.GiftPagerAdapter;
import com.obnotro.lane.adapter.ViewListPagerAdapter;
import com.obnotro.lane.entity.Gifts;

import java.util.ArrayList;
import java.util.List;

/**
 * The gift panel of the chat: pages of 8 gifts in a ViewPager with page dots. Tapping a gift
 * selects it and hands it to the IGridViewClickListener.
 */
public class GiftManager {

    private Activity activity;
    private LayoutInflater inflater;
    private ViewPager viewPager;
    private LinearLayout dotsContainer;
    private List<Gifts> gifts = new ArrayList<>();
    /**
     * Starts empty, so the click loop has nothing to touch before the first setGiftsData. It is
     * replaced wholesale on each build, with one entry per page.
     */
    private GiftPagerAdapter[] gridAdapters = new GiftPagerAdapter[0];
    /**
     * Index of the page whose dot is blue. Only the page listener changes it, and setupDots resets
     * it to 0.
     */
    private int currentPage;
    private IGridViewClickListener iGridViewClickListener;

    public GiftManager(Activity activity) {
        this.activity = activity;
        this.inflater = LayoutInflater.from(activity);
    }

    /**
     * The balance and charge views are filled and wired by the host activity.
     */
    public void setLayoutResource(ViewPager viewPager, LinearLayout dotsContainer, TextView balanceTv, TextView chargeTv) {
        // Only these two views are kept. setGiftsData returns early until the pager is set, and
        // setupDots needs the dot row as well.
        this.viewPager = viewPager;
        this.dotsContainer = dotsContainer;
    }

    public void setiGridViewClickListener(IGridViewClickListener listener) {
        this.iGridViewClickListener = listener;
    }

    /**
     * Rebuilds the pages: one per 8 gifts, rounded up. Ids of the grid items are indexes into the
     * whole list.
     */
    public void setGiftsData(List<Gifts> giftsList) {
        if (viewPager == null || giftsList == null) {
            return;
        }
        gifts = giftsList;
        // For example, 17 gifts give ceil(2.125) = 3 pages and 8 gifts give 1. An empty list gives
        // 0 pages, an empty pager and hidden dots.
        int pageCount = (int) Math.ceil(gifts.size() / 8.0);
        gridAdapters = new GiftPagerAdapter[pageCount];
        List<View> pages = new ArrayList<>();
        for (int pageIndex = 0; pageIndex < pageCount; pageIndex++) {
            // Not attached on inflate (attachToRoot is false); the grid reaches the pager through
            // the ViewListPagerAdapter below.
            GridView grid = (GridView) inflater.inflate(R.layout.grid_faces_in_pager, viewPager, false);
            // Each adapter gets the full list plus its page index, which is why grid ids are
            // global indexes rather than page positions.
            GiftPagerAdapter adapter = new GiftPagerAdapter(activity, gifts, pageIndex);
            grid.setAdapter(adapter);
            gridAdapters[pageIndex] = adapter;
            grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Reads the field, so it reaches the adapters of the current build. Every page
                    // gets the same id, so a gift picked on page 2 also clears the mark on page 1.
                    for (GiftPagerAdapter a : gridAdapters) {
                        a.setSelectedId((int) id);
                        a.notifyDataSetChanged();
                    }
                    if (iGridViewClickListener != null) {
                        // The id, not the position, indexes the list, because position restarts at
                        // 0 on each page. For example, the first gift on page 2 has position 0 but
                        // id 8.
                        iGridViewClickListener.onGridViewClick(gifts.get((int) id));
                    }
                }
            });
            pages.add(grid);
        }
        viewPager.setAdapter(new ViewListPagerAdapter(pages, activity));
        // Dots are rebuilt after the new adapter is set, so currentPage restarts at 0 along with
        // the pager.
        setupDots(pageCount);
    }

    /**
     * One dot per page, the current one blue; a single page hides the dots.
     */
    private void setupDots(int pageCount) {
        // Clearing first keeps repeated builds from stacking old dots.
        dotsContainer.removeAllViews();
        // Removes every page listener on the pager, not only the old dot listener, so a rebuild
        // never leaves two dot listeners running.
        viewPager.clearOnPageChangeListeners();
        currentPage = 0;
        // Zero pages from an empty list also end here.
        if (pageCount <= 1) {
            dotsContainer.setVisibility(View.GONE);
            return;
        }
        dotsContainer.setVisibility(View.VISIBLE);
        for (int i = 0; i < pageCount; i++) {
            dotsContainer.addView(inflater.inflate(R.layout.face_dot, dotsContainer, false));
        }
        dotsContainer.getChildAt(0).findViewById(R.id.face_dot).setBackgroundResource(R.drawable.shape_circle_blue);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Ignores a position past the dots that exist.
                if (dotsContainer.getChildCount() <= position) {
                    return;
                }
                // Grays the previously blue dot, colors the new one, then records its index, so
                // exactly one dot stays blue.
                dotsContainer.getChildAt(currentPage).findViewById(R.id.face_dot).setBackgroundResource(R.drawable.shape_circle_gray);
                dotsContainer.getChildAt(position).findViewById(R.id.face_dot).setBackgroundResource(R.drawable.shape_circle_blue);
                currentPage = position;
            }
        });
    }

    public void release() {
        if (viewPager != null) {
            // Detaches the dot listener, whose closure holds this manager and the dot row, before
            // the references are cleared.
            viewPager.clearOnPageChangeListeners();
        }
        iGridViewClickListener = null;
        // Dropping the activity and views lets them be collected even if this manager outlives the
        // screen. setGiftsData then stops at its null check.
        activity = null;
        viewPager = null;
        dotsContainer = null;
    }

    public interface IGridViewClickListener {
        void onGridViewClick(Gifts gift);
    }
}
