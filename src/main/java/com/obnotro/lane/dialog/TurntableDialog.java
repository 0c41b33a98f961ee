/*
 * Shows a prize-wheel dialog. It fetches the wheel's definition from the server and lets the user
 * pay the game cost from the broadcaster's deposit to spin. It then asks the server for the
 * outcome and animates the wheel onto the returned section before showing the prize. Network
 * callbacks never touch views; they post coded messages to messageHandler, which updates the UI
 * and schedules startSpin, whose animation end calls showPrize. The busy flag gates the back and
 * spin buttons across this sequence, and turntable must be loaded before any spin because every
 * later step indexes its commodities list.
 */
package com.obnotro.lane.dialog;

import android.animation.Animator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;

import com.airbnb.lottie.LottieAnimationView;
import com.google.gson.reflect.TypeToken;
import com.obnotro.lane.R;
import com.obnotro.lane.adapter.CommonViewHolder;
import com.obnotro.lane.adapter.ListDataAdapter;
import com.obnotro.lane.activity.AccountActivity;
import com.obnotro.lane.base.MyApplication;
import com.obnotro.lane.entity.GamePlay;
import com.obnotro.lane.entity.Gifts;
import com.obnotro.lane.entity.Turntable;
import com.obnotro.lane.http.ApiService;
import com.obnotro.lane.result.CommonParseModel;
import com.obnotro.lane.utils.DialogUtil;
import com.obnotro.lane.utils.GlideUtils;
import com.obnotro.lane.utils.JsonUtil;
import com.obnotro.lane.utils.Logger;
import com.obnotro.lane.utils.UrlUtils;
import com.obnotro.web.callback.ResponseCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class TurntableDialog extends AlertDialog implements View.OnClickListener {
    /**
     * Static, so won gifts accumulate across every dialog instance for the life of the process; it
     * backs the panel list through giftAdapter and is appended to only in showPrize.
     */
    private static List<Gifts> giftList = new ArrayList<>();
    private Activity activity;
    private LottieAnimationView lottieView;
    /**
     * Passed through unchanged as the second argument of playGame.
     */
    private String gameParam;
    /**
     * Loaded from R.anim.rotate_anim and started as soon as a spin is accepted, so the wheel moves
     * while the server decides; startSpin cancels it once the targeted rotation takes over.
     */
    private Animation spinAnim;
    /**
     * Null until the first startSpin; holds the latest targeted rotation so the next accepted spin
     * can cancel it.
     */
    private Animation rotateAnim;
    private PrizeListener listener;
    /**
     * Wheel definition from the server; null until loadTurntable succeeds, which is why busy
     * starts true and blocks the spin button until then.
     */
    private Turntable turntable;
    private ImageView wheelImage;
    // true while the wheel data is loading or a spin is in progress
    private boolean busy = true;
    private CardView panelCard;
    private ListView giftListView;
    private ListDataAdapter<Gifts> giftAdapter;
    private TextView prizeHint;
    private TextView depositText;
    private RelativeLayout cancelLayout, backLayout;
    /**
     * Server record id of the current win, or -1 when case 1001 found no winning commodity;
     * showPrize records the gift and notifies the listener only when it is not -1.
     */
    private int giftLogId = -1;
    private ImageView prizeImage,closeImage;
    private TextView descriptionText;
    private RelativeLayout prizeLayout;
    private Animation fadeInAnim, fadeOutAnim;


    /**
     * Callbacks to the host: onSpinStart fires before the play request is sent, and onPrizeWon
     * only for a won commodity whose game type is not 2, with the server's gift record id.
     */
    public interface PrizeListener {
        void onPrizeWon(Gifts gift, int giftRecordId);

        void onSpinStart();
    }

    public TurntableDialog(Activity activity, String param, PrizeListener listener) {
        super(activity);
        this.activity = activity;
        this.gameParam = param;
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.close:
                // The close icon toggles the gift panel open and shut.
                if (panelCard.getVisibility() != View.VISIBLE)
                    panelCard.setVisibility(View.VISIBLE);
                else {
                    panelCard.setVisibility(View.GONE);
                }
                break;
            case R.id.back:
                // Back first closes an open panel; it dismisses the dialog only when no load or
                // spin is in progress.
                if(panelCard.getVisibility() == View.VISIBLE)
                    panelCard.setVisibility(View.GONE);
                else {
                    if (busy) return;
                    dismiss();
                }
                break;
            case R.id.turntable:
                // A tap on the wheel while the panel is open only closes the panel and starts
                // nothing.
                if (panelCard.getVisibility() == View.VISIBLE)
                    panelCard.setVisibility(View.GONE);
                else {
                    if (busy) return;
                    // The cost is checked against the locally cached deposit; when it is short,
                    // both dialog buttons dismiss this dialog, and confirm also opens
                    // AccountActivity.
                    if (MyApplication.getBroadcaster().getDeposit() < turntable.getGameValue()) {
                        DialogUtil.showConfirmResDialog(activity, R.string.no_enough_gold1, R.string.confirm, (dialog, which) -> {
                            activity.startActivity(new Intent(activity, AccountActivity.class));
                            dismiss();
                        }, (dialog, which) -> dismiss());
                        return;
                    }

                    // Set before the request so repeated taps cannot start a second play; it is
                    // cleared in the rotation end listener inside startSpin.
                    busy = true;
                    spinAnim.reset();
                    wheelImage.startAnimation(spinAnim);
                    if(rotateAnim!=null)
                        rotateAnim.cancel();
                    requestGamePlay();
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.turntable_dialog);
        // Outside taps must not close the dialog mid-spin; views are then bound and the wheel data
        // load begins inside initViews.
        setCanceledOnTouchOutside(false);
        initViews();
    }

    /**
     * Posts 1001 with the GamePlay data when the parsed result code is 0, otherwise 1002 with the
     * server message if any; both cases lead to startSpin, so the wheel lands and busy is released
     * even when the play fails.
     */
    private void requestGamePlay() {
        listener.onSpinStart();
        ApiService.getInstance().playGame(turntable.getGsid(), gameParam, new ResponseCallback() {
            @Override
            public void onSuccess(String response) {
                Logger.logInfo("gameplay", response);
                // A null model, as from an unparseable response, falls through to 1002 with no
                // text, which the handler shows as the unknown-error toast.
                CommonParseModel<GamePlay> model = JsonUtil.fromJsonType(response, new TypeToken<CommonParseModel<GamePlay>>() {
                }.getType());
                Message msg = new Message();
                if (model != null && model.getResult() == 0) {
                    msg.what = 1001;
                    msg.obj = model.data;
                } else if (model != null && model.getMessage() != null) {
                    msg.what = 1002;
                    msg.obj = model.getMessage();
                } else msg.what = 1002;
                messageHandler.sendMessage(msg);
            }

            @Override
            public void onFailure(Map<String, ?> map) {
                Logger.logInfo("gameplay_err", map.toString());
                Message msg = new Message();
                msg.what = 1002;
                messageHandler.sendMessage(msg);
            }
        });
    }

    /**
     * Fetches the wheel definition; on result code 0 it stores turntable and clears busy right
     * here, before message 101 is handled. Any other outcome, including a transport failure, posts
     * 911, which toasts and dismisses the dialog.
     */
    private void loadTurntable() {
        ApiService.getInstance().get(UrlUtils.TURNTABLE_COMMODITY, null, new ResponseCallback() {
            @Override
            public void onSuccess(String response) {
                Logger.logInfo("Turntable", response);
                CommonParseModel<Turntable> model = JsonUtil.fromJsonType(response, new TypeToken<CommonParseModel<Turntable>>() {
                }.getType());
                Message msg = new Message();
                if (model != null && model.getResult() == 0) {
                    turntable = model.data;
                    msg.what = 101;
                    busy = false;
                } else if (model != null) {
                    msg.what = 911;
                    msg.obj = model.getMessage();
                } else msg.what = 911;
                messageHandler.sendMessage(msg);
            }

            @Override
            public void onFailure(Map<String, ?> map) {
                Logger.logInfo("Turntable_Err", map.toString());
                Message msg = new Message();
                msg.what = 911;
                messageHandler.sendMessage(msg);
            }
        });
    }


    private void initViews() {
        backLayout = findViewById(R.id.back);
        backLayout.setOnClickListener(this);
        lottieView = findViewById(R.id.animation_view);
        prizeHint = findViewById(R.id.prize_hint);
        depositText = findViewById(R.id.gold);
        wheelImage = findViewById(R.id.wheel);
        cancelLayout = findViewById(R.id.cancel);
        panelCard = findViewById(R.id.card_view);
        closeImage = findViewById(R.id.close);
        giftListView = findViewById(R.id.giftList);
        prizeImage = findViewById(R.id.prize_img);
        cancelLayout.setOnClickListener(this);
        LinearLayout panel = findViewById(R.id.panel);
        prizeLayout = findViewById(R.id.prize);
        descriptionText = findViewById(R.id.description);
        // Shows the cached deposit at open time; it is rewritten after each charge and each type-2
        // prize.
        depositText.setText(String.valueOf(MyApplication.getBroadcaster().getDeposit()));
        ImageView playButton = findViewById(R.id.turntable);
        playButton.setOnClickListener(this);
        closeImage.setOnClickListener(this);
        // Each row shows the gift icon, name and diamond count; the adapter is built on the shared
        // static list, so showPrize only needs notifyDataSetChanged after adding.
        giftAdapter = new ListDataAdapter<Gifts>(activity, giftList, R.layout.gift_layout) {
            @Override
            public void convert(CommonViewHolder holder, Gifts item, int position) {
                ImageView giftImage = holder.findView(R.id.gift_img);
                GlideUtils.loadUrl(item.getIcon(), giftImage);
                holder.setText2(R.id.name, item.getName());
                holder.setText2(R.id.jew, String.valueOf(item.getDiamonds()));
            }
        };
        giftListView.setAdapter(giftAdapter);
        // The Lottie view is shown only while an effect plays; ending or cancelling hides it
        // again.
        lottieView.addAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                lottieView.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                lottieView.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        spinAnim = AnimationUtils.loadAnimation(activity, R.anim.rotate_anim);
        spinAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        fadeInAnim = AnimationUtils.loadAnimation(activity, R.anim.fade_in);
        fadeOutAnim = AnimationUtils.loadAnimation(activity, R.anim.fade_out);
        // prizeLayout is made visible in showPrize and hidden again only when this fade-out
        // finishes.
        fadeOutAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                prizeLayout.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        // Called last so every view and animation is ready before any response is handled.
        loadTurntable();
    }

    @SuppressLint("HandlerLeak")
    Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // The wheel data could not be loaded, so the dialog is unusable and closes after
                // the toast.
                case 911:
                    if (msg.obj != null)
                        Toast.makeText(activity, (String) msg.obj, Toast.LENGTH_LONG).show();
                    else Toast.makeText(activity, activity.getString(R.string.unknown_error), Toast.LENGTH_LONG).show();
                    dismiss();
                    break;
                case 101:
                    // The wheel image comes from the server with the bundled turntable mipmap as
                    // placeholder; the hint shows the cost per spin.
                    GlideUtils.loadSized(turntable.getGameIcon(), wheelImage, R.mipmap.turntable);
                    prizeHint.setText(activity.getString(R.string.prize, turntable.getGameValue()));
                    break;
                case 104:
                    // 104 only shows a toast and leaves the wheel and busy untouched.
                    if (msg.obj != null)
                        Toast.makeText(activity, (String) msg.obj, Toast.LENGTH_LONG).show();
                    else Toast.makeText(activity, activity.getString(R.string.unknown_error), Toast.LENGTH_LONG).show();
                    break;
                case 1001:
                    // The cost is charged locally as soon as the server accepts the play, before
                    // the wheel lands.
                    MyApplication.getBroadcaster().setDeposit(MyApplication.getBroadcaster().getDeposit() - turntable.getGameValue());
                    depositText.setText(String.valueOf(MyApplication.getBroadcaster().getDeposit()));
                    GamePlay play = (GamePlay) msg.obj;
                    int position = 0;
                    giftLogId = -1;
                    // A win targets the commodity whose gid matches the server's; a miss targets
                    // the first commodity with game type 0. Example: gids 5, 7, 9 with winning gid
                    // 7 give position 1 and set giftLogId. If nothing matches, position ends equal
                    // to the list size.
                    for (Turntable.CommoditiesBean gift : turntable.getCommodities()) {
                        if (play.isIsWinning()) {
                            if (gift.getGid() == play.getGid()) {
                                giftLogId = play.getGiftLogId();
                                break;
                            } else position++;
                        } else if (gift.getGameType() == 0) {
                            break;
                        } else position++;
                    }
                    // An unmatched search falls back to index 0; three commodities and no match
                    // give position 3, which becomes 0.
                    int finalPosition = position < turntable.getCommodities().size() ? position : 0;
                    // The 2000 ms delay keeps the looping spin running before the targeted
                    // rotation starts.
                    new Handler().postDelayed(() -> startSpin(finalPosition), 2000);
                    break;
                case 1002:
                    if (msg.obj != null)
                        Toast.makeText(activity, (String) msg.obj, Toast.LENGTH_LONG).show();
                    else Toast.makeText(activity, activity.getString(R.string.unknown_error), Toast.LENGTH_LONG).show();
                    // On failure the wheel still lands, on the first game-type-0 section or index
                    // 0, after only 100 ms; the rotation end then releases busy.
                    int position1 = 0;
                    for (Turntable.CommoditiesBean gift : turntable.getCommodities()) {
                        if (gift.getGameType() == 0) {
                            break;
                        }
                        position1++;
                    }
                    int finalPosition1 = position1 < turntable.getCommodities().size() ? position1 : 0;
                    new Handler().postDelayed(() -> startSpin(finalPosition1), 100);
                    break;
            }
            super.handleMessage(msg);
        }
    };


    /**
     * Applies the outcome at the landed index. Game type 2 adds the commodity value to the deposit
     * at once; other types show the prize image with a fade-in. Only when giftLogId is set is the
     * prize added to the list and, unless it is type 2, reported to the listener.
     */
    private void showPrize(int position) {
        Logger.logInfo("showPrize", turntable.getCommodities().get(position).toString());
        if (turntable.getCommodities().get(position).getGameType() == 2) {
            MyApplication.getBroadcaster().setDeposit(MyApplication.getBroadcaster().getDeposit() + turntable.getCommodities().get(position).getValue());
            depositText.setText(String.valueOf(MyApplication.getBroadcaster().getDeposit()));
        }
        MyApplication.getInstance().vibrate();
        if (turntable.getCommodities().get(position).getGameType() != 2) {
            GlideUtils.loadUrl(turntable.getCommodities().get(position).getIcon(), prizeImage);
            prizeLayout.setVisibility(View.VISIBLE);
            prizeImage.startAnimation(fadeInAnim);
        }
        // Runs for every outcome; the fade-out's end listener then hides prizeLayout.
        new Handler().postDelayed(() -> prizeImage.startAnimation(fadeOutAnim), 2000);
        descriptionText.setText(turntable.getCommodities().get(position).getDescription());
        Logger.logInfo("giftLogId", giftLogId + "");
        if (giftLogId != -1) {
            // The won commodity is copied into a Gifts row, with its value stored as the diamond
            // count.
            Gifts gift = new Gifts();
            gift.setDiamonds(turntable.getCommodities().get(position).getValue());
            gift.setIcon(turntable.getCommodities().get(position).getIcon());
            gift.setName(turntable.getCommodities().get(position).getName());
            Logger.logInfo("giftLogId gametype", turntable.getCommodities().get(position).toString() + "");
            if (turntable.getCommodities().get(position).getGameType() == 2) {
                // Type-2 prizes were already credited above, so they only play the diamond effect
                // and never reach the listener.
                playAnimation("diamond.json");
            } else {
                playAnimation("win.json");
                listener.onPrizeWon(gift, giftLogId);
            }
            giftList.add(gift);
            giftAdapter.notifyDataSetChanged();
        }
    }

    private void playAnimation(String anim) {
        lottieView.setVisibility(View.VISIBLE);
        lottieView.setAnimation(anim);
        lottieView.playAnimation();
    }

    private void startSpin(final int targetPosition) {
        // The target angle uses the commodity's sort value, not its position in the list.
        int spinSection = turntable.getCommodities().get(targetPosition).getSort();
        // one full turn plus the offset of the target section
        float rotateAngle = (360 / turntable.getCommodities().size()) * (spinSection) + 1 + 360;
        // Uses integer division: eight commodities and sort 3 give 45 * 3 + 1 + 360 = 496 degrees.
        // Every spin starts from 0, so the angle is measured from the wheel's unrotated
        // orientation, not from the last landing.
        rotateAnim = new RotateAnimation(0,rotateAngle, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnim.setDuration(3000);
        rotateAnim.setRepeatCount(0);
        // fillAfter keeps the wheel at the landed angle after the animation ends, until the next
        // spin replaces it.
        rotateAnim.setFillAfter(true);
        rotateAnim.setInterpolator(new DecelerateInterpolator());
        rotateAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // busy is cleared before showPrize, so the user can spin again while the prize
                // effect still plays.
                busy = false;
                showPrize(targetPosition);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        wheelImage.startAnimation(rotateAnim);
        // The looping spin is cancelled once the targeted rotation has replaced it on the view.
        spinAnim.cancel();
    }
}
