/*
 * Shows suggested questions in the chat, two per row, inside a container supplied through
 * setContainer. bindData decides from initConfig whether any question source applies, as ChatJudge
 * judges robot, agent and user questions. If one does, it fills the list through the inner
 * adapter. bindQuestions then shows or hides the list and its open and close buttons from the
 * model's showAssoQuestions flag and the question count. Clicks on questions and on the open
 * button go to listeners from the callback context, and each question view carries its question
 * model as tag.
 */
package ctrip.android.hotel.chat.chat.modules;

import android.os.Handler;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import ctrip.android.hotel.chat.chat.callback.ChatViewContext;
import ctrip.android.hotel.chat.chat.data.ChatJudge;
import ctrip.android.hotel.chat.chat.data.ChatModel;
import ctrip.android.hotel.chat.chat.viewmodel.NetStarInitConfig;
import ctrip.android.hotel.model.model.HotelBasicItemSettingModel;
import ctrip.android.hotel.view.common.tools.HotelViewHolder;
import ctrip.android.hotel.view.common.view.HotelMaxHeightListView;
import ctrip.base.component.CtripBaseApplication;
import ctrip.foundation.util.StringUtil;

import java.util.ArrayList;

public class ChatAssoQuestionsModule extends ChatAbstractModule {
    private boolean hasQuestions = false;
    /**
     * A single adapter instance is reused across binds; bindQuestions swaps in the new list and
     * notifies it.
     */
    QuestionAdapter adapter = new QuestionAdapter();

    public ChatAssoQuestionsModule(int moduleId, LayoutInflater inflater, ChatViewContext callback) {
        super(moduleId, inflater, callback);
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup parent) {
        return null;
    }

    /**
     * Must be called before bindData, which dereferences view whenever questions can be shown.
     */
    public void setContainer(View container) {
        view = container;

    }

    @Override
    public void bindData(ChatModel model) {
        NetStarInitConfig config = model.initConfig;
        // An empty bu or a closed AI only clears the flag and leaves the view's visibility as it
        // was; only the positive branch touches the view.
        if (StringUtil.emptyOrNull(config.bu)) {
            hasQuestions = false;
        } else if (config.isCloseAI) {
            hasQuestions = false;
        } else {
            hasQuestions = ChatJudge.canShowRobotQuestions(config)
                    || ChatJudge.canShowAgentQuestions(config)
                    || ChatJudge.canShowUserQuestions(config);

            if (hasQuestions) {
                view.setVisibility(View.VISIBLE);
                ArrayList<HotelBasicItemSettingModel> questions = model.assoQuestionInfo.questionList;
                bindQuestions(view, model, questions);
            }
        }
    }

