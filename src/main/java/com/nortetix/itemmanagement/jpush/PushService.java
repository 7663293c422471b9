package com.nortetix.itemmanagement.jpush;

import cn.jpush.android.service.JCommonService;

/**
 * 极光推送SDK推送服务
 *
 *  极光推送sdk启动的服务
 */
public class PushService extends JCommonService {
}
