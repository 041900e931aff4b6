/*
 * Builds the common-questions card in the chat list: a sender header, a tip line, and a ViewPager
 * whose pages each hold up to four rows of two question cells, with a numbered page indicator
 * below. setRichTextItem drives everything. It refreshes the header and tip on every bind, but
 * rebuilds the pages, the indicator and moreButton only when chatModel.redQuestions.questionList
 * is a different list object from the previous bind. setupPages fills pageLayouts, which the pager
 * adapter and updatePageIndicator share by reference, so the indicator is built after the pages.
 * chatModel and chatConfig must be set before the first bind, because tips, logging and every
 * click listener read them.
 */
package ctrip.android.hotel.chat.chat.viewholder;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hotfix.patchdispatcher.ASMUtils;

import ctrip.android.hotel.chat.chat.callback.ChatCallbacks;
import ctrip.android.hotel.chat.chat.richtext.ChatMessageItem;
import ctrip.android.hotel.chat.chat.util.ChatLogTracker;
import ctrip.android.hotel.chat.chat.util.HotelChatLauncher;
import ctrip.android.hotel.model.model.HotelBasicItemSetting;
import ctrip.android.hotel.model.model.HotelOpInfo;
import ctrip.android.hotel.view.common.tools.HotelViewHolder;
import ctrip.base.component.CtripBaseApplication;
import ctrip.foundation.util.DeviceUtil;
import ctrip.foundation.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 问题控制器模型
 */

public class QuestionViewHolder extends BaseChatViewHolder {

    /**
     * Page views in pager order. The same list object is handed to QuestionPagerAdapter, so
     * clearing it in setupPages also empties the adapter's pages.
     */
    private List<LinearLayout> pageLayouts = new ArrayList<LinearLayout>();
    ImageView avatarView;// 客户端头像
    private TextView titleText;// 标题
    private TextView moreButton;// 更多热门
    private TextView tipText;// 亲，请问您遇到什么问题了,点击下方的常见问题   可以快速得到解答
    private TextView commonQuestionTitle; //常见问题标题
    private ViewPager questionPager;// 问题列表容器
    private RelativeLayout emptyLayout;// Tip与Pager的容器
    private LinearLayout pageIndicator;// 页码指示器容器
    LinearLayout questionContainer;// 问题所在全部容器
    private RelativeLayout pagerLayout; // pager的容器
    /**
     * Compared by reference in setRichTextItem, so an in-place change to the same list does not
     * trigger a rebuild.
     */
    private ArrayList<HotelBasicItemSetting> lastQuestions; // 上次的问题记录

    public QuestionViewHolder(View convertView, Context context) {
        super();

        // Sets the inherited context used later for page and indicator views; chatModel and
        // chatConfig are not set by this constructor.
        this.context = context;
        titleText =
                (TextView) convertView.findViewById(1040646248);
        avatarView = (ImageView) convertView.findViewById(1040646246);
        questionContainer =
                (LinearLayout) convertView.findViewById(1040646309);
        // With questionContainer as the root, View.inflate attaches the layout to it and returns
        // questionContainer itself, so the lookups below search that container.
        View hotelQuestionLayout =
                View.inflate(this.context,
                        1040384038, questionContainer);
        tipText = (TextView) hotelQuestionLayout.findViewById(1040646321);
        commonQuestionTitle = (TextView) hotelQuestionLayout.findViewById(1040646145);
        pagerLayout = (RelativeLayout) hotelQuestionLayout.findViewById(1040646144);
        emptyLayout = (RelativeLayout) hotelQuestionLayout.findViewById(1040646322);
        questionPager = (ViewPager) hotelQuestionLayout.findViewById(1040646323);
        pageIndicator =
                (LinearLayout) hotelQuestionLayout.findViewById(1040646324);
        moreButton = (TextView) hotelQuestionLayout.findViewById(1040646325);

    }

