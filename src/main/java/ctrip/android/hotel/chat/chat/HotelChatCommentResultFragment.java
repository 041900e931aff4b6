/*
 * Shows a dialog after a chat comment in which the user picks gifts to send. onCreate reads the
 * gift list, score and gender from the arguments and builds a RedGiftPanel that shares the
 * selectedGifts holder. onCreateView chooses the layout from the score, and onViewCreated binds
 * the buttons, the gift grid and the points display. Both buttons go through onClick, where the
 * positive button checks the selection before passing it to the GiftPickedCallback. The user's
 * points are queried asynchronously into RedGiftPanel.pointLimit.
 */
package ctrip.android.hotel.chat.chat;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hotfix.patchdispatcher.ASMUtils;

import ctrip.android.hotel.chat.chat.holder.RedGiftPanel;
import ctrip.android.hotel.chat.chat.richtext.KeyboardToolbarHelper;
import ctrip.android.hotel.common.SharedUtils;
import ctrip.android.hotel.common.interf.UserScoreCallback;
import ctrip.android.hotel.model.model.HotelOpRedGiftModel;
import ctrip.android.hotel.monitor.logubt.HotelActionLogUtil;
import ctrip.android.hotel.view.common.tools.HotelUtils;
import ctrip.business.util.CheckDoubleClick;
import ctrip.business.util.DeviceInfoUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * @description 礼物dialog
 */
