/*
 * Finds a contact card task class by name at runtime, so the feature exists only when that class
 * is on the classpath. isMounted reports whether it is present, and getTask builds an instance of
 * it.
 */
package cn.rongcloud.rce.kit.config;

import cn.rongcloud.rce.lib.ITask;

public class ContactCardModule {
    private static final String ContactCardTask = "com.iflytek.iflyapp.ContactCardTask";

    public static boolean isMounted(){
        try {
            Class<?> clazz = Class.forName(ContactCardTask);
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
     * Returns null when the class, its public no-argument constructor, or the cast to ITask fails.
     */
    public static ITask getTask() {
        try {
            Class clazz = Class.forName(ContactCardTask);
            Object object = clazz.getConstructor().newInstance();
            return (ITask) object;
        } catch (Exception e) {
            return null;
        }
    }
}
