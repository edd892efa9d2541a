/*
 * Stand-in for the JPush client SDK's JCommonService (cn.jpush.android.service): the service the
 * app subclasses and declares so the push SDK can keep itself running; here there is nothing to
 * bind to.
 */
package cn.jpush.android.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class JCommonService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
