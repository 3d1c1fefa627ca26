/*
 * Holds values shared across the app: timeouts and limits, tab indices, section and column codes,
 * SMS numbers, broadcast actions, request and response codes, storage paths and server URLs. A
 * few, such as isPlay, SECTION_CUR and the collect timestamps, are plain statics that any class
 * can rewrite, and they return to their initial values in each new process. Final fields set from
 * constant expressions are copied into the classes that read them, so changing one means
 * rebuilding those classes.
 */
package cn.syrotor.imusic.util;

import android.os.Environment;

import java.io.File;

public class Constant {
	/**
	 * This is a false compile-time constant, so the compiler can drop code inside if (DEBUG)
	 * blocks elsewhere. Flipping it needs those classes rebuilt.
	 */
	public static final boolean DEBUG = false;
	
	/**
	 * These two carry no unit here, unlike TIMEOUT_HTTP_REQUEST below, which is written as 25 *
	 * 1000 and folds to 25000. Check each caller's unit before swapping one for another.
	 */
	public static final int CONNECT_TIME_OUT = 25;
	public static final int READ_TIME_OUT 	 = 25;
	public static final int MAX_ROWS 		 = 20;
	public static final int MAX_PAGE_NUM 	 = 20;
	public static final int READ_DATA_LENGTH = 1024;
	public static final int TIMEOUT_HTTP_REQUEST = 25 * 1000;
	/**
	 * Tab indices repeat: the TAB_INDEX_ fields HOME and MUSIC are 0, ARTIST, RADIO and
	 * MAIN_ONLINE are 1, BORAD and MAIN_MYSPACE are 2, and SEARCH and MAIN_LOCAL are 3. Two fields
	 * with the same value cannot both be case labels in one switch.
	 */
	public static final int TAB_INDEX_HOME = 0;
	public static final int TAB_INDEX_ARTIST = 1;
	public static final int TAB_INDEX_BORAD = 2;
	public static final int Supend_WINDOWS_LOAD_UNREAD_MESSAGE = 60;
	public static boolean isPlay = false;
	public static final String SMS_REGIST_NUM = "1065900000";
	/**
	 * Unlike SMS_REGIST_NUM and SMS_BUY_CRBT_NUM, this number, SMS_LOGIN_LT_NUM and
	 * SMS_DELRING_NUM are not final. Code can replace them at run time, and readers see the latest
	 * value.
	 */
	public static String SMS_LOGIN_NUM = "106571";
	public static String SMS_LOGIN_LT_NUM = "106550";
	public static final String SMS_BUY_CRBT_NUM ="118100";
	public static String SMS_DELRING_NUM = "106592";
	
	
	// 音乐
	public static final int TAB_INDEX_MUSIC = 0;
	
	// 电台
	public static final int TAB_INDEX_RADIO = 1;
	
	// 搜索tab
	public static final int TAB_INDEX_SEARCH = 3;
	
	// 有道本地
	public static final int TAB_INDEX_MAIN_LOCAL = 3;
	
	// 有道在线
	public static final int TAB_INDEX_MAIN_ONLINE = 1;	
	
	// 我的空间
	public static final int TAB_INDEX_MAIN_MYSPACE = 2;
	/* 开机引导页面判断开关 */
	public static final int GUIDE_VER = 2;
	
	/** 从有道本地点击进入列表 **/
	public static final String SECTION_LOCAL = "YDBD";
	public static final String COLUMNID_CALSSIFY = "COLUMNID_CALSSIFY";
	public static final String COLUMNID_SONGER = "COLUMNID_SONGER";
	
	public static final String COLUMNID_SEARCHE = "000000";		//搜索
	public static final String COLUMNID_FORTA = "000009";		//Forta专区
	public static final String COLUMNID_friendCrbt = "000001";	//好友专区
	
	
	public static final String COLUMNID_IPHONE_RING = "000002";	//本地手机铃声
	public static final String COLUMNID_LOCALHISTORY = "000003"; //本地历史
	public static final String COLUMNID_MYCRBT = "000004";		//我的彩铃
	public static final String COLUMNID_PLAY = "000005";		//最近播放
	public static final String COLUMNID_DOWNLOAD = "000006"; //下载
	public static final String COLUMNID_HIS = "000007";
	public static final String COLUMNID_COLLECT = "000008";		//我喜欢
	/**
	 * The suffix numbers do not follow declaration order (S002, S004, S001, S003, S005), so look
	 * values up by field name and never by position.
	 */
	public static final String SECTION_LOCAL_GS = "YDBD-S002";		//歌手
	public static final String SECTION_LOCAL_ZJ = "YDBD-S004";		//专辑
	public static final String SECTION_LOCAL_GQ = "YDBD-S001";		//歌曲
	public static final String SECTION_LOCAL_XZ = "YDBD-S003";		//铃声
	public static final String SECTION_LOCAL_WJ = "YDBD-S005";		//文件夹
	
