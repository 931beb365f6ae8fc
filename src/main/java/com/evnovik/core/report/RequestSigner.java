/*
 * Fills a request parameter map with the common trace fields and signs it. buildSignedParams adds
 * the event, timestamp, protocol version, nonce, app and channel ids and the payload, then trims
 * the values. It looks up the secret for that app and channel, and signParams stores a lowercase
 * MD5 digest under SIGN_KEY. The map passed in is changed and returned, not copied.
 */
package com.evnovik.core.report;

import android.content.Context;
import android.text.TextUtils;

import com.evnovik.core.api.SdkConstants;
import com.evnovik.core.bean.EventTraceInfos;
import com.evnovik.core.util.AppSecretProvider;
import com.evnovik.core.util.DeviceInfo;
import com.dalterio.open.common.EncryptUtils;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

/**
 * 组装参数加签名
 */
public class RequestSigner {
    /**
     * Keys already present in params stay in the map and are signed too; the fixed keys put below
     * replace any earlier values of the same name.
     */
    public static HashMap<String, String> buildSignedParams(Context context, HashMap<String, String> params, EventTraceInfos traceInfos, String content) {
        // 参数说明
        params.put(SdkConstants.EVENT_KEY, traceInfos.getTrackEvent());
        //时间戳
        params.put(SdkConstants.TIMESTAMP_KEY, System.currentTimeMillis() + "");
        //版本号
        params.put(SdkConstants.VERSION_KEY, SdkConstants.PROTOCOL_VERSION);
        //随机数12位
        params.put(SdkConstants.NONCE_KEY, DeviceInfo.randomAlphanumeric(12));
        //应用id
        params.put(SdkConstants.APP_ID_KEY, traceInfos.getAppid());
        //渠道id
        params.put(SdkConstants.CCH_ID_KEY, traceInfos.getCchid());
        //主体内容
        params.put(SdkConstants.CONTENT_KEY, content);
        //每个值都需要先去空格处理
        for (HashMap.Entry<String, String> ent : params.entrySet()) {
            // Null or empty values are left untouched. Trimming comes before signing, so the
            // signed text matches the values that are sent.
            if (!TextUtils.isEmpty(ent.getValue())) {
                ent.setValue(ent.getValue().trim());
            }
        }
        String secret = AppSecretProvider.getInstance().getSecret(context, traceInfos.getAppid(), traceInfos.getCchid());
        return signParams(params, secret);
    }

    private static HashMap<String, String> signParams(HashMap<String, String> params, String secret) {
        if (params != null) {
            Set<String> paramSet = params.keySet();
            String[] paramArr = new String[paramSet.size()];
            Iterator<String> iterator = paramSet.iterator();
            int index = 0;
            while (iterator.hasNext()) {
                paramArr[index] = iterator.next();
                index++;
            }

            //排序
            Arrays.sort(paramArr);

            //拼接
            StringBuilder builder = new StringBuilder();
            // Keys are visited in natural String order, and a null or empty value drops its key
            // from the signature entirely. For example, {b="2", a="1", c=""} with secret S gives
            // "a=1&b=2&S".
            for (int i = 0; i < paramArr.length; i++) {
                String key = paramArr[i];
                String value = params.get(key);
                if (!TextUtils.isEmpty(value)) {
                    builder.append(key + "=" + value + "&");
                }
            }
            // The secret follows the last '&' with no key name in front of it.
            builder.append(secret);
            String signTemp = builder.toString();
            String sign = EncryptUtils.encryptMD5ToString(signTemp).toLowerCase();
            // The sign entry is put after hashing, so it is not part of its own input.
            params.put(SdkConstants.SIGN_KEY, sign);
        }
        return params;
    }
}
