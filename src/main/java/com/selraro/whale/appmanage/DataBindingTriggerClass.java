package com.selraro.whale.appmanage;

/**
 * Is used to trigger Data Binding annotation processor to generate DataBinderMapper files.
 */
public class DataBindingTriggerClass {
}
