/*
 * Drives the wallet screens of a customer and a courier through Robolectric with the shared Phone
 * test driver, and checks balances, top-up, coupons, deposit, withdrawal and bill lists against
 * the seeded backend. The helpers open a wallet, run the withdrawal form, and read list rows back
 * as plain strings. Each test starts from a fresh Phone, so every figure follows from the seed:
 * the customer has 500.0, and the courier has 200.0 with a 300.00 deposit. The withdrawal helper
 * reads the SMS code from the backend, so the code has to be requested before it is typed.
 */
package com.qs10000.jls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.qs10000.jls.activity.AccountTopActivity;
import com.qs10000.jls.activity.CouponListActivity;
import com.qs10000.jls.activity.MainActivity;
import com.qs10000.jls.activity.MyBillActivity;
import com.qs10000.jls.activity.MyPocketActivity;
import com.qs10000.jls.activity.MyWithDrawSucActivity;
import com.qs10000.jls.activity.PayDepositActivity;
import com.qs10000.jls.activity.PosterPocketActivity;
import com.qs10000.jls.activity.TransactionDetailActivity;
import com.qs10000.jls.activity.TransactionRecordActivity;
import com.qs10000.jls.activity.WithdrawActivity;
import com.qs10000.jls.fragment.CouponListFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Wallets, top-up, coupons, deposit, withdrawal, bills and transaction details. */
@RunWith(RobolectricTestRunner.class)
public class MoneyTest {
    /**
     * Seed accounts; the second argument of loggedIn is 0 for the customer and 1 for the courier,
     * matching roleFlag in the seed JSON used by OrderTest.
     */
    private static final String CUSTOMER = "13800000001", COURIER = "13800000002";

    /**
     * Logs in as the customer and opens the wallet from the home screen; top(...) names the screen
     * expected in front after the click.
     */
    private static Phone customerWallet() {
        Phone p = new Phone().loggedIn(CUSTOMER, 0).launch();
        p.click("activity_home_layout_message_confirm").top(MyPocketActivity.class);
        return p;
    }

    /**
     * Courier counterpart of customerWallet; the phone is a parameter, while the tests here only
     * pass COURIER.
     */
    private static Phone courierWallet(String phone) {
        Phone p = new Phone();
        p.loggedIn(phone, 1).launch();
        p.click("activity_main2_layout_pocket").top(PosterPocketActivity.class);
        return p;
    }

    /** From a wallet: withdraw to a bank card, with the code the backend sent (or the given one). */
    private static Phone withdraw(Phone p, String phone, String money, String code) {
        // The customer and courier wallets use different ids for the withdraw entry, so the id is
        // picked from the screen now in front, and one helper serves both roles.
        p.click(p.top() instanceof MyPocketActivity ? "activity_pocket_layout_withdraw" : "activity_pocket2_layout_withdraw");
        p.top(WithdrawActivity.class);
        p.click("activity_withdrawl_bank").click("tv_base_title_right");
        p.type("activity_withdrawl_et_name", "李四").type("activity_withdrawl_et_account", "6222020202020202020");
        // The code is requested here because the backend's last SMS for the phone is read on the
        // next line; reading it first would give no code or an older one.
        p.type("activity_withdrawl_et_money", money).click("activity_withdrawl_tv_getVc");
        // A non-null code replaces the one sent, and the helper ends by pressing withdraw without
        // checking where it lands, so callers assert success or the toast.
        return p.type("activity_withdrawl_et_vc", code != null ? code : Phone.backend().lastSms(phone))
                .click("activity_withdrawl_tv_getMoney");
    }