    @Override
    public void setRichTextItem(ChatMessageItem textItem) {
        // When ASMUtils returns a handler for this class key and index, the call is passed to it
        // and the body is skipped. The other methods here follow the same pattern;
        // createPageLayout and the adapter's getters return the handler's result instead.
        if (ASMUtils.getInterface("2b97dc75f50fc7dc3374bc3436119778", 1) != null) {
            ASMUtils.getInterface("2b97dc75f50fc7dc3374bc3436119778", 1).accessFunc(1, new Object[]{textItem}, this);
            return;
        }
        bindSenderName(textItem, titleText, chatModel);
        loadSenderAvatar(avatarView, textItem, chatModel);
        avatarView.setTag(textItem.getSubtitle());
        avatarView.setOnClickListener(chatConfig.tagClick);

        // Raw cast: questionList must actually be an ArrayList, or this throws ClassCastException.
        ArrayList<HotelBasicItemSetting> questions = (ArrayList) chatModel.redQuestions.questionList;

        // Runs on every bind, before the rebuild check, because the tip depends on the current
        // item and chatModel.
        updateTipText(textItem, chatModel.redResponse.currentOpInfo, questions);
        // Reference comparison, so a rebuild happens only when a new list object arrives. Because
        // updateMoreButton also runs only here, a later bind with the same list keeps the button
        // state set from the earlier item.
        if (questions != lastQuestions) {
            lastQuestions = questions;
            setupPages(questions);
            updatePageIndicator();
            updateMoreButton(textItem);
        }
    }

    private void updateMoreButton(final ChatMessageItem textItem) {
        if (ASMUtils.getInterface("2b97dc75f50fc7dc3374bc3436119778", 2) != null) {
            ASMUtils.getInterface("2b97dc75f50fc7dc3374bc3436119778", 2).accessFunc(2, new Object[]{textItem}, this);
            return;
        }
        if (!StringUtil.emptyOrNull(textItem.headerText)) {
            moreButton.setOnClickListener(chatConfig.askClick);
            moreButton.setVisibility(View.VISIBLE);
        } else {
            moreButton.setVisibility(View.GONE);
        }

    }

    /**
     * tip文字控制
     */
    public void updateTipText(ChatMessageItem textItem,
                              HotelOpInfo hotelOpInfo,
                              ArrayList<HotelBasicItemSetting> questionList) {
        if (ASMUtils.getInterface("2b97dc75f50fc7dc3374bc3436119778", 3) != null) {
            ASMUtils.getInterface("2b97dc75f50fc7dc3374bc3436119778", 3).accessFunc(3, new Object[]{textItem, hotelOpInfo, questionList}, this);
            return;
        }
        // Question-only mode sets the section title and hides the tip. Other modes pick a prompt
        // in this order: autoScroll, then chats not tied to an order, then order chats split on
        // orderID 0.
        if (HotelChatLauncher.isQuestionOnly(chatModel.starConfig)) {
            commonQuestionTitle.setText("常见问题");
            tipText.setVisibility(View.GONE);
        } else {
            tipText.setVisibility(View.VISIBLE);
            if (chatModel.autoScroll) {
                tipText.setText("亲，请问您遇到什么问题了？");
            } else if (!HotelChatLauncher.isOrderRelated(chatModel.starConfig)) {
                tipText.setText("亲，我是您的智能管家，请问您遇到什么问题了？");
            } else {
                if (chatModel.starConfig.orderID == 0) {
                    tipText.setText("亲，请问您遇到什么问题了？");
                } else {
                    tipText.setText("亲，请问您遇到什么问题了？点击下方的常见问题、订单自助，酒店信息可以快速得到解答哦");
                }
            }

            // Whatever the branches above set, the final tip visibility follows
            // textItem.hasAction.
            tipText.setVisibility(textItem.hasAction ? View.VISIBLE : View.GONE);
        }
        // 0 is View.VISIBLE, and an empty list hides both containers. questionList must not be
        // null here.
        int visible = 0;
        if (questionList.size() <= 0) {
            visible = View.GONE;
        }
        emptyLayout.setVisibility(visible);
        pagerLayout.setVisibility(visible);

    }

