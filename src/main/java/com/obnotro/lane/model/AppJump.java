/*
 * Routes an in-app link path to the matching screen. The constructor keeps a trimmed, lowercased
 * copy of the link for matching and a trimmed, case-preserved copy for reading query values.
 * jumpEvent tests the lowercased copy against fixed paths in a set order and starts at most one
 * activity through the stored Context. A link that matches none of the paths starts nothing.
 */
package com.obnotro.lane.model;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.obnotro.lane.activity.AccountActivity;
import com.obnotro.lane.activity.InviteActivity;
import com.obnotro.lane.activity.InviteDetailActivity;
import com.obnotro.lane.activity.MemberInfoActivity;
import com.obnotro.lane.activity.PaySelectActivity;
import com.obnotro.lane.activity.PayWebActivity;
import com.obnotro.lane.base.MyApplication;

public class AppJump {
    private Context context;
    private final static String INVITE_URL = "/app/invite";
    private final static String INVITE_DETAIL_URL = "/app/invite/detail";
    private final static String PAY_URL = "/app/pay";
    private final static String PAY_GOOGLE_URL = "/app/pay/store";
    private final static String PAY_UNIPIN_URL = "/app/pay/unipin";
    private final static String PAY_HUAFEI_URL = "/app/pay/unipin_dcb";
    private final static String MEMBER_INFO_URL = "/app/user?id=";
    private String deal;
    private String rawDeal;
    private long totalInpour;
    private String broadcasterUid;

    /**
     * deal must be non-null because it is lowercased at once; broadcasterUid1 is stored as given
     * and forwarded by the pay-select branches.
     */
    public AppJump(Context context, String deal, String broadcasterUid1) {
        this.deal = deal.toLowerCase().trim();
        this.rawDeal = deal.trim();
        this.context = context;
        this.broadcasterUid = broadcasterUid1;

    }

    /**
     * The three store branches differ only in payType, which is 0, 1 or 2. totalInpour is assigned
     * only in the PAY_URL branch of jumpEvent.
     */
    private void intentPaySelectActivity(int payType) {
        Intent intent = new Intent(context, PaySelectActivity.class);
        intent.putExtra("intend_data", "0");
        intent.putExtra("total_inpour", totalInpour);
        intent.putExtra("broadcaster", broadcasterUid);
        intent.putExtra("pay_type", payType);
        context.startActivity(intent);
    }

        public void jumpEvent()
        {
            if(deal.equals(PAY_URL))
            {
                totalInpour=MyApplication.getBroadcaster().getTotalInpour();
                Intent intent = new Intent(context,AccountActivity.class);
                intent.putExtra("total_inpour", totalInpour);
                context.startActivity(intent);
            }
            else if(deal.equals(PAY_GOOGLE_URL))
            {
                    intentPaySelectActivity(0);
            }
            else if(deal.equals(PAY_UNIPIN_URL))
            {
                    intentPaySelectActivity(1);
            }
            else if(deal.equals(PAY_HUAFEI_URL))
            {
                    intentPaySelectActivity(2);
            }
            else if(deal.startsWith(PAY_HUAFEI_URL))
            {
                // The exact unipin_dcb path was handled above, so only links that extend it,
                // typically with a query string, reach this branch.
                try{
                    // the link carries the page's order: ?orderid=..&price=..&unipay=..
                    Uri uri = Uri.parse(rawDeal);
                    Intent intent = new Intent(context, PayWebActivity.class);
                    intent.putExtra("orderid", uri.getQueryParameter("orderid"));
                    intent.putExtra("price", Integer.parseInt(uri.getQueryParameter("price")));
                    intent.putExtra("unipay", Integer.parseInt(uri.getQueryParameter("unipay")));
                    context.startActivity(intent);
                }catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
            else if(deal.equals(INVITE_URL))
            {
                Intent intent= new Intent(context, InviteActivity.class);
                context.startActivity(intent);
            }
            else if(deal.equals(INVITE_DETAIL_URL))
                {
                    Intent intent= new Intent(context, InviteDetailActivity.class);
                    context.startActivity(intent);
                }
            else if(deal.contains(MEMBER_INFO_URL))
                {
                    try{
                        deal.lastIndexOf("=");
                        // value[1] is the text between the first = and any later =, so a link
                        // ending in /app/user?id=abc gives abc. With nothing after the =, split
                        // drops the empty piece, value[1] throws, and the catch skips the jump.
                        String[] value= deal.split("=");
                        Intent intent= new Intent(context, MemberInfoActivity.class);
                        intent.putExtra("intend_data", value[1]);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                    }catch (Exception e)
                    {
                        e.printStackTrace();
                    }

                }
        }

    public void release(){

    }
}
