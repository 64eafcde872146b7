package cn.com.jalrenia.lockscreen.wxapi;

import cn.com.jalrenia.lockscreen.utils.Constant;
import cn.com.jalrenia.lockscreen.utils.T;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;

/**
 * WeChat answers the payment request (PayReq) here, handled as WXEntryActivity handles its intents.
 * A paid answer for the order that AccountCenter placed (its prepay id) leaves that id for
 * AccountCenter, which grants the membership when it resumes; any other answer leaves nothing.
 */
public class WXPayEntryActivity extends WXEntryActivity {

    @Override
    public void onResp(BaseResp resp) {
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX && resp.errCode == BaseResp.ErrCode.ERR_OK
                && T.getSP(this, Constant.WX_TEMP_PREPAY_ID, "placed_prepay_id", "").equals(((PayResp) resp).prepayId)) {
            T.putSP(this, Constant.WX_TEMP_PREPAY_ID, Constant.WX_TEMP_PREPAY_ID.toLowerCase(), ((PayResp) resp).prepayId);
        }
        finish();
    }
}
