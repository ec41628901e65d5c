/*
 * Generic holder of status, code, message and remark fields around a typed data value.
 */
package com.qs10000.jls.base;

public class BaseBean<T>{
    public String remark400;
    public int status;
    public int code;
    public String msg;
    public T data;
    public String remark1;


}
