package cn.syrotor.imusic.model.more;

import cn.syrotor.imusic.model.Resp;

/**
 * 已绑定的第三方账号（user_new/get/thirdparty）
 */
public class ThirdpartyResp extends Resp {

}