    private void bindQuestions(View view, ChatModel model, ArrayList<HotelBasicItemSettingModel> questions) {
        HotelMaxHeightListView asso_question_lv = (HotelMaxHeightListView) view
                .findViewById(R.id.chat_asso_questions_lv);
        View open_iv = view.findViewById(R.id.chat_asso_questions_open_btn);
        View close_iv = view.findViewById(R.id.chat_asso_questions_close_btn);

        open_iv.setOnClickListener(callback.assoQuestionOpenClickListener);

        // A false showAssoQuestions flag or an empty list hides all three controls. Otherwise they
        // are shown and raised above their siblings so they draw over the rest of the container.
        if (!model.showAssoQuestions || questions.size() == 0) {
            asso_question_lv.setVisibility(View.GONE);
            open_iv.setVisibility(View.GONE);
            close_iv.setVisibility(View.GONE);
        } else {
            asso_question_lv.bringToFront();
            asso_question_lv.setVisibility(View.VISIBLE);
            open_iv.setVisibility(View.VISIBLE);
            open_iv.bringToFront();
            close_iv.setVisibility(View.VISIBLE);
            close_iv.bringToFront();
            asso_question_lv.setAdapter(adapter);
            // The adapter holds this same list object, and notifyDataSetChanged makes the list
            // view re-read the row count and rebuild its rows.
            adapter.setQuestions(questions);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void setHandler(Handler handler) {

    }

    @Override
    public void cancelHandler() {

    }


    /**
     * 每行展示两个问题
     */
    private class QuestionAdapter extends BaseAdapter {
        /**
         * Starts empty so getCount returns 0 before the first setQuestions.
         */
        private ArrayList<HotelBasicItemSettingModel> questions = new ArrayList<HotelBasicItemSettingModel>();

        public void setQuestions(ArrayList<HotelBasicItemSettingModel> questions) {
            this.questions = questions;
        }

        @Override
        public int getCount() {
            // Rows are question pairs rounded up. For example, 5 questions give ceil(2.5) = 3
            // rows, and the last row holds one question.
            return (int) Math.ceil(questions.size() / 2.0);
        }

        public Object getItem(int position) {
            return getQuestion(position);
        }

        /**
         * An index past the end yields a fresh blank model, so the missing right half of an odd
         * last row binds as an empty item instead of throwing.
         */
        public HotelBasicItemSettingModel getQuestion(int position) {
            if (questions.size() > position) {
                return questions.get(position);
            }
            return new HotelBasicItemSettingModel();
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            HotelBasicItemSettingModel left = getQuestion(position * 2);
            HotelBasicItemSettingModel right = getQuestion(position * 2 + 1);
            // getCount is 1 for one or two questions, and then the single layout is used, which
            // binds only the left question. The layout choice is made from the whole list's count,
            // so all rows in a pass use the same layout.
            if (getCount() == 1) {
                if (convertView == null) {
                    // A non-null convertView is reused as it is; inflating with a null root means
                    // the layout's root params are not applied.
                    convertView = LayoutInflater.from(CtripBaseApplication.getInstance())
                            .inflate(R.layout.htl_chat_item_asso_question_single, null);
                }
                bindSingleQuestion(left, convertView);
            } else {
                if (convertView == null) {
                    convertView = LayoutInflater.from(CtripBaseApplication.getInstance())
                            .inflate(R.layout.htl_chat_item_asso_question, null);
                }
                bindQuestionPair(left, right, convertView);
            }

            return convertView;
        }
    }

    private void bindSingleQuestion(HotelBasicItemSettingModel left, View view) {
        TextView left_tv = HotelViewHolder.requestView(view, R.id.chat_asso_question_left_tv);
        // The question text is rendered as HTML, and the model set as tag below lets the shared
        // click listener tell which question was tapped.
        left_tv.setText(Html.fromHtml(left.itemName));
        left_tv.setContentDescription("chat_asso_question");

        HotelViewHolder.requestView(view, R.id.chat_asso_question_left_tv).setOnClickListener(callback.assoQuestionClickListener);
        HotelViewHolder.requestView(view, R.id.chat_asso_question_left_tv).setTag(left);
        left_tv.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
    }

    private void bindQuestionPair(HotelBasicItemSettingModel left, HotelBasicItemSettingModel right, View view) {
        TextView left_tv = HotelViewHolder.requestView(view, R.id.chat_asso_question_left_tv);
        TextView right_tv = HotelViewHolder.requestView(view, R.id.chat_asso_question_right_tv);
        // Visibility of both halves follows the left question alone. An empty left text hides the
        // pair with INVISIBLE, which keeps the row's space.
        if (Html.fromHtml(left.itemName) == null || StringUtil.emptyOrNull(Html.fromHtml(left.itemName).toString())) {
            left_tv.setVisibility(View.INVISIBLE);
            right_tv.setVisibility(View.INVISIBLE);
        } else {
            left_tv.setVisibility(View.VISIBLE);
            right_tv.setVisibility(View.VISIBLE);
            left_tv.setText(Html.fromHtml(left.itemName));
            right_tv.setText(Html.fromHtml(right.itemName));
        }
        left_tv.setContentDescription("chat_asso_question");
        right_tv.setContentDescription("chat_asso_question");

        HotelViewHolder.requestView(view, R.id.chat_asso_question_left_tv).setOnClickListener(callback.assoQuestionClickListener);
        HotelViewHolder.requestView(view, R.id.chat_asso_question_right_tv).setOnClickListener(callback.assoQuestionClickListener);
        // Each text view is tagged with its model; for an odd count the right tag is the blank
        // model from getQuestion.
        HotelViewHolder.requestView(view, R.id.chat_asso_question_left_tv).setTag(left);
        HotelViewHolder.requestView(view, R.id.chat_asso_question_right_tv).setTag(right);
        left_tv.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        right_tv.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
    }

}
