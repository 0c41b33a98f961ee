/*
 * Drives the home screen list: an optional banner header followed by one card per broadcaster.
 * setData decides whether the header exists, based on whether the banner list is non-empty, and
 * copies broadcasters into the adapter's own list. getItemCount, getItemViewType and
 * onBindViewHolder all shift positions to account for that header. Banner binding hands the
 * banners to a BannerPagerAdapter kept across binds. Card binding shows the nickname, cover, like
 * count, a new-user mark, online or do-not-disturb status and a location chosen by the saved
 * language setting; clicks go to a HomeActionListener set through setListener.
 */
package com.obnotro.lane.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.obnotro.lane.R;
import com.obnotro.lane.banner.BannerPagerAdapter;
import com.obnotro.lane.entity.BannersEntity;
import com.obnotro.lane.entity.Broadcaster;
import com.obnotro.lane.model.LocationManager;
import com.obnotro.lane.utils.AppUtil;
import com.obnotro.lane.utils.GlideUtils;
import com.obnotro.lane.utils.SharePreUtil;
import com.obnotro.lane.utils.StaticUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页Adapter
 *
 */
public class HomeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    /**
     * Static, so it is shared by every instance. Each constructor resets it to zero, and every
     * broadcaster holder constructor recomputes it.
     */
    private static int itemWidth;
    private static int itemHeight;
    /**
     * Number of header rows: 1 when banners exist and 0 otherwise, set by setData.
     */
    private int itemCount = 1;
    private List<Broadcaster> broadcasters = new ArrayList<>();
    private List<BannersEntity> banners = new ArrayList<>();
    private LayoutInflater inflater;
    /**
     * Created on the first banner bind and reused on later binds to push new banners.
     */
    private BannerPagerAdapter bannerViewHolder;

    public HomeAdapter(Context context, List<Broadcaster> broadcasters, List<BannersEntity> banners) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        context.getResources().getStringArray(R.array.dot_colors);
        itemWidth = 0;
        itemHeight = 0;
        setData(broadcasters, banners);
        // Read location data.
        LocationManager.getInstance().readProvinceData();
    }

    @Override
    public int getItemCount() {
        int bannerCount = itemCount;
        int count = getBroadcasterCount();
        // For example, a banner header plus 10 broadcasters gives 11 rows.
        return bannerCount + count;
    }

    @Override
    public int getItemViewType(int position) {
        int bCount = getBroadcasterCount();
        int bannerCount = itemCount;
        // Only row 0 can be the header, and only when one exists; every other row is a card.
        if (bannerCount != 0 && position < bannerCount) {
            return 0;
        } else
            return 1;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof BannerViewHolder) {
            bindBanner((BannerViewHolder) holder);
        } else if (holder instanceof HomeBroadcasterViewHolder && listener != null) {
            int p = 0;
            // Removes the header's row from the position; for example, position 3 with a banner
            // present gives broadcaster index 2.
            if (itemCount != 0) {
                p = position - 1;
            } else {
                p = position;
            }
            final int index = p;
            ((HomeBroadcasterViewHolder) holder).container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onBroadcasterClick(index);
                }
            });
            if (broadcasters.size() > 0) {
                HomeBroadcasterViewHolder bholder = (HomeBroadcasterViewHolder) holder;
                Broadcaster broadcaster = broadcasters.get(index);
                String coverPath = broadcaster.getPortrait();
                String nickname = broadcaster.getNickname();
                // StaticUtil.isRecent decides from the registration time whether the new-user icon
                // shows.
                boolean isNew = StaticUtil.isRecent(context, broadcaster.getRegisterTime());
                if (isNew) {
                    bholder.newIcon.setVisibility(View.VISIBLE);
                } else
                    bholder.newIcon.setVisibility(View.GONE);

                int language = SharePreUtil.getInstance().getIntOrZero("language");
                String status = StaticUtil.formatElapsedTime(context, broadcaster.getLastActiveAt());
                // formatElapsedTime returns "-1" for a broadcaster counted as online. Only then
                // does the DND flag choose between the online label with its icon and the DND
                // label; every other value also shows the DND label without the icon. All three
                // branches use the in_business colour.
                if (status.equals("-1")) { //在线
                    if (!broadcaster.isDND()) {//非免扰状态
                        bholder.statusView.setText(context.getString(R.string.android_userlist_online));
                        bholder.onlineIcon.setVisibility(View.VISIBLE);
                        bholder.statusView.setTextColor(context.getResources().getColor(R.color
                                .in_business));
                    } else {
                        bholder.statusView.setText(context.getString(R.string.android_userlist_dnd));
                        bholder.onlineIcon.setVisibility(View.GONE);
                        bholder.statusView.setTextColor(context.getResources().getColor(R.color
                                .in_business));
                    }
                } else {
                    bholder.statusView.setText(context.getString(R.string.android_userlist_dnd));
                    bholder.onlineIcon.setVisibility(View.GONE);
                    bholder.statusView.setTextColor(context.getResources().getColor(R.color
                            .in_business));
                }
                // A saved language of 2 shows the country. Any other value, including the 0
                // returned when the setting is absent, shows province and city instead.
                if (language == 2) {
                    String country = LocationManager.getInstance().getCountry(broadcaster
                            .getCountry());
                    if (!TextUtils.isEmpty(country)) {
                        bholder.locationLayout.setVisibility(View.VISIBLE);
                        bholder.locationView.setText(country);
                    } else {
                        bholder.locationLayout.setVisibility(View.GONE);
                    }
                } else {
                    String province = LocationManager.getInstance().getProvince(broadcaster
                            .getProvince());
                    String city = LocationManager.getInstance().getCity(broadcaster.getProvince
                            (), broadcaster.getCity());
                    if (!TextUtils.isEmpty(province) || !TextUtils.isEmpty(city)) {
                        StringBuffer buffer = new StringBuffer();

                        bholder.locationLayout.setVisibility(View.VISIBLE);
                        // When both names are present they are joined as "province-city"; when
                        // only one is present, the two are appended without a separator.
                        if (!TextUtils.isEmpty(province) && !TextUtils.isEmpty(city))
                            buffer.append(province).append("-").append(city);
                        else
                            buffer.append(province).append(city);
                        bholder.locationView.setText(buffer.toString());
                    } else {
                        bholder.locationLayout.setVisibility(View.GONE);
                    }
                }

                bholder.nicknameView.setText(nickname);
                // An empty cover path issues no load, so a reused card keeps its previous image.
                if (!TextUtils.isEmpty(coverPath)) {
                    GlideUtils.loadSized(coverPath, bholder.coverView, R.mipmap.default_cover);
                }
                // Concatenating with an empty string turns the like count into text.
                bholder.likeCountView.setText("" + broadcaster.getLikeCount());
            }
        }
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 0) {
            View view = inflater.inflate(R.layout.item_rolling_image_wall, parent, false);
            return new BannerViewHolder(view);
        } else if (viewType == 1) {
            View view = inflater.inflate(R.layout.item_home_broadcaster, parent, false);
            return new HomeBroadcasterViewHolder(view);
        }
        return null;
    }

    //刷新首页的主播列表
    public void setData(List<Broadcaster> broadcasters, List<BannersEntity> banners) {
        // The banner list is kept by reference and must be non-null, because its size is read on
        // the next line.
        this.banners = banners;
        if (banners.size() > 0) {
            itemCount = 1;
        } else {
            itemCount = 0;
        }
        // A null or empty broadcaster list keeps the current cards. A non-empty one is copied into
        // the adapter's own list, so later changes to the caller's list do not reach it. This
        // method does not notify RecyclerView.
        if (broadcasters != null && broadcasters.size() > 0) {
            this.broadcasters.clear();
            this.broadcasters.addAll(broadcasters);
        }
    }

    public int getBroadcasterCount() {
        return broadcasters.size();
    }

    /**
     * Uses the same header test as getItemViewType, for callers that need it by position.
     */
    public boolean isBannerPosition(int position) {
        int bannerCount = itemCount;
        if (bannerCount != 0 && position < bannerCount)
            return true;
        else
            return false;
    }

    private void bindBanner(BannerViewHolder bHolder) {
        // A pager with no adapter means this holder is being bound for the first time. With
        // banners, a new BannerPagerAdapter is attached as both the adapter and the page-change
        // listener; without banners, the pager is hidden.
        if (bHolder.bannerPager.getAdapter() == null) {
            if (banners.size() != 0) {
                bannerViewHolder = new BannerPagerAdapter(context, bHolder.bannerPager, bHolder
                        .indicator);
                bHolder.bannerPager.setAdapter(bannerViewHolder);
                bHolder.bannerPager.addOnPageChangeListener(bannerViewHolder);
                bannerViewHolder.setBanners(banners);
            } else {
                bHolder.bannerPager.setVisibility(View.GONE);
            }
        } else {
            // Later binds reuse the adapter created on the first bind and only pass it the current
            // banners.
            bannerViewHolder.setBanners(banners);
        }
        // The click listener is set again on each bind, and positions outside the banner list are
        // ignored.
        bannerViewHolder.setOnBannerClickListener(new BannerPagerAdapter.OnBannerClickListener() {
            @Override
            public void onBannerClick(View view, int position) {
                if (position >= 0 && position < banners.size()) {
                    BannersEntity banner = banners.get(position);
                    listener.onBannerClick(banner);
                }
            }
        });

    }


    static class BannerViewHolder extends RecyclerView.ViewHolder {
        ViewPager bannerPager;
        ViewGroup indicator;

        public BannerViewHolder(View itemView) {
            super(itemView);
            bannerPager = (ViewPager) itemView.findViewById(R.id.banner_viewpager);
            indicator = (ViewGroup) itemView.findViewById(R.id.viewGroup);
            // The cast requires the pager's parent to be a FrameLayout. The pager spans the screen
            // width at one third of that height; for example, a 1080-pixel-wide screen gives a
            // 1080 × 360 pager.
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) bannerPager
                    .getLayoutParams();
            int screenWidth = AppUtil.getInstance().screenWidth;
            layoutParams.height = screenWidth / 3;
            layoutParams.width = screenWidth;
            layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
            bannerPager.setLayoutParams(layoutParams);

        }
    }

    public static class HomeBroadcasterViewHolder extends RecyclerView.ViewHolder {
        private TextView likeCountView;
        private TextView nicknameView;
        private TextView locationView;
        private TextView statusView;
        private ImageView onlineIcon;
        private ImageView coverView;
        private ImageView newIcon;
        private RelativeLayout container;
        private LinearLayout locationLayout;

        public HomeBroadcasterViewHolder(View itemView) {
            super(itemView);
            likeCountView = (TextView) itemView.findViewById(R.id.like_count);
            nicknameView = (TextView) itemView.findViewById(R.id.nickname);
            locationView = (TextView) itemView.findViewById(R.id.location);
            statusView = (TextView) itemView.findViewById(R.id.status);
            onlineIcon = (ImageView) itemView.findViewById(R.id.online_icon);
            coverView = (ImageView) itemView.findViewById(R.id.cover);
            newIcon = (ImageView) itemView.findViewById(R.id.new_icon);
            container = (RelativeLayout) itemView.findViewById(R.id.rank_item);
            locationLayout = (LinearLayout) itemView.findViewById(R.id.location_layout);

            int screenHeight = AppUtil.getInstance().screenHeight;
            int screenWidth = AppUtil.getInstance().screenWidth;
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) container
                    .getLayoutParams();
            // Cards are square at half the screen width, for example 540 × 540 on a 1080-pixel
            // screen. The container's params are changed in place, while the cover's params are
            // set back with setLayoutParams.
            itemWidth = screenWidth / 2;
            itemHeight = itemWidth;
            layoutParams.width = itemWidth;

            RelativeLayout.LayoutParams rLayoutParams = (RelativeLayout.LayoutParams) coverView
                    .getLayoutParams();
            rLayoutParams.width = itemWidth;
            rLayoutParams.height = itemHeight;
            coverView.setLayoutParams(rLayoutParams);

            layoutParams.height = itemHeight;
        }
    }

    public void setListener(HomeActionListener listener) {
        this.listener = listener;
    }

    /**
     * Read inside the click callbacks, so the listener in place at click time is the one called.
     */
    private HomeActionListener listener;

    /**
     * onBroadcasterClick receives the index into the broadcaster list with the header row already
     * removed.
     */
    public interface HomeActionListener {
        void onBroadcasterClick(int position);

        void onBannerClick(BannersEntity banner);
    }
}
