/*
 * Runs a data-plan ordering screen: it logs on to a remote service, lists the plans it returns,
 * sends an SMS verification code to a phone number, and submits an order for the chosen plan. Each
 * remote call runs in a RopClientAsyncTask, which posts the reply to the handler with a code
 * chosen from the service name. The handler drives the chain: the logon reply supplies the session
 * id used by every later request and triggers the plan query. The SMS reply stores the send number
 * in IMusicApplication.send_no, which the order request needs along with the typed code.
 */
package cn.syrotor.imusic.activity.more;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.syrotor.imusic.R;
import cn.syrotor.imusic.activity.BaseActivity;
import cn.syrotor.imusic.app.IMusicApplication;
import cn.syrotor.imusic.dialog.BaseDialog;
import cn.syrotor.imusic.model.more.Traffic;
import cn.syrotor.imusic.model.more.TrafficOredr;
import cn.syrotor.imusic.model.more.TrafficResult;
import cn.syrotor.imusic.util.CommonUtils;
import cn.syrotor.imusic.widget.TitleRelativeLayout;

import com.google.gson.Gson;
import com.welvitor.parameters.accept.AcceptRequest;
import com.welvitor.parameters.accept.bean.MainOrdBean;
import com.welvitor.parameters.accept.bean.OrdItemBean;
import com.welvitor.parameters.login.LoginRquest;
import com.welvitor.parameters.query.QueryGoodsRequest;
import com.welvitor.parameters.sms.SmsRequest;
import com.welvitor.rop.client.AndroidRopClient;
import com.welvitor.rop.client.CompositeResponse;
import com.welvitor.rop.client.RopClient;
import com.welvitor.rop.common.RopRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TrafficOredrActivity extends BaseActivity implements
		View.OnClickListener {

	private RopClient ropClient;
	private TitleRelativeLayout tLayout;
	private ListView traffic_lv;
	private TextView traffic_prompt;
	private EditText traffic_code_edit;
	private EditText traffic_phone;
	private Button traffic_order;
	private Button traffic_code;
	
	private Context context;
	private TrafficAdapter adapter;
	private Traffic traffic;

	/**
	 * Session id from the logon reply; it stays null until handler case 0 runs, so SMS or order
	 * requests made before then carry a null session id.
	 */
	private String sid = null;
	/**
	 * Set only after an SMS request is sent, so the order goes to the number the code was sent to
	 * even if the phone field has been edited since.
	 */
	private String orderPhone;
	/**
	 * Seconds left on the resend countdown; the runnable decrements it and resets it to 60 when it
	 * reaches zero.
	 */
	private int recLen = 60;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.trafficoredr);
		context = this;
		initView();
		getData();
	}

	private void getData() {
		final String SERVER_URL = "http://" + System.getProperty("imusic.router.host", "203.0.113.40") + ":8806/router";
		final String APP_KEY = "YOUR_APP_KEY";
		final String APP_SECRET = "YOUR_APP_SECRET";

		// The client is kept in a field because every RopClientAsyncTask posts through this same
		// instance.
		ropClient = new AndroidRopClient(SERVER_URL, APP_KEY, APP_SECRET);
		ropClient.setMessageFormat("json");
		
		// Logon is the first call; its reply (handler case 0) yields the session id and starts the
		// plan query.
		LoginRquest loginRquest = new LoginRquest();
		// 异步调用
		new RopClientAsyncTask(loginRquest, HashMap.class, "user.logon")
		.execute();
	}

	private void initView() {
		tLayout = (TitleRelativeLayout) findViewById(R.id.traffic_title);
		tLayout.setTitleTvText("流量包订购");
		tLayout.setBackbuttonVisibility(View.VISIBLE);
		tLayout.setTitle_btnVisibility(View.GONE);
		traffic_lv = (ListView) findViewById(R.id.traffic_list);
		traffic_prompt = (TextView) findViewById(R.id.traffic_prompt);
		traffic_order = (Button) findViewById(R.id.traffic_order);

		traffic_code = (Button) findViewById(R.id.traffic_code);
		traffic_code_edit = (EditText) findViewById(R.id.traffic_code_edit);
		traffic_phone = (EditText) findViewById(R.id.traffic_phone);
		traffic_phone.setText(IMusicApplication.sUser.getPhoneNum());
		// Tapping a row records the plan to order and moves the single highlight to that row.
		traffic_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				traffic = (Traffic) adapter.getItem(position);
				traffic_prompt.setText("你选择的流量包是:" + traffic.getPlan_name());
				adapter.setIscheck(position);
			}
		});
		// Stays hidden until the plan list arrives in handler case 3.
		traffic_lv.setVisibility(View.GONE);
		traffic_order.setOnClickListener(this);
		traffic_code.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.traffic_code:
			// 获取验证码
			String phone = traffic_phone.getText().toString();
			// getText().toString() never yields null here, so in practice only the empty check
			// decides.
			if(phone!=null && !phone.equals("")){
				System.out.println("phone-->"+phone);
				SmsRequest smsRequest = new SmsRequest();
				smsRequest.setAcc_nbr(phone);
				// Flag value "1" is passed through as given with the phone number and current
				// session id.
				smsRequest.setSms_flag("1");
				smsRequest.setSessionId(sid);
				new RopClientAsyncTask(smsRequest, HashMap.class, "sms.sendSms")
				.execute();
				orderPhone = phone;
			}else{
				CommonUtils.showToast(context, "手机号码不能为空");
			}
			break;
		// Checks run in order: typed code, then the phone the code was sent to, then a selected
		// plan, then a stored SMS send number; the first missing one shows its own toast.
		case R.id.traffic_order:
			String code = traffic_code_edit.getText().toString();
			if(code !=null && !code.equals("")){
				if(orderPhone !=null && !orderPhone.equals("")){
					if (traffic == null) {
						 CommonUtils.showToast(context, "请选择你要订购的流量包");
					}else{
						if (IMusicApplication.send_no != null && !IMusicApplication.send_no.equals("")) {
							System.out.println("orderPhone-->"+orderPhone);
							AcceptRequest acceptRequest = new AcceptRequest();
							MainOrdBean ordBean = new MainOrdBean();
							ordBean.setAcc_nbr(orderPhone);
							OrdItemBean item = new OrdItemBean();
							item.setPlan_id(traffic.getPlan_id());
							// Orders exactly one unit of the selected plan as an "ADD" item.
							item.setPlan_num("1");
							item.setItem_type("ADD");
							ordBean.getItems().add(item);
							acceptRequest.setMainOrd(ordBean);
							// Pairs the send number from the SMS reply with the code the user
							// typed.
							acceptRequest
									.setSms_code(IMusicApplication.send_no);
							acceptRequest.setSms_random_code(code);
							acceptRequest
									.setSessionId(sid);
							//异步调用
							new RopClientAsyncTask(acceptRequest,
									HashMap.class, "order.accept").execute();
						}else{
							CommonUtils.showToast(context, "短信流水号错误，请重发");
						}
						
					}
				}else{
					CommonUtils.showToast(context, "手机号码不能为空");
				}
			}else{
				CommonUtils.showToast(context, "验证码不能为空");
			}
			
			break;

		default:
			break;
		}
	}

	/**
	 * Receives every async reply on the main thread; msg.what picks the step (0 logon, 1 SMS, 2
	 * order, 3 plan list) and msg.obj holds the parsed success response, or null when there was
	 * none.
	 */
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0:
				HashMap map = (HashMap) msg.obj;
				if (map == null) {
					CommonUtils.showToast(context, "获取列表失败");
					break;
				}
				sid = (String) map.get("sessionId");
				System.out.println("sid-->"+sid);
				//订购信息
				QueryGoodsRequest request = new QueryGoodsRequest();
				request.setCatalog_id("201305210001");
				request.setPageIndex("1");
				request.setPlan_name("");
				request.setSessionId(sid);
				request.setPageSize("5");
				//异步调用
				new RopClientAsyncTask(request, TrafficOredr.class,
						"order.queryGoods").execute();
				break;
			case 1:
				HashMap smsMap = (HashMap) msg.obj;
				if (smsMap != null) {
					// A deal_flag of "0" means the SMS went out; any other value shows the
					// service's msg text instead.
					if (smsMap.get("deal_flag").toString().equals("0")) {
						IMusicApplication.send_no = smsMap.get("send_no").toString();
						CommonUtils.showToast(context, "请注意查收短信!");
						// 设置按钮不可以点击
						traffic_code.setClickable(false);
						handler.postDelayed(runnable, 1000);
					}else {
						CommonUtils.showToast(context, smsMap.get("msg").toString());
					}
				}
				break;
			case 2:
				// 购买
				BaseDialog baseDialog = new BaseDialog(context);
				baseDialog.setTitle("订购结果");
				HashMap res = (HashMap) msg.obj;
				if (res == null) {
					CommonUtils.showToast(context, "订购失败");
					break;
				}
				// The order reply uses "0000" for success, unlike the "0" used by the SMS reply.
				if (!res.get("deal_flag").toString().equals("0000")) {
					baseDialog.setContentText(res.get("deal_msg").toString());
				}else{
					Gson gson = new Gson();
					String item = res.get("item").toString();
					// Drops the first and last characters of the item's string form before Gson
					// parses the rest, so "[abc]" becomes "abc".
					item = item.substring(1, item.length()-1);
					TrafficResult trafficResult = gson.fromJson(item, TrafficResult.class);
					baseDialog.setContentText(trafficResult.getOper_msg().toString());
				}
				baseDialog.show();
				break;
			case 3:
				// 获取流量包列表
				TrafficOredr trafficOredr = (TrafficOredr) msg.obj;
				if(trafficOredr == null){
					CommonUtils.showToast(context, "获取列表失败");
					// Returns without reaching super.handleMessage, unlike the other cases, which
					// break.
					return;
				}
				adapter = new TrafficAdapter(context,
						trafficOredr.getData_list());
				traffic_lv.setAdapter(adapter);
				traffic_lv.setVisibility(View.VISIBLE);
				break;

			default:
				break;
			}
			super.handleMessage(msg);
		};
	};