	/** 在线音乐**/
	public static final String SECTION_ONLINE = "YDZX";
	public static final String SECTION_ONLINE_RJ = "YDZX-S001";		//热播歌曲
	public static final String SECTION_ONLINE_GS = "YDZX-S002";		//歌手
	public static final String SECTION_ONLINE_SS = "YDZX-S004";		//实时榜
	public static final String SECTION_ONLINE_GD = "YDZX-S003";		//歌单
	/** 我的空间**/
	public static final String SECTION_MYSPACE = "YDWD";
	public static final String SECTION_RADIO = "YDDT";
	/**
	 * Holds a full URL on the collect host rather than a section code like its neighbours.
	 */
	public static final String SECTION_COLLECT = "http://www.music-host.example/hit";
	
	/**
	 * These four can be written at run time. All except SECTION_CUR_GS, which starts empty, start
	 * with SECTION_ONLINE_RJ's text. Compare them with equals, because a reassigned string need
	 * not be the same object.
	 */
	public static String SECTION_CUR = "YDZX-S001";						//保存服务器的section数据
	public static String SECTION_CUR_TAB = "YDZX-S001";				//保存当前tab标签
	public static String SECTION_CUR_GS = "";								//保存当前歌手的真实名
	public static String SECTION_CUR_TEMP = "YDZX-S001";				//保存当为辨别界面没有单例造成2次点击后跳到最开始model界面数据导致的章节数
	public static final String BOARD_CATEGORY_ID = "board_category_id"; //榜单类别编号
	public static final String BOARD_CATEGORY_NAME = "board_category_name";	//榜单类别名称
	public static final String ARTIST_CATEGORY_ID = "artist_category_id"; //歌手榜单类别编号
	public static final String ARTIST_CATEGORY_NAME = "artist_category_name";//歌手榜单类别名称
	public static final String ARTIST_MUSICLIST_CONTENTID = "artist_musiclist_contentid"; //歌手歌曲列表上一级界面歌手ID
	public static final String ARTIST_MUSICLIST_ARTIST_NAME = "artist_musiclist_artist_name";//歌手歌曲列表上一级界面歌手名称
	public static final String BOARDCOLUMNID = "board_columnId";//保存下一级的columnId
	public static final String COLUMNID_PLAYLIST = "playlist";

	/**collect**/
	public static final String COLLECT_HOST = "http://www.music-host.example/";
	/**
	 * These collect URLs are written out in full rather than built from COLLECT_HOST, so moving
	 * the host means editing each of them.
	 */
	public static final String COLLECT_TRAFFIC = "http://www.music-host.example/traffic";
	public static final String COLLECT_EXIT = "http://www.music-host.example/software/exit";
	public static final String COLLECT_DOWNLOAD = "http://www.music-host.example/download/music"; //play music download
	public static final String COLLECT_SHARE = "http://www.music-host.example/share/music";//分享歌曲
	public static final String COLLECT_HITS = "http://www.music-host.example/search/hits";//搜索关键字
	/**
	 * This collect state can be written at run time. The strings start empty, the two times start
	 * at zero and COLLECT_SEARCH_SYS starts as the text 0, and every class reads whatever was last
	 * written.
	 */
	public static String CLIENT_START_ID = "";
	public static long COLLECT_START_TIME = 0;
	public static long COLLECT_END_TIME = 0;
	public static String COLLECT_SEARCH_ID = "";
	public static String COLLECT_SEARCH_SYS = "0";
	
