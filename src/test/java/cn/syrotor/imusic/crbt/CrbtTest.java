/*
 * Drives the ring-back tone screens and CrbtService against the test server, which records the SMS
 * codes it sends, each number's paid and CRBT-user flags, and the orders it accepts. The tests
 * read the codes from StubServer.lastSmsCode and type them in, or build real SMS intents and hand
 * them to the receivers a screen registered. next() pops the intent a screen started and launches
 * its activity, so a flow moves from screen to screen as the system would move it. Static session
 * fields on IMusicApplication carry sequence codes between the app's steps. The tests poll those
 * fields with settleUntil, so each wait clears its field first.
 */
package cn.syrotor.imusic.crbt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContextWrapper;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.syrotor.imusic.AppRun;
import cn.syrotor.imusic.R;
import cn.syrotor.imusic.activity.CrbtOpenActivity;
import cn.syrotor.imusic.activity.CrbtPresentVerifyActivity;
import cn.syrotor.imusic.activity.CrbtVerifyActivity;
import cn.syrotor.imusic.activity.MainTabFlingActivity;
import cn.syrotor.imusic.activity.RegActivity;
import cn.syrotor.imusic.activity.myspace.MySpaceAddContactActivity1;
import cn.syrotor.imusic.activity.myspace.SimilarRingActivity;
import cn.syrotor.imusic.app.IMusicApplication;
import cn.syrotor.imusic.dialog.CrbtPresentDialog;
import cn.syrotor.imusic.dialog.MySendFriendRingDialog;
import cn.syrotor.imusic.dialog.RegCrbtDialog;
import cn.syrotor.imusic.model.contact.Contact;
import cn.syrotor.imusic.model.contact.ContactList;
import cn.syrotor.imusic.model.crbt.Cailing;
import cn.syrotor.imusic.model.crbt.Crbt;
import cn.syrotor.imusic.model.recommend.hot.Music;
import cn.syrotor.imusic.model.recommend.ringbox.RingBox;
import cn.syrotor.imusic.service.CrbtService;
import cn.syrotor.imusic.service.INetComplete;
import cn.syrotor.imusic.util.HotUtils;
import stubserver.StubServer;

/** Ring-back tones: SMS-code login, setting, ordering, gifting and opening the service. */
@RunWith(RobolectricTestRunner.class)
public class CrbtTest {
	/**
	 * The IMusicApplication fields are static and outlive a test. Without this reset, a sequence
	 * code or login left by an earlier test would satisfy a later settleUntil at once.
	 */
	@Before
	public void reset() {
		AppRun.host();
		IMusicApplication.loginSeqCode = null;
		IMusicApplication.orderRingSeqCode = null;
		IMusicApplication.sendRingSeqCode = null;
		IMusicApplication.openCrbtCode = null;
		IMusicApplication.registerCrbt = false;
		IMusicApplication.iscrbtuser = null;
		IMusicApplication.isLoging = 0;
	}

	/** An SMS as the phone delivers it: SMS_RECEIVED with one SMS-DELIVER pdu (UCS-2 body). */
	static Intent sms(String from, String body) {
		// Builds the pdu byte by byte. The sender digits are packed two per byte, low nibble
		// first, and an odd count is padded with 0xF in the high nibble.
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		b.write(0);
		b.write(0x04);
		// The length written here is the number of digits, not of bytes. "18900000001" gives 11,
		// packed into six bytes.
		b.write(from.length());
		b.write(0x81);
		// For "18900000001", i=0 takes '1' and '8' into 0x81. At i=10 there is no eleventh partner
		// digit, so hi is 0xF and the byte is 0xF1.
		for (int i = 0; i < from.length(); i += 2) {
			int hi = i + 1 < from.length() ? from.charAt(i + 1) - '0' : 0xF;
			b.write(hi << 4 | (from.charAt(i) - '0'));
		}
		b.write(0);
		b.write(0x08);
		b.writeBytes(new byte[] {0x62, 0x21, 0x61, 0x01, 0x00, 0x00, 0x23});
		// UTF-16BE spends two bytes per character, so the length byte counts bytes.
		// "您的验证码为123456。" has 13 characters and writes 26.
		byte[] ud = body.getBytes(StandardCharsets.UTF_16BE);
		b.write(ud.length);
		b.writeBytes(ud);
		// The "format" extra tells Android's SMS parsing which pdu layout to read.
		return new Intent("android.provider.Telephony.SMS_RECEIVED").putExtra("pdus", new Object[] {b.toByteArray()})
				.putExtra("format", "3gpp");
	}

