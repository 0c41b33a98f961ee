/*
 * Shows the gift catalogue held by MyApplication as swipeable four-column pages of eight, along
 * with a count picker, the receiver's nickname and the user's balance. The pages are built once,
 * the first time the board is made visible while it has no pages, because fetchGifts fills the
 * catalogue later. A tap on a gift stores it in selected and marks it on every page. Choosing a
 * count stores giftNum. In both cases notifySelection passes the gift and the count to the
 * listener.
 */
package com.obnotro.chatroom.rongcloud.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.obnotro.chatroom.adapter.GiftGridAdapter;
import com.obnotro.chatroom.model.ChatRoomUserModel;
import com.obnotro.chatroom.view.SpinerPopWindow;
import com.obnotro.lane.R;
import com.obnotro.lane.base.MyApplication;
import com.obnotro.lane.entity.Gifts;

import java.util.ArrayList;
import java.util.List;

/**
 * Chat-room gift board: pages of eight gifts from the app's gift list, the count chooser, the
 * receiver and the own balance. A tap on a gift or a new count reports the selection; sending is
 * left to the host.
 */
public class GiftBoard extends LinearLayout {

    public interface OnGiftItemClickListener {
        void onClick(Gifts gift, int giftNum);
    }

    /**
     * Counts offered by the drop-down; the picked one is parsed into giftNum, so every entry must
     * be a plain integer.
     */
    private static final String[] COUNTS = {"1", "10", "30", "66", "99"};
    private final List<GiftGridAdapter> adapters = new ArrayList<>();
    private final List<GridView> pages = new ArrayList<>();
    /**
     * Once loadGifts runs, this holds the application's own list object, not a copy.
     */
    private List<Gifts> gifts = new ArrayList<>();
    private ViewPager pager;
    private TextView balanceTv;
    private TextView toUserTv;
    private TextView numTv;
    private Gifts selected;
    private SpinerPopWindow<String> countWindow;
    private int giftNum = 1;
    private OnGiftItemClickListener listener;

    public GiftBoard(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.widget_gift_board, this);
        pager = findViewById(R.id.gift_pager);
        balanceTv = findViewById(R.id.gift_balance_tv);
        toUserTv = findViewById(R.id.gift_to_user_tv);
        numTv = findViewById(R.id.gift_num_tv);
        numTv.setText(String.valueOf(giftNum));
        // The drop-down is built on the first tap and reused afterwards. Picking "30" sets giftNum
        // to 30, shows "30", closes the window and reports the current gift with the new count;
        // nothing is reported while no gift has been tapped.
        numTv.setOnClickListener(v -> {
            if (countWindow == null) {
                countWindow = new SpinerPopWindow<>(getContext(), COUNTS, (parent, view, position, id) -> {
                    giftNum = Integer.parseInt(COUNTS[position]);
                    numTv.setText(COUNTS[position]);
                    countWindow.dismiss();
                    notifySelection();
                });
            }
            countWindow.showAsDropDown(numTv);
        });
        // The pages are the GridViews kept in pages; each is added to the pager when needed and
        // serves as its own key, which is why isViewFromObject compares identity.
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return pages.size();
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                return view == object;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                container.addView(pages.get(position));
                return pages.get(position);
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                container.removeView((View) object);
            }
        });
    }

    /**
     * The gift list is read when the board is first shown, since it loads after start-up.
     */
    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        // An empty catalogue builds no pages, so the next show tries again. The pager check guards
        // against a call made before the constructor has assigned it.
        if (visibility == VISIBLE && pages.isEmpty() && pager != null) {
            loadGifts();
            refreshAccount();
        }
    }

    private void loadGifts() {
        List<Gifts> list = MyApplication.getInstance().getGifts2();
        gifts = list == null ? new ArrayList<>() : list;
        // One page per started group of eight: 20 gifts give pages 0, 1 and 2, since 3 × 8 = 24 is
        // not below 20. Each adapter gets the whole list and its page index.
        for (int i = 0; i * 8 < gifts.size(); i++) {
            GiftGridAdapter adapter = new GiftGridAdapter(getContext(), gifts, i);
            GridView grid = new GridView(getContext());
            grid.setNumColumns(4);
            grid.setAdapter(adapter);
            grid.setOnItemClickListener((parent, view, position, id) -> {
                selected = adapter.getItem(position);
                // Every page's adapter receives the same id and redraws, so a selection made on
                // one page is applied on the others too.
                for (GiftGridAdapter a : adapters) {
                    a.setSelectItem((int) id);
                    a.notifyDataSetChanged();
                }
                notifySelection();
            });
            adapters.add(adapter);
            pages.add(grid);
        }
        // Tells the pager that pages has grown; without this call the pager keeps its earlier
        // count.
        pager.getAdapter().notifyDataSetChanged();
    }

    private void notifySelection() {
        if (selected != null && listener != null) {
            listener.onClick(selected, giftNum);
        }
    }

    public void setOnGiftItemClickListener(OnGiftItemClickListener listener) {
        this.listener = listener;
    }

    public void refreshAccount() {
        // With no signed-in user the balance text is left as it was.
        if (MyApplication.getUserInfo() != null) {
            balanceTv.setText(String.valueOf(MyApplication.getUserInfo().getDeposit()));
        }
    }

    public void setGiftToUser(ChatRoomUserModel user) {
        // Null clears the receiver's name.
        toUserTv.setText(user == null ? "" : user.getNickname());
    }
}