	/**
	 * The storage roots call Environment.getExternalStorageDirectory once, when the class is
	 * initialized, so the paths stay fixed for the process. Because they are not compile-time
	 * constants, callers read them at run time instead of copying them.
	 */
	public static final String STORAGE_DATA_OLD = Environment.getExternalStorageDirectory() + File.separator + "syrotor" + File.separator;
	public static final String STORAGE_DATA = Environment.getExternalStorageDirectory() + File.separator + "ydpod" + File.separator;
	/**
	 * Each folder path ends in File.separator, so a file name can be appended directly:
	 * STORAGE_IMAGE is the external root, then ydpod, then images, each followed by a separator.
	 */
	public static final String STORAGE_IMAGE = STORAGE_DATA + "images" + File.separator;//图片保存于images文件夹中
	public static final String STORAGE_TRACK = STORAGE_DATA + "music" + File.separator;//歌曲保存于music文件夹中
	public static final String STORAGE_CRBT = STORAGE_DATA + "crbt" + File.separator;//手机彩铃部分
	public static final String STORAGE_LYRICS = STORAGE_DATA + "lyric" + File.separator;//歌词
	public static final String STORAGE_RECORDS = STORAGE_DATA + "record" + File.separator;//录音
	/**
	 * Unlike the folders above, this path has no trailing separator, and STORAGE_IMAGE_COVER names
	 * a file inside STORAGE_IMAGE.
	 */
	public static final String STORAGE_UPGRADE_PACK = STORAGE_DATA + "download"+File.separator+"upgrade"+File.separator + "imusic";
	public static final String STORAGE_IMAGE_COVER = STORAGE_IMAGE + "logo.jpg";
	/**
	 * A receiver's IntentFilter must hold exactly the same action text as these fields, so
	 * register with the fields rather than retyping the values.
	 */
	public static final String FACE_CHANGE = "cn.syrotor.imusic.FACE_CHANGE";		//设置铃声切换音乐的播放界面
	public static final String ACTION_SEARCH_KEY = "cn.syrotor.imusic.ACTION_SEARCH_KEY";
	public static final String MESSAGE_CHANGE = "cn.syrotor.imusic.MESSAGE_CHANGE";
	public static final String MESSAGE_GET = "cn.syrotor.imusic.MESSAGE_GET";
	public static final String PLAYSTATE_CHANGED = "cn.syrotor.imusic.PLAYSTATE_CHANGED";		//播放状态改变广播Action
	public static final String FAVORITE_CHANGED = "cn.syrotor.imusic.FAVORITE_CHANGED";		//音乐收藏状态改变广播Action
	public static final String DISTRICT_CHANGE = "cn.syrotor.imusic.DISTRICT_CHANGE";
	/**
	 * The action text here is not spelled like the field name, which is one more reason to use the
	 * field.
	 */
	public static final String PLAYTIME_CHANGE = "cn.syrotor.imusic.PLATTIME_CHANGE";
	public static final String ACTTION_SEARCH = "cn.syrotor.imusic.ACTION_SEARCH";
	public static final String MORE_ACC_CHANGE = "cn.syrotor.imusic.MORE_ACC_CHANGE";
	public static final String TAG_ACTION = "broadcastAction";
	public static final String ONLINE_MUSIC_FOLDER_NAME = "online_music_coll";			// 在线音乐收藏目录名称
	public static final String ONLINE_RADIO_FOLDER_NAME = "online_radio_coll";			// 电台频率根目录名称
	// 登录请求的actionName
	public static final String ACTION_LOGIN = "cn.syrotor.imusic.ACTION_LOGIN";
	/**
	 * ACTION_LOGIN_REGIST extends ACTION_LOGIN's text, so the two are different actions and a
	 * filter for one does not match the other.
	 */
	public static final String ACTION_LOGIN_REGIST = "cn.syrotor.imusic.ACTION_LOGIN_REGIST";
	public static final String ACTION_CHANGE_LABEL = "cn.syrotor.ACTION_CHANGE_LABEL";
	/**fort联系人改变**/
	public static final String ADD_CONTACT_FORIT_BROADCAST_ACTION = "cn.syrotor.ACTION_FORIT";
	/**
	 * 删除我的彩铃广播
	 */
	public static final String ACTION_MY_CRBT_DELETE_CHANGE = "cn.syrotor.ACTION_MY_CRBT_DELETE_CHANGE";
	/**
	 * These six contact actions differ only in their final digit, 0 to 5. Each is its own action,
	 * so a receiver must add every one it wants.
	 */
	public static final String ADD_CONTACT_BROADCAST_ACTION_OM = "cn.syrotor.ACTION_ADD_CONTACT0";
	public static final String ADD_CONTACT_BROADCAST_ACTION_MC = "cn.syrotor.ACTION_ADD_CONTACT1";
	public static final String ADD_CONTACT_BROADCAST_ACTION_PL = "cn.syrotor.ACTION_ADD_CONTACT2";
	public static final String ADD_CONTACT_BROADCAST_ACTION_SO = "cn.syrotor.ACTION_ADD_CONTACT3";
	public static final String ADD_CONTACT_BROADCAST_ACTION_BO = "cn.syrotor.ACTION_ADD_CONTACT4";
	public static final String ADD_CONTACT_BROADCAST_ACTION_CL = "cn.syrotor.ACTION_ADD_CONTACT5";
	
