/*
 * Finds a speech recognizer task class by name at runtime. isMounted tells whether it can be
 * loaded, and getTask makes a new instance of it.
 */
package cn.rongcloud.rce.kit.config;

import cn.rongcloud.rce.lib.ITask;

public class RecognizerModule {
    private static final String RecognizerTask = "com.iflytek.iflyapp.RecognizerTask";

    public static boolean isMounted(){
        try {
            Class<?> clazz = Class.forName(RecognizerTask);
            if(clazz != null){
                return true;
            }else{
                return false;
            }
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Returns null if loading, the public no-argument constructor, or the cast to ITask fails.
     */
    public static ITask getTask() {
        try {
            Class clazz = Class.forName(RecognizerTask);
            Object object = clazz.getConstructor().newInstance();
            return (ITask) object;
        } catch (Exception e) {
            return null;
        }
    }
}
