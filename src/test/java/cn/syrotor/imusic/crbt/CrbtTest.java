package cn.syrotor.imusic.crbt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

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
import org.robolectric.shadows.ShadowToast;

import cn.syrotor.imusic.AppRun;
import cn.syrotor.imusic.R;
import cn.syrotor.imusic.activity.CrbtVerifyActivity;
import cn.syrotor.imusic.activity.MainTabFlingActivity;
import cn.syrotor.imusic.activity.RegActivity;
import cn.syrotor.imusic.app.IMusicApplication;
import cn.syrotor.imusic.model.crbt.Cailing;
import cn.syrotor.imusic.model.crbt.Crbt;
import cn.syrotor.imusic.model.recommend.hot.Music;
import cn.syrotor.imusic.service.CrbtService;
import cn.syrotor.imusic.util.HotUtils;
import stubserver.StubServer;

/** Ring-back tones: SMS-code login, setting, ordering, gifting and opening the service (issue 8). */
@RunWith(RobolectricTestRunner.class)
public class CrbtTest {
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
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		b.write(0);
		b.write(0x04);
		b.write(from.length());
		b.write(0x81);
		for (int i = 0; i < from.length(); i += 2) {
			int hi = i + 1 < from.length() ? from.charAt(i + 1) - '0' : 0xF;
			b.write(hi << 4 | (from.charAt(i) - '0'));
		}
		b.write(0);
		b.write(0x08);
		b.writeBytes(new byte[] {0x62, 0x21, 0x61, 0x01, 0x00, 0x00, 0x23});
		byte[] ud = body.getBytes(StandardCharsets.UTF_16BE);
		b.write(ud.length);
		b.writeBytes(ud);
		return new Intent("android.provider.Telephony.SMS_RECEIVED").putExtra("pdus", new Object[] {b.toByteArray()})
				.putExtra("format", "3gpp");
	}

	/** Delivers the SMS to the receivers the activity registered, with the activity as their context (as Android does). */
	static void deliver(Activity a, Intent sms) {
		for (ShadowApplication.Wrapper w : new java.util.ArrayList<>(shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers())) {
			if ((w.context == a || w.context == a.getBaseContext()) && w.intentFilter.hasAction(sms.getAction())) {
				w.broadcastReceiver.onReceive(a, sms);
			}
		}
	}

	static RegActivity requestLoginCode(String phone) {
		RegActivity reg = AppRun.launch(RegActivity.class, new Intent());
		((EditText) reg.findViewById(R.id.reg_phonenum_et)).setText(phone);
		reg.findViewById(R.id.reg_code_bt).performClick();
		assertTrue(AppRun.settleUntil(5000, () -> IMusicApplication.loginSeqCode != null));
		return reg;
	}

	@Test
	public void logInByTypedCode() {
		RegActivity reg = requestLoginCode("18900000001");
		((EditText) reg.findViewById(R.id.reg_code_et)).setText(StubServer.lastSmsCode("18900000001"));
		reg.findViewById(R.id.reg_sure_bt).performClick();
		assertTrue(AppRun.settleUntil(5000, () -> "18900000001".equals(IMusicApplication.sUser.getPhoneNum())));
		assertEquals(MainTabFlingActivity.class.getName(), shadowOf(reg).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void logInByArrivingSms() {
		RegActivity reg = requestLoginCode("18900000002");
		String[] sent = StubServer.lastSms("18900000002");
		deliver(reg, sms(sent[0], sent[1]));
		assertTrue(AppRun.settleUntil(5000, () -> "18900000002".equals(IMusicApplication.sUser.getPhoneNum())));
		assertTrue(reg.isFinishing());
	}

	/** Logs the number in through the login screen, as a person would with the code typed. */
	static void logIn(String phone) {
		RegActivity reg = requestLoginCode(phone);
		((EditText) reg.findViewById(R.id.reg_code_et)).setText(StubServer.lastSmsCode(phone));
		reg.findViewById(R.id.reg_sure_bt).performClick();
		assertTrue(AppRun.settleUntil(5000, () -> phone.equals(IMusicApplication.sUser.getPhoneNum())));
		shadowOf(reg).getNextStartedActivity();
		reg.finish();
	}

	static Music song(String ringId, String name, String singer) {
		Music m = new Music();
		m.setCrbtRingId(ringId);
		m.setMusicName(name);
		m.setSingerName(singer);
		return m;
	}

	/** Set as ring-back tone from a screen: an unordered ring opens the order screen (CRBT_ORDER). */
	static Activity openOrder(Activity from, Music m) throws Exception {
		HotUtils.setRing(from, m.getCrbtRingId(), m, "100001");
		AppRun.settleUntil(5000, () -> shadowOf(from).peekNextStartedActivity() != null);
		Activity order = next(from);
		assertTrue(String.valueOf(order), order instanceof CrbtVerifyActivity);
		return order;
	}

	/** Requests the order code, types the code the SMS brought and confirms. */
	static void requestAndConfirm(Activity screen, String phone) {
		String before = StubServer.lastSmsCode(phone);
		View root = screen.getWindow().getDecorView();
		AppRun.click(root, "获取验证码");
		assertTrue(AppRun.settleUntil(5000, () -> !String.valueOf(before).equals(String.valueOf(StubServer.lastSmsCode(phone)))));
		AppRun.settle(200);
		((EditText) screen.findViewById(R.id.crbt_verify_code_et)).setText(StubServer.lastSmsCode(phone));
		AppRun.click(root, "确定");
	}

	/** Starts the activity the app asked for last, resolving an action the way the system does. */
	@SuppressWarnings("unchecked")
	static Activity next(Activity from) throws Exception {
		Intent i = shadowOf(from).getNextStartedActivity();
		if (i == null) {
			return null;
		}
		android.content.pm.ResolveInfo r = from.getPackageManager().resolveActivity(i, 0);
		return AppRun.launch((Class<Activity>) Class.forName(r.activityInfo.name), i);
	}

	/** The names of my ring-back tones, as the app's list query (crbt_new/crbtList) gives them. */
	static List<String> myRings(Activity a) {
		List<String> names = new ArrayList<String>();
		boolean[] done = {false};
		CrbtService.getInstance().getcrbtList(a, (ok, obj) -> {
			for (Cailing c : ((Crbt) obj).getResponse()) {
				names.add(c.getRingName());
			}
			done[0] = true;
		});
		assertTrue(AppRun.settleUntil(5000, () -> done[0]));
		return names;
	}

	static Activity host() {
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
		assertTrue(AppRun.settleUntil(5000, () -> "话费余额不足，请充值后继续操作".equals(String.valueOf(ShadowToast.getTextOfLatestToast()))));
		assertTrue(StubServer.orders(phone).isEmpty());
		assertTrue(!order.isFinishing());

		StubServer.setPaid(phone, true);
		order = openOrder(host, m);
		requestAndConfirm(order, phone);
		Activity done = order;
		assertTrue(AppRun.settleUntil(5000, done::isFinishing));
		assertEquals(java.util.Arrays.asList("crbt:810003"), StubServer.orders(phone));

		assertEquals(java.util.Arrays.asList("海边的信"), myRings(host));
	}
}
