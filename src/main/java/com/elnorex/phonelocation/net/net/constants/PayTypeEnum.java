/*
 * The pay methods the app can use, as named constants.
 */
package com.elnorex.phonelocation.net.net.constants;

/**
 * Pay methods.
 */
public enum PayTypeEnum {
    ALIPAY_APP, WXPAY_APP
}
