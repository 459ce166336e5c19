/*
 * A demo screen that drives a game SDK reached only through reflection. onCreate loads the SDK
 * class and asks its static getInstance for a singleton, may point UrlManager at test hosts
 * depending on a static flag read from JarLoader, registers a listener, calls initSDK and builds
 * two rows of buttons. Each button or lifecycle callback builds its arguments from the test fields
 * and goes through classGetMethod then methodInvoke against that shared singleton. sdkClass and
 * instance must be set before any of those calls, and the listener is registered before initSDK.
 */
package com.example.obdelix;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.galbevia.game.LogUtil;
import com.galbevia.game.bean.GALBEVIAPayInfo;
import com.galbevia.game.bean.GALBEVIARoleInfo;
import com.galbevia.game.lib.callback.GALBEVIAListener;
import com.galbevia.game.lib.net.UrlManager;
import com.galbevia.game.lib.util.Util;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 集成示例
 */
public class DemoActivity extends Activity {

	private static final int SELECTSERVER = 1;
	private static final int CREATEROLE = 2;
	private static final int ENTERGAME = 3;
	private static final int LEVELCHANGE = 4;
	private static final int EXITGAME = 5;

	/**
	 * The activity itself, passed as the Context argument to SDK calls and used for every toast.
	 */
	private Context mContext;
	
	/*********************以下数据均为测试数据，开发者可根据实际情况进行替换**********************************/
	
	private String mUid;
	
	/**
	 * These test values are copied into every GALBEVIAPayInfo and GALBEVIARoleInfo built below, so
	 * changing one here changes every report and payment.
	 */
	private String mServiceid = "1001";// 当前登录服id
	private String mServiceName = "1服-测试服";// 当前登录服名称
	private String mGameName = "模拟游戏";// 游戏名称
	private String mRoleId = "1231001"; // 角色id
	private String mRoleName = "角色名称"; // 角色名称
	private String mPartyName = "公会"; // 工会名称
	private String mRoleType = "战士"; // 角色职业
	private String mVip = "1"; // 用户VIP等级
	private int mLevel = 11; // 角色等级
	private String mGameMoney = "600"; // 角色游戏币
	private long mRoleCTime = 1488853527; // 创角时间
	private long mRolechangeTime = 1488855527; // 升级时间
	
	/********************************************************************************/
	
	private Class<?> sdkClass;
	/**
	 * The object returned by the SDK's static getInstance; methodInvoke uses it as the receiver of
	 * every reflected call.
	 */
	private Object instance;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		mContext = this;
		
		// 获取渠道SDK的实例，反射区--------------------------------------
		try {
			// If the SDK class or getInstance is missing, sdkClass or instance stays null; every
			// later classGetMethod call then hits a NullPointerException, which is not caught.
			try {
				// The SDK class is looked up by name at run time, so this code compiles without a
				// direct reference to it.
				sdkClass = Class.forName("com.galbevia.game.GALBEVIA");
				final Method method = sdkClass.getMethod("getInstance", new Class[] {});
				// The receiver is null because a static method is being called; its result becomes
				// the shared instance.
				instance = method.invoke(null, new Object[] {});
				
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			}
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}
		
		/**
		 * 切服测试-----------------------------------------
		 * jar包中JarLoader的static字段isTestUrl为true（或该字段不存在）时，切换到测试服地址
		 */
		boolean isTestUrl = true;
		// classGetVar returns null when JarLoader, the field or access to it is missing, so the
		// default of true stands. Only a present field holding false leaves the production
		// addresses in place.
		Object classGetVar = classGetVar("isTestUrl");
		if (classGetVar != null) {
			isTestUrl = (Boolean) classGetVar;
		}

		LogUtil.showLog("isTestUrl = " + isTestUrl);

		// This runs before doInit, so the assignments are already in place when initSDK is first
		// called.
		if (isTestUrl) {
			UrlManager.INIT_URL = "https://test.sdkhost.example/Activate";
			UrlManager.CHECKLOGIN_URL = "https://test.sdkhost.example/Login";
			UrlManager.PAY_URL = "https://test.sdkhost.example/Pay";
			UrlManager.REPINFO_URL = "https://test.sdkhost.example/GameInfo";
			UrlManager.VERSIONURL = "https://test.sdkhost.example/Version";
			UrlManager.ORDERCHECKURL = "https://test.sdkhost.example/OrderStatus/getPayOrder";
			UrlManager.SWOPURL = "https://test.sdkhost.example/OrderStatus/getPayOrderSwop";
			UrlManager.ANNOUNCEMENTURL = "https://test.sdkhost.example/Announcement";
			// Built from the default address each time, so a recreated activity does not add
			// "cs" again.
			UrlManager.JARURL = (UrlManager.HOST + "/HotUpdate").replace("sdkdrive", "sdkdrivecs");
		}

