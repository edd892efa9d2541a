/*
 * Empty marker interface; implementers gain no methods from it.
 */
package com.iflytek.login.exception;

public interface IExceptionHandler {
}
