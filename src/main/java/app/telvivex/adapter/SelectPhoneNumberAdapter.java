/*
 * Renders a list of PhoneBean rows, each with a name, a number, a texts/minutes line, an expiry
 * line and a status badge. Callers push data through updateData, which refills the adapter's own
 * list and stores a filterType string that bind later compares with "query_text" and "query_min".
 * createHolder wraps each row view in a ViewHolder, whose bind fills it from the bean at a
 * position and picks one of three badge states through the showXStatus helpers. Each clickable
 * view is tagged with its bean, so the one listener given to setOnItemClickListener can tell which
 * row was tapped. A local filterFlag records whether any remaining count or day figure was low and
 * decides whether the refill button shows.
 */
package app.telvivex.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import app.payment.android.AndroidPaySubsManager;
import app.plan.util.CallingPlanUtils;
import app.util.DateUtil;
import app.util.StringUtils;
import app.widget.BaseListAdapter;

import ws.cysano.cmn.R;
import ws.cysano.im.telvivex.bean.PhoneBean;

public class SelectPhoneNumberAdapter extends BaseListAdapter {
    /**
     * The adapter owns this list, and updateData refills it in place. getCount and getItem both
     * read it by position, so it must hold a bean for every row index the list asks for.
     */
    public List<PhoneBean> phoneBeans = new ArrayList<>();
    public Context context;
    /**
     * One listener is shared by every row's background and refill views. It gets the bean back
     * with view.getTag(view.getId()).
     */
    public View.OnClickListener clickListener;
    public String filterType;

    public SelectPhoneNumberAdapter(Context context) {
        super(context, R.layout.view_select_phone_number_to_use_manager_item);
        this.context = context;
        // Starts empty rather than null, so the filterType.equals calls in bind work before the
        // first updateData.
        filterType = "";
    }

    @Override
    public int getCount() {
        return phoneBeans.size();
    }

    @Override
    public PhoneBean getItem(int position) {
        return phoneBeans.get(position);
    }

    @Override
    public BaseListAdapter.Holder createHolder(View view) {
        return new SelectPhoneNumberAdapter.ViewHolder(view);
    }

    /**
     * Copies the given beans into the adapter's own list rather than keeping the caller's list. It
     * then notifies, so every visible row rebinds with both the new beans and the new filterType.
     */
    public void updateData(List<PhoneBean> phoneBeans, String filterType) {
        this.phoneBeans.clear();
        this.phoneBeans.addAll(phoneBeans);
        this.filterType = filterType;
        notifyDataSetChanged();

    }

    /**
     * Default state: the default badge is shown, and both the problem badge and the texts/minutes
     * line are hidden. Each of these helpers builds a fresh ViewHolder only to look up the three
     * views by id, then changes nothing but their visibility.
     */
    public final void showDefaultStatus(View view) {
        ViewHolder viewHolder = new ViewHolder(view);
        viewHolder.getDefaultStatusLayout().setVisibility(View.VISIBLE);
        viewHolder.getProblemStatusLayout().setVisibility(View.GONE);
        viewHolder.getTextMinView().setVisibility(View.GONE);
    }

    /**
     * Active state: the same as the default state, except that the texts/minutes line is visible.
     */
    public final void showActiveStatus(View view) {
        ViewHolder viewHolder = new ViewHolder(view);
        viewHolder.getDefaultStatusLayout().setVisibility(View.VISIBLE);
        viewHolder.getProblemStatusLayout().setVisibility(View.GONE);
        viewHolder.getTextMinView().setVisibility(View.VISIBLE);
    }

    /**
     * Problem state: the problem badge takes the place of the default badge, and the texts/minutes
     * line stays visible.
     */
    public final void showProblemStatus(View view) {
        ViewHolder viewHolder = new ViewHolder(view);
        viewHolder.getDefaultStatusLayout().setVisibility(View.GONE);
        viewHolder.getProblemStatusLayout().setVisibility(View.VISIBLE);
        viewHolder.getTextMinView().setVisibility(View.VISIBLE);
    }

    public void setOnItemClickListener(View.OnClickListener onClickListener) {
        this.clickListener = onClickListener;
    }

