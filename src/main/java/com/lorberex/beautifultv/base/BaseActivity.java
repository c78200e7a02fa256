package com.lorberex.beautifultv.base;

import android.support.v4.app.FragmentActivity;

/**
 * 所有界面的基类（FragmentActivity，子类用 getSupportFragmentManager）。
 */
public class BaseActivity extends FragmentActivity {
}
