/*
 * Lists Page items as tappable rows with single-choice selection: a tap toggles that page's select
 * flag, clears the flag on every other page, and reports the outcome to an optional
 * OnPageSelectedListener.
 */
package com.obnotro.lane.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obnotro.lane.R;
import com.obnotro.lane.entity.Page;

import java.util.List;

public class PageAdapter extends RecyclerView.Adapter<PageAdapter.PageViewHolder> {
    private OnPageSelectedListener listener;
    /**
     * Held by reference, so the select flags are written into the caller's Page objects.
     */
    private List<Page> pages;
    private Context context;
    public PageAdapter(List<Page> pages, Context context) {
        this.pages = pages;
        this.context=context;

    }

    @Override
    public void onBindViewHolder(PageViewHolder holder, int position) {
        holder.text.setText(pages.get(position).getText());
        // The position is captured at bind time, so the click acts on the index the row had when
        // it was last bound.
        holder.container.setOnClickListener(v -> {
            if(pages.get(position).isSelect()){
                pages.get(position).setSelect(false);
            }else {
                pages.get(position).setSelect(true);
            }
            // Clearing the others keeps at most one page selected; only the model flags change
            // here.
            for(int i=0;i<pages.size();i++){
                if(i!=position){
                    pages.get(i).setSelect(false);
                }
            }
            if(listener!=null){
                // Reports the tapped index when the page ended selected, or -1 when the tap
                // deselected it, e.g. tapping row 2 twice gives 2 and then -1.
                if(pages.get(position).isSelect()){
                    listener.onPageSelected(position);
                }else {
                    listener.onPageSelected(-1);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list gives an empty view rather than a crash.
        return pages==null? 0 : pages.size();
    }

    @Override
    public PageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view=LayoutInflater.from(context).inflate(R.layout.item_page,parent,false);
        return new PageViewHolder(view);
    }
    public interface OnPageSelectedListener {
        void onPageSelected(int position);
    }
    public void setOnPageSelectedListener(OnPageSelectedListener listener) {
        this.listener = listener;
    }
    public static class PageViewHolder extends RecyclerView.ViewHolder {
        private TextView text;
        private RelativeLayout container;
        public PageViewHolder(View v) {
            super(v);
            text = v.findViewById(R.id.text);
            container = v.findViewById(R.id.container);
        }
    }
}
