/*
 * Tests the wallet screens against a StubBackend whose mclassWallet record for boss01 supplies the
 * balances shown. The main test goes from the wallet to the red-packet screen and on to the
 * withdrawal screen. There it adds a bank card through two child screens, whose results are handed
 * back with MclassTests.returnResult, then withdraws 60 and checks the stored withdrawal and the
 * remaining balance. The other tests build TiXianUI directly with a withdrawalsBalance extra to
 * check the amount rules and the backend's own balance check, then cover a recharge that fails on
 * each choice, and the record screens.
 */
package com.telrivio.library.mclass.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.evnenor.phone.boss.testsupport.TestApp;
import com.telrivio.library.R;
import com.telrivio.library.mclass.MclassTests;

import backend.StubBackend;

/** The wallet: balances, a red-packet withdrawal to a bank card added on the way, its checks; recharge. */
@RunWith(RobolectricTestRunner.class)
public class WalletTest {

	private StubBackend backend;

	@Before
	public void setUp() {
		backend = MclassTests.start();
	}

	@After
	public void tearDown() {
		TestApp.stop(backend);
	}

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void redPacketIsWithdrawnToAnAddedBankCard() {
		Activity wallet = Robolectric.buildActivity(WalletActivity.class).setup().get();
		assertTrue(MclassTests.shows(wallet, "150.00元"));
		assertTrue(TestApp.visibleTexts(wallet).containsAll(java.util.Arrays.asList("0.00元", "320.00个", "1张")));
		wallet.findViewById(R.id.rl_wallet_hb).performClick();
		Activity redBag = TestApp.followNext();
		assertTrue(MclassTests.shows(redBag, "100.00"));
		redBag.findViewById(R.id.iv_yue_chongzhi).performClick();
		Activity tiXian = TestApp.followNext();
		assertTrue(tiXian instanceof TiXianUI);

		tiXian.findViewById(R.id.ll_select_number).performClick();
		Activity addBank = TestApp.followNext();
		addBank.findViewById(R.id.ll_addbank).performClick();
		Activity banks = TestApp.followNext();
		// ptrg_base is a list inside a pull-to-refresh wrapper, which clickItem unwraps to reach
		// the rows.
		MclassTests.clickItem(banks, R.id.ptrg_base, "交通银行");
		// Results of activities started for a result are handed over by hand here, first the
		// chosen bank to the card form and below the finished card to the withdrawal screen.
		MclassTests.returnResult(banks, addBank);
		assertEquals("交通银行", text(addBank, R.id.tv_banknum));
		type(addBank, R.id.et_kaihuhang, "幸福路支行");
		type(addBank, R.id.et_kahao, "6222000033334444");
		type(addBank, R.id.et_name, "王店长");
		type(addBank, R.id.et_mobile, "13800000001");
		addBank.findViewById(R.id.tv_right).performClick();
		MclassTests.returnResult(addBank, tiXian);
		// The withdrawal screen shows the card number returned by the form, and later sends it as
		// cardNum.
		assertEquals("6222000033334444", text(tiXian, R.id.tv_tixian_banknum));

		type(tiXian, R.id.et_money, "60");
		tiXian.findViewById(R.id.iv_tx_confirm).performClick();
		assertTrue(TestApp.runUntil(tiXian::isFinishing));
		assertEquals("6222000033334444", backend.first("mclassWithdraw", "withdrawCash", "60").getString("cardNum"));
		// The red-packet balance was 100.00, so withdrawing 60 leaves 40.00 in the backend's
		// withdrawalsBalance.
		assertEquals("40.00", backend.first("mclassWallet", "userId", "boss01").getString("withdrawalsBalance"));
	}