    /**
     * Looks up a row's child views once per row view, so bind only has to set their content and
     * visibility.
     */
    private class ViewHolder extends BaseListAdapter.Holder {
        public TextView nameView;
        public TextView numberView;
        public TextView expirationView;
        public TextView textMinView;
        public TextView refillView;
        public ImageView typeIcon;
        public RelativeLayout defaultStatusLayout;
        public RelativeLayout bgLayout;
        public TextView defaultStatusText;
        public RelativeLayout problemStatusLayout;
        public TextView problemStatusText;
        public ImageView bottomLine;

        public ViewHolder(View handle) {
            super(handle);
            nameView = (TextView) handle.findViewById(R.id.tv_phone_name);
            numberView = (TextView) handle.findViewById(R.id.tv_phone_number);
            expirationView = (TextView) handle.findViewById(R.id.tv_phone_expiration);
            textMinView = (TextView) handle.findViewById(R.id.tv_phone_text_min);
            refillView = (TextView) handle.findViewById(R.id.tv_refill);
            typeIcon = (ImageView) handle.findViewById(R.id.iv_phone_type);
            bgLayout = (RelativeLayout) handle.findViewById(R.id.ll_bg);
            defaultStatusLayout = (RelativeLayout) handle.findViewById(R.id.rl_status_default);
            defaultStatusText = (TextView) handle.findViewById(R.id.tv_default_status);
            problemStatusLayout = (RelativeLayout) handle
                    .findViewById(R.id.rl_status_problem);
            problemStatusText = (TextView) handle
                    .findViewById(R.id.tv_status_problem_status);
            bottomLine = (ImageView) handle.findViewById(R.id.bottom_line);
        }

        public RelativeLayout getDefaultStatusLayout() {
            return defaultStatusLayout;
        }

        public RelativeLayout getProblemStatusLayout() {
            return problemStatusLayout;
        }

        public TextView getTextMinView() {
            return textMinView;
        }

