/*
 * Shows suggested questions in the chat screen. Each list row normally holds two questions; when
 * there is exactly one question, a single-question layout is used instead. bind first checks the
 * chat state's starConfig to decide whether questions apply at all. When they do, bindQuestions
 * fills the list only if polling is enabled and the pending question list is not empty; otherwise
 * it hides the list, toggle and divider. The view comes from bindView rather than createView, so
 * bindView must run before bind, and every question view forwards taps to the callback's
 * questionClick with its model as the tag.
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

import ctrip.android.hotel.R;
import ctrip.android.hotel.chat.chat.callback.ChatCallbacks;
import ctrip.android.hotel.chat.chat.netstar.ChatState;
import ctrip.android.hotel.chat.chat.netstar.NetStarChatLauncher;
import ctrip.android.hotel.chat.chat.viewmodel.NetStarInitConfig;
import ctrip.android.hotel.model.model.HotelBasicItemSettingModel;
import ctrip.android.hotel.view.common.tools.HotelViewHolder;
import ctrip.android.hotel.view.common.view.HotelMaxHeightListView;
import ctrip.base.component.CtripBaseApplication;
import ctrip.foundation.util.StringUtil;

import java.util.ArrayList;

/**
 * @功能 推荐问题Section
 */

public class AssociatedQuestionSection extends BaseSection {
    /**
     * Recomputed on every bind and read only inside bind.
     */
    private boolean hasQuestions = false;

    /**
     * Turns a flat question list into rows of two.
     */
    private class QuestionAdapter extends BaseAdapter {
        private ArrayList<HotelBasicItemSettingModel> questions;

        public QuestionAdapter() {
            questions = new ArrayList<HotelBasicItemSettingModel>();
        }

        @Override
        public int getCount() {
            // Two questions per row, rounded up: 5 questions give ceil(2.5) = 3 rows, and the last
            // row pairs question 4 with a placeholder.
            return (int) Math.ceil(questions.size() / 2.0);
        }

        public void setQuestions(ArrayList<HotelBasicItemSettingModel> questions) {
            this.questions = questions;
        }

        /**
         * A position past the end yields an empty model instead of throwing, which is how the last
         * row of an odd-sized list gets its second slot.
         */
        public HotelBasicItemSettingModel getQuestion(int position) {
            if (questions.size() > position) {
                return questions.get(position);
            } else {
                return new HotelBasicItemSettingModel();
            }
        }

        @Override
        public Object getItem(int position) {
            return getQuestion(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Row p shows questions 2p and 2p+1; row 2, for example, reads indexes 4 and 5.
            HotelBasicItemSettingModel q1 = getQuestion(position * 2);
            HotelBasicItemSettingModel q2 = getQuestion(position * 2 + 1);

            // A single question uses the single-question layout; otherwise each row shows a pair.
            if (questions.size() == 1) {
                if (convertView == null) {
                    // Inflated with no parent, through the application's inflater rather than the
                    // list's context.
                    convertView = LayoutInflater.from(CtripBaseApplication.getInstance())
                            .inflate(1040384017, null);
                }
                bindSingleQuestion(q1, convertView);
            } else {
                if (convertView == null) {
                    convertView = LayoutInflater.from(CtripBaseApplication.getInstance())
                            .inflate(1040384016, null);
                }
                bindQuestionPair(q1, q2, convertView);
            }

            return convertView;
        }

    }

    /**
     * One adapter instance is kept and handed the new questions on each bind.
     */
    QuestionAdapter questionAdapter = new QuestionAdapter();

    public AssociatedQuestionSection(int type, LayoutInflater inflater, ChatCallbacks callback) {
        super(type, inflater, callback);
    }

    /**
     * This section gets its view through bindView rather than by inflation.
     */
    @Override
    protected View createView(LayoutInflater layoutInflater, ViewGroup vg) {
        // Through BaseSection.createView(ViewGroup) this would leave view null; bindView supplies
        // the real one.
        return null;
    }

    public void bindView(final View v) {
        view = v;
    }

    @Override
    public void setHandler(Handler handler) {

    }

