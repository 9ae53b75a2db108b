/*
 * Builds the lock-screen overlay: a clock, a background image chosen by the saved theme id, an ad
 * frame, and slide gestures that dismiss it. The constructor inflates the layout and sets the
 * time. It then either shows the default image or reads the cache file that ScreenSetActivity
 * writes. From that file it matches the saved id to pick an image and draws a random entry to
 * store as the next theme. A receiver registered in init refreshes the clock each minute and stays
 * registered until unRegister is called. The two slides, the skin button and some ad clicks all
 * end the overlay through lockWindowManager.removeWindow.
 */
package com.ixtavik.boost.cleaner.lockscreen.lockwindowmanager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixtavik.boost.cleaner.AdvUtils;
import com.ixtavik.boost.cleaner.Firebase;
import com.ixtavik.boost.cleaner.PhotoClearApplication;
import com.ixtavik.boost.cleaner.R;
import com.ixtavik.boost.cleaner.clean.activity.SuperCleanActivity;
import com.ixtavik.boost.cleaner.lockscreen.activity.ScreenSetActivity;
import com.ixtavik.boost.cleaner.lockscreen.lock_screen_entity.ScreenThemeEntity;
import com.ixtavik.boost.cleaner.lockscreen.utils.TimeUtils;
import com.ixtavik.boost.cleaner.lockscreen.view.SildingFinishLayout;
import com.bestgo.adsplugin.ads.AdAppHelper;
import com.bestgo.adsplugin.ads.AdStateListener;
import com.bestgo.adsplugin.ads.AdType;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.ViewTarget;
import com.facebook.FacebookSdk;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Random;

public class LockView extends FrameLayout {
    RelativeLayout llScreenNocharging1;


    TextView tvAsncTimeOther1;
    TextView tvAsncTimeH1;

    ImageView ivScreenNochanging1 ;
    ImageView ivScreenShowBg;

    SildingFinishLayout slideFinshLayout ;

    LinearLayout llScreenNocharging2 ;
    ImageView ivAsncChargeskin1;

    FrameLayout flGoogleMar10 ;