/**
 * 网络请求异步任务类
 */
	class RopClientAsyncTask extends AsyncTask<Object, Integer, Boolean> {

		private ProgressDialog progressDialog;
		private Class<?> clz;
		private RopRequest request;
		private String url;

		/**
		 * The url is the service method name; doInBackground compares it to pick the handler code.
		 */
		public RopClientAsyncTask(RopRequest request, Class<?> clz, String url) {
			this.clz = clz;
			this.request = request;
			this.url = url;
		}

		@Override
		protected void onPreExecute() {
			progressDialog = ProgressDialog.show(TrafficOredrActivity.this,
					null, "请稍候。。。", true, false);
			super.onPreExecute();
		}

		@Override
		protected Boolean doInBackground(Object... params) {
			try {
				CompositeResponse accResponse = ropClient
						.buildClientRequest().post(request, clz, url, "1.0");
				Message msg = handler.obtainMessage();
				// Only the success part of the response is forwarded; when the call did not
				// succeed this may be null, which the handler cases check.
				msg.obj = accResponse.getSuccessResponse();
				if (url.equals("sms.sendSms")) {
					msg.what = 1;
				} else if (url.equals("order.accept")) {
					msg.what = 2;
				} else if (url.equals("user.logon")) {
					msg.what = 0;
				}else if (url.equals("order.queryGoods")) {
					msg.what = 3;
				}
				handler.sendMessage(msg);
			} catch (Exception e) {
				System.out.println(e);
				CommonUtils.showToast(context,
						"服务器异常!无法获取流量包，请稍后重试 !");
				return null;
			} finally {
				//取消对话框
				progressDialog.dismiss();
			}
			// The outcome reaches the UI through the handler message, not through this return
			// value.
			return null;
		}

	}

	/**
	 * 界面适配器
	 */
	class TrafficAdapter extends BaseAdapter {

		private Context context;
		private List<Traffic> list;
		private List<Boolean> ischeck;

		/**
		 * Starts with every row unchecked, one flag per plan, so ischeck and list have the same
		 * size.
		 */
		public TrafficAdapter(Context context, List<Traffic> list) {
			this.context = context;
			this.list = list;
			ischeck = new ArrayList<Boolean>();
			for (int i = 0; i < list.size(); i++) {
				ischeck.add(false);
			}
		}

		public List<Boolean> getIscheck() {
			return ischeck;
		}

		/**
		 * Leaves only the tapped row true, for example three rows and pos 1 give [false, true,
		 * false], then redraws so getView repaints the backgrounds.
		 */
		public void setIscheck(int pos) {
			for (int i = 0; i < ischeck.size(); i++) {
				if (i == pos) {
					ischeck.set(i, true);
				} else {
					ischeck.set(i, false);
				}
			}
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View view, ViewGroup arg2) {
			// Builds a new TextView for each row, so the highlight always follows the current
			// ischeck flags.
			TextView tv = new TextView(context);
			tv.setText(list.get(position).getPlan_name());
			tv.setPadding(10, 30, 10, 30);
			tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			tv.setTextColor(getResources().getColor(
					R.color.selector_listitem_text));
			if (ischeck.get(position)) {
				tv.setBackgroundColor(getResources().getColor(
						R.color.fontcolor));
			} else {
				tv.setBackgroundColor(getResources().getColor(R.color.white));
			}

			return tv;
		}
	}

	/**
	 * Counts down once per second: the first run shows 59, and after the run that reaches 0 the
	 * button is clickable again and recLen is back to 60.
	 */
	private Runnable runnable = new Runnable() {
		@Override
		public void run() {
			recLen--;
			traffic_code.setText("重新获取(" + recLen + ")");
			if (recLen <= 0) {
				traffic_code.setClickable(true);
				traffic_code.setText("获取验证码");
				recLen = 60;
			} else {
				handler.postDelayed(this, 1000);
			}
		}
	};

	@Override
	protected void onDestroy() {
		// Removes pending countdown posts so the runnable stops touching the button after the
		// activity is gone.
		handler.removeCallbacks(runnable);
		super.onDestroy();
	}
}
