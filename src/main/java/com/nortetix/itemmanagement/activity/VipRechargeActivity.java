/*
 * Fetches the VIP tier rules from the server, shows the silver, gold and platinum tiers as text
 * (house and goods limits, allowed reminder offsets, and four prices each), and lets the user
 * start a purchase by tapping a price. Data flows from GetVipRulesRequest's success callback into
 * both the TextView fields and the three rule fields. Those rule fields are then the shared state
 * that onClick reads. A tap turns the chosen tier and period into an amount and a subject string
 * and hands both to SelectPaymentMethodDialogFragment through its argument bundle. The view fields
 * must be bound before the rules arrive, because the callback writes to them without checks.
 */
package com.nortetix.itemmanagement.activity;

import android.app.DialogFragment;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import app.api.request.GetVipRulesRequest;
import app.dialog.ActivityHelper;

import com.nortetix.itemmanagement.R;
import com.nortetix.itemmanagement.activity.dialogfragment.SelectPaymentMethodDialogFragment;
import com.nortetix.itemmanagement.bean.VipRule;
import com.nortetix.zhengjzlibrary.activity.BaseActivity;

import java.util.List;

/**
 * VIP充值
 */
public class VipRechargeActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Holds the rule request for the activity's lifetime; it is created and fired once, in
     * loadVipRules.
     */
    private GetVipRulesRequest presenter;
    private TextView conversionRulesView;
    /**
     * These stay null until onSuccess sees a rule with the matching name. onClick checks them for
     * null before use, so the price tiles of a tier missing from the response do nothing.
     */
    private VipRule silverRule, goldRule, platinumRule;
    /**
     * Per-tier display views, bound in initViews and written only by onSuccess; each row groups
     * one kind of value, with one view per tier.
     */
    private TextView silverHouseLimitView, goldHouseLimitView, platinumHouseLimitView;
    private TextView silverGoodsLimitView, goldGoodsLimitView, platinumGoodsLimitView;
    private TextView silverReminderView, goldReminderView, platinumReminderView;
    /**
     * The price tiles are also buttons: initViews registers the activity as their click listener,
     * and onClick maps each id back to a tier and a period.
     */
    private TextView silverOneMonthPriceView, goldOneMonthPriceView, platinumOneMonthPriceView;
    private TextView silverThreeMonthsPriceView, goldThreeMonthsPriceView, platinumThreeMonthsPriceView;
    private TextView silverSixMonthsPriceView, goldSixMonthsPriceView, platinumSixMonthsPriceView;
    private TextView silverOneYearPriceView, goldOneYearPriceView, platinumOneYearPriceView;

    @Override
    public void initContentView(Bundle savedInstanceState, String action) {
        setContentView(R.layout.activity_vip_charge);
        ActivityHelper.setup(this);
    }

    @Override
    public void initialize() {
        // Loading starts here, and the views keep whatever the layout holds until the callback
        // fills them.
        loadVipRules();
    }

    /**
     * 获取VIP规则
     */
    private void loadVipRules() {
        // The request is kept in a field so it lives as long as the activity. Its callback writes
        // straight into the views found in initViews.
        presenter = new GetVipRulesRequest(this, new GetVipRulesRequest.Callback() {
            @Override
            public void onSuccess(String message, List<VipRule> vipRules) {
                // A null or empty list leaves every view and every rule field untouched.
                if (vipRules != null && vipRules.size() > 0) {
                    // Matching is by exact name, and entries with any other name are skipped. If a
                    // name appears twice, the later entry overwrites the earlier one in both the
                    // rule field and the views.
                    for (int i = 0; i < vipRules.size(); i++) {
                        if (vipRules.get(i).name.equals("vip_silver")) {//白银会员
                            silverRule = vipRules.get(i);
                            // A limit of exactly 99999 prints "无限制"; any other value prints the
                            // number followed by "个", so 20 gives "住宅上限：20个".
                            silverHouseLimitView.setText("住宅上限：" + (silverRule.house_quantity_toplimit == 99999 ? "无限制" : silverRule.house_quantity_toplimit + "个"));
                            silverGoodsLimitView.setText("物品上限：" + (silverRule.goods_quantity_toplimit == 99999 ? "无限制" : silverRule.goods_quantity_toplimit + "个"));
                            StringBuilder sb = new StringBuilder("提前提醒可设置：");
                            // A reminder flag counts as enabled only when it equals 1. Each
                            // enabled option appends its label plus a "、" separator, in the fixed
                            // order: same day, then 1, 3, 7 and 30 days.
                            sb.append(silverRule.advance_reminder_0_day == 1 ? "当天、" : "");
                            sb.append(silverRule.advance_reminder_1_day == 1 ? "提前1天、" : "");
                            sb.append(silverRule.advance_reminder_3_day == 1 ? "提前3天、" : "");
                            sb.append(silverRule.advance_reminder_7_day == 1 ? "提前7天、" : "");
                            sb.append(silverRule.advance_reminder_30_day == 1 ? "提前30天、" : "");
                            // Dropping the last character removes the trailing "、", so flags
                            // 1,1,0,0,0 give "提前提醒可设置：当天、提前1天". If no flag is 1, the cut falls on
                            // the prefix's own "：" instead, leaving "提前提醒可设置".
                            silverReminderView.setText(sb.substring(0, sb.length() - 1));
                            // Prices are shown as received, after the period and "￥". onClick
                            // later sends these same strings as the payment amount.
                            silverOneMonthPriceView.setText("购买1个月 ￥" + silverRule.price_1_month);
                            silverThreeMonthsPriceView.setText("购买3个月 ￥" + silverRule.price_3_months);
                            silverSixMonthsPriceView.setText("购买6个月 ￥" + silverRule.price_6_months);
                            silverOneYearPriceView.setText("购买1年 ￥" + silverRule.price_1_year);
                        } else if (vipRules.get(i).name.equals("vip_gold")) {//黄金会员
                            goldRule = vipRules.get(i);
                            // Same formatting rules as the silver block; only the target views and
                            // the rule field differ.
                            goldHouseLimitView.setText("住宅上限：" + (goldRule.house_quantity_toplimit == 99999 ? "无限制" : goldRule.house_quantity_toplimit + "个"));
                            goldGoodsLimitView.setText("物品上限：" + (goldRule.goods_quantity_toplimit == 99999 ? "无限制" : goldRule.goods_quantity_toplimit + "个"));
                            StringBuilder sb = new StringBuilder("提前提醒可设置：");
                            sb.append(goldRule.advance_reminder_0_day == 1 ? "当天、" : "");
                            sb.append(goldRule.advance_reminder_1_day == 1 ? "提前1天、" : "");
                            sb.append(goldRule.advance_reminder_3_day == 1 ? "提前3天、" : "");
                            sb.append(goldRule.advance_reminder_7_day == 1 ? "提前7天、" : "");
                            sb.append(goldRule.advance_reminder_30_day == 1 ? "提前30天、" : "");
                            goldReminderView.setText(sb.substring(0, sb.length() - 1));
                            goldOneMonthPriceView.setText("购买1个月 ￥" + goldRule.price_1_month);
                            goldThreeMonthsPriceView.setText("购买3个月 ￥" + goldRule.price_3_months);
                            goldSixMonthsPriceView.setText("购买6个月 ￥" + goldRule.price_6_months);
                            goldOneYearPriceView.setText("购买1年 ￥" + goldRule.price_1_year);
                        } else if (vipRules.get(i).name.equals("vip_platinum")) {//白金会员
                            platinumRule = vipRules.get(i);
                            // Same formatting rules as the silver block, applied to the platinum
                            // views and rule field.
                            platinumHouseLimitView.setText("住宅上限：" + (platinumRule.house_quantity_toplimit == 99999 ? "无限制" : platinumRule.house_quantity_toplimit + "个"));
                            platinumGoodsLimitView.setText("物品上限：" + (platinumRule.goods_quantity_toplimit == 99999 ? "无限制" : platinumRule.goods_quantity_toplimit + "个"));

                            StringBuilder sb = new StringBuilder("提前提醒可设置：");
                            sb.append(platinumRule.advance_reminder_0_day == 1 ? "当天、" : "");
                            sb.append(platinumRule.advance_reminder_1_day == 1 ? "提前1天、" : "");
                            sb.append(platinumRule.advance_reminder_3_day == 1 ? "提前3天、" : "");
                            sb.append(platinumRule.advance_reminder_7_day == 1 ? "提前7天、" : "");
                            sb.append(platinumRule.advance_reminder_30_day == 1 ? "提前30天、" : "");
                            platinumReminderView.setText(sb.substring(0, sb.length() - 1));
                            platinumOneMonthPriceView.setText("购买1个月 ￥" + platinumRule.price_1_month);
                            platinumThreeMonthsPriceView.setText("购买3个月 ￥" + platinumRule.price_3_months);
                            platinumSixMonthsPriceView.setText("购买6个月 ￥" + platinumRule.price_6_months);
                            platinumOneYearPriceView.setText("购买1年 ￥" + platinumRule.price_1_year);
                        }
                    }
                    // The conversion text comes only from the silver rule, after the loop, so it
                    // reflects the last silver entry seen. A backslash followed by the letter n in
                    // the server text becomes a real line break here, so the text renders over
                    // several lines.
                    conversionRulesView.setText(silverRule.conversion_rules.replace("\\n", "\n"));
                }
            }

            @Override
            public void onError(int statusCode, String errorCode, String message) {

            }
        });
        // Sends the request; results come back only through the callback above, not as a return
        // value.
        presenter.getVipRules();
    }

    @Override
    public void initViews() {
        // Every id here must exist in activity_vip_charge, because the results are used without
        // null checks, both for the listeners below and in the callback.
        conversionRulesView = findViewById(R.id.tv_vipcharge_rules_conversion);
        platinumHouseLimitView = findViewById(R.id.tv_vipcharge_platinum_house);
        platinumGoodsLimitView = findViewById(R.id.tv_vipcharge_platinum_goods);
        platinumReminderView = findViewById(R.id.tv_vipcharge_platinum_reminder);
        goldHouseLimitView = findViewById(R.id.tv_vipcharge_gold_house);
        goldGoodsLimitView = findViewById(R.id.tv_vipcharge_gold_goods);
        goldReminderView = findViewById(R.id.tv_vipcharge_gold_reminder);
        silverHouseLimitView = findViewById(R.id.tv_vipcharge_silver_house);
        silverGoodsLimitView = findViewById(R.id.tv_vipcharge_silver_goods);
        silverReminderView = findViewById(R.id.tv_vipcharge_silver_reminder);
        silverOneMonthPriceView = findViewById(R.id.tv_vipcharge_silver_one_month);
        silverThreeMonthsPriceView = findViewById(R.id.tv_vipcharge_silver_three_months);
        silverSixMonthsPriceView = findViewById(R.id.tv_vipcharge_silver_six_months);
        silverOneYearPriceView = findViewById(R.id.tv_vipcharge_silver_one_year);
        goldOneMonthPriceView = findViewById(R.id.tv_vipcharge_gold_one_month);
        goldThreeMonthsPriceView = findViewById(R.id.tv_vipcharge_gold_three_months);
        goldSixMonthsPriceView = findViewById(R.id.tv_vipcharge_gold_six_months);
        goldOneYearPriceView = findViewById(R.id.tv_vipcharge_gold_one_year);
        platinumOneMonthPriceView = findViewById(R.id.tv_vipcharge_platinum_one_month);
        platinumThreeMonthsPriceView = findViewById(R.id.tv_vipcharge_platinum_three_months);
        platinumSixMonthsPriceView = findViewById(R.id.tv_vipcharge_platinum_six_months);
        platinumOneYearPriceView = findViewById(R.id.tv_vipcharge_platinum_one_year);
        //set listener
        silverOneMonthPriceView.setOnClickListener(this);
        // Only the twelve price tiles get the listener; the limit, reminder and conversion views
        // only display text.
        silverThreeMonthsPriceView.setOnClickListener(this);
        silverSixMonthsPriceView.setOnClickListener(this);
        silverOneYearPriceView.setOnClickListener(this);
        goldOneMonthPriceView.setOnClickListener(this);
        goldThreeMonthsPriceView.setOnClickListener(this);
        goldSixMonthsPriceView.setOnClickListener(this);
        goldOneYearPriceView.setOnClickListener(this);
        platinumOneMonthPriceView.setOnClickListener(this);
        platinumThreeMonthsPriceView.setOnClickListener(this);
        platinumSixMonthsPriceView.setOnClickListener(this);
        platinumOneYearPriceView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Each price view maps to one tier and one period. The rule fields are read when the click
        // happens, and they are filled only by the onSuccess callback in loadVipRules; a tile
        // whose rule has not arrived does nothing.
        switch (v.getId()) {
            case R.id.tv_vipcharge_silver_one_month:
                // The subject joins a fixed product label, the tier and period in words, then the
                // rule's vip_level and the day count for that period, all separated by hyphens;
                // with vip_level 1 and days_1_month 30 it ends in "-1-30".
                if (silverRule != null) showPaymentDialog(silverRule.price_1_month, "宅物VIP充值-白银会员1个月-" + silverRule.vip_level + "-" + silverRule.days_1_month);
                break;
            case R.id.tv_vipcharge_silver_three_months:
                if (silverRule != null) showPaymentDialog(silverRule.price_3_months, "宅物VIP充值-白银会员3个月-" + silverRule.vip_level + "-" + silverRule.days_3_months);
                break;
            case R.id.tv_vipcharge_silver_six_months:
                if (silverRule != null) showPaymentDialog(silverRule.price_6_months, "宅物VIP充值-白银会员6个月-" + silverRule.vip_level + "-" + silverRule.days_6_months);
                break;
            case R.id.tv_vipcharge_silver_one_year:
                if (silverRule != null) showPaymentDialog(silverRule.price_1_year, "宅物VIP充值-白银会员1年-" + silverRule.vip_level + "-" + silverRule.days_1_year);
                break;
            case R.id.tv_vipcharge_gold_one_month:
                // The gold and platinum cases follow the same pattern, differing only in the tier
                // label and the rule field read.
                if (goldRule != null) showPaymentDialog(goldRule.price_1_month, "宅物VIP充值-黄金会员1个月-" + goldRule.vip_level + "-" + goldRule.days_1_month);
                break;
            case R.id.tv_vipcharge_gold_three_months:
                if (goldRule != null) showPaymentDialog(goldRule.price_3_months, "宅物VIP充值-黄金会员3个月-" + goldRule.vip_level + "-" + goldRule.days_3_months);
                break;
            case R.id.tv_vipcharge_gold_six_months:
                if (goldRule != null) showPaymentDialog(goldRule.price_6_months, "宅物VIP充值-黄金会员6个月-" + goldRule.vip_level + "-" + goldRule.days_6_months);
                break;
            case R.id.tv_vipcharge_gold_one_year:
                if (goldRule != null) showPaymentDialog(goldRule.price_1_year, "宅物VIP充值-黄金会员1年-" + goldRule.vip_level + "-" + goldRule.days_1_year);
                break;
            case R.id.tv_vipcharge_platinum_one_month:
                if (platinumRule != null) showPaymentDialog(platinumRule.price_1_month, "宅物VIP充值-白金会员1个月-" + platinumRule.vip_level + "-" + platinumRule.days_1_month);
                break;
            case R.id.tv_vipcharge_platinum_three_months:
                if (platinumRule != null) showPaymentDialog(platinumRule.price_3_months, "宅物VIP充值-白金会员3个月-" + platinumRule.vip_level + "-" + platinumRule.days_3_months);
                break;
            case R.id.tv_vipcharge_platinum_six_months:
                if (platinumRule != null) showPaymentDialog(platinumRule.price_6_months, "宅物VIP充值-白金会员6个月-" + platinumRule.vip_level + "-" + platinumRule.days_6_months);
                break;
            case R.id.tv_vipcharge_platinum_one_year:
                if (platinumRule != null) showPaymentDialog(platinumRule.price_1_year, "宅物VIP充值-白金会员1年-" + platinumRule.vip_level + "-" + platinumRule.days_1_year);
                break;
            // Clicks from any other view fall through without action.
            default:
                break;
        }
    }

    /**
     * 弹出支付方式选择对话框
     *
     * @param totalAmount {@link String}，支付金额
     * @param subject     {@link String}，支付主题
     */
    private void showPaymentDialog(String totalAmount, String subject) {
        // A new dialog is built for each tap, so arguments from an earlier purchase never carry
        // over.
        DialogFragment dialog = new SelectPaymentMethodDialogFragment();
        Bundle bundle = new Bundle();
        // The keys "total_amount" and "subject" carry the arguments to the dialog; the amount is
        // the same string shown on the tile.
        bundle.putString("total_amount", totalAmount);
        bundle.putString("subject", subject);
        dialog.setArguments(bundle);
        // Shown through the framework FragmentManager with tag "show", which fits the
        // android.app.DialogFragment type used here.
        dialog.show(getFragmentManager(), "show");
    }
}
