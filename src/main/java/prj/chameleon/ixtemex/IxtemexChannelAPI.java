/*
 * Adapts the GALBEVIA SDK to the prj.chameleon channel interface: each channel call is forwarded
 * to the SDK singleton, and the SDK's GALBEVIAListener callbacks become numeric result codes on
 * the IDispatcherCb saved by the matching call. init registers this object as listener before the
 * SDK starts, and each callback reports through the dispatcher stored by its own entry point, so
 * login, buy, exit and init must run before their results arrive. Role data from uploadUserData is
 * kept in uploadParams and reused to build the role info for logout and the payment info for buy.
 * Activity lifecycle events are passed on to both the SDK and the base class.
 */
package prj.chameleon.ixtemex;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.ijunhai.sdk.common.util.Log;
import com.galbevia.game.GALBEVIA;
import com.galbevia.game.bean.GALBEVIAPayInfo;
import com.galbevia.game.bean.GALBEVIARoleInfo;
import com.galbevia.game.lib.callback.GALBEVIAListener;

import org.json.JSONException;
import org.json.JSONObject;

import prj.chameleon.channelapi.IAccountActionListener;
import prj.chameleon.channelapi.IDispatcherCb;
import prj.chameleon.channelapi.JsonMaker;
import prj.chameleon.channelapi.SingleSDKChannelAPI;
import prj.chameleon.channelapi.UserInfo;

public class IxtemexChannelAPI extends SingleSDKChannelAPI.SingleSDK implements GALBEVIAListener {

    /**
     * Last role JSON accepted by uploadUserData, read later by logout and buy; null until the
     * first non-4 action upload.
     */
    private JSONObject uploadParams;
    /**
     * Each dispatcher is replaced by its latest call, so only the most recent request of each kind
     * receives the SDK result.
     */
    private IDispatcherCb loginCb;
    private IDispatcherCb exitCb;
    private IDispatcherCb initCb;
    private IDispatcherCb payCb;