	/** Delivers the SMS to the receivers the activity registered, with the activity as their context (as Android does). */
	static void deliver(ContextWrapper a, Intent sms) {
		// Iterates over a copy, so a receiver that unregisters inside onReceive does not disturb
		// the loop.
		for (ShadowApplication.Wrapper w : new ArrayList<>(shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers())) {
			// A receiver the activity registered may be recorded against the activity or its base
			// context, so both count as a match.
			if ((w.context == a || w.context == a.getBaseContext()) && w.intentFilter.hasAction(sms.getAction())) {
				w.broadcastReceiver.onReceive(a, sms);
			}
		}
	}

	/**
	 * Opens a fresh login screen and asks it for a code for the number.
	 */
	static RegActivity requestLoginCode(String phone) {
		return requestLoginCode(AppRun.launch(RegActivity.class, new Intent()), phone);
	}

	static RegActivity requestLoginCode(RegActivity reg, String phone) {
		// Cleared first, so the wait below passes only once this request has set a new sequence
		// code.
		IMusicApplication.loginSeqCode = null;
		((EditText) reg.findViewById(R.id.reg_phonenum_et)).setText(phone);
		reg.findViewById(R.id.reg_code_bt).performClick();
		// Fails the test if no sequence code arrives within 5 s.
		assertTrue(AppRun.settleUntil(5000, () -> IMusicApplication.loginSeqCode != null));
		return reg;
	}

