/*
 * An Application subclass that, in attachBaseContext, injects the patch jar named in stored
 * settings if that file still exists. If the file is gone, it clears the stored jar metadata.
 * onCreate then sets up the GALBEVIA singleton.
 */
package com.galbevia.game;

import android.content.Context;

import com.dalmeza.impl.YYApplication;
import com.galbevia.game.dynamic.Nuwa;
import com.galbevia.game.lib.util.Util;

import java.io.File;

public class GALBEVIAApplication extends YYApplication {
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        String jarName = Util.getString(base, "jarName");//获取文件名
        if (jarName == null) {
            LogUtil.showLog("碎片内，热更资源不存在");
        }else{
            String  patchjar = Util.getJarDir(base) + "/"+jarName;

            if(new File(patchjar).exists()){
                LogUtil.showLog("热更资源存在，注入");
                Nuwa.loadPatch(base,patchjar);
            }else{
                LogUtil.showLog("热更资源被删除了。jar包信息回到初始值");
                // With these keys cleared, GALBEVIA.initSDK falls back to the loader's own
                // reported versions.
                Util.putString(base,"sdkVersion",null);
                Util.putString(base,"jarVersion",null);
                Util.putString(base,"jarName",null);
            }
        }

    }
    @Override
    public void onCreate() {
        // This runs before super.onCreate, so the loader is in place before the base application
        // starts.
        GALBEVIA.getInstance().application(this);
        super.onCreate();
    }
}
