/*
 * Supplies banner pages to the looping pager and keeps a row of indicator dots in step with the
 * selected banner. setBanners replaces the list and calls notifyDataSetChanged, which rebuilds the
 * dots before the base class rebuilds its page slots. createView inflates a page or reuses one,
 * sizes its image in mode 0, and fills in the title, cover and click callback. onItemSelected
 * moves the activated state from the dot at selectedIndex to the newly selected one.
 */
package com.obnotro.lane.banner;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.obnotro.lane.R;
import com.obnotro.lane.entity.BannersEntity;
import com.obnotro.lane.utils.AppUtil;
import com.obnotro.lane.utils.DensityUtil;
import com.obnotro.lane.utils.GlideUtils;

import java.util.ArrayList;
import java.util.List;

/**
 *创建一个banner 转播的适配器
 */
public class BannerPagerAdapter extends LoopPagerAdapter {

    public static interface OnBannerClickListener {
        void onBannerClick(View view, int position);
    }

    private final List<BannersEntity> banners;
    private OnBannerClickListener listener;

    private final ViewGroup indicatorLayout;
    private Context context;
    /**
     * Only mode 0 makes createView resize the banner image.
     */
    private int mode = 0; // 0：大banner

    /**
     * Index of the dot that is currently activated; it is reset to 0 whenever the dots are
     * rebuilt.
     */
    private int selectedIndex;

    public BannerPagerAdapter(Context context, ViewPager pager, ViewGroup indicatorLayout) {
        super(pager);
        this.context = context;
        this.indicatorLayout = indicatorLayout;
        banners = new ArrayList<>();
    }

    /**
     * 重建页面指示点
     */
    private void setupIndicators() {

        // Dots are rebuilt only when their count differs from the banner count and there are at
        // least two banners, so with zero or one banner the layout is left as it is.
        if (indicatorLayout.getChildCount() != banners.size() && banners.size() > 1) {
            indicatorLayout.removeAllViews();
            selectedIndex = 0;
            Resources res = indicatorLayout.getResources();
            final int w = res.getDimensionPixelOffset(R.dimen.indicator_width);
            final int m = res.getDimensionPixelOffset(R.dimen.indicator_margin);
            for (int i = 0; i < getRealCount(); ++i) {
                ImageView iv = new ImageView(indicatorLayout.getContext());

                // Integer alpha on the 0 to 255 scale, so each dot is drawn partly transparent.
                iv.setAlpha(180);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(w, w);
                lp.gravity = Gravity.CENTER;
                iv.setLayoutParams(lp);
                Drawable drawable = res.getDrawable(R.drawable.selector_banner_indicator);
                iv.setImageDrawable(drawable);
                indicatorLayout.addView(iv);
            }
        }
    }

    @Override
    public void notifyDataSetChanged() {
        // The dots are created before the base class rebuilds its pages, so they are in place by
        // the time a page is selected and onItemSelected indexes into them.
        setupIndicators();
        super.notifyDataSetChanged();
    }

    /**
     * update the banner data
     *
     * @param artists
     */
    public void setBanners(List<BannersEntity> artists) {
        // The entries are copied into the adapter's own list, so later changes to the caller's
        // list have no effect. A null argument throws at addAll.
        banners.clear();
        banners.addAll(artists);
        notifyDataSetChanged();
    }

    @Override
    public BannersEntity getItem(int position) {
        // Here position is a real data index from 0 to size minus 1, not a pager slot.
        return banners.get(position);
    }

    @Override
    public int getRealCount() {
        return banners.size();
    }

    @Override
    public View createView(final int position, View convertView, ViewGroup parent) {

        BannerHolder bannerHolder;
        // convertView is null the first time a slot is built; the layout is then inflated and its
        // holder is stored as the tag. Otherwise the holder is read back from that tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.home_banner_item_layout, parent, false);
            bannerHolder = new BannerHolder();
            bannerHolder.image = (ImageView) convertView.findViewById(R.id.img_head);
            bannerHolder.title = (TextView) convertView.findViewById(R.id.txt_nickname);

            //根据模式不同，调整图片大小
            if (mode == 0) {
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) bannerHolder.image.getLayoutParams();
                // Example: on a 1080-pixel-wide screen the image is 1080 minus 4dp in pixels wide
                // and 360 pixels high, one third of the screen width.
                int w = AppUtil.getInstance().screenWidth - DensityUtil.dip2px(context, 4.0F);
                int h = AppUtil.getInstance().screenWidth/3;
                layoutParams.width = w;
                layoutParams.height = h;
                bannerHolder.image.setLayoutParams(layoutParams);
            }
            convertView.setTag(bannerHolder);
        }else{
            bannerHolder = (BannerHolder)convertView.getTag();
        }
        final BannersEntity artist = banners.get(position);
        // The listener field is read at click time, so a listener set after the page was built
        // still receives clicks, with the real banner index.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onBannerClick(v, position);
                }
            }
        });
        bannerHolder.title.setText(artist.getTitle());
        // An empty or null cover skips loading, and the image view keeps whatever it already
        // shows.
        if (!TextUtils.isEmpty(artist.getCover())) {
            //使用Glide来加载
            GlideUtils.loadWithSize(context, artist.getCover(), bannerHolder.image, 2131624008);
        }

        return convertView;
    }

    @Override
    public void onItemSelected(int position) {
        // The activated state is toggled only from API level 11, while selectedIndex is updated in
        // every case. position must be a valid dot index.
        if (Build.VERSION.SDK_INT >= 11) {
            indicatorLayout.getChildAt(selectedIndex).setActivated(false);
            indicatorLayout.getChildAt(position).setActivated(true);
        }
        selectedIndex = position;
    }

    public void setOnBannerClickListener(OnBannerClickListener onBannerClickListener) {
        this.listener = onBannerClickListener;
    }

    public static class BannerHolder {
        ImageView image;
        TextView title;
    }
}
