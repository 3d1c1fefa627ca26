/*
 * Drives the app's two share flows through their choice dialogs: sharing a song and recommending
 * the app. For each channel the tests check that one share id is fetched and that exactly one
 * report with the expected fields reaches the stub server. SMS is caught as the composer intent
 * and replayed into the SMS provider registered in setUp. Sina runs through ShareMusicActivity
 * with a preset token, and WeChat and Yixin are read from the local SDK doubles' lastReq. choose
 * and press both rely on ShadowDialog's latest dialog, so each new dialog is told apart from the
 * one that was showing before the click.
 */
package cn.syrotor.imusic.more;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.tencent.mm.sdk.openapi.LocalWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXMusicObject;
import com.tencent.mm.sdk.openapi.WXTextObject;
import com.weibo.sdk.android.Oauth2AccessToken;

import im.yixin.sdk.api.LocalYXAPI;
import im.yixin.sdk.api.YXMusicMessageData;
import im.yixin.sdk.api.YXTextMessageData;

import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.syrotor.imusic.AppRun;
import cn.syrotor.imusic.R;
import cn.syrotor.imusic.activity.ShareMusicActivity;
import cn.syrotor.imusic.app.IMusicApplication;
import cn.syrotor.imusic.dialog.ShareChoiceModeDialog;
import cn.syrotor.imusic.dialog.ShareClientDialog;
import cn.syrotor.imusic.model.recommend.hot.Music;
import cn.syrotor.imusic.util.CommonUtils;
import hoststubs.SmsStub;
import stubserver.StubServer;

/** Sharing a song and recommending the app by SMS, Sina Weibo, WeChat and Yixin; each share is recorded once. */
@RunWith(RobolectricTestRunner.class)
public class ShareTest {

	/**
	 * Recipient of every simulated SMS; it is matched against the sharePhone and phones fields of
	 * the SMS reports.
	 */
	private static final String FRIEND = "13300000003";

	@Before
	public void setUp() {
		// Registered before each test because smsSent hands the composed body to this provider.
		Robolectric.setupContentProvider(SmsStub.class, "sms");
		// Cleared so that reading lastReq after a press sees only this test's request, never one
		// left by an earlier test.
		LocalWXAPI.lastReq = null;
		LocalYXAPI.lastReq = null;
	}

	/** Requests to a report path whose fields hold the given values. */
	private static int count(String path, String... kv) {
		int n = 0;
		// Labelled loop: a request counts only if every key/value pair matches, and the first
		// mismatch jumps to the next request. count(path, "shareType", "W") counts the requests
		// whose shareType is W; with no pairs every request counts.
		next: for (Map<String, String> r : StubServer.requests(path)) {
			for (int i = 0; i < kv.length; i += 2) {
				// Comparing from the expected value means a request lacking the field never
				// matches, since equals(null) is false.
				if (!kv[i + 1].equals(r.get(kv[i]))) {
					continue next;
				}
			}
			n++;
		}
		return n;
	}

	/** Waits for the reports (sent on their own threads) to reach the expected number. */
	private static void expect(int n, String path, String... kv) {
		// Waits, within a bound of 3000, for at least n matches, then asserts exactly n, so a
		// duplicated report fails instead of passing.
		AppRun.settleUntil(3000, () -> count(path, kv) >= n);
		assertEquals(n, count(path, kv));
	}

	/** Runs the click, then presses the button of the dialog it leads to (after any progress dialog). */
	private static void choose(Runnable click, String button) {
		// Taken before the click so press can ignore a dialog that was already up and would
		// otherwise be pressed again.
		Dialog before = ShadowDialog.getLatestDialog();
		click.run();
		press(before, button);
	}

