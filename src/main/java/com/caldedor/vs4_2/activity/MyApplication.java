/*
 * Empty Application subclass that adds no behaviour to the platform Application.
 */
package com.caldedor.vs4_2.activity;

public class MyApplication extends android.app.Application{
	
	
}
