/*
 * Model for one download task: a source URL, a local target file, progress and status, the
 * list-item widgets that show them, and a controller that drives the task. Each constructor picks
 * a URL from a Music item, turns it into a file name and path, records whether that file already
 * exists, and stores a local copy of the Music.
 */
package cn.syrotor.imusic.model.downloadlist;

import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.syrotor.imusic.model.recommend.hot.Music;
import cn.syrotor.imusic.util.Constant;
import cn.syrotor.imusic.util.StringUtils;

import java.io.File;
import java.util.ArrayList;

public class DownLoadInfo {

    /**
     * These values are meant for status and prevStatus; because int fields start at 0, a new task
     * reads as STATE_SUSPEND until setStatus is called.
     */
    public static final int STATE_SUSPEND   = 0;	//暂停
    public static final int STATE_DOWNLOAD  = 1;	//下载
    public static final int STATE_SUCCESS	= 2;	//下载成功
    public static final int STATE_FAILED    = 3;	//下载失败
    
    
    private String url;
    private int status;
    private long progress;
    private long totalSize;
    
    /**
     * The item view's controls are kept on the model so that progress updates can reach the row
     * that shows this task.
     */
    private Button controlBtn;
    private TextView progressTextView;
    private Button restartBtn;
    
    private String fileName;
    
    
    private String filePath;
    private IDownloadController dlController;
    //把item view 的progress bar存入model
    private ProgressBar progressBar;
    private Music musicItem;
    
    private boolean isRingtone;
    /**
     * Set once from the file system in the constructor; it stays unchanged when the file later
     * appears unless setExist is called.
     */
    private boolean exist;
    private boolean isChecked;
    private long id;
    private boolean isInDatebase = false;
    private int prevStatus;
    
  	private boolean isSetRingtone = false;
  	/** 下载完成后的设置类型（1来电 2短信 4闹钟 5联系人，-1未指定）及联系人 */
  	private int type;
  	private ArrayList<Integer> contactId;

  	/**
  	 * Matches ".." only when it is a whole path segment: it must follow the start or a slash or
  	 * backslash (captured) and be followed by a separator or the end. With "$1_" as the
  	 * replacement, "/a/../b" becomes "/a/_/b", while "a..b" is left alone.
  	 */
  	private static final String PARENT_SEGMENT = "(^|[/\\\\])\\.\\.(?=[/\\\\]|$)";
  	/**
  	 * Any forward slash or backslash.
  	 */
  	private static final String SEPARATORS = "[/\\\\]";

  	
    
    
  	/**铃音的构造方法*/
    public DownLoadInfo(Music musicItem) {
    	// Only this constructor sets this flag; the music constructor leaves it false.
    	isSetRingtone = true;
		this.url = musicItem.getRingtoneAddr();//铃音的下载链接
		
		// Falls back to the download address; if both addresses are null, url stays null and
		// url.contains below throws NullPointerException.
		if (this.url == null) {
			this.url=musicItem.getDownAddr();
		}
		
		this.fileName=musicItem.getMusicName();
		String urlName=url;
		System.out.println("url-->"+url);
		if (url.contains("?")) {
			urlName = url.substring(0, url.lastIndexOf("?"));
		}
		//文件名
		fileName = StringUtils.isEmpty(fileName)? 
				urlName.substring(urlName.indexOf(File.separator)).replaceAll(PARENT_SEGMENT, "$1_"):
					fileName.concat(urlName.substring(urlName.lastIndexOf("."))).replaceAll(SEPARATORS, "_");
		
		System.out.println("fileName-->"+fileName);
		// Ringtones are stored under STORAGE_CRBT; the music constructor uses STORAGE_TRACK.
		this.filePath = Constant.STORAGE_CRBT+fileName;
		System.out.println("filePath-->"+filePath);
		this.exist = new File(filePath).exists();
		isRingtone = true;
		//把MUSIC实体类转换为自己的后加的 本地类型的音乐
		this.musicItem=new Music(musicItem.getContentId(), musicItem.getMusicName(), musicItem.getSingerName(),
				musicItem.getSingerId(), musicItem.getTingAddr(), musicItem.getDownAddr(),
				musicItem.getFileSize(), musicItem.getPlayTime(), musicItem.getFileType(), filePath,
				musicItem.getLrcAddr(), musicItem.getCrbtRingId(), musicItem.getResouceSrc(),musicItem.getContentType());
		this.musicItem.setLocalMusic(true);
	}
	