        /**
         * Fills one row from the bean at position. convertView and numberView are made visible
         * first, because a reused row may still carry GONE from an earlier bean.
         */
        @Override
        public void bind(int position, View convertView, ViewGroup parent) {
            // Set to 1 when the minutes or texts left are 10 or less, or the days left are 3 or
            // less. At the end of bind it alone decides whether refillView shows.
            int filterFlag = 0;
            PhoneBean bean = getItem(position);
            // The tag is keyed by the view's own id, so the shared clickListener can read the bean
            // with getTag(getId()).
            bgLayout.setTag(bgLayout.getId(), bean);
            bgLayout.setOnClickListener(clickListener);
            convertView.setVisibility(View.VISIBLE);
            numberView.setVisibility(View.VISIBLE);
            if (StringUtils.isEmpty(bean.displayName)) {
                nameView.setVisibility(View.GONE);
            } else {
                nameView.setVisibility(View.VISIBLE);
                nameView.setText(bean.displayName);
            }
            // A formatted number is used when the bean has one. An empty number clears the text,
            // so a reused row shows no stale number.
            if (!StringUtils.isEmpty(bean.phoneNumber)) {
                numberView.setText(bean.hasFormattedNumber() ? bean.getFormattedNumber() : bean.getPlainNumber());
            } else {
                numberView.setText("");
            }

            // Rows whose filterString is "is_show_sim" get the SIM icon, the default badge and no
            // refill click handler. They never reach the expiry, count or phoneType steps below.
            if (!StringUtils.isEmpty(bean.filterString) && bean.filterString.equals("is_show_sim")) {
                // 当前手机卡
                SelectPhoneNumberAdapter.this.showDefaultStatus(convertView);
                refillView.setOnClickListener(null);
                typeIcon.setImageResource(R.drawable.icon_my_phone);
                // With no display name, the name line is already hidden, so hiding the number as
                // well leaves the row with neither line.
                if (StringUtils.isEmpty(bean.displayName)) {
                    numberView.setVisibility(View.GONE);
                } else {
                    numberView.setVisibility(View.VISIBLE);
                }
                if (filterType.equals("query_text"))
                    defaultStatusText.setBackgroundResource(R.drawable.icon_package_text);
                refillView.setVisibility(View.GONE);

            } else {
                refillView.setVisibility(View.VISIBLE);
                // A zero or negative expiry time hides the whole row. Everything in this branch
                // runs only for beans with a positive expiry.
                long l = (long) bean.expireTime;
                if (0 >= l) {
                    convertView.setVisibility(View.GONE);
                } else {
                    int minute = bean.remainingMinutes;
                    int text = bean.remainingTexts;
                    // Any exception thrown while building the texts/minutes line is printed and
                    // swallowed. textMinView then keeps its earlier text, and the expiry and icon
                    // steps below still run.
                    try {
                        // Calling-plan-11 products, the named new calling plan, and group products
                        // whose groupStatus is -1 show only a minute count.
                        if (AndroidPaySubsManager.isCallingPlan11Product(bean.productId) ||
                                bean.productId.equals("CM_AND_NEWCALLINGPLAN_01") ||
                                (AndroidPaySubsManager.isGroupId(bean.productId) && bean.groupStatus == -1)) {
                            String textMinStr = context.getString(R.string.private_best_notice_desc_package,
                                    minute);
                            SpannableStringBuilder span = new SpannableStringBuilder(textMinStr);
                            // Only a minute count of 10 or less is painted red. The span starts at
                            // the first occurrence of that number in the text and is 2 characters
                            // wide for 10 and 1 otherwise; for example, minute 7 colours the first
                            // "7".
                            if (minute <= 10) {
                                int index = textMinStr.indexOf(minute + "");
                                span.setSpan(new ForegroundColorSpan(
                                                0xffff0000),
                                        index,
                                        index + (minute == 10 ? 2 : 1),
                                        Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                                filterFlag = 1;
                            }
                            textMinView.setText(span);
                        } else {
                            // Plan-id products show tier labels for texts and minutes instead of
                            // raw counts. They get no colouring, and filterFlag is left unchanged.
                            if (CallingPlanUtils.isAnyPlanId(bean.productId)) {
                                String textMinStr = context.getString(R.string.Key_credit_refill_vault,
                                        CallingPlanUtils.getPlanTierLabel(text), CallingPlanUtils.getPlanTierLabel(minute));
                                textMinView.setText(textMinStr);
                            } else {
                                String textMinStr = context.getString(R.string.Key_5089_number_call_plan, text, minute);
                                SpannableStringBuilder span = new SpannableStringBuilder(textMinStr);
                                if (minute <= 10) {
                                    // index is one character before where the voice suffix starts,
                                    // and the red span covers the 1 or 2 characters just before
                                    // index. For example, a suffix at 20 gives index 19, and
                                    // minute 10 colours positions 17 and 18. If the suffix is
                                    // missing, index is -2, the bound check fails and no span is
                                    // set, but filterFlag is still raised.
                                    int index = textMinStr.indexOf(context.getString(R.string.number_call_voices_suffix)) - 1;

                                    if (index - (minute == 10 ? 2 : 1) >= 0) {
                                        span.setSpan(new ForegroundColorSpan(0xffff0000),
                                                index - (minute == 10 ? 2 : 1),
                                                index,
                                                Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                                    }
                                    filterFlag = 1;
                                }
                                if (text <= 10) {
                                    // Uses the same placement rule as the minute span, but
                                    // anchored on the text suffix, with 2 characters for a count
                                    // of 10 and 1 otherwise.
                                    int index = textMinStr.indexOf(context.getString(R.string.number_call_text_suffix)) - 1;

                                    if (index - (text == 10 ? 2 : 1) >= 0) {
                                        span.setSpan(new ForegroundColorSpan(0xffff0000),
                                                index - (text == 10 ? 2 : 1),
                                                index,
                                                Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                                    }
                                    filterFlag = 1;
                                }

                                textMinView.setText(span);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // Group products get a fixed plan-length line chosen by product id. An id that
                    // matches none of the listed prefixes, names or plan checks leaves
                    // expirationView's text untouched. Group rows never get the day countdown or
                    // its filterFlag.
                    if (AndroidPaySubsManager.isGroupId(bean.productId)) {
                        if (bean.productId.startsWith("ar_group_cm_and_iap_new_callingplan_01_upgrade")
                                || bean.productId.startsWith("ar_group_cm_and_iap_cmn_new_callingplan_01_upgrade")) {
                            expirationView.setText(context.getString(R.string.Key_7108, "1"));
                        } else if (bean.productId.startsWith("ar_group_cm_and_iap_callingplan_06") ||
                                bean.productId.startsWith("ar_group_cm_and_iap_new_callingplan_06_upgrade") ||
                                bean.productId.equals("ar_group_cm_and_iap_callingplan_trial_06_upgrade_01") ||
                                bean.productId.equals("ar_group_cm_and_iap_callingplan_trial_06_upgrade_00") ||

                                bean.productId.startsWith("ar_group_cm_and_iap_cmn_callingplan_06") ||
                                bean.productId.startsWith("ar_group_cm_and_iap_cmn_new_callingplan_06_upgrade") ||
                                bean.productId.equals("ar_group_cm_and_iap_cmn_callingplan_trial_06_upgrade_01") ||
                                bean.productId.equals("ar_group_cm_and_iap_cmn_callingplan_trial_06_upgrade_00")) {
                            expirationView.setText(context.getString(R.string.Key_7109, "6"));
                        } else if (bean.productId.startsWith("ar_group_cm_and_iap_callingplan_11") ||
                                bean.productId.startsWith("ar_group_cm_and_iap_cmn_callingplan_11")) {
                            expirationView.setText(context.getString(R.string.Key_7110, "1"));
                        } else if (CallingPlanUtils.isGroupPlanId(bean.productId) || CallingPlanUtils.isCmnGroupPlanId(bean.productId)) {
                            expirationView.setText(CallingPlanUtils.getPlanDescription(bean.productId));
                        }
                    } else {
                        // With day at 3 or fewer the red span covers the whole day count, sign
                        // included, when it is found in the text.
                        int day = DateUtil.getRemainingDays(l);
                        // Example: with 2 days left, day is 2 and "2" is looked up in the
                        // formatted text. When found, it is painted red, and filterFlag later
                        // shows the refill button.
                        String expirationStr = context.getString(R.string.private_text_expireTime, day);
                        if (day <= 3) {
                            SpannableStringBuilder span = new SpannableStringBuilder(expirationStr);
                            int index = expirationStr.indexOf(day + "");
                            // When indexOf returns -1, no span is set, but the row still counts as
                            // low because filterFlag is set right after.
                            if (index >= 0) {
                                span.setSpan(new ForegroundColorSpan(0xffff0000),
                                        index,
                                        index + (day + "").length(),
                                        Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                            }
                            expirationView.setText(span);
                            filterFlag = 1;
                        } else {
                            expirationView.setText(expirationStr);
                        }
                    }
                    // Only phoneType 0 rows get the main-number icon, a refill click target, grey
                    // expiry text and an active or problem badge. For other types, these views
                    // keep whatever a previous bind left in them.
                    if (0 == bean.phoneType) {
                        if (bean.primaryFlag) {
                            typeIcon.setVisibility(View.VISIBLE);
                            typeIcon.setImageResource(R.drawable.icon_main);
                        } else {
                            typeIcon.setVisibility(View.GONE);
                        }
                        refillView.setVisibility(View.VISIBLE);
                        // Refill clicks go to the same clickListener as the row background, and
                        // the tag tells it which bean was tapped.
                        refillView.setTag(refillView.getId(), bean);
                        refillView.setOnClickListener(clickListener);
                        expirationView.setTextColor(context.getResources().getColor(R.color.color_aaaaaa));


                        // Suspended numbers show the problem badge. Otherwise the active badge
                        // shows, with a text or minute background picked by filterType.
                        if (bean.suspendFlag) {
                            SelectPhoneNumberAdapter.this.showProblemStatus(convertView);
                        } else {
                            SelectPhoneNumberAdapter.this.showActiveStatus(convertView);
                            if (filterType.equals("query_text")) {
                                defaultStatusText.setBackgroundResource(R.drawable.icon_package_text);
                            } else if (filterType.equals("query_min")) {
                                defaultStatusText.setBackgroundResource(R.drawable.icon_package_minute);
                            }
                        }
                    }
                }
            }

            // Applied to every row at the end of bind. refillView shows only when filterFlag was
            // raised, which overrides any visibility set in the branches above, and
            // defaultStatusText is hidden whatever badge state was picked.
            refillView.setVisibility(0 == filterFlag ? View.GONE : View.VISIBLE);
            defaultStatusText.setVisibility(View.GONE);
            // The last row drops its bottom divider line.
            if (position == (getCount() - 1))
                bottomLine.setVisibility(View.GONE);
        }
    }
}
