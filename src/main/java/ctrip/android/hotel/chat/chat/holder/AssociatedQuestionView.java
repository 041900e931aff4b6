/*
 * Shows a list of suggested questions inside a root view handed in through setRootView. createView
 * returns null, so getView never builds the view, and setRootView has to come before bindData.
 * bindData uses state.netStarConfig to decide whether questions apply: bu must be non-empty, AI
 * must not be closed, and one of the four HotelChatLauncher checks must pass. bindQuestions then
 * shows or hides the list, the fold button and the divider from state.expanded and the list size,
 * and feeds the one shared QuestionAdapter. Each row is filled by bindQuestionItem, which stores
 * its question as the row's tag and sets callback.questionClickListener on it.
 */
package ctrip.android.hotel.chat.chat.holder;

import android.os.Handler;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import ctrip.android.hotel.chat.chat.callback.ChatCallback;
import ctrip.android.hotel.chat.chat.util.ChatState;
import ctrip.android.hotel.chat.chat.util.HotelChatLauncher;
import ctrip.android.hotel.chat.chat.viewmodel.NetStarInitConfig;
import ctrip.android.hotel.model.model.HotelBasicItemSetting;
import ctrip.android.hotel.view.common.tools.HotelViewHolder;
import ctrip.android.hotel.view.common.view.HotelMaxHeightListView;
import ctrip.base.component.CtripBaseApplication;
import ctrip.foundation.util.StringUtil;

import java.util.ArrayList;

public class AssociatedQuestionView extends BaseChatView {

    /**
     * Recomputed on every bindData call. It is false whenever bu is empty, AI is closed or no
     * launcher check matches.
     */
    private boolean hasQuestions = false;

    public AssociatedQuestionView(int viewType, LayoutInflater inflater, ChatCallback callback) {
        super(viewType, inflater, callback);
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup parent) {
        return null;
    }

    public void setRootView(View view) {
        this.rootView = view;
    }

    @Override
    public void bindData(ChatState state) {
        // Needs a non-null rootView and state.netStarConfig. In the early-return branches
        // rootView's visibility is left as it was.
        NetStarInitConfig netStarInitConfig = state.netStarConfig;
        if (StringUtil.emptyOrNull(netStarInitConfig.bu)) {
            hasQuestions = false;
            return;
        }
        if (netStarInitConfig.isCloseAI) {
            hasQuestions = false;
            return;
        }
        // Check if need show questions
        hasQuestions = HotelChatLauncher.isHotel(netStarInitConfig)
            || HotelChatLauncher.isEbkOrTujia(netStarInitConfig)
            || HotelChatLauncher.isFlight(netStarInitConfig)
            || HotelChatLauncher.isCar(netStarInitConfig);
        if (!hasQuestions) {
            return;
        }
        rootView.setVisibility(View.VISIBLE);
        // Bind questions
        ArrayList<HotelBasicItemSetting> questions = (ArrayList) state.recommendQuestions.questionList;
        bindQuestions(rootView, state, questions);
    }

    private void bindQuestions(View questionParent, final ChatState state, final ArrayList<HotelBasicItemSetting> questions) {

        HotelMaxHeightListView questionList = (HotelMaxHeightListView) questionParent.findViewById(R.id.hotel_chat_question_list_view_order_chat);
        View questionFoldBtn = questionParent.findViewById(R.id.hotel_chat_question_spread_btn);
        View questionListDivider = questionParent.findViewById(R.id.common_transparent_divider_order_chat);

        // The spread listener is attached on every bind, including when everything below is
        // hidden.
        questionFoldBtn.setOnClickListener(callback.questionSpreadClickListener);

        // A collapsed state and an empty list both hide all three views. For example, expanded
        // with 0 questions gives GONE for all of them.
        if (!state.expanded || questions.size() == 0) {
            questionList.setVisibility(View.GONE);
            questionFoldBtn.setVisibility(View.GONE);
            questionListDivider.setVisibility(View.GONE);
        } else {
            // bringToFront raises each view above its siblings in the parent's drawing order.
            questionList.bringToFront();
            questionList.setVisibility(View.VISIBLE);

            questionFoldBtn.setVisibility(View.VISIBLE);
            questionFoldBtn.bringToFront();

            questionListDivider.setVisibility(View.VISIBLE);
            questionListDivider.bringToFront();

            // The adapter is reattached and notified on every bind. setItems keeps a reference to
            // the caller's list rather than copying it.
            questionList.setAdapter(adapter);
            adapter.setItems(questions);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * One adapter per view, reused across binds.
     */
    QuestionAdapter adapter = new QuestionAdapter();

    private class QuestionAdapter extends BaseAdapter {

        @Override
        public Object getItem(int position) {
            return getQuestion(position);
        }

        private ArrayList<HotelBasicItemSetting> items = new ArrayList<>();

        public void setItems(ArrayList<HotelBasicItemSetting> items) {
            this.items = items;
        }

        @Override
        public int getCount() {
            // Each row shows the one item at its own position.
            return items.size();
        }

        public HotelBasicItemSetting getQuestion(int position) {
            // An out-of-range position yields a fresh empty HotelBasicItemSetting. With 3 items,
            // position 3 returns a new empty item instead of throwing.
            return items.size() > position ? items.get(position) : new HotelBasicItemSetting();
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            HotelBasicItemSetting question = getQuestion(position);
            if (convertView == null) {
                // Inflated once with the application context and no parent. A recycled convertView
                // is rebound as it is.
                convertView = LayoutInflater.from(CtripBaseApplication.getInstance()).inflate(R.layout.activity_hotel_chat_question_item, null);
            }
            bindQuestionItem(question, convertView);
            return convertView;
        }

    }

    private void bindQuestionItem(HotelBasicItemSetting question, View questionParent) {
        TextView questionView = HotelViewHolder.requestView(questionParent, R.id.chat_assciated_question_view_one);
        // When itemName renders to empty text, the row uses INVISIBLE rather than GONE, so the row
        // keeps its height. For example, "<b></b>" renders to an empty string.
        if (Html.fromHtml(question.itemName) == null || StringUtil.emptyOrNull(Html.fromHtml(question.itemName).toString())) {
            questionView.setVisibility(View.INVISIBLE);
        } else {
            questionView.setVisibility(View.VISIBLE);
            questionView.setText(Html.fromHtml(question.itemName));
        }
        questionView.setContentDescription("chat_asso_question");
        // Every row gets the same listener. The question is kept as the view's tag, so whatever
        // handles the click can reach the row's question from the clicked view.
        HotelViewHolder.requestView(questionParent, R.id.chat_assciated_question_view_one).setOnClickListener(callback.questionClickListener);
        // The tag is set on each bind, so a recycled row always carries its current question.
        HotelViewHolder.requestView(questionParent, R.id.chat_assciated_question_view_one).setTag(question);
        questionView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
    }

    /**
     * Handlers and recycling are not used by this view.
     */
    @Override
    public void bindHandler(Handler handler) {

    }

    @Override
    public void recycle() {
    }

}
