/*
 * Shows the leaderboard carried by the Broadcaster passed in the "broadcaster" extra. The first
 * three entries go to a RankHeaderView added as a list header, and only the entries after them
 * fill leaderboardList, the adapter's backing list. Row clicks are mapped back through the header
 * count. Both name masking and opening member details depend on whether that broadcaster's uid
 * matches the stored user id.
 */
package com.obnotro.lane.activity;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.OnClick;

import com.obnotro.lane.R;
import com.obnotro.lane.adapter.CommonViewHolder;
import com.obnotro.lane.adapter.ListDataAdapter;
import com.obnotro.lane.base.BaseActivity;
import com.obnotro.lane.entity.Broadcaster;
import com.obnotro.lane.entity.LeaderboardArr;
import com.obnotro.lane.utils.GlideUtils;
import com.obnotro.lane.utils.Logger;
import com.obnotro.lane.utils.SharePreUtil;
import com.obnotro.lane.view.RankHeaderView;

import java.util.ArrayList;
import java.util.List;

public class RankActivity extends BaseActivity {

    @BindView(R.id.listview)
    ListView listview;

    ListDataAdapter<LeaderboardArr> rankAdapter;

    /**
     * The same list object the adapter reads, so entries added before setAdapter are what it
     * shows.
     */
    List<LeaderboardArr> leaderboardList = new ArrayList<>();

    private Broadcaster currentBroadcaster;

    @Override
    protected void deInitUIandEvent() {

    }

    @Override
    protected void initEvent() {
        initStatusBar();
    }

    @Override
    protected void preAttachEvent() {

    }

    @Override
    protected int layoutRes() {
        return R.layout.activity_rank;
    }

    @Override
    protected void initUIandEvent() {
        // Without the extra nothing is set up: no adapter is attached and the list stays empty.
        if (getIntent().getSerializableExtra("broadcaster") != null) {
            currentBroadcaster = (Broadcaster) getIntent().getSerializableExtra("broadcaster");
            rankAdapter = new ListDataAdapter<LeaderboardArr>(this, leaderboardList, R.layout.view_rank_item_new) {
                @Override
                public void convert(CommonViewHolder helper, LeaderboardArr item, int position) {
                    helper.setText2(R.id.txt_rank_name, maskNickname(item.getNickname()));
                    helper.setText2(R.id.txt_rank_index, "No." + item.getRanking());
                    GlideUtils.loadIfNotEmpty(RankActivity.this, item.getPortrait(), (ImageView) helper.findView(R.id.img_head));
                    // Ranks 1 to 3 get the highlight colour and lower ranks the dimmer one.
                    if (item.getRanking() > 3) {
                        helper.setTextColor(R.id.txt_rank_index, Color.parseColor("#66000000"));
                    } else {
                        helper.setTextColor(R.id.txt_rank_index, Color.parseColor("#FF50E3C2"));
                    }
                }
            };
            listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Logger.logInfo("sjfkldsjfkl", "abc" + position);
                    // The header takes the leading positions, so with one header position 1 is
                    // leaderboardList.get(0), the fourth entry overall.
                    int headerCount = listview.getHeaderViewsCount();
                    if (position >= headerCount) {
                        openMemberInfo(leaderboardList.get(position - headerCount));
                    } else {
                        // A header tap uses its position directly, so position 0 opens the first
                        // leaderboard entry.
                        openMemberInfo(currentBroadcaster.getLeaderboardArrs().get(position));
                    }
                }
            });
            if (currentBroadcaster.getLeaderboardArrs() != null && currentBroadcaster.getLeaderboardArrs().size() > 0) {
                // With more than three entries the header gets entries 0 to 2 and entries 3 onward
                // are copied into leaderboardList; with one to three entries all go to the header
                // and the adapter list stays empty. A null or empty leaderboard adds nothing.
                if (currentBroadcaster.getLeaderboardArrs().size() > 3) {
                    RankHeaderView headerView = new RankHeaderView(this);
                    headerView.loadData(currentBroadcaster.getLeaderboardArrs().subList(0, 3));
                    listview.addHeaderView(headerView);
                    for (int i = 3; i < currentBroadcaster.getLeaderboardArrs().size(); i++) {
                        leaderboardList.add(currentBroadcaster.getLeaderboardArrs().get(i));
                    }
                    listview.setAdapter(rankAdapter);
                    rankAdapter.notifyDataSetChanged();
                } else {
                    RankHeaderView headerView = new RankHeaderView(this);
                    headerView.loadData(currentBroadcaster.getLeaderboardArrs());
                    listview.addHeaderView(headerView);
                    listview.setAdapter(rankAdapter);
                    rankAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    @OnClick({R.id.top_bar_backImg})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.top_bar_backImg:
                finish();
                break;
        }
    }

    /**
     * Names are masked unless the broadcaster being viewed is the signed-in user: the first four
     * characters are kept and "****" appended, e.g. "Sunflower" becomes "Sunf****" and "Amy"
     * becomes "Amy****". A null broadcaster gives "****" alone.
     */
    private String maskNickname(String nickname) {
        if (currentBroadcaster == null) {
            return "****";
        }
        if (currentBroadcaster.getUid() == null || !currentBroadcaster.getUid().equals(SharePreUtil.getInstance().getUserId())) {
            if (nickname.length() > 4) {
                return nickname.substring(0, 4) + "****";
            } else {
                return nickname + "****";
            }
        } else {
            return nickname;
        }
    }

    /**
     * Only the signed-in broadcaster's own leaderboard opens member details; for anyone else the
     * tap does nothing. The entry's user id is passed as a string, with push_tag set.
     */
    private void openMemberInfo(LeaderboardArr leaderboardArr) {
        if (currentBroadcaster.getUid() != null && currentBroadcaster.getUid().equals(SharePreUtil.getInstance().getUserId())){
            Intent it3 = new Intent(this, MemberInfoActivity.class);
            it3.putExtra("intend_data", String.valueOf(leaderboardArr.getUserId()));
            it3.putExtra("push_tag", true);
            it3.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(it3);
        }
    }
}