		// The first initialisation happens on creation; the 初始化 button repeats the same two calls.
		doInit();

		// The root is vertical and holds two horizontal rows: SDK actions on top, role data
		// reports below.
		LinearLayout mLayout = new LinearLayout(this);
		mLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		mLayout.setOrientation(LinearLayout.VERTICAL);
		mLayout.setPadding(20, 20, 20, 20);

		LinearLayout mFunctionLayout = new LinearLayout(this);
		mFunctionLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		mFunctionLayout.setOrientation(LinearLayout.HORIZONTAL);
		mFunctionLayout.setPadding(20, 50, 20, 20);

		Button splashButton = new Button(this);
		splashButton.setText("初始化");
		View.OnClickListener splashButtonClick = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				doInit();

			}
		};
		splashButton.setOnClickListener(splashButtonClick);
		// A width of 0 with weight 1 splits the row evenly, so the five buttons here each take a
		// fifth of it.
		mFunctionLayout.addView(splashButton, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));

		Button loginButton = new Button(this);
		loginButton.setText("登录");
		View.OnClickListener loginButtonClick = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				doLogin();
			}
		};
		loginButton.setOnClickListener(loginButtonClick);
		mFunctionLayout.addView(loginButton, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		
		Button changeAccountButton = new Button(this);
		changeAccountButton.setText("切换账号");
		View.OnClickListener changeAccountButtonClick = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				doChangeAccount();
			}
		};
		changeAccountButton.setOnClickListener(changeAccountButtonClick);
		mFunctionLayout.addView(changeAccountButton, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));

		Button payButton = new Button(this);
		payButton.setText("支付");
		View.OnClickListener payButtonClick = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				doPay();
			}
		};
		payButton.setOnClickListener(payButtonClick);
		mFunctionLayout.addView(payButton, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));

		Button extButton = new Button(this);
		extButton.setText("退出");
		View.OnClickListener extButtonClick = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				doExit();
			}
		};
		extButton.setOnClickListener(extButtonClick);
		mFunctionLayout.addView(extButton, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		
		
		LinearLayout mSubmitDataLayout = new LinearLayout(this);
		mSubmitDataLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		mSubmitDataLayout.setOrientation(LinearLayout.HORIZONTAL);
		mSubmitDataLayout.setPadding(20, 20, 20, 20);
		
		Button selectsubButton = new Button(this);
		selectsubButton.setText("选择区服上传");
		View.OnClickListener selectsubButtonClick = new View.OnClickListener() {
			@Override
			public void onClick(View v) {

			}
		};
		selectsubButton.setOnClickListener(selectsubButtonClick);

		Button createsubButton = new Button(this);
		createsubButton.setText("创建角色上传");
		View.OnClickListener createsubButtonClick = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				doCreatesub();
			}
		};
		createsubButton.setOnClickListener(createsubButtonClick);
		mSubmitDataLayout.addView(createsubButton, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		
		Button entersubButton = new Button(this);
		entersubButton.setText("进入游戏上传");
		View.OnClickListener entersubButtonClick = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				doEntersub();
			}
		};
		entersubButton.setOnClickListener(entersubButtonClick);
		mSubmitDataLayout.addView(entersubButton, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));

		Button levelChangesubButton = new Button(this);
		levelChangesubButton.setText("等级改变上传");
		View.OnClickListener levelChangesubButtonClick = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				doLevelChangesub();
			}
		};
		levelChangesubButton.setOnClickListener(levelChangesubButtonClick);
		mSubmitDataLayout.addView(levelChangesubButton, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		
		Button exitGamesubButton = new Button(this);
		exitGamesubButton.setText("退出游戏上传");
		View.OnClickListener exitGamesubButtonClick = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				doExitGamesub();
			}
		};
		exitGamesubButton.setOnClickListener(exitGamesubButtonClick);
		mSubmitDataLayout.addView(exitGamesubButton, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));

		// Both rows have weight 1, so the vertical root's leftover height is shared equally
		// between them.
		mLayout.addView(mFunctionLayout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		mLayout.addView(mSubmitDataLayout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		setContentView(mLayout);
	}

	/**
	 * 初始化
	 */
	protected void doInit() {
		// Each call registers a new listener object. It is set before initSDK, so it is already in
		// place when init runs.
		methodInvoke(classGetMethod("setYNGameListener", GALBEVIAListener.class), new GALBEVIAListener() {
			@Override
			public void onPaySuccess() {
				Util.toast(mContext, "支付成功");
			}
			
			@Override
			public void onPayFail() {
				Util.toast(mContext, "支付失败");
			}
			
			@Override
			public void onPayCancel() {
				Util.toast(mContext, "支付取消");
			}
			
			@Override
			public void onLogoutSuccess() {
				Util.toast(mContext, "注销成功");
			}
			
			@Override
			public void onLoginSuccess(String result) {
				try {
					JSONObject jsonobj = new JSONObject(result);
					// optInt yields 0 when "result" is absent, so only an explicit 1 counts as
					// success.
					int loginResult = jsonobj.optInt("result");
					if (1 == loginResult) {
						// Only the user id is kept; the session id is read and then dropped.
						mUid = jsonobj.optString("userid");
						jsonobj.optString("sessionid");
					}
				} catch (JSONException e) {
					// A malformed result is only printed, with no toast, and mUid keeps its
					// previous value.
					e.printStackTrace();
				}
			}
			
			@Override
			public void onLoginFail() {
				Util.toast(mContext, "登录失败");
			}
			
			@Override
			public void onLoginCancel() {
				Util.toast(mContext, "登录取消");
			}
			
			@Override
			public void onInitSuccess() {
				Util.toast(mContext, "初始化成功");
			}
			
			@Override
			public void onInitFail(String result) {
				Util.toast(mContext, "初始化失败");
			}
			
			@Override
			public void onExitGame() {
				Util.toast(mContext, "退出游戏");
				// The activity closes only after the SDK reports the exit through this callback.
				finish();
			}
		});
		
		methodInvoke(classGetMethod("initSDK", Context.class), mContext);
	}
	
	/**
	 * 登录
	 */
	protected void doLogin() {
		methodInvoke(classGetMethod("login", Context.class), mContext);
	}
	
	/**
	 * 切换账号
	 */
	protected void doChangeAccount() {
		methodInvoke(classGetMethod("changeAccount", Context.class), mContext);
	}
	
	/**
	 * 支付
	 */
	protected void doPay() {
		// The amount and product name default to 100 and 商品名称 unless JarLoader declares testAmount
		// or testproductName. For example, a testAmount of 600 makes amount 600.
		int testAmount = 100;
		Object classGetVar = classGetVar("testAmount");
		if (classGetVar != null) {
			// The field must hold an Integer for this cast to succeed.
			testAmount = (Integer) classGetVar;
		}
		
		String testproductName = "商品名称";
		classGetVar = classGetVar("testproductName");
		if (classGetVar != null) {
			testproductName = (String) classGetVar;
		}
		
		String productId = "1";
		String productDesc = "商品说明";
		String testCurrencyName = "交易单位";
		
		GALBEVIAPayInfo galbeViaPayInfo = new GALBEVIAPayInfo();
		// Each tap gets an id built from the current millisecond clock, written as decimal text.
		galbeViaPayInfo.orderId = System.currentTimeMillis()+"";// 开发者自定义该字段的值。
		galbeViaPayInfo.amount = testAmount; // 金额
		galbeViaPayInfo.productId = productId; // 商品标识
		galbeViaPayInfo.productDesc = productDesc; // 商品描述 
		galbeViaPayInfo.productName = testproductName; // 商品名
		galbeViaPayInfo.roleLevel = mLevel; // 角色等级
		galbeViaPayInfo.roleId = mRoleId; // 角色id
		galbeViaPayInfo.roleName = mRoleName; // 角色名
		galbeViaPayInfo.serverId = mServiceid; // 服务器id
		galbeViaPayInfo.serverName = mServiceName; // 服务器名
		galbeViaPayInfo.currencyName = testCurrencyName; // 游戏币兑换单位名
		galbeViaPayInfo.vipLevel = mVip; // vip等级
		galbeViaPayInfo.balance = mGameMoney; // 游戏币余额
		galbeViaPayInfo.partyName = mPartyName; // 所属公会名字
		galbeViaPayInfo.ratio = "10";// 商品比例
		galbeViaPayInfo.ext = "订单自定义参数"; // 自定义参数

		// getMethod matches exact parameter types, so the SDK needs a public pay(Context,
		// GALBEVIAPayInfo).
		methodInvoke(classGetMethod("pay", Context.class, GALBEVIAPayInfo.class), mContext, galbeViaPayInfo);
	}
	
	
	/**
	 * 退出
	 */
	public void doExit() {
		methodInvoke(classGetMethod("exitGame", Context.class), mContext);
	}
	
	/**
	 * 创角接口
	 */
	protected void doCreatesub() {
		// All four report methods fill the same fields from the same test values. They differ only
		// in the SDK method they call: createRole, enterGame, levelChange or roleExit.
		GALBEVIARoleInfo mGALBEVIARoleInfo = new GALBEVIARoleInfo();
		mGALBEVIARoleInfo.serverId = mServiceid;
		mGALBEVIARoleInfo.serverName = mServiceName;
		mGALBEVIARoleInfo.roleId = mRoleId;
		mGALBEVIARoleInfo.roleName = mRoleName;
		mGALBEVIARoleInfo.roleLevel = mLevel;
		mGALBEVIARoleInfo.roleType = mRoleType;
		mGALBEVIARoleInfo.partyName = mPartyName;
		mGALBEVIARoleInfo.vipLevel = mVip;
		mGALBEVIARoleInfo.balance = mGameMoney;
		mGALBEVIARoleInfo.roleCTime = mRoleCTime;
		mGALBEVIARoleInfo.rolechangeTime = mRolechangeTime;
		methodInvoke(classGetMethod("createRole", Context.class, GALBEVIARoleInfo.class), mContext, mGALBEVIARoleInfo);
	}
	
	/**
	 * 进入游戏接口
	 */
	protected void doEntersub() {
		GALBEVIARoleInfo mGALBEVIARoleInfo = new GALBEVIARoleInfo();
		mGALBEVIARoleInfo.serverId = mServiceid;
		mGALBEVIARoleInfo.serverName = mServiceName;
		mGALBEVIARoleInfo.roleId = mRoleId;
		mGALBEVIARoleInfo.roleName = mRoleName;
		mGALBEVIARoleInfo.roleLevel = mLevel;
		mGALBEVIARoleInfo.roleType = mRoleType;
		mGALBEVIARoleInfo.partyName = mPartyName;
		mGALBEVIARoleInfo.vipLevel = mVip;
		mGALBEVIARoleInfo.balance = mGameMoney;
		mGALBEVIARoleInfo.roleCTime = mRoleCTime;
		mGALBEVIARoleInfo.rolechangeTime = mRolechangeTime;
		methodInvoke(classGetMethod("enterGame", Context.class, GALBEVIARoleInfo.class), mContext, mGALBEVIARoleInfo);
	}
	
	/**
	 * 升级接口
	 */
	protected void doLevelChangesub() {
		GALBEVIARoleInfo mGALBEVIARoleInfo = new GALBEVIARoleInfo();
		mGALBEVIARoleInfo.serverId = mServiceid;
		mGALBEVIARoleInfo.serverName = mServiceName;
		mGALBEVIARoleInfo.roleId = mRoleId;
		mGALBEVIARoleInfo.roleName = mRoleName;
		mGALBEVIARoleInfo.roleLevel = mLevel;
		mGALBEVIARoleInfo.roleType = mRoleType;
		mGALBEVIARoleInfo.partyName = mPartyName;
		mGALBEVIARoleInfo.vipLevel = mVip;
		mGALBEVIARoleInfo.balance = mGameMoney;
		mGALBEVIARoleInfo.roleCTime = mRoleCTime;
		mGALBEVIARoleInfo.rolechangeTime = mRolechangeTime;
		methodInvoke(classGetMethod("levelChange", Context.class, GALBEVIARoleInfo.class), mContext, mGALBEVIARoleInfo);
	}
	
	/**
	 * 退出游戏上传接口
	 */
	protected void doExitGamesub() {
		GALBEVIARoleInfo mGALBEVIARoleInfo = new GALBEVIARoleInfo();
		mGALBEVIARoleInfo.serverId = mServiceid;
		mGALBEVIARoleInfo.serverName = mServiceName;
		mGALBEVIARoleInfo.roleId = mRoleId;
		mGALBEVIARoleInfo.roleName = mRoleName;
		mGALBEVIARoleInfo.roleLevel = mLevel;
		mGALBEVIARoleInfo.roleType = mRoleType;
		mGALBEVIARoleInfo.partyName = mPartyName;
		mGALBEVIARoleInfo.vipLevel = mVip;
		mGALBEVIARoleInfo.balance = mGameMoney;
		mGALBEVIARoleInfo.roleCTime = mRoleCTime;
		mGALBEVIARoleInfo.rolechangeTime = mRolechangeTime;
		methodInvoke(classGetMethod("roleExit", Context.class, GALBEVIARoleInfo.class), mContext, mGALBEVIARoleInfo);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Each lifecycle callback runs the framework's version first, then forwards to the SDK
		// method of the same name.
		methodInvoke(classGetMethod("onStart", Context.class), mContext);
	}

	@Override
	protected void onResume() {
		super.onResume();
		methodInvoke(classGetMethod("onResume", Context.class), mContext);
	}

	@Override
	protected void onPause() {
		super.onPause();
		methodInvoke(classGetMethod("onPause", Context.class), mContext);
	}

	@Override
	protected void onStop() {
		super.onStop();
		methodInvoke(classGetMethod("onStop", Context.class), mContext);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		methodInvoke(classGetMethod("onRestart", Context.class), mContext);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		methodInvoke(classGetMethod("onDestroy", Context.class), mContext);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The SDK gets the activity as a context plus the request code, result code and result
		// intent.
		methodInvoke(classGetMethod("onActivityResult", Context.class, int.class, int.class, Intent.class), mContext, requestCode, resultCode, data);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// This forward takes no Context, unlike the other callbacks, so its lookup lists only the
		// three result types.
		methodInvoke(classGetMethod("onRequestPermissionsResult", int.class, String[].class, int[].class), requestCode, permissions, grantResults);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// The Intent comes before the Context here; the argument order must match the looked-up
		// parameter types.
		methodInvoke(classGetMethod("onNewIntent", Intent.class, Context.class), intent, mContext);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		methodInvoke(classGetMethod("onBackPressed", Context.class), mContext);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean bool;

		// The back key is handed to doExit instead of super.onKeyDown. Closing then depends on the
		// SDK's exit callback, which calls finish.
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			doExit();
			bool = false;
		} else {
			// Every other key gets the framework's default handling.
			bool = super.onKeyDown(keyCode, event);
		}

		return bool;
	}
	
	//***************************** 反射区 ********************************************
	
	/**
	 * 获取方法
	 * @param methodName	方法名
	 * @param paramTypes	方法参数
	 */
	protected Method classGetMethod(String methodName, Class<?>... paramTypes) {
		Method method = null;
		try {
			// getMethod finds public methods only, including inherited ones, matching the name and
			// exact parameter types.
			method = sdkClass.getMethod(methodName, paramTypes);

		} catch (NoSuchMethodException e) {
			e.printStackTrace();
			LogUtil.showLogError("classGetMethod -> NoSuchMethodException = " + e.toString());
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
			LogUtil.showLogError("classGetMethod -> IllegalArgumentException = " + e.toString());
		}

		// The result is null when the lookup failed; callers pass it to methodInvoke unchanged.
		return method;
	}

	/**
	 * 获取全局变量
	 * @param varName	变量名
	 */
	protected Object classGetVar(String varName) {
		Object obj = null;
		try {
			// JarLoader is looked up again on every call, and the field is read fresh each time.
			Class<?> loaderClass = Class.forName("com.galbevia.game.jar.JarLoader");
			Field declaredField = loaderClass.getDeclaredField(varName);
			// For a static field, get ignores its argument, so passing the class object reads the
			// shared value.
			obj = declaredField.get(loaderClass);

		} catch (IllegalArgumentException e) {
			e.printStackTrace();
			LogUtil.showLogError("classGetVar -> IllegalArgumentException = " + e.toString());
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
			LogUtil.showLogError(varName + " 不存在");
			LogUtil.showLogError("classGetVar -> NoSuchFieldException = " + e.toString());
		} catch (Exception e) {
			e.printStackTrace();
			LogUtil.showLogError("classGetVar -> IllegalAccessException = " + e.toString());
		}

		return obj;
	}

	/**
	 * 方法调用
	 * @param method		方法
	 * @param args			参数
	 */
	protected void methodInvoke(Method method, Object... args) {
		try {
			// A null instance is only logged; the invoke below still runs.
			if (null == instance) {
				LogUtil.showLogError("对象为空");
			}
			// Primitive arguments arrive boxed through the varargs array and are unboxed by
			// invoke. For example, requestCode goes from int to Integer and back to int.
			method.invoke(instance, args);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
			LogUtil.showLogError("methodInvoke -> IllegalArgumentException = " + e.toString() + " 被调用方法参数与传参不匹配");
			LogUtil.showToast(mContext, "被调用方法参数与传参不匹配");

		} catch (IllegalAccessException e) {
			e.printStackTrace();
			LogUtil.showLogError("methodInvoke -> IllegalAccessException = " + e.toString() + " 被调用方法不为public调用权限不够");
			LogUtil.showToast(mContext, "被调用方法不为public调用权限不够");
		} catch (InvocationTargetException e) {
			e.printStackTrace();
			LogUtil.showLogError("methodInvoke -> InvocationTargetException = " + e.toString() + " 被调用方法内部未被捕获的异常");
			LogUtil.showToast(mContext, "被调用方法内部未被捕获的异常");
		}
	}
	
}
