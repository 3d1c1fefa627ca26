package com.welvitor.parameters.login;

import com.welvitor.rop.common.RopRequest;

/**
 * @类说明: user.logon 登录请求，返回 sessionId
 */
public class LoginRquest extends RopRequest {

}