	/**
	 * Builds the withdrawal screen with the given withdrawable balance as an extra and with no
	 * bank card chosen.
	 */
	private Activity tiXian(String balance) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), TiXianUI.class);
		intent.putExtra("withdrawalsBalance", balance);
		return Robolectric.buildActivity(TiXianUI.class, intent).setup().get();
	}

	@Test
	public void emptyOrTooLargeAmountShowsTheMessage() {
		Activity tiXian = tiXian("100.00");
		tiXian.findViewById(R.id.iv_tx_confirm).performClick();
		assertEquals("提现金额不能为空", TestApp.latestToast());
		// the field takes no amount above the withdrawable balance
		type(tiXian, R.id.et_money, "500");
		// With a balance of 100.00, typing 500 leaves the field empty, so confirming still reports
		// an empty amount.
		assertEquals("", text(tiXian, R.id.et_money));
		tiXian.findViewById(R.id.iv_tx_confirm).performClick();
		assertEquals("提现金额不能为空", TestApp.latestToast());
		type(tiXian, R.id.et_money, "50");
		tiXian.findViewById(R.id.iv_tx_confirm).performClick();
		// An amount of 50 passes the amount checks, and the next check, for a chosen bank card,
		// gives the toast.
		assertEquals("请选择转入的银行卡", TestApp.latestToast());
	}

	@Test
	public void digitTypedOverTheSelectedAmountReplacesIt() {
		EditText money = (EditText) tiXian("1000.00").findViewById(R.id.et_money);
		money.setText("50");
		// Replacing the two characters of 50 with 6, as typing over a selection does, must leave
		// just 6.
		money.getText().replace(0, 2, "6");
		assertEquals("6", money.getText().toString());
	}

	@Test
	public void backendRefusesMoreThanItsWithdrawableBalance() {
		// The backend's balance is lowered to 30.00 while the screen is given 100.00, so only the
		// server's check can refuse the 50.
		backend.first("mclassWallet", "userId", "boss01").put("withdrawalsBalance", "30.00");
		Activity tiXian = tiXian("100.00");
		((TextView) tiXian.findViewById(R.id.tv_tixian_banknum)).setText("6222000011112222");
		type(tiXian, R.id.et_money, "50");
		tiXian.findViewById(R.id.iv_tx_confirm).performClick();
		assertTrue(TestApp.runUntil(() -> "可提现余额不足".equals(TestApp.latestToast())));
		assertNull(backend.first("mclassWithdraw", "withdrawCash", "50"));
	}

	@Test
	public void rechargeGoesThroughThePaymentStandInAndStaysUnpaid() {
		Activity recharge = Robolectric.buildActivity(RechargeActivity.class).setup().get();
		recharge.findViewById(R.id.iv_recharge_next).performClick();
		assertEquals("请输入充值金额", TestApp.latestToast());
		type(recharge, R.id.et_recharge_jine, "100");
		recharge.findViewById(R.id.iv_recharge_next).performClick();
		// Before any option is tapped the first attempt ends in the install-app toast; after
		// ll_recharge_zhifubao is tapped the attempt fails later with its own toast.
		assertEquals("请先安装微信", TestApp.latestToast());
		recharge.findViewById(R.id.ll_recharge_zhifubao).performClick();
		recharge.findViewById(R.id.iv_recharge_next).performClick();
		assertTrue(TestApp.runUntil(() -> "支付失败".equals(TestApp.latestToast())));
		// The recharge record for 100 stays at state 0 and walletBalance stays 0.00, so a failed
		// payment credits nothing.
		assertEquals("0", backend.first("mclassRecharge", "money", "100").getString("state"));
		assertEquals("0.00", backend.first("mclassWallet", "userId", "boss01").getString("walletBalance"));
	}

	@Test
	public void recordsOfTheWalletComeFromTheBackend() {
		Intent md = new Intent(RuntimeEnvironment.getApplication(), MDActivity.class);
		// The header figures come in as extras, while the row texts checked below are expected
		// from the backend.
		md.putExtra("fee", "320.00个");
		md.putExtra("integralTotal", "500");
		Activity miaoDou = Robolectric.buildActivity(MDActivity.class, md).setup().get();
		assertTrue(MclassTests.shows(miaoDou, "购物获得"));
		assertTrue(TestApp.visibleTexts(miaoDou).containsAll(java.util.Arrays.asList("+300", "180.0", "2024-02-10")));
		Activity coupons = Robolectric.buildActivity(YHqActivity.class).setup().get();
		assertTrue(MclassTests.shows(coupons, "全场通用(满100元可用)"));

		Intent hb = new Intent(RuntimeEnvironment.getApplication(), YuEActivity.class);
		hb.putExtra("isRedBag", 1);
		hb.putExtra("withdrawalsBalance", "100.00");
		Activity redBag = Robolectric.buildActivity(YuEActivity.class, hb).setup().get();
		// today's red packets first (none); a tab answered late would land in the other tab
		assertTrue(MclassTests.shows(redBag, "暂无红包获取记录"));
		// iv_yue_xfmx switches to the details tab, whose row for a bank withdrawal is then
		// clicked.
		redBag.findViewById(R.id.iv_yue_xfmx).performClick();
		assertTrue(MclassTests.shows(redBag, "提现 交通银行"));
		MclassTests.clickItem(redBag, R.id.ptrg_mingxi, "提现 交通银行");
		Activity detail = TestApp.followNext();
		assertTrue(detail instanceof RedBagDetailsUI);
		// The detail screen for that row shows the withdrawn amount of 80.00 and the issued state.
		assertTrue(MclassTests.shows(detail, "提现金额：80.00"));
		assertTrue(TestApp.visibleTexts(detail).contains("已发放"));
	}
}
