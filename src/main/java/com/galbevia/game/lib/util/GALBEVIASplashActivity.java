/*
 * Shows a full-screen splash image sequence from assets, then opens the game's start activity
 * named in this activity's manifest meta-data and finishes itself. onCreate picks a landscape or
 * portrait image prefix from the requested orientation and checks that the base image decodes; if
 * it does not, it goes straight to finishAndLaunchGameActivity. appendAnimation collects the base
 * image plus up to five numbered frames and drives one repeating fade animation: its repeat
 * callback swaps frames and its end callback launches the game. finishAndLaunchGameActivity
 * finishes the splash whether or not the target class loads.
 */
package com.galbevia.game.lib.util;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;

import com.galbevia.game.LogUtil;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class GALBEVIASplashActivity extends Activity {
    private LayoutInflater inflater;
    private View contentView;
    private ImageView _imageView;

    /**
     * Asset name stem without extension, for example galbevia_splash_l, which gives
     * galbevia_splash_l.jpg and the frames galbevia_splash_l_1.jpg to galbevia_splash_l_5.jpg.
     */
    private String imgResourcePrefix;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE); //去掉标题
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);  //LayoutInflater用来找layout文件夹下的xml布局文件，并且实例化
        // Only exactly SCREEN_ORIENTATION_LANDSCAPE selects the landscape images; every other
        // requested orientation, including sensor or unspecified, uses the portrait set.
        if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            //项目为横屏游戏
            imgResourcePrefix = "galbevia_splash_l";
        } else {
            //项目为竖屏游戏
            imgResourcePrefix = "galbevia_splash_p";
        }
        //读取assets中指定的闪屏图，成功读取则继续，失败则直接跳转cp页面
        try (InputStream is = this.getAssets().open(imgResourcePrefix + ".jpg")) {
            // The decoded drawable is only an existence check and is discarded; appendAnimation
            // opens and decodes the same asset again.
            Drawable drawable = Drawable.createFromStream(is, null);
            if (drawable != null) {
                // The layout is looked up by name at runtime, and its image view is later found by
                // the tag image_view_splash rather than by id.
                contentView = inflater.inflate(ResourceUtil.getLayoutId(this, "galbevia_layout_game_splash"), null);
                setContentView(contentView);
                appendAnimation();
            } else {
                LogUtil.showLog("闪屏图片不存在，直接调用cp页面");
                finishAndLaunchGameActivity();
            }
        } catch (IOException e) {
            LogUtil.showLog("闪屏图片不存在，直接调用cp页面");
            finishAndLaunchGameActivity();
        }
    }

    /**
     * 添加闪屏图片列表动画
     */
    private void appendAnimation() {
        // Highest frame suffix tried; frames need not all exist, so up to six images (base plus
        // five) can play.
        final int count = 5;
        List<Drawable> drawableResourceList = new ArrayList<Drawable>();
        try (InputStream is = this.getAssets().open(imgResourcePrefix + ".jpg")) {
            Drawable drawable = Drawable.createFromStream(is, null);
            if (drawable != null) {
                drawableResourceList.add(drawable);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        for (int i = 1; i <= count; i++) {
            // A missing or unreadable frame is skipped silently, so the list keeps only the images
            // that decoded, in suffix order.
            try (InputStream is = this.getAssets().open(imgResourcePrefix + "_" + i + ".jpg")) {
                Drawable drawable = Drawable.createFromStream(is, null);
                if (drawable != null) {
                    drawableResourceList.add(drawable);
                }
            } catch (Exception e) {

            }
        }

        // Empty only if the base image fails on this second read and no numbered frame decodes.
        if (drawableResourceList.size() > 0) {
            //添加动画
            AlphaAnimation ani = new AlphaAnimation(0f, 1.0f);
            final int num = drawableResourceList.size();
            ani.setRepeatMode(Animation.REVERSE);
            // Two passes per image, one fade in and one reversed fade out, at 1000 ms each; with 3
            // images the repeat count is 5, giving 6 passes and 6 seconds.
            ani.setRepeatCount(num * 2 - 1);
            ani.setDuration(1000);
            // Keeps the view at the last pass's final alpha (faded out) until the activity
            // switches.
            ani.setFillAfter(true);
            _imageView = contentView.findViewWithTag("image_view_splash");
            if (drawableResourceList.get(0) != null) {
                // The cast assumes the asset decoded to a BitmapDrawable, as a JPEG stream does.
                BitmapDrawable bitmapDrawable = (BitmapDrawable) drawableResourceList.get(0);
                _imageView.setImageBitmap(bitmapDrawable.getBitmap());
            }
            // The animation is attached rather than started explicitly, so it begins on the view's
            // next draw.
            _imageView.setAnimation(ani);

            ani.setAnimationListener(new Animation.AnimationListener() {
                int idx = 0;

                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                    // Counts finished passes; an even count means a fade-out has just ended, so
                    // the next image is swapped in while the view is transparent.
                    idx++;
                    if (idx % 2 == 0) {
                        // With 3 images, repeats occur at idx 1 to 5, so the swaps at idx 2 and 4
                        // load images 1 and 2 and idx/2 never passes the last index.
                        Drawable drawable = drawableResourceList.get(idx/2);
                        if (drawable != null) {
                            BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
                            _imageView.setImageBitmap(bitmapDrawable.getBitmap());
                        }
                    }
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // Fires after the final fade-out, once every image has been shown.
                    finishAndLaunchGameActivity();
                }
            });
        } else {
            finishAndLaunchGameActivity();
        }
    }

    /**
     * 销毁自己，跳转到游戏startActivity
     */
    private void finishAndLaunchGameActivity() {
        try {
            // The class name comes from the CP_ACTIVITY meta-data entry on this splash activity's
            // own manifest node.
            String className = getMetaDataStringFromActivity("CP_ACTIVITY", null);
            Class<?> cls = Class.forName(className);
            Intent intent = new Intent(this, cls);
            startActivity(intent);
        } catch (ClassNotFoundException e) {
            // The early return still runs the finally block, so the splash closes even when the
            // game activity cannot be opened.
            Util.toast(this, "调转到游戏启动Activity类出错，请联系GM解决");
            return;
        } finally {
            //总要走finish
            LogUtil.showLog("页面销毁了");
            // Runs on success and on a missing class alike, so the splash never stays on the back
            // stack after launching.
            finish();
        }
    }

    /**
     * 读取当前Activity节点下的meta-data
     */
    private String getMetaDataStringFromActivity(String key, String defaultValue) {
        // Metadata is read for this activity's component, not for the application node.
        Bundle bundle = getActivityMetaDataBundle(getPackageManager(), getComponentName());

        String value = defaultValue;
        // Returns defaultValue when the activity has no meta-data bundle or the key is absent.
        if ((bundle != null) && (bundle.containsKey(key))) {
            value = bundle.getString(key);
        }
        return value;
    }

    /**
     * Returns null when the component is not found or has no meta-data declared.
     */
    private Bundle getActivityMetaDataBundle(PackageManager packageManager, ComponentName componentName) {
        Bundle mData = null;
        try {
            ActivityInfo activityInfo = packageManager.getActivityInfo(componentName, PackageManager.GET_META_DATA);
            mData = activityInfo.metaData;
        } catch (PackageManager.NameNotFoundException e) {

        }
        return mData;
    }
}
