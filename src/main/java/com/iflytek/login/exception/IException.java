/*
 * Contract for error outcomes: a text form and a context-driven reaction.
 */
package com.iflytek.login.exception;

import android.content.Context;

public interface IException {

    String print();

    void parse(Context context);

}