    /**音乐的构造方法*/
	public DownLoadInfo(Music musicItem,boolean isRingtone) {
		// Prefers the download address and falls back to the ringtone address, the reverse of the
		// ringtone constructor.
		this.url = musicItem.getDownAddr();//音乐的下载链接
		
		if (this.url == null) {
			this.url=musicItem.getRingtoneAddr();
		}
		
		this.fileName=musicItem.getMusicName();
		

		String urlName=url;
		System.out.println("url-->"+url);
		if (url.contains("?")) {
			urlName = url.substring(0, url.lastIndexOf("?"));
		}
		
		//文件名	
		fileName = StringUtils.isEmpty(fileName)? 
				urlName.substring(urlName.indexOf(File.separator)).replaceAll(PARENT_SEGMENT, "$1_"):
					fileName.concat(urlName.substring(urlName.lastIndexOf("."))).replaceAll(SEPARATORS, "_");
		
		System.out.println("fileName-->"+fileName);
		this.filePath = Constant.STORAGE_TRACK+fileName;
		System.out.println("filePath-->"+filePath);
		this.exist = new File(filePath).exists();
		this.isRingtone = isRingtone;
		//把MUSIC实体类转换为自己的后加的 本地类型的音乐
		this.musicItem=new Music(musicItem.getContentId(), musicItem.getMusicName(), musicItem.getSingerName(),
				musicItem.getSingerId(), filePath, musicItem.getDownAddr(),
				musicItem.getFileSize(), musicItem.getPlayTime(), musicItem.getFileType(), filePath,
				musicItem.getLrcAddr(), musicItem.getCrbtRingId(), musicItem.getResouceSrc(),musicItem.getContentType());
		this.musicItem.setLocalMusic(true);
	}
	
	
	
	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public ArrayList<Integer> getContactId() {
		return contactId;
	}

	public void setContactId(ArrayList<Integer> contactId) {
		this.contactId = contactId;
	}

	public boolean getIsSetRingtone() {
		return isSetRingtone;
	}

	public void setIsSetRingtone(boolean isSetRingtone) {
		this.isSetRingtone = isSetRingtone;
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}
	
	
	public boolean isChecked() {
		return isChecked;
	}

	public void setChecked(boolean isChecked) {
		this.isChecked = isChecked;
	}
	
	public boolean isRingtone() {
		return isRingtone;
	}

	public void setRingtone(boolean isRingtone) {
		this.isRingtone = isRingtone;
	}

	public boolean isExist() {
		return exist;
	}

	public void setExist(boolean exist) {
		this.exist = exist;
	}
    public String getFileName() {
		return fileName;
	}
    
    public int getPrevStatus() {
		return prevStatus;
	}

	public void setPrevStatus(int prevStatus) {
		this.prevStatus = prevStatus;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public String getFilePath() {
		return filePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public Music getMusicItem() {
		return musicItem;
	}

	public void setMusicItem(Music musicItem) {
		this.musicItem = musicItem;
	}


	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public long getProgress() {
		return progress;
	}

	public void setProgress(long progress) {
		this.progress = progress;
	}
	
	/**
	 * Sets both values together, so a reader never sees a new progress paired with an old total.
	 */
	public void setProgress(long progress, long totalSize) {
		this.progress = progress;
		this.totalSize = totalSize;
	}

	public long getTotalSize() {
		return totalSize;
	}

	public void setTotalSize(long totalSize) {
		this.totalSize = totalSize;
	}

	public Button getRestartBtn() {
		return restartBtn;
	}

	public void setRestartBtn(Button restartBtn) {
		this.restartBtn = restartBtn;
	}
	

	public TextView getProgressTextView() {
		return progressTextView;
	}

	public void setProgressTextView(TextView progressTextView) {
		this.progressTextView = progressTextView;
	}

	/**
	 * Reads and writes controlBtn, the per-item control button.
	 */
	public Button getButton() {
		return controlBtn;
	}

	public void setButton(Button button) {
		this.controlBtn = button;
	}

	public ProgressBar getProgressBar() {
		return progressBar;
	}

	public void setProgressBar(ProgressBar progressBar) {
		this.progressBar = progressBar;
	}
	
	public IDownloadController getDlController() {
		return dlController;
	}

	public void setDlController(IDownloadController dlController) {
		this.dlController = dlController;
	}
	
	/**
	 * Starts false; only this setter changes it.
	 */
	public void setisInDatebase(boolean isInDatebase) {
		this.isInDatebase = isInDatebase;
	}
	public boolean getisInDatebase() {
		return isInDatebase;
	}
	
	/**
	 * 下载任务的控制接口实现对每一个任务的控制
	 */
	public static interface IDownloadController {
		
		void start();
		void pause();
		void cancel();
		void reStart();
	}

}