    @Override
    public void bind(ChatState chatState) {
        NetStarInitConfig netStarInitConfig = chatState.starConfig;
        // The first two branches leave hasQuestions false without touching the view's visibility;
        // only the supported-business branch can make it visible.
        if (StringUtil.emptyOrNull(netStarInitConfig.bu)) {
            hasQuestions = false;
        } else if (netStarInitConfig.isCloseAI) {
            hasQuestions = false;
        } else {
            // Questions apply only when NetStarChatLauncher accepts the config as a hotel, flight
            // or car one.
            hasQuestions = NetStarChatLauncher.isHotelConfig(netStarInitConfig) || NetStarChatLauncher.isFlightConfig(netStarInitConfig) || NetStarChatLauncher.isCarConfig(netStarInitConfig);
            if (hasQuestions) {
                view.setVisibility(View.VISIBLE);
                ArrayList<HotelBasicItemSettingModel> questions = chatState.redQuestionsPending.questionList;
                bindQuestions(view, chatState, questions);
            }
        }
    }

    private void bindQuestions(final View v, final ChatState chatState, ArrayList<HotelBasicItemSettingModel> questions) {
        HotelMaxHeightListView list = (HotelMaxHeightListView) v.findViewById(R.id.associated_question_list);
        View toggle = v.findViewById(R.id.associated_question_toggle);
        View bottomDivider = v.findViewById(R.id.associated_bottom_divider);
        // Tapping the toggle hides the keyboard.
        toggle.setOnClickListener(this.callback.hideKeyboardClick);

        // Both conditions must hold: with polling off, the list stays hidden even when questions
        // are pending.
        if (chatState.pollingEnabled && questions.size() != 0) {
            // The list, toggle and divider are each brought to the front so they draw above their
            // siblings in the same parent.
            list.bringToFront();
            list.setVisibility(View.VISIBLE);
            toggle.setVisibility(View.VISIBLE);
            toggle.bringToFront();
            bottomDivider.setVisibility(View.VISIBLE);
            bottomDivider.bringToFront();
            // The questions are set after setAdapter, then notifyDataSetChanged makes the list
            // re-read the row count.
            list.setAdapter(questionAdapter);
            questionAdapter.setQuestions(questions);
            questionAdapter.notifyDataSetChanged();
        } else {
            list.setVisibility(View.GONE);
            toggle.setVisibility(View.GONE);
            bottomDivider.setVisibility(View.GONE);
        }
    }

    @Override
    public void release() {

    }

    private void bindSingleQuestion(HotelBasicItemSettingModel question, View convertView) {
        TextView sq1 = HotelViewHolder.requestView(convertView, R.id.single_question);
        // Question text may carry HTML markup, which is rendered through Html.fromHtml.
        sq1.setText(Html.fromHtml(question.itemName));
        // A fixed content description, shared by every question view.
        sq1.setContentDescription("chat_asso_question");
        HotelViewHolder.requestView(convertView, R.id.single_question).setOnClickListener(this.callback.questionClick);
        // The tag carries the question model to questionClick.
        HotelViewHolder.requestView(convertView, R.id.single_question).setTag(question);
        sq1.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
    }

    private void bindQuestionPair(HotelBasicItemSettingModel q1, HotelBasicItemSettingModel q2, View convertView) {
        TextView sq1 = HotelViewHolder.requestView(convertView, R.id.single_question);
        TextView sq2 = HotelViewHolder.requestView(convertView, R.id.single_question2);
        // Visibility of both cells follows the first question alone. If its rendered text is
        // empty, the whole row goes blank but keeps its space, since INVISIBLE is used rather than
        // GONE.
        if (Html.fromHtml(q1.itemName) == null || StringUtil.emptyOrNull(Html.fromHtml(q1.itemName).toString())) {
            sq1.setVisibility(View.INVISIBLE);
            sq2.setVisibility(View.INVISIBLE);
        } else {
            sq1.setVisibility(View.VISIBLE);
            sq2.setVisibility(View.VISIBLE);
            sq1.setText(Html.fromHtml(q1.itemName));
            sq2.setText(Html.fromHtml(q2.itemName));
        }

        sq1.setContentDescription("chat_asso_question");
        sq2.setContentDescription("chat_asso_question");
        HotelViewHolder.requestView(convertView, R.id.single_question).setOnClickListener(this.callback.questionClick);
        HotelViewHolder.requestView(convertView, R.id.single_question2).setOnClickListener(this.callback.questionClick);
        HotelViewHolder.requestView(convertView, R.id.single_question).setTag(q1);
        HotelViewHolder.requestView(convertView, R.id.single_question2).setTag(q2);
        sq1.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        sq2.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
    }
}
