/*
 * Wraps the app's ringback-tone server calls in a lazily created singleton, plus some static
 * helpers that need no instance. Each request builds a name/value parameter list, appends the
 * login parameters through LoginService.addParams, and runs an asynchronous NetTask or ListNetTask
 * against a fixed endpoint. The completion callback either forwards the result to the caller or
 * shows toasts and broadcasts itself. Multi-step flows pass state through static fields on
 * IMusicApplication: a code-request method stores a sequence code, and a later order, present or
 * open call sends it with the user's check code. Several callbacks clear that field or finish the
 * calling Activity.
 */
package cn.syrotor.imusic.service;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import cn.syrotor.imusic.R;
import cn.syrotor.imusic.app.IMusicApplication;
import cn.syrotor.imusic.model.ResponseVO;
import cn.syrotor.imusic.model.crbt.Cailing;
import cn.syrotor.imusic.model.crbt.Crbt;
import cn.syrotor.imusic.model.crbt.Crbt_new;
import cn.syrotor.imusic.model.message.ActionMessageList;
import cn.syrotor.imusic.model.user.SeqCode;
import cn.syrotor.imusic.util.CommonUtils;
import cn.syrotor.imusic.util.http.NetTask;
import cn.syrotor.imusic.util.net.ListNetTask;
import cn.syrotor.imusic.util.net.ListNetTask.INetController;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 彩铃有关的的客户端操作
 * 
 */
public class CrbtService {
	
	// 创建实例对象
	private static CrbtService crbtService = null;
	public static List<String> sOrderContentId = new ArrayList<String>();

	private CrbtService() {
	}

	/**
	 * 得到这个service的实例，这个service为单例模式，全局唯一
	 * 
	 * @return
	 */
	public static synchronized CrbtService getInstance() {
		// The method is synchronized, so two threads racing on the first call still get one shared
		// instance; later calls just return it.
		if (crbtService == null) {
			crbtService = new CrbtService();
		}
		return crbtService;
	}

