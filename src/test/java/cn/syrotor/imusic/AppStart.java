/*
 * Runs the app from its launcher entry against a local server and follows each screen the app
 * opens by itself, paging to the end of the first-run guide and pressing its start button. It then
 * prints the last screen's class and texts and saves its window as an image.
 */
package cn.syrotor.imusic;

import android.app.Activity;
import android.app.TabActivity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import cn.syrotor.imusic.activity.SplashActivity;
import cn.syrotor.imusic.activity.TutorialActivity;

/**
 * The start command (not a test: no assertions). Starts the stand-in server, launches the LAUNCHER activity,
 * lets the splash run its course (through the first-run guide) to the shell, prints the screen and writes
 * target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
	@Test
	public void start() throws Exception {
		// Set before host() and the launch, so the value is already in place whenever the app
		// reads it.
		System.setProperty("imusic.router.host", "127.0.0.1");
		AppRun.host();
		Activity screen = AppRun.launch(SplashActivity.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
		AppRun.settle(4000);
		// follow gives the activity the current screen started, or null when it started none,
		// which ends the walk.
		for (Activity next; (next = AppRun.follow(screen)) != null;) {
			screen = next;
			AppRun.settle(1500);
			if (screen instanceof TutorialActivity) {
				ViewPager pager = (ViewPager) screen.findViewById(R.id.viewpagerhelp);
				pager.setCurrentItem(pager.getAdapter().getCount() - 1);
				AppRun.settle(500);
				AppRun.click(pager, screen.getString(R.string.tutorial_start));
			}
		}
		// Taken before screen may be swapped for a tab's child, so the printed texts cover the
		// whole window.
		View content = screen.getWindow().getDecorView();
		if (screen instanceof TabActivity) {
			screen = ((TabActivity) screen).getCurrentActivity() == null ? screen : ((TabActivity) screen).getCurrentActivity();
		}
		System.out.println("Screen: " + screen.getClass().getName());
		System.out.println("Texts: " + AppRun.texts(content));
		// A tab's child has the tab host as parent, so the image holds the full host window, not
		// one tab.
		AppRun.screenshot(screen.getParent() == null ? screen : screen.getParent(), new File("target/screen.png"));
		System.out.println("Wrote target/screen.png");
	}
}
