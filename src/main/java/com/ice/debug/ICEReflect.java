/*
 * Calls a public method, found by class name and method name, through reflection. Each failure is
 * turned into an ICEReflectResult carrying a numeric type, which isSuccess reads back.
 */
package com.ice.debug;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class ICEReflect {
    /**
     * 日志标签
     */
    private static final String TAG = "ICEReflect";

    /**
     * 利用反射调用不知道的类
     *
     * @return 调用结果，失败时为带错误类型的ICEReflectResult
     */
    public static Object reflect(Object oClass, String tClass, String tFuntion
            , Class<?>[] a_ClassList, Object[] a_Parameter) {
        // Result codes: 1 means the class was not found, 2 means there is no public method with
        // that name and those parameter types, 3 means bad arguments or no access, and 4 means the
        // called method itself threw. For a static method, oClass may be null.
        try {
            // 获取对应类
            Class<?> mClass = Class.forName(tClass);
            // 获取方法
            Method mMethod = mClass.getMethod(tFuntion, a_ClassList);
            // 调用方法并返回结果
            return mMethod.invoke(oClass, a_Parameter);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            return new ICEReflectResult(1);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
            return new ICEReflectResult(2);
        } catch (IllegalArgumentException e) {
            ICELog.e(TAG, "反射函数失败.原因为" + e.getMessage());
            e.printStackTrace();
            return new ICEReflectResult(3);
        } catch (IllegalAccessException e) {
            ICELog.e(TAG, "反射函数失败.原因为" + e.getMessage());
            e.printStackTrace();
            return new ICEReflectResult(3);
        } catch (InvocationTargetException e) {
            e.printStackTrace();
            return new ICEReflectResult(4);
        }
    }

    /**
     * 判断是否有错误类型
     *
     * @param oBack 返回对象
     * @return 错误类型
     */
    public static int isSuccess(Object oBack) {
        // Any other return value, including null from a void method, gives 0, which means success.
        if (oBack instanceof ICEReflectResult) {
            return ((ICEReflectResult) oBack).getType();
        }
        return 0;
    }
}
