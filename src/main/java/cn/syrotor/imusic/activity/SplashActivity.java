/*
 * Startup screen that binds the music service, moves the app storage directory, deletes any
 * leftover upgrade package and sends a login message, then opens either the tutorial or the main
 * screen. With no intent data it shows a cover image, waits about 3.1 seconds, fades out, and
 * opens the next screen when the fade ends. With a data URI, such as a file opened from outside
 * the app, it skips the splash and goes straight on. Both paths start a background thread that,
 * after 500 ms, restores or builds the play queue. The service binding made in onCreate is
 * released in onDestroy.
 */
package cn.syrotor.imusic.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import cn.syrotor.imusic.R;
import cn.syrotor.imusic.db.manager.NowPlayingMusicDBManager;
import cn.syrotor.imusic.model.recommend.hot.Music;
import cn.syrotor.imusic.service.LoginService;
import cn.syrotor.imusic.util.CommonUtils;
import cn.syrotor.imusic.util.Constant;
import cn.syrotor.imusic.util.FileUtil;
import cn.syrotor.imusic.util.MusicUtils;

import com.mobclick.android.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 欢迎界面
 * 
 */
public class SplashActivity extends Activity
{
	private SplashActivity mContext;
    
    private Handler mHandler = new Handler();
    
    private Animation endAnimation;
    
    private Runnable endAnimationRunnable;
    
    private ImageView mIv_cover;
    
    /**
     * Token from bindToService, kept so onDestroy can unbind the same binding.
     */
    private MusicUtils.ServiceToken mToken;
    
    /**
     * Path taken from the launch URI. It is set before loadPlayInfo(true) starts, and that thread
     * reads it to find the matching song.
     */
    String openFilePath;
    
    /** 是否是首次启动*/
    public static final String FIRST_RUN_PREFERENCE = "first_run";
    
    @Override
    protected void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        
        mContext = this;
        mToken = MusicUtils.bindToService(mContext, null);
        
        Constant.COLLECT_START_TIME = System.currentTimeMillis();
        // The storage move runs synchronously on the main thread, before any layout is set.
        modifyAppFileStorage();
        sendStartMsg();        
        
        delApk();
        
        Intent intentBase = getIntent();
        Uri uri = intentBase.getData();
        
