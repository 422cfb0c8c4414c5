package com.caldedor.vs4_2.activity;

public class MyApplication extends a.h.b_2{
	
	
}
