package com.obnotro.lane.home;

import static com.obnotro.lane.JobSupport.until;

import android.view.View;
import android.view.ViewGroup;
import com.obnotro.lane.R;
import com.obnotro.lane.activity.MainActivity;
import com.obnotro.lane.activity.VideoPlayNewActivity;
import org.junit.Test;

public class VideoPlayTest extends HomeCase {


    /** Home list -> the cell showing the nickname -> the video page of that broadcaster. */
    static VideoPlayNewActivity openVideoOf(MainActivity main, String nickname) {
        ViewGroup list = main.findViewById(R.id.main_rv);
        until(() -> HomeSupport.shows(list, nickname));
        for (int i = 0; i < list.getChildCount(); i++) {
            if (HomeSupport.shows(list.getChildAt(i), nickname)) list.getChildAt(i).findViewById(R.id.rank_item).performClick();
        }
        VideoPlayNewActivity video = HomeSupport.open(main, VideoPlayNewActivity.class);
        until(() -> HomeSupport.shows(video.getWindow().getDecorView(), nickname));
        return video;
    }

    @Test
    public void homeCellOpensVideoPageAndLikeFollows() {
        VideoPlayNewActivity video = openVideoOf(HomeSupport.login("5550004", "tom-1004"), "Lena");
        View like = null;
        ViewGroup pager = video.findViewById(R.id.video_pager);
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (HomeSupport.shows(pager.getChildAt(i), "Lena")) like = pager.getChildAt(i).findViewById(R.id.img_like);
        }
        like.performClick();
        until(() -> SettingsTest.apiHas("user/followedList", "\"nickname\":\"Lena\""));
    }
}
