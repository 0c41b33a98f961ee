/*
 * Top-level rooms screen with a tab bar over a pager that holds two pages, RoomFragment and
 * RoomChildMySelfFragment, plus an avatar button for joining a room by id. InitView looks up the
 * views and tab titles, and initListener wires the button. logic builds the pages, connects tabs
 * and pager, and moves the title bar below the status bar. The id entered in the join dialog goes
 * to fetchRoomInfoById. A found room opens ChatRoomActivity, while failures post MSG_ERR to
 * uiHandler, which doHandler shows as a toast.
 */
package com.obnotro.chatroom.ui;

import com.obnotro.chatroom.R;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.reflect.TypeToken;
import com.obnotro.chatroom.model.ChatRoomModel;
import com.obnotro.chatroom.utils.StartActivityHelper;
import com.obnotro.chatroom.utils.ToastUtils;
import com.obnotro.chatroom.view.DialogUi;
import com.obnotro.lane.base.BaseFragment;
import com.obnotro.lane.http.ApiService;
import com.obnotro.lane.result.CommonParseModel;
import com.obnotro.lane.utils.JsonUtil;
import com.obnotro.web.callback.ResponseCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class IndexRoomFrg extends BaseFragment{
   TabLayout tablayout;
   ViewPager viewpager;
   ConstraintLayout cl_title;
   ImageView img_avatar;

    /**
     * Pages are created once; logic adds them only when the list is empty, so a second run does
     * not double them.
     */
    private List<Fragment> mList=new ArrayList<>();

    /**
     * Set in InitView, so getPageTitle relies on InitView having run.
     */
    private String[] titles;
    /**
     * State pager adapter: pages out of view may be destroyed with their state saved, and getItem
     * hands back the same instances from mList.
     */
    private class ViewPagerAdapter extends FragmentStatePagerAdapter
    {

        public ViewPagerAdapter(FragmentManager fm)
        {
            super(fm);
        }

        @Override
        public int getCount()
        {
            return mList.size();
        }

        @Override
        public Fragment getItem(int position)
        {
            return mList.get(position);
        }

        @Override
        public CharSequence getPageTitle(int position)
        {
            // Positions outside the titles array fall back to the first title; position 2 with two
            // titles returns titles[0].
            if (position >= 0 && position < titles.length){
                return titles[position];
            }
            return titles[0];
        }

    }

    /**
     * Posted both for a failed request and for a non-zero result; it carries no text because the
     * toast always reports that the room does not exist.
     */
    protected static final int MSG_ERR = 10004;

    @Override
    public void doHandler(Message mesg) {
        switch (mesg.what) {

            case MSG_ERR:
                // The reply can arrive after the fragment has left its activity, where getString
                // would throw, so the toast is skipped then.
                if (isAdded()) {
                    ToastUtils.showToast(getActivity(), getString(R.string.room_notExist));
                }
                break;

        }
    }

    @Override
    protected void InitView(View view, Bundle savedInstanceState) {
        cl_title=view.findViewById(R.id.cl_title);
        tablayout = view.findViewById(R.id.tablayout);
        viewpager = view.findViewById(R.id.viewpager);
        img_avatar= view.findViewById(R.id.img_avatar);
        titles = new String[] {getString(R.string.roomTitle),getString(R.string.myRoom)};
    }

    @Override
    protected void initListener() {
        img_avatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogUi   dialogUi = new DialogUi(getActivity());
                dialogUi.showIosDialog(getString(R.string.jm), getString(R.string.pleas_er), getString(R.string.joinRooms), new DialogUi.CallBack() {

                    // roomId is the text entered in the dialog, passed unchanged to the request.
                    @Override
                    public void callBack(String roomId) {
                        ApiService.buildHeaders()
                                .fetchRoomInfoById(roomId,new ResponseCallback() {
                                    @Override
                                    public void onFailure(Map<String, ?> map) {
                                        Log.i("dev", "onFailure: "+map);
                                        uiHandler.obtainMessage(MSG_ERR).sendToTarget();
                                    }

                                    @Override
                                    public void onSuccess(String data) {
                                        // A null body or an unparsable reply ends silently; only a
                                        // parsed non-zero result shows the error.
                                        if (data != null) {

                                            // The TypeToken keeps the generic type, so data is
                                            // parsed as a ChatRoomModel.
                                            CommonParseModel<ChatRoomModel> model = JsonUtil.fromJsonType(data, new TypeToken<CommonParseModel<ChatRoomModel>>(){}.getType());
                                            if (model != null) {
                                                if (model.getResult()==0){
                                                    ChatRoomModel room=model.data;
                                                    StartActivityHelper.jumpActivity(getContext(),ChatRoomActivity.class,room);
                                                }else {
                                                    uiHandler.obtainMessage(MSG_ERR).sendToTarget();
                                                }
                                            }
                                        }
                                    }
                                });
                    }
                });
            }
        });
    }

    @Override
    protected void logic() {
        if (mList.size()<=0){
            mList.add(new RoomFragment());
            mList.add(new RoomChildMySelfFragment());
        }
        // Connected before the adapter is set; TabLayout builds its tabs from the adapter's page
        // titles once the adapter is set.
        tablayout.setupWithViewPager(viewpager);
        // Uses the child fragment manager because the pages live inside this fragment.
        viewpager.setAdapter(new ViewPagerAdapter(getChildFragmentManager()));
        // The status bar offset is applied only on API 23 and above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // getIdentifier returns 0 when the platform has no such dimen, and the margin is then
            // left unchanged.
            int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
            if (resourceId > 0) {
                int height;
                height = getResources().getDimensionPixelSize(resourceId);
                ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) cl_title.getLayoutParams();
                // Pushes the title bar down by the status bar height so it sits below the status
                // bar.
                params.topMargin = height;
            }
        }

    }

    @Override
    protected int LayoutId() {
        return R.layout.fragment_room_index;
    }

    @Override
    public void onClick(View v) {

    }
}