    /**
     * 初始化问题列表
     */
    public void setupPages(ArrayList<HotelBasicItemSetting> questionList) {
        if (ASMUtils.getInterface("2b97dc75f50fc7dc3374bc3436119778", 4) != null) {
            ASMUtils.getInterface("2b97dc75f50fc7dc3374bc3436119778", 4).accessFunc(4, new Object[]{questionList}, this);
            return;
        }
        pageLayouts.clear();
        int start = 0;
        // Pages hold up to 8 questions each, and the loop stops once 24 questions are placed.
        // Example: 19 questions give [0,8), [8,16) and [16,19). With 30 questions there are three
        // pages of 8, and the last 6 are not shown.
        while (start < questionList.size() && start < 24) {//每次最多支持3页。
            int pageItemCount = questionList.size() - start;
            pageItemCount = pageItemCount > 8 ? 8 : pageItemCount;
            int end = start + pageItemCount;
            // subList is a view backed by questionList, not a copy.
            List<HotelBasicItemSetting> questions = questionList.subList(start, end);
            start = end;
            // Only the first page has end ≤ 8, so only that page is logged at build time, as
            // position 0. Other pages are logged in onPageSelected.
            if (end <= 8) {
                ChatLogTracker
                        .logPageByQuestions(chatModel.redResponse.sessionId, 0, questions);// 打点跟踪
            }

            final LinearLayout page = createPageLayout(questions);
            FrameLayout.LayoutParams layoutParams =
                    new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                            FrameLayout.LayoutParams.MATCH_PARENT);
            layoutParams.gravity = Gravity.CENTER;
            page.setLayoutParams(layoutParams);
            // The tag lets onPageSelected recover this page's questions.
            page.setTag(questions);
            pageLayouts.add(page);
        }