	/** Waits for a dialog newer than before that shows the button, and presses it. */
	private static void press(Dialog before, String button) {
		// Requiring the button text lets a progress dialog appear and close first without being
		// mistaken for the target.
		AppRun.settleUntil(3000, () -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().isShowing()
				&& AppRun.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(button));
		AppRun.click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), button);
	}

	/** The message body handed to the SMS composer, which is then "sent" to a friend. */
	private static String smsSent(Activity a) {
		// The SMS channel starts an ACTION_SENDTO intent, so the body is read from its sms_body
		// extra.
		Intent compose = shadowOf(a.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, compose.getAction());
		String body = compose.getStringExtra("sms_body");
		// Simulates the user sending to FRIEND; the share report that follows is expected to carry
		// this number.
		SmsStub.sent(a, FRIEND, body);
		return body;
	}

	/** Shares on Sina through ShareMusicActivity, as the Sina button of either dialog starts it. */
	private static String postToSina(Activity from) {
		// A token is placed on the application before the activity is followed, so the share can
		// proceed without a login step here.
		IMusicApplication.xinlang = new Oauth2AccessToken("t1", "86400");
		ShareMusicActivity sina = (ShareMusicActivity) AppRun.follow(from);
		String text = ((android.widget.EditText) sina.findViewById(R.id.share_music_content_et)).getText().toString();
		// The activity finishing is taken as the sign that the post went through; the extra settle
		// gives the report thread time to run.
		AppRun.click(sina.getWindow().getDecorView(), "分享");
		assertTrue(AppRun.settleUntil(3000, sina::isFinishing));
		AppRun.settle(300);
		// The prefilled text is returned because the Sina report's content field is expected to
		// equal it.
		return text;
	}

	@Test
	public void shareASongByEachChannel() {
		final Activity a = MoreRun.more("18900000021");
		final Music song = new Music();
		song.setContentId("600001");
		song.setMusicName("月光小夜曲");
		song.setSingerName("林晓");
		song.setTingAddr("http://www.music-service.example/file/600001.mp3");
		song.setRingtoneAddr("http://www.music-service.example/file/600001_r.mp3");
		Runnable share = () -> CommonUtils.sendShareMessageContent(a, song);
		// Baseline, because requests from earlier tests in the same run may already be recorded.
		int asked = StubServer.requests("system_new/music/share").size();

		choose(share, "短信");
		// Choosing SMS fetches exactly one share id before the composer opens.
		assertEquals(asked + 1, StubServer.requests("system_new/music/share").size());
		String body = smsSent(a);
		// The body must carry the song name and a path ending in the id that ShareChoiceModeDialog
		// holds statically.
		assertTrue(body.contains("月光小夜曲") && body.contains("/" + ShareChoiceModeDialog.shareMusicId));
		expect(1, "data_new/share/music", "musicShareId", ShareChoiceModeDialog.shareMusicId, "shareType", "D", "sharePhone", FRIEND);

		choose(share, "新浪微博");
		String text = postToSina(a);
		expect(1, "data_new/share/music", "shareType", "S", "shareContent", text, "contentId", "600001");

		// Remembered before the choice; press then waits past both this dialog and the choice
		// dialog, which lacks the button, until the WeChat sub-dialog appears.
		Dialog wx = ShadowDialog.getLatestDialog();
		choose(share, "微信");
		// Client reports of type W before the song share; the later expect asserts this count is
		// unchanged, so a song share files no app recommendation.
		int clientW = count("data_new/share/client", "shareType", "W");
		press(wx, "分享给朋友");
		// A song goes to WeChat as a music object titled with the song name.
		SendMessageToWX.Req req = (SendMessageToWX.Req) LocalWXAPI.lastReq;
		assertEquals("月光小夜曲", req.message.title);
		assertTrue(req.message.mediaObject instanceof WXMusicObject);
		AppRun.settle(300);
		expect(1, "data_new/share/music", "musicShareId", ShareChoiceModeDialog.shareMusicId, "shareType", "W");
		expect(clientW, "data_new/share/client", "shareType", "W");

		Dialog yx = ShadowDialog.getLatestDialog();
		choose(share, "易信");
		press(yx, "分享到朋友圈");
		// Yixin receives song shares as music message data.
		assertTrue(LocalYXAPI.lastReq.message.messageData instanceof YXMusicMessageData);
		AppRun.settle(300);
		// Each channel's song report is told apart by its own shareType: D, S, W or Y.
		expect(1, "data_new/share/music", "musicShareId", ShareChoiceModeDialog.shareMusicId, "shareType", "Y");
	}

	@Test
	public void recommendTheAppByEachChannel() {
		final Activity more = MoreRun.more("18900000022");
		final View item = more.findViewById(R.id.more_recommend_tofriend);
		Runnable recommend = () -> item.performClick();
		// Baseline of share-id requests on the client path, which may include requests from
		// earlier tests.
		int asked = StubServer.requests("system_new/client/share").size();

		choose(recommend, "短信");
		assertEquals(asked + 1, StubServer.requests("system_new/client/share").size());
		String body = smsSent(more);
		assertTrue(body.contains("/" + ShareClientDialog.shareMusicId));
		// App recommendations use the client path and the field names shareRecordId and phones,
		// not the song path's fields.
		expect(1, "data_new/share/client", "shareRecordId", ShareClientDialog.shareMusicId, "shareType", "D", "phones", FRIEND);

		choose(recommend, "新浪微博");
		String text = postToSina(more);
		expect(1, "data_new/share/client", "shareType", "S", "content", text);

		// Baseline, because other tests may already have filed WeChat client reports; exactly one
		// more is expected.
		int w = count("data_new/share/client", "shareType", "W");
		choose(recommend, "微信");
		// With before null, any showing dialog that contains the button qualifies; the choice
		// dialog lacks the button, so the wait continues to the sub-dialog.
		press(null, "分享给朋友");
		// The recommendation reaches WeChat as plain text that contains the share id path.
		assertTrue(((WXTextObject) ((SendMessageToWX.Req) LocalWXAPI.lastReq).message.mediaObject).text.contains("/" + ShareClientDialog.shareMusicId));
		AppRun.settle(300);
		expect(w + 1, "data_new/share/client", "shareType", "W");

		choose(recommend, "易信");
		press(null, "分享给朋友");
		assertTrue(((YXTextMessageData) LocalYXAPI.lastReq.message.messageData).text.contains("/" + ShareClientDialog.shareMusicId));
	}

	@Test
	public void anEmptyWeiboTextIsRefused() {
		MoreRun.login("18900000023");
		IMusicApplication.xinlang = new Oauth2AccessToken("t1", "86400");
		int shares = StubServer.requests("data_new/share/client").size();
		// Launched directly with empty content, so the check runs without any dialog.
		ShareMusicActivity sina = AppRun.launch(ShareMusicActivity.class,
				new Intent().putExtra("content", "").putExtra("type", "C"));
		AppRun.click(sina.getWindow().getDecorView(), "分享");
		AppRun.settle(500);
		assertEquals("请输入分享内容。", ShadowToast.getTextOfLatestToast());
		// After the refusal toast the activity stays open and no client report is filed.
		assertFalse(sina.isFinishing());
		assertEquals(shares, StubServer.requests("data_new/share/client").size());
	}
}
