/*
 * Shows a full-screen splash before handing control to the game, and does so whether SDK init
 * succeeds or fails. Creation registers an init callback with the adapter helper and forwards
 * onCreate to it; either callback outcome builds the splash. The splash picks landscape or
 * portrait drawables by name prefix and fades through up to five frames on one image view, or
 * skips straight to the hand-off when frame 1 is absent. The hand-off calls onSplashFinish, which
 * this class leaves to subclasses, and then finishes this activity if isFinishCurActivity allows.
 */
package com.welbelix.fusionsdk;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;

import com.welbelix.fusionsdk.helper.SDKAdapterHelper;
import com.welbelix.fusionsdk.inf.IAdapterHelperCallback;
import com.welbelix.fusionsdk.inf.IFusionLaunchSDK;
import com.welbelix.fusionsdk.resource.core.ResourceProvider;
import com.welbelix.fusionsdk.resource.utils.ResourceUtils;
import com.welbelix.fusionsdk.util.MkLog;
import com.welbelix.fusionsdk.util.MkUtil;

import java.util.ArrayList;
import java.util.List;

public abstract class FusionSDKLaunchActivity extends Activity implements IFusionLaunchSDK {

    /**
     * Set in initSplash; frame n is the drawable named prefix + n, counting from 1.
     */
    private String imgResourcePrefix;
    private View contentView;
    private ImageView _imageView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Both outcomes build the splash, so a failed init still leads to the game.
        SDKAdapterHelper.getInstance().setHelperCallback(new IAdapterHelperCallback() {
            @Override
            public void onInitSuccess(String msg) {
                initSplash();
            }
            @Override
            public void onInitFailed(int type, int errCode, String errMsg) {
                initSplash();
            }
        });
        SDKAdapterHelper.getInstance().onCreate(this, savedInstanceState);
    }

    private void initSplash() {
        if (MkUtil.isLandScape(this)) {
            imgResourcePrefix = "mk_game_splash_l_";
        } else {
            imgResourcePrefix = "mk_game_splash_p_";
        }
        // Only frame 1 is probed here; an id of 0 means no such drawable, and the splash is
        // skipped.
        int id = getResources().getIdentifier(imgResourcePrefix + "1", "drawable", getApplicationInfo().packageName);
        contentView = ResourceProvider.getInstance(this).getLayout("mk_game_splash_layout");
        setContentView(contentView);
        if (id != 0) {
            //有启动动画
            appendAnimation();
        } else {
            finishAndLaunchGameActivity();
        }

        //设置背景色
        if (getBackgroundColor() != 0)
            contentView.setBackgroundColor(getBackgroundColor());
    }

    /**
     * 设置背景色
     */
    @Override
    public int getBackgroundColor(){
        // 0 keeps the layout's own background, because initSplash applies only nonzero colors.
        return 0;
    }

    @Override
    public boolean isFinishCurActivity() {
        // With true, finishActivity closes the splash after the hand-off; return false to keep it
        // in the back stack.
        return true;
    }


    //添加动画
    private void appendAnimation()  {
        final List<Drawable> drawableResourceList = new ArrayList<>();
        // Missing frames are skipped, so the list is compacted; for example, frames 1, 2 and 4
        // give a list of 3.
        for (int i = 1; i <= 5; i++) {
            int id = getResources().getIdentifier(imgResourcePrefix + i, "drawable", getApplicationInfo().packageName);
            if (id != 0) {
                Drawable mDrawable = ResourceProvider.getInstance(this).getPngDrawable(imgResourcePrefix + i);
                drawableResourceList.add(mDrawable);
            }
        }
        if (drawableResourceList.size() > 0) {
            AlphaAnimation ani = new AlphaAnimation(0, 1);
            ani.setRepeatMode(Animation.REVERSE);
            // Each frame gets one fade-in and one fade-out, so n frames need 2n passes, that is,
            // 2n-1 repeats; 3 frames give 5 repeats, or 6 s at 1000 ms a pass.
            ani.setRepeatCount(drawableResourceList.size() * 2 - 1);
            ani.setDuration(1000);
            // Even-numbered passes run in reverse from 1 to 0, and the total is always even, so
            // the view stays hidden after the last pass.
            ani.setFillAfter(true);

            // The view is found by tag, not by id.
            _imageView = (ImageView) contentView.findViewWithTag("image_view_splash");
            if (drawableResourceList.get(0) != null) {
                ResourceUtils.setImageViewSrc(_imageView, drawableResourceList.get(0));
            }

            // The animation is attached, not started, and it begins once the view is drawn.
            _imageView.setAnimation(ani);
            ani.setAnimationListener(new Animation.AnimationListener() {
                // Counts repeats: an odd idx begins a fade-out of the current frame, and an even
                // idx begins the fade-in of frame idx/2. The last repeat is 2n-1, which is odd, so
                // the index stays below n.
                int idx = 0;
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // Fires after the last fade-out.
                    finishAndLaunchGameActivity();
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                    idx += 1;
                    if (idx % 2 == 0) {
                        Drawable drawable = drawableResourceList.get(idx/2);
                        if (drawable != null)
                            ResourceUtils.setImageViewSrc(_imageView, drawable);
                    }
                }
            });
        } else {
            finishAndLaunchGameActivity();
        }
    }

    private void finishAndLaunchGameActivity() {
        // An exception from onSplashFinish is logged and shown as a tip, and finally still closes
        // the splash.
        try {
            launchGameActivity();
        } catch (Exception e) {
            MkUtil.showTip(FusionSDKLaunchActivity.this, "调转到游戏启动Activity类出错，请联系GM解决");
            MkLog.e("调转到游戏启动Activity类出错，请联系GM解决", e);
        } finally {
            finishActivity();
        }
    }

    private void launchGameActivity() {
        onSplashFinish();
    }

    private void finishActivity() {
        // The isFinishing check keeps finish from being called again on an activity that is
        // already closing.
        if (isFinishCurActivity() && !isFinishing()) {
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        SDKAdapterHelper.getInstance().onResume(this);
    }

    @Override
    protected void onPause() {
        // No transition animation when leaving the splash.
        overridePendingTransition(0, 0);
        super.onPause();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        SDKAdapterHelper.getInstance().onNewIntent(intent);
    }

    /**
     * 按钮回退处理
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is swallowed, so the user cannot leave the splash or stop the launch.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}