        final QuestionPagerAdapter questionPagerAdapter = new QuestionPagerAdapter(pageLayouts);
        questionPager.setAdapter(questionPagerAdapter);
        // An empty questionList gives an adapter with zero pages.
        questionPagerAdapter.notifyDataSetChanged();
    }

    /**
     * 创建一页,每页的布局、
     */
    public LinearLayout createPageLayout(List<HotelBasicItemSetting> questionList) {
        if (ASMUtils.getInterface("2b97dc75f50fc7dc3374bc3436119778", 5) != null) {
            return (LinearLayout) ASMUtils.getInterface("2b97dc75f50fc7dc3374bc3436119778", 5).accessFunc(5, new Object[]{questionList}, this);
        }
        LinearLayout page = new LinearLayout(context);
        page.setOrientation(LinearLayout.VERTICAL);
        int questionCount = 0;
        // Rows take questions two at a time. Example: 3 questions give row 1 with q0 and q1, and
        // row 2 with q2 and a null right slot.
        while (questionCount < questionList.size()) {
            final HotelBasicItemSetting leftQuestion = questionList.get(questionCount++);
            HotelBasicItemSetting rightQuestion = null;
            if (questionList.size() > questionCount) {
                rightQuestion = questionList.get(questionCount++);
            }

            // Inflated with no parent, so the row's size comes from questionLayoutParams: 42dp
            // tall with a 5dp gap below.
            View questionLayout = View.inflate(CtripBaseApplication.getInstance(),
                    1040384015,
                    null);
            questionLayout.setPadding(0, 0, 0, 0);
            int questionHeight = DeviceUtil.getPixelFromDip(42.0F);
            LinearLayout.LayoutParams questionLayoutParams =
                    new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                            questionHeight);
            questionLayoutParams.bottomMargin = DeviceUtil.getPixelFromDip(5.0F);
            page.addView(questionLayout, questionLayoutParams);
            bindItemPair(leftQuestion, rightQuestion, questionLayout);
        }
        return page;
    }

    private void bindItemPair(HotelBasicItemSetting leftQuestion,
                              HotelBasicItemSetting rightQuestion, View itemView) {
        if (ASMUtils.getInterface("2b97dc75f50fc7dc3374bc3436119778", 6) != null) {
            ASMUtils.getInterface("2b97dc75f50fc7dc3374bc3436119778", 6).accessFunc(6, new Object[]{leftQuestion, rightQuestion, itemView}, this);
            return;
        }
        TextView leftText =
                (TextView) itemView.findViewById(1040646162);
        TextView rightText =
                (TextView) itemView.findViewById(1040646233);
        LinearLayout.LayoutParams leftParams = (LinearLayout.LayoutParams) leftText.getLayoutParams();
        // 10 is in raw pixels, unlike the dp-converted sizes used elsewhere.
        leftParams.rightMargin = 10;

        HotelViewHolder.showTextOrInvisible(leftText, Html.fromHtml(leftQuestion.itemName));
        leftText.setBackgroundColor(0xfff0f1f2);
        rightText.setBackgroundColor(0xfff0f1f2);
        leftText.setOnClickListener(chatConfig.questionClick);

        // Each cell's tag is its question object, set alongside the shared
        // chatConfig.questionClick listener.
        leftText.setTag(leftQuestion);
        leftText.setContentDescription("chat_common_question");
        // The length check runs on the raw itemName, HTML markup included, not on the rendered
        // text. More than 6 characters aligns the text left; 6 or fewer centers it.
        leftText.setGravity(Gravity.CENTER_VERTICAL
                | (leftQuestion.itemName.length() > 6 ? Gravity.LEFT : Gravity.CENTER_HORIZONTAL));

        // INVISIBLE rather than GONE keeps the space the right cell takes in the row.
        if (rightQuestion == null) {
            rightText.setVisibility(View.INVISIBLE);
        } else {
            rightText.setContentDescription("chat_common_question");
            rightText.setVisibility(View.VISIBLE);
            rightText.setOnClickListener(chatConfig.questionClick);
            HotelViewHolder.showTextOrInvisible(rightText, Html.fromHtml(rightQuestion.itemName));
            rightText.setTag(rightQuestion); // 保存当前itemName对象
            rightText.setGravity(Gravity.CENTER_VERTICAL
                    | (rightQuestion.itemName.length() > 6 ? Gravity.LEFT
                    : Gravity.CENTER_HORIZONTAL));
        }
    }

    public void updatePageIndicator() {
        if (ASMUtils.getInterface("2b97dc75f50fc7dc3374bc3436119778", 7) != null) {
            ASMUtils.getInterface("2b97dc75f50fc7dc3374bc3436119778", 7).accessFunc(7, new Object[0], this);
            return;
        }
        // Cleared first so repeated calls do not stack labels.
        pageIndicator.removeAllViews();
        // With 0 or 1 page there is nothing to page between, so the indicator is hidden and no
        // page-change listener is set.
        if (pageLayouts.size() <= 1) {
            pageIndicator.setVisibility(View.GONE);
            return;
        }
        pageIndicator.setVisibility(View.VISIBLE);
        int radius = DeviceUtil.getPixelFromDip(3.0F);
        for (int i = 0; i < pageLayouts.size(); i++) {
            // Labels are the numbers 1 to n. Their text color comes from a color state list, so
            // the setSelected calls below can change how they look.
            TextView pageIndicatorView = new TextView(context);
            pageIndicatorView.setText(String.valueOf(i + 1));
            pageIndicatorView.setTextColor(context.getResources().getColorStateList
                    (1040449539));
            pageIndicatorView.setTextSize(11);
            LinearLayout.LayoutParams params =
                    new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT);
            params.leftMargin = radius;
            params.rightMargin = radius;
            pageIndicator.addView(pageIndicatorView, params);
        }

        // Page 0 starts selected, matching the pager's first page.
        if (pageIndicator.getChildCount() > 0) {
            pageIndicator.getChildAt(0).setSelected(true);
        }

        // Replaces any listener set by an earlier call.
        questionPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
                if (ASMUtils.getInterface("04b6b48112c2e61753d315024647cf30", 3) != null) {
                    ASMUtils.getInterface("04b6b48112c2e61753d315024647cf30", 3).accessFunc(3, new Object[]{new Integer(state)}, this);
                }
            }

            @Override
            public void onPageScrolled(int position,
                                       float positionOffset,
                                       int positionOffsetPixels) {
                if (ASMUtils.getInterface("04b6b48112c2e61753d315024647cf30", 1) != null) {
                    ASMUtils.getInterface("04b6b48112c2e61753d315024647cf30", 1).accessFunc(1, new Object[]{new Integer(position), new Float(positionOffset), new Integer(positionOffsetPixels)}, this);
                }
            }

            @Override
            public void onPageSelected(int position) {
                if (ASMUtils.getInterface("04b6b48112c2e61753d315024647cf30", 2) != null) {
                    ASMUtils.getInterface("04b6b48112c2e61753d315024647cf30", 2).accessFunc(2, new Object[]{new Integer(position)}, this);
                    return;
                }
                // Clears every label first so exactly one ends up selected.
                for (int i = 0; i < pageIndicator.getChildCount(); i++) {
                    pageIndicator.getChildAt(i).setSelected(false);
                }
                pageIndicator.getChildAt(position).setSelected(true);
                // Logging needs a child whose tag is a List, as setupPages sets; otherwise nothing
                // is logged.
                View child = questionPager.getChildAt(position);
                List<HotelBasicItemSetting> questions = null;
                if (child != null && child.getTag() instanceof List) {
                    questions = (List<HotelBasicItemSetting>) child.getTag();
                    ChatLogTracker.logPageByQuestions(chatModel.redResponse.sessionId, position, questions);// 打点跟踪
                }
            }

        });
    }

    class QuestionPagerAdapter extends PagerAdapter {
        /**
         * Set to the caller's list in the constructor, so it tracks pageLayouts.
         */
        List<LinearLayout> pages = new ArrayList<LinearLayout>();

        public QuestionPagerAdapter(List<LinearLayout> pages) {
            super();
            this.pages = pages;
        }

        @Override
        public int getCount() {
            if (ASMUtils.getInterface("bdc490271c792dfa8831a89050a5b660", 1) != null) {
                return (Integer) ASMUtils.getInterface("bdc490271c792dfa8831a89050a5b660", 1).accessFunc(1, new Object[0], this);
            }
            return pages.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            if (ASMUtils.getInterface("bdc490271c792dfa8831a89050a5b660", 2) != null) {
                return ASMUtils.getInterface("bdc490271c792dfa8831a89050a5b660", 2).accessFunc(2, new Object[]{container, new Integer(position)}, this);
            }
            // The page view is added to the container and also returned as its own key, which
            // isViewFromObject compares by identity.
            container.addView(pages.get(position));
            return pages.get(position);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            if (ASMUtils.getInterface("bdc490271c792dfa8831a89050a5b660", 3) != null) {
                return (Boolean) ASMUtils.getInterface("bdc490271c792dfa8831a89050a5b660", 3).accessFunc(3, new Object[]{view, object}, this);
            }
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            if (ASMUtils.getInterface("bdc490271c792dfa8831a89050a5b660", 4) != null) {
                ASMUtils.getInterface("bdc490271c792dfa8831a89050a5b660", 4).accessFunc(4, new Object[]{container, new Integer(position), object}, this);
                return;
            }
            // The shared list can be cleared by setupPages before old pages are destroyed, so
            // positions past its end are skipped.
            if (pages.size() > position) {
                container.removeView(pages.get(position));
            }
        }

    }

    @Override
    public void setChatConfig(ChatCallbacks chatConfig) {
        if (ASMUtils.getInterface("2b97dc75f50fc7dc3374bc3436119778", 8) != null) {
            ASMUtils.getInterface("2b97dc75f50fc7dc3374bc3436119778", 8).accessFunc(8, new Object[]{chatConfig}, this);
            return;
        }
        // Only forwards to the base class after the handler check. chatConfig must be in place
        // before setRichTextItem, because every listener bound here comes from it.
        super.setChatConfig(chatConfig);
    }


}