public class HotelChatCommentResultFragment extends DialogFragment implements DialogInterface.OnClickListener {
    /**
     * Replaced by the "gifts" argument when arguments exist; a missing entry makes
     * Bundle.getSerializable return null here.
     */
    private ArrayList<HotelOpRedGiftModel> gifts = new ArrayList<>(); //所有礼物
    /**
     * Decides the layout in onCreateView (above 3 gives the good layout) and the feedback text in
     * bindViews (exactly 3.0); it defaults to 0, which gives the normal layout.
     */
    private double score; //评价等级
    private int gender; //性别
    /**
     * The same holder is passed into giftPanel, so gifts picked in the panel are what onClick
     * reads from getSelected().
     */
    private RedGiftPanel.SelectionHolder<HotelOpRedGiftModel> selectedGifts = new RedGiftPanel.SelectionHolder<>(); //选中的礼物
    private TextView scoreText;
    private LinearLayout giftContainer;
    private TextView tipText;
    private View cancelButton;
    @Nullable
    private TextView sendButton;
    private View pointsExplainView;
    private TextView feedbackText;
    private GiftPickedCallback giftPickedCallback; //礼物选择后的回调
    private DialogInterface.OnDismissListener dismissListener;
    private RedGiftPanel giftPanel; //礼物面板
    private KeyboardToolbarHelper.KeyboardHeightCache keyboardHeightCache;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // When ASMUtils.getInterface returns an object, the call is passed to its accessFunc and
        // the normal body is skipped; every method here follows this pattern.
        if (ASMUtils.getInterface("574754020a2734117b26b084a7c95f22", 1) != null) {
            ASMUtils.getInterface("574754020a2734117b26b084a7c95f22", 1).accessFunc(1, new Object[]{savedInstanceState}, this);
            return;
        }
        super.onCreate(savedInstanceState);
        // Must run before onCreateView and bindViews, which depend on score and on giftPanel being
        // created here.
        readArguments();
        keyboardHeightCache = new KeyboardToolbarHelper.KeyboardHeightCache(getActivity());
        setStyle(DialogFragment.STYLE_NO_TITLE, 906690560);
    }

    private void readArguments() {
        if (ASMUtils.getInterface("574754020a2734117b26b084a7c95f22", 2) != null) {
            ASMUtils.getInterface("574754020a2734117b26b084a7c95f22", 2).accessFunc(2, new Object[0], this);
            return;
        }
        Bundle args = getArguments();
        if (args != null) {
            gifts = (ArrayList<HotelOpRedGiftModel>) args.getSerializable("gifts");
            score = args.getDouble("score", 0);
            gender = args.getInt("gender");
        }
        // The panel is created even when there are no arguments, so bindViews can always call
        // createPager on it.
        giftPanel = new RedGiftPanel(selectedGifts);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (ASMUtils.getInterface("574754020a2734117b26b084a7c95f22", 3) != null) {
            return (View) ASMUtils.getInterface("574754020a2734117b26b084a7c95f22", 3).accessFunc(3, new Object[]{inflater, container, savedInstanceState}, this);
        }
        // For example, a score of 4.0 inflates chat_comment_result_good, while 3.0 or the default
        // 0 inflates chat_comment_result_normal.
        return score > 3 ? inflater.inflate(R.layout.chat_comment_result_good, container, false) : inflater.inflate(R.layout.chat_comment_result_normal, container, false);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        if (ASMUtils.getInterface("574754020a2734117b26b084a7c95f22", 4) != null) {
            return (Dialog) ASMUtils.getInterface("574754020a2734117b26b084a7c95f22", 4).accessFunc(4, new Object[]{savedInstanceState}, this);
        }
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // A touch outside closes the dialog, which still reaches onDismiss and the dismiss
        // listener.
        dialog.setCanceledOnTouchOutside(true);
        return dialog;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        if (ASMUtils.getInterface("574754020a2734117b26b084a7c95f22", 5) != null) {
            ASMUtils.getInterface("574754020a2734117b26b084a7c95f22", 5).accessFunc(5, new Object[]{view, savedInstanceState}, this);
            return;
        }
        super.onViewCreated(view, savedInstanceState);
        bindViews(view);
    }

    private void bindViews(View view) {
        if (ASMUtils.getInterface("574754020a2734117b26b084a7c95f22", 6) != null) {
            ASMUtils.getInterface("574754020a2734117b26b084a7c95f22", 6).accessFunc(6, new Object[]{view}, this);
            return;
        }
        cancelButton = (Button) view.findViewById(R.id.comment_negative);
        if (cancelButton != null) {
            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (ASMUtils.getInterface("785ed4bdecb00335eac7de3bb84aa1f2", 1) != null) {
                        ASMUtils.getInterface("785ed4bdecb00335eac7de3bb84aa1f2", 1).accessFunc(1, new Object[]{v}, this);
                        return;
                    }
                    HotelActionLogUtil.logCode("c_chatcomment_submitsuccess_gift_cancel");
                    // Sends BUTTON_NEGATIVE into onClick, which only dismisses the dialog.
                    HotelChatCommentResultFragment.this.onClick(getDialog(), DialogInterface.BUTTON_NEGATIVE);
                }
            });
        }
        sendButton = (Button) view.findViewById(R.id.comment_positive);
        if (sendButton != null) {
            sendButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (ASMUtils.getInterface("90f37093b0b684f2d034a2a7b59d1d24", 1) != null) {
                        ASMUtils.getInterface("90f37093b0b684f2d034a2a7b59d1d24", 1).accessFunc(1, new Object[]{v}, this);
                        return;
                    }
                    HotelActionLogUtil.logCode("c_chatcomment_submitsuccess_gift_send");
                    // Sends BUTTON_POSITIVE into onClick, where the selection is checked before
                    // the callback runs.
                    HotelChatCommentResultFragment.this.onClick(getDialog(), DialogInterface.BUTTON_POSITIVE);
                }
            });
        }
        scoreText = (TextView) view.findViewById(R.id.user_score);
        // Everything below (points link, gift grid, tip, feedback and points query) is bound only
        // when the layout contains user_score.
        if (scoreText != null) {
            if (scoreText != null) {
                // Starts with the last value stored in the static pointLimit, then is updated when
                // the points query succeeds.
                scoreText.setText("我的积分:" + String.valueOf(RedGiftPanel.pointLimit));
            }
            pointsExplainView = view.findViewById(R.id.points_explain);
            if (pointsExplainView != null) {
                pointsExplainView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (ASMUtils.getInterface("6fc34e09f08a75f80f7fd773dabfbc0b", 1) != null) {
                            ASMUtils.getInterface("6fc34e09f08a75f80f7fd773dabfbc0b", 1).accessFunc(1, new Object[]{v}, this);
                            return;
                        }
                        HotelUtils.goHotelH5Page(getActivity(), "https://pages.hotel.example/marketing/2017point/pointExplain.html");
                    }
                });
            }
            giftContainer = (LinearLayout) view.findViewById(R.id.image_customers_container);
            View gridView = giftPanel.createPager(getActivity(), gifts, 2);
            giftContainer.addView(gridView);
            // The container height is fixed at 188 dp, converted to pixels for the device.
            giftContainer.getLayoutParams().height = DeviceInfoUtil.getPixelFromDip(188.0F);
            tipText = (TextView) view.findViewById(R.id.gift_thank);
            if (tipText != null) {
                tipText.setText("赠人玫瑰手有余香，送礼物给TA鼓励");
            }
            feedbackText = (TextView) view.findViewById(R.id.comment_feedback);
            if (null != feedbackText) {
                // Only a score of exactly 3.0 gets this text; other scores keep the layout's own
                // text.
                if (score == 3.0) {
                    feedbackText.setText("我们会根据您的意见完善我们的服务，提高我们的服务质量。");
                }
            }

            SharedUtils.queryUserScore(new UserScoreCallback() {
                @Override
                public void onSuccess(long score) {
                    if (ASMUtils.getInterface("0e1d94483ec413716e0a7323df21dae7", 1) != null) {
                        ASMUtils.getInterface("0e1d94483ec413716e0a7323df21dae7", 1).accessFunc(1, new Object[]{score}, this);
                        return;
                    }
                    // The static limit is updated before the activity check, so the new value is
                    // kept even if the activity is gone or finishing.
                    RedGiftPanel.pointLimit = score;
                    if (getActivity() == null || getActivity().isFinishing()) {
                        return;
                    }
                    scoreText.setText("我的积分:" + String.valueOf(score));
                    // Asks the panel to refresh against the new point limit.
                    giftPanel.notifyDataChanged();
                }

                @Override
                public void onFailure() {
                    if (ASMUtils.getInterface("0e1d94483ec413716e0a7323df21dae7", 2) != null) {
                        ASMUtils.getInterface("0e1d94483ec413716e0a7323df21dae7", 2).accessFunc(2, new Object[0], this);
                        return;
                    }
                    // On failure only a toast is shown; pointLimit and the score text keep their
                    // earlier values.
                    HotelUtils.showToast("获取用户积分失败-请检查网络", 1000);
                }
            });

        }
    }

    public void setOnGiftPickedCallback(GiftPickedCallback giftPickedCallback) {
        if (ASMUtils.getInterface("574754020a2734117b26b084a7c95f22", 7) != null) {
            ASMUtils.getInterface("574754020a2734117b26b084a7c95f22", 7).accessFunc(7, new Object[]{giftPickedCallback}, this);
            return;
        }
        this.giftPickedCallback = giftPickedCallback;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (ASMUtils.getInterface("574754020a2734117b26b084a7c95f22", 8) != null) {
            ASMUtils.getInterface("574754020a2734117b26b084a7c95f22", 8).accessFunc(8, new Object[]{dialog, new Integer(which)}, this);
            return;
        }
        // Any button other than positive goes straight to dismiss.
        if (which == DialogInterface.BUTTON_POSITIVE) {
            // A fast second tap returns without dismissing, so the callback is not triggered
            // twice.
            if (CheckDoubleClick.isFastDoubleClick()) {
                return;
            }
            // With nothing selected, a toast is shown and the dialog stays open.
            if (selectedGifts.getSelected().isEmpty()) {
                HotelUtils.showToast("请选择礼物", 2000);
                return;
            }
            // Without a callback, the selection is dropped but the dialog is still dismissed.
            if (giftPickedCallback != null) {
                HotelActionLogUtil.logCode("c_chatcomment_submitsuccess_gift");
                giftPickedCallback.onGiftsPicked(selectedGifts.getSelected());
            }
        }
        // dismiss leads to onDismiss, which forwards to the listener set through
        // setOnDismissListener.
        dismiss();
    }

    public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
        if (ASMUtils.getInterface("574754020a2734117b26b084a7c95f22", 9) != null) {
            ASMUtils.getInterface("574754020a2734117b26b084a7c95f22", 9).accessFunc(9, new Object[]{listener}, this);
            return;
        }
        dismissListener = listener;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        if (ASMUtils.getInterface("574754020a2734117b26b084a7c95f22", 10) != null) {
            ASMUtils.getInterface("574754020a2734117b26b084a7c95f22", 10).accessFunc(10, new Object[]{dialog}, this);
            return;
        }
        // The parent handles the dismissal first; then the external listener is told.
        super.onDismiss(dialog);
        if (dismissListener != null) {
            dismissListener.onDismiss(dialog);
        }
    }

    /**
     * 发送选中礼物的回调
     */
    public interface GiftPickedCallback {
        /**
         * Receives the list from selectedGifts.getSelected(), which is non-empty when called from
         * onClick.
         */
        void onGiftsPicked(List<HotelOpRedGiftModel> giftModels);
    }
}