    @Override
    public void initCfg() {
        super.initCfg();
        JSONObject obj = getConfigJson();
        try{
            // A missing RATE key is logged and leaves config.rate at its previous value; buy later
            // sends this value as the payment ratio.
            config.rate = obj.getString("RATE");
            Log.d("亿牛 商品兑换比率rate : " + config.rate);
        }catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void init(Activity activity, boolean isDebug, IDispatcherCb cb) {
        Log.d("ixtemex init");
        initCb = cb;
        // The listener is set before initSDK so that onInitSuccess or onInitFail can reach initCb.
        GALBEVIA.getInstance().setYNGameListener(this);
        GALBEVIA.getInstance().initSDK(activity);
    }

    @Override
    public void login(Activity activity, IDispatcherCb cb, IAccountActionListener actionListener) {
        Log.d("ixtemex login");
        // The base call runs first, so the account action listener used by onLogoutSuccess is in
        // place before the SDK login starts.
        super.login(activity, cb, actionListener);
        loginCb = cb;
        GALBEVIA.getInstance().login(activity);
    }

    @Override
    public void logout(final Activity activity, IDispatcherCb cb) {
        Log.d("ixtemex logout");
        // The role exit report is sent only when role data has been uploaded; a missing field
        // aborts the report, but the dispatcher still gets its result.
        if (uploadParams != null) {
            GALBEVIARoleInfo roleInfo = new GALBEVIARoleInfo();
            try {
                roleInfo.serverId = uploadParams.getString("serverID");
                roleInfo.serverName = uploadParams.getString("serverName");
                roleInfo.roleId = uploadParams.getString("roleID");
                roleInfo.roleName = uploadParams.getString("roleName");
                roleInfo.roleLevel = uploadParams.getInt("roleLevel");
                roleInfo.roleType = "无";
                // An empty partyName is replaced by "无"; a missing key throws instead and skips
                // the whole report.
                if(TextUtils.isEmpty(uploadParams.getString("partyName")) ) {
                    roleInfo.partyName = "无";
                } else {
                    roleInfo.partyName = (uploadParams.getString("partyName"));
                }
                roleInfo.vipLevel = String.valueOf(uploadParams.getInt("vipLevel"));
                roleInfo.balance = String.valueOf(uploadParams.getInt("balance"));
                roleInfo.roleCTime = uploadParams.getLong("role_create_time");
                roleInfo.rolechangeTime = uploadParams.getLong("role_update_time");
                GALBEVIA.getInstance().roleExit(activity, roleInfo);
                Log.d("ixtemex logout success");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        //退出时执行退出码固定传入22,与登出无任何关系, 真要登出的话 请找onLogoutSuccess()
        cb.onFinished(22, null);
    }

    @Override
    public void charge(Activity activity, String orderId, String roleId, String roleName, String serverId, String currencyName, String payInfo, int rate, int realPayMoney, boolean allowUserChange, String notifyUrl, IDispatcherCb cb) {
    }

    @Override
    public void buy(Activity activity, String orderId, String roleId, String roleName, String serverId, String productName, String productID, String payInfo, int productCount, int realPayMoney, String notifyUrl, IDispatcherCb cb) {
        Log.d("ixtemex buy");
        payCb = cb;
        try {
            GALBEVIAPayInfo galbeviaPayInfo = new GALBEVIAPayInfo();
            galbeviaPayInfo.orderId = orderId;
            // The real payment amount is passed through unchanged; conversion is left to ratio.
            galbeviaPayInfo.amount = realPayMoney;
            galbeviaPayInfo.productId = productID;
            galbeviaPayInfo.productName = productName;
            galbeviaPayInfo.productDesc = payInfo;
            // Role fields come from the cached uploadParams, so buy relies on an earlier
            // uploadUserData call.
            galbeviaPayInfo.roleLevel = uploadParams.getInt("roleLevel");
            galbeviaPayInfo.roleId = uploadParams.getString("roleID");
            galbeviaPayInfo.roleName = uploadParams.getString("roleName");
            galbeviaPayInfo.serverId = uploadParams.getString("serverID");
            galbeviaPayInfo.serverName = uploadParams.getString("serverName");
            galbeviaPayInfo.currencyName = productName;
            //此处传角色的当前vip等级
            galbeviaPayInfo.vipLevel = String.valueOf(uploadParams.getInt("vipLevel"));
            //这里传游戏中对应人民币1:1的兑换货币
            galbeviaPayInfo.balance = String.valueOf(uploadParams.getInt("balance"));
            //此参数  无门派,无帮派 的话 请传入 "无"
            String partyName = uploadParams.getString("partyName");
            galbeviaPayInfo.partyName = TextUtils.isEmpty(partyName) ? "无" : partyName;
            // Comes from RATE loaded in initCfg.
            galbeviaPayInfo.ratio = config.rate;
            //可以放的透传字段, 若无 请传入"无"
            galbeviaPayInfo.ext = "无";
            GALBEVIA.getInstance().pay(activity, galbeviaPayInfo);
            Log.d("ixtemex ratio = " + config.rate);
        } catch (JSONException e) {
            e.printStackTrace();
            //角色数据缺少字段,支付没有开始,按支付失败回调
            cb.onFinished(11, null);
        }
    }


    @Override
    public void exit(Activity activity, IDispatcherCb cb) {
        Log.d("ixtemex exit");
        // Saved for onExitGame, which the SDK calls once the player confirms leaving.
        exitCb = cb;

        //当触发退出按钮时这里调用 onExitGame()回调出来,让用户自己定义退出框就行
        GALBEVIA.getInstance().exitGame(activity);
    }

    @Override
    public void uploadUserData(Activity context, JSONObject gameRoleMap) {
        Log.d("ixtemex uploadUserData");
        super.uploadUserData(context, gameRoleMap);
        try {
            // Action 1 is enter game, 2 create role and 3 level change; 4 returns before caching,
            // and other values are cached without any SDK call.
            int type = gameRoleMap.getInt("action");
            if (type == 4) {
                return;
            }
            //uploadParams 不会马上处理,暂时传入以引用
            uploadParams = gameRoleMap;

            GALBEVIARoleInfo roleInfo = new GALBEVIARoleInfo();
            roleInfo.serverId = gameRoleMap.getString("serverID");
            roleInfo.serverName = gameRoleMap.getString("serverName");
            roleInfo.roleId = gameRoleMap.getString("roleID");
            roleInfo.roleName = gameRoleMap.getString("roleName");
            roleInfo.roleLevel = gameRoleMap.getInt("roleLevel");
            roleInfo.roleType = "无";
            if(TextUtils.isEmpty(gameRoleMap.getString("partyName"))){
                roleInfo.partyName = "无";
            } else {
                roleInfo.partyName = (gameRoleMap.getString("partyName"));
            }
            roleInfo.vipLevel = String.valueOf(gameRoleMap.getInt("vipLevel"));
            roleInfo.balance = String.valueOf(gameRoleMap.getInt("balance"));
            roleInfo.roleCTime = gameRoleMap.getLong("role_create_time");
            // Timestamps are read as longs and passed as-is, with no unit conversion.
            roleInfo.rolechangeTime = gameRoleMap.getLong("role_update_time");

            if (type == 1) {
                GALBEVIA.getInstance().enterGame(context, roleInfo);
            }
            else if (type == 2) {
                GALBEVIA.getInstance().createRole(context, roleInfo);
            }
            else if (type == 3) {
                GALBEVIA.getInstance().levelChange(context, roleInfo);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onLoginSuccess(String msg) {
        Log.d("ixtemex login success");
        userInfo = new UserInfo();
        try {
            // msg must be JSON with userid and sessionid keys; a parse failure is only logged, and
            // loginCb is then never called.
            JSONObject jsonObject = new JSONObject(msg);
            userInfo.uid = jsonObject.getString("userid");
            // The SDK response carries no display name, so a fixed placeholder is used.
            userInfo.name = "name";
            userInfo.sessionID = jsonObject.getString("sessionid");
            // The response is built with the channel id from the base class and a false flag, with
            // an empty final argument.
            JSONObject response = JsonMaker.makeLoginResponse(userInfo.uid, userInfo.name, userInfo.sessionID, mChannelId, false, "");
            Log.d("ixtemex userInfo: " + userInfo);
            loginCb.onFinished(0, response);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onLoginCancel() {
        Log.d("ixtemex login cancel");
        // Cancel and failure both report code 4, so the caller cannot tell them apart.
        loginCb.onFinished(4, null);
    }

    @Override
    public void onLoginFail() {
        Log.d("ixtemex login fail");
        loginCb.onFinished(4, null);
    }

    @Override
    public void onInitSuccess() {
        Log.d("ixtemex init success");
        initCb.onFinished(0, null);
    }

    @Override
    public void onInitFail(String msg) {
        Log.d("ixtemex init fail");
        // The SDK message is dropped; only code 8 reaches the dispatcher.
        initCb.onFinished(8, null);
    }

    @Override
    public void onPayCancel() {
        Log.d("ixtemex pay cancel");
        // Pay results map to 0 for success, 11 for failure and 12 for cancel.
        payCb.onFinished(12, null);
    }

    @Override
    public void onPaySuccess() {
        Log.d("ixtemex pay success");
        payCb.onFinished(0, null);
    }

    @Override
    public void onPayFail() {
        Log.d("ixtemex pay fail");
        payCb.onFinished(11, null);
    }

    @Override
    public void onExitGame() {
        Log.d("ixtemex onExitGame");
        //游戏退出,cp 在此重新过渡出退出界面
        try {
            // The exit result carries code 25 plus a JSON body with a fixed message, a content
            // value of 32 and an empty extra.
            JSONObject cbJSon = new JSONObject();
            cbJSon.put("msg", "退出游戏");
            cbJSon.put("content", 32);
            cbJSon.put("extra", "");
            exitCb.onFinished(25, cbJSon);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onLogoutSuccess() {
        Log.d("ixtemex onLogoutSuccess");
        // Uses the listener passed to login via the base class, so it works only after login has
        // run.
        accountActionListener.onAccountLogout();
    }

    @Override
    public void onPause(Activity context) {
        // Lifecycle hooks call the SDK first and the base class second.
        GALBEVIA.getInstance().onPause(context);
        super.onPause(context);
    }

    @Override
    public void onResume(Activity context, IDispatcherCb cb) {
        GALBEVIA.getInstance().onResume(context);
        super.onResume(context, cb);
    }

    @Override
    public void onStart(Activity context) {
        GALBEVIA.getInstance().onStart(context);
        super.onStart(context);
    }

    @Override
    public void onStop(Activity context) {
        GALBEVIA.getInstance().onStop(context);
        super.onStop(context);
    }

    @Override
    public void onNewIntent(Activity context, Intent intent) {
        GALBEVIA.getInstance().onNewIntent(intent, context);
        super.onNewIntent(context, intent);
    }

    @Override
    public void onRestart(Activity context) {
        GALBEVIA.getInstance().onRestart(context);
        super.onRestart(context);
    }

    @Override
    public void onDestroy(Activity context) {
        GALBEVIA.getInstance().onDestroy(context);
        super.onDestroy(context);
    }

    @Override
    public void onActivityResult(Activity context, int requestCode, int resultCode, Intent data) {
        // Unlike the other hooks, onActivityResult lets the base class see the result before the
        // SDK does.
        super.onActivityResult(context, requestCode, resultCode, data);
        GALBEVIA.getInstance().onActivityResult(context, requestCode, resultCode, data);
    }
}
