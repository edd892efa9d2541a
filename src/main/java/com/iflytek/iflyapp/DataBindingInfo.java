/*
 * Empty data-binding marker class with no fields or methods.
 */
package com.iflytek.iflyapp;

public class DataBindingInfo {
}