	@Test
	public void logInByTypedCode() throws Exception {
		// A bare activity with no login: setting a ring from it shows the "please log in" prompt,
		// whose 确定 starts the login screen.
		Activity host = host();
		HotUtils.setRing(host, "810001", song("810001", "月光小夜曲", "林晓"), "100001");
		Dialog prompt = ShadowDialog.getLatestDialog();
		assertTrue(AppRun.texts(prompt.getWindow().getDecorView()).contains("您还没有登录，请先登录"));
		AppRun.click(prompt.getWindow().getDecorView(), "确定");
		RegActivity reg = requestLoginCode((RegActivity) AppRun.follow(host), "18900000001");
		((EditText) reg.findViewById(R.id.reg_code_et)).setText(StubServer.lastSmsCode("18900000001"));
		reg.findViewById(R.id.reg_sure_bt).performClick();
		assertTrue(AppRun.settleUntil(5000, () -> "18900000001".equals(IMusicApplication.sUser.getPhoneNum())));
		// A successful login goes on to the main tab screen.
		assertEquals(MainTabFlingActivity.class.getName(), shadowOf(reg).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void logInByArrivingSms() {
		RegActivity reg = requestLoginCode("18900000002");
		// lastSms gives the sender and body of the last SMS sent to the number. Delivering it lets
		// the screen read the code itself, with no button pressed.
		String[] sent = StubServer.lastSms("18900000002");
		deliver(reg, sms(sent[0], sent[1]));
		assertTrue(AppRun.settleUntil(5000, () -> "18900000002".equals(IMusicApplication.sUser.getPhoneNum())));
		// On login from the arriving SMS, the login screen closes itself.
		assertTrue(reg.isFinishing());
	}

	/** Logs the number in through the login screen, as a person would with the code typed. */
	static void logIn(String phone) {
		RegActivity reg = requestLoginCode(phone);
		((EditText) reg.findViewById(R.id.reg_code_et)).setText(StubServer.lastSmsCode(phone));
		reg.findViewById(R.id.reg_sure_bt).performClick();
		assertTrue(AppRun.settleUntil(5000, () -> phone.equals(IMusicApplication.sUser.getPhoneNum())));
		// Pops the main-screen intent the login started and closes the login screen, so neither is
		// still pending later in the test.
		shadowOf(reg).getNextStartedActivity();
		reg.finish();
	}

	static Music song(String ringId, String name, String singer) {
		// Only the ring id, name and singer are set, which is all the ring-setting calls below
		// read in these tests.
		Music m = new Music();
		m.setCrbtRingId(ringId);
		m.setMusicName(name);
		m.setSingerName(singer);
		return m;
	}

	/** Set as ring-back tone from a screen: an unordered ring opens the order screen (CRBT_ORDER). */
	static Activity openOrder(Activity from, Music m) throws Exception {
		HotUtils.setRing(from, m.getCrbtRingId(), m, "100001");
		// setRing may start the order screen only after a network answer, hence the wait. The
		// result is not asserted here; if nothing starts, next returns null and the check below
		// fails with the message "null".
		AppRun.settleUntil(5000, () -> shadowOf(from).peekNextStartedActivity() != null);
		Activity order = next(from);
		assertTrue(String.valueOf(order), order instanceof CrbtVerifyActivity);
		return order;
	}

	/** Requests the order code, types the code the SMS brought and confirms. */
	static void requestAndConfirm(Activity screen, String phone) {
		View root = screen.getWindow().getDecorView();
		// Cleared so the wait only passes on the code this click requests.
		IMusicApplication.orderRingSeqCode = null;
		AppRun.click(root, "获取验证码");
		assertTrue(AppRun.settleUntil(5000, () -> IMusicApplication.orderRingSeqCode != null));
		((EditText) screen.findViewById(R.id.crbt_verify_code_et)).setText(StubServer.lastSmsCode(phone));
		AppRun.click(root, "确定");
	}

	/** Starts the activity the app asked for last, resolving an action the way the system does. */
	@SuppressWarnings("unchecked")
	static Activity next(Activity from) throws Exception {
		// getNextStartedActivity removes the intent, so each started screen is launched at most
		// once.
		Intent i = shadowOf(from).getNextStartedActivity();
		if (i == null) {
			return null;
		}
		// Resolves implicit actions such as cn.syrotor.imusic.CRBT_ORDER to the activity class the
		// manifest declares. The same intent is passed on, so its extras reach the new screen.
		android.content.pm.ResolveInfo r = from.getPackageManager().resolveActivity(i, 0);
		return AppRun.launch((Class<Activity>) Class.forName(r.activityInfo.name), i);
	}

	/** The names of my ring-back tones, as my ring list (MySpaceCailingActivity) queries them (crbt_new/crbtList). */
	static List<String> myRings(Activity a) {
		return ringNames(cb -> CrbtService.getInstance().getcrbtList(a, cb));
	}

	/** The names of a friend's ring-back tones, as the friends' ring list queries them. */
	static List<String> friendRings(Activity a, String phone) {
		return ringNames(cb -> CrbtService.getfriendcrbtList(a, phone, false, cb));
	}

	static List<String> ringNames(java.util.function.Consumer<INetComplete> query) {
		List<String> names = new ArrayList<String>();
		// A one-element array, because the callback lambda can only capture effectively final
		// locals.
		boolean[] done = {false};
		query.accept((ok, obj) -> {
			// The callback ignores ok and casts the answer to Crbt. Names keep the order the
			// server returned them in.
			for (Cailing c : ((Crbt) obj).getResponse()) {
				names.add(c.getRingName());
			}
			done[0] = true;
		});
		assertTrue(AppRun.settleUntil(5000, () -> done[0]));
		return names;
	}

	static Activity host() {
		// Built through create, start and resume. It serves as the context for the HotUtils and
		// CrbtService calls and as the screen whose started intents the tests read.
		return Robolectric.buildActivity(Activity.class).setup().get();
	}

	@Test
	public void orderRingStopsUnpaidThenCompletesAndIsListed() throws Exception {
		String phone = "18908080003";
		StubServer.setCrbtUser(phone, true);
		logIn(phone);
		Activity host = host();
		Music m = song("810003", "海边的信", "周远");

		Activity order = openOrder(host, m);
		requestAndConfirm(order, phone);
		// Unpaid: the app shows the balance toast, the server records no order and the order
		// screen stays open.
		assertTrue(AppRun.settleUntil(5000, () -> "话费余额不足，请充值后继续操作".equals(String.valueOf(ShadowToast.getTextOfLatestToast()))));
		assertTrue(StubServer.orders(phone).isEmpty());
		assertTrue(!order.isFinishing());

		StubServer.setPaid(phone, true);
		// A new order screen, reached through setRing again after the number is marked paid.
		order = openOrder(host, m);
		requestAndConfirm(order, phone);
		// order is reassigned, so an effectively final copy is needed for the method reference.
		Activity done = order;
		assertTrue(AppRun.settleUntil(5000, done::isFinishing));
		// The server records each ring order as "crbt:" plus the ring id.
		assertEquals(java.util.Arrays.asList("crbt:810003"), StubServer.orders(phone));

		assertEquals(java.util.Arrays.asList("海边的信"), myRings(host));
	}

	static String toast() {
		// String.valueOf turns "no toast yet" (null) into "null", so the equals checks never
		// throw.
		return String.valueOf(ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void setOrderedRingAsDefault() throws Exception {
		String phone = "18908080004";
		StubServer.setCrbtUser(phone, true);
		StubServer.setPaid(phone, true);
		logIn(phone);
		Activity host = host();
		for (Music m : new Music[] {song("810002", "春风十里路", "林晓"), song("810005", "梦想起航", "星空乐队")}) {
			Activity order = openOrder(host, m);
			requestAndConfirm(order, phone);
			// Each order screen closes on success before the next ring is ordered.
			assertTrue(AppRun.settleUntil(5000, order::isFinishing));
		}
		// After two orders the first ordered ring, 810002, is still the default.
		assertEquals("810002", defaultRing(host, phone));

		// An already ordered ring is set directly: a toast, no order screen, and the default
		// changes to it.
		HotUtils.setRing(host, "810005", song("810005", "梦想起航", "星空乐队"), "100001");
		assertTrue(AppRun.settleUntil(5000, () -> "彩铃设置成功".equals(toast())));
		assertEquals(null, shadowOf(host).getNextStartedActivity());
		assertEquals("810005", defaultRing(host, phone));
	}

	static String defaultRing(Activity a, String phone) throws Exception {
		String[] got = {null};
		// The answer's text is stored and later parsed as JSON for crbtRingId. The wait ends as
		// soon as any answer is stored.
		CrbtService.qureyCrbtRing(a, phone, (ok, obj) -> got[0] = String.valueOf(obj), false);
		assertTrue(AppRun.settleUntil(5000, () -> got[0] != null));
		return new org.json.JSONObject(got[0]).getString("crbtRingId");
	}

	@Test
	public void giftRingToContactStopsUnpaidThenCompletes() throws Exception {
		String phone = "18908080005", friend = "18908080006";
		StubServer.setCrbtUser(phone, true);
		StubServer.setCrbtUser(friend, true);
		logIn(phone);
		Activity host = host();
		// Runs the same gift flow twice, first unpaid and then paid, from the same host.
		for (boolean paid : new boolean[] {false, true}) {
			StubServer.setPaid(phone, paid);
			HotUtils.presentRing(host, "810007", "夏夜晚风", "王雨", "100001", "600007");
			AppRun.settleUntil(5000, () -> shadowOf(host).peekNextStartedActivity() != null);
			Activity present = next(host);
			assertTrue(present instanceof CrbtPresentDialog);
			// Opens the contact picker. The result is fed back by hand as a ContactList holding
			// the friend under the extra the dialog reads.
			AppRun.click(present.getWindow().getDecorView(), "选择联系人");
			Intent pick = shadowOf(present).getNextStartedActivity();
			assertEquals(MySpaceAddContactActivity1.class.getName(), pick.getComponent().getClassName());
			ArrayList<Contact> picked = new ArrayList<Contact>();
			picked.add(new Contact("小王", friend));
			shadowOf(present).receiveResult(pick, Activity.RESULT_OK,
					new Intent().putExtra("cn.syrotor.imusic.contact", new ContactList(picked)));
			AppRun.click(present.getWindow().getDecorView(), "确定");
			AppRun.settleUntil(5000, () -> shadowOf(present).peekNextStartedActivity() != null);
			Activity verify = next(present);
			assertTrue(String.valueOf(verify) + toast(), verify instanceof CrbtPresentVerifyActivity);
			((EditText) verify.findViewById(R.id.crbt_verify_code_et)).setText(StubServer.lastSmsCode(phone));
			AppRun.click(verify.getWindow().getDecorView(), "确定");
			// The verify screen closes whether or not the gift went through, so the outcome is
			// told by the toast and the server's records.
			assertTrue(AppRun.settleUntil(5000, verify::isFinishing));
			if (!paid) {
				assertEquals("话费余额不足，请充值后继续操作", toast());
				assertTrue(StubServer.orders(phone).isEmpty());
				assertTrue(friendRings(host, friend).isEmpty());
			}
		}
		// After the paid round, the last toast is the success message and exactly one gift is
		// recorded, as "present:" plus ring id and friend.
		assertEquals("彩铃赠送成功。", toast());
		assertEquals(java.util.Arrays.asList("present:810007:" + friend), StubServer.orders(phone));
		assertEquals(java.util.Arrays.asList("夏夜晚风"), friendRings(host, friend));
	}

	@Test
	public void openServiceStopsUnpaidThenCompletes() throws Exception {
		String phone = "18908080007";
		logIn(phone);
		// Makes setRing take the not-yet-a-user branch, which starts the opening dialog instead of
		// the order screen.
		IMusicApplication.iscrbtuser = "N"; // as the my-space hub records isCrbtUser's "no"
		Activity host = host();
		HotUtils.setRing(host, "810001", song("810001", "月光小夜曲", "林晓"), "100001");
		Activity reg = next(host);
		assertTrue(reg instanceof RegCrbtDialog);
		AppRun.click(reg.getWindow().getDecorView(), "客户端开通");
		assertTrue(AppRun.settleUntil(5000, reg::isFinishing));
		// The dialog starts the opening screen as it closes.
		Activity open = next(reg);
		assertTrue(open instanceof CrbtOpenActivity);
		((EditText) open.findViewById(R.id.crbt_verify_code_et)).setText(StubServer.lastSmsCode(phone));
		AppRun.click(open.getWindow().getDecorView(), "确定");
		assertTrue(AppRun.settleUntil(5000, () -> "话费余额不足，请充值后继续操作".equals(toast())));
		// An unpaid attempt leaves the user flag and the server's orders unchanged and keeps the
		// screen open.
		assertEquals("N", IMusicApplication.iscrbtuser);
		assertTrue(StubServer.orders(phone).isEmpty());

		StubServer.setPaid(phone, true);
		// The same screen and the same typed code are used again once the number is paid.
		AppRun.click(open.getWindow().getDecorView(), "确定");
		assertTrue(AppRun.settleUntil(5000, open::isFinishing));
		assertEquals("彩铃业务开通成功！", toast());
		assertEquals("Y", IMusicApplication.iscrbtuser);
		assertEquals(java.util.Arrays.asList("open"), StubServer.orders(phone));
	}

	@Test
	public void emptyOrWrongCodeIsRefused() throws Exception {
		String phone = "18908080008";
		RegActivity reg = requestLoginCode(phone);
		// An empty code is refused on the screen itself, so the toast is there without waiting.
		reg.findViewById(R.id.reg_sure_bt).performClick();
		assertEquals("验证码不能为空", toast());
		((EditText) reg.findViewById(R.id.reg_code_et)).setText("000000");
		reg.findViewById(R.id.reg_sure_bt).performClick();
		assertTrue(AppRun.settleUntil(5000, () -> "注册失败".equals(toast())));
		assertTrue(!phone.equals(IMusicApplication.sUser.getPhoneNum()));

		// A fresh login for the same number, asking for a new code.
		logIn(phone);
		StubServer.setCrbtUser(phone, true);
		StubServer.setPaid(phone, true);
		Activity order = openOrder(host(), song("810004", "城市之光", "周远"));
		AppRun.click(order.getWindow().getDecorView(), "获取验证码");
		// Pressed before the requested code has come back, so the code field is still empty.
		AppRun.click(order.getWindow().getDecorView(), "确定");
		assertEquals("验证码不能为空！", toast());
		assertTrue(AppRun.settleUntil(5000, () -> IMusicApplication.orderRingSeqCode != null));
		((EditText) order.findViewById(R.id.crbt_verify_code_et)).setText("000000");
		AppRun.click(order.getWindow().getDecorView(), "确定");
		assertTrue(AppRun.settleUntil(5000, () -> "验证码错误!".equals(toast())));
		// A wrong code keeps the order screen open and records nothing.
		assertTrue(!order.isFinishing());
		assertTrue(StubServer.orders(phone).isEmpty());
	}

	/** The code SMS from 118100 completes a pending order by itself; the SMS opening route marks a CRBT user. */
	@Test
	public void arrivingSmsCompletesOrderAndMarksOpenedService() throws Exception {
		String phone = "18908080009";
		StubServer.setCrbtUser(phone, true);
		StubServer.setPaid(phone, true);
		logIn(phone);
		Activity order = openOrder(host(), song("810006", "山间晨曲", "星空乐队"));
		AppRun.click(order.getWindow().getDecorView(), "获取验证码");
		assertTrue(AppRun.settleUntil(5000, () -> IMusicApplication.orderRingSeqCode != null));
		String[] sent = StubServer.lastSms(phone);
		// An SMS from another sender that carries a code does not complete the order. The short
		// settle gives any wrong reaction time to show.
		deliver(order, sms("10659", "您的验证码为123456。"));
		AppRun.settle(300);
		assertTrue(StubServer.orders(phone).isEmpty());
		// The real code SMS completes the order with no 确定 pressed.
		deliver(order, sms(sent[0], sent[1]));
		assertTrue(AppRun.settleUntil(5000, order::isFinishing));
		assertEquals(java.util.Arrays.asList("crbt:810006"), StubServer.orders(phone));

		IMusicApplication.iscrbtuser = "N";
		RegCrbtDialog reg = AppRun.launch(RegCrbtDialog.class, new Intent());
		AppRun.click(reg.getWindow().getDecorView(), "发送短信开通");
		// This route hands the SMS to the phone's messaging app instead of calling the server.
		assertEquals(Intent.ACTION_SENDTO, shadowOf(reg).getNextStartedActivity().getAction());
		// The confirmation SMS is matched against receivers registered with the application, not
		// with the dialog.
		deliver(RuntimeEnvironment.getApplication(), sms("118100", "您已成功开通彩铃业务。"));
		assertEquals("Y", IMusicApplication.iscrbtuser);
		assertEquals("彩铃业务开通成功！", toast());
	}

	/** A ring the server does not know leads to similar rings, whose order keeps the column. */
	@Test
	public void unknownRingOffersSimilarRingsKeepingTheColumn() throws Exception {
		logIn("18908080010");
		StubServer.setCrbtUser("18908080010", true);
		Activity host = host();
		// 819999 is a ring id the server does not know, so the app offers similar rings.
		HotUtils.setRing(host, "819999", song("819999", "月光小夜曲", "林晓"), "100001");
		AppRun.settleUntil(5000, () -> shadowOf(host).peekNextStartedActivity() != null);
		Activity similar = next(host);
		assertTrue(similar instanceof SimilarRingActivity);
		ListView list = (ListView) similar.findViewById(R.id.searchring_expandable);
		// A null view is enough for the item click. Position 0 is the first similar ring.
		list.performItemClick(null, 0, 0);
		Intent order = shadowOf(similar).getNextStartedActivity();
		assertEquals("cn.syrotor.imusic.CRBT_ORDER", order.getAction());
		assertEquals("810001", ((Cailing) order.getSerializableExtra("crbt")).getCrbtRingId());
		// The order keeps the column id of the original request, 100001.
		assertEquals("100001", order.getStringExtra("ColumnId"));
	}

	/** The app's own order calls (CrbtService) stop at the unpaid answer until the test sets the number paid. */
	@Test
	public void crbtServiceOrderStopsAtUnpaidAnswer() throws Exception {
		String phone = "18908080011";
		StubServer.setCrbtUser(phone, true);
		logIn(phone);
		Activity screen = host();
		Cailing ring = new Cailing();
		ring.setCrbtRingId("810008");
		for (boolean paid : new boolean[] {false, true}) {
			StubServer.setPaid(phone, paid);
			CrbtService.getInstance().orderCrbtCode(screen, ring, "100001", "true", null);
			// On the second round the field is null again, because the first round's orderCrbt
			// cleared it, so this wait checks the new request.
			assertTrue(AppRun.settleUntil(5000, () -> IMusicApplication.orderRingSeqCode != null));
			CrbtService.getInstance().orderCrbt(screen, IMusicApplication.orderRingSeqCode, StubServer.lastSmsCode(phone));
			// orderCrbt clears the sequence code on both outcomes, which marks the answer as
			// handled.
			assertTrue(AppRun.settleUntil(5000, () -> IMusicApplication.orderRingSeqCode == null));
			assertEquals(paid ? "彩铃订购成功" : "话费余额不足，请充值后继续操作", toast());
			// The screen closes only on a paid order.
			assertEquals(paid, screen.isFinishing());
			assertEquals(paid ? java.util.Arrays.asList("crbt:810008") : new ArrayList<String>(), StubServer.orders(phone));
		}
	}

	/** A gift to a friend from my friends' rings: the number is fixed and goes on to the present code screen. */
	@Test
	public void giftToFriendKeepsTheFixedNumber() throws Exception {
		String phone = "18908080012", friend = "18908080013";
		StubServer.setCrbtUser(phone, true);
		logIn(phone);
		Activity host = host();
		HotUtils.presentRingToFriend(host, "810007", "夏夜晚风", "王雨", "100001", "小李", friend);
		AppRun.settleUntil(5000, () -> shadowOf(host).peekNextStartedActivity() != null);
		Activity present = next(host);
		assertTrue(present instanceof MySendFriendRingDialog);
		EditText number = (EditText) present.findViewById(R.id.dialog_cp_contact_et);
		assertEquals("小李(" + friend + ")", number.getText().toString());
		assertTrue(!number.isEnabled());
		AppRun.click(present.getWindow().getDecorView(), "确定");
		AppRun.settleUntil(5000, () -> shadowOf(present).peekNextStartedActivity() != null);
		Intent verify = shadowOf(present).getNextStartedActivity();
		assertEquals("cn.syrotor.imusic.CRBT_PRESENT_VERIFY", verify.getAction());
		assertEquals(friend, verify.getStringExtra("caller"));
		// requests returns the parameters of each call to that path in arrival order, so the last
		// entry is the newest.
		List<java.util.Map<String, String>> sent = StubServer.requests("crbt_new/get/presentCode");
		assertEquals(friend, sent.get(sent.size() - 1).get("presentNum"));
	}

	/** A ring box (CRBT_VERIFY, as the ring box screen sends it) follows the same purchase rule. */
	@Test
	public void ringBoxOrderStopsUnpaidThenCompletes() throws Exception {
		String phone = "18908080014";
		StubServer.setCrbtUser(phone, true);
		logIn(phone);
		RingBox box = new RingBox();
		box.setRingId("RB01");
		// One intent is reused for both rounds. The ring box travels as the "ringBox" extra, with
		// column 100002.
		Intent verify = new Intent("cn.syrotor.imusic.CRBT_VERIFY").putExtra("ringBox", box).putExtra("ColumnId", "100002");
		for (boolean paid : new boolean[] {false, true}) {
			StubServer.setPaid(phone, paid);
			Activity screen = AppRun.launch(CrbtVerifyActivity.class, verify);
			// This field is not cleared in reset(), so it is cleared here before each request.
			IMusicApplication.orderRingBoxSeqCode = null;
			AppRun.click(screen.getWindow().getDecorView(), "获取验证码");
			assertTrue(AppRun.settleUntil(5000, () -> IMusicApplication.orderRingBoxSeqCode != null));
			((EditText) screen.findViewById(R.id.crbt_verify_code_et)).setText(StubServer.lastSmsCode(phone));
			AppRun.click(screen.getWindow().getDecorView(), "确定");
			// Unlike a single ring, the ring-box screen closes on both outcomes, and only the
			// toast tells them apart.
			assertTrue(AppRun.settleUntil(5000, screen::isFinishing));
			assertEquals(paid ? "彩铃订购成功" : "彩铃订购失败", toast());
		}
		// Only the paid round is recorded, as "box:" plus the box id.
		assertEquals(java.util.Arrays.asList("box:RB01"), StubServer.orders(phone));
		List<java.util.Map<String, String>> asked = StubServer.requests("crbt_new/get/crbtBoxCode");
		assertEquals("true", asked.get(asked.size() - 1).get("defaultCrbt"));
	}
}
