/*
 * Receives WeChat SDK responses: a successful login authorization posts its code on the default
 * EventBus as a WXCodeModel, any other response type is passed to the Umeng base class, and the
 * activity closes after every response.
 */
package com.qualeza.allpowerful.wxapi;

import com.qualeza.allpowerful.model.WXCodeModel;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.umeng.socialize.weixin.view.WXCallbackActivity;

import org.greenrobot.eventbus.EventBus;

public class WXEntryActivity extends WXCallbackActivity implements IWXAPIEventHandler {


    @Override
    public void onResp(BaseResp baseResp) {
        if (baseResp instanceof SendAuth.Resp) {
            // Cancel, denial and any unlisted error code all end without posting anything, so
            // subscribers hear only about success.
            switch (baseResp.errCode) {
                case BaseResp.ErrCode.ERR_USER_CANCEL:
                    break;
                case BaseResp.ErrCode.ERR_AUTH_DENIED:
                    break;
                case BaseResp.ErrCode.ERR_OK:
                    String code = ((SendAuth.Resp) baseResp).code;
                    WXCodeModel wxCodeModel = new WXCodeModel();
                    wxCodeModel.code = code;
                    EventBus.getDefault().post(wxCodeModel);
                    break;
            }
        } else {
            super.onResp(baseResp);
        }
        // Runs for every response type, so this screen never stays open after handling.
        finish();
    }


}