	/**
	 * These are plain strings without a package prefix, so the code that sends one and the code
	 * that checks it must agree on the exact text.
	 */
	public static final String DELETE_COLLECT_MUSIC = "delete_collect_music";
	public static final String COLLECT_CHANGE_FALSE = "collect_change_false";
	public static final String COLLECT_CHANGE_TURE = "collect_change_ture";
	public static final String DELETE_SINGER_MUSIC = "DELETE_SINGER_MUSIC";
	public static final String SEARCH_SINGER_MUSIC = "cn.syrotor.imusic.SEARCH_SINGER_MUSIC";
	public static final String OPEN_URL = "open_url";
	public static final String DOWNLOAD_COMPLETE = "DOWNLOAD_COMPLETE";
	public static final String MUSIC_STATE = "music_state";
	/**
	 * The request and result codes use distinct values, 0 and 4 through 11, so one
	 * onActivityResult can tell them apart; a new code should avoid these values.
	 */
	public static final int REQUEST_CODE_ADD_RADIO = 0;
	public static final int RESULT_CODE_REGISTED = 4;
	public static final int RESULT_CODE_WEIBO_LOGIN = 5;
	public static final int REQUEST_CODE_ADD_CONTACT_TO_GROUP = 6;
	public static final int REQUEST_CODE_GET_FORTA_CONTACT = 7;
	public static final int REQUEST_CODE_ADD_CONTACT_TO_RINGTONE= 8;
	public static final int REQUEST_CODE_FORTA_SET_GROUP_CRBT = 9;
	public static final int REQUEST_CODE_FORTA_SET_CONTACT_CRBT= 10;
	public static final int REQUEST_CODE_ADD_CONTACT_TO_PRESENT_CRBT = 11;
	
	/**
	 * Response codes are kept as strings, so compare them with equals. Several names share a
	 * value: three fields hold 404 and two hold 200.
	 */
	public static final String HTTP_RESPONSE_OK = "200";
	public static final String HTTP_RESPONSE_NETWORK_OFF = "401";
	public static final String HTTP_RESPONSE_ONLINE_OFF = "402";
	public static final String HTTP_RESPONSE_FAILED = "404";
	public static final String RESPONSE_CODE_OK = "200";
	public static final String RESPONSE_CODE_404 = "404";
	public static final String ORDER_ERROR = "404";
	public static final String ORDER_RING_OK = "order_ring_ok";
	/**
	 * The order result codes all differ from one another, so a single string switch can branch on
	 * each.
	 */
	public static final String ORDER_ACC_NO = "210";
	public static final String ORDER_RING_MAX = "208";
	public static final String ORDER_CRBT_BLACKLIST = "209";//黑名单
	public static final String ORDER_CRBT_NO_EXIST = "204";//Crbt不存在
	public static final String ORDER_CRBT_EXIST = "504";//彩铃已存在
	public static final String ORDER_NO_DOWNLOAD = "212";//该歌曲不提供下载
	public static final String ORDER_SOLD_OUT = "211";//歌曲库存为零
	public static final String ORDER_CODE_ERROR = "503";//下载地址无效
	public static final String ORDER_ARREARAGE = "213";//欠费
	public static final String ORDER_PREPAID_FAILURE = "207";
	
