/*
 * Routes incoming push messages by their tag string to audio prompts and, for the picking tags, to
 * an EventBus broadcast. A caller gets the lazily created singleton and passes each message's tag
 * and raw body to onPushData. The tag is matched against the string constants declared here, and
 * the body is parsed as JSON only for order status messages. Most prompts depend on the cached
 * type read from MyApplication and on per-event settings from its sound config. Every failure
 * during dispatch is caught and logged rather than thrown.
 */
package com.selraro.whale.appmanage.util;

import com.ice.debug.ICELog;
import com.selraro.whale.appmanage.MyApplication;
import com.selraro.whale.appmanage.bean.MessageEventBean;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * 消息服务助手
 */
public class PushHelper {
    /**
     * Log tag under which the catch block in onPushData writes the exception text.
     */
    private static final String TAG = "Push";
    /****************************订单***********************************/
    /**新订单*/
    public static final String ORDER_NEW = "order_new";
    /**订单状态*/
    public static final String ORDER_STATUS = "order_status";
    /**订单调整*/
    public static final String ADJUST_ORDER = "adjust_order";
    /**订单调整*/
    public static final String ADJUST_REFUND_ORDER = "adjust_refund_order";
    /**订单配送超时*/
    public static final String ORDER_DELIVERY_TIMEOUT = "order_delivery_timeout";

    /****************************拣货***********************************/
    /**待抢单*/
    public static final String PICK_WAIT_ROB = "pick_wait_rob";
    /**待分单*/
    public static final String PICK_WAIT_DISTRIBUTION = "pick_wait_distribution";
    /**等待拣货*/
    public static final String PICK_WAIT_TURN = "pick_wait_turn";
    /**待复核*/
    public static final String PICK_WAIT_REVIEW = "pick_wait_review";
    /**有新拣货*/
    public static final String PICK_WAIT_PICKING = "pick_wait_picking";

    /****************************售后***********************************/
    /**新退货*/
    public static final String AFTER_SALE_NEW = "after_sale_new";

    /**
     * Created lazily by getInstance; the helper keeps no per-message state, so one shared instance
     * serves all calls.
     */
    private static PushHelper mInstance;

    private PushHelper(){}

    public static PushHelper getInstance(){
        if(mInstance == null){
            mInstance = new PushHelper();
        }
        return mInstance;
    }

    /**
     * 消息
     * @param tag
     */
    public void onPushData(String tag, String msg){
        // The tag is matched with a string switch, so a null tag makes the switch throw
        // NullPointerException, which the catch below logs. A tag matching no constant leaves the
        // switch with no effect.
        try {
            switch (tag){
            /****************************订单***********************************/
                case ORDER_NEW:
                    // 新订单
                    if(MyApplication.getCacheData().getType() == 0){
                        // Plays only when the cached type is 0, and passes the new order setting
                        // from the sound config along with the sound id.
                        AudioHelper.getInstance().onPlay(AudioHelper.AUDIO_ORDER_NEW,
                                MyApplication.getCacheData().getSoundConfig().getNewOrder());
                    }
                    break;
                // ADJUST_ORDER has no statements and no break, so it falls through into
                // ADJUST_REFUND_ORDER, and both tags play the same adjust sound under the same
                // type check.
                case ADJUST_ORDER:
                    // 订单调整
                case ADJUST_REFUND_ORDER:
                    // 订单调整
                    if(MyApplication.getCacheData().getType() == 0){
                        AudioHelper.getInstance().onPlay(AudioHelper.AUDIO_ORDER_ADJUST);
                    }
                    break;
                case ORDER_STATUS:
                    // 订单状态变更
                    if(MyApplication.getCacheData().getType() == 0){
                        // msg must be a JSON object with an integer orderStatus; a malformed body
                        // or missing field throws JSONException, which is caught and logged, so
                        // nothing plays. The two checks are separate ifs: status 40 or 41 plays
                        // the cancel sound, 9 plays the abnormal delivery sound, and any other
                        // status plays nothing.
                        JSONObject json = new JSONObject(msg);
                        if(json.getInt("orderStatus") == 40
                                || json.getInt("orderStatus") == 41){
                            // 退款成功
                            AudioHelper.getInstance().onPlay(AudioHelper.AUDIO_AFTERSALE_CANCEL);
                        }
                        if(json.getInt("orderStatus") == 9){
                            // 配送异常
                            AudioHelper.getInstance().onPlay(AudioHelper.AUDIO_DELIVERY_ABNORMAL,
                                    MyApplication.getCacheData().getSoundConfig().getDeliveryAbnormal());
                        }
                    }
                    break;
                // Unlike most cases, this sound and the rob prompt below play without checking the
                // cached type.
                case ORDER_DELIVERY_TIMEOUT:
                    // 订单配送超时
                    AudioHelper.getInstance().onPlay(AudioHelper.AUDIO_DELIVERY_TIMEOUT);
                    break;
            /****************************售后***********************************/
                case AFTER_SALE_NEW:
                    // 新退货
                    if(MyApplication.getCacheData().getType() == 0){
                        AudioHelper.getInstance().onPlay(AudioHelper.AUDIO_AFTERSALE_NEW,
                                MyApplication.getCacheData().getSoundConfig().getRefundAudit());
                    }
                    break;
            /****************************拣货***********************************/
                case PICK_WAIT_ROB:
                    // 订单待抢单
                    AudioHelper.getInstance().onPlay(AudioHelper.AUDIO_PICK_ROB);
                    // Every picking tag posts the unparsed msg under the key tag_pick_message, so
                    // EventBus subscribers receive the raw body whichever picking event arrived.
                    EventBus.getDefault().post(new MessageEventBean<>("tag_pick_message", msg));
                    break;
                case PICK_WAIT_DISTRIBUTION:
                    // 订单待分配
                    if(MyApplication.getCacheData().getType() == 0){
                        AudioHelper.getInstance().onPlay(AudioHelper.AUDIO_PICK_DISTRIBUTION,
                                MyApplication.getCacheData().getSoundConfig().getWaitAssign());
                    }
                    // The post sits outside the type check, so subscribers get the message even
                    // when no sound is played.
                    EventBus.getDefault().post(new MessageEventBean<>("tag_pick_message", msg));
                    break;
                case PICK_WAIT_TURN:
                    // 轮到拣货时提示
                    if(MyApplication.getCacheData().getType() == 0){
                        AudioHelper.getInstance().onPlay(AudioHelper.AUDIO_PICK_TURN,
                                MyApplication.getCacheData().getSoundConfig().getWaitTurn());
                    }
                    EventBus.getDefault().post(new MessageEventBean<>("tag_pick_message", msg));
                    break;
                case PICK_WAIT_REVIEW:
                    // 订单待复核提示
                    if(MyApplication.getCacheData().getType() == 0){
                        AudioHelper.getInstance().onPlay(AudioHelper.AUDIO_PICK_REVIEW,
                                MyApplication.getCacheData().getSoundConfig().getWaitReview());
                    }
                    EventBus.getDefault().post(new MessageEventBean<>("tag_pick_message", msg));
                    break;
                case PICK_WAIT_PICKING:
                    // 有新拣货
                    JSONObject json = new JSONObject(msg);
                    AudioHelper.getInstance().onPlay(AudioHelper.AUDIO_PICK_NEW);
                    EventBus.getDefault().post(new MessageEventBean<>("tag_pick_message", msg));
                    break;
            }
        }catch (Exception e){
            // Only the exception's toString is logged, not its stack trace, and the caller never
            // learns the message failed.
            ICELog.e(TAG, e.toString());
        }
    }
}