    /**
     * Kept from the constructor and used for Glide, for starting activities and for the time
     * receiver, so the receiver is registered on this context and must be removed from the same
     * one.
     */
    Context context ;

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    public LockView(Context context) {
        super(context);
        this.context = context;
        init();
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    private void init() {
        LayoutInflater mInflater = (LayoutInflater) getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with this view as root attaches the layout directly and returns this view, so
        // findViewById on either finds the same children.
        View view = mInflater.inflate(R.layout.activity_lock_screen, this);


        tvAsncTimeH1 = (TextView) findViewById(R.id.tv_asnc_time_h1);
        tvAsncTimeOther1 = (TextView) view.findViewById(R.id.tv_asnc_time_other1);


        flGoogleMar10 = (FrameLayout) view.findViewById(R.id.fl_google_mar10);

        llScreenNocharging1 =  (RelativeLayout) view.findViewById(R.id.ll_screen_nocharging1);
        ivScreenNochanging1 = (ImageView) view.findViewById(R.id.iv_screen_nochanging1);
        ivScreenShowBg =  (ImageView) view.findViewById(R.id.iv_screen_show_bg);
        slideFinshLayout = (SildingFinishLayout) view.findViewById(R.id.slide_finsh_layout);


        llScreenNocharging2 = (LinearLayout) view.findViewById(R.id.ll_screen_nocharging2);
        ivAsncChargeskin1 = (ImageView) view.findViewById(R.id.iv_asnc_chargeskin1);

        // No other code in this class sets this view, so it keeps this bundled image whatever
        // theme is chosen.
        Glide.with(context)
                .load(R.drawable.bg_theme1)
                .asBitmap()
                .into(ivScreenShowBg);

        String selectThemeId = PhotoClearApplication.getApplication().getSelectThemeId();
        // The clock is set once here; after that only the minute receiver updates it.
        initdata();
        // An empty saved id means the default image and layout 1; any other id goes through the
        // cache file.
        if (selectThemeId.isEmpty() || "".equals(selectThemeId)) {
            showBg1();
            Glide.with(context).load(R.drawable.lock_default).into(ivScreenNochanging1);
        }else {
            loadThemeDataFromLocal();
        }

        Firebase.getInstance(FacebookSdk.getApplicationContext()).logEvent("锁屏界面", "页面开启");//实现对页面的统计

        initSlideListener();
        // ACTION_TIME_TICK arrives once a minute and can only be received by a receiver registered
        // in code. This registration must be paired with exactly one call to unRegister.
        IntentFilter filter = new IntentFilter(Intent.ACTION_TIME_TICK);
        context.registerReceiver(mTimeReceiver,filter);
    }




    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();


        //设置和专题相关的监听
        ivAsncChargeskin1.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removes the overlay first, then opens the theme grid. FLAG_ACTIVITY_NEW_TASK
                // lets startActivity work from a context that need not be an activity. Each attach
                // sets the listener again, replacing the earlier one.
                PhotoClearApplication.getApplication().lockWindowManager.removeWindow();
                Intent settingIntent = new Intent(context, ScreenSetActivity.class);
                settingIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(settingIntent);
            }
        });
    }

    /**
     * AdvUtils fills the frame first, then adView may replace the frame's children with a native
     * view, so when that happens the second call's view is the one shown.
     */
    private void showBg1() {
        AdvUtils.setAdvView(3,null,flGoogleMar10,"锁屏布局1的广告");
        adView(flGoogleMar10);

        llScreenNocharging2.setVisibility(GONE);
        llScreenNocharging1.setVisibility(VISIBLE);
    }

    /**
     * Asks for a new native ad for slot 3, then shows whichever view is ready now. If
     * isNativeLoaded(3) is true the loaded native is shown. Otherwise the recommend view is shown
     * when it is not null, and if it is null the frame keeps what it had.
     */
    private void adView(FrameLayout fl_native) {

        AdAppHelper.getInstance(FacebookSdk.getApplicationContext()).loadNewNative(3);
        try {

            if (AdAppHelper.getInstance(FacebookSdk.getApplicationContext()).isNativeLoaded(3)) {
                LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER);
                View adView = AdAppHelper.getInstance(FacebookSdk.getApplicationContext()).getNative(3);
                fl_native.removeAllViews();
                Firebase.getInstance(FacebookSdk.getApplicationContext()).logEvent("广告", "广告准备好","LOCKVIEW");//实现对页面的统计
                fl_native.addView(adView, lp);
            } else {
                View adView = AdAppHelper.getInstance(FacebookSdk.getApplicationContext()).getRecommendNativeView();
                Firebase.getInstance(FacebookSdk.getApplicationContext()).logEvent("广告", "广告没准备好","LOCKVIEW");//实现对页面的统计
                if (adView != null) {
                    LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER);
                    fl_native.removeAllViews();
                    fl_native.addView(adView, lp);
                }

            }
        }catch (Exception e){

        }
        // The listener on the helper instance replaces any earlier one. A click of type 1, 15 or 3
        // at position 3 removes the lock window and keeps the listener; a click of any other type
        // clears the listener, so later clicks reach none.
        AdAppHelper.getInstance(FacebookSdk.getApplicationContext()).setAdStateListener(new AdStateListener(){
            @Override
            public void onAdClick(AdType adType, int position) {
                super.onAdClick(adType, position);
                if(adType.getType()==1||adType.getType()==15||adType.getType()==3 ){
                    if(position==3){
                        //移除锁屏
                        PhotoClearApplication.getApplication().lockWindowManager.removeWindow();

                    }
                }else {//移除广告监听
                    AdAppHelper.getInstance(FacebookSdk.getApplicationContext()).setAdStateListener(null);
                }
            }
        });


    }



    /**
     * A right slide only unlocks. A left slide unlocks and then opens SuperCleanActivity in a new
     * task. Both log an event before removing the window.
     */
    private void initSlideListener() {
        //设置右边滑动事件
        slideFinshLayout.setOnSildingRightFinishListener(new SildingFinishLayout.OnSildingRigthFinishListener() {
            @Override
            public void onSildingRightFinish() {

                Firebase.getInstance(PhotoClearApplication.getApplication()).logEvent("右边滑动正常解锁", "滑动");//实现对页面的统计
                PhotoClearApplication.getApplication().lockWindowManager.removeWindow();
            }
        });


        slideFinshLayout.setOnSildingFinishListener(new SildingFinishLayout.OnSildingFinishListener() {
            @Override
            public void onSildingFinish() {
                Firebase.getInstance(PhotoClearApplication.getApplication()).logEvent("左边滑动进入应用", "滑动");//实现对页面的统计
                PhotoClearApplication.getApplication().lockWindowManager.removeWindow();
                context.startActivity(new Intent(context, SuperCleanActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            }
        });

    }




    /**
     * Every index leads to showBg1, so the caller's themeIndex + 1 does not change which layout
     * appears.
     */
    private void initBg(int i) {

        showBg1();
    }

    /**
     * Runs on each minute tick while registered; the action check ignores any other intent.
     */
    private BroadcastReceiver mTimeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(Intent.ACTION_TIME_TICK))
                //按分钟来改变时间
                initdata();
        }

    };

    /**
     * Call it once for the single registration made in init. Unregistering a receiver that is not
     * registered throws IllegalArgumentException.
     */
    public void unRegister(){
        context.unregisterReceiver(mTimeReceiver);
    }



    /**
     * 刷新时间显示
     */
    private void initdata() {
        tvAsncTimeH1.setText(TimeUtils.getHHmm(System.currentTimeMillis()));
        tvAsncTimeOther1.setText(TimeUtils.getNoChargeScreenOtherTime(true));
    }

    /**
     * 获取本地主题数据文件
     */

    private File getLocalThemeDataFile() {
        // The same path ScreenSetActivity writes, so this view sees the last theme list saved
        // there.
        return new File(context.getFilesDir().getAbsolutePath() + "/local_theme.json");
    }


    /**
     * Holds the index of the shown theme in the cached list, or 5 for the default. When the saved
     * id matches no entry it keeps 0 or its earlier value. The Glide callback reads it later, when
     * the image is ready.
     */
    private int themeIndex;

    /**
     * 加载本地主题数据
     *
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    private void loadThemeDataFromLocal() {


        // An absent file does nothing here. The view keeps the images and visibility set by init
        // and the layout, and no next theme is stored.
        File local_theme = getLocalThemeDataFile();
        if (local_theme.exists()) {

            Gson gson = new Gson();
            try (JsonReader reader = new JsonReader(new FileReader(local_theme))) {
                Type listType = new TypeToken<ArrayList<ScreenThemeEntity>>() {
                }.getType();
                // A null result from an empty file reaches size() below and ends in the
                // NullPointerException handler.
                ArrayList<ScreenThemeEntity> screenThemeEntityList = gson.fromJson(reader, listType);

                final String selectThemeId = PhotoClearApplication.getApplication().getSelectThemeId();
                System.out.println("LockScreenActivity.loadThemeDataFromLocal>>>>>>>" + selectThemeId);
                // The first entry whose themeId equals the saved id wins; break stops the search,
                // so duplicates after it are never used.
                if (!selectThemeId.isEmpty() && !"".equals(selectThemeId)) {
                    for (int i = 0; i < screenThemeEntityList.size(); i++) {
                        if (selectThemeId.equals(screenThemeEntityList.get(i).getThemeId())) {
                            themeIndex = i;
                            try {
                                // The target puts the image on the preview view and on layout 2's
                                // background, not on the sliding layout it was built with. It then
                                // switches to layout 1 through initBg.
                                Glide.with(context).load(screenThemeEntityList.get(i).getImgUrl()).diskCacheStrategy(DiskCacheStrategy.ALL).into(new ViewTarget<SildingFinishLayout, GlideDrawable>(slideFinshLayout) {
                                    @Override
                                    public void onResourceReady(GlideDrawable glideDrawable, GlideAnimation<? super GlideDrawable> glideAnimation) {

                                        System.out.println("LockScreenActivity.onResourceReady>>>>>>>设置成功");
                                        ivScreenNochanging1.setImageDrawable(glideDrawable);
                                        llScreenNocharging2.setBackgroundDrawable(glideDrawable);
                                        initBg(themeIndex + 1);
                                    }
                                });
                                break;
                            } catch (RuntimeException e) {
                                // If building the Glide request throws, the image loads as a
                                // bitmap into the preview only, and layout 1 shows at once.
                                Glide.with(context).load(screenThemeEntityList.get(i).getImgUrl()).asBitmap().into(ivScreenNochanging1);

                                initBg(themeIndex + 1);
                                break;
                            }
                        }
                    }

                } else {
                    showBg1();

                    Glide.with(context).load(R.drawable.lock_default).into(ivScreenNochanging1);
                    System.out.println("LockScreenActivity.onResourceReady>>>>>>>设置成功默认");

                    // Marks the default as the current theme, so the draw below never picks index
                    // 5 again.
                    themeIndex = 5;
                }

                //随机选出下一个Theme
                int nextIndex = new Random().nextInt(6);
                while (nextIndex == themeIndex) {

                    nextIndex = new Random().nextInt(6);
                }

                // A list of fewer than five themes has no entry at the higher indices: the default.
                if (nextIndex == 5 || nextIndex >= screenThemeEntityList.size()) {
                    // Example: with three themes, a draw of 4 stores the empty id, the same as a
                    // draw of 5.
                    PhotoClearApplication.getApplication().setSelectNextTheme("");
                } else {
                    PhotoClearApplication.getApplication().setSelectNextTheme(screenThemeEntityList.get(nextIndex).getThemeId());
                }

            } catch (IOException | JsonSyntaxException | NullPointerException e) {
                // A theme file that is broken, or empty and so read as null, shows the default.
                showBg1();
                Glide.with(context).load(R.drawable.lock_default).into(ivScreenNochanging1);
            }
        }
    }
}