	/**
	 * 全局广播Action
	 * */
	public static final String BROADCAST_SETRING_RESULT = "cn.syrotor.SETRING_RESULT";
	public static final String BROADCAST_RINGTONE_SET = "cn.syrotor.RINGTONE_SET";
	public static final String BROADCAST_RADIO_LOAD_RESULT = "cn.syrotor.RADIO_LOAD_RESULT";//请求频道列表数据请求完成广播
	public static final String ACTION_PREVIEW = "cn.syrotor.imusic.VIEW"; 
	public static final String PLAY_CHANGE = "cn.syrotor.PLAY_CHANGE";
	public static final String PLAY_CHANGE_OK = "cn.syrotor.PLAY_CHANGE_OK";
	public static final String PLAY_CHANG_NEXT ="play_change_next";
	
	public static final String ACTION_VIEW = "cn.syrotor.imusic.ACTION_VIEW"; 
	public static final String INTENT_EXTRA_MUSIC_NAME = "musicName";
	public static final String ACTION_ACTIVE_SEARCH1 = "cn.syrotor.imusic.ACTION_ACTIVE_SEARCH1";			//主动激活SearchActivity
	/**
	 * Some actions use the cn.syrotor prefix without imusic. A receiver must register the exact
	 * string.
	 */
	public static final String ACTION_EXIT="cn.syrotor.ACTION_EXIT";			//主动激活EXIT
	public static final String ACTION_UPDATE_MY_SPACE = "cn.syrotor.imusic.UPDATE_MY_SPACE";
	public static final String ACTION_IS_OFFLINE = "cn.syrotor.imusic.ACTION_IS_OFFLINE";
	public static final String ACTION_LOC_MUSIC_CHANGE = "cn.syrotor.ACTION_LOC_MUSIC_CHANGE";
	public static final String ACTION_IMPROVING_PERSONAL = "cn.syrotor.ACTION_IMPROVING_PERSONAL";  //修改个人信息
	public static final String ACTION_CRBT_VERIFY = "cn.syrotor.imusic.CRBT_VERIFY";		//是否弹出验证码
	public static final String ACTION_CRBT_PRESENT_VERIFY = "cn.syrotor.imusic.CRBT_PRESENT_VERIFY";		//赠送是否弹出验证码
	public static final String ACTION_ORDER_CRBT_SUCCESS = "cn.syrotor.ACTION_ORDER_CRBT";	//铃声订购窗口
	public static final String ACTION_CRBT_ORDER = "cn.syrotor.imusic.CRBT_ORDER";		//铃声订购窗口
	public static final String ACTION_TO_CAILING_LIB = "cn.syrotor.imusic.TO_CAILING_LIB";
	public static final String ACTION_DEL_CRBT_PRESENT = "cn.syrotor.imusic.ACTION_DEL_CRBT_PRESENT";
	/**
	 * This action has a ydpod segment in its prefix, unlike the imusic actions around it, so
	 * filters must copy it exactly.
	 */
	public static final String ACTION_UPDATE_MSG_COUNT = "cn.syrotor.ydpod.UPDATE_MSG_COUNT";
	public static final String PRESENT_RING_OVER ="presesnt_ring_over";//forta成员赠送彩铃已经满了记录彩铃赠送过期时间
	
	// 关于收藏音乐和在线音乐的一些常量
	public static final int MAX_COLLECT_ROWS = 200;						// 每个用户最多收藏200首歌

	// FOR_TA ring set operation flags
	public static final String FOR_TA_TYPE_MEMBER = "1";				// 为成员设置彩铃
	/**
	 * The set-type flags are the strings 1 and 2, so compare them with equals; a numeric 1 will
	 * not match.
	 */
	public static final String FOR_TA_TYPE_GROUP = "2";					// 为小组设置彩铃
	
	public static final String DEFAULT_USERNAME = "defaultuser";			// 新用户注册的默认用户名
	public static final String DEFAULT_PASSWORD = "<default-password>";				// 新用户注册的默认密码
	public static final String UNKNOWN_ARTIST = "未知";
	
	/**
	 * Ring modes reuse the texts 1 and 2 from the FOR_TA flags, so know which set a value came
	 * from before comparing.
	 */
	public static final String RING_MODE_DEFAULT = "1";
	public static final String RING_MODE_SHUFFLE = "2";
	/**
	 * URL_TEST holds the same text as URL_HOST. URL_HOST ends with a slash, so each URL below
	 * appends a relative path with no leading slash; for example, URL_HOST plus column_new/banner
	 * forms URL_BANNER.
	 */
	public static final String URL_HOST = "http://www.music-host.example/";
	public static final String URL_TEST = "http://www.music-host.example/";
	public static final String URL_BANNER = URL_HOST + "column_new/banner";
	public static final String URL_RINGBOX = URL_HOST + "column_new/ringBox";
	
