/*
 * Feeds a RecyclerView with an optional banner carousel at position 0, followed by one row per
 * user. setData stores both lists and sets bannerCount to 1 or 0. getItemCount, getItemViewType
 * and onBindViewHolder all use that count to shift user positions by one when the banner is
 * present. onCreateViewHolder builds a BannerViewHolder for view type 0 and a UserViewHolder for
 * type 1, and bindBanner attaches a BannerPagerAdapter the first time a pager is bound. Row
 * buttons and banner taps are passed out through the ItemClickListener and ChatClickListener set
 * by the owner.
 */
package com.obnotro.lane.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.obnotro.lane.R;
import com.obnotro.lane.banner.BannerPagerAdapter;
import com.obnotro.lane.entity.BannersEntity;
import com.obnotro.lane.entity.User;
import com.obnotro.lane.utils.AppUtil;
import com.obnotro.lane.utils.GlideUtils;
import com.obnotro.lane.utils.StaticUtil;

import java.util.ArrayList;
import java.util.List;

public class HomeListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private LayoutInflater inflater;
    private List<User> users = new ArrayList<>();
    private List<BannersEntity> banners = new ArrayList<>();
    private Context context;
    private ItemClickListener itemListener;
    private ChatClickListener chatClickListener;
    /**
     * Either 0 or 1, set in setData from whether the banner list is empty; it is the number of
     * rows before the first user.
     */
    private int bannerCount = 1; //banner adapter 的个数
    /**
     * Created in bindBanner the first time a pager without an adapter is bound, then reused for
     * later banner updates.
     */
    private BannerPagerAdapter bannerAdapter;

    static class BannerViewHolder extends RecyclerView.ViewHolder {
        ViewPager bannerPager;
        ViewGroup indicatorContainer;

        public BannerViewHolder(View itemView) {
            super(itemView);
            bannerPager = itemView.findViewById(R.id.pager_banner);
            indicatorContainer = itemView.findViewById(R.id.layout_indicator);

            // 设置Banner视图的尺寸，轮播主持放置于Viewpager中
            FrameLayout.LayoutParams bannerParams = (FrameLayout.LayoutParams) bannerPager.getLayoutParams();
            // The pager fills the screen width at a 2:1 ratio, e.g. a 1080 px wide screen gives a
            // 1080 x 540 banner. The cast requires the pager's parent in layout_banner to be a
            // FrameLayout.
            int screenWidth = AppUtil.getInstance().screenWidth;
            bannerParams.height = screenWidth / 2;
            bannerParams.width = screenWidth;
            bannerPager.setLayoutParams(bannerParams);
        }
    }

    public HomeListAdapter(Context context, List<User> users, List<BannersEntity> banners) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        // setData also sets bannerCount and notifies, so the list is ready once attached; banners
        // must not be null because setData calls size on it.
        setData(users, banners);
    }

    @Override
    public int getItemCount() {

        // With 5 users and a non-empty banner list this is 6; with no banners it is 5.
        return users.size() + bannerCount;
    }

    @Override
    public int getItemViewType(int position) {
        // Type 0 is the banner and can only be position 0; every other position, and every
        // position when there are no banners, is a user row.
        if (bannerCount == 0 || position >= bannerCount) {
            return 1;
        }
        return 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {

        int itemViewType = getItemViewType(position);
        switch (itemViewType) {
            case 0:
                bindBanner((BannerViewHolder)viewHolder);
                break;
            case 1:
                // Removes the banner slot from the position: with a banner, adapter position 3
                // binds users.get(2).
                if (bannerCount != 0) {
                    position--;
                }
                UserViewHolder holder = (UserViewHolder) viewHolder;
                // Guards the index, so a position past the user list leaves the row untouched
                // instead of throwing.
                if (position < users.size()) {
                    final User user = users.get(position);

                    if (user == null) {
                        return;
                    }

                    if (!TextUtils.isEmpty(user.getPortrait())) {
                        GlideUtils.loadIfNotEmpty(context, user.getPortrait(), holder.avatarView);
                    } else {
                        holder.avatarView.setImageResource(R.mipmap.ic_default_man);
                    }

                    holder.nicknameText.setText(user.getNickname());
                    holder.balanceText.setText(String.valueOf(user.getBalance()));

                    int status = 0;
                        // Only a "-1" result from formatElapsedTime marks the user online; any
                        // other value shows the offline text, hides the indicator and uses the
                        // gray color.
                        if (StaticUtil.formatElapsedTime(context, user.getLastActiveAt()).equals("-1")) {
                            status = 2; //在线
                    }
                    if (status == 2) {
                        holder.statusText.setText(context.getString(R.string.text_status_online));
                        holder.onlineIndicator.setVisibility(View.VISIBLE);
                        holder.statusText.setTextColor(context.getResources().getColor(R.color.color_green_99D375));
                    } else {
                        holder.statusText.setText(context.getString(R.string.text_status_offline));
                        holder.onlineIndicator.setVisibility(View.GONE);
                        holder.statusText.setTextColor(context.getResources().getColor(R.color.color_gray_D8D8D8));
                    }

                    // Both listeners capture this bind's user, so rebinding a recycled row
                    // replaces them with the new user's uid and nickname.
                    holder.callButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (itemListener != null) {
                                itemListener.onUserClick(user.getUid(), user.getNickname());
                            }
                        }
                    });

                    holder.messageButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (chatClickListener != null) {
                                chatClickListener.onChatClick(user.getUid(), user.getNickname());
                            }
                        }
                    });
                }
                break;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 0) {
            View view = inflater.inflate(R.layout.layout_banner, parent, false);
            return new BannerViewHolder(view);
        } else if (viewType == 1){
            View view = inflater.inflate(R.layout.item_list_home, parent, false);
            return new UserViewHolder(view);
        }
        return null;
    }

    /**
     * Users are copied into the adapter's own list, but a null or empty argument leaves the
     * previous users in place. Banners are kept by reference and must be non-null. Either way the
     * whole list is redrawn.
     */
    public void setData(List<User> users, List<BannersEntity> banners){
        this.banners = banners;
        if (users != null && users.size() > 0) {
            this.users.clear();
            this.users.addAll(users);
        }
        bannerCount = banners.size() > 0 ? 1 : 0;
        this.notifyDataSetChanged();
    }

    private void bindBanner(BannerViewHolder holder) {


        // A recycled banner holder keeps its pager adapter, so only the first bind creates the
        // BannerPagerAdapter and registers it as page-change listener; later binds just hand it
        // the current banners.
        if (holder.bannerPager.getAdapter() == null) {
            bannerAdapter = new BannerPagerAdapter(context, holder.bannerPager, holder.indicatorContainer);
            holder.bannerPager.setAdapter(bannerAdapter);
            holder.bannerPager.addOnPageChangeListener(bannerAdapter);
            bannerAdapter.setBanners(banners); //通过点位数据
        } else {
            bannerAdapter.setBanners(banners); //更新点位数据
        }

        // Replaced on every bind; the click reads the banners field at tap time and ignores
        // positions outside its range.
        bannerAdapter.setOnBannerClickListener(new BannerPagerAdapter.OnBannerClickListener() {
            @Override
            public void onBannerClick(View view, int position) {
                if (position >= 0 && position < banners.size()) {
                    BannersEntity banner = banners.get(position);
                    itemListener.onBannerClick(banner);
                }
            }
        });

    }

    public static class UserViewHolder extends RecyclerView.ViewHolder {

        private ImageView avatarView;
        private ImageView onlineIndicator;
        private TextView nicknameText;
        private TextView balanceText;
        private ImageView callButton;
        private ImageView messageButton;
        private TextView statusText;

        public UserViewHolder(View itemView) {

            super(itemView);
            messageButton = (ImageView) itemView.findViewById(R.id.iv_btn_msg);
            callButton = (ImageView) itemView.findViewById(R.id.iv_btn_call);
            avatarView = (ImageView) itemView.findViewById(R.id.iv_avatar);
            nicknameText = (TextView) itemView.findViewById(R.id.tv_nickname);
            balanceText = (TextView) itemView.findViewById(R.id.tv_income);
            statusText = (TextView) itemView.findViewById(R.id.tv_status);
            onlineIndicator = (ImageView) itemView.findViewById(R.id.iv_online_indicator);
        }
    }

    /**
     * onUserClick fires from a row's call button, onBannerClick from a tap on a banner page.
     */
    public interface ItemClickListener {
        void onUserClick(int uid, String name);
        void onBannerClick(BannersEntity banner);
    }

    /**
     * Fired from a row's message button with that user's uid and nickname, only when a listener is
     * set.
     */
    public interface ChatClickListener {
        void onChatClick(int uid, String name);
    }

    public void setOnItemListener(ItemClickListener listener) {
        this.itemListener = listener;
    }

    public void setOnChatClickListener(ChatClickListener listener) {
        this.chatClickListener = listener;
    }
}
