/*
 * Fills a ranking header with the avatars and nicknames of the top three entries of a list. The
 * constructors chain into one that inflates the layout into this view and caches the six child
 * views. loadData then writes entries 0 to 2 into the first, second and third slots.
 */
package com.obnotro.lane.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obnotro.lane.R;
import com.obnotro.lane.entity.LeaderboardArr;
import com.obnotro.lane.utils.GlideUtils;

import java.util.List;

/**
 * 排行榜头部
 */
public class RankHeaderView extends LinearLayout {

    private ImageView first;
    private TextView firstName;

    private ImageView second;
    private TextView secondName;

    private ImageView third;
    private TextView thirdName;
    
    public RankHeaderView(Context context) {
        this(context,null);
    }

    public RankHeaderView(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public RankHeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }
    
    private void init(){
         inflate(getContext(),R.layout.rank_header,this);
         first = findViewById(R.id.rank_first);
         second = findViewById(R.id.rank_second);
         third = findViewById(R.id.rank_third);
         firstName = findViewById(R.id.rank_first_name);
         secondName = findViewById(R.id.rank_second_name);
         thirdName = findViewById(R.id.rank_third_name);
    }


    /**
     * A null list throws at size(). An empty list leaves every slot unchanged, and entries past
     * index 2 are ignored.
     */
    public void loadData(List<LeaderboardArr> leader) {

        Log.d("log",leader.size()+"");

        for (int i = 0; i < leader.size(); i++) {
            if(i==0){
                GlideUtils.loadIfNotEmpty(getContext(), leader.get(i).getPortrait(),first);
                firstName.setText(leader.get(i).getNickname());
            }
            // The containers of the second and third rows are made visible only when an entry
            // exists for them, and nothing in this class hides them again.
            if(i==1){
                ((ViewGroup)secondName.getParent()).setVisibility(VISIBLE);
                GlideUtils.loadIfNotEmpty(getContext(),leader.get(i).getPortrait(),second);
                secondName.setText(leader.get(i).getNickname());
            }
            if(i==2){
                ((ViewGroup)thirdName.getParent()).setVisibility(VISIBLE);
                GlideUtils.loadIfNotEmpty(getContext(),leader.get(i).getPortrait(),third);
                thirdName.setText(leader.get(i).getNickname());
            }
        }


    }
    
}