	public static final String URL_ALBUM = URL_HOST + "column_new/album";
	public static final String URL_CLASSIFY = URL_HOST + "column_new/classify";
	public static final String URL_FOTTALABEL = URL_HOST + "column_new/labels";
	public static final String URL_SEARCH = URL_HOST + "music_new/search";
	public static final String URL_MUSICSBYOLUMN = URL_HOST + "music_new/getMusicsByColumn";
	public static final String URL_GETBY_CLASSIFY = URL_HOST + "actor_new/getByClassify";
	public static final String URL_GETBYLABEL =  URL_HOST + "music_new/getByLabel";
	public static final String URL_GETBYALBUM =  URL_HOST + "music_new/getByAlbum";
	public static final String URL_ORIGINBYCOLUMN =  URL_HOST + "music_new/getOriginalByColumn";
	public static final String URL_VOTEORIGINAL =  URL_HOST + "user_new/voteOriginal";
	
	public static final String URL_SONGER_CLASSIFY = URL_HOST + "column_new/singer/classify";
	public static final String URL_GETIMAGE_BYID = URL_HOST + "actor_new/get/image";
	/**
	 * URL_GETBYSINGER is written out in full instead of using URL_HOST, so it does not follow a
	 * change of host.
	 */
	public static final String URL_GETBYSINGER = "http://www.music-host.example/music_new/getBySinger";
	
	public static final String URL_HOTWORDS = URL_HOST + "system_new/hotWords";
	public static final String URL_GETCRBTBOXINFO = URL_HOST + "crbt_new/getCrbtBoxInfo";
	public static final String URL_OPENCRBT_CODE = URL_HOST + "crbt_new/get/openCrbtCode";
	
	public static final String URL_GETBYBORAD = URL_HOST + "music_new/getByBoard";
	public static final String URL_BORAD = URL_HOST + "column_new/music/board";
	public static final String URL_UPGRADE_INFO = URL_HOST + "message_new/serverInfo";
	public static final String URL_AREA = URL_HOST + "user_new/setArea";
	public static final String URL_BINDING = URL_HOST + "user_new/binding";
	
	//收取推送
	public static final String ACTION_PUSH_MSG = "cn.syrotor.imusic.PUSH_MSG";
	public static final String ACTION_PUSH_MSG_ALARM = "cn.syrotor.imusic.PUSH_MSG_ALARM";
	public static final String URL_OPENCRBT = URL_HOST + "crbt_new/openCrbt";
	public static final String URL_SEND_PUSH_MSG = URL_HOST + "message/operate/";
	public static final String URL_GET_UNREAD_PUSH_MSG = URL_HOST + "new/message/list";
	
	

	
	/**
	 * This is the same key that testGson reads with getString; in that test it holds the nested
	 * object.
	 */
	public static final String JSON_OBJECTNAME = "response";
	/** 连接可用**/
	public static final String CONN_TYPE_MOBILE = "mobile";
	/** 没有连接**/
	public static final String CONN_TYPE_NONET = "nonet";
	/** WIFI连接**/
	public static 	final String CONN_TYPE_WIFI = "wifi";
	/** 网络连接状态广播Action**/
	public static 	final String CONNECTIVITY_CHANGE_ACTION = "android.net.conn.CONNECTIVITY_CHANGE";
	/** SMS收信广播Action**/
	public static 	final String SMS_RECEIVER_ACTION = "android.provider.Telephony.SMS_RECEIVED";
	/** Tab标签索引,表明打开时哪个Tab栏为默认栏 **/
	public static final String START_TAB_INDEX = "startTabIndex";
	
	public static final int MAX_FORTA_GROUP_COUNT= 5;
	
	/**Forta 铃声更新**/
	public static final String FORTA_RING_UPADTA = "forta.ring.updata";
	
	/**
	 * Holds the character that starts a URL query string, which goes between a base URL and its
	 * parameters.
	 */
	public static final String GET_METHOD = "?";
	/**控制弹出验证码输入的子线程启动**/
	public static final int MAX_VERIFY_DIALOG_TIME = 15*1000;
	
}
