/*
 * Shows a full-screen popup with a transparent background, holding a grid of gifts and a balance
 * label. The constructor inflates the layout, looks up the views, then builds the grid adapter and
 * item listener, so the adapter exists before any setData call. Callers push gifts and balance
 * through setData and receive grid taps as positions through the listener they register. Tapping
 * the background view dismisses the popup.
 */
package com.obnotro.lane.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.obnotro.lane.R;
import com.obnotro.lane.adapter.GiftListAdapter;
import com.obnotro.lane.entity.Gifts;

import java.util.ArrayList;
import java.util.List;

public class GiftPupopView extends PopupWindow implements View.OnClickListener {


    private GridView gridView;
    private TextView banlanceTv;
    private TextView chargeTv;
    private View viewBg;

    private Context mContext;

    /**
     * Starts empty so the adapter built in the constructor has a list before setData supplies the
     * real gifts.
     */
    private List<Gifts> mList=new ArrayList<>();
    private GiftListAdapter adapter;

    public GiftPupopView(Context mContext) {
        this.mContext = mContext;
        init();
    }

    private void init() {
        View mNsrv_main = LayoutInflater.from(mContext).inflate(R.layout.popup_gift_list_ui, null);
        setContentView(mNsrv_main);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        this.setOutsideTouchable(true);
        this.setFocusable(false);
        this.setAnimationStyle(R.style.AnimationPreview);
       this.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        initView(mNsrv_main);

        initGridViewData();
        initGridViewListener();


    }

    private void initGridViewData() {
        adapter = new GiftListAdapter(mContext,mList);
        gridView.setAdapter(adapter);

    }

    private  void  initGridViewListener(){

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Taps made before a listener is registered are dropped; the position indexes the
                // list last passed to setData.
                if(myListener!=null)
                    myListener.onItemClick(position);
            }
        });

    }

    private void initView(View mNsrv_main) {

        gridView=mNsrv_main.findViewById(R.id.mGridView);
        banlanceTv=mNsrv_main.findViewById(R.id.pop_tv_banlance);
        chargeTv=mNsrv_main.findViewById(R.id.pop_tv_charge);
        viewBg=mNsrv_main.findViewById(R.id.view_bg);


        viewBg.setOnClickListener(this);
        chargeTv.setOnClickListener(this);



    }




    @Override
    public void onClick(View v) {

        // Only the background view dismisses the popup; other views routed to this handler do
        // nothing here.
        if (v.getId()==R.id.view_bg){
            dismiss();
        }

    }

    /**
     * Replaces the gift list and shows the balance as plain digits, so 250 becomes "250". The
     * adapter is handed the new list and refreshed, because it was built with the initial empty
     * list.
     */
    public  void setData(List<Gifts> gifts,int banlance){


        mList=gifts;
        if(adapter!=null) {
            adapter.setGifts(mList);
            adapter.notifyDataSetChanged();
        }

        banlanceTv.setText(banlance+"");

    }



    public  interface  iMyItemOnClickListener{
        void onItemClick(int pos);

    }

    iMyItemOnClickListener myListener;

    public void setMyOnItemClickListener(iMyItemOnClickListener listener){

        myListener=listener;

    }



}