    /** Each row of a list as "title money info" (the bill rows). */
    private static List<String> rows(View list) {
        // The view must be a RecyclerView, or the cast fails.
        RecyclerView rv = (RecyclerView) list;
        List<String> rows = new ArrayList<>();
        // The loop runs to the adapter's item count, not the number of children on screen, and
        // every row is built through Phone.rowView.
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
            View row = Phone.rowView(rv, i);
            rows.add(text(row, R.id.activity_bill_title) + " " + text(row, R.id.activity_bill_money) + " "
                    + text(row, R.id.activity_bill_info));
        }
        return rows;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The coupon texts on one tab (0 usable, 1 used, 2 expired): threshold, then terms. */
    private static List<String> coupons(Phone p, int tab) {
        List<String> texts = new ArrayList<>();
        // Scans every fragment of the front activity and keeps those whose "position" argument
        // equals the tab; if none matches, the list comes back empty.
        for (Fragment f : ((AppCompatActivity) p.top()).getSupportFragmentManager().getFragments()) {
            if (f instanceof CouponListFragment && f.getArguments().getInt("position") == tab) {
                RecyclerView rv = f.getView().findViewById(R.id.rv_coupon);
                for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
                    View row = Phone.rowView(rv, i);
                    texts.add(text(row, R.id.tv_item_coupon_left_des) + " " + text(row, R.id.tv_item_coupon_right));
                }
            }
        }
        return texts;
    }

    @Test
    public void customerWalletShowsTheBalance() {
        // Seed balance of the customer.
        assertEquals("500.0", customerWallet().text("activity_pocket_tv_money"));
    }

    @Test
    public void topUpThroughWeChatEndsUnpaidAndTheBalanceStays() {
        Phone p = customerWallet();
        p.click("tv_pocket_recharge").top(AccountTopActivity.class);
        // Picks the fifth entry (index 4) of the top-up list before confirming.
        p.row("activity_account_top_rv", 4).click("activity_account_top_tv_ok");
        // WeChat is not on this phone: nothing answers the pay request, the button waits
        assertEquals("支付处理中...", p.text("activity_account_top_tv_ok"));
        // With no payment answer, backing out leaves the balance at the seeded 500.0.
        p.back().top(MyPocketActivity.class);
        assertEquals("500.0", p.text("activity_pocket_tv_money"));
    }

    @Test
    public void couponsAreSortedIntoUsableUsedAndExpiredTabs() {
        Phone p = customerWallet();
        p.click("activity_pocket_layout_coupons").top(CouponListActivity.class);
        // The expired tab is opened first so that its page is among the activity's fragments when
        // coupons(p, 2) looks for it.
        p.tap("已过期");
        assertEquals(Arrays.asList("满10元使用 满10元减5元"), coupons(p, 0));
        assertEquals(Arrays.asList("满8元使用 满8元减3元"), coupons(p, 1));
        assertEquals(Arrays.asList("满1公里使用 满1元打8.0折"), coupons(p, 2));
        // The use button of a usable coupon leads back to the home map.
        p.tap("去使用").top(MainActivity.class);
    }

    @Test
    public void courierWalletShowsBalanceAndDeposit() {
        Phone p = courierWallet(COURIER);
        assertEquals("200.0", p.text("activity_pocket_tv_money"));
        // The deposit is shown with two decimals and the balance with one.
        assertEquals("300.00", p.text("activity_pocket_tv_deposit"));
    }

    @Test
    public void courierUpgradesTheDepositFromTheBalanceAndRefundsIt() {
        Phone p = courierWallet(COURIER);
        p.click("activity_pocket2_layout_deposit").top(PayDepositActivity.class);
        // The screen asks for the missing 200 yuan.
        assertEquals("补交: ￥200元", p.text("activity_deposit_tv_mode"));
        p.click("activity_deposit_tv_done").top(PosterPocketActivity.class);
        // The 200 comes out of the 200.0 balance, leaving 0.0, and the deposit goes from 300 to
        // 500.
        assertEquals("0.0", p.text("activity_pocket_tv_money"));
        assertEquals("500.00", p.text("activity_pocket_tv_deposit"));

        p.click("activity_pocket2_layout_deposit").click("activity_deposit_tv_back").tap("确认退回");
        p.top(PosterPocketActivity.class);
        // The whole 500 deposit goes back: balance 0 + 500 = 500.0 and deposit 0.00.
        assertEquals("押金 500.00 元已退回余额", p.lastToast());
        assertEquals("500.0", p.text("activity_pocket_tv_money"));
        assertEquals("0.00", p.text("activity_pocket_tv_deposit"));
    }

    @Test
    public void courierWithdrawsToABankCardWithTheSmsCode() {
        Phone p = withdraw(courierWallet(COURIER), COURIER, "50", null);
        p.top(MyWithDrawSucActivity.class);
        assertEquals("提现金额: 50元", p.text("activity_withdraw_suc_tv_money"));
        p.click("activity_withdraw_suc_tv_done").top(PosterPocketActivity.class);
        // 200 − 50 = 150.0.
        assertEquals("150.0", p.text("activity_pocket_tv_money"));
        // the card is kept for the next withdrawal
        p.click("activity_pocket2_layout_withdraw");
        assertEquals("中国工商银行", p.text("tv_withdraw_bank"));
        assertEquals("6222020202020202020", p.text("activity_withdrawl_et_account"));
    }

    @Test
    public void courierBillsShowEveryMovementWithItsType() {
        Phone p = courierWallet(COURIER);
        p.click("activity_pocket2_layout_deposit").click("activity_deposit_tv_done");
        p.click("activity_pocket2_layout_deposit").click("activity_deposit_tv_back").tap("确认退回");
        withdraw(p, COURIER, "100", null).click("activity_withdraw_suc_tv_done");
        p.click("tv_base_title_right").top(MyBillActivity.class);
        // Newest first: deposit top-up −200, refund +500, then withdrawal −100, which is still
        // pending while the other two have succeeded.
        assertEquals(Arrays.asList("提现 -100.00 交易申请中", "退押金 +500.00 交易成功", "充值押金 -200.00 交易成功"),
                rows(p.view("activity_bill_rv")));
        p.row("activity_bill_rv", 0).top(TransactionRecordActivity.class);
        assertEquals("提现", p.text("tv_transaction_record_type"));
        assertEquals("银行卡", p.text("tv_transaction_record_mode"));
    }

    @Test
    public void customerTransactionDetailsShowTheWithdrawal() {
        Phone p = withdraw(customerWallet(), CUSTOMER, "100", null);
        p.click("activity_withdraw_suc_tv_done").top(MyPocketActivity.class);
        // 500 − 100 = 400.0, taken off at once even though the withdrawal is only requested.
        assertEquals("400.0", p.text("activity_pocket_tv_money"));
        p.click("tv_base_title_right").top(TransactionDetailActivity.class);
        assertEquals(Arrays.asList("提现 -100.00 交易申请中"), rows(p.view("rv_transaction_detail")));
        p.row("rv_transaction_detail", 0).top(TransactionRecordActivity.class);
        assertEquals("提现", p.text("tv_transaction_record_type"));
        assertEquals("-100.00", p.text("tv_transaction_record_money"));
    }

    @Test
    public void withdrawRefusesLessThanTenMoreThanTheBalanceAndAWrongCode() {
        // 9 is below the 10 yuan minimum, so the form stays open and the next steps retype fields
        // on it.
        Phone p = withdraw(courierWallet(COURIER), COURIER, "9", null);
        assertEquals("提现金额不能小于10元", p.lastToast());
        // 200.5 is 0.5 above the courier's 200.0 balance.
        p.type("activity_withdrawl_et_money", "200.5").click("activity_withdrawl_tv_getMoney");
        assertEquals("提现金额不能大于余额", p.lastToast());
        String code = Phone.backend().lastSms(COURIER);
        // The wrong code is chosen so that it differs from the real one whatever was sent.
        String wrong = code.equals("000000") ? "111111" : "000000";
        p.type("activity_withdrawl_et_money", "100").type("activity_withdrawl_et_vc", wrong)
                .click("activity_withdrawl_tv_getMoney");
        assertEquals("验证码错误", p.lastToast());
        p.top(WithdrawActivity.class);
        p.back().top(PosterPocketActivity.class);
        // No refused attempt touches the 200.0 balance, and no success screen was ever opened.
        assertEquals("200.0", p.text("activity_pocket_tv_money"));
        assertFalse(p.has(MyWithDrawSucActivity.class));
    }
}