        if (uri == null)
        {
            //没有外部启动，正常进入应用
            
            setContentView(R.layout.splash);
            
            initContentView();
            
            endAnimation = AnimationUtils.loadAnimation(mContext, R.anim.fade_out);
            // Keeps the faded-out state, so the layout stays invisible until the next activity
            // appears.
            endAnimation.setFillAfter(true);
            
            endAnimationRunnable = new Runnable()
            {
                public void run()
                {
                    findViewById(R.id.splashlayout).startAnimation(endAnimation);
                }
            };
            
            endAnimation.setAnimationListener(new Animation.AnimationListener()
            {
                @Override
                public void onAnimationStart(Animation animation)
                {
                }
                
               
                @Override
                public void onAnimationRepeat(Animation animation)
                {
                }
                
                
                @Override
                public void onAnimationEnd(Animation animation)
                {
                    // On a normal launch, the end of the fade is the only thing that opens the
                    // next screen.
                    startMainTabActivity();
                }
            });
            
            //显示启动界面3s后淡出
            mHandler.postDelayed(new Runnable()
            {
                @Override
                public void run()
                {
                    // The outer 100 ms post plus this 3000 ms delay start the fade about 3.1 s
                    // after onCreate; moving on also waits for the length of R.anim.fade_out.
                    mHandler.postDelayed(endAnimationRunnable, 3000);
                }
                
            }, 100);
            
            // The play queue loads in parallel with the splash delay.
            loadPlayInfo(false);

        }
        else
        {
            //外部启动，直接进入主界面
            openFilePath = uri.getPath();
            loadPlayInfo(true);
            CommonUtils.printDebugInfo("file open path = " + openFilePath + "uri = " + uri);
            // Opens the next screen at once; the queue thread keeps running after this activity
            // finishes.
            startMainTabActivity();
        }
    }

    private void initContentView() 
    {
        mIv_cover = (ImageView) findViewById(R.id.splash_logo_iv);
        // decodeFile gives null when there is no usable cover file. The loading bitmap is then
        // fetched but put on no view, so the layout defaults stay. Only a decoded cover becomes
        // the background and makes splash_fullscreen_ll visible.
        Bitmap bm = BitmapFactory.decodeFile(Constant.STORAGE_IMAGE_COVER);
        if (bm == null) 
        {
            bm = ((BitmapDrawable)getResources().getDrawable(R.drawable.loading)).getBitmap();
        }
        else
        {
            Drawable drawable = new BitmapDrawable(getResources(), bm);
            mIv_cover.setBackgroundDrawable(drawable);
            findViewById(R.id.splash_fullscreen_ll).setVisibility(View.VISIBLE);
        }
    }

    private void delApk() {
		//删除，软件升级apk包
		if(FileUtil.isExistFile(Constant.STORAGE_UPGRADE_PACK)){
			FileUtil.RecursionDeleteFile(new File(Constant.STORAGE_UPGRADE_PACK));
		}		
	}

	/**
     * 更改文件存放的位置，
     */
    private void modifyAppFileStorage()
    {
        try
        {
            File palmyihaodata = new File(Constant.STORAGE_DATA);
            
            // If the directory already exists, only the .nomedia entry is ensured. A plain file at
            // that path is deleted so the old directory can be renamed into its place.
            if (palmyihaodata != null && palmyihaodata.exists())
            {
                if (palmyihaodata.isDirectory())
                {
                    //是目录,
                    addImageIngoneFile();
                    return;
                }else
                {
                    //不是目录，删除
                    palmyihaodata.delete();
                }
            }
            
            File palmyihaodataold = new File(Constant.STORAGE_DATA_OLD);
                       
            // The old directory is renamed to the new path and renameTo's result is ignored. The
            // .nomedia step waits until a later launch finds the directory.
            if (palmyihaodataold != null && palmyihaodataold.exists() && palmyihaodataold.isDirectory())
            {
                //是旧文件的目录，并且存在，从旧目录换个名字就可以了，简单处理。
                palmyihaodataold.renameTo(palmyihaodata);
            }           
        }catch(Exception e)
        {
            // Any failure is only printed, and startup goes on.
            e.printStackTrace();
        }
    }
    
    /**
     * 添加过滤文件，让图库应用不去扫描
     */
    private void addImageIngoneFile()
    {
        File image = new File(Constant.STORAGE_IMAGE);
        
        if (image != null && image.exists() && image.isDirectory())
        {
            // mkdir makes .nomedia a directory; the media scanner skips folders that contain a
            // .nomedia entry.
            File ingoneFile = new File(Constant.STORAGE_IMAGE + ".nomedia");
            
            if (!ingoneFile.exists())
            {
                ingoneFile.mkdir();
            }
        }
    }
    
    /**
     * 进入主界面
     */    
    private void startMainTabActivity() {
    	//判断新功能引导是否使用过。
        int _ver = CommonUtils.loadGuideVer(this);
        // A saved guide version below 2 (for example 0 on first run) stores 2 and opens
        // TutorialActivity with EXTRA_TO_MAIN true. The next launch reads 2 and goes to
        // MainTabFlingActivity.
        if(2>_ver) 
        {
        	CommonUtils.saveGuideVer(this, 2);
        	//未使用新功能引导页面，进入新功能引导页面。
        	startActivity(new Intent(mContext, TutorialActivity.class).putExtra(TutorialActivity.EXTRA_TO_MAIN, true));
        }else 
        {
        	//已使用新功能引导页面，进入首页。
        	Intent intent = new Intent(mContext, MainTabFlingActivity.class);
        	// CLEAR_TOP closes activities above an existing MainTabFlingActivity in the task
        	// instead of stacking another copy on them.
        	intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        	startActivity(intent);
        }
        // Finishes in both branches, so Back does not return to the splash screen.
        finish();
    }

    
    @Override
    protected void onDestroy()
    {
    	super.onDestroy();
    	// Releases the binding made in onCreate with the same token.
    	MusicUtils.unbindFromService(mToken);
    }
    
    //发送启动消息
    private void sendStartMsg()
    {
    	// The login message is sent on every start, whether the launch is normal or from a file.
    	LoginService.login(mContext);
    }
    
    private void loadPlayInfo(final boolean isOpenFile)
    {
        
        new Thread() 
        {
        	
            @Override
            public void run() 
            {
                try {
                    // Waits 500 ms before reading music data. An interruption is only printed, and
                    // the thread goes on.
                    sleep(500);
                } catch (InterruptedException e) 
                {
                    e.printStackTrace();
                }
                
                boolean isOpen = false;
                List<Music> playList;
                if (isOpenFile)
                {
                    //打开的音乐文件，不加入正在播放，播放单独音乐；找不到时使用整个本地列表
                    List<Music> tempPlayList = new ArrayList<Music>();
                    
                    // This result replaces the empty list created just above.
                    tempPlayList = MusicUtils.getLocalMusicList(mContext, 1, null, null);
                    
                    Music musicTarget;
                    
                    for (Music music : tempPlayList) 
                    {
                    	CommonUtils.printDebugInfo("full song addr = " + music.getTingAddr());
						// The first song whose getTingAddr equals the opened path becomes the only
						// queue entry, and isOpen is set. With no match the whole local list is
						// queued and isOpen stays false.
						if (music.getTingAddr().equals(openFilePath)) 
						{
							musicTarget = music;
                            tempPlayList.clear();
                            tempPlayList.add(musicTarget); 
                            
                            isOpen = true;
                            
                            break;
						}					
					}
                    playList = tempPlayList;
                }
                else
                {
                    NowPlayingMusicDBManager mNowPlayingDBManage = new NowPlayingMusicDBManager(mContext);
                    // A normal launch restores the now-playing list saved in the database.
                    playList = mNowPlayingDBManage.load();
                }
                
                Map<String, Integer> playInfo = CommonUtils.loadPlayInfo(mContext);

                // Saved play info has keys "mode" and "pos". An opened file is always queued at 0;
                // the saved queue is restored only when play info was saved.
                if (!playInfo.isEmpty())
                {
                    MusicUtils.setPlayMode(playInfo.get("mode"));
                }
                if (isOpenFile || !playInfo.isEmpty())
                {
                    // For example, a normal launch with saved pos 5 queues the database list at
                    // index 5. An opened file with no saved info is queued, but the play mode is
                    // left unchanged.
                    MusicUtils.setPlayQueue(playList, isOpenFile ? 0 : playInfo.get("pos"), isOpen);
                }
                               
            }

        }.start();
        
    }  

    @Override
    protected void onResume() {
    	super.onResume();
    	// Resumes the MobclickAgent analytics session each time this screen comes to the front.
    	MobclickAgent.onResume(mContext);
    }
}
