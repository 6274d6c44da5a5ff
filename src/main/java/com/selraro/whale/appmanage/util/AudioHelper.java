/*
 * Queues short voice prompts from the app's assets and plays them one at a time through one shared
 * MediaPlayer. onPlay adds entries whose values are "audio/<name>.mp3" paths to a pool read from
 * index 0, then calls play. play starts the entry at index 0 only when the player is idle. The
 * completion listener removes that entry and plays the next one, or stops the player once the pool
 * is empty.
 */
package com.selraro.whale.appmanage.util;

import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;

import com.ice.bean.ICELinkedMap;
import com.ice.debug.ICELog;
import com.ice.util.ICEDate;
import com.selraro.whale.appmanage.MyApplication;

public class AudioHelper {
    private static final String TAG = "音频帮助";
    private static final String AUDIO_DIRECTORY_PATH = "audio/";
    /**
     * The constants are asset names without directory or extension; onPlay turns "audio_pick_new"
     * into "audio/audio_pick_new.mp3".
     */
    public static final String AUDIO_ORDER_NEW = "audio_order_new";
    public static final String AUDIO_PENDING_NEW_ORDER = "audio_pending_new_order";
    public static final String AUDIO_PICK_NEW = "audio_pick_new";
    public static final String AUDIO_PICK_NEW_DS = "audio_pick_new_ds";
    public static final String AUDIO_PICK_TURN = "audio_pick_turn";
    public static final String AUDIO_PICK_TURN_DS = "audio_pick_turn_ds";
    public static final String AUDIO_PICK_ROB = "audio_pick_rob";
    public static final String AUDIO_PICK_ROB_DS = "audio_pick_rob_ds";
    public static final String AUDIO_PICK_REVIEW = "audio_pick_review";
    public static final String AUDIO_PICK_REVIEW_DS = "audio_pick_review_ds";
    public static final String AUDIO_PICK_DISTRIBUTION = "audio_pick_distribution";
    public static final String AUDIO_ORDER_ADJUST = "audio_adjust_order";
    public static final String AUDIO_AFTERSALE_NEW = "audio_aftersale_new";
    public static final String AUDIO_AFTERSALE_CANCEL = "audio_aftersale_cancel";
    public static final String AUDIO_DELIVERY_ABNORMAL = "audio_delivery_abnormal";
    public static final String AUDIO_DELIVERY_TIMEOUT = "audio_delivery_timeout";
    public static final String AUDIO_PUSH_NOT_LINK = "voice_push_not_link";

    /**
     * Created on the first getInstance call; every caller shares this one player and queue.
     */
    private static AudioHelper mInstance;
    private MediaPlayer mMediaPlayer;

    /**
     * Keys are timestamp strings and values are asset paths; the entry at index 0 is the one
     * playing or the next to play.
     */
    private ICELinkedMap<String, String> waitPlayPool = new ICELinkedMap<>();

    public static AudioHelper getInstance() {
        if (mInstance == null) {
            mInstance = new AudioHelper();
        }
        return mInstance;
    }

    private AudioHelper() {
        try {
            mMediaPlayer = new MediaPlayer();
            mMediaPlayer.setOnCompletionListener(mediaPlayer -> {
                // The entry that just finished is at index 0, so it is removed before the next one
                // is chosen.
                String key = waitPlayPool.getKey(0);
                if (key != null) {
                    waitPlayPool.remove(key);
                }
                if(waitPlayPool.keySet().size() > 0){
                    play();
                }else {
                    mMediaPlayer.stop();
                }
            });
        }catch (Exception e){
            ICELog.e(TAG,"错误：" + e.toString());
        }
    }

    private void play(){
        // While a prompt is playing, new entries only wait in the pool, and the completion
        // listener picks them up; an empty pool does nothing.
        if (!mMediaPlayer.isPlaying() && waitPlayPool.keySet().size() > 0) {
            try {
                // reset returns the player to the idle state, which setDataSource needs before
                // each new file.
                mMediaPlayer.reset();
                // The player keeps its own copy of the descriptor, so the asset's is closed here.
                try (AssetFileDescriptor afd = MyApplication.getContext().getAssets().openFd(waitPlayPool.getValue(0))) {
                    mMediaPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
                }
                // Prompts play on the ring stream, so they follow the ring volume.
                mMediaPlayer.setAudioStreamType(AudioManager.STREAM_RING);
                mMediaPlayer.setLooping(false);
                // prepare blocks until the asset is ready, so start can follow at once.
                mMediaPlayer.prepare();
                mMediaPlayer.start();
            } catch (Exception e) {
                ICELog.e(TAG, e.toString());
                // A prompt that can't be played leaves the queue, and the next one plays.
                mMediaPlayer.reset();
                waitPlayPool.remove(waitPlayPool.getKey(0));
                play();
            }
        }
    }

    public void onPlay(String filePath) {
        onPlay(filePath, 1);
    }

    public void onPlay(String filePath,int number) {
        // A prompt already in the pool is not queued again, whatever number is passed, so repeated
        // timer ticks don't stack copies of the same prompt.
        if(!waitPlayPool.containsValue(AUDIO_DIRECTORY_PATH + filePath + ".mp3")) {
            for(int i=0;i<number;i++){
                // Each copy gets key timestamp+i: at 1000 with number 3 the keys are "1000",
                // "1001" and "1002", or the next free ones where a prompt queued in the same
                // millisecond holds them. The value is "audio/<name>.mp3". A number of 0 or less
                // queues nothing.
                long key = new ICEDate().getTimestamp() + i;
                while (waitPlayPool.containsKey("" + key)) key++;
                waitPlayPool.put(("" + key), AUDIO_DIRECTORY_PATH + filePath + ".mp3");
            }
            // If the player is idle, playback starts here; otherwise the new entries wait for the
            // current prompt to finish.
            play();
        }
    }
}