	/**
	 * 
	 * 用户通过服务器，去订购铃音盒
	 */
	public void orderCrbtBox(final Context context, String seqCode,
			String checkCode) {
		String url = "http://api.example/crbt_new/orderCrbtBox";
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("seqCode", seqCode));
		params.add(new BasicNameValuePair("checkCode", checkCode));
		// Login parameters are appended after the request's own parameters in every method except
		// getfriendcrbtList.
		LoginService.addParams(context, params);
		new NetTask(context, params, String.class, new INetComplete() {
			public void complete(boolean isSuc, Object obj) {
				if (isSuc) {
					CommonUtils
							.showToast(context, R.string.toast_crbt_order_suc);
				} else {
					// On failure the result is treated as a ResponseVO and null-checked first.
					// Code 504 means the box is already ordered and 204 means it does not exist;
					// any other code, or a null result, gets the generic failure toast.
					ResponseVO responseVO = (ResponseVO)obj;
					if (responseVO != null && responseVO.getCode().equals("504")) {
						CommonUtils.showToast(context, "您已经订购过该铃音盒!");
					} else if (responseVO != null && responseVO.getCode().equals("204")) {
						CommonUtils.showToast(context, "铃音盒不存在!");
					} else {
						CommonUtils.showToast(context,
								R.string.toast_crbt_order_failed);
					}
				}
				// The box sequence code is cleared on every outcome, so a retry needs a new
				// subCrbtBoxCode call. The context must be an Activity, because it is cast before
				// finish().
				IMusicApplication.orderRingBoxSeqCode = null;
				((Activity) context).finish();
			}
		}, 1).execute(url);
	}

	/**
	 * 请求铃音盒订购的交易流水号
	 * 
	 * @param context
	 */
	public void subCrbtBoxCode(final Context context, String defaultCrbt,
			String ringboxId, String columnId,
			final INetComplete iNetComplete) {
		String url = "http://api.example/crbt_new/get/crbtBoxCode";
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("defaultCrbt", defaultCrbt));
		params.add(new BasicNameValuePair("ringboxId", ringboxId));
		params.add(new BasicNameValuePair("columnId", columnId));
		LoginService.addParams(context, params);
		// The response is parsed as SeqCode; the caller supplies the check code later, when it
		// calls orderCrbtBox.
		new NetTask(context, params, SeqCode.class, new INetComplete() {
			public void complete(boolean isSuc, Object obj) {
				if (isSuc) {
					SeqCode seqCode = (SeqCode) obj;
					// Appending "" turns whatever getSeqCode returns into a String for the global
					// field. The field is written only on success.
					IMusicApplication.orderRingBoxSeqCode = seqCode.getSeqCode()
							+ "";
					// The caller's callback runs only on success, and only if it is non-null. On
					// failure this method shows its own retry toast, and the caller is never
					// notified.
					if (iNetComplete != null)
						iNetComplete.complete(isSuc, obj);
				} else {
					CommonUtils.showToast(context, "请求失败，请重试");
				}
			}
		}, 1).execute(url);
	}

	/**
	 * 判断某个用户是否订购了某个彩铃
	 */
	public void isOrderCrbt(final Context context, final String phoneNum,
			final String crbtRingId, final INetComplete iNetComplete) {
		String url = "http://api.example/crbt_new/isOrderCrbt";
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("phoneNum", phoneNum));
		params.add(new BasicNameValuePair("crbtRingId", crbtRingId));
		LoginService.addParams(context, params);
		new NetTask(context, params, String.class, new INetComplete() {
			public void complete(boolean isSuc, Object obj) {
				// Both outcomes are forwarded without a null check, so iNetComplete must not be
				// null.
				iNetComplete.complete(isSuc, obj);
			}
		}, 1).execute(url);
	}

	/**
	 * 通过 歌名,歌手 来编辑查询某个彩铃
	 * 
	 * @param context
	 * @param musicName
	 * @param singerName
	 * @param iNetComplete
	 */
	public void searcheCrbt(Context context, String musicName,
			String singerName, final INetComplete iNetComplete) {
		String url = "http://api.example/crbt_new/search";
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("musicName", musicName));
		params.add(new BasicNameValuePair("singerName", singerName));
		LoginService.addParams(context, params);
		// Parses a list of Crbt items and passes an extra false flag to ListNetTask, which
		// getCrbtByUser does not pass.
		new ListNetTask(context, Crbt.class, params, new INetController() {
			@Override
			public void complete(boolean isSuccess, Object obj) {
				iNetComplete.complete(isSuccess, obj);
			}
		}, false).execute(url);
	}

	/**
	 * 获取用户当前的彩铃列表
	 * 
	 * @param context
	 * @param iNetComplete
	 */
	public void getCrbtByUser(Context context,
			final INetComplete iNetComplete) {
		String url = "http://api.example/crbt_new/getCrbtByUser";
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		LoginService.addParams(context, params);
		// No query parameters besides the login ones; the list items are parsed as Crbt_new rather
		// than Crbt.
		new ListNetTask(context, Crbt_new.class, params, new INetController() {
			@Override
			public void complete(boolean isSuccess, Object obj) {
				iNetComplete.complete(isSuccess, obj);
			}
		}).execute(url);
	}

	/**
	 * 通过彩铃号码去查询彩铃详细信息
	 * 
	 * @param context
	 * @param crbtRingId
	 *            彩铃号码
	 */
	public void getCrbtInfo(final Context context, String crbtRingId,
			final INetComplete iNetComplete) {
		String url = "http://api.example/crbt_new/getCrbtInfo";
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("crbtRingId", crbtRingId));
		LoginService.addParams(context, params);
		// Detail is parsed as Cailing; success and failure both reach the caller.
		new NetTask(context, params, Cailing.class, new INetComplete() {
			public void complete(boolean isSuc, Object obj) {
				iNetComplete.complete(isSuc, obj);
			}
		}, 1).execute(url);
	}

	/**
	 * 通过彩铃号码去查询彩铃详细信息
	 * 
	 * @param context
	 * @param crbtRingId
	 *            彩铃号码
	 * @param isShowProgress
	 *            是否显示进度条
	 */
	public void getCrbtInfo(final Context context, String crbtRingId,
			boolean isShowProgress, final INetComplete iNetComplete) {
		String url = "http://api.example/crbt_new/getCrbtInfo";
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("crbtRingId", crbtRingId));
		LoginService.addParams(context, params);
		// Prints the requested id to standard output before sending.
		System.out.println("crbtRingId = " + crbtRingId);
		// Same request as the shorter overload, but it passes the caller's progress flag to
		// NetTask.
		new NetTask(context, params, Cailing.class, isShowProgress,
				new INetComplete() {
					public void complete(boolean isSuc, Object obj) {
						iNetComplete.complete(isSuc, obj);
					}
				}, 1).execute(url);
	}

	/**
	 * 判断是否订购彩铃功能的用户,只在请求成功时回调
	 * 
	 * @param context
	 * @param phoneNum
	 */
	public static void isCrbtUser(final Context context, String phoneNum,
			final INetComplete iNetComplete) {
		String url = "http://api.example/crbt_new/isCrbtUser";
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("phoneNum", phoneNum));
		LoginService.addParams(context, params);
		new NetTask(context, params, String.class, new INetComplete() {
			public void complete(boolean isSuc, Object obj) {
				// Failures are dropped here, so a caller that waits for a reply may never be
				// called back; use the four-argument overload to hear about both outcomes.
				if (isSuc) {
					iNetComplete.complete(isSuc, obj);
				}
			}
		}, 1).execute(url);
	}

	/**
	 * 判断是否订购彩铃功能的用户,成功或失败都回调
	 * 
	 * @param context
	 * @param phoneNum
	 * @param isProgress
	 *            是否显示进度条
	 */
	public static void isCrbtUser(final Context context, String phoneNum,
			final INetComplete iNetComplete, boolean isProgress) {
		String url = "http://api.example/crbt_new/isCrbtUser";
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("phoneNum", phoneNum));
		LoginService.addParams(context, params);
		new NetTask(context, params, String.class, isProgress,
				new INetComplete() {
					public void complete(boolean isSuc, Object obj) {
						// Forwards success and failure alike.
						iNetComplete.complete(isSuc, obj);
					}
				}, 1).execute(url);
	}

	/**
	 * 将最新的活动返回给客户端
	 * 
	 * @param context
	 * @param iNetComplete
	 */
	public void getEventsNews(Context context, final INetComplete iNetComplete) {
		String url = "http://api.example/system_new/eventsNews";
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		LoginService.addParams(context, params);
		// Reads from the system endpoint rather than a ringback one and parses the list as
		// ActionMessageList.
		new ListNetTask(context, ActionMessageList.class, params,
				new INetController() {
					@Override
					public void complete(boolean isSuccess, Object obj) {
						iNetComplete.complete(isSuccess, obj);
					}
				}).execute(url);
	}

	/**
	 * 获得播放模式
	 * 
	 * @param context
	 * @param iNetComplete
	 */
	public static void queryPlaymode(final Context context,
			final INetComplete iNetComplete) {
		String url = "http://api.example/crbt_new/get/playmode";
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		LoginService.addParams(context, params);
		new NetTask(context, params, String.class, new INetComplete() {
			public void complete(boolean isSuc, Object obj) {
				// The play mode comes back as a raw String; interpreting it is left to the caller.
				iNetComplete.complete(isSuc, obj);
			}
		}, 1).execute(url);
	}

	/**
	 * 通过彩铃的 ringId 去设置默认铃声(来电振铃)
	 * 
	 * @param context
	 * @param crbtRingId
	 * @param iNetComplete
	 */
	public void setDefaultring(final Context context, String crbtRingId,
			final INetComplete iNetComplete) {
		String url = "http://api.example/crbt_new/set/defaultring";
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("crbtRingId", crbtRingId));
		LoginService.addParams(context, params);
		new NetTask(context, params, String.class, new INetComplete() {
			public void complete(boolean isSuc, Object obj) {
				// The caller's callback, if any, runs before the toasts below.
				if (iNetComplete != null)
					iNetComplete.complete(isSuc, obj);
				if (isSuc) {
					// A request can succeed yet still fail here: only a body of exactly "200"
					// counts as set. For example, a body of "500" shows the failure toast.
					if (obj.toString().equals("200")) {
						CommonUtils.showToast(context, R.string.toast_ring_set_ok);
						// After a successful set, RecordMessage.isUpdataMessage is called with the
						// context.
						RecordMessage.isUpdataMessage(context);
					}
					else
						CommonUtils.showToast(context, R.string.toast_ring_set_failed);
				}
				else {
					CommonUtils.showToast(context, R.string.toast_ring_set_failed);
				}
			}
		}, 1).execute(url);
	}

	/**
	 * 查询当前默认的来电振铃
	 * 
	 * @param iNetComplete
	 */
	public void qureyCrbtRing(final Context context,
			final INetComplete iNetComplete) {
		String url = "http://api.example/crbt_new/get/defaultring";
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// Reads the phone number from the global user, so a user must be logged in with
		// IMusicApplication.sUser set.
		params.add(new BasicNameValuePair("phoneNum",
				IMusicApplication.sUser.getPhoneNum()));
		LoginService.addParams(context, params);
		// Uses the NetTask constructor that takes no Context, unlike the static overload below.
		new NetTask(params, String.class, new INetComplete() {
			public void complete(boolean isSuc, Object obj) {
				iNetComplete.complete(isSuc, obj);
			}
		}, 1).execute(url);
	}

	/**
	 * 查询当前默认的来电振铃
	 * 
	 * @param iNetComplete
	 * @param isProgress
	 *            是否显示进度条
	 */
	public static void qureyCrbtRing(final Context context, String phoneNum,
			final INetComplete iNetComplete, boolean isProgress) {
		String url = "http://api.example/crbt_new/get/defaultring";
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// The static overload takes the phone number from the caller instead of the global user.
		params.add(new BasicNameValuePair("phoneNum", phoneNum));
		LoginService.addParams(context, params);
		new NetTask(context, params, String.class, isProgress,
				new INetComplete() {
					public void complete(boolean isSuc, Object obj) {
						iNetComplete.complete(isSuc, obj);
					}
				}, 1).execute(url);
	}

	/**
	 * 退订彩铃时获取交易流水号
	 * 
	 * @param context
	 * @param crbtRingId
	 */
	public void delCrbtCode(final Context context, String crbtRingId,
			final INetComplete iNetComplete) {
		String url = "http://api.example/crbt_new/get/delCrbtCode";
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("crbtRingId", crbtRingId));
		LoginService.addParams(context, params);
		new NetTask(context, params, SeqCode.class, new INetComplete() {
			@Override
			public void complete(boolean isSuc, Object obj) {
				if (isSuc) {
					// The delete sequence code is stored only on success; the callback gets both
					// outcomes and must not be null.
					SeqCode sc = (SeqCode) obj;
					IMusicApplication.delRingSeqCode = sc.getSeqCode()+"";
					System.out.println("delRingSeqCode-->"+IMusicApplication.delRingSeqCode);
				}
				iNetComplete.complete(isSuc, obj);
			}
		}, 1).execute(url);
	}
	
	/**
	 * 用户通过服务器，去订购彩铃
	 * @param seqCode
	 * @param checkCode
	 */
	public void orderCrbt(final Context context, String seqCode, String checkCode) {
		String url = "http://api.example/crbt_new/orderCrbt";
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("seqCode", seqCode));
		params.add(new BasicNameValuePair("checkCode", checkCode));
		LoginService.addParams(context, params);
		// Uses the NetTask constructor without a Context, but the callback still uses the captured
		// context for toasts, broadcasts and finish().
		new NetTask(params, String.class, new INetComplete() {
			public void complete(boolean isSuc, Object obj) {
				// Success needs both isSuc and a non-null body. The success path shows a toast,
				// refreshes messages, broadcasts "order_ring_ok" and then finishes the Activity.
				if (isSuc && obj != null) {
					CommonUtils.showToast(context, R.string.toast_crbt_order_suc);
					RecordMessage.isUpdataMessage(context);
					context.sendBroadcast(new Intent("order_ring_ok"));
					((Activity)context).finish();
				} else if (obj != null) {
					ResponseVO respVo      = (ResponseVO) obj;
					resultToast(respVo,context);
					
				} 
				// The order sequence code is cleared on every outcome, so each order attempt needs
				// a new orderCrbtCode call.
				IMusicApplication.orderRingSeqCode = null;
			}
		}, 1).execute(url);
	}
	
	// 根据服务器返回码提示订购结果
	private void resultToast(ResponseVO respVo,final Context context)
	{
		// Maps server codes to messages, so respVo and its code must be non-null. Code 203 is
		// handled like a success (toast, refresh, "order_ring_ok" broadcast) but does not finish
		// the Activity.
		if(respVo.getCode().equals("203")) {
         	CommonUtils.showToast(context, "订购成功");
        	RecordMessage.isUpdataMessage(context);
        	context.sendBroadcast(new Intent("order_ring_ok"));
        	System.out.println("*************订购成功*****************");
		}
         else if(respVo.getCode().equals("204"))
        	 CommonUtils.showToast(context, "当前铃音已经下线，不能继续订购");
         
         else if(respVo.getCode().equals("504"))
        	 CommonUtils.showToast(context, "彩铃已存在!");
         else if(respVo.getCode().equals("503"))
        	 CommonUtils.showToast(context, "验证码错误!");
         else if(respVo.getCode().equals("207"))
         	 CommonUtils.showToast(context, "话费余额不足，请充值后继续操作");
         else if(respVo.getCode().equals("208"))
        	 CommonUtils.showToast(context, "彩铃数量已经达到最大限制!请到我的彩铃界面进行删减");
        
         else if(respVo.getCode().equals("209"))
         	CommonUtils.showToast(context, "当前号码不允许进行铃音订购,请联系客户热线10000咨询");
         else if(respVo.getCode().equals("210")||respVo.getCode().equals("212"))
         {
         	// Codes 210 and 212 open the registration dialog and then finish the Activity, so the
         	// context must be an Activity.
         	CommonUtils.showRegCrbtDialog(context);
         	((Activity)context).finish();
         }
         else if(respVo.getCode().equals("211"))
         	  CommonUtils.showToast(context, "铃音已经下架，不能订购!");
         else if(respVo.getCode().equals("213")){
        	 // Any code not listed falls through to the server's own description.
        	 CommonUtils.showToast(context, "当前号码已欠费请充值后继续操作");
         }else
    	 CommonUtils.showToast(context, respVo.getDesc());
	}
	 
	/**
	 * 获得彩铃的订购验证码、交易流水号
	 * @param context
	 * @param cailing
	 * @param columnId
	 * @param defaultCrbt
	 * @param iNetComplete
	 */
	public void orderCrbtCode(final Context context, final Cailing cailing, String columnId, String defaultCrbt, final INetComplete iNetComplete) {
		String url = "http://api.example/crbt_new/get/crbtCode";
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		
		// cailing must not be null; its ring id is the ringtone being ordered.
		params.add(new BasicNameValuePair("crbtRingId", cailing.getCrbtRingId()));
		params.add(new BasicNameValuePair("columnId", columnId));
		// Also sends the device IMSI, obtained through CommonUtils.getIMSI.
		params.add(new BasicNameValuePair("imsiNum", CommonUtils.getIMSI(context)));
		params.add(new BasicNameValuePair("defaultCrbt", defaultCrbt));
		LoginService.addParams(context, params);
		new NetTask(params, SeqCode.class, new INetComplete() {
			public void complete(boolean isSuc, Object obj) {
				// The ring name is recorded before the outcome is checked, so it changes even when
				// the code request fails.
				IMusicApplication.orderLastRingName = cailing.getRingName();
				if (isSuc) {
					SeqCode seqCode = (SeqCode) obj;
					// This stored code is what callers pass to orderCrbt as seqCode; orderCrbt
					// clears it afterwards.
					IMusicApplication.orderRingSeqCode = seqCode.getSeqCode()+"";
					System.out.println(IMusicApplication.orderRingSeqCode+"不为空？？");
					if (iNetComplete != null)
						iNetComplete.complete(isSuc, obj);
				} else {
					// Failures go through the same code table as orderCrbt. For example, code 208
					// shows the ringtone-limit toast, and code 210 finishes the Activity; the
					// caller's callback is not called.
					ResponseVO respVo      = (ResponseVO) obj;
					resultToast(respVo,context);	
				} 
			}
		}, 1).execute(url);
	}
	
	/**
	 * 设置播放模式
	 * @param context
	 * @param playmode
	 * @param iNetComplete
	 */
	public void setPlaymode(final Context context, String playmode,  final INetComplete iNetComplete) {
		String url = "http://api.example/crbt_new/set/playmode";
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// The server key is "playMode" (camel case), even though the method parameter is lower
		// case.
		params.add(new BasicNameValuePair("playMode", playmode));
		System.out.println("set mode to " + playmode);
		LoginService.addParams(context, params);
		new NetTask(context, params, String.class, new INetComplete() {
			public void complete(boolean isSuc, Object obj) {
				// The callback is optional, and nothing is shown here on either outcome.
				if (iNetComplete != null)
					iNetComplete.complete(isSuc, obj);
			}
		}, 1).execute(url);
	}
	
	/**
	 * 发送评价
	 * 
	 * @param context
	 * @param dstNum  目标号码
	 * @param content 评价内容
	 */
	public static void evaluate(final Context context, String dstNum, String content, final  INetComplete iNetComplete) {
		// Posts an evaluation message to the message endpoint; the callback gets both outcomes and
		// must not be null.
		String url = "http://api.example/message_new/evaluate";
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("dstNum", dstNum));
		params.add(new BasicNameValuePair("content", content));
		LoginService.addParams(context, params);
		new NetTask(context, params, String.class, new INetComplete() {
			public void complete(boolean isSuc, Object obj) {
				iNetComplete.complete(isSuc, obj);
			}
		}, 1).execute(url);
	}
	
	/**
	 * 获取彩铃列表信息
	 * @param context
	 * @param iNetComplete
	 */
	public void getcrbtList(final Context context, final INetComplete iNetComplete) {
		String url = "http://api.example/crbt_new/crbtList";
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// Requires a logged-in global user, whose phone number selects the list.
		params.add(new BasicNameValuePair("phoneNum", IMusicApplication.sUser.getPhoneNum()));
		LoginService.addParams(context, params);
		new ListNetTask(context, Crbt.class, params, new INetController() {
			@Override
			public void complete(boolean isSuccess, Object obj) {
				iNetComplete.complete(isSuccess, obj);
			}
		}).execute(url);
	}
	
	/**
	 * 好友彩铃列表
	 * 
	 * @param context
	 * @param phones
	 * @param isProgress  是否显示进度条
	 * @param iNetComplete
	 */
	public static void getfriendcrbtList(final Context context, String phones, boolean isProgress, final INetComplete iNetComplete) {
		String url = "http://api.example/crbt_new/crbtList";
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		LoginService.addParams(context, params);
		// Here phoneNum is added after the login parameters, unlike every other method. The value
		// is passed exactly as the caller built it.
		params.add(new BasicNameValuePair("phoneNum", phones));
		// This ListNetTask constructor takes the caller's progress flag.
		new ListNetTask(context, Crbt.class, isProgress, params, new INetController() {
			@Override
			public void complete(boolean isSuccess, Object obj) {
				iNetComplete.complete(isSuccess, obj);
			}
		}).execute(url);
	}
	
	/**
	 * 赠送铃声
	 * @param context
	 * @param checkCode
	 * @param callback
	 */
	public void presentCrbt(final Context context, String checkCode,
			final INetComplete callback) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		System.out.println("checkCode--->"+checkCode);
		System.out.println("seqCode--->"+IMusicApplication.sendRingSeqCode);
		params.add(new BasicNameValuePair("checkCode", checkCode));
		// Reads the sequence code stored by getCrbtVerify, so getCrbtVerify must have succeeded
		// first.
		params.add(new BasicNameValuePair("seqCode",
				IMusicApplication.sendRingSeqCode));
		LoginService.addParams(context, params);
		new NetTask(context,params, String.class, new INetComplete() {
					public void complete(boolean isSuc, Object obj) {
						// A non-null callback takes over all result handling, and none of the
						// toasts below are shown.
						if (callback != null) {
							callback.complete(isSuc, obj);
						} else {
							if (isSuc) {
								CommonUtils.showToast(context, "彩铃赠送成功。");
								RecordMessage.isUpdataMessage(context);
							} else {
								System.out
										.println("******************presentCrbt*********************");						
								ResponseVO respVo = (ResponseVO) obj;
								System.out.println(respVo);
								if ("504".equals(respVo.getCode())) {
									CommonUtils.showToast(context, "彩铃赠送失败，您的好友已经订购过该首彩铃了。");
								} else if("204".equals(respVo.getCode())) {
									CommonUtils.showToast(context, "彩铃不存在!");
								} else if ("205".equals(respVo.getCode())) {
									CommonUtils.showToast(context, "該用户未开通彩铃 !");
								} else {
									// A null server description is replaced with a default text,
									// so the toast always has a message.
									if (respVo.getDesc() == null) {
										respVo.setDesc("彩铃赠送失败!请重试");
									}
									CommonUtils.showToast(context, respVo.getDesc());
								}
							}
						}
						// On every outcome, even with a callback, the present code is cleared and
						// "presesnt_ring_over" is broadcast.
						IMusicApplication.sendRingSeqCode = null;
						context.sendBroadcast(new Intent("presesnt_ring_over"));
					}
				}, 1)
				.execute("http://api.example/crbt_new/present");
	}
	
	/**
	 * 得到用于彩铃赠送的验证码
	 * @param context
	 * @param crbtRingId
	 * @param presentNum
	 * @param callback
	 */
	public void getCrbtVerify(final Context context, String crbtRingId, String presentNum, String columnId, 
			final INetComplete callback) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("presentNum", presentNum));
		params.add(new BasicNameValuePair("crbtRingId", crbtRingId));
		params.add(new BasicNameValuePair("columnId", columnId));
		LoginService.addParams(context, params);
		new NetTask(context, params, SeqCode.class,
				new INetComplete() {
					public void complete(boolean isSuc, Object obj) {
						// The code is stored only when the request succeeds and a callback is
						// given. The callback runs before the store, so it cannot read the new
						// sendRingSeqCode synchronously.
						if (isSuc && callback != null) {
							callback.complete(isSuc, obj);
							SeqCode seqCode = (SeqCode) obj;
							IMusicApplication.sendRingSeqCode= new StringBuilder(
									String.valueOf(seqCode.getSeqCode()))
									.toString();
						}
						// A toast reports the outcome in every case, even when the callback
						// handles it too.
						CommonUtils.showToast(context, isSuc ? "验证码获取成功，请注意查收。"
								: "验证码请求失败，请稍后再试。");
					}
				}, 1).execute("http://api.example/crbt_new/get/presentCode");
	}
	
	/**
	 * 删除彩铃
	 * @param context
	 * @param crbtRingId
	 * @param showProgress
	 */
	public void delCrbt(final Context context, String crbtRingId, boolean showProgress) {
		List<NameValuePair> parm = new ArrayList<NameValuePair>();
		parm.add(new BasicNameValuePair("crbtRingId", crbtRingId));
		LoginService.addParams(context, parm);
		// NetTask receives the context only when showProgress is true. The callback still uses the
		// captured context, so context must never be null.
		new NetTask(showProgress?context:null, parm, String.class,
				new INetComplete() {
					@Override
					public void complete(boolean isSuc, Object obj) {
						if (isSuc) {
							// Only success broadcasts the delete-change action, with extra
							// "issucess" set to true; failure only shows a toast.
							Intent intent = new Intent(
									"cn.syrotor.ACTION_MY_CRBT_DELETE_CHANGE");
							intent.putExtra("issucess", true);
							context.sendBroadcast(intent);
						}
						CommonUtils.showToast(context, isSuc ? "彩铃删除成功" : "彩铃删除失败");
					}
				}, 1).execute("http://api.example/crbt_new/delCrbt");
	}
	
	
	/**
	 * 开通彩铃，获取序列号
	 * @param context
	 * @param iNetComplete
	 */
	public void openCrbtCode(final Context context, final INetComplete iNetComplete) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		LoginService.addParams(context, params);
		// The returned SeqCode is not stored here; the caller must keep it for openCrbt.
		new NetTask(context, params, SeqCode.class, new INetComplete() {
			public void complete(boolean isSuc, Object obj) {
				if (iNetComplete != null) {
					iNetComplete.complete(isSuc, obj);
				} else {
					// With no callback, this shows the R.string.about text as the only feedback.
					CommonUtils.showToast(context, R.string.about);
				}
			}
		}, 1).execute("http://api.example/crbt_new/get/openCrbtCode");
	}
	
	/**
	 * 开通彩铃接口
	 * @param context
	 * @param checkCode
	 * @param iNetComplete
	 */
	public void openCrbt(final Context context,String checkCode,
			final INetComplete iNetComplete) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// Sends IMusicApplication.openCrbtCode, which this class never writes, so the caller must
		// put the code from openCrbtCode there first.
		params.add(new BasicNameValuePair("seqCode",
				IMusicApplication.openCrbtCode));
		params.add(new BasicNameValuePair("checkCode", checkCode));
		LoginService.addParams(context, params);
		new NetTask(context, params, String.class, new INetComplete() {
			public void complete(boolean isSuc, Object obj) {
				// Both outcomes are forwarded, so the callback must not be null.
				iNetComplete.complete(isSuc, obj);
			}
		}, 1).execute("http://api.example/crbt_new/openCrbt");
	}
	
	
	
	
}
