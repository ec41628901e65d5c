/*
 * Single callback with no arguments, so the implementer receives nothing back.
 */
package com.qs10000.jls.Interface;

/**
 * 授权成功回调
 */
public interface OnPermissionSucListener {
    void suc();
}
