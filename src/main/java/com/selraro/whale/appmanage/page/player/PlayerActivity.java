/*
 * Playback screen that reads a media URL from the launching intent, builds an ExoPlayer, attaches
 * it to the layout's player view and starts playing at once. The title bar's back action closes
 * the screen, and the player is released only when the activity is destroyed.
 */
package com.selraro.whale.appmanage.page.player;

import androidx.databinding.DataBindingUtil;
import androidx.media3.common.MediaItem;
import androidx.media3.exoplayer.ExoPlayer;

import com.selraro.whale.appmanage.R;
import com.selraro.whale.appmanage.databinding.ActivityPlayerBinding;
import com.selraro.whale.appmanage.page.BaseActivity;
import com.selraro.whale.appmanage.widget.BaseTitle;

public class PlayerActivity extends BaseActivity<PlayerPresenter> implements PlayerContract.View {

    private ActivityPlayerBinding binding;

    private ExoPlayer player;

    /**
     * 媒体地址
     */
    private String urlPlay = "";

    /**
     * 传递参数
     */
    public static final String PARAMS_URL_PLAY = "params_url_play";

    /**
     * The extra is read with getSerializableExtra and cast, so callers must store the URL as a
     * String under PARAMS_URL_PLAY. binding.vPvPlay is used here, so setLayoutId must already have
     * created the binding.
     */
    @Override
    protected void onBaseInitialization() {

        //获取 传递过来的参数
        urlPlay = (String) getIntent().getSerializableExtra(PARAMS_URL_PLAY);

        // 初始化播放器实例
        player = new ExoPlayer.Builder(this).build();

        // 将PlayerView与播放器关联
        binding.vPvPlay.setPlayer(player);

        // 根据 URL 创建 MediaItem 对象
        MediaItem mediaItem = MediaItem.fromUri(urlPlay);
        // 将创建的 MediaItem 添加到播放器
        player.setMediaItem(mediaItem);

        // 准备播放器并开始播放
        player.prepare();
        // prepare starts loading the item, and play lets playback begin as soon as enough media is
        // ready.
        player.play();
    }

    @Override
    protected void setLayoutId() {
        binding = DataBindingUtil.setContentView(this, R.layout.activity_player);
    }

    @Override
    protected PlayerPresenter createPresenter() {
        return new PlayerPresenter();
    }

    @Override
    protected void setOnListener() {
        binding.vTitle.setOnTitleListener(new BaseTitle.OnTitleListener() {
            @Override
            public void onReturnClick() {
                finish();
            }

            @Override
            public void onFunctionClick() {
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // The player is released only here, so it keeps running across onStop, since onStart and
        // onStop just call the superclass.
        super.onDestroy();
        // 释放播放器资源
        player.release();
    }
}
